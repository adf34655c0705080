/*
 * Tests the app's document handling end to end under Robolectric, going through the screens a user
 * sees. Documents arrive as a file written into the storage folders, as another app's share or as
 * a print job. They are then listed, encrypted in place, opened, printed, sent or deleted. The UI
 * is driven through AppDriver, while the static helpers here find list rows by their text and pull
 * matching intents off the application's queue of started activities. The app's work runs on other
 * threads, so each check that depends on it waits through AppDriver.waitFor instead of asserting
 * at once.
 */
package com.prilavio.vpsxprint;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.pm.ParceledListSlice;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Icon;
import android.os.IBinder;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.print.PrintJobId;
import android.print.PrintJobInfo;
import android.print.PrinterId;
import android.printservice.IPrintServiceClient;
import android.printservice.PrintDocument;
import android.printservice.PrintJob;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.prilavio.vpsxprint.file.Directory;
import com.prilavio.vpsxprint.file.SecureFile;
import com.prilavio.vpsxprint.objects.VxDocument;
import com.prilavio.vpsxprint.screens.DocumentListActivity;
import com.prilavio.vpsxprint.screens.DocumentListManager;
import com.prilavio.vpsxprint.screens.PrintActivity;
import com.prilavio.vpsxprint.screens.HpMainListActivity;
import com.prilavio.vpsxprint.session.login.LoginConnectActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Constructor;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import java.nio.file.Files;


@RunWith(RobolectricTestRunner.class)
public class DocumentsTest extends StandInServer {
    /**
     * The PDF body the tests start from; stored and decrypted files are compared with it byte for
     * byte.
     */
    private static final byte[] PDF = "%PDF-1.4\n1 0 obj<<>>endobj\ntrailer<<>>\n%%EOF\n".getBytes();


    /** The main menu's Documents tile, tapped. */
    static Activity openDocuments(Activity menu) throws Exception {
        // The menu's tiles are children of a RecyclerView. The Documents tile is found by its
        // localized label rather than by its position.
        RecyclerView tiles = menu.findViewById(R.id.RecyclerView);
        String documents = menu.getString(R.string.Documents);
        View[] tile = new View[1];
        // The search repeats, idling the main looper between rounds, until a tile with that label
        // is a child; the one-element array carries the found view out of the lambda.
        AppDriver.waitFor(() -> {
            for (int i = 0; i < tiles.getChildCount(); i++) {
                if (texts(tiles.getChildAt(i)).contains(documents)) {
                    tile[0] = tiles.getChildAt(i);
                    return true;
                }
            }
            return false;
        });
        AppDriver.tap(tile[0]);
        // awaitNext takes the activity the tap started, stops the menu and starts the new one, so
        // the returned screen is the one in front.
        return AppDriver.awaitNext(menu);
    }

