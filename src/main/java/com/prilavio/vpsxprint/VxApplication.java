/*
 * Holds the process-wide state of the app and starts its background list retrieval. onCreate sets
 * up configuration, the user session and a secure-scan object for certain build flavors, then
 * registers a receiver for system-information updates and a default-network callback. Each update
 * broadcast restarts a paged printer-list request; its callback adds printers to a shared static
 * list and, on the first response, requests the beacon UUID list once. Static getters expose the
 * session, the lists and the context to other code. getCurrentConnectionStatus combines the
 * network flag, the session and the certificate state into a status string, and may show a
 * certificate dialog on the current activity.
 */
package com.prilavio.vpsxprint;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.prilavio.vpsxprint.appconfig.Config;
import com.prilavio.vpsxprint.appconfig.VxAppRestrictions;
import com.prilavio.vpsxprint.file.CryptoManager;
import com.prilavio.vpsxprint.file.Directory;
import com.prilavio.vpsxprint.objects.VxBeacon;
import com.prilavio.vpsxprint.objects.VxPrinter;
import com.prilavio.vpsxprint.requests.MobileDeviceUserInfo;
import com.prilavio.vpsxprint.requests.MxPrinterList;
import com.prilavio.vpsxprint.requests.VxRequest;
import com.prilavio.vpsxprint.requests.VxTrid;
import com.prilavio.vpsxprint.screens.views.VxInterface;
import com.prilavio.vpsxprint.securescan.VxSecureScan;
import com.prilavio.vpsxprint.session.UrlRouting;
import com.prilavio.vpsxprint.session.UserSession;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Observes the process lifecycle. Its static fields are shared by all callers, so getContext and
 * the other static accessors return usable values only after onCreate has run.
 */
public class VxApplication extends Application implements LifecycleEventObserver {
    private static UserSession userSession;
    private static VxSecureScan secureScan;
    private static MobileDeviceUserInfo mobileDeviceUserInfo;
    public static ArrayList<VxPrinter> vpsxConnections;
    public static ArrayList<String> iBeaconUUIDList;
    public static boolean accessTokenValid;
    public static UrlRouting BBUrlRouting;
    /**
     * Written only through setConnectionError and read through getConnectionError; onCreate resets
     * it to false.
     */
    private static boolean connectionError;
    public static boolean vpsxConnectionsProcessed;
    public static boolean iBeaconUUIDListProcessed;
    /**
     * Set by screens through setCurrentActivity. The dialogs in getCurrentConnectionStatus and
     * useridPasswordAlert are built on whatever activity it holds when they are shown.
     */
    private Activity currentActivity;
    public static String[] BLUETOOTH_PERMISSIONS;

    /**
     * Name and vpsid of the last printer on the previous page. They are sent as the starting point
     * of the next page request and compared with each new page to detect the end of the list.
     */
    private String lastPrinterName;
    private String lastVpsId;

    public static Application application;
    /**
     * Updated only by the default-network callback. It starts false, so the status reads offline
     * until the system reports an available network.
     */
    private static boolean isNetworkConnected;

    @Override
    public void onCreate() {
        super.onCreate();
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);

        VxInitialize.initializeApplication();

        BLUETOOTH_PERMISSIONS = new String[]{
                Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.ACCESS_FINE_LOCATION};
        // getContext works only from here on. The receiver registration below passes getContext(),
        // so it must come after this assignment.
        application = this;
        // Directories are created for every flavor except the one named in this test.
        if (!BuildConfig.FLAVOR.equals("blackberry"))
            Directory.ensureDirectoriesExist();
        mobileDeviceUserInfo = new MobileDeviceUserInfo();
        connectionError = false;

