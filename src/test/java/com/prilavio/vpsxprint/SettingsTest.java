/*
 * Robolectric tests that drive the Settings screens as a user does and then check both what the
 * screens show and what Config or the server recorded. openSettings signs in and opens Settings
 * from the toolbar menu. openRow and tapRow find a Settings row by its text and tap it.
 * answerByRow plays the screen started for a result and hands its result back to the caller. Each
 * test uses the server the base class starts before it. The server URL test also starts a second
 * server and stops it in its finally block.
 */
package com.prilavio.vpsxprint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.RestrictionsManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.prilavio.vpsxprint.appconfig.Config;
import com.prilavio.vpsxprint.appconfig.VxAppRestrictions;
import com.prilavio.vpsxprint.file.Directory;
import com.prilavio.vpsxprint.objects.VxMconOpts;
import com.prilavio.vpsxprint.objects.VxPrintOptions;
import com.prilavio.vpsxprint.objects.VxPrinter;
import com.prilavio.vpsxprint.screens.AboutActivity;
import com.prilavio.vpsxprint.screens.DocumentListActivity;
import com.prilavio.vpsxprint.screens.HelpActivity;
import com.prilavio.vpsxprint.screens.HpLegalActivity;
import com.prilavio.vpsxprint.screens.PrintActivity;
import com.prilavio.vpsxprint.screens.QRCodeActivity;
import com.prilavio.vpsxprint.screens.VxPrinterListActivity;
import com.prilavio.vpsxprint.screens.VxSettingsActivity;
import com.prilavio.vpsxprint.screens.VxSettingsPrintOptionsActivity;
import com.prilavio.vpsxprint.screens.VxSettingsServerActivity;
import com.prilavio.vpsxprint.screens.VxSettingsUserActivity;
import com.prilavio.vpsxprint.session.login.LoginConnectActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.time.Duration;

