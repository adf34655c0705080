/*
 * Edits the mobile connector URL, which can be typed or filled from a QR code scan unless managed
 * configuration fixes it, and stores it in Config. The field is filled from Config in onCreate and
 * again whenever an invalid user/password broadcast arrives; saveSettings writes it back on every
 * pause and on back navigation. On back, a changed URL resets system info, and a change in the URL
 * or any stored credential revalidates the session and clears guest and gateway access before the
 * screen closes. A popup menu entry clears access and blanks the unmanaged credentials.
 */
package com.prilavio.vpsxprint.screens;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.prilavio.vpsxprint.R;
import com.prilavio.vpsxprint.VxApplication;
import com.prilavio.vpsxprint.VxEditText;
import com.prilavio.vpsxprint.VxGlobal;
import com.prilavio.vpsxprint.VxInitialize;
import com.prilavio.vpsxprint.VxManaged;
import com.prilavio.vpsxprint.appconfig.Config;
import com.prilavio.vpsxprint.screens.views.DrawableClickListener;
import com.prilavio.vpsxprint.screens.views.VxInterface;
import com.prilavio.vpsxprint.screens.views.VxNotificationView;
import com.prilavio.vpsxprint.screens.views.VxPopupMenu;
import com.prilavio.vpsxprint.session.Gateway;
import com.prilavio.vpsxprint.session.Guest;
import com.prilavio.vpsxprint.session.UserSession;

public class VxSettingsServerActivity extends AppCompatActivity {

    Activity activity;
    String activityName;

    BroadcastReceiver managedConfigReceiver;

    Toolbar toolBar;

    // UI state variables

    VxEditText mobileConnectorUrl;

    /**
     * Captured once in onCreate and never updated afterwards, so it keeps the URL stored when this
     * screen was created, even across later pauses.
     */
    private String initialURL;