        // Configuration, the session and the encryption type are set up only for the four flavors
        // listed. For other flavors userSession stays null, which getCurrentConnectionStatus
        // reports as offline.
        if (BuildConfig.FLAVOR.equals("appstore") || BuildConfig.FLAVOR.equals("hpadvance") ||
                BuildConfig.FLAVOR.equals("hpadvanceintune") || BuildConfig.FLAVOR.equals("intune")) {
            Config.getInstance().init(this);
            Config.checkValidateCertificate();

            mobileDeviceUserInfo.deviceId = MobileDeviceUserInfo.deviceId();
            // The session must be stored before getUserSession is used on the following lines.
            setUserSession(new UserSession());
            getUserSession().initScanExtensions();
            // When no type is configured (null), the session's existing file encryption type is
            // kept.
            String fileEncryptType = Config.getFileEncryptType();
            if (fileEncryptType != null) {
                getUserSession().mxSysInfo.setFileEncryptionType(
                        CryptoManager.EncryptionType.fromType(fileEncryptType));
            }
            VxAppRestrictions.processChanges(this);   // the managed configuration, before a screen reads Config
        }

        setSecureScan(new VxSecureScan());
        // Both flags start false, so the first system-information update triggers a retrieval of
        // each list.
        vpsxConnectionsProcessed = false;
        iBeaconUUIDListProcessed = false;
        // The receiver is registered as not exported, so other apps cannot deliver this action to
        // it. Each delivery restarts printer retrieval from the first page.
        ContextCompat.registerReceiver(
                getContext(),
                mxSysInfoReceiver,
                new IntentFilter("com.hp.mobileconnector.NOTIFY_MXSYSINFO_UPDATED"),
                ContextCompat.RECEIVER_NOT_EXPORTED
        );
        vpsxConnections = new ArrayList<>();
        iBeaconUUIDList = new ArrayList<>();
        registerNetworkCallback();
    }

    /**
     * Only prints each process lifecycle event to standard output; no state changes.
     */
    @Override
    public void onStateChanged(@NonNull LifecycleOwner lifecycleOwner, @NonNull Lifecycle.Event event) {
        switch (event) {
            case ON_CREATE:
                System.out.print("Application - ON_CREATE\n");
                break;
            case ON_START:
                System.out.print("Application - ON_START\n");
                break;
            case ON_RESUME:
                System.out.print("Application - ON_RESUME\n");
                break;
            case ON_PAUSE:
                System.out.print("Application - ON_PAUSE\n");
                break;
            case ON_STOP:
                System.out.print("Application - ON_STOP\n");
                break;
            case ON_DESTROY:
                System.out.print("Application - ON_DESTROY\n");
                break;
            case ON_ANY:
                System.out.print("Application - ON_ANY\n");
                break;
        }
    }


    public Activity getCurrentActivity() {
        return this.currentActivity;
    }

    public void setCurrentActivity(Activity mCurrentActivity) {
        this.currentActivity = mCurrentActivity;
    }

    /*
    The VPSX Connections list is retrieved with an MxPrinterList request for VPSX
    devices. The request is paginated: the next page is retrieved by reissuing the
    request with the name and vpsid of the last item from the previous page.
 */

    private void retrieveVpsxConnections() {
        VxTrace.issue(VxTrace.Type.ENTRY);

        // Only retrieve VPSX Connections once.
        if (vpsxConnectionsProcessed)
            return;

        // Skip when the service does not support a printer list request.
        if (VxTrid.getTrid(VxTrid.Type.PRINTER_LIST_6).bestVersion < 1 &&
                VxTrid.getTrid(VxTrid.Type.MX_PRINTER_LIST).bestVersion == -1) {
            return;
        }

        // The request starts after the stored last name and vpsid. The receiver clears both before
        // the first page.
        VxRequest request = new VxRequest(new MxPrinterList());
        ((MxPrinterList) request.requestObject).printerType = VxPrinter.Type.VPSX_TO_VPSX; // Indicate request for VPSX printers
        ((MxPrinterList) request.requestObject).printer.name = lastPrinterName;
        ((MxPrinterList) request.requestObject).printer.vpsid = lastVpsId;
        ((MxPrinterList) request.requestObject).listType = VxPrinter.ListType.BASIC;
        // Runs when a page arrives. It marks the list processed, requests the beacon list, and
        // then merges the page.
        request.requestResponseCallback = (request1, response) ->
        {
            // The flag is set first, so any early return below, such as an unexpected element
            // type, ends the paging without another request.
            vpsxConnectionsProcessed = true;
            // After retrieving the VPSX Connections the iBeacon UUID list is retrieved.
            retrieveIBeaconUUIDList();
            if (response.list != null) {
                // Only the first element's type is checked. An empty list passes the check and
                // adds nothing.
                if (!response.list.isEmpty() && !(response.list.get(0) instanceof VxPrinter)) {
                    Message.issue("Invalid request response object type");
                    return;
                }
                ArrayList printers = response.list;
                for (VxPrinter printer : (ArrayList<VxPrinter>) printers) {
                    // contains relies on VxPrinter equality, so a printer repeated across pages is
                    // stored once.
                    if (!vpsxConnections.contains(printer))
                        vpsxConnections.add(printer);
                }
                // When the last entry differs from the previous page's last entry, reissue
                // the request starting after it to retrieve the next page.
                if (printers.size() > 0) {
                    VxPrinter lastPrinter = (VxPrinter) printers.get(printers.size() - 1);
                    // Example: the receiver cleared both values, and the page ends with name "P9"
                    // and vpsid "V1". They differ, so they are stored, the flag is cleared and the
                    // request is reissued from P9/V1. If that page also ends with P9/V1 (ignoring
                    // case), no further request is made.
                    if (!lastPrinterName.equalsIgnoreCase(lastPrinter.name) || !lastVpsId.equalsIgnoreCase(lastPrinter.vpsid)) {
                        lastVpsId = lastPrinter.vpsid;
                        lastPrinterName = lastPrinter.name;
                        vpsxConnectionsProcessed = false;
                        retrieveVpsxConnections();    // Handle pagination
                    }
                }
            }

        };
        if (!request.issue()) {
            Message.issue("VPSX Connections -- REQUEST FAILED");
        }

        VxTrace.issue(VxTrace.Type.EXIT);
    }

    // Retrieves the iBeacon UUID list once and replaces the stored list with it.
    private void retrieveIBeaconUUIDList() {
        // The flag is set before the request is sent. Later calls return at once, even if this
        // request fails.
        VxTrace.issue(VxTrace.Type.ENTRY);

        // Only retrieve the iBeacon UUID list once.
        if (iBeaconUUIDListProcessed)
            return;

        // Designate this iBeacon UUID list request as already handled.
        iBeaconUUIDListProcessed = true;

        VxBeacon.retrieveIBeaconUUIDList(this,(request, response) -> {
            // A response with fault type "7" leaves the stored list unchanged.
            if (response.vxFaultItem.faultType.equalsIgnoreCase("7"))
                return;
            if (response.list != null) {
                if (!response.list.isEmpty() && !(response.list.get(0) instanceof String)) {
                    Message.issue("Invalid request response object type");
                    return;
                }
                ArrayList uuidList = response.list;
                // The list is cleared and refilled in place rather than replaced, so code holding
                // the reference from getIBeaconUUIDList sees the new contents.
                iBeaconUUIDList.clear();
                iBeaconUUIDList.addAll(uuidList);
            }
        });

        VxTrace.issue(VxTrace.Type.EXIT);
    }

    /**
     * Reads the field assigned in onCreate. Calling it before then throws a NullPointerException.
     */
    public static Context getContext() {
        return application.getApplicationContext();
    }

    public static UserSession getUserSession() {
        return userSession;
    }

    public static void setUserSession(UserSession session) {
        userSession = session;
    }

    public static VxSecureScan getSecureScan() {
        return secureScan;
    }

    public static void setSecureScan(VxSecureScan scan) {
        secureScan = scan;
    }

    public static MobileDeviceUserInfo getMobileDeviceUserInfo() {        return mobileDeviceUserInfo;    }

    public static ArrayList<VxPrinter> getVpsxConnections() {
        return vpsxConnections;
    }

    public static ArrayList<String> getIBeaconUUIDList() {
        return iBeaconUUIDList;
    }
    /**
     * Replaces the reference. Later beacon retrievals fill the new list, because they go through
     * this field.
     */
    public static void setIBeaconUUIDList(ArrayList<String> list) {
        iBeaconUUIDList = list;
    }

    // Restarts the VPSX Connections paging when the system information has been updated.
    BroadcastReceiver mxSysInfoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Resets paging to the first page. retrieveVpsxConnections still returns at once while
            // vpsxConnectionsProcessed is true, and it stays true after the final page. So
            // broadcasts that arrive after paging has finished send no new request.
            lastVpsId = "";
            lastPrinterName = "";
            retrieveVpsxConnections();
        }
    };

    /**
     * Tracks the system default network. Both callbacks update the flag and send a refresh
     * broadcast limited to this package, so the message view can read the status again. Any
     * exception during registration is ignored, which leaves the flag false.
     */
    public void registerNetworkCallback() {
        isNetworkConnected = false;
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            if (null != connectivityManager) {
                connectivityManager.registerDefaultNetworkCallback(new ConnectivityManager.NetworkCallback() {

                    @Override
                    public void onAvailable(@NonNull Network network) {
                        isNetworkConnected = true;
                        getContext().sendBroadcast(new Intent(
                                "com.hp.mobileconnector.NOTIFY_REFRESH_MESSAGE_VIEW").setPackage(
                                getContext().getPackageName()));
                    }

                    @Override
                    public void onLost(@NonNull Network network) {
                        isNetworkConnected = false;
                        getContext().sendBroadcast(new Intent(
                                "com.hp.mobileconnector.NOTIFY_REFRESH_MESSAGE_VIEW").setPackage(
                                getContext().getPackageName()));
                    }

                });
            }
        } catch (Exception ignored) {
        }
    }
    /*
        Returns a text string used to present the connection status of the application.
    */

    public static String getCurrentConnectionStatus() {
        VxTrace.issue(VxTrace.Type.LOCATION);
        Message.issue(Message.getCallerLocation());
        // The status is chosen in this order. No session or no network gives Offline. A
        // certificate error gives the unable-to-verify text. A missing session id gives a sign-in
        // prompt. Otherwise the result is Online.
        boolean networkAvailable = isNetworkConnected;
        String onlineStatus;
        if (getUserSession() != null && networkAvailable) {
            // Boolean.TRUE.equals treats a null certificateError as no error.
            if (Boolean.TRUE.equals(getUserSession().certificateError)) {
                Message.issue("VxApplication : getCurrentConnectionStatus : certificateError");
                onlineStatus = application.getApplicationContext().getResources().getString(R.string.UnableToVerifyConnection);

                Activity activity = ((VxApplication) application).getCurrentActivity();
                // When the system option enforces validation, the dialog offers only OK, so the
                // user cannot bypass the check.
                if (Config.getSystemOptValidateCertificate()) { // Don't allow override
                    String message = application.getApplicationContext().getResources().getString(R.string.CertificateNotTrusted) +
                            "\n\n" + application.getApplicationContext().getResources().getString(R.string.ContactNetworkAdmin);
                    new MaterialAlertDialogBuilder(activity)
                            .setTitle(application.getApplicationContext().getResources().getString(R.string.UnableToVerifyConnection))
                            .setMessage(message)
                            .setPositiveButton(R.string.OK, null)
                            .setCancelable(false)
                            .show();
                } else if (Config.getValidateCertificate()) {
                    // When only the user setting enforces validation, the user may continue past
                    // the untrusted certificate or cancel.
                    String message = application.getApplicationContext().getResources().getString(R.string.CertificateNotTrusted) +
                            "\n\n" + application.getApplicationContext().getResources().getString(R.string.ContinueAnyway);
                    new MaterialAlertDialogBuilder(activity)
                            .setTitle(application.getApplicationContext().getResources().getString(R.string.UnableToVerifyConnection))
                            .setMessage(message)
                            .setPositiveButton(R.string.Continue, (dialog, which) -> {
                                // Continue turns validation off, records the current time in
                                // milliseconds as the validation timer, saves, and then passes the
                                // activity to handleMessageViewTap.
                                Config.setValidateCertificate(false);
                                Config.setValidateCertificateTimer(Calendar.getInstance().getTimeInMillis());
                                Config.save(application.getApplicationContext());
                                VxInterface.handleMessageViewTap(activity);
                            })
                            .setNegativeButton(R.string.Cancel, (dialog, which) -> {
                                // Cancel keeps validation on and saves it.
                                Config.setValidateCertificate(true);
                                Config.save(application.getApplicationContext());
                            })
                            .setCancelable(false)
                            .show();
                }
            } else if (getUserSession().sessionId == null || getUserSession().sessionId.length() == 0) {
                // The network and session are present, but the session id is null or empty.
                onlineStatus = application.getApplicationContext().getResources().getString(R.string.TapToSignin);

                // When guest login is enabled and still pending, the prompt asks for
                // authentication instead of sign-in.
                if (Config.getGuestLogin() && Config.getGuestPending())
                    onlineStatus = application.getApplicationContext().getResources().getString(R.string.TapToAuthenticate);
            } else
                onlineStatus = application.getApplicationContext().getResources().getString(R.string.Online).toUpperCase();
        } else {
            // Example: a session exists but isNetworkConnected is false, so the Offline string is
            // returned in upper case and no dialog is shown.
            onlineStatus = application.getApplicationContext().getResources().getString(R.string.Offline).toUpperCase();
        }
        return onlineStatus;
    }

    /**
     * Shows a non-cancelable credentials dialog on the current activity, prefilled from Config,
     * and writes the edited values back to Config on OK.
     */
    public static void useridPasswordAlert() {

        Activity activity = ((VxApplication) application).getCurrentActivity();
        LayoutInflater inflater = activity.getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_userid_password, null);

        MaterialAlertDialogBuilder alert = new MaterialAlertDialogBuilder(activity)
                .setTitle(R.string.EnterCredentials)
                .setPositiveButton(R.string.OK, (i, j) -> {
                    // The fields are looked up in the shown dialog, and a missing field is
                    // skipped. Both values are trimmed before saving, and Config.save persists
                    // them.
                    AlertDialog dlg = (AlertDialog) i;
                    EditText text = dlg.findViewById(R.id.userid);
                    if (text != null)
                        Config.setUserid(text.getText().toString().trim());
                    text = dlg.findViewById(R.id.password);
                    if (text != null)
                        Config.setPassword(text.getText().toString().trim());
                    Config.save(activity);
                    VxInterface.hideKeyboard(activity);
                })
                .setNegativeButton(R.string.Cancel, (i, j) -> VxInterface.hideKeyboard(activity))
                .setCancelable(false).setView(view);
        EditText userid = view.findViewById(R.id.userid);
        userid.setText(Config.getUserid());
        // Places the cursor after the prefilled user id.
        userid.setSelection(userid.getText().toString().length());
        EditText password = view.findViewById(R.id.password);
        password.setText(Config.getPassword());
        // Focus goes to the user id when it is blank, and otherwise to the password field.
        if (userid.getText().toString().trim().length() == 0) {
            userid.requestFocus();
        } else {
            password.requestFocus();
        }
        VxInterface.showKeyboard(activity);
        alert.show();
    }
    public static void setConnectionError(boolean ce) {
        connectionError = ce;
    }
    public static boolean getConnectionError() {
        return connectionError;
    }
}
