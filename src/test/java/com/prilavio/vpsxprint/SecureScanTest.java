package com.prilavio.vpsxprint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.prilavio.vpsxprint.scan.ScanHostActivity;
import com.prilavio.vpsxprint.securescan.VxSecureScan;
import com.prilavio.vpsxprint.securescan.screens.JobListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import stubserver.MobileConnector;

@RunWith(RobolectricTestRunner.class)
public class SecureScanTest extends StandInServer {

    /** The row of a list whose texts include the text. */
    static View row(Activity activity, int listId, String text) throws Exception {
        RecyclerView list = activity.findViewById(listId);
        View[] found = new View[1];
        AppDriver.waitFor(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                List<String> texts = new ArrayList<>();
                collect(list.getChildAt(i), texts);
                if (texts.contains(text)) {
                    found[0] = list.getChildAt(i);
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    static void collect(View view, List<String> texts) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            texts.add(String.valueOf(((TextView) view).getText()));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    static List<String> dialogTexts(Dialog dialog) {
        List<String> texts = new ArrayList<>();
        collect(dialog.getWindow().getDecorView(), texts);
        return texts;
    }

    /** Taps the Secure Scan tile and returns the dialog it shows (null if none). */
    private Dialog tapSecureScan(Activity menu) throws Exception {
        Dialog before = ShadowDialog.getLatestDialog();
        row(menu, R.id.RecyclerView, menu.getString(R.string.SecureScan)).performClick();
        AppDriver.idle();
        Dialog after = ShadowDialog.getLatestDialog();
        return after == before ? null : after;
    }

    @Test
    public void eachLicenceRefusalShowsItsOwnDialogOrNotice() throws Exception {
        Activity menu = AppDriver.signIn(server.url(), "alice", "alice123");
        VxSecureScan ss = VxApplication.getSecureScan();
        AppDriver.waitFor(() -> "127.0.0.1".equals(ss.server));

        // The stand-in's user info: no licence to give.
        Dialog none = tapSecureScan(menu);
        assertTrue(dialogTexts(none).containsAll(List.of(menu.getString(R.string.LicenseExceeded), menu.getString(R.string.NoLicensesAvailable))));
        ss.server = "";
        ((AlertDialog) none).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.waitFor(() -> "127.0.0.1".equals(ss.server));   // user info asked again

        // A device licensed earlier: validation refused gives its notice, and user info is asked again.
        ss.licensed = true;
        assertNull(tapSecureScan(menu));
        String invalid = menu.getString(R.string.InvalidScanLicense);
        AppDriver.waitFor(() -> AppDriver.visibleTexts(menu).contains(invalid) && !ss.licensed);

        // A free licence offered, then refused by the server; and an old device's licence to replace, refused.
        ss.maxRefCount = 1;
        ss.systemLicAvailable = true;
        Dialog offer = tapSecureScan(menu);
        assertTrue(dialogTexts(offer).contains(menu.getString(R.string.DeviceNotLicensed)));
        ((AlertDialog) offer).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.waitFor(() -> server.state().licenceRequests.size() == 2);

        ss.refCount = 1;
        Dialog replace = tapSecureScan(menu);
        assertTrue(dialogTexts(replace).contains(menu.getString(R.string.SecureScanLicenseRemoveOld)));
        ((AlertDialog) replace).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.waitFor(() -> server.state().licenceRequests.size() == 3);
        AppDriver.idle();

        assertTrue(server.state().licenceRequests.get(0).startsWith("vsvx_mobile_device_lic_validate alice"));
        assertTrue(server.state().licenceRequests.get(1).startsWith("vsvx_mobile_device_lic_add alice"));
        for (Intent next; (next = shadowOf(menu).getNextStartedActivity()) != null; ) {
            assertTrue(!next.getComponent().getClassName().equals(JobListActivity.class.getName()));
        }
        assertTrue(server.secureScan().calls().isEmpty());
    }

    /** Signs in and opens the scan jobs as the licensed tile would, then the job with the title. */
    static Activity openJob(MobileConnector server, String title) throws Exception {
        Activity menu = AppDriver.signIn(server.url(), "alice", "alice123");
        AppDriver.waitFor(() -> "127.0.0.1".equals(VxApplication.getSecureScan().server));
        Activity jobs = AppDriver.start(new Intent(menu, JobListActivity.class));
        row(jobs, R.id.RecyclerView, title).performClick();
        return AppDriver.awaitNext(jobs);
    }

    /** Opens the job, waits until its fields (this one among them) are loaded, and taps Scan; returns the field screen. */
    static Activity tapScan(MobileConnector server, String title, String field) throws Exception {
        Activity fields = openJob(server, title);
        row(fields, R.id.RecyclerView, field);
        AppDriver.waitFor(() -> fields.findViewById(R.id.progress_view_layout).getVisibility() != View.VISIBLE);
        AppDriver.tap(fields.findViewById(R.id.scan_bottom_view).findViewById(R.id.button));
        return fields;
    }

    /** The scan screen's intent, once the field screen has started it. */
    static Intent awaitScanScreen(Activity fields) throws Exception {
        Intent[] next = new Intent[1];
        AppDriver.waitFor(() -> (next[0] = shadowOf(fields).getNextStartedActivity()) != null
                && next[0].getComponent().getClassName().equals(ScanHostActivity.class.getName()));
        return next[0];
    }

    @Test
    public void missingMandatoryFieldGivesInputMissing() throws Exception {
        Activity fields = tapScan(server, "Scan to Email", "File name");
        String missing = fields.getString(R.string.InputMissing);
        AppDriver.waitFor(() -> AppDriver.visibleTexts(fields).contains(missing));
        Intent next = shadowOf(fields).getNextStartedActivity();
        assertTrue(next == null || !next.getComponent().getClassName().equals(ScanHostActivity.class.getName()));
        assertTrue(server.secureScan().calls().contains("ValidateInput"));
    }

    @Test
    public void validJobHandsOnToTheScanScreen() throws Exception {
        Activity fields = tapScan(server, "Scan to Home Folder", "PDF password");
        assertEquals("SCAN_HOME", awaitScanScreen(fields).getStringExtra("JobID"));
    }
}
