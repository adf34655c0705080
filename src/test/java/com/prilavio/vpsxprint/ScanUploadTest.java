/*
 * Runs the full scan flow of one job under Robolectric: it reaches the scan screen, answers its
 * camera requests with generated JPEGs, edits the reviewed pages and checks the PDF the server
 * receives. Compose elements are found and clicked through the semantics trees of every window.
 * The main looper is idled in 50 ms steps, because openScan pauses choreographer frames and
 * ScanDevice unpauses them after each test. A shadow PdfDocument records each page as a JPEG and
 * writes a small PDF whose page objects pageCount can count.
 */
package com.prilavio.vpsxprint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.pdf.PdfDocument;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManagerGlobal;

import androidx.compose.ui.node.RootForTest;
import androidx.compose.ui.semantics.SemanticsActions;
import androidx.compose.ui.semantics.SemanticsConfiguration;
import androidx.compose.ui.semantics.SemanticsNode;
import androidx.compose.ui.semantics.SemanticsOwnerKt;
import androidx.compose.ui.semantics.SemanticsProperties;
import androidx.compose.ui.text.AnnotatedString;

import com.prilavio.vpsxprint.file.Directory;
import com.prilavio.vpsxprint.screens.HpMainListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.MobileConnector;
import stubserver.SecureScanService;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)   // real images: captures decoded, cropped and drawn into the PDF
@Config(shadows = ScanUploadTest.ShadowPdfDocument.class)
public class ScanUploadTest extends ScanDevice {
    /**
     * The host's PdfDocument (native in Android, absent in Robolectric): each page is drawn on a bitmap
     * canvas and written as a JPEG image on a page of the size the app gave.
     */
    @Implements(PdfDocument.class)
    public static class ShadowPdfDocument {
        /**
         * Page sizes and JPEG bytes share an index, one entry per finished page, and writeTo reads
         * them in that order.
         */
        private final List<PdfDocument.PageInfo> infos = new ArrayList<>();
        private final List<byte[]> images = new ArrayList<>();
        /**
         * The bitmap of the page being drawn; startPage replaces it, so each page must be finished
         * before the next one starts.
         */
        private Bitmap current;

        @Implementation
        protected PdfDocument.Page startPage(PdfDocument.PageInfo info) throws Exception {
            // The bitmap takes the page size in points as pixels, so an 842 by 595 page gives an
            // 842 by 595 pixel image.
            current = Bitmap.createBitmap(info.getPageWidth(), info.getPageHeight(), Bitmap.Config.ARGB_8888);
            // White fill, so areas the app leaves undrawn come out white in the JPEG rather than
            // as transparent black.
            current.eraseColor(Color.WHITE);
            // Page has no public constructor, so it is built by reflection; the app then draws on
            // its canvas, which paints into current.
            Constructor<PdfDocument.Page> page = PdfDocument.Page.class.getDeclaredConstructor(Canvas.class, PdfDocument.PageInfo.class);
            page.setAccessible(true);
            return page.newInstance(new Canvas(current), info);
        }

        @Implementation
        protected void finishPage(PdfDocument.Page page) {
            ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
            // A quality 80 JPEG, embedded later as a DCTDecode image, so writeTo needs no
            // re-encoding.
            current.compress(Bitmap.CompressFormat.JPEG, 80, jpeg);
            infos.add(page.getInfo());
            images.add(jpeg.toByteArray());
        }

