package com.prilavio.vpsxprint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.camera.view.PreviewView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.barcode.BarcodeScanner;
import com.google.mlkit.vision.barcode.BarcodeScannerOptions;
import com.google.mlkit.vision.barcode.BarcodeScanning;
import com.google.mlkit.vision.camera.CameraXSource;

import com.prilavio.vpsxprint.appconfig.Config;
import com.prilavio.vpsxprint.objects.VxPrinter;
import com.prilavio.vpsxprint.screens.NodeJobListActivity;
import com.prilavio.vpsxprint.screens.PrintActivity;
import com.prilavio.vpsxprint.screens.VxFloorPlanActivity;
import com.prilavio.vpsxprint.screens.VxLocationListActivity;
import com.prilavio.vpsxprint.session.login.LoginCredentialsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.Collections;


/** Jobs 13 (locations and floor plans), 14 (nearby printers) and 15 (QR codes). */
@RunWith(RobolectricTestRunner.class)
public class PlacesTest extends StandInServer {
    /**
     * Printer icons on the plan are found by this id plus an index. Index 1 is the icon these
     * tests tap as the pull printer.
     */
    private static final int PRINTER_ICON_BASE_TAG = 98765;

    @Test
    public void floorPlanTileOpensLocationListThenThePlanWithItsPrintersAndReleasesFromOne() throws Exception {
        Activity menu = AppDriver.signIn(server.url(), "alice", "alice123");
        tapTile(menu, R.string.FloorPlan);
        Activity floorPlan = AppDriver.awaitNext(menu);
        assertEquals(VxFloorPlanActivity.class, floorPlan.getClass());

        // no location yet: the location list opens; drill into HQ and pick Floor 1
        Activity list = AppDriver.awaitNext(floorPlan);
        assertEquals(VxLocationListActivity.class, list.getClass());
        tapRow(list, "HQ");
        tapRow(list, "Floor 1");
        // The list finishes with result code 1, and the test hands that result and its intent to
        // the floor-plan screen itself.
        assertEquals(1, shadowOf(list).getResultCode());
        shadowOf(floorPlan).receiveResult(list.getIntent(), 1, shadowOf(list).getResultIntent());

        // the plan of HQ/Floor 1 with its two mapped printers
        ViewGroup plan = floorPlan.findViewById(R.id.floor_plan_layout);
        // Waits for the second icon. The plan then holds two printer icons plus one further child,
        // and after the secure filter one icon is left beside that child.
        AppDriver.waitFor(() -> plan.findViewById(PRINTER_ICON_BASE_TAG + 1) != null);
        assertEquals("HQ/Floor 1", Config.getLastUsedFloorPlanLocation());
        assertEquals(2 + 1, plan.getChildCount());
        // the secure filter leaves the pull printer alone on the plan
        View secure = floorPlan.findViewById(R.id.is_secure_button);
        // A down and then an up event are sent, as a finger would, rather than a click.
        touch(secure);
        touchUp(secure);
        assertEquals(1 + 1, plan.getChildCount());

        // tap the pull printer: its info, then release from it
        View pullIcon = plan.findViewById(PRINTER_ICON_BASE_TAG + 1);
        touch(pullIcon);
        touchUp(pullIcon);
        assertTrue(AppDriver.visibleTexts(floorPlan).contains("PULL_MFP1"));
        // single_button gets only a down event here. The screen then finishes with result 5 and
        // the chosen printer under the mxPrinter extra.
        touch(floorPlan.findViewById(R.id.single_button));
        assertTrue(floorPlan.isFinishing());
        assertEquals(5, shadowOf(floorPlan).getResultCode());
        VxPrinter chosen = shadowOf(floorPlan).getResultIntent().getParcelableExtra("mxPrinter");
        assertEquals("PULL_MFP1", chosen.name);

        // Clearing earlier started activities lets awaitIntent see only what the menu starts in
        // reply to this result.
        shadowOf(menu).clearNextStartedActivities();
        shadowOf(menu).receiveResult(floorPlan.getIntent(), 5, shadowOf(floorPlan).getResultIntent());
        Intent next = awaitIntent(menu);
        // Either kind of job list screen is accepted. The assertion message is the class name
        // found.
        assertTrue(next.getComponent().getClassName(), next.getComponent().getClassName().contains("JobList")
                || next.getComponent().getClassName().contains("PpqList"));
    }

