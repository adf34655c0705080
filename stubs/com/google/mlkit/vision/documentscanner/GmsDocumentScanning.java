// Stand-in for com.google.android.gms:play-services-mlkit-document-scanner (no registry serves it),
// used so the app's code can run in its host Robolectric: the entry point that hands out a client.
package com.google.mlkit.vision.documentscanner;

public final class GmsDocumentScanning {
    private GmsDocumentScanning() { }

    public static GmsDocumentScanner getClient(GmsDocumentScannerOptions options) {
        return new GmsDocumentScanner(options);
    }
}
