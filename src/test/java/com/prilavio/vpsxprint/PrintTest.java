/*
 * Robolectric tests that drive the app's print screen end to end against the stub server in
 * `server` and then check the jobs that server recorded and the files left on the device. Each
 * test reaches a PrintActivity in one of two ways: openPrintScreen hands a stored document to
 * sign-in, and printStored taps a document row after sign-in. It then picks a printer in the list
 * screen started for a result (choosePrinter, answer) and taps print. Helpers use whichever of the
 * two setup layouts is shown, so the same steps work in both display versions. Before each test,
 * deviceOnline gives the active network internet access.
 */
package com.prilavio.vpsxprint;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.RestrictionsManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prilavio.vpsxprint.appconfig.Config;
import com.prilavio.vpsxprint.appconfig.VxAppRestrictions;
import com.prilavio.vpsxprint.file.Directory;
import com.prilavio.vpsxprint.objects.VxDocument;
import com.prilavio.vpsxprint.screens.HpMainListActivity;
import com.prilavio.vpsxprint.screens.PrintActivity;
import com.prilavio.vpsxprint.screens.PrinterDetailActivity;
import com.prilavio.vpsxprint.session.login.LoginConnectActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import stubserver.MobileConnector;
import stubserver.State;

@RunWith(RobolectricTestRunner.class)
public class PrintTest extends StandInServer {

    @Before
    public void deviceOnline() {
        // The device is online: its active network has internet access.
        ConnectivityManager connectivity = Shadow.newInstanceOf(ConnectivityManager.class);   // the device's, not the app's (it may start later)
        // The capability set starts empty and gets INTERNET alone, so any check for internet
        // access on the active network succeeds and any other capability check fails.
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        // The capabilities are bound to whatever network the shadow reports as active, so lookups
        // through getActiveNetwork find them.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
    }

    /** A document stored among the unprinted ones, handed to sign-in as a shared file is; sign-in routes it to the print screen. */
    static PrintActivity openPrintScreen(MobileConnector server, String name) throws Exception {
        // The file goes into the unprinted directory before sign-in starts, so the document built
        // from it points at a real file whose bytes the first test later compares with the job
        // data.
        VxFile file = new VxFile(Directory.unprinted(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("Quarterly numbers\n".getBytes(StandardCharsets.UTF_8));
        }
        // The document travels as the "mxDocument" extra on the sign-in intent, which is how the
        // print screen gets its file without the Documents list.
        Activity connect = AppDriver.start(new Intent(AppDriver.context(), LoginConnectActivity.class)
                .putExtra("mxDocument", VxDocument.getDocumentFromFile(file)));
        Activity next = AppDriver.signIn(connect, server.url(), "alice", "alice123");
        // At most three further screens are followed after sign-in. If another screen is reached,
        // the cast below fails with ClassCastException and the test fails there.
        for (int hop = 0; hop < 3 && !(next instanceof PrintActivity); hop++) {
            next = AppDriver.awaitNext(next);
        }
        return (PrintActivity) next;
    }

    /** Starts what `from` started for a result, lets `act` answer it, and hands the answer back as the host does. */
    private Activity answer(Activity from, java.util.function.Consumer<Activity> act) throws Exception {
        // This pops the oldest start-for-result recorded on `from`, so the caller must have
        // triggered exactly that start (a tap) just before calling.
        ShadowActivity.IntentForResult request = shadowOf(from).getNextStartedActivityForResult();
        // The started screen is built from the class named in the request's component and with the
        // very same intent, so it reads the extras the app put there. setup runs create, start and
        // resume.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(Class.forName(request.intent.getComponent().getClassName()).asSubclass(Activity.class), request.intent).setup();
        // Posted main-looper work, such as filling a list, runs before `act` looks at the screen.
        AppDriver.idle();
        Activity to = controller.get();
        act.accept(to);
        AppDriver.idle();
        // The started screen is torn down before its result is delivered, in the same order as
        // when a screen finishes and the caller receives onActivityResult.
        controller.pause().stop().destroy();
        // The code and intent are whatever `to` set through setResult. receiveResult matches the
        // intent to the recorded request and calls onActivityResult on `from`.
        shadowOf(from).receiveResult(request.intent, shadowOf(to).getResultCode(), shadowOf(to).getResultIntent());
        AppDriver.idle();
        return to;
    }

    private void choosePrinter(PrintActivity print, String name) throws Exception {
        // Tapping the shown printer area starts the printer list for a result, which answer then
        // builds and answers.
        AppDriver.tap(shown(print.binding.printSetupView.printerLayout, print.binding.printSetupViewR4.printerLayout));
        answer(print, list -> {
            RecyclerView rows = list.findViewById(R.id.printer_list);
            try {
                // The list fills from the server after it opens, so the row is polled for. The
                // checked InterruptedException is wrapped because a Consumer cannot throw it.
                AppDriver.waitFor(() -> rowWith(rows, name) != null);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            AppDriver.tap(rowWith(rows, name));
        });
    }

    private static View rowWith(RecyclerView rows, String text) {
        // Robolectric performs no layout pass of its own, so the list is measured and laid out by
        // hand to make it bind rows. The 5000-pixel height lets many rows bind at once, but only
        // bound children are searched.
        rows.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 720, 5000);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            TextView name = row.findViewById(R.id.printer_name);
            // contentEquals compares characters, so a styled CharSequence label still matches. The
            // first matching row wins, and null means none is bound yet, which the wait in
            // choosePrinter polls on.
            if (name != null && text.contentEquals(name.getText())) {
                return row;
            }
        }
        return null;
    }