    @Test
    public void locationWhoseNameHasAnAmpersandListsItsOwnSubLocations() throws Exception {
        // The location is added before sign-in, so the list shows it and its ampersand name must
        // still open its own sub-location.
        server.state().addLocation("R&D/Lab");
        Activity menu = AppDriver.signIn(server.url(), "alice", "alice123");
        tapTile(menu, R.string.FloorPlan);
        // Two awaits: first the floor-plan screen, then the location list it opens because no
        // location is stored yet.
        Activity list = AppDriver.awaitNext(AppDriver.awaitNext(menu));
        tapRow(list, "R&D");
        tapRow(list, "Lab");
        assertEquals(1, shadowOf(list).getResultCode());
    }

    @Test
    public void locationWithoutPlanGivesTheNoImageMessage() throws Exception {
        Activity menu = AppDriver.signIn(server.url(), "alice", "alice123");
        // Storing a location before tapping the tile skips the location list. This one has no
        // plan, so the no-image message shows with its path.
        Config.setLastUsedFloorPlanLocation("Branch/Ground");
        tapTile(menu, R.string.FloorPlan);
        Activity floorPlan = AppDriver.awaitNext(menu);
        String message = floorPlan.getString(R.string.NoImageAvailable);
        AppDriver.waitFor(() -> AppDriver.visibleTexts(floorPlan).contains(message));
        assertTrue(AppDriver.visibleTexts(floorPlan).contains("Branch/Ground"));
    }


    @Test
    public void beaconAdvertisementOnThePlanOffersItsPrinterForSelection() throws Exception {
        BluetoothAdapter adapter = bluetoothOn();
        Activity menu = AppDriver.signIn(server.url(), "alice", "alice123");
        // The stored location opens its plan directly, and the wait below needs that plan's second
        // printer icon.
        Config.setLastUsedFloorPlanLocation("HQ/Floor 1");
        tapTile(menu, R.string.FloorPlan);
        Activity floorPlan = AppDriver.awaitNext(menu);
        ViewGroup plan = floorPlan.findViewById(R.id.floor_plan_layout);
        AppDriver.waitFor(() -> plan.findViewById(PRINTER_ICON_BASE_TAG + 1) != null);

        // the scan starts; the device sees PULL_MFP1's beacon (major 100, minor 2), measured power -59 dBm, received at -67 dBm (about 2.5 m: within the 3 m proximity)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // The first registered callback is taken as the app's scan.
        ScanCallback callback = shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().iterator().next();
        callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES,
                advertisement(adapter, "E2C56DB5DFFB48D2B060D0F5A71096E0", 100, 2, -59, -67));
        // Idling 5000 ms runs whatever the screen posted after the result, within that span of
        // looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));

