/*
 * Takes one captured page into review, waits until the review lists page 1, then taps Cancel. It
 * checks that the scan screen finishes and that the server holds no document.
 */
package com.prilavio.vpsxprint;

import static com.prilavio.vpsxprint.ScanUploadTest.tap;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Cancel during page review. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanCancelTest extends ScanDevice {
    @Test
    public void cancelDuringReviewClosesTheScreenWithoutUpload() throws Exception {
        Activity scan = ScanUploadTest.openScan(server);
        tap(scan.getString(R.string.Scan));
        ScanUploadTest.capture(scan, 300, 400);
        // Cancel is tapped only after page 1 is listed.
        ScanUploadTest.awaitText("1");
        tap(scan.getString(R.string.Cancel));
        assertTrue(scan.isFinishing());
        assertTrue(server.secureScan().documents().isEmpty());
    }
}