    /** Of a print setup control and its twin in the other display version's layout, the one shown. */
    static View shown(View setup, View setupR4) {
        // isShown is true only when the view and every ancestor are visible and attached. When the
        // first view is not shown, the twin is returned unchecked.
        return setup.isShown() ? setup : setupR4;
    }

    private void tapPrint(PrintActivity print) {
        // When printButton is GONE or INVISIBLE, the circle button is tapped instead.
        View button = print.binding.printButton.getVisibility() == View.VISIBLE ? print.binding.printButton : print.binding.printCircleButton;
        AppDriver.tap(button);
    }

    private static boolean shows(Activity activity, int string) {
        return AppDriver.visibleTexts(activity).contains(activity.getString(string));
    }

    @Test
    public void printingSendsTheDocumentToTheChosenPrintersQueueAndMovesItToPrinted() throws Exception {
        // Set before the screen opens so that a successful print moves the file from unprinted to
        // printed, which the last two assertions check.
        Config.setSaveDocAfterPrint(true);
        PrintActivity print = openPrintScreen(server, "Quarterly.txt");
        assertTrue(AppDriver.visibleTexts(print).contains("Quarterly.txt"));

        choosePrinter(print, "OFFICE_MONO");
        assertTrue(AppDriver.visibleTexts(print).contains("OFFICE_MONO"));
        // After two taps the screen and the job must both show 3, the default count of 1 plus one
        // per tap.
        View more = shown(print.binding.printSetupView.incrementCopyCountButton, print.binding.printSetupViewR4.incrementCopyCountButton);
        AppDriver.tap(more);
        AppDriver.tap(more);
        assertTrue(AppDriver.visibleTexts(print).contains("3"));

        tapPrint(print);
        // The screen finishes after a successful print. Only after that is the server's job list
        // searched.
        AppDriver.waitFor(print::isFinishing);
        // The job is found by file name, and orElseThrow fails the test with
        // NoSuchElementException when the server recorded none.
        State.Job job = server.state().jobs.stream().filter(j -> "Quarterly.txt".equals(j.fileName)).findFirst().orElseThrow();
        assertEquals("OFFICE_MONO", job.queue);
        assertEquals("Quarterly.txt", job.fileName);
        assertEquals("3", job.copies);
        assertEquals("Quarterly numbers\n", new String(job.data, StandardCharsets.UTF_8));
        assertFalse(new VxFile(Directory.unprinted(), "Quarterly.txt").exists());
        assertTrue(new VxFile(Directory.printed(), "Quarterly.txt").exists());
    }

