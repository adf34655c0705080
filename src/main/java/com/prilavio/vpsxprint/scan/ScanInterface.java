/*
 * Callbacks that report a selected image Uri, a cancellation, or scan completion.
 */
package com.prilavio.vpsxprint.scan;

import android.net.Uri;

public interface ScanInterface {
    void onBitmapSelect(Uri uri);
    void onCancel();
    void onScanComplete();
}