    VxNotificationView vxNotificationView;
    BroadcastReceiver messageNotifyReceiver;
    /**
     * Pulls the title and message out of the intent before showing them, and reuses the previous
     * notification view.
     */
    BroadcastReceiver notificationViewReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            vxNotificationView = VxNotificationView.show(activity,
                    VxNotificationView.getTitleFromIntent(intent),
                    VxNotificationView.getMessageFromIntent(intent),
                    vxNotificationView);
        }
    };
    /**
     * Reloads the URL field from Config when the invalid user/password broadcast arrives, which
     * discards any unsaved text in the field.
     */
    BroadcastReceiver invalidUsrPwdReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshSettings(null);
        }
    };

    /* Lifecycle Functions */
    /*---------------------*/

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        VxInitialize.initializeActivity(this);

        activity = this;

        setContentView(R.layout.activity_settings_server);
        VxInitialize.initializeLayout(this);

        // Add Toolbar
        toolBar = VxInterface.setupToolbar(this, true);

        activityName = getClass().getSimpleName();

        mobileConnectorUrl = findViewById(R.id.settings_mobile_connector_url);

        // When the URL is not managed, tapping the right-hand drawable opens the QR scanner in
        // MX_URL mode, and the result returns through onActivityResult. When it is managed, all
        // compound drawables are removed so no scan icon is offered.
        if (!VxManaged.isUrl(this)) {
            mobileConnectorUrl.setDrawableClickListener(position -> {
                if (position == DrawableClickListener.DrawablePosition.RIGHT) {
                    Intent intent = new Intent(activity, QRCodeActivity.class);
                    intent.putExtra("QrCodeScanUsage", QRCodeActivity.QrCodeScanUsage.MX_URL.ordinal());
                    activity.startActivityForResult(intent, VxGlobal.ACTIVITY_REQUEST_SCAN_QRCODE);
                }
            });
        } else {
            mobileConnectorUrl.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
        }

        initialURL = Config.getMobileConnectorURL();

        // Besides filling the field, this disables it when the URL is managed.
        refreshSettings(null);

        getOnBackPressedDispatcher().addCallback(VxSettingsServerActivity.this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {

                // The URL is taken as it was when the screen opened, since onPause may already have
                // saved it; the rest is taken before saveSettings, so changes can be detected.
                // Comparisons ignore case, so a case-only edit does not count as a change. These
                // getters must not return null.
                String saveURL = initialURL;
                String saveUserid = Config.getUserid();
                String savePassword = Config.getPassword();
                String saveGuestId = Config.getGuestId();

                saveSettings();

                // System info is reset only when the URL changed, compared ignoring case.
                if (!saveURL.equalsIgnoreCase(Config.getMobileConnectorURL())) {
                    VxApplication.getUserSession().mxSysInfo.reset(activity);
                }

                // A change in any one of URL, user id, password or guest id is enough to
                // revalidate the session and drop guest and gateway access.
                if (!saveURL.equalsIgnoreCase(Config.getMobileConnectorURL()) ||
                        !saveUserid.equalsIgnoreCase(Config.getUserid()) ||
                        !savePassword.equalsIgnoreCase(Config.getPassword()) ||
                        !saveGuestId.equalsIgnoreCase(Config.getGuestId())) {

                    UserSession.validate();

                    Guest.clearAccess(activity);
                    Gateway.clearAccess(activity);
                }

                // finish runs on every back press whether or not anything changed, and onPause
                // then saves once more.
                finish();
            }
        });

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // The action item uses a custom action view, so its icon is set on that view's image and
        // its click is handled here rather than through onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.settings_server_menu, menu);
        MenuItem menuPopup = menu.findItem(R.id.action_menu);
        ImageView imageView = (ImageView) menuPopup.getActionView().findViewById(R.id.image);
        imageView.setImageResource(R.drawable.menu_white);

        menuPopup.getActionView().setOnClickListener(v -> {
            // The popup's clear-access item is made visible and tinted before the popup is shown.
            VxPopupMenu popup = VxPopupMenu.create(activity, menuPopup.getActionView(), R.menu.settings_server_popup_menu);
            MenuItem menuItem = popup.getMenu().findItem(R.id.menu_clear_access);
            menuItem.setVisible(true);
            VxInterface.updateDefaultMenuItemColor(activity, menuItem);
            VxPopupMenu.show(popup, true);
        });

        return true;
    }

    /**
     * Resets the session and both access types first, then blanks only the credentials that are
     * not managed, saves Config once and resets system info. The URL field is left as it is.
     */
    public void clearAccessTapped(MenuItem menuItem) {
        UserSession.reset();
        Guest.clearAccess(this);
        Gateway.clearAccess(this);

        if (!VxManaged.isUserid(this)) {
            Config.setUserid("");
        }

        if (!VxManaged.isPassword(this)) {
            Config.setPassword("");
        }

        Config.save(this);
        VxApplication.getUserSession().mxSysInfo.reset(activity);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Routes the up arrow through the back dispatcher, so it takes the same save-and-compare
        // path as the back key instead of finishing directly.
        if (item.getItemId() == android.R.id.home) {
            getOnBackPressedDispatcher().onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * The MenuItem parameter is not read, and the callers in this class pass null. The field is
     * re-enabled first so that a URL that is no longer managed becomes editable again.
     */
    public void refreshSettings(MenuItem item) {

        mobileConnectorUrl.setEnabled(true);

        if (VxManaged.isUrl(this)) {
            mobileConnectorUrl.setEnabled(false);
        }

        // Overwrites whatever is typed in the field with the stored URL.
        mobileConnectorUrl.setText(Config.getMobileConnectorURL());
    }


    /* Save Functions */
    /*----------------*/

    private void saveSettings() {

        // The certificate error flag is cleared on every save, even when the URL is unchanged.
        VxApplication.getUserSession().certificateError = false;

        // The redirected and discovery URLs are cleared only when the text differs from the stored
        // URL ignoring case. Changing "Host" to "host" keeps them, yet the new text is still
        // stored on the next line.
        if (!mobileConnectorUrl.getText().toString().equalsIgnoreCase(Config.getMobileConnectorURL())) {
            VxApplication.getUserSession().redirectedURL = "";
            VxApplication.getUserSession().discoveryURL = "";
        }

        Config.setMobileConnectorURL(mobileConnectorUrl.getText().toString());

        Config.save(this);
    }


    /* Launch Handler Functions */
    /*--------------------------*/

    private void qrCodeScanned(String qrCodeValue) {
        // Only fills the field; the value reaches Config when saveSettings runs on pause or back.
        mobileConnectorUrl.setText(qrCodeValue);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 6 relaunches the scanner in MX_URL mode. Code 4 returns the scanned value,
        // and data must then be non-null.
        if (requestCode == VxGlobal.ACTIVITY_REQUEST_SCAN_QRCODE && resultCode == VxGlobal.ACTIVITY_RESULT_RETRY) {
            // The retry starts the scanner with the same request code, so its result arrives here
            // again.
            Intent intent = new Intent(activity, QRCodeActivity.class);
            intent.putExtra("QrCodeScanUsage", QRCodeActivity.QrCodeScanUsage.MX_URL.ordinal());
            activity.startActivityForResult(intent, VxGlobal.ACTIVITY_REQUEST_SCAN_QRCODE);
        }

        if (requestCode == VxGlobal.ACTIVITY_REQUEST_SCAN_QRCODE && resultCode == VxGlobal.ACTIVITY_RESULT_QRCODE_SCANNED) {
            String qrCode = data.getStringExtra("qrCodeValue");
            qrCodeScanned(qrCode);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        messageNotifyReceiver = VxInterface.listenForMessageViewNotifications(activity);
        ContextCompat.registerReceiver(activity, notificationViewReceiver, new IntentFilter("VxNotificationView"), ContextCompat.RECEIVER_NOT_EXPORTED);
        // Listens for the invalid user/password broadcast only while resumed, so the field is
        // refreshed only while the screen is in the foreground.
        ContextCompat.registerReceiver(activity, invalidUsrPwdReceiver, new IntentFilter("com.hp.mobileconnector.NOTIFY_INVALID_USRPWD"), ContextCompat.RECEIVER_NOT_EXPORTED);
        VxInterface.processActivityOnResume(activity);
        managedConfigReceiver = VxInterface.listenForManagedConfigChanges(activity);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saving runs on every pause, before the receivers are removed, so a URL typed before the
        // app goes to the background is stored without pressing back.
        saveSettings();
        VxInterface.unregisterReceiver(activity, messageNotifyReceiver);
        VxInterface.unregisterReceiver(activity, notificationViewReceiver);
        VxInterface.unregisterReceiver(activity, managedConfigReceiver);
        VxInterface.unregisterReceiver(activity, invalidUsrPwdReceiver);
        // Receives the last notification view shown by notificationViewReceiver, which is null if
        // none was shown.
        VxInterface.processActivityOnPause(this, vxNotificationView);
    }
}
