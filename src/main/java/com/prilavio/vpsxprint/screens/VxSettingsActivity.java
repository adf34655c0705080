/*
 * Shows the app's settings list, which entries are present depends on managed and stored
 * configuration, and opens the matching screen when an entry is tapped. The entries live as string
 * keys in listItems; the inner adapter draws each key as an icon and a label, and a system-info
 * update broadcast rebuilds the keys and refreshes the adapter. Tapping the guest code entry
 * starts a two-step asynchronous chain: first a printer lookup, then a code request for the
 * printer found, ending in a dialog that shows the code. onResume redraws the session panel and
 * registers receivers that onPause unregisters. The sign-out button issues a logoff and, after a
 * short delay, clears stored access and routes to login.
 */
package com.prilavio.vpsxprint.screens;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.prilavio.vpsxprint.BuildConfig;
import com.prilavio.vpsxprint.R;
import com.prilavio.vpsxprint.VxApplication;
import com.prilavio.vpsxprint.VxColor;
import com.prilavio.vpsxprint.VxFormat;
import com.prilavio.vpsxprint.VxInitialize;
import com.prilavio.vpsxprint.VxManaged;
import com.prilavio.vpsxprint.appconfig.Config;
import com.prilavio.vpsxprint.appconfig.VxAppRestrictions;
import com.prilavio.vpsxprint.callbacks.RequestResponseCallback;
import com.prilavio.vpsxprint.objects.VxPrinter;
import com.prilavio.vpsxprint.requests.GuestMfpCode;
import com.prilavio.vpsxprint.requests.MxPrinter;
import com.prilavio.vpsxprint.requests.VxLogoff;
import com.prilavio.vpsxprint.requests.VxRequest;
import com.prilavio.vpsxprint.requests.VxResponse;
import com.prilavio.vpsxprint.screens.views.LoadingIndicator;
import com.prilavio.vpsxprint.screens.views.VxAnimation;
import com.prilavio.vpsxprint.screens.views.VxInterface;
import com.prilavio.vpsxprint.screens.views.VxNotificationView;
import com.prilavio.vpsxprint.session.Gateway;
import com.prilavio.vpsxprint.session.Guest;
import com.prilavio.vpsxprint.session.UserSession;
import com.prilavio.vpsxprint.session.login.LoginRouting;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles list taps itself as the ListView's item click listener, and runs the guest code request
 * chain and the sign-out sequence.
 */
public class VxSettingsActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {
    /**
     * Same object as this; kept so inner receivers, lambdas and helper calls can pass the activity
     * directly.
     */
    Activity activity;

    String activityName;

    Toolbar toolBar;

    /**
     * Keys held in listItems. onItemClick and the adapter both compare against them ignoring case,
     * so a new entry needs a key here, a branch in setupListItems, one in onItemClick and one in
     * getView.
     */
    private static final String LIST_ITEM_SERVER = "server";
    private static final String LIST_ITEM_USER_OPTIONS = "userOptions";
    private static final String LIST_ITEM_PRINT_OPTIONS = "printOptions";
    private static final String LIST_ITEM_GUEST_CODE = "guestCode";
    private static final String LIST_ITEM_HELP = "help";
    private static final String LIST_ITEM_ABOUT = "about";
    private static final String LIST_ITEM_DEBUGGING = "debugging";

    /**
     * Ordered keys of the entries shown; a ListView position is the index into this list, which
     * setupListItems rebuilds in place.
     */
    List<String> listItems;
    ListView listView;
    SettingsListAdapter listAdapter;

    LoadingIndicator loadingIndicator;
    /**
     * Set before the printer lookup and cleared only by finishGuestCodeRequest, so repeated taps
     * while the chain is running are ignored.
     */
    boolean guestCodeRequestInProgress;

    /**
     * Both are returned by VxInterface helpers in onResume and handed back for unregistering in
     * onPause.
     */
    BroadcastReceiver messageNotifyReceiver;
    BroadcastReceiver managedConfigReceiver;

    /**
     * Passed into every VxNotificationView.show call and replaced by its return value; also handed
     * to processActivityOnPause.
     */
    VxNotificationView vxNotificationView;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        VxInitialize.initializeActivity(this);

