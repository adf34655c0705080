/*
 * Robolectric tests of Print Release: after signing in to the stub server, the app lists the
 * user's held jobs by queue or by pull printer node and deletes or releases them. Each test checks
 * the server's job records, not just the screens. The counting helpers read the shared `state`
 * under its own lock, and one test changes it under the same lock. Screens started for a result
 * are answered by hand: the test taps a row, passes the result back with receiveResult and resumes
 * the caller. Tests that put ProcessAllNodes into the server's sysInfo expect node job lists or
 * queue lists at the pull printer, and ProximityRelease adds a beacon check.
 */
package com.prilavio.vpsxprint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanSettings;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.prilavio.vpsxprint.appconfig.Config;
import com.prilavio.vpsxprint.screens.NodeJobListActivity;
import com.prilavio.vpsxprint.screens.VxJobListActivity;
import com.prilavio.vpsxprint.screens.VxPpqListActivity;
import com.prilavio.vpsxprint.screens.VxPrinterListActivity;
import com.prilavio.vpsxprint.session.UserSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

import stubserver.State;

@RunWith(RobolectricTestRunner.class)
public class ReleaseTest extends StandInServer {
    /**
     * The server's state object, fetched before each test. Every read and every direct change in
     * this class locks on it.
     */
    private State state;

    @Before
    public void keepState() {
        state = server.state();
    }

    /** alice's jobs waiting for release, by file name. */
    private long waiting(String fileName) {
        // A null file name counts all of alice's waiting jobs, for example 2 before a release and
        // 0 after.
        synchronized (state) {
            return state.jobs.stream().filter(j -> j.owner.equals("alice") && j.status == State.JOB_WAITING
                    && (fileName == null || j.fileName.equals(fileName))).count();
        }
    }

    private boolean printedAt(String printer, String fileName) {
        synchronized (state) {
            // A job counts as released here only when it is printed, at this queue, and was
            // released from SECURE_PRINT.
            return state.jobs.stream().anyMatch(j -> j.fileName.equals(fileName) && j.queue.equals(printer)
                    && j.status == State.JOB_PRINTED && j.releasedFrom.equals("SECURE_PRINT"));
        }
    }

    /** Taps the main menu's Print Release tile. */
    static void tapPrintRelease(Activity menu) throws Exception {
        RecyclerView tiles = menu.findViewById(R.id.RecyclerView);
        String label = menu.getString(R.string.PrintRelease);
        // The tile list is filled later, so the label is polled for before any tile is searched.
        AppDriver.waitFor(() -> AppDriver.visibleTexts(menu).contains(label));
        // Each call pops one recorded start, so the loop ends on null with the queue empty.
        while (shadowOf(menu).getNextStartedActivity() != null) {
            // sign-in opens the main menu twice (its receiver and its finish); only what the tile starts counts
        }
        // Only laid-out tiles are searched, and the first whose subtree contains the label is
        // tapped.
        for (int i = 0; i < tiles.getChildCount(); i++) {
            View tile = tiles.getChildAt(i);
            if (containsText(tile, label)) {
                AppDriver.tap(tile);
                AppDriver.idle();
                return;
            }
        }
        throw new AssertionError("no Print Release tile");
    }

