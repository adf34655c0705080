package com.prilavio.vpsxprint;

import static com.prilavio.vpsxprint.SecureScanTest.openJob;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.prilavio.vpsxprint.scan.ScanHostActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;


/** A job's fields filled through each kind of field screen, then validated before the scan. */
@RunWith(RobolectricTestRunner.class)
public class SecureScanFieldsTest extends StandInServer {
    private String sid;

    /** Opens the job's fields and waits until their values are loaded. */
    private Activity fields(String title) throws Exception {
        Activity fields = openJob(server, title);
        sid = VxApplication.getSecureScan().sessionId;
        AppDriver.waitFor(() -> fields.findViewById(R.id.progress_view_layout).getVisibility() != View.VISIBLE);
        return fields;
    }

    /** The row of a list whose texts include the text, scrolled to as the user would. */
    private static View row(Activity activity, int listId, String text) throws Exception {
        RecyclerView list = activity.findViewById(listId);
        View[] found = new View[1];
        int[] position = {0};
        AppDriver.waitFor(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                List<String> texts = new ArrayList<>();
                SecureScanTest.collect(list.getChildAt(i), texts);
                if (texts.contains(text)) {
                    found[0] = list.getChildAt(i);
                    return true;
                }
            }
            if (list.getAdapter() != null && list.getAdapter().getItemCount() > 0) {
                list.scrollToPosition(position[0]++ % list.getAdapter().getItemCount());
            }
            return false;
        });
        return found[0];
    }

    /** Idles until the screen finishes, then its result goes back to the screen under it, which comes to the front. */
    private static void back(Activity finished, Activity under) throws Exception {
        AppDriver.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return finished.isFinishing();
        });
        shadowOf(under).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        AppDriver.resume(under);
    }

    /** Taps the row with the text (rows act after a short delay). */
    private static void tap(Activity activity, int listId, String text) throws Exception {
        row(activity, listId, text).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
    }

    private void awaitValue(String job, String field, String value) throws Exception {
        AppDriver.waitFor(() -> value.equals(server.secureScan().value(sid, job, field)));
    }

    private static void type(Activity activity, int id, String text, int action) {
        TextView input = activity.findViewById(id);
        input.setText(text);
        if (action != EditorInfo.IME_NULL) {
            input.onEditorAction(action);
        }
    }

    /** The scan button of the bottom bar validates the job and hands on to the scan screen. */
    private void scanHandsOn(Activity fields, String jobId) throws Exception {
        AppDriver.tap(fields.findViewById(R.id.scan_bottom_view).findViewById(R.id.button));
        Intent[] next = new Intent[1];
        AppDriver.waitFor(() -> (next[0] = shadowOf(fields).getNextStartedActivity()) != null
                && next[0].getComponent().getClassName().equals(ScanHostActivity.class.getName()));
        assertEquals(jobId, next[0].getStringExtra("JobID"));
        assertTrue(server.secureScan().calls().contains("ValidateInput"));
        assertFalse(AppDriver.visibleTexts(fields).contains(fields.getString(R.string.InputMissing)));
    }

    @Test
    public void scanToEmailFieldsFilledThroughTheirScreensValidate() throws Exception {
        Activity fields = fields("Scan to Email");

        // Inline text with its check: a name the server's format refuses gives the app's message.
        tap(fields, R.id.RecyclerView, "File name");
        type(fields, R.id.input_edit_text, "bad/name", EditorInfo.IME_NULL);
        fields.findViewById(R.id.buttonOk).performClick();
        String invalid = fields.getString(R.string.InvalidInput);
        AppDriver.waitFor(() -> AppDriver.visibleTexts(fields).contains(invalid));
        assertEquals("Scan", server.secureScan().value(sid, "SCAN_EMAIL", "FILE_NAME"));
        type(fields, R.id.input_edit_text, "Invoice 42", EditorInfo.IME_NULL);
        fields.findViewById(R.id.buttonOk).performClick();
        awaitValue("SCAN_EMAIL", "FILE_NAME", "Invoice 42");

        // Switch.
        tap(fields, R.id.RecyclerView, "Save as PDF/A");
        awaitValue("SCAN_EMAIL", "PDFA", "true");

        // Select: the id is stored, the row shows the display text.
        tap(fields, R.id.RecyclerView, "Document type");
        Activity select = AppDriver.awaitNext(fields);
        row(select, R.id.recycler_view, "Invoice").performClick();
        back(select, fields);
        awaitValue("SCAN_EMAIL", "DOC_TYPE", "invoice");
        row(fields, R.id.RecyclerView, "Invoice");

        // E-mail: the To list from an address-book search, a group and an address typed.
        tap(fields, R.id.RecyclerView, "E-mail");
        Activity email = AppDriver.awaitNext(fields);
        tap(email, R.id.RecyclerView, "To");
        Activity list = AppDriver.awaitNext(email);
        tap(list, R.id.command_recycler_view, "Address book");
        type(list, R.id.input_text, "anna", EditorInfo.IME_ACTION_SEARCH);
        Activity results = AppDriver.awaitNext(list);
        row(results, R.id.recycler_view, "Anna Berg").performClick();
        back(results, list);
        row(list, R.id.RecyclerView, "anna.berg@example.com");
        tap(list, R.id.command_recycler_view, "Groups");
        Activity groups = AppDriver.awaitNext(list);
        row(groups, R.id.recycler_view, "Finance team").performClick();
        back(groups, list);
        row(list, R.id.RecyclerView, "finance@example.com");
        type(list, R.id.input_text, "zoe@example.com", EditorInfo.IME_ACTION_DONE);
        awaitValue("SCAN_EMAIL", "EMAIL_TO", "anna.berg@example.com; finance@example.com; zoe@example.com");
        row(list, R.id.RecyclerView, "zoe@example.com");
        list.onBackPressed();
        back(list, email);
        email.onBackPressed();
        back(email, fields);

        // Bates: a switch and the template.
        tap(fields, R.id.RecyclerView, "Bates numbering");
        Activity bates = AppDriver.awaitNext(fields);
        tap(bates, R.id.RecyclerView, "Active");
        awaitValue("SCAN_EMAIL", "BATES_ACTIVE", "true");
        tap(bates, R.id.RecyclerView, "Template");
        ListView templates = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        templates.performItemClick(null, 1, 1);
        awaitValue("SCAN_EMAIL", "BATES_TEMPLATE", "Date 20240101-0001");
        bates.onBackPressed();
        back(bates, fields);

        scanHandsOn(fields, "SCAN_EMAIL");
    }

    @Test
    public void scanToFolderFieldsFilledThroughTheirScreensValidate() throws Exception {
        Activity fields = fields("Scan to Folder");

        // Tree: folders opened down to a leaf.
        tap(fields, R.id.RecyclerView, "Folder");
        Activity tree = AppDriver.awaitNext(fields);
        row(tree, R.id.RecyclerView, "Scans").performClick();
        row(tree, R.id.RecyclerView, "Finance").performClick();
        row(tree, R.id.RecyclerView, "Invoices").performClick();
        back(tree, fields);
        awaitValue("SCAN_FOLDER", "FOLDER", "/Scans/Finance/Invoices");

        // Inline search, then its results.
        tap(fields, R.id.RecyclerView, "Customer");
        type(fields, R.id.input_edit_text, "north", EditorInfo.IME_ACTION_SEARCH);
        Activity results = AppDriver.awaitNext(fields);
        row(results, R.id.recycler_view, "Northwind Traders").performClick();
        back(results, fields);
        awaitValue("SCAN_FOLDER", "CUSTOMER", "C-1003");

        // List: a keyword typed, a text source and a dynamic select source.
        tap(fields, R.id.RecyclerView, "Keywords");
        Activity list = AppDriver.awaitNext(fields);
        type(list, R.id.input_text, "budget", EditorInfo.IME_ACTION_DONE);
        row(list, R.id.RecyclerView, "budget");
        tap(list, R.id.command_recycler_view, "scanned");
        row(list, R.id.RecyclerView, "scanned");
        tap(list, R.id.command_recycler_view, "Tags");
        Activity tags = AppDriver.awaitNext(list);
        row(tags, R.id.recycler_view, "Urgent").performClick();
        back(tags, list);
        awaitValue("SCAN_FOLDER", "KEYWORDS", "budget; scanned; urgent");
        list.onBackPressed();
        back(list, fields);

        // Number text with its confirmation.
        tap(fields, R.id.RecyclerView, "Cost centre");
        type(fields, R.id.input_edit_text, "4711", EditorInfo.IME_NULL);
        type(fields, R.id.confirm_edit_text, "4711", EditorInfo.IME_ACTION_DONE);
        awaitValue("SCAN_FOLDER", "COST_CENTRE", "4711");

        // Switch turned off.
        tap(fields, R.id.RecyclerView, "Overwrite existing file");
        awaitValue("SCAN_FOLDER", "OVERWRITE", "false");

        scanHandsOn(fields, "SCAN_FOLDER");
    }
}