        activity = this;
        activityName = getClass().getSimpleName();
        setContentView(R.layout.activity_settings);
        VxInitialize.initializeLayout(this);
        toolBar = VxInterface.setupToolbar(this,true);

        // The list must be created and filled before the adapter is attached, because getCount
        // reads it directly.
        listItems = new ArrayList<>();
        setupListItems();
        listView = findViewById(R.id.settings_list_view);
        listView.setOnItemClickListener(this);
        listAdapter = new SettingsListAdapter(this);
        listView.setAdapter(listAdapter);

        // Registered here and unregistered in onDestroy rather than onPause, so the list is
        // rebuilt even while another screen is on top.
        ContextCompat.registerReceiver(activity,
                                    mxSysInfoUpdatedNotifyReceiver,
                                    new IntentFilter("com.hp.mobileconnector.NOTIFY_MXSYSINFO_UPDATED"),
                                    ContextCompat.RECEIVER_NOT_EXPORTED);

        loadingIndicator = new LoadingIndicator(this);
    }

    /**
     * Each key is checked in turn; the keys are distinct, so at most one branch acts for a given
     * row.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, final View view, int position, long id)
    {
        if (listItems.get(position).equalsIgnoreCase(LIST_ITEM_SERVER))
        {
            Intent intent = new Intent(this, VxSettingsServerActivity.class);
            startActivity(intent);
        }

        if (listItems.get(position).equalsIgnoreCase(LIST_ITEM_USER_OPTIONS))
        {
            Intent intent = new Intent(this, VxSettingsUserActivity.class);
            startActivity(intent);
        }

        if (listItems.get(position).equalsIgnoreCase(LIST_ITEM_PRINT_OPTIONS))
        {
            // Print options need an active session; otherwise a notification is shown and nothing
            // opens.
            if (!UserSession.isActive())
            {
                vxNotificationView = VxNotificationView.show(activity, activity.getResources().getString(R.string.SessionNotEst), null, vxNotificationView);
                return;
            }
            else
            {
                Intent intent = new Intent(this, VxSettingsPrintOptionsActivity.class);
                startActivity(intent);
            }
        }

        if (listItems.get(position).equalsIgnoreCase(LIST_ITEM_GUEST_CODE))
        {
            // Opens no screen; starts the asynchronous guest code chain.
            requestGuestCode();
        }

        if (listItems.get(position).equalsIgnoreCase(LIST_ITEM_DEBUGGING))
        {
            Intent intent = new Intent(this, SettingsDebugActivity.class);
            startActivity(intent);
        }

        if (listItems.get(position).equalsIgnoreCase(LIST_ITEM_HELP))
        {
            Intent intent = new Intent(this, HelpActivity.class);
            startActivity(intent);
        }

        if (listItems.get(position).equalsIgnoreCase(LIST_ITEM_ABOUT))
        {
            Intent intent = new Intent(this, AboutActivity.class);
            startActivity(intent);
        }
    }

    /**
     * The order is fixed: server first, help and about last. An optional entry appears when the
     * managed display flag is not in force or the stored config enables it; for example, if
     * VxManaged.isDisplayUserOptions returns false, user options shows whatever Config says.
     */
    private void setupListItems()
    {
        listItems.clear();
        listItems.add(LIST_ITEM_SERVER);

        if ((VxManaged.isDisplayUserOptions(this) == false) || (Config.getDisplayUserOptions() == true)) {
            listItems.add(LIST_ITEM_USER_OPTIONS);
        }
        if ((VxManaged.isDisplayPrintOptions(this) == false) || (Config.getDisplayPrintOptions() == true)) {
            listItems.add(LIST_ITEM_PRINT_OPTIONS);
        }

        // Guest code is offered only when guest login is configured.
        if (Config.getGuestLogin())
        {
            listItems.add(LIST_ITEM_GUEST_CODE);
        }

        // Check if 'Show Debugging' is set to TRUE/FALSE and hide/show Debugging (if not in hpadvance or hpadvanceintune builds)...
        if ( ((VxManaged.isDisplayDebugOptions(this) == false) || (Config.getDisplayDebugOptions() == true)) &&
                VxManaged.isSaveToLocationAllowed(VxAppRestrictions.Location.LOCAL) &&
                BuildConfig.FLAVOR.equals("hpadvance") == false &&
                BuildConfig.FLAVOR.equals("hpadvanceintune") == false
        ) {
            // Debugging also needs saving to the local location to be allowed and the build flavor
            // to be neither of the two excluded ones.
            listItems.add(LIST_ITEM_DEBUGGING);
        }

        listItems.add(LIST_ITEM_HELP);
        listItems.add(LIST_ITEM_ABOUT);
    }

    /**
     * Checks run in order: request already running, no session, no guest id, no guest printer
     * name. Each one returns before the flag is set, so nothing needs resetting on these early
     * exits.
     */
    private void requestGuestCode() {
        if (guestCodeRequestInProgress) {
            return;
        }

        if (!UserSession.isActive()) {
            vxNotificationView = VxNotificationView.show(activity, getString(R.string.SessionNotEst), null, vxNotificationView);
            return;
        }

        String guestId = Config.getGuestId();
        if (TextUtils.isEmpty(guestId)) {
            vxNotificationView = VxNotificationView.show(activity, getString(R.string.Guestid), "", vxNotificationView);
            return;
        }

        String guestPrinterName = Config.getGuestPrinterName();
        if (TextUtils.isEmpty(guestPrinterName)) {
            vxNotificationView = VxNotificationView.show(activity, getString(R.string.PrintRequiredGuestCode), "", vxNotificationView);
            return;
        }

        // From here on, every path must end in finishGuestCodeRequest, either directly on success
        // or through showGuestCodeFailure.
        guestCodeRequestInProgress = true;

        if (loadingIndicator != null) {
            loadingIndicator.show(getString(R.string.Loading));
        }

        fetchGuestPrinterWithName(guestPrinterName, guestId);
    }

    /**
     * Looks up the guest printer by name with an empty vpsid, as a basic normal-printer query.
     * Under guest login the query switches to a custom list with the extra fields set. The
     * callback moves to the UI thread and rejects a null response, a fault string, a non-printer
     * item, or a printer with no identity before the code request is made.
     */
    private void fetchGuestPrinterWithName(String printerName, String guestId) {
        VxPrinter vxPrinterName = new VxPrinter();
        vxPrinterName.name = printerName;
        vxPrinterName.vpsid = "";

        VxRequest printerRequest = new VxRequest(new MxPrinter(VxPrinter.ListType.BASIC, VxPrinter.Type.NORMAL, vxPrinterName));
        MxPrinter mxPrinter = (MxPrinter) printerRequest.requestObject;

        if (Config.getGuestLogin()) {
            mxPrinter.listType = VxPrinter.ListType.CUSTOM;
            mxPrinter.vpsxra = "GUESTMFP";
            mxPrinter.vsvxra = "LRSQURL DEVPROP";
        }

        UserSession userSession = VxApplication.getUserSession();
        // When the session's system info limits direct printing to personal queues, the lookup
        // asks for that device property.
        if (userSession.mxSysInfo.directPrintToOnlyPpq) {
            mxPrinter.deviceProperty = VxPrinter.DeviceProperty.PERSONAL_PRINT_QUEUE.getValue();
        }

        printerRequest.requestResponseCallback = new RequestResponseCallback() {
            @Override
            public void requestReturned(VxRequest request, VxResponse response) {
                runOnUiThread(() -> {
                    if (response == null) {
                        showGuestCodeFailure(getString(R.string.RequestFailure));
                        return;
                    }

                    if (response.vxFaultItem != null && !TextUtils.isEmpty(response.vxFaultItem.faultString)) {
                        showGuestCodeFailure(response.vxFaultItem.faultString);
                        return;
                    }

                    if (!(response.item instanceof VxPrinter)) {
                        showGuestCodeFailure(getString(R.string.PrinterNotFound));
                        return;
                    }

                    VxPrinter vxPrinter = (VxPrinter) response.item;
                    // Only a printer with both name and vpsid empty counts as not found; one with
                    // name "" and vpsid "X" is accepted.
                    if (TextUtils.isEmpty(vxPrinter.name) && TextUtils.isEmpty(vxPrinter.vpsid)) {
                        showGuestCodeFailure(getString(R.string.PrinterNotFound));
                        return;
                    }

                    issueGuestCodeForPrinter(vxPrinter, guestId);
                });
            }
        };

        // A false return from issue is treated as a failure here, releasing the in-progress flag
        // and hiding the indicator.
        if (!printerRequest.issue()) {
            showGuestCodeFailure(getString(R.string.RequestFailure));
        }
    }

    /**
     * Copies the printer name, vpsid and guest id, with empty strings in place of null or empty
     * values. The result is read from the request object (code, expireDate), not from the
     * response.
     */
    private void issueGuestCodeForPrinter(VxPrinter vxPrinter, String guestId) {
        VxRequest request = new VxRequest(new GuestMfpCode());
        GuestMfpCode guestMfpCodeRequestObject = (GuestMfpCode) request.requestObject;

        guestMfpCodeRequestObject.printerName = TextUtils.isEmpty(vxPrinter.name) ? "" : vxPrinter.name;
        guestMfpCodeRequestObject.vpsid = TextUtils.isEmpty(vxPrinter.vpsid) ? "" : vxPrinter.vpsid;
        guestMfpCodeRequestObject.guestId = TextUtils.isEmpty(guestId) ? "" : guestId;

        request.requestResponseCallback = (request1, response) -> runOnUiThread(() -> {
            // A fault counts only when the response is non-null. A null response falls through and
            // fails only if the request object holds no code.
            if (response != null && response.vxFaultItem != null && !TextUtils.isEmpty(response.vxFaultItem.faultString)) {
                showGuestCodeFailure(response.vxFaultItem.faultString);
                return;
            }

            GuestMfpCode requestObject = (GuestMfpCode) request1.requestObject;
            String code = requestObject.code;
            if (TextUtils.isEmpty(code)) {
                showGuestCodeFailure(getString(R.string.RequestFailure));
                return;
            }

            // The expiry is stored only when one is returned; otherwise the previously stored
            // value stays.
            if (!TextUtils.isEmpty(requestObject.expireDate)) {
                Config.setGuestExpireDate(requestObject.expireDate);
            }

            // State is reset before the dialog, so the indicator is hidden and a new request is
            // allowed once the code is on screen.
            finishGuestCodeRequest();
            presentGuestCodeAlert(code);
        });

        if (!request.issue()) {
            showGuestCodeFailure(getString(R.string.RequestFailure));
        }
    }

    private void finishGuestCodeRequest() {
        guestCodeRequestInProgress = false;
        if (loadingIndicator != null) {
            loadingIndicator.hide();
        }
    }

    /**
     * Every failure path of the chain passes through here, so the flag and indicator are always
     * reset. An empty message falls back to the generic request failure text.
     */
    private void showGuestCodeFailure(String message) {
        finishGuestCodeRequest();

        String failureMessage = TextUtils.isEmpty(message) ? getString(R.string.RequestFailure) : message;
        vxNotificationView = VxNotificationView.show(activity, failureMessage, null, vxNotificationView);
    }

    private void presentGuestCodeAlert(String code) {
        // The caller has already reset the request state, so skipping the dialog on a finishing
        // activity leaves nothing pending.
        if (isFinishing()) {
            return;
        }

        // Not cancelable, so only the OK button dismisses the code.
        new MaterialAlertDialogBuilder(this)
                .setTitle(getString(R.string.ReleaseCode))
                .setMessage(code)
                .setPositiveButton(R.string.OK, null)
                .setCancelable(false)
                .show();
    }

    /**
     * Does nothing without an active session. The logoff is issued with no callback, and the
     * cleanup runs after a fixed 500 ms delay whether or not the logoff succeeded.
     */
    public void signoutButtonTapped (View view)
    {
        if (UserSession.isActive())
        {
            loadingIndicator.show(getString(R.string.Loading));

            VxRequest logoffRequest = new VxRequest(new VxLogoff());
            logoffRequest.issue();

            new Handler().postDelayed(() -> {
                // Auto-login is switched off, the message view is told to refresh, and guest and
                // gateway access are cleared before the session data is reset.
                LoginRouting.setAutoLogin(false);

                // Refresh messages
                sendBroadcast(new Intent("com.hp.mobileconnector.NOTIFY_REFRESH_MESSAGE_VIEW").setPackage(getPackageName()));

                Guest.clearAccess(activity);
                Gateway.clearAccess(activity);

                // The stored password is cleared unless VxManaged.isPassword reports true for this
                // activity.
                if (!VxManaged.isPassword(activity))
                {
                    Config.setPassword("");
                }

                UserSession userSession = VxApplication.getUserSession();
                userSession.mxSysInfo.reset(activity);  // start with fresh copy

                // Saved after all config changes so they are persisted before routing to login.
                Config.save(activity);

                loadingIndicator.hide();

                VxInterface.routeToLogin(activity);

            }, 500);
        }
    }

    /**
     * Sizes and fills the session panel. Its width is 500 dp on screens wider than 500 dp,
     * otherwise the screen width minus 40 dp; for example, a 411 dp wide screen gives 371 dp. The
     * value set first is always overwritten by the branch below.
     */
    private void updateSessionInfoView()
    {
        final RelativeLayout relativeLayout = findViewById(R.id.server_session_info_view_layout);

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) relativeLayout.getLayoutParams();
        layoutParams.width = (int) VxFormat.convertDpToPixels(this.activity, 500);

        Activity activity = this.activity;
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        float dpWidth = metrics.widthPixels / metrics.density;
        if (dpWidth > 500) {
            layoutParams.width = (int) VxFormat.convertDpToPixels(activity, 500);
        }
        else
        {
            layoutParams.width = (int) VxFormat.convertDpToPixels(activity, (int) dpWidth - 40);
        }

        relativeLayout.setLayoutParams(layoutParams);

        RelativeLayout sessionInfoViewDark = findViewById(R.id.session_info_view_dark);
        // Hidden first and shown again only with an active session, so the panel disappears after
        // sign-out.
        sessionInfoViewDark.setVisibility(View.GONE);

        if (UserSession.isActive())
        {
            sessionInfoViewDark.setVisibility(View.VISIBLE);

            TextView sessionUseridLabel = sessionInfoViewDark.findViewById(R.id.session_info_view_userid_label);
            TextView sessionUseridSepar = sessionInfoViewDark.findViewById(R.id.session_info_view_userid_separ);
            TextView sessionUserid = sessionInfoViewDark.findViewById(R.id.session_info_view_userid);

            //Set the dark background colors (default for Settings screen)
            sessionUseridLabel.setTextColor(Color.WHITE);
            sessionUseridSepar.setTextColor(Color.WHITE);
            sessionUserid.setTextColor(Color.WHITE);

            // White text is the default; outside dark mode the panel switches to the light
            // background and black text.
            if (!VxInterface.isDarkMode(this))
            {
                sessionInfoViewDark.setBackground(ContextCompat.getDrawable(this, R.drawable.shape_session_info_view_light));
                sessionUseridLabel.setTextColor(Color.BLACK);
                sessionUseridSepar.setTextColor(Color.BLACK);
                sessionUserid.setTextColor(Color.BLACK);
            }

            sessionUseridLabel.setText(getResources().getString(R.string.Userid));

            // Under guest login the label reads as a guest id instead of a user id.
            if (Config.getGuestLogin())
            {
                sessionUseridLabel.setText(getResources().getString(R.string.Guestid));
            }

            sessionUserid.setText(VxApplication.getUserSession().userId);

            AppCompatButton logoutButton = sessionInfoViewDark.findViewById(R.id.signout_button);
            if (logoutButton != null)
            {
                VxColor.setupButtonWithColor(logoutButton, ContextCompat.getColor(this, R.color.red));
            }
        }
    }

    /**
     * Runs on each return to the screen, so the session panel reflects any sign-in or sign-out
     * done elsewhere. The receivers registered here are paired with the unregister calls in
     * onPause.
     */
    @Override
    public void onResume()
    {
        super.onResume();

        updateSessionInfoView();

        // Setup notification for message view
        messageNotifyReceiver = VxInterface.listenForMessageViewNotifications(activity);

        // Set to receive notification VxNotificationView (fill in this view)
        ContextCompat.registerReceiver(activity, notificationViewReceiver, new IntentFilter("VxNotificationView"), ContextCompat.RECEIVER_NOT_EXPORTED);

        VxInterface.processActivityOnResume(activity);

        // Listen for managed config changes...
        managedConfigReceiver = VxInterface.listenForManagedConfigChanges(activity);
    }

    @Override
    public void onPause()
    {
        // Unregisters the three receivers registered in onResume. notificationViewReceiver is
        // registered directly but unregistered through the VxInterface helper.
        super.onPause();

        VxInterface.unregisterReceiver(activity, messageNotifyReceiver);
        VxInterface.unregisterReceiver(activity, notificationViewReceiver);
        VxInterface.unregisterReceiver(activity, managedConfigReceiver);
        VxInterface.processActivityOnPause(this, vxNotificationView);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        unregisterReceiver(mxSysInfoUpdatedNotifyReceiver);
    }

    /**
     * Shows a notification built from the broadcast intent; it is registered only between onResume
     * and onPause.
     */
    BroadcastReceiver notificationViewReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(
                Context context,
                Intent intent)
        {
            vxNotificationView = VxNotificationView.show(activity, intent, vxNotificationView);
        }
    };

    /**
     * Rebuilds the keys and notifies the adapter, since which entries are shown depends on
     * configuration values.
     */
    BroadcastReceiver mxSysInfoUpdatedNotifyReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(
                Context context,
                Intent intent)
        {
            setupListItems();
            listAdapter.notifyDataSetChanged();
        }
    };


    /**
     * Reads the outer listItems directly rather than a copy, so any change to that list must be
     * followed by notifyDataSetChanged.
     */
    class SettingsListAdapter extends BaseAdapter
    {
        private final Context mContext;
        private final LayoutInflater mInflater;

        SettingsListAdapter(Context context)
        {
            this.mContext = context;
            mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount()
        {
            return listItems.size();
        }

        @Override
        public Object getItem(int position)
        {
            // Returns the position, not the key; the key is read from listItems by index.
            return position;
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(final
                            int position,
                            View convertView,
                            ViewGroup parent) {
            // Rows are recycled, so the image tint, the dark-mode text color and the content are
            // applied again on every bind.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.row_settings_list, parent, false);
            }

            ImageView imageView = convertView.findViewById(R.id.settings_list_image);
            VxInterface.updateDefaultImageColor(mContext, imageView);

            TextView textView = convertView.findViewById(R.id.settings_list_text);
            if (VxInterface.isDarkMode(activity))
            {
                textView.setTextColor(Color.WHITE);
            }

            String listItem = listItems.get(position);

            // The fade-in runs on every bind, including recycled rows that scroll back into view.
            VxAnimation.animateView(VxAnimation.Type.FADE_IN, VxAnimation.DEFAULT_DURATION, convertView);


            // Each known key sets one icon and one label string.
            if (listItem.equalsIgnoreCase(LIST_ITEM_SERVER)) {
                imageView.setImageResource(R.drawable.server_options);
                textView.setText(R.string.Server);
            }

            if (listItem.equalsIgnoreCase(LIST_ITEM_USER_OPTIONS)) {
                imageView.setImageResource(R.drawable.user_options);
                textView.setText(R.string.UserOptions);
            }

            if (listItem.equalsIgnoreCase(LIST_ITEM_PRINT_OPTIONS)) {
                imageView.setImageResource(R.drawable.options);
                textView.setText(R.string.PrintOptions);
            }

            if (listItem.equalsIgnoreCase(LIST_ITEM_GUEST_CODE)) {
                imageView.setImageResource(R.drawable.guest_card);
                textView.setText(R.string.GuestCode);
            }

            if (listItem.equalsIgnoreCase(LIST_ITEM_DEBUGGING)) {
                imageView.setImageResource(R.drawable.debugging);
                textView.setText(R.string.Debugging);
            }

            if (listItem.equalsIgnoreCase(LIST_ITEM_HELP)) {
                imageView.setImageResource(R.drawable.question_mark);
                textView.setText(R.string.Help);
            }

            if (listItem.equalsIgnoreCase(LIST_ITEM_ABOUT)) {
                imageView.setImageResource(R.drawable.information);
                textView.setText(R.string.About);
            }

            return convertView;
        }
    }
}