    @Test
    @LazyApplication(LazyLoad.ON)   // the device's managed configuration is there before the app starts
    public void managedFirstStartSignsInWithTheManagedCredentialsAndPrintsWithTheManagedOption() throws Exception {
        // The managed bundle holds the server URL, the credentials and one print option. It is
        // placed on the RestrictionsManager before the launcher intent starts the app.
        Bundle managed = new Bundle();
        managed.putString(VxAppRestrictions.MOBILE_CONNECTOR_URL, server.url());
        managed.putString(VxAppRestrictions.USERID, "alice");
        managed.putString(VxAppRestrictions.PASSWORD, "alice123");
        managed.putString(VxAppRestrictions.PRINTOPTIONS_ORIENTATION, "landscape");
        shadowOf(Shadow.newInstanceOf(RestrictionsManager.class)).setApplicationRestrictions(managed);

        // The launcher start is followed to the connect screen, where the privacy notice must be
        // accepted before connecting.
        Activity connect = AppDriver.follow(AppDriver.start(AppDriver.launcherIntent()));
        AppDriver.acceptPrivacyNotice(connect);
        AppDriver.tap(connect.findViewById(R.id.connect_button));
        Activity credentials = AppDriver.awaitNext(connect);
        // The user field arrives filled from the managed USERID without the test typing anything.
        assertEquals("alice", ((TextView) credentials.findViewById(R.id.userid)).getText().toString());
        AppDriver.tap(credentials.findViewById(R.id.login_button));
        Activity menu = AppDriver.awaitNext(credentials);
        assertEquals(HpMainListActivity.class, menu.getClass());

        State.Job job = printStored(menu, "Managed.txt", "Printed with the managed options\n".getBytes(StandardCharsets.UTF_8));
        // The orientation reaches the job's options although the print screen was never touched,
        // so it must come from the managed configuration.
        assertEquals("landscape", job.options.get("orientation"));
    }

    @Test
    public void aPlainDocumentShorterThanTheEncryptionPrefixListsAndPrints() throws Exception {
        // These five bytes must reach the server unchanged, byte for byte.
        byte[] note = "%PDF\n".getBytes(StandardCharsets.UTF_8);
        State.Job job = printStored(AppDriver.signIn(server.url(), "alice", "alice123"), "Note.pdf", note);
        assertArrayEquals(note, job.data);
    }

    @Test
    public void aDocumentLargerThanOneUploadChunkArrivesWhole() throws Exception {
        // Filled with A to Z repeating: index 0 is 'A', 25 is 'Z' and 26 is 'A' again. A dropped,
        // doubled or reordered chunk therefore changes the array the server receives.
        byte[] report = new byte[10000];
        for (int i = 0; i < report.length; i++) {
            report[i] = (byte) ('A' + i % 26);
        }
        State.Job job = printStored(AppDriver.signIn(server.url(), "alice", "alice123"), "Report.txt", report);
        assertArrayEquals(report, job.data);
    }

    /** From the main menu: the document is stored, its row's print area tapped in Documents and printed to OFFICE_MONO; returns the stand-in's job. */
    private State.Job printStored(Activity menu, String name, byte[] bytes) throws Exception {
        // Files.write creates or overwrites the file before Documents opens, so the list includes
        // it.
        Files.write(new VxFile(Directory.unprinted(), name).toPath(), bytes);
        Activity documents = DocumentsTest.openDocuments(menu);
        // Only the row's image area is tapped, and it opens the print screen for that document.
        AppDriver.tap(DocumentsTest.row(documents.findViewById(R.id.recycler_view), name).findViewById(R.id.document_list_image_layout));
        PrintActivity print = (PrintActivity) AppDriver.awaitNext(documents);
        choosePrinter(print, "OFFICE_MONO");
        tapPrint(print);
        AppDriver.waitFor(print::isFinishing);
        return server.state().jobs.stream().filter(j -> name.equals(j.fileName)).findFirst().orElseThrow();
    }