import stubserver.MobileConnector;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends StandInServer {

    /** Signs in and opens Settings from the main menu's settings item. */
    private VxSettingsActivity openSettings() throws Exception {
        // Signs in against the base server and returns the activity sign-in lands on, whose
        // toolbar then gets the settings item.
        Activity menu = AppDriver.signIn(server.url(), "alice", "alice123");
        menuAction(menu, R.id.main_list_menu_settings);
        // The cast throws if the settings item opened any other screen, so a wrong target fails
        // here rather than later.
        return (VxSettingsActivity) AppDriver.awaitNext(menu);
    }

    /** Taps the toolbar menu item, as the user does. */
    private static void menuAction(Activity activity, int id) {
        // Idling first lets the toolbar's menu be built before the item is looked up; idling after
        // runs whatever the action posted.
        AppDriver.idle();
        Toolbar toolbar = activity.findViewById(R.id.tool_bar);
        // performIdentifierAction returns false when no item has that id or nothing handles it, so
        // a missing menu item fails the assertion.
        assertTrue(toolbar.getMenu().performIdentifierAction(id, 0));
        AppDriver.idle();
    }

    /** Taps the settings row showing the text. */
    private static Activity openRow(VxSettingsActivity settings, int text) throws Exception {
        tapRow(settings, text);
        return AppDriver.awaitNext(settings);
    }

    /** Scrolls the settings list to the row showing the text, as the user does, and taps it. */
    private static void tapRow(VxSettingsActivity settings, int text) {
        ListView list = settings.findViewById(R.id.settings_list_view);
        // Each adapter position gets a freshly built view (convertView null), so rows that are off
        // screen are matched too, not only the list's current children.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (texts(list.getAdapter().getView(i, null, list)).contains(settings.getString(text))) {
                // setSelection scrolls the row into the laid-out children, and idling lets that
                // layout happen before the child is fetched.
                list.setSelection(i);
                AppDriver.idle();
                // getChildAt counts only visible children, so the adapter position is shifted by
                // the first visible one; for example, row 12 with row 9 first on screen is child
                // 3.
                AppDriver.tap(list.getChildAt(i - list.getFirstVisiblePosition()));
                return;
            }
        }
        throw new AssertionError("no row " + settings.getString(text));
    }

    /** The texts of the text views in a row. */
    private static java.util.List<String> texts(View view) {
        // Collects text depth-first, a view's own text before its children's in child order;
        // buttons are TextViews, so their labels count, and other leaf views add nothing.
        java.util.List<String> texts = new java.util.ArrayList<>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((android.view.ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /**
     * Measuring and laying the list out by hand at 720 by 5000 px makes it bind its rows as
     * children to search; rows past that height are not found. Returns null when no row shows the
     * text, which callers use inside waitFor.
     */
    private static View rowWith(RecyclerView rows, String text) {
        rows.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 720, 5000);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (texts(rows.getChildAt(i)).contains(text)) {
                return rows.getChildAt(i);
            }
        }
        return null;
    }

    /** Starts what `from` started for a result, taps the row with the text there, and hands the answer back as the host does. */
    private static void answerByRow(Activity from, int listId, String text) throws Exception {
        // This takes the pending request off the queue, so each call answers exactly one start; it
        // is null, and the next line throws, if nothing was started for a result.
        ShadowActivity.IntentForResult request = shadowOf(from).getNextStartedActivityForResult();
        Activity to = AppDriver.start(request.intent);
        RecyclerView rows = to.findViewById(listId);
        // The list may fill after the screen starts, so the helper waits for the row instead of
        // searching once.
        AppDriver.waitFor(() -> rowWith(rows, text) != null);
        AppDriver.tap(rowWith(rows, text));
        AppDriver.idle();
        // The picked screen's result code and data go to the caller's onActivityResult, and
        // resuming the caller then lets its onResume refresh what it shows.
        shadowOf(from).receiveResult(request.intent, shadowOf(to).getResultCode(), shadowOf(to).getResultIntent());
        AppDriver.resume(from);
    }

    private static boolean logged(MobileConnector server, String trid) {
        // Each logged request is a map of parameters; its trid is matched without regard to case.
        return server.state().requestLog.stream().anyMatch(p -> trid.equalsIgnoreCase(p.get("trid")));
    }

    @Test
    public void serverUrlSavedInSettingsIsTheOneConnectedTo() throws Exception {
        // Port 0 starts the second server on any free port, so it never clashes with the base
        // server.
        MobileConnector other = MobileConnector.start(0);
        try {
            Activity serverScreen = openRow(openSettings(), R.string.Server);
            assertEquals(VxSettingsServerActivity.class, serverScreen.getClass());
            TextView url = serverScreen.findViewById(R.id.settings_mobile_connector_url);
            // The field shows the URL without a trailing slash, so a server URL ending in "/mx/"
            // is expected as ending in "/mx".
            assertEquals(server.url().replaceAll("/$", ""), url.getText().toString());
            // The QR icon opens the scanner for a server URL; a retry reopens it for the same; the scan fills the URL.
            url.layout(0, 0, 700, 100);
            // With the field laid out 700 px wide, a touch at x 660 lands on its right end, where
            // the QR icon sits.
            url.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 660, 5, 0));
            // Each pass asserts that a new scan request was started, so the second pass fails
            // unless the first result reopened the scanner.
            for (int resultCode : new int[] {6, 4}) {
                ShadowActivity.IntentForResult scan = shadowOf(serverScreen).getNextStartedActivityForResult();
                assertEquals(QRCodeActivity.class.getName(), scan.intent.getComponent().getClassName());
                // The -1 default makes a missing usage extra fail against MX_URL's ordinal.
                assertEquals(QRCodeActivity.QrCodeScanUsage.MX_URL.ordinal(), scan.intent.getIntExtra("QrCodeScanUsage", -1));
                shadowOf(serverScreen).receiveResult(scan.intent, resultCode, new Intent().putExtra("qrCodeValue", other.url()));
                AppDriver.idle();
            }
            // The field holds the scanned URL as given, trailing slash included.
            assertEquals(other.url(), url.getText().toString());
            ((VxSettingsServerActivity) serverScreen).getOnBackPressedDispatcher().onBackPressed();
            AppDriver.idle();
            assertTrue(serverScreen.isFinishing());
            // Both sides drop a trailing slash, so the saved URL matches whichever form was
            // stored; leaving by back is what saves it.
            assertEquals(other.url().replaceAll("/$", ""), Config.getMobileConnectorURL().replaceAll("/$", ""));

            // The app started again connects to the saved server.
            Activity connect = AppDriver.follow(AppDriver.start(AppDriver.launcherIntent()));
            assertEquals(other.url().replaceAll("/$", ""), ((TextView) connect.findViewById(R.id.mobile_connector_url)).getText().toString());
            // The logon-options request showing up on the second server proves the restarted app
            // connected there and not to the base server.
            AppDriver.connect(connect, null);
            assertTrue(logged(other, "mx_logon_options"));
        } finally {
            other.stop();
        }
    }

    @Test
    public void signOutEndsTheSessionOnTheServerAndReturnsToSignIn() throws Exception {
        VxSettingsActivity settings = openSettings();
        String sessionId = VxApplication.getUserSession().sessionId;
        assertTrue(AppDriver.visibleTexts(settings).contains("alice"));
        AppDriver.tap(settings.findViewById(R.id.signout_button));
        // Advancing the main looper by 600 ms runs work the sign-out posts with a delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // The server must record the session as ended, not merely the app forgetting it.
        AppDriver.waitFor(() -> server.state().sessions.get(sessionId) != null && server.state().sessions.get(sessionId).ended);
        assertTrue(VxApplication.getUserSession().sessionId.isEmpty());
        // follow picks up the screen Settings started after signing out.
        Activity signIn = AppDriver.follow(settings);
        assertEquals(LoginConnectActivity.class, signIn.getClass());
    }

    @Test
    public void defaultPrintOptionSavedIsTheOneAPrintSends() throws Exception {
        Activity options = openRow(openSettings(), R.string.PrintOptions);
        assertEquals(VxSettingsPrintOptionsActivity.class, options.getClass());
        // The orientation row opens a list of choices for a result, which answerByRow answers with
        // the Landscape row.
        AppDriver.tap(options.findViewById(R.id.settings_print_options_orientation_layout));
        answerByRow(options, R.id.recycler_view, options.getString(R.string.Landscape));
        assertEquals(options.getString(R.string.Landscape),
                ((TextView) options.findViewById(R.id.settings_print_options_orientation_value)).getText().toString());
        // The screen shows the translated label, while Config stores the key "landscape".
        assertEquals("landscape", Config.getPrintOptionOrientation());

        // The options a print builds for a printer without options of its own start from the saved default.
        VxPrinter printer = new VxPrinter();
        printer.properties = "3";
        VxPrintOptions printOptions = new VxPrintOptions(options);
        // The list is built for a printer with no options of its own, so orientation has to come
        // from the saved default.
        printOptions.buildOptionsList(options, "", printer);
        VxMconOpts orientation = printOptions.optionList.get(VxPrintOptions.indexForOption(printOptions.optionList, "orientation"));
        // saveValues at selectedIndex is the value the print sends for the option.
        assertEquals("landscape", orientation.saveValues.get(orientation.selectedIndex));
    }

    @Test
    public void defaultPrinterIsChosenFromThePrinterListAndSwipedAway() throws Exception {
        Activity user = openRow(openSettings(), R.string.UserOptions);
        assertEquals(VxSettingsUserActivity.class, user.getClass());
        View row = user.findViewById(R.id.settings_default_printer_layout);
        // Down and up at the same point 10 ms apart count as a tap, not a swipe, so the row opens
        // the printer list.
        row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 10, 10, 0));
        // peek leaves the request queued, so answerByRow can still take it.
        assertEquals(VxPrinterListActivity.class.getName(), shadowOf(user).peekNextStartedActivityForResult().intent.getComponent().getClassName());
        answerByRow(user, R.id.printer_list, "OFFICE_MONO");
        assertEquals("OFFICE_MONO", Config.getDefaultPrinter());
        assertTrue(AppDriver.visibleTexts(user).contains("OFFICE_MONO"));

        // A swipe past a third of the row clears it.
        View main = user.findViewById(R.id.settings_main_default_printer_layout);
        // The row is measured 720 px wide so the swipe can be judged against its width: moving
        // from 700 to 300 is 400 px, more than a third (240 px).
        main.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 700, 10, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 300, 10, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 300, 10, 0));
        // 900 ms of looper time lets the delayed work after the swipe run before the cleared value
        // is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertEquals("", Config.getDefaultPrinter());
        // An empty default printer is shown as the None label.
        assertTrue(AppDriver.visibleTexts(user).contains(user.getString(R.string.None)));
    }

    @Test
    public void scanPromptChosenInUserOptionsIsTheOneStored() throws Exception {
        VxSettingsActivity settings = openSettings();
        // Waiting until the secure-scan state holds the server host means that state has been
        // loaded before its licensed flag is set on it.
        AppDriver.waitFor(() -> "127.0.0.1".equals(VxApplication.getSecureScan().server));
        VxApplication.getSecureScan().licensed = true;   // the row shows behind the licence: a device licensed earlier
        Activity user = openRow(settings, R.string.UserOptions);
        AppDriver.tap(user.findViewById(R.id.settings_scan_prompt_layout));
        answerByRow(user, R.id.recycler_view, user.getString(R.string.SelectExisting));
        // The row shows the label, but Config stores the key "select".
        assertEquals("select", Config.getScanPrompt());
        assertTrue(AppDriver.visibleTexts(user).contains(user.getString(R.string.SelectExisting)));
    }

    @Test
    public void guestReleaseCodeOfAGuestPrintIsShownAgainInSettings() throws Exception {
        // The server is switched to guest security before sign-in, so the app goes through the
        // guest flow.
        server.state().security = "guest";
        Activity guest = GuestTest.authenticatedGuest(server);
        AppDriver.tap(guest.findViewById(R.id.login_button));
        Activity menu = AppDriver.awaitNext(guest);

        // The guest prints to the personal print queue: the app gets a release code for its MFP and shows it.
        new PrintTest().deviceOnline();
        // A file written to the unprinted directory is what the document list shows as the
        // document to print.
        Files.write(new File(Directory.unprinted(), "Ticket.txt").toPath(), "Boarding pass, gate 12\n".getBytes(StandardCharsets.UTF_8));
        DocumentListActivity documents = (DocumentListActivity) DocumentsTest.openDocuments(menu);
        AppDriver.tap(DocumentsTest.row(documents.findViewById(R.id.recycler_view), "Ticket.txt").findViewById(R.id.document_list_image_layout));
        PrintActivity print = (PrintActivity) AppDriver.awaitNext(documents);
        // shown picks whichever of the two layout variants is on screen, so the test works with
        // either one.
        AppDriver.tap(PrintTest.shown(print.binding.printSetupView.printerLayout, print.binding.printSetupViewR4.printerLayout));
        answerByRow(print, R.id.printer_list, "SECURE_PRINT");
        AppDriver.tap(PrintTest.shown(print.binding.printButton, print.binding.printCircleButton));
        // The wait ends only once the server has issued a code and the dialog shows that same
        // code.
        AppDriver.waitFor(() -> server.state().lastGuestReleaseCode != null && ShadowDialog.getLatestDialog() != null
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(server.state().lastGuestReleaseCode));
        String printed = server.state().lastGuestReleaseCode;
        // Confirming the dialog is what finishes the print screen.
        AppDriver.tap(((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE));
        assertTrue(print.isFinishing());

        // Settings' guest code row asks for the code of the printer the guest printed to.
        documents.getOnBackPressedDispatcher().onBackPressed();
        AppDriver.resume(menu);
        menuAction(menu, R.id.main_list_menu_settings);
        VxSettingsActivity settings = (VxSettingsActivity) AppDriver.awaitNext(menu);

        tapRow(settings, R.string.GuestCode);
        // A code different from the printed one, shown in a dialog, proves Settings asked the
        // server again rather than reshowing the stored code.
        AppDriver.waitFor(() -> !printed.equals(server.state().lastGuestReleaseCode) && ShadowDialog.getLatestDialog().isShowing()
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(server.state().lastGuestReleaseCode));
    }

    @Test
    public void helpShowsAndAboutResetsEncryptionWithNewKeysAndLegalOpensItsPages() throws Exception {
        VxSettingsActivity settings = openSettings();
        Activity help = openRow(settings, R.string.Help);
        assertEquals(HelpActivity.class, help.getClass());
        // Help must show its scan extensions text on screen.
        assertTrue(AppDriver.visibleTexts(help).contains(((TextView) help.findViewById(R.id.scan_extensions)).getText().toString()));

        Activity about = openRow(settings, R.string.About);
        assertEquals(AboutActivity.class, about.getClass());
        RecyclerView rows = about.findViewById(R.id.recycler_view);
        assertNotNull(rowWith(rows, BuildConfig.VERSION_NAME));
        View encryption = rowWith(rows, "File Encryption");
        assertNotNull(encryption);
        // The AndroidKeyStore here is the one TestVxApplication installs before the app starts.
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        keyStore.load(null);
        String alias = about.getPackageName() + ".symmetricAlias";
        // getKey returns null when no key exists yet; Arrays.equals then compares null with the
        // new bytes and is false, so a first-time key also passes.
        java.security.Key old = keyStore.getKey(alias, null);
        byte[] before = old == null ? null : old.getEncoded();
        // A long press on the encryption row's icon asks for confirmation, and the positive button
        // confirms the reset.
        AppDriver.longPress(encryption.findViewById(R.id.icon));
        AppDriver.idle();
        AppDriver.tap(((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE));
        AppDriver.idle();
        byte[] after = keyStore.getKey(alias, null).getEncoded();
        assertFalse(java.util.Arrays.equals(before, after));

        menuAction(about, R.id.about_menu_legal);
        Activity legal = AppDriver.follow(about);
        assertEquals(HpLegalActivity.class, legal.getClass());
        AppDriver.tap(rowWith(legal.findViewById(R.id.recycler_view), legal.getString(R.string.PrivacyPolicy)).findViewById(R.id.layout));
        // The view intent is recorded on the application or on the activity, depending on which
        // context started it, so both are checked.
        Intent view = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (view == null) {
            view = shadowOf(legal).getNextStartedActivity();
        }
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertTrue(view.getDataString().startsWith("https://"));
    }

    @Test
    public void managedConfigurationIsReadAtStartAndAppliedWhenItChanges() throws Exception {
        RestrictionsManager restrictions = (RestrictionsManager) AppDriver.context().getSystemService(Context.RESTRICTIONS_SERVICE);
        Bundle managed = new Bundle();
        managed.putString(VxAppRestrictions.MOBILE_CONNECTOR_URL, server.url());
        managed.putString(VxAppRestrictions.PASSWORD, "alice123");
        // The managed values are set before the app starts, so the connect screen reads them at
        // start.
        shadowOf(restrictions).setApplicationRestrictions(managed);

        // At start the connect screen reads the managed URL, and it can't be edited.
        Activity connect = AppDriver.follow(AppDriver.start(AppDriver.launcherIntent()));
        assertEquals(server.url().replaceAll("/$", ""), Config.getMobileConnectorURL());
        // A disabled field means the managed URL can't be overridden by the user.
        assertFalse(connect.findViewById(R.id.mobile_connector_url).isEnabled());

        // A change heard while the app runs (here in Settings) is applied to the settings.
        openSettings();
        managed.putString(VxAppRestrictions.PRINTOPTIONS_ORIENTATION, "landscape");
        managed.putString(VxAppRestrictions.USEROPTIONS_SAVEDOCAFTERPRINT, "yes");
        managed.putInt(VxAppRestrictions.USEROPTIONS_NEARBYRANGE, 120);
        managed.putString(VxAppRestrictions.PASSWORD, "Alice123");   // passwords are case sensitive
        shadowOf(restrictions).setApplicationRestrictions(managed);
        // The broadcast is what tells the running app that the managed values changed; idling
        // delivers it.
        AppDriver.context().sendBroadcast(new Intent(Intent.ACTION_APPLICATION_RESTRICTIONS_CHANGED));
        AppDriver.idle();
        assertEquals("landscape", Config.getPrintOptionOrientation());
        assertTrue(Config.getSaveDocAfterPrint());
        // 120 is set and 70 is read back, so the managed range is not stored as given.
        assertEquals(70, Config.getNearbyPrinterDistance());
        assertEquals("Alice123", Config.getPassword());
    }
}