        assertTrue(AppDriver.visibleTexts(floorPlan).contains("PULL_MFP1"));
        touch(floorPlan.findViewById(R.id.single_button));
        VxPrinter chosen = shadowOf(floorPlan).getResultIntent().getParcelableExtra("mxPrinter");
        assertEquals("PULL_MFP1", chosen.name);
    }

    /** The device has Bluetooth LE and location, switched on, and the app their permissions. */
    static BluetoothAdapter bluetoothOn() {
        // Permissions, both system features and the enabled state are set on the one application,
        // and the adapter is returned so tests can reach its LE scanner shadow.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(VxApplication.BLUETOOTH_PERMISSIONS);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_LOCATION, true);
        BluetoothAdapter adapter = app.getSystemService(BluetoothManager.class).getAdapter();
        shadowOf(adapter).setEnabled(true);
        return adapter;
    }

    /** An iBeacon advertisement as a device receives it: flags, then Apple's iBeacon frame. */
    static ScanResult advertisement(BluetoothAdapter adapter, String uuid, int major, int minor, int power, int rssi)
            throws Exception {
        // 30 bytes: the 9-byte head at 0..8, the 16-byte UUID at 9..24, major at 25..26 and minor
        // at 27..28 high byte first, and the measured power at 29.
        byte[] bytes = new byte[30];
        byte[] head = {0x02, 0x01, 0x06, 0x1A, (byte) 0xFF, 0x4C, 0x00, 0x02, 0x15};
        System.arraycopy(head, 0, bytes, 0, head.length);
        // Each pair of hex digits becomes one byte, so the UUID string must be exactly 32 hex
        // digits with no dashes.
        for (int i = 0; i < 16; i++) {
            bytes[9 + i] = (byte) Integer.parseInt(uuid.substring(i * 2, i * 2 + 2), 16);
        }
        // Example: major 100 gives bytes 0 and 100, and minor 2 gives 0 and 2.
        bytes[25] = (byte) (major >> 8);
        bytes[26] = (byte) major;
        bytes[27] = (byte) (minor >> 8);
        bytes[28] = (byte) minor;
        // The cast keeps the low 8 bits, so a power of -59 is stored as the signed byte -59.
        bytes[29] = (byte) power;
        // The record is built by parsing the bytes through reflection on parseFromBytes, giving
        // the same ScanRecord type a scan delivers.
        ScanRecord record = (ScanRecord) ScanRecord.class.getMethod("parseFromBytes", byte[].class).invoke(null, bytes);
        // The rssi goes into the result alongside a fixed device address and a timestamp of 0.
        return new ScanResult(adapter.getRemoteDevice("00:11:22:33:44:55"), record, rssi, 0);
    }


    @Test
    @org.robolectric.annotation.Config(shadows = {ShadowPreviewView.class, ShadowBarcodeScanning.class})
    public void qrCodeOnTheConnectScreenSetsTheServerUrl() throws Exception {
        // The camera feature and permission must be in place before the connect screen starts.
        cameraReady();
        Activity connect = AppDriver.follow(AppDriver.start(AppDriver.launcherIntent()));
        AppDriver.acceptPrivacyNotice(connect);
        // the camera sees a QR code holding the server's URL
        scan(connect, tapQrIcon(connect), server.url());

        // No URL is typed: null leaves the scanned one in the field.
        Activity credentials = AppDriver.connect(connect, null);
        assertEquals(LoginCredentialsActivity.class, credentials.getClass());
        // The regex strips one trailing slash, so the saved URL is the server's URL without it.
        assertEquals(server.url().replaceAll("/$", ""), Config.getMobileConnectorURL());
    }

    @Test
    public void qrCodeScreenWithoutCameraOrPermissionDoesNotScan() throws Exception {
        Activity connect = AppDriver.follow(AppDriver.start(AppDriver.launcherIntent()));
        // Without the camera feature, the QR screen shows a notice and finishes only after its OK
        // button.
        Activity noCamera = tapQrIcon(connect);
        assertFalse(noCamera.isFinishing());   // its notice stays until OK
        AppDriver.tap(((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE));
        assertTrue(noCamera.isFinishing());

        // With the feature but no granted permission, the screen asks for it with request code 2,
        // stays open, and the camera never starts.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        Activity qr = tapQrIcon(connect);
        assertEquals(2, shadowOf(qr).getLastRequestedPermission().requestCode);
        assertFalse(qr.isFinishing());
        assertFalse(CameraXSource.isRunning());
    }

    @Test
    @org.robolectric.annotation.Config(shadows = {ShadowPreviewView.class, ShadowBarcodeScanning.class})
    public void qrCodeOnThePrintScreenSelectsItsPrinterAndAnUnknownOneIsNotFound() throws Exception {
        cameraReady();
        server.state().setSysInfo("QRCodePrinterSelection", "Y");
        PrintActivity print = PrintTest.openPrintScreen(server, "Scanned.txt");

        // A known printer name shows on the print screen. An unknown one then gives the not-found
        // message, and the earlier printer is no longer shown.
        scanPrinter(print, "OFFICE_MONO");
        AppDriver.waitFor(() -> AppDriver.visibleTexts(print).contains("OFFICE_MONO"));

        scanPrinter(print, "NO_SUCH_PRINTER");
        AppDriver.waitFor(() -> AppDriver.visibleTexts(print).contains(print.getString(R.string.PrinterNotFound)));
        assertFalse(AppDriver.visibleTexts(print).contains("OFFICE_MONO"));
    }

    @Test
    @org.robolectric.annotation.Config(shadows = {ShadowPreviewView.class, ShadowBarcodeScanning.class})
    public void qrCodeOfAPullPrinterOpensItsJobsForRelease() throws Exception {
        cameraReady();
        server.state().setSysInfo("QRCodePrinterSelection", "Y");
        server.state().setSysInfo("ProcessAllNodes", "Y");
        Activity menu = AppDriver.signIn(server.url(), "alice", "alice123");
        ReleaseTest.tapPrintRelease(menu);
        // The screen the release tile opens is the QR screen. The scanned pull printer leads to a
        // job list titled SECURE_PRINT.
        scan(menu, AppDriver.awaitNext(menu), "PULL_MFP1");
        Activity jobs = AppDriver.awaitNext(menu);
        assertEquals(NodeJobListActivity.class, jobs.getClass());
        assertEquals("SECURE_PRINT", jobs.getTitle().toString());
    }

    @Test
    public void nearbyPrinterFoundOnThePrintScreenIsChosenFromItsList() throws Exception {
        PrintActivity print = printScreenWithNearbyList("Nearby.txt");
        ListView nearby = print.findViewById(R.id.list_view);
        // The first row of the nearby list is tapped, and its printer must then show on the print
        // screen.
        AppDriver.tap(nearby.getChildAt(0));
        assertTrue(AppDriver.visibleTexts(print).contains("LOBBY_COLOR"));
    }

    @Test
    public void nearbyPrintersPinOpensItsPlanWhereSelectChoosesItForPrinting() throws Exception {
        PrintActivity print = printScreenWithNearbyList("Pinned.txt");
        ListView nearby = print.findViewById(R.id.list_view);
        // Laying out first gives the rows their bounds before the pin layout inside the first row
        // is tapped.
        layout(print);
        AppDriver.tap(nearby.getChildAt(0).findViewById(R.id.location_button_layout));

        // the plan of LOBBY_COLOR's floor offers it for selection (a mobile print printer)
        Activity floorPlan = AppDriver.awaitNext(print);
        assertEquals(VxFloorPlanActivity.class, floorPlan.getClass());
        AppDriver.waitFor(() -> AppDriver.visibleTexts(floorPlan).contains("LOBBY_COLOR"));
        touch(floorPlan.findViewById(R.id.single_button));
        // The plan finishes with result 1. The test hands it back and resumes the print screen so
        // the screen shows the choice.
        assertEquals(1, shadowOf(floorPlan).getResultCode());
        shadowOf(print).receiveResult(floorPlan.getIntent(), 1, shadowOf(floorPlan).getResultIntent());
        AppDriver.resume(print);
        // Whichever of the two print setup layouts is shown holds the selected printer's name.
        TextView chosen = print.binding.printSetupView.selectedPrinter.isShown()
                ? print.binding.printSetupView.selectedPrinter : print.binding.printSetupViewR4.selectedPrinter;
        assertEquals("LOBBY_COLOR", chosen.getText().toString());
    }

    /**
     * The print screen of a new document, scanning nearby: the scan starts with the server's beacon UUIDs, the device
     * sees LOBBY_COLOR's beacon (major 100, minor 1) about 2.5 m away, and its bar is tapped to list it.
     */
    private PrintActivity printScreenWithNearbyList(String document) throws Exception {
        BluetoothAdapter adapter = bluetoothOn();
        // Both settings are stored before the print screen opens, so the scan starts with the
        // screen.
        Config.setShowNearbyPrinters(true);
        Config.setAutoScanNearbyPrinters(true);
        PrintActivity print = PrintTest.openPrintScreen(server, document);
        // Each poll idles the main looper for 100 ms, so delayed work can start the scan, until a
        // callback is registered.
        AppDriver.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return !shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().isEmpty();
        });
        shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().iterator().next().onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES,
                advertisement(adapter, "E2C56DB5DFFB48D2B060D0F5A71096E0", 100, 1, -59, -67));
        TextView text = print.findViewById(R.id.scan_text);
        // The scan text first starts with the count of printers found. After 5 s of looper time it
        // must read Select followed by the printer's name.
        AppDriver.waitFor(() -> text.getText().toString().startsWith("1 "));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        assertEquals(print.getString(R.string.Select) + " LOBBY_COLOR", text.getText().toString());

        AppDriver.tap(print.findViewById(R.id.scan_view));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));   // the list opens
        ListView nearby = print.findViewById(R.id.list_view);
        assertEquals(1, nearby.getCount());
        return print;
    }

    /** Taps the print screen's printer row: the QR screen opens, the camera sees the code, its value goes back. */
    private static void scanPrinter(PrintActivity print, String value) throws Exception {
        // Taps the printer row in whichever print setup layout is in use.
        AppDriver.tap(PrintTest.shown(print.binding.printSetupView.printerLayout, print.binding.printSetupViewR4.printerLayout));
        scan(print, AppDriver.awaitNext(print), value);
    }

    /** The device has a camera and the app its permission. */
    private static void cameraReady() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA);
        // on a device the manifest's MlKitInitProvider does this at start; Robolectric starts no providers
        com.google.mlkit.common.sdkinternal.MlKitContext.initializeIfNeeded(app);
    }

    /** The QR screen that `from` opened sees the code; its value goes back to `from`. */
    private static void scan(Activity from, Activity qr, String value) {
        // The camera must already be running. frame sets what the shadow scanner reads and show
        // what the camera shows.
        assertTrue(CameraXSource.isRunning());
        ShadowBarcodeScanning.frame = value;
        CameraXSource.show(value);
        // 1.5 s of looper time lets the QR screen read the frame and finish with result 4, which
        // is handed back to from before it resumes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(4, shadowOf(qr).getResultCode());
        shadowOf(from).receiveResult(qr.getIntent(), 4, shadowOf(qr).getResultIntent());
        AppDriver.resume(from);
    }

    /** Taps the QR icon at the right of the connect screen's URL field; returns the QR screen. */
    static Activity tapQrIcon(Activity connect) throws Exception {
        // Without layout the field's width would be 0. The down event lands 36 px left of its
        // right edge, on the icon, and 1 px from the top.
        layout(connect);
        View url = connect.findViewById(R.id.mobile_connector_url);
        long now = SystemClock.uptimeMillis();
        url.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, url.getWidth() - 36, 1, 0));
        AppDriver.idle();
        return AppDriver.awaitNext(connect);
    }

    /** The camera preview's current frame (a device draws it; Robolectric has none). */
    @Implements(PreviewView.class)
    public static class ShadowPreviewView extends org.robolectric.shadows.ShadowViewGroup {
        @Implementation
        protected Bitmap getBitmap() {
            // A blank 400×400 bitmap is enough, since the proxy scanner never reads the frame's
            // pixels.
            return Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        }
    }

    /** ML Kit's barcode scanner runs natively: here it reads the QR code in the frame the camera shows. */
    @Implements(BarcodeScanning.class)
    public static class ShadowBarcodeScanning {
        /**
         * Shared static state: set before each scan and read each time process is called.
         */
        static String frame;

        @Implementation
        protected static BarcodeScanner getClient(BarcodeScannerOptions options) {
            // Every call on the scanner reaches this handler. process returns a completed task
            // with one barcode made from frame, methods with an int result return 0, and all
            // others return null.
            return (BarcodeScanner) Proxy.newProxyInstance(BarcodeScanner.class.getClassLoader(),
                    new Class<?>[] {BarcodeScanner.class}, (proxy, method, args) -> {
                        if (method.getName().equals("process")) {
                            return Tasks.forResult(Collections.singletonList(CameraXSource.qrCode(frame)));
                        }
                        return method.getReturnType() == int.class ? 0 : null;
                    });
        }
    }

    // ---- helpers ---------------------------------------------------------------------------------

    static void layout(Activity activity) {
        // The whole window is measured exactly to 720×1280 and laid out at the origin, so views
        // get real sizes for touch coordinates and for the recycler's children.
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        AppDriver.idle();
    }

    static void tapTile(Activity menu, int name) throws Exception {
        // Waits for the adapter to have items and lays out so the recycler creates child views,
        // then taps the first tile whose text matches. Only tiles created within the laid-out
        // height can be found.
        RecyclerView tiles = menu.findViewById(R.id.RecyclerView);
        AppDriver.waitFor(() -> tiles.getAdapter() != null && tiles.getAdapter().getItemCount() > 0);
        layout(menu);
        for (int i = 0; i < tiles.getChildCount(); i++) {
            TextView text = tiles.getChildAt(i).findViewById(R.id.main_list_text);
            if (text != null && text.getText().toString().equals(menu.getString(name))) {
                AppDriver.tap(tiles.getChildAt(i));
                return;
            }
        }
        throw new AssertionError("no tile " + menu.getString(name));
    }

    /** Waits for the location list row with the name, then taps it. */
    static void tapRow(Activity list, String name) throws Exception {
        // A one-slot array lets the lambda hand out the row it found.
        View[] row = new View[1];
        AppDriver.waitFor(() -> {
            // Layout runs on each poll so rows loaded since the last poll become children.
            layout(list);
            row[0] = findText(list.findViewById(R.id.location_list_view), name);
            return row[0] != null;
        });
        // The parent of the matching text view is tapped, taken as the row itself.
        AppDriver.tap((View) row[0].getParent());
    }

    /**
     * Depth-first in child order, exact text match, no visibility check. The first match wins, or
     * null when none is found.
     */
    static View findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static void touch(View view) {
        // Only a down event at (1,1) in the view's coordinates, followed by idling. touchUp sends
        // the matching up event.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        AppDriver.idle();
    }

    static void touchUp(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        AppDriver.idle();
    }

    /**
     * Waits until the shadow reports a started activity and returns its intent.
     * getNextStartedActivity removes what it returns, so each call sees the next one.
     */
    static Intent awaitIntent(Activity from) throws Exception {
        Intent[] next = new Intent[1];
        AppDriver.waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }
}
