/*
 * Checks that a PDF already stored in the unprinted directory, chosen from the document list, is
 * uploaded byte for byte. The scan screen starts the document list for a result. The test starts
 * that list by hand from the recorded intent and feeds its result back, since Robolectric only
 * records launches.
 */
package com.prilavio.vpsxprint;

import static com.prilavio.vpsxprint.ScanUploadTest.tap;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.prilavio.vpsxprint.file.Directory;
import com.prilavio.vpsxprint.screens.DocumentListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Scan and upload of a stored document. */
@RunWith(RobolectricTestRunner.class)
public class ScanSelectTest extends ScanDevice {
    @Test
    public void aDocumentSelectedFromTheListIsUploadedAsItIs() throws Exception {
        Activity scan = ScanUploadTest.openScan(server);
        // Minimal PDF bytes encoded one byte per char, so the comparison at the end can be exact.
        byte[] stored = "%PDF-1.4\n1 0 obj<<>>endobj\ntrailer<<>>\n%%EOF\n".getBytes(StandardCharsets.ISO_8859_1);
        // Written before Select is tapped, so the list finds the file when the list screen starts.
        Files.write(new File(Directory.unprinted(), "report.pdf").toPath(), stored);
        tap(scan.getString(R.string.Select));
        ShadowActivity.IntentForResult select = shadowOf(scan).getNextStartedActivityForResult();
        assertEquals(DocumentListActivity.class.getName(), select.intent.getComponent().getClassName());

        Activity documents = AppDriver.start(select.intent);
        ScanUploadTest.frames();   // the list is laid out in a frame, which comes as the clock moves
        AppDriver.tap(DocumentsTest.row(documents.findViewById(R.id.recycler_view), "report.pdf"));
        // Hands the list's result code and data back to the scan screen, as the system would when
        // the list finishes.
        shadowOf(scan).receiveResult(select.intent, shadowOf(documents).getResultCode(), shadowOf(documents).getResultIntent());
        AppDriver.resume(scan);
        ScanUploadTest.frames();
        assertTrue(AppDriver.visibleTexts(scan).contains("report.pdf"));   // the review names the document

        tap(scan.getString(R.string.FinishScan));
        ScanUploadTest.awaitUploadAndMainMenu(server, scan);
        // The upload must equal the stored file byte for byte, so any rewrite of the PDF fails
        // here.
        assertArrayEquals(stored, server.secureScan().documents().get(0).bytes);
    }
}