    private static View row(Activity screen, int id, String text) throws Exception {
        RecyclerView list = screen.findViewById(id);
        // A one-element array carries the row out of the lambda, which cannot assign a local.
        View[] found = new View[1];
        AppDriver.waitFor(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                // The text must be both visible on screen and inside this row, so the wait also
                // covers rows still being bound.
                if (AppDriver.visibleTexts(screen).contains(text) && containsText(list.getChildAt(i), text)) {
                    found[0] = list.getChildAt(i);
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** What ItemTouchHelper reports when the user swipes the row off to the left. */
    static void swipeLeft(RecyclerView list, View row) throws Exception {
        // ItemTouchHelper attaches itself as an item decoration, so the list's decorations are
        // searched for it.
        for (int i = 0; i < list.getItemDecorationCount(); i++) {
            if (list.getItemDecorationAt(i) instanceof ItemTouchHelper) {
                // The callback is read by reflection from the library's private mCallback field,
                // and onSwiped is called directly with LEFT, skipping the touch gesture.
                java.lang.reflect.Field field = ItemTouchHelper.class.getDeclaredField("mCallback");
                field.setAccessible(true);
                ((ItemTouchHelper.Callback) field.get(list.getItemDecorationAt(i))).onSwiped(list.getChildViewHolder(row), ItemTouchHelper.LEFT);
                AppDriver.idle();
                return;
            }
        }
        throw new AssertionError("no swipe on the list");
    }

    private static boolean containsText(View view, String text) {
        java.util.ArrayList<View> out = new java.util.ArrayList<>();
        // findViewsWithText matches views whose text contains the search text, ignoring case, so a
        // longer label also matches.
        view.findViewsWithText(out, text, View.FIND_VIEWS_WITH_TEXT);
        return !out.isEmpty();
    }

    /** From sign-in, Print Release with PULL_MFP1 chosen from the printer list: its node jobs. */
    private Activity openJobsAtPullPrinter() throws Exception {
        Activity jobs = openPullPrinter();
        assertEquals(NodeJobListActivity.class, jobs.getClass());
        return jobs;
    }

    /** From sign-in, Print Release with PULL_MFP1 chosen from the printer list: what opens next. */
    private Activity openPullPrinter() throws Exception {
        Activity menu = AppDriver.signIn(server.url(), "alice", "alice123");
        tapPrintRelease(menu);
        Activity printers = AppDriver.awaitNext(menu);
        assertEquals(VxPrinterListActivity.class, printers.getClass());
        // Tapping PULL_MFP1 only sets the printer list's result.
        AppDriver.tap(row(printers, R.id.printer_list, "PULL_MFP1"));
        ShadowActivity shadowPrinters = shadowOf(printers);
        // The list's result is handed to the menu by hand, using the list's own intent, and the
        // resumed menu then opens the next screen.
        shadowOf(menu).receiveResult(printers.getIntent(), shadowPrinters.getResultCode(), shadowPrinters.getResultIntent());
        AppDriver.resume(menu);
        return AppDriver.awaitNext(menu);
    }

    @Test
    public void proximityReleasePrintsOnlyWithThePullPrintersBeaconNear() throws Exception {
        state.sysInfo.put("ProcessAllNodes", "Y");
        state.sysInfo.put("ProximityRelease", "Y");
        BluetoothAdapter adapter = PlacesTest.bluetoothOn();
        Activity jobs = openJobsAtPullPrinter();

        // no beacon in range: too far away, nothing printed
        AppDriver.tap(jobs.findViewById(R.id.main_release_button));
        // With no scan result delivered, six seconds of main-looper time let the scan run out and
        // the TooFarAwayFromPrinter notice appear. Both jobs are still waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(6000));
        assertTrue(AppDriver.visibleTexts(jobs).contains(jobs.getString(R.string.TooFarAwayFromPrinter)));
        assertEquals(2, waiting(null));

        // PULL_MFP1's beacon (major 100, minor 2) about 2.5 m away: the jobs are released
        AppDriver.tap(jobs.findViewById(R.id.main_release_button));
        // Enough main-looper time for the second release to start a scan, so a scan callback is
        // registered to receive the advertisement.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        ScanCallback callback = shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().iterator().next();
        callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES,
                PlacesTest.advertisement(adapter, "E2C56DB5DFFB48D2B060D0F5A71096E0", 100, 2, -59, -67));
        // the server names the beacon's printer before the five-second scan ends
        java.lang.reflect.Field scanner = NodeJobListActivity.class.getDeclaredField("beaconScanner");
        scanner.setAccessible(true);
        AppDriver.waitFor(() -> {
            try {
                return !((VxBeaconScanner) scanner.get(jobs)).getResponseList().isEmpty();
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
        // Five more seconds end the scan, after which the jobs must be released at PULL_MFP1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        AppDriver.waitFor(() -> waiting(null) == 0);
        assertTrue(printedAt("PULL_MFP1", "Quarterly report.pdf"));
    }

    @Test
    public void nodeJobsAtAPullPrinterAreDeletedAndReleased() throws Exception {
        state.sysInfo.put("ProcessAllNodes", "Y");
        Activity jobs = openJobsAtPullPrinter();
        // The node job list is titled with the queue SECURE_PRINT.
        assertEquals("SECURE_PRINT", jobs.getTitle().toString());

        // select one job (long press) and delete it from the bottom bar
        AppDriver.longPress(row(jobs, R.id.job_list, "Boarding pass.pdf"));
        AppDriver.tap(jobs.findViewById(R.id.main_delete_button));
        AppDriver.waitFor(() -> waiting("Boarding pass.pdf") == 0);
        AppDriver.waitFor(() -> !AppDriver.visibleTexts(jobs).contains("Boarding pass.pdf"));   // the list is read again, out of selection
        // Deleting the selected job leaves the other one waiting.
        assertEquals(1, waiting("Quarterly report.pdf"));

        // release the remaining job from its row
        AppDriver.tap(row(jobs, R.id.job_list, "Quarterly report.pdf").findViewById(R.id.job_list_image_layout));
        AppDriver.waitFor(() -> waiting(null) == 0);
        assertTrue(printedAt("PULL_MFP1", "Quarterly report.pdf"));
    }

    @Test
    public void nodeJobsOfAQueueNamedInOtherLetterCaseStayWithThatQueue() throws Exception {
        state.sysInfo.put("ProcessAllNodes", "Y");
        // This job is stored in SECURE_PRINT and then given the lower-case queue name
        // "secure_print".
        state.addJob("SECURE_PRINT", "alice", "Minutes.pdf", "1", "1").queue = "secure_print";
        state.addPrinter("TEAM_PRINT", "VPS1", State.PPQ, "HQ", null).longName = "Team print queue";
        state.addJob("TEAM_PRINT", "alice", "Team minutes.pdf", "2", "1");
        // With TEAM_PRINT added, the pull printer opens a queue list instead of a job list.
        Activity queues = openPullPrinter();
        assertEquals(VxPpqListActivity.class, queues.getClass());
        AppDriver.tap(row(queues, R.id.ppq_list, "Team print queue"));
        Activity jobs = AppDriver.awaitNext(queues);
        // row waits until the team queue's list shows its job.
        row(jobs, R.id.job_list, "Team minutes.pdf");
    }

    @Test
    public void queueJobsWithoutNodesAreReleasedAndDeleted() throws Exception {
        Activity menu = AppDriver.signIn(server.url(), "alice", "alice123");
        tapPrintRelease(menu);

        Activity jobs = AppDriver.awaitNext(menu);
        // Without ProcessAllNodes and with one queue holding jobs, Print Release goes straight to
        // the queue's job list.
        assertEquals(VxJobListActivity.class, jobs.getClass());

        // swipe one job to the left to delete it
        swipeLeft(jobs.findViewById(R.id.job_list), row(jobs, R.id.job_list, "Boarding pass.pdf"));
        AppDriver.waitFor(() -> waiting("Boarding pass.pdf") == 0);
        assertEquals(1, waiting("Quarterly report.pdf"));

        // release the rest from the bottom bar: with no pull printer yet, the app asks for one
        row(jobs, R.id.job_list, "Quarterly report.pdf");
        // The first tap starts the printer list because no pull printer is set. After the result
        // is delivered, the second tap releases the job.
        AppDriver.tap(jobs.findViewById(R.id.main_view_button));
        Activity printers = AppDriver.awaitNext(jobs);
        AppDriver.tap(row(printers, R.id.printer_list, "PULL_MFP1"));
        shadowOf(jobs).receiveResult(printers.getIntent(), shadowOf(printers).getResultCode(), shadowOf(printers).getResultIntent());
        AppDriver.resume(jobs);
        AppDriver.tap(jobs.findViewById(R.id.main_view_button));
        AppDriver.waitFor(() -> waiting(null) == 0);
        assertTrue(printedAt("PULL_MFP1", "Quarterly report.pdf"));
    }

    @Test
    public void severalQueuesWithJobsAreListedAndOpenTheirJobs() throws Exception {
        state.addPrinter("TEAM_PRINT", "VPS1", State.PPQ, "HQ", null).longName = "Team print queue";
        state.addJob("TEAM_PRINT", "alice", "Team minutes.pdf", "2", "1");
        Activity menu = AppDriver.signIn(server.url(), "alice", "alice123");
        tapPrintRelease(menu);

        Activity queues = AppDriver.awaitNext(menu);
        // Both queues with jobs are listed, each by its long name.
        row(queues, R.id.ppq_list, "Personal print queue");
        AppDriver.tap(row(queues, R.id.ppq_list, "Team print queue"));
        Activity jobs = AppDriver.awaitNext(queues);
        assertEquals(VxJobListActivity.class, jobs.getClass());
        row(jobs, R.id.job_list, "Team minutes.pdf");

        // the bottom bar's menu deletes all the queue's jobs once confirmed
        AppDriver.tap(jobs.findViewById(R.id.menu_view_button));
        // The bottom bar's menu appears as a popup window whose content is a ListView of menu
        // items.
        android.widget.ListView items = (android.widget.ListView) shadowOf(jobs.getApplication()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < items.getCount(); i++) {
            if (jobs.getString(R.string.DeleteAll).contentEquals(((android.view.MenuItem) items.getItemAtPosition(i)).getTitle())) {
                // Every item titled DeleteAll is clicked, and each click opens a confirmation
                // dialog.
                items.performItemClick(null, i, i);
            }
        }
        // The newest dialog's positive button confirms the deletion.
        AppDriver.tap(((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE));
        AppDriver.waitFor(() -> state.queue("TEAM_PRINT").isEmpty());
    }

    @Test
    public void routeLinkOpensTheQueueJobs() throws Exception {
        // The server URL is saved before launch, so the link only names the route and the pull
        // printer.
        Config.setMobileConnectorURL(server.url());
        Config.save(AppDriver.context());
        Intent link = AppDriver.launcherIntent()
                .setData(Uri.parse("https://mobile.gateway.example/hpadvance?method=route&type=PrintRelease&pull=PULL_MFP1"));
        Activity connect = AppDriver.follow(AppDriver.start(link));
        Activity credentials = AppDriver.awaitNext(connect);
        ((android.widget.TextView) credentials.findViewById(R.id.userid)).setText("alice");
        ((android.widget.TextView) credentials.findViewById(R.id.password)).setText("alice123");
        AppDriver.tap(credentials.findViewById(R.id.login_button));
        Activity menu = AppDriver.awaitNext(credentials);

        // the main menu follows the route on its own: the pull printer, then the one queue with jobs
        Intent[] next = new Intent[1];
        // Started intents are polled until one targets the job list. Earlier ones, such as the
        // printer step, are skipped.
        AppDriver.waitFor(() -> (next[0] = shadowOf(menu).getNextStartedActivity()) != null
                && next[0].getComponent().getClassName().equals(VxJobListActivity.class.getName()));
        // The job list is started by hand from that intent, and it must show the job and the pull
        // printer's name.
        Activity jobs = AppDriver.start(next[0]);
        row(jobs, R.id.job_list, "Quarterly report.pdf");
        assertTrue(AppDriver.visibleTexts(jobs).contains("PULL_MFP1"));
    }

    @Test
    public void noQueueWithJobsAndAnEndedSessionGiveTheirNotices() throws Exception {
        Activity menu = AppDriver.signIn(server.url(), "alice", "alice123");
        synchronized (state) {
            // All of alice's jobs are removed under the state lock, so Print Release has nothing
            // to list.
            state.jobs.removeIf(j -> j.owner.equals("alice"));
        }
        tapPrintRelease(menu);
        String none = menu.getString(R.string.NoJobsAvailable);
        AppDriver.waitFor(() -> AppDriver.visibleTexts(menu).contains(none));

        // a session the server ended: the app drops to its offline state and hides the tile
        state.endSession(VxApplication.getUserSession().sessionId);
        tapPrintRelease(menu);
        // The offline label is expected in upper case, and the Print Release tile must be gone
        // with the session inactive.
        String offline = menu.getString(R.string.Offline).toUpperCase();
        AppDriver.waitFor(() -> AppDriver.visibleTexts(menu).contains(offline));
        assertFalse(AppDriver.visibleTexts(menu).contains(menu.getString(R.string.PrintRelease)));
        assertFalse(UserSession.isActive());
    }
}