        @Implementation
        protected void writeTo(OutputStream out) throws IOException {
            // Object numbering: 1 is the catalog and 2 the page tree, then three objects per page
            // from 3: the page o, its content o+1 and its image o+2. Two pages give 3, 4, 5 and 6,
            // 7, 8.
            ByteArrayOutputStream pdf = new ByteArrayOutputStream();
            List<Integer> offsets = new ArrayList<>();
            int n = infos.size();
            StringBuilder kids = new StringBuilder();
            // The tree lists only page objects; for two pages kids is "3 0 R 6 0 R ".
            for (int i = 0; i < n; i++) kids.append(3 + 3 * i).append(" 0 R ");
            pdf.write("%PDF-1.4\n".getBytes(StandardCharsets.ISO_8859_1));
            // Each offset is taken just before its object is written, so it marks where that
            // object begins, in object order 1, 2, 3 and on.
            offsets.add(pdf.size());
            pdf.write("1 0 obj << /Type /Catalog /Pages 2 0 R >> endobj\n".getBytes(StandardCharsets.ISO_8859_1));
            offsets.add(pdf.size());
            pdf.write(("2 0 obj << /Type /Pages /Kids [" + kids + "] /Count " + n + " >> endobj\n").getBytes(StandardCharsets.ISO_8859_1));
            for (int i = 0; i < n; i++) {
                int w = infos.get(i).getPageWidth(), h = infos.get(i).getPageHeight(), o = 3 + 3 * i;
                // Scales the unit image square to the full w by h page at the origin, then draws
                // the image resource named Im.
                String draw = "q " + w + " 0 0 " + h + " 0 0 cm /Im Do Q";
                offsets.add(pdf.size());
                pdf.write((o + " 0 obj << /Type /Page /Parent 2 0 R /MediaBox [0 0 " + w + " " + h + "] /Resources << /XObject << /Im "
                        + (o + 2) + " 0 R >> >> /Contents " + (o + 1) + " 0 R >> endobj\n").getBytes(StandardCharsets.ISO_8859_1));
                offsets.add(pdf.size());
                // Length counts the chars of draw, which equal its bytes, since draw is ASCII.
                pdf.write(((o + 1) + " 0 obj << /Length " + draw.length() + " >> stream\n" + draw + "\nendstream endobj\n").getBytes(StandardCharsets.ISO_8859_1));
                offsets.add(pdf.size());
                pdf.write(((o + 2) + " 0 obj << /Type /XObject /Subtype /Image /Width " + w + " /Height " + h + " /ColorSpace /DeviceRGB"
                        + " /BitsPerComponent 8 /Filter /DCTDecode /Length " + images.get(i).length + " >> stream\n").getBytes(StandardCharsets.ISO_8859_1));
                // The raw JPEG bytes, whose count was written as Length just before.
                pdf.write(images.get(i));
                pdf.write("\nendstream endobj\n".getBytes(StandardCharsets.ISO_8859_1));
            }
            int xref = pdf.size();
            // Entry 0 is the free head, so the size is the object count plus one; one page gives 2
            // + 3 + 1 = 6.
            StringBuilder tail = new StringBuilder("xref\n0 " + (offsets.size() + 1) + "\n0000000000 65535 f \n");
            // Each entry is a ten-digit offset, generation 00000 and n, padded to the fixed 20
            // bytes.
            for (int offset : offsets) tail.append(String.format("%010d 00000 n \n", offset));
            // startxref gives the byte where the xref keyword starts, taken before the tail was
            // written.
            tail.append("trailer << /Size ").append(offsets.size() + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
            pdf.write(tail.toString().getBytes(StandardCharsets.ISO_8859_1));
            out.write(pdf.toByteArray());
        }

        @Implementation
        protected void close() {
        }
    }

    /** From sign-in to the scan screen of the job "Scan to Home Folder" (as SecureScanTest reaches it). */
    static Activity openScan(MobileConnector server) throws Exception {
        // Reaches the field screen of the job, taps Scan there, and takes the intent it started
        // for the scan host.
        Intent scan = SecureScanTest.awaitScanScreen(SecureScanTest.tapScan(server, "Scan to Home Folder", "PDF password"));
        // on the Compose screen, frames come only as the clock moves (frames() below), so its
        // endless progress spinner cannot hold the main looper
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
        // Started by hand from the recorded intent, since Robolectric records launches rather than
        // running them.
        return AppDriver.start(scan);
    }

    // ------------------------------------------------------------------ Compose, through its semantics

    /** Runs the main looper with the clock moving, so Compose gets its frames. */
    static void frames() {
        // Each call moves the clock 50 ms, which lets the paused choreographer deliver frames.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /**
     * Searches every window root, so dialogs and popups in their own windows are included.
     */
    private static List<SemanticsNode> nodes() {
        List<SemanticsNode> all = new ArrayList<>();
        for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
            collectRoots(root, all);
        }
        return all;
    }

