// Stand-in for com.google.android.gms:play-services-mlkit-document-scanner (no registry serves it),
// used so the app's code can run in its host Robolectric: the scanner options the app builds.
package com.google.mlkit.vision.documentscanner;

/**
 * Only the full scanner mode and the JPEG and PDF formats are defined here, and the builder has no
 * page limit, unlike ML Kit, which also offers the base scanner modes and setPageLimit.
 */
public class GmsDocumentScannerOptions {
    public static final int SCANNER_MODE_FULL = 1;
    public static final int RESULT_FORMAT_JPEG = 101;
    public static final int RESULT_FORMAT_PDF = 102;

    final int scannerMode;
    final int[] resultFormats;
    final boolean galleryImportAllowed;

    private GmsDocumentScannerOptions(Builder b) {
        scannerMode = b.scannerMode;
        resultFormats = b.resultFormats;
        galleryImportAllowed = b.galleryImportAllowed;
    }

    public static class Builder {
        private int scannerMode = SCANNER_MODE_FULL;
        private int[] resultFormats = { RESULT_FORMAT_JPEG };
        private boolean galleryImportAllowed;

        public Builder setScannerMode(int scannerMode) {
            this.scannerMode = scannerMode;
            return this;
        }

        public Builder setResultFormats(int resultFormat, int... moreResultFormats) {
            resultFormats = new int[moreResultFormats.length + 1];
            resultFormats[0] = resultFormat;
            System.arraycopy(moreResultFormats, 0, resultFormats, 1, moreResultFormats.length);
            return this;
        }

        public Builder setGalleryImportAllowed(boolean allowed) {
            galleryImportAllowed = allowed;
            return this;
        }

        public GmsDocumentScannerOptions build() {
            return new GmsDocumentScannerOptions(this);
        }
    }
}