    @Test
    public void longPressOnThePrinterRowShowsThePrintersDetails() throws Exception {
        PrintActivity print = openPrintScreen(server, "Details.txt");
        // No printer has been chosen yet, so the long press must only show the
        // SelectPrinterForDetail notice.
        longPressPrinterRow(print);
        AppDriver.idle();
        assertEquals(print.getString(R.string.SelectPrinterForDetail), notice(print));

        choosePrinter(print, "LOBBY_COLOR");
        longPressPrinterRow(print);
        // With a printer chosen, the long press starts PrinterDetailActivity, and follow starts
        // that screen.
        Activity details = AppDriver.follow(print);
        assertEquals(PrinterDetailActivity.class, details.getClass());
        RecyclerView rows = details.findViewById(R.id.recycler_view);
        // The details list is laid out by hand so its rows bind and their texts become visible.
        rows.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 720, 2000);
        java.util.List<String> texts = AppDriver.visibleTexts(details);
        // The details must include the printer's name, two more texts the server holds for it, and
        // the Color and TwoSided labels.
        assertTrue(texts.containsAll(java.util.List.of("LOBBY_COLOR", "Lobby colour printer", "HQ/Floor 1", details.getString(R.string.Color), details.getString(R.string.TwoSided))));
    }

    private static void longPressPrinterRow(PrintActivity print) {
        AppDriver.longPress(shown(print.binding.printSetupView.printerLayout, print.binding.printSetupViewR4.printerLayout));
    }

    @Test
    public void aChangedOptionComesBackToThePrintScreen() throws Exception {
        PrintActivity print = openPrintScreen(server, "Options.txt");
        choosePrinter(print, "LOBBY_COLOR");
        // Before any change the options summary reads Auto.
        assertTrue(shows(print, R.string.Auto));
        // Tapping the options area starts the options screen for a result, which answer runs.
        AppDriver.tap(shown(print.binding.printSetupView.printOptionsLayout, print.binding.printSetupViewR4.printOptionsLayout));
        // Choosing tray 2 and pressing back returns the changed options, and the print screen must
        // then show Custom.
        answer(print, options -> {
            tapText(options, "Tray");
            tapText(options, "2");
            ((androidx.activity.ComponentActivity) options).getOnBackPressedDispatcher().onBackPressed();
        });
        assertTrue(shows(print, R.string.Custom));
    }

    /** Taps the row showing the text (an expanded option row in this display version, else the chooser's row). */
    private static void tapText(Activity activity, String text) {
        AppDriver.idle();
        View root = activity.getWindow().getDecorView();
        // The whole window is laid out at 720 by 1280 so list rows exist as children and isShown
        // is meaningful.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        View view = find(root, text);
        // The matched text is usually a label inside a clickable row, so the search climbs to the
        // nearest ancestor with a click listener and taps that.
        while (view != null && !view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        AppDriver.tap(view);
        AppDriver.idle();
    }

    private static View find(View view, String text) {
        // The search is depth first in child order and returns the first shown TextView with
        // exactly this text, so a twin layout that is hidden never matches.
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String notice(Activity activity) {
        return ((TextView) activity.findViewById(R.id.notification_view_title)).getText().toString();
    }

    @Test
    public void printingNeedsAPrinterAndAnAcceptedUpload() throws Exception {
        PrintActivity print = openPrintScreen(server, "Refused.txt");
        // The counts taken here show later that a refused print adds no job.
        int jobs = server.state().jobs.size();
        String session = VxApplication.getUserSession().sessionId;
        // With the session id emptied, print must stop at the SessionNotEst notice. The id is
        // restored afterwards for the next checks.
        VxApplication.getUserSession().sessionId = "";   // the session is gone
        tapPrint(print);
        AppDriver.idle();
        assertEquals(print.getString(R.string.SessionNotEst), notice(print));
        VxApplication.getUserSession().sessionId = session;
        tapPrint(print);
        AppDriver.idle();
        // With a session but no printer chosen, print must stop at the SelectPrinter notice.
        assertEquals(print.getString(R.string.SelectPrinter), notice(print));

        // The printer is taken off the server after the app has verified it: the upload is refused.
        choosePrinter(print, "OFFICE_MONO");
        // The pause and idle let the printer choice's own work finish, so the request count below
        // covers only what print sends.
        Thread.sleep(500);
        AppDriver.idle();
        int requests = server.state().requestLog.size();
        tapPrint(print);
        // Real time passes while the main looper stays paused, until the server has logged at
        // least one new request from print.
        while (server.state().requestLog.size() == requests) {
            Thread.sleep(20);   // the main looper stays paused: the app has the printer's answer only after the change below
        }
        Thread.sleep(1000);
        server.state().printers.remove("OFFICE_MONO");
        // Once the server refuses the upload, the screen must show the Error notice with the
        // server's message, stay open, record no job and keep the file unprinted.
        AppDriver.waitFor(() -> notice(print).equals(print.getString(R.string.Error)));
        assertTrue(AppDriver.visibleTexts(print).contains("PRINTER NOT FOUND: OFFICE_MONO"));
        assertFalse(print.isFinishing());
        assertEquals(jobs, server.state().jobs.size());
        assertTrue(new VxFile(Directory.unprinted(), "Refused.txt").exists());
    }
}