    /** The texts of the visible text views under a view (a row, the list). */
    static List<String> texts(View view) {
        // Unlike AppDriver.visibleTexts, hints are not counted and an empty text adds nothing. A
        // view that is not VISIBLE hides its whole subtree. The order is depth-first with each
        // parent before its children.
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                texts.add(((TextView) view).getText().toString());
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
                }
            }
        }
        return texts;
    }

    /** The next activity intent the app sends that matches, skipping others. */
    static Intent awaitStarted(Predicate<Intent> which) throws Exception {
        // Each round drains the application's queue of started intents. Intents that do not match
        // are consumed and dropped, so a later call will not see them.
        Intent[] found = new Intent[1];
        AppDriver.waitFor(() -> {
            // Advancing the looper clock by 100 ms each round lets messages posted with a delay
            // run, which a plain idle would leave waiting.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));   // time passes on screen
            Intent next;
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (which.test(next)) {
                    found[0] = next;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /**
     * Finds the row now showing a name, waiting until one is bound. The returned view is the child
     * at that moment, and a RecyclerView reuses its child views, so the tests look the row up
     * again before each use.
     */
    static View row(RecyclerView list, String name) throws Exception {
        View[] row = new View[1];
        AppDriver.waitFor(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                if (texts(list.getChildAt(i)).contains(name)) {
                    row[0] = list.getChildAt(i);
                    return true;
                }
            }
            return false;
        });
        return row[0];
    }

    @Test
    public void documentsTileListsStoredDocumentsAndOpensOneDecrypted() throws Exception {
        // Signs in from the launcher through the connect and credentials screens; the returned
        // activity is the main menu.
        Activity menu = AppDriver.signIn(server.url(), "alice", "alice123");
        // The file is written after sign-in but before the list opens, so the list finds it in the
        // unprinted folder when it is shown.
        File stored = new File(Directory.unprinted(), "report.pdf");
        Files.write(stored.toPath(), PDF);

        Activity documents = openDocuments(menu);
        assertEquals(DocumentListActivity.class, documents.getClass());
        RecyclerView list = documents.findViewById(R.id.recycler_view);

        // a plain document is encrypted in place on the first tap, then opened decrypted
        AppDriver.tap(row(list, "report.pdf"));
        // Encryption finishes off the main thread, so the test polls the app's own check rather
        // than comparing bytes at once.
        AppDriver.waitFor(() -> new SecureFile().isEncrypted(new VxFile(stored.getPath())));
        assertFalse(java.util.Arrays.equals(PDF, Files.readAllBytes(stored.toPath())));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));   // the progress shows "Complete" for 2 s
        AppDriver.tap(row(list, "report.pdf"));
        // Opening hands the file to another app, so the intent is taken from the queue and is not
        // started here.
        Intent view = awaitStarted(i -> Intent.ACTION_VIEW.equals(i.getAction()));   // leaves the app
        assertEquals("application/pdf", view.getType());
        assertEquals("content", view.getData().getScheme());
        assertTrue(view.getData().getPath().endsWith("/report.pdf"));
        assertArrayEquals(PDF, Files.readAllBytes(new File(Directory.temp(), "report.pdf").toPath()));   // the decrypted copy it points at
    }

    /** The bytes a stored document decrypts to, through the app's own decryption (as open, send and print use it). */
    static byte[] decrypted(File stored) throws Exception {
        // requestBrowse reports through Kotlin lambdas that must return Unit. The progress
        // callback is ignored and the result callback only sets the flag the wait polls, so the
        // bytes are read only after decryption has ended.
        boolean[] done = new boolean[1];
        new SecureFile().requestBrowse(new VxFile(stored.getPath()), p -> kotlin.Unit.INSTANCE, r -> {
            done[0] = true;
            return kotlin.Unit.INSTANCE;
        });
        AppDriver.waitFor(() -> done[0]);
        return Files.readAllBytes(new File(Directory.temp(), stored.getName()).toPath());   // where decryption writes
    }

    /** Another app shares the PDF (ACTION_SEND with its content URI); returns the app's screen that receives it. */
    static Activity share(String name, byte[] bytes) throws Exception {
        // Registering the bytes on the shadow content resolver makes the app read exactly these
        // bytes when it opens the shared URI.
        Uri uri = Uri.parse("content://com.example.files/docs/" + name);
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(bytes));
        Intent send = new Intent(Intent.ACTION_SEND).setType("application/pdf").putExtra(Intent.EXTRA_STREAM, uri);
        send.setClipData(ClipData.newRawUri("", uri));   // as Android moves EXTRA_STREAM into the clip data
        // The package manager resolves the send intent to the app's receiving activity. The class
        // name is set because AppDriver.start loads the activity from the intent's component, and
        // a null component would make it fail.
        ResolveInfo receiver = AppDriver.context().getPackageManager().resolveActivity(send, 0);
        send.setClassName(receiver.activityInfo.packageName, receiver.activityInfo.name);
        return AppDriver.start(send);
    }

    @Test
    public void fileSharedFromAnotherAppIsStoredEncryptedAndSignInTakesItToPrint() throws Exception {
        // follow starts what the receiving screen started, here the connect screen carrying the
        // shared document under "mxDocument".
        Activity connect = AppDriver.follow(share("shared.pdf", PDF));
        assertEquals(LoginConnectActivity.class, connect.getClass());
        assertEquals("shared.pdf", ((VxDocument) connect.getIntent().getParcelableExtra("mxDocument")).name);
        File stored = new File(Directory.unprinted(), "shared.pdf");
        // The shared bytes are stored under their own name in the unprinted folder and encrypted
        // there; decrypted() checks that the round trip gives the same bytes back.
        AppDriver.waitFor(() -> new SecureFile().isEncrypted(new VxFile(stored.getPath())));
        assertArrayEquals(PDF, decrypted(stored));

        // Signing in from the connect screen that carries the document, not from the launcher,
        // keeps the document with the sign-in.
        Activity menu = AppDriver.signIn(connect, server.url(), "alice", "alice123");
        assertEquals(HpMainListActivity.class, menu.getClass());
        // The menu either arrives with the document as its own "PrintDocument" extra or starts
        // another screen with it afterwards; either way the intent that carries it is the one
        // checked.
        Intent print = menu.getIntent().hasExtra("PrintDocument") ? menu.getIntent() : awaitStarted(i -> i.hasExtra("PrintDocument"));
        assertEquals("shared.pdf", ((VxDocument) print.getParcelableExtra("PrintDocument")).name);
    }

    /** A small PDF that names itself. */
    private static byte[] pdf(String name) {
        // A leading "%" line is a PDF comment, so the file stays a PDF yet differs by name. For
        // example, pdf("s1.pdf") is "%s1.pdf\n" followed by PDF, which lets the checks tell the
        // ten files apart.
        return ("%" + name + "\n" + new String(PDF)).getBytes();
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "h1600dp")   // a screen tall enough to show every row
    public void filesSharedTogetherOpenPrintAndSendTheirOwnBytesOnceEncrypted() throws Exception {
        // The Documents screen opens first and is then left in the background while the files
        // arrive.
        Activity documents = openDocuments(AppDriver.signIn(server.url(), "alice", "alice123"));
        // s1.pdf to s10.pdf, shared one after another with no wait in between.
        List<String> names = java.util.stream.IntStream.rangeClosed(1, 10).mapToObj(n -> "s" + n + ".pdf").toList();
        for (String name : names) {
            // AppDriver.start stops the screens in front, the Documents screen included, before
            // starting each receiver.
            shadowOf(share(name, pdf(name))).getNextStartedActivity();   // its sign-in screen, left
        }
        // resume restarts and resumes the Documents screen, which the first share stopped.
        AppDriver.resume(documents);
        for (String name : names) {
            AppDriver.waitFor(() -> new SecureFile().isEncrypted(new VxFile(new File(Directory.unprinted(), name).getPath())));
        }
        RecyclerView list = documents.findViewById(R.id.recycler_view);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));   // the list redraws as each encryption ends
        // Once every file is encrypted, no row may still read "File busy".
        assertFalse(texts(list).contains("File busy"));

        for (String name : names) {
            // The row is looked up afresh because the list may have rebound its views after the
            // previous open.
            AppDriver.tap(row(list, name));
            assertTrue(awaitStarted(i -> Intent.ACTION_VIEW.equals(i.getAction())).getData().getPath().endsWith("/" + name));
            // The temp copy must hold this file's own bytes, which shows each decryption wrote
            // under the matching name.
            assertArrayEquals(pdf(name), Files.readAllBytes(new File(Directory.temp(), name).toPath()));
            // The row's image area is its own target: it starts a screen whose intent names the
            // same document.
            AppDriver.tap(row(list, name).findViewById(R.id.document_list_image_layout));
            assertEquals(name, ((VxDocument) awaitStarted(i -> i.getComponent() != null).getParcelableExtra("mxDocument")).name);
        }

        // performLongClick is called directly, without longPress's reachability check, to select
        // the row and show the action toolbar.
        row(list, "s1.pdf").performLongClick();
        // The send item is a toolbar menu item with an action view, so that view is what gets
        // tapped.
        AppDriver.tap(((Toolbar) documents.findViewById(R.id.actionToolbar)).getMenu().findItem(R.id.document_list_context_sendfile).getActionView());
        Uri sent = awaitStarted(i -> Intent.ACTION_SEND.equals(i.getAction())).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("/cache/s1.pdf", sent.getPath());   // the decrypted copy, not the stored one
        assertArrayEquals(pdf("s1.pdf"), Files.readAllBytes(new File(Directory.temp(), "s1.pdf").toPath()));
    }

    @Test
    public void withoutEncryptionASharedFileIsKeptAsItCameAndOpens() throws Exception {
        // The server reports no file encryption to this sign-in.
        server.state().sysInfo.put("FileEncryptType", "NONE");
        Activity documents = openDocuments(AppDriver.signIn(server.url(), "alice", "alice123"));   // the app keeps the type the server gives at sign-in
        shadowOf(share("plain.pdf", PDF)).getNextStartedActivity();   // its sign-in screen, left
        AppDriver.resume(documents);
        RecyclerView list = documents.findViewById(R.id.recycler_view);
        AppDriver.tap(row(list, "plain.pdf"));
        File stored = new File(Directory.unprinted(), "plain.pdf");
        // Only the last path segment is compared, so the URI must name the stored file, plain.pdf,
        // whatever its scheme.
        assertEquals(Uri.fromFile(stored).getLastPathSegment(), awaitStarted(i -> Intent.ACTION_VIEW.equals(i.getAction())).getData().getLastPathSegment());
        assertArrayEquals(PDF, Files.readAllBytes(stored.toPath()));
        assertFalse(new File(Directory.temp(), "plain.pdf").exists());   // opened as stored, nothing decrypted
    }

    @Test
    @org.robolectric.annotation.Config(shadows = SpooledDocument.class)
    public void printJobFromAnotherAppBecomesADocumentAndStartsSignIn() throws Exception {
        // The job is built as the spooler queues one: an id, a label that becomes the file name
        // "Boarding pass.pdf", and a copy count.
        PrintJobInfo info = new PrintJobInfo();
        info.setId(new PrintJobId());
        info.setLabel("Boarding pass");
        info.setCopies(2);
        info.setState(PrintJobInfo.STATE_QUEUED);
        // create() runs the service's onCreate, so the service is set up before a job is queued.
        VxPrintService service = Robolectric.buildService(VxPrintService.class).create().get();
        // framework() gives the service a PrintJob whose state changes land in info, so the
        // assertions below read the state the service set.
        service.onPrintJobQueued(framework(service, info));

        // The first intent started after queueing must be the connect screen. It carries the
        // document and the copy count of 2 set on the job.
        Intent[] started = {awaitStarted(i -> true)};
        assertEquals(LoginConnectActivity.class.getName(), started[0].getComponent().getClassName());
        assertEquals("Boarding pass.pdf", ((VxDocument) started[0].getParcelableExtra("mxDocument")).name);
        assertEquals(2, started[0].getIntExtra("printCopies", 0));
        // STATE_COMPLETED is what the service passed to setPrintJobState, which the client in
        // framework() recorded in info.
        assertEquals(PrintJobInfo.STATE_COMPLETED, info.getState());
        File stored = new File(Directory.unprinted(), "Boarding pass.pdf");
        AppDriver.waitFor(() -> new SecureFile().isEncrypted(new VxFile(stored.getPath())));
        assertArrayEquals(PDF, decrypted(stored));
        // Starting the intent checks that it resolves to a screen the app can show.
        assertEquals(LoginConnectActivity.class, AppDriver.start(started[0]).getClass());
    }

    @Test
    @org.robolectric.annotation.Config(shadows = SpooledDocument.class)
    public void printJobCancelledWhileItIsCopiedIsNeitherStoredNorHandedToSignIn() throws Exception {
        PrintJobInfo info = new PrintJobInfo();
        info.setId(new PrintJobId());
        info.setLabel("Boarding pass");
        info.setState(PrintJobInfo.STATE_QUEUED);
        VxPrintService service = Robolectric.buildService(VxPrintService.class).create().get();
        // No copy count is set on this job; only cancellation is under test.
        PrintJob job = framework(service, info);
        service.onPrintJobQueued(job);
        // The copy task is captured right after queueing, before the cancel request, so the wait
        // follows this job's task.
        android.os.AsyncTask<?, ?, ?> copy = service.mPrintTask;
        service.onRequestCancelPrintJob(job);

        AppDriver.waitFor(() -> copy.getStatus() == android.os.AsyncTask.Status.FINISHED);
        assertEquals(PrintJobInfo.STATE_CANCELED, info.getState());
        // null means nothing is left on the application's queue, so no sign-in screen was asked
        // for.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertFalse(new File(Directory.unprinted(), "Boarding pass.pdf").exists());
    }

    /** The spooler's copy of the job's PDF, handed to the service as the job's data (Robolectric's pipes can't be closed here). */
    @Implements(PrintDocument.class)
    public static class SpooledDocument {
        @Implementation
        protected ParcelFileDescriptor getData() throws Exception {
            // Each call writes a fresh temporary file holding PDF and opens it read-only, so the
            // service reads real file contents.
            File spooled = File.createTempFile("job", ".pdf");
            Files.write(spooled.toPath(), PDF);
            return ParcelFileDescriptor.open(spooled, ParcelFileDescriptor.MODE_READ_ONLY);
        }
    }

    /** A queued job as the print spooler hands it to a print service: its state and its PDF. */
    static PrintJob framework(Context context, PrintJobInfo info) throws Exception {
        // Stands in for the spooler that the PrintJob calls. It answers for this one job whatever
        // the id, and it keeps the state and tag the service sets in info. Calls for data,
        // progress, status and printers do nothing.
        IPrintServiceClient spooler = new IPrintServiceClient() {
            public List<PrintJobInfo> getPrintJobInfos() { return List.of(info); }
            public PrintJobInfo getPrintJobInfo(PrintJobId id) { return info; }
            public boolean setPrintJobState(PrintJobId id, int state, String error) { info.setState(state); return true; }
            public boolean setPrintJobTag(PrintJobId id, String tag) { info.setTag(tag); return true; }
            public void writePrintJobData(ParcelFileDescriptor fd, PrintJobId id) { }
            public void setProgress(PrintJobId id, float progress) { }
            public void setStatus(PrintJobId id, CharSequence status) { }
            public void setStatusRes(PrintJobId id, int res, CharSequence pkg) { }
            public void onPrintersAdded(ParceledListSlice printers) { }
            public void onPrintersRemoved(ParceledListSlice printers) { }
            public void onCustomPrinterIconLoaded(PrinterId printer, Icon icon) { }
            public IBinder asBinder() { return null; }
        };
        // PrintJob's constructor is not public API, so it is reached by reflection, with the
        // client above as the job's spooler.
        Constructor<PrintJob> job = PrintJob.class.getDeclaredConstructor(Context.class, PrintJobInfo.class, IPrintServiceClient.class);
        job.setAccessible(true);
        return job.newInstance(context, info, spooler);
    }

    @Test
    public void listRowsPrintSendDeleteAndShowThePrintedTab() throws Exception {
        Activity menu = AppDriver.signIn(server.url(), "alice", "alice123");
        // The printed folder may not exist yet, so it is created before a file is written into it.
        Directory.printed().mkdirs();
        // One document for each tab: a.pdf is unprinted and b.pdf is printed.
        Files.write(new File(Directory.unprinted(), "a.pdf").toPath(), PDF);
        Files.write(new File(Directory.printed(), "b.pdf").toPath(), PDF);
        Activity documents = openDocuments(menu);
        RecyclerView list = documents.findViewById(R.id.recycler_view);
        Toolbar actions = documents.findViewById(R.id.actionToolbar);

        // Tapping the image area, rather than the row, starts PrintActivity with the document
        // under "mxDocument".
        AppDriver.tap(row(list, "a.pdf").findViewById(R.id.document_list_image_layout));
        Intent print = awaitStarted(i -> i.getComponent() != null);
        assertEquals(PrintActivity.class.getName(), print.getComponent().getClassName());
        assertEquals("a.pdf", ((VxDocument) print.getParcelableExtra("mxDocument")).name);

        // A long press selects the row and shows the action toolbar that holds the send and delete
        // items.
        AppDriver.longPress(row(list, "a.pdf"));
        AppDriver.idle();
        assertEquals(View.VISIBLE, actions.getVisibility());
        AppDriver.tap(actions.getMenu().findItem(R.id.document_list_context_sendfile).getActionView());
        Intent send = awaitStarted(i -> Intent.ACTION_SEND.equals(i.getAction()));   // leaves the app
        assertEquals("application/pdf", send.getType());
        assertTrue(send.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("/a.pdf"));

        // The row is long-pressed again to select it for the delete action.
        AppDriver.longPress(row(list, "a.pdf"));
        AppDriver.tap(actions.getMenu().findItem(R.id.document_list_context_delete).getActionView());
        AppDriver.idle();
        assertFalse(new File(Directory.unprinted(), "a.pdf").exists());
        // a.pdf was the only unprinted document, so the list then shows its empty message.
        assertTrue(AppDriver.visibleTexts(documents).contains(documents.getString(R.string.NoDocumentsFound)));

        // Tabs are found by their tag, the ordinal of a DocumentListManager.ListType.
        // findViewWithTag compares with equals, so the boxed ordinal matches the tab's tag.
        AppDriver.tap(documents.getWindow().getDecorView().findViewWithTag(DocumentListManager.ListType.PRINTED.ordinal()));
        ReleaseTest.swipeLeft(list, row(list, "b.pdf"));   // a swipe to the left deletes the row's document
        assertFalse(new File(Directory.printed(), "b.pdf").exists());
        // The screen's title follows the tab shown.
        assertEquals(documents.getString(R.string.PrintedDocuments), documents.getTitle().toString());
    }

    @Test
    public void selectionModeOffersOnlyFilteredExtensionsAndReturnsTheChosenDocument() throws Exception {
        // The launcher screen is started first, as on a normal start, before the list is opened
        // straight from an intent.
        AppDriver.start(AppDriver.launcherIntent());
        Files.write(new File(Directory.unprinted(), "scan.pdf").toPath(), PDF);
        Files.write(new File(Directory.unprinted(), "notes.txt").toPath(), "notes for the meeting".getBytes());
        // as the scan screen asks for a document (behind the licence)
        Intent select = new Intent(AppDriver.context(), DocumentListActivity.class)
                .putExtra("selectionList", true)
                .putStringArrayListExtra("ExtensionFilter", new ArrayList<>(List.of("pdf")));
        // With selectionList and ExtensionFilter set, only .pdf names are listed, and a tap
        // returns the document instead of opening it.
        Activity documents = AppDriver.start(select);
        RecyclerView list = documents.findViewById(R.id.recycler_view);
        AppDriver.tap(row(list, "scan.pdf"));
        assertFalse(texts(list).contains("notes.txt"));
        // The asking screen receives result code 1 and the chosen document under "mxDocument", and
        // the list finishes.
        assertEquals(1, shadowOf(documents).getResultCode());
        assertEquals("scan.pdf", ((VxDocument) shadowOf(documents).getResultIntent().getParcelableExtra("mxDocument")).name);
        assertTrue(documents.isFinishing());

        // names stay unique across both folders; a name without extension gets "dat"
        assertEquals("scan-1.pdf", VxDocument.getUniqueDocumentName("scan.pdf"));
        assertEquals("memo.dat", VxDocument.getUniqueDocumentName("memo"));
        // a plain file is not taken for an encrypted one
        assertFalse(new SecureFile().isEncrypted(new VxFile(new File(Directory.unprinted(), "notes.txt").getPath())));
    }
}
