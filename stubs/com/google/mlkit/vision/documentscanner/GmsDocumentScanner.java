// Stand-in for com.google.android.gms:play-services-mlkit-document-scanner (no registry serves it),
// used so the app's code can run in its host Robolectric. It answers as a device without the
// Google Play services scanner module: the start-scan task fails with MlKitException UNAVAILABLE.
package com.google.mlkit.vision.documentscanner;

import android.app.Activity;
import android.content.IntentSender;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.common.MlKitException;

public class GmsDocumentScanner {
    private final GmsDocumentScannerOptions options;

    GmsDocumentScanner(GmsDocumentScannerOptions options) {
        this.options = options;
    }

    public Task<IntentSender> getStartScanIntent(Activity activity) {
        return Tasks.forException(new MlKitException(
                "Document scanner module is not available on this device", MlKitException.UNAVAILABLE));
    }
}