    /**
     * Depth-first search for Compose roots. It stops at a root, since that root's semantics owner
     * covers its subtree.
     */
    private static void collectRoots(View view, List<SemanticsNode> all) {
        if (view instanceof RootForTest) {
            all.addAll(SemanticsOwnerKt.getAllSemanticsNodes(((RootForTest) view).getSemanticsOwner(), true, true));
        } else if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collectRoots(((android.view.ViewGroup) view).getChildAt(i), all);
            }
        }
    }

    /** The visible texts and content descriptions of a node. */
    private static List<String> labels(SemanticsNode node) {
        List<String> labels = new ArrayList<>();
        SemanticsConfiguration config = node.getConfig();
        // A node's text is a list because merged nodes can carry several strings, and each string
        // becomes its own label.
        if (config.contains(SemanticsProperties.INSTANCE.getText())) {
            for (AnnotatedString s : config.get(SemanticsProperties.INSTANCE.getText())) labels.add(s.getText());
        }
        if (config.contains(SemanticsProperties.INSTANCE.getContentDescription())) {
            labels.addAll(config.get(SemanticsProperties.INSTANCE.getContentDescription()));
        }
        return labels;
    }

    /**
     * The flat list of every label on screen, used by awaitText and in the message of a failed
     * tap.
     */
    private static List<String> screenTexts() {
        List<String> texts = new ArrayList<>();
        for (SemanticsNode node : nodes()) texts.addAll(labels(node));
        return texts;
    }

    /** Taps the enabled clickable element labelled so; with a row, the one beside that text (a page's number). */
    private static void tap(String label, String row) throws Exception {
        // A one-element array lets the lambda hand the match out, since it can only capture
        // effectively final locals.
        SemanticsNode[] found = new SemanticsNode[1];
        try { AppDriver.waitFor(() -> {
            frames();
            for (SemanticsNode node : nodes()) {
                SemanticsConfiguration c = node.getConfig();
                // With a row text, a node matches only if a sibling under the same parent carries
                // that text, such as Delete beside the page numbered 2.
                if (labels(node).contains(label) && c.contains(SemanticsActions.INSTANCE.getOnClick())
                        && !c.contains(SemanticsProperties.INSTANCE.getDisabled())
                        && (row == null || node.getParent().getChildren().stream().anyMatch(n -> labels(n).contains(row)))) {
                    found[0] = node;
                    return true;
                }
            }
            return false;
        }); } catch (AssertionError e) { throw new AssertionError("no " + label + " in " + screenTexts()); }
        // Runs the click action directly, with no touch, so position and overlap don't matter;
        // frames() then lets the screen recompose.
        found[0].getConfig().get(SemanticsActions.INSTANCE.getOnClick()).getAction().invoke();
        frames();
    }

    static void tap(String label) throws Exception {
        tap(label, null);
    }

    /**
     * Matches whole labels only, so "1" matches a page number label but not a text that merely
     * contains a 1.
     */
    static void awaitText(String text) throws Exception {
        AppDriver.waitFor(() -> {
            frames();
            return screenTexts().contains(text);
        });
    }

    // ------------------------------------------------------------------ the camera, as a camera app answers

    /** Answers the capture the scan screen asked for with a JPEG of the size given, then applies the crop. */
    static void capture(Activity scan, int width, int height) throws Exception {
        ShadowActivity.IntentForResult[] request = new ShadowActivity.IntentForResult[1];
        // Polls until the scan screen has started an activity for result; each poll takes the
        // recorded start off the queue.
        AppDriver.waitFor(() -> {
            frames();
            return (request[0] = shadowOf(scan).getNextStartedActivityForResult()) != null;
        });
        Intent intent = request[0].intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, intent.getAction());
        // The app names the file to fill in EXTRA_OUTPUT, and the test writes the JPEG there as a
        // camera app would.
        Uri output = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // A flat dark grey image of the size asked, such as 300 by 400 for a portrait page.
        Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.DKGRAY);
        try (OutputStream out = scan.getContentResolver().openOutputStream(output)) {
            image.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // No data intent is sent; the image exists only at the output URI.
        shadowOf(scan).receiveResult(intent, Activity.RESULT_OK, null);
        // Confirms the crop step that follows each capture, so the page reaches review.
        tap(scan.getString(R.string.Apply));
    }

    private static int pageCount(byte[] pdf) {
        // Counts "/Type /Page" followed by any char but s, so the "/Pages" tree is not counted.
        Matcher m = Pattern.compile("/Type\\s*/Page[^s]").matcher(new String(pdf, StandardCharsets.ISO_8859_1));
        int n = 0;
        while (m.find()) n++;
        return n;
    }

    /**
     * Waits until the server records exactly one finished job, then until the scan screen starts
     * its next screen.
     */
    static void awaitUploadAndMainMenu(MobileConnector server, Activity scan) throws Exception {
        AppDriver.waitFor(() -> {
            frames();
            return server.secureScan().finishedJobs().size() == 1;
        });
        Intent[] next = new Intent[1];
        AppDriver.waitFor(() -> {
            frames();
            return (next[0] = shadowOf(scan).getNextStartedActivity()) != null;
        });
        // Only the first start recorded after the upload is checked, and it must be the main list.
        assertEquals(HpMainListActivity.class.getName(), next[0].getComponent().getClassName());
    }

    // ------------------------------------------------------------------ tests

    @Test
    public void scannedPagesReviewedAreMergedIntoOnePdfAndUploaded() throws Exception {
        Activity scan = openScan(server);
        tap(scan.getString(R.string.Scan));
        capture(scan, 300, 400);                 // page 1: portrait
        tap(scan.getString(R.string.AddPage));
        capture(scan, 400, 300);                 // page 2: landscape
        // Both pages must be in review before they are reordered.
        awaitText("2");

        // "Move up" is matched as a literal label, not a string resource.
        tap("Move up", "2");                       // the landscape page first
        tap(scan.getString(R.string.Delete), "2"); // the portrait page, now second, removed
        tap(scan.getString(R.string.PaperSize));
        tap(scan.getString(R.string.A4));
        tap(scan.getString(R.string.FinishScan));

        awaitUploadAndMainMenu(server, scan);
        // The first document holds the merged PDF; its job id and default file name are checked
        // before its bytes.
        SecureScanService.Document doc = server.secureScan().documents().get(0);
        assertEquals("SCAN_HOME", doc.jobId);
        assertEquals("Scan", doc.fields.get("FILE_NAME"));
        String pdf = new String(doc.bytes, StandardCharsets.ISO_8859_1);
        assertTrue(pdf.startsWith("%PDF"));
        // The delete left only one page.
        assertEquals(1, pageCount(doc.bytes));
        assertTrue(pdf.contains("/MediaBox [0 0 842 595]"));   // A4, turned for the landscape page
    }
}
