// Stand-in for com.google.android.gms:play-services-mlkit-document-scanner (no registry serves it),
// used so the app's code can run in its host Robolectric: the scan result with its pages and PDF.
// Without the scanner service no activity ever returns a result, so fromActivityResultIntent gives null.
package com.google.mlkit.vision.documentscanner;

import android.content.Intent;
import android.net.Uri;

import java.util.List;

public class GmsDocumentScanningResult {
    private final List<Page> pages;
    private final Pdf pdf;

    private GmsDocumentScanningResult(List<Page> pages, Pdf pdf) {
        this.pages = pages;
        this.pdf = pdf;
    }

    public static GmsDocumentScanningResult fromActivityResultIntent(Intent intent) {
        return null;
    }

    public List<Page> getPages() {
        return pages;
    }

    public Pdf getPdf() {
        return pdf;
    }

    public static class Page {
        private final Uri imageUri;

        Page(Uri imageUri) { this.imageUri = imageUri; }

        public Uri getImageUri() { return imageUri; }
    }

    public static class Pdf {
        private final Uri uri;

        Pdf(Uri uri) { this.uri = uri; }

        public Uri getUri() { return uri; }
    }
}
