/*
 * Presents and edits per-user settings: switches for saving documents and showing printer status,
 * a default printer row, import and scan prompt choices, and nearby-printer options that depend on
 * Bluetooth and location. Each onResume registers broadcast receivers and calls refreshSettings,
 * which fills the controls from Config and locks any option that VxManaged reports as managed.
 * onPause calls saveSettings to write the switch and slider states back, then unregisters the same
 * receivers. Choices made on other screens (default printer, import and scan prompts) come back
 * through activity-result launchers and are written to Config at once. Bluetooth and location
 * broadcasts rerun refreshSettings so the status rows follow the device state.
 */
package com.prilavio.vpsxprint.screens;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Point;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;

import com.prilavio.vpsxprint.Message;
import com.prilavio.vpsxprint.R;
import com.prilavio.vpsxprint.Utilities;
import com.prilavio.vpsxprint.VxApplication;
import com.prilavio.vpsxprint.VxInitialize;
import com.prilavio.vpsxprint.VxManaged;
import com.prilavio.vpsxprint.VxTrace;
import com.prilavio.vpsxprint.appconfig.Config;
import com.prilavio.vpsxprint.objects.VxFloorPlanLocation;
import com.prilavio.vpsxprint.objects.VxMconOpts;
import com.prilavio.vpsxprint.objects.VxPrinter;
import com.prilavio.vpsxprint.requests.MxPrinter;
import com.prilavio.vpsxprint.requests.VxRequest;
import com.prilavio.vpsxprint.requests.VxTrid;
import com.prilavio.vpsxprint.screens.views.HelpTag;
import com.prilavio.vpsxprint.screens.views.LoadingIndicator;
import com.prilavio.vpsxprint.screens.views.VxAnimation;
import com.prilavio.vpsxprint.screens.views.VxInterface;
import com.prilavio.vpsxprint.screens.views.VxNotificationView;
import com.prilavio.vpsxprint.securescan.VxSecureScan;
import com.prilavio.vpsxprint.session.UserSession;

import java.util.ArrayList;
import java.util.List;

/**
 * View fields are looked up once in onCreate and refilled from Config on every refreshSettings.
 * Switch states live only in the views until saveSettings copies them to Config.
 */
public class VxSettingsUserActivity extends AppCompatActivity {
    private Activity activity;
    private VxNotificationView vxNotificationView;
    private SwitchCompat saveDocAfterPrint;
    private SwitchCompat saveDocAfterScan;
    private SwitchCompat displayPrinterStatus;
    private LinearLayout defaultPrinterLayout;
    private TextView defaultPrinterValue;
    private LinearLayout importPromptLayout;
    private TextView importPromptValue;
    private LinearLayout scanPromptLayout;
    private TextView scanPromptValue;
    private LinearLayout showNearbyPrintersLayout;
    private SwitchCompat showNearbyPrinters;
    private LinearLayout autoScanNearbyPrintersLayout;
    private SwitchCompat autoScanNearbyPrinters;
    private LinearLayout nearbyPrinterSliderLayout;
    private AppCompatSeekBar nearbyPrinterSlider;
    private TextView nearbyPrinterDistanceLabel;
    private LinearLayout bluetoothStatusLayout;
    private TextView bluetoothStatusText;
    private Button enableBluetoothButton;
    private LinearLayout locationStatusLayout;
    private TextView locationStatusText;
    private Button enableLocationButton;
    /**
     * Width in pixels of the sliding background behind the default printer row. It is taken from
     * the view's layout width on ACTION_DOWN and kept within 0..row width while dragging.
     */
    private int currentSize = 0;
    /**
     * Last raw screen position used for the drag. It moves only when a move of at least 10 pixels
     * is accepted, so smaller moves add up against the same start point.
     */
    private Point point1 = new Point(0, 0);
    private LoadingIndicator loadingIndicator;
    private BroadcastReceiver messageNotifyReceiver;
    private BroadcastReceiver managedConfigReceiver;
    /**
     * Full record for the configured default printer, cached so a long press can open the detail
     * screen without a request. It is null until a printer is picked or fetched, and is reset to
     * null when a swipe clears the default.
     */
    private VxPrinter defaultPrinter;

    /**
     * Option sets for the two prompt choices, rebuilt from Config by setupImportPrompt and
     * setupScanPrompt on each refresh. selectedIndex indexes their parallel label, icon and
     * save-value lists.
     */
    private VxMconOpts importPromptOpts;
    private VxMconOpts scanPromptOpts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VxInitialize.initializeActivity(this);

        activity = this;
        setContentView(R.layout.activity_settings_user);

        VxInitialize.initializeLayout(this);
        VxInterface.setupToolbar(this, true);

        loadingIndicator = new LoadingIndicator(this);

        // Filled only by the printer-list result or by the long-press fetch in
        // setupDefaultPrinter.
        defaultPrinter = null;

        // Only dark mode recolors the separators; in light mode the layout's own colors stay.
        if (VxInterface.isDarkMode(this)) {
            View settingsSeparator1 = findViewById(R.id.settings_separator_1);
            View settingsSeparatorSas = findViewById(R.id.settings_separator_sas);
            View settingsSeparator2 = findViewById(R.id.settings_separator_2);
            View settingsSeparator3 = findViewById(R.id.settings_separator_3);
            View settingsSeparator4 = findViewById(R.id.settings_separator_4);
            View settingsSeparator5 = findViewById(R.id.settings_separator_5);
            View settingsSeparator6 = findViewById(R.id.settings_separator_6);
            View settingsSeparator7 = findViewById(R.id.settings_separator_7);
            View settingsSeparator8 = findViewById(R.id.settings_separator_8);
            View settingsSeparator9 = findViewById(R.id.settings_separator_9);
            View settingsDefaultPrinter = findViewById(R.id.settings_separator_default_printer);

            settingsSeparator1.setBackgroundColor(Color.DKGRAY);
            settingsSeparatorSas.setBackgroundColor(Color.DKGRAY);
            settingsSeparator2.setBackgroundColor(Color.DKGRAY);
            settingsSeparator3.setBackgroundColor(Color.DKGRAY);
            settingsSeparator4.setBackgroundColor(Color.DKGRAY);
            settingsSeparator5.setBackgroundColor(Color.DKGRAY);
            settingsSeparator6.setBackgroundColor(Color.DKGRAY);
            settingsSeparator7.setBackgroundColor(Color.DKGRAY);
            settingsSeparator8.setBackgroundColor(Color.DKGRAY);
            settingsSeparator9.setBackgroundColor(Color.DKGRAY);
            settingsDefaultPrinter.setBackgroundColor(Color.DKGRAY);
        }

        saveDocAfterPrint = findViewById(R.id.settings_save_doc_after_print);
        saveDocAfterScan = findViewById(R.id.settings_save_doc_after_scan);
        displayPrinterStatus = findViewById(R.id.settings_display_printer_status);

        defaultPrinterLayout = findViewById(R.id.settings_default_printer_layout);
        defaultPrinterValue = findViewById(R.id.settings_default_printer_value);

        importPromptLayout = findViewById(R.id.settings_import_prompt_layout);
        importPromptValue = findViewById(R.id.settings_import_prompt_value);

        scanPromptLayout = findViewById(R.id.settings_scan_prompt_layout);
        scanPromptValue = findViewById(R.id.settings_scan_prompt_value);

        showNearbyPrintersLayout = findViewById(R.id.settings_show_nearby_printers_layout);
        showNearbyPrinters = findViewById(R.id.settings_show_nearby_printers);

        autoScanNearbyPrintersLayout = findViewById(R.id.settings_auto_scan_nearby_printers_layout);
        autoScanNearbyPrinters = findViewById(R.id.settings_auto_scan_nearby_printers);

        nearbyPrinterSliderLayout = findViewById(R.id.settings_nearby_printer_sliderbar_layout);
        nearbyPrinterSlider = findViewById(R.id.settings_nearby_printer_sliderbar);
        nearbyPrinterDistanceLabel = findViewById(R.id.settings_nearby_printer_sliderbar_distance_label);
        // Nearby rows start hidden. refreshSettings shows them only when the server, the session
        // and the device all support nearby scanning.
        showNearbyPrintersLayout.setVisibility(View.GONE);
        autoScanNearbyPrintersLayout.setVisibility(View.GONE);
        nearbyPrinterSliderLayout.setVisibility(View.GONE);

        if (VxInterface.isDarkMode(this)) {
            TextView settingsSaveNewAfterPrintLabel = findViewById(R.id.settings_save_doc_after_print_label);
            TextView settingsSaveDocAfterScanLabel = findViewById(R.id.settings_save_doc_after_scan_label);
            TextView settingsDisplayPrinterStatusLabel = findViewById(R.id.settings_display_printer_status_label);
            TextView settingsDefaultPrinterLabel = findViewById(R.id.settings_default_printer_label);
            TextView settingsImportPromptLabel = findViewById(R.id.settings_import_prompt_label);
            TextView settingsScanPromptLabel = findViewById(R.id.settings_scan_prompt_label);
            TextView settingsShowNearbyPrintersLabel = findViewById(R.id.settings_show_nearby_printers_label);
            TextView settingsNearbyPrinterSliderLabel = findViewById(R.id.settings_nearby_printer_sliderbar_label);
            TextView settingsAutoScanNearbyPrintersLabel = findViewById(R.id.settings_auto_scan_nearby_printers_label);

            settingsSaveNewAfterPrintLabel.setTextColor(Color.WHITE);
            settingsSaveDocAfterScanLabel.setTextColor(Color.WHITE);
            settingsDisplayPrinterStatusLabel.setTextColor(Color.WHITE);
            settingsDefaultPrinterLabel.setTextColor(Color.WHITE);
            settingsImportPromptLabel.setTextColor(Color.WHITE);
            settingsScanPromptLabel.setTextColor(Color.WHITE);
            settingsShowNearbyPrintersLabel.setTextColor(Color.WHITE);
            nearbyPrinterDistanceLabel.setTextColor(Color.WHITE);
            settingsNearbyPrinterSliderLabel.setTextColor(Color.WHITE);
            settingsAutoScanNearbyPrintersLabel.setTextColor(Color.WHITE);
        }

        ImageView settingsSaveNewAfterPrintIcon = findViewById(R.id.settings_save_doc_after_print_icon);
        ImageView settingsSaveDocAfterScanIcon = findViewById(R.id.settings_save_doc_after_scan_icon);
        ImageView settingsDisplayPrinterStatusIcon = findViewById(R.id.settings_display_printer_status_icon);
        ImageView settingsDefaultPrinterIcon = findViewById(R.id.settings_default_printer_icon);
        ImageView settingsImportPromptIcon = findViewById(R.id.settings_import_prompt_icon);
        ImageView settingsScanPromptIcon = findViewById(R.id.settings_scan_prompt_icon);
        ImageView settingsShowNearbyPrintersIcon = findViewById(R.id.settings_show_nearby_printers_icon);
        ImageView settingsAutoScanNearbyPrintersIcon = findViewById(R.id.settings_auto_scan_nearby_printers_icon);

        VxInterface.updateDefaultImageColor(activity, settingsSaveNewAfterPrintIcon);
        VxInterface.updateDefaultImageColor(activity, settingsSaveDocAfterScanIcon);
        VxInterface.updateDefaultImageColor(activity, settingsDisplayPrinterStatusIcon);
        VxInterface.updateDefaultImageColor(activity, settingsDefaultPrinterIcon);
        VxInterface.updateDefaultImageColor(activity, settingsImportPromptIcon);
        VxInterface.updateDefaultImageColor(activity, settingsScanPromptIcon);
        VxInterface.updateDefaultImageColor(activity, settingsShowNearbyPrintersIcon);
        VxInterface.updateDefaultImageColor(activity, settingsAutoScanNearbyPrintersIcon);

        // The listener only updates the label. The value is not stored until saveSettings reads
        // getProgress.
        nearbyPrinterSlider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // A progress of 0 is shown as 1, matching saveSettings, which stores 1 in that
                // case.
                if (progress == 0) {
                    progress = 1;
                }
                String display = progress + " " + getResources().getString(R.string.Meters);
                nearbyPrinterDistanceLabel.setText(display);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {}
        });

        bluetoothStatusLayout = findViewById(R.id.settings_bluetooth_status_layout);
        bluetoothStatusText = findViewById(R.id.settings_bluetooth_status_text);
        enableBluetoothButton = findViewById(R.id.settings_bluetooth_status_button);
        // Status rows stay hidden until refreshSettings finds Bluetooth or location unavailable.
        bluetoothStatusLayout.setVisibility(View.GONE);

        locationStatusLayout = findViewById(R.id.settings_location_status_layout);
        locationStatusText = findViewById(R.id.settings_location_status_text);
        enableLocationButton = findViewById(R.id.settings_location_status_button);
        locationStatusLayout.setVisibility(View.GONE);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow closes the screen; onPause then saves the settings.
        if (item.getItemId() == android.R.id.home) {
            this.finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * The MenuItem parameter is not read, and callers in this class pass null. Each lockable
     * control is first made clickable and only then locked if managed, because this method runs on
     * every resume and every Bluetooth or location broadcast. That order lets a control locked on
     * an earlier run become usable again once VxManaged no longer reports it.
     */
    public void refreshSettings(MenuItem item) {
        saveDocAfterPrint.setClickable(true);
        if (VxManaged.isUserOptSaveDocAfterPrint(this)) {
            saveDocAfterPrint.setClickable(false);
        }
        saveDocAfterPrint.setChecked(Config.getSaveDocAfterPrint());

        saveDocAfterScan.setClickable(true);
        if (VxManaged.isUserOptSaveDocAfterScan(this)) {
            saveDocAfterScan.setClickable(false);
        }
        saveDocAfterScan.setChecked(Config.getSaveDocAfterScan());

        displayPrinterStatus.setClickable(true);
        if (VxManaged.isUserOptShowPrinterStatus(this)) {
            displayPrinterStatus.setClickable(false);
        }
        displayPrinterStatus.setChecked(Config.getShowPrinterStatus());

        // Reattaches the touch and long-click listeners on each refresh.
        setupDefaultPrinter();

        // The label is reset to None first, so an empty stored name shows None rather than the
        // previous printer.
        defaultPrinterValue.setText(R.string.None);
        String configDefaultPrinter = Config.getDefaultPrinter();
        if (!TextUtils.isEmpty(configDefaultPrinter)) {
            defaultPrinterValue.setText(configDefaultPrinter);
        }

        // The whole default printer section is hidden for RELEASE_3, or when the server reports
        // QR-code printer selection. setupDefaultPrinter also skips its listeners for RELEASE_3.
        if (UserSession.getDisplayVersion() == UserSession.DisplayVersion.RELEASE_3 || VxApplication.getUserSession().mxSysInfo.qrcodePrinterSelection) {
            defaultPrinterLayout.setVisibility(View.GONE);
            RelativeLayout defaultPrinterMainLayout = findViewById(R.id.settings_main_default_printer_layout);
            defaultPrinterMainLayout.setVisibility(View.GONE);
        }

        // Options are rebuilt from Config before selectedIndex is read, so the label follows the
        // stored value. For example, a stored "scan" gives index 2 and the Scan label.
        setupImportPrompt();
        importPromptValue.setText(importPromptOpts.displayOptions.get(importPromptOpts.selectedIndex));
        importPromptLayout.setClickable(true);
        if (VxManaged.isUserOptImportPrompt(this)) {
            importPromptLayout.setClickable(false);
        }

        setupScanPrompt();
        scanPromptValue.setText(scanPromptOpts.displayOptions.get(scanPromptOpts.selectedIndex));
        scanPromptLayout.setClickable(true);
        if (VxManaged.isUserOptScanPrompt(this)) {
            scanPromptLayout.setClickable(false);
        }

        VxSecureScan vxSecureScan = VxApplication.getSecureScan();
        // Both prompt rows are hidden if any one check fails. They need a display version other
        // than RELEASE_3, secure scan enabled on the server, a license, and no license-disabled
        // flag.
        if (UserSession.getDisplayVersion() == UserSession.DisplayVersion.RELEASE_3 || !VxApplication.getUserSession().mxSysInfo.secureScan || !vxSecureScan.licensed || vxSecureScan.licenseDisabled) {
            importPromptLayout.setVisibility(View.GONE);
            scanPromptLayout.setVisibility(View.GONE);
        }

        showNearbyPrinters.setClickable(true);
        if (VxManaged.isUserOptShowNearbyPrinters(this)) {
            showNearbyPrinters.setClickable(false);
        }

        autoScanNearbyPrinters.setClickable(true);
        if (VxManaged.isUserOptAutoScanNearbyPrinters(this)) {
            autoScanNearbyPrinters.setClickable(false);
        }

        nearbyPrinterSlider.setEnabled(true);
        if (VxManaged.isUserOptNearbyRange(this)) {
            nearbyPrinterSlider.setEnabled(false);
        }
        // The label is set straight from Config because the nearby rows may stay hidden, and the
        // seek bar listener runs only when progress actually changes.
        String nearbyDistanceDisplay = Config.getNearbyPrinterDistance() + " " + getResources().getString(R.string.Meters);
        nearbyPrinterDistanceLabel.setText(nearbyDistanceDisplay);

        // Everything nearby-related is hidden first so a broadcast-triggered refresh starts clean.
        // For example, once Bluetooth is turned on, the earlier "disabled" row must disappear.
        showNearbyPrintersLayout.setVisibility(View.GONE);
        autoScanNearbyPrintersLayout.setVisibility(View.GONE);
        nearbyPrinterSliderLayout.setVisibility(View.GONE);
        bluetoothStatusLayout.setVisibility(View.GONE);
        locationStatusLayout.setVisibility(View.GONE);
        VxTrace.issue(VxTrace.Type.BOOLEAN, "VxApplication.getUserSession().nearbyPrintersAvailable", VxApplication.getUserSession().isNearbyPrintersAvailable());
        VxTrace.issue(VxTrace.Type.DECIMAL, "VxApplication.getTridItem(VxTrid.Type.MX_PRINTER_LIST).bestVersion", VxTrid.getTrid(VxTrid.Type.MX_PRINTER_LIST).bestVersion);
        // The same three conditions gate saveSettings. Nearby values are neither shown nor written
        // unless the server supports scanning, the session reports nearby printers available, and
        // the printer-list request has a bestVersion other than -1.
        if (VxApplication.getUserSession().mxSysInfo.nearbyPrinterScanning && VxApplication.getUserSession().isNearbyPrintersAvailable() && VxTrid.getTrid(VxTrid.Type.MX_PRINTER_LIST).bestVersion != -1) {
            showNearbyPrintersLayout.setVisibility(View.VISIBLE);
            autoScanNearbyPrintersLayout.setVisibility(View.VISIBLE);
            nearbyPrinterSliderLayout.setVisibility(View.VISIBLE);
            showNearbyPrinters.setChecked(Config.getShowNearbyPrinters());
            autoScanNearbyPrinters.setChecked(Config.getAutoScanNearbyPrinters());
            nearbyPrinterSlider.setProgress(Config.getNearbyPrinterDistance());
            // With the feature switch off, the dependent rows collapse with zero duration so they
            // open already closed rather than animating.
            if (!showNearbyPrinters.isChecked()) {
                VxAnimation.collapse(autoScanNearbyPrintersLayout, 0);
                VxAnimation.collapse(nearbyPrinterSliderLayout, 0);
            }
            // The Bluetooth checks exclude each other. With no BLE support, only a message is
            // shown and no button. With BLE present but off, the button that calls enableBluetooth
            // is offered.
            if (!Utilities.isBluetoothLeAvailable(this)) {
                showNearbyPrintersLayout.setVisibility(View.GONE);
                autoScanNearbyPrintersLayout.setVisibility(View.GONE);
                nearbyPrinterSliderLayout.setVisibility(View.GONE);
                bluetoothStatusLayout.setVisibility(View.VISIBLE);
                enableBluetoothButton.setVisibility(View.GONE);
                bluetoothStatusText.setText(R.string.DeviceBluetoothUnavailable);
            } else if (!Utilities.isBluetoothEnabled(this)) {
                showNearbyPrintersLayout.setVisibility(View.GONE);
                autoScanNearbyPrintersLayout.setVisibility(View.GONE);
                nearbyPrinterSliderLayout.setVisibility(View.GONE);
                bluetoothStatusLayout.setVisibility(View.VISIBLE);
                enableBluetoothButton.setVisibility(View.VISIBLE);
                bluetoothStatusText.setText(R.string.DeviceBluetoothDisabled);
            }
            // The location check runs even when Bluetooth passed and still hides the option rows,
            // so both status rows can be visible together.
            if (!Utilities.isLocationAvailable(this)) {
                showNearbyPrintersLayout.setVisibility(View.GONE);
                autoScanNearbyPrintersLayout.setVisibility(View.GONE);
                nearbyPrinterSliderLayout.setVisibility(View.GONE);
                locationStatusLayout.setVisibility(View.VISIBLE);
                enableLocationButton.setVisibility(View.GONE);
                locationStatusText.setText(R.string.DeviceLocationUnavailable);
            }
        }
    }

    /**
     * Opens system Bluetooth settings. On return, onResume refreshes, and the state broadcast
     * refreshes as well.
     */
    public void enableBluetooth(View view) {
        Utilities.openBluetoothSettings(this);
    }

    /**
     * Opens system location settings; the provider-change broadcast and onResume then refresh the
     * rows.
     */
    public void enableLocation(View view) {
        Utilities.openLocationSettings(this);
    }

    /**
     * Copies switch states and prompt save values into Config, then persists them with
     * Config.save. The default printer is not written here; it is saved when picked or cleared.
     * Nearby values are written only under the condition that made them visible, so a hidden
     * slider never overwrites the stored distance.
     */
    private void saveSettings() {
        Config.setSaveDocAfterPrint(saveDocAfterPrint.isChecked());
        Config.setSaveDocAfterScan(saveDocAfterScan.isChecked());
        Config.setShowPrinterStatus(displayPrinterStatus.isChecked());

        // The save value, not the display label, goes to Config. For example, import index 1
        // stores "print".
        Config.setImportPrompt(importPromptOpts.saveValues.get(importPromptOpts.selectedIndex));
        Config.setScanPrompt(scanPromptOpts.saveValues.get(scanPromptOpts.selectedIndex));
        if (VxApplication.getUserSession().mxSysInfo.nearbyPrinterScanning && VxApplication.getUserSession().isNearbyPrintersAvailable() && VxTrid.getTrid(VxTrid.Type.MX_PRINTER_LIST).bestVersion != -1) {
            Config.setShowNearbyPrinters(showNearbyPrinters.isChecked());
            Config.setAutoScanNearbyPrinters(autoScanNearbyPrinters.isChecked());
            int distance = nearbyPrinterSlider.getProgress();
            if (distance == 0) {
                distance = 1;
            }
            Config.setNearbyPrinterDistance(distance);
        }
        Config.save(this);
    }

    /**
     * Managed options return early, without flipping the switch. This backs up the non-clickable
     * flag set in refreshSettings, because the handler changes the switch directly.
     */
    public void toggleSaveDocumentAfterPrint(View view) {
        if (VxManaged.isUserOptSaveDocAfterPrint(this)) {
            return;
        }
        saveDocAfterPrint.setChecked(!saveDocAfterPrint.isChecked());
    }

    /**
     * Same managed guard as toggleSaveDocumentAfterPrint.
     */
    public void toggleSaveDocumentAfterScan(View view) {
        if (VxManaged.isUserOptSaveDocAfterScan(this)) {
            return;
        }
        saveDocAfterScan.setChecked(!saveDocAfterScan.isChecked());
    }

    /**
     * Same managed guard as toggleSaveDocumentAfterPrint.
     */
    public void toggleDisplayPrinterStatus(View view) {
        if (VxManaged.isUserOptShowPrinterStatus(this)) {
            return;
        }
        displayPrinterStatus.setChecked(!displayPrinterStatus.isChecked());
    }

    /**
     * Attaches drag and long-press handling to the default printer row, except for RELEASE_3,
     * where the row is hidden anyway. moveProcessed is cleared so no state is left over from an
     * earlier gesture.
     */
    private void setupDefaultPrinter() {
        moveProcessed = false;
        if (UserSession.getDisplayVersion() != UserSession.DisplayVersion.RELEASE_3) {
            // The touch listener returns false in both branches so the row's own long-click
            // detection still sees the gesture. When the option is managed, no drag is processed.
            // Only moveProcessed is reset at each touch start, so the long click below can still
            // run.
            defaultPrinterLayout.setOnTouchListener((v, event) -> {
                if (VxManaged.isUserOptDefaultPrinter(VxSettingsUserActivity.this)) {
                    if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                        moveProcessed = false;
                    }
                    return false;
                }
                processDefaultPrinterDrag(event);
                return false;
            });
            // moveProcessed guards both ways. A drag of 10 pixels or more sets it, so the long
            // click is swallowed. The long click sets it in turn, so the following ACTION_UP in
            // processDefaultPrinterDrag is not taken as a tap that opens the selection list.
            defaultPrinterLayout.setOnLongClickListener(view -> {
                if (moveProcessed) {
                    return true;
                }
                moveProcessed = true;
                // A name in Config with no loaded record means the record must be fetched first.
                // Otherwise the cached record, or its absence, decides below.
                if (!TextUtils.isEmpty(Config.getDefaultPrinter()) && (defaultPrinter == null || TextUtils.isEmpty(defaultPrinter.name))) {
                    loadingIndicator.show(getResources().getString(R.string.RetrievingPrinter));
                    // A stub holding only the name is sent in a BASIC NORMAL printer request. The
                    // callback replaces it with the returned record before opening the detail
                    // screen.
                    defaultPrinter = new VxPrinter();
                    defaultPrinter.name = Config.getDefaultPrinter();
                    VxRequest vxRequest = new VxRequest(new MxPrinter(VxPrinter.ListType.BASIC, VxPrinter.Type.NORMAL, defaultPrinter));
                    vxRequest.requestResponseCallback = (completedRequest, response) -> {
                        loadingIndicator.hide();
                        if (response.item == null) {
                            Message.issue("Request response object not returned");
                        } else {
                            if (!(response.item instanceof VxPrinter)) {
                                Message.issue("Invalid request response object type");
                            } else {
                                defaultPrinter = (VxPrinter)response.item;
                                Intent intent = new Intent(activity, PrinterDetailActivity.class); //Call selected printer activity
                                intent.putExtra("Printer",defaultPrinter);
                                startActivity(intent);
                            }
                        }
                    };
                    // Hides the indicator when the request is not issued, since the callback is
                    // what hides it otherwise.
                    if (!vxRequest.issue()) {
                        loadingIndicator.hide();
                    }
                } else  {
                    // With no default in Config, managed users are told the printer was not found,
                    // and others are told to select a printer first.
                    if (defaultPrinter == null || TextUtils.isEmpty(defaultPrinter.name)) {
                        if (VxManaged.isUserOptDefaultPrinter(this)) {
                            VxNotificationView.post(getString(R.string.PrinterNotFound), "");
                        } else {
                            VxNotificationView.post(getString(R.string.SelectPrinterForDetail), "");
                        }
                    } else {
                        // The cached record is passed under the "Printer" extra, the same key the
                        // fetch path uses.
                        Intent intent = new Intent(activity, PrinterDetailActivity.class); //Call selected printer activity
                        intent.putExtra("Printer",defaultPrinter);
                        startActivity(intent);
                    }
                }
                return true;
            });
        }
    }

    /**
     * Set once the current gesture has become a drag or a long press, and reset on ACTION_DOWN and
     * by setupDefaultPrinter. ACTION_UP reads it to tell a tap from the end of a drag.
     */
    private boolean moveProcessed = false;

    // Swiping the default printer row past a third of its width clears the default printer; a plain tap opens the selection list
    private boolean processDefaultPrinterDrag(MotionEvent event) {
        // The boolean this returns is ignored by the touch listener in setupDefaultPrinter.
        RelativeLayout mainLayout = findViewById(R.id.settings_main_default_printer_layout);
        View slideView = findViewById(R.id.settings_default_printer_background_layout);

        int action = event.getAction();
        int measuredFrameWidth = mainLayout.getMeasuredWidth();
        // Release threshold for clearing the default. For example, a 900-pixel row gives 300.
        int minimumActionPoint = measuredFrameWidth / 3;

        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_MOVE:
                Point point2 = new Point( (int) event.getRawX(), (int) event.getRawY());

                // The distance includes vertical movement, but direction comes from x alone. A
                // move from (500,300) to (488,305) is 13 pixels leftward, so currentSize 100
                // becomes 113. A move to (512,295) would shrink it to 87.
                double lengthBetween2Points = Math.sqrt( (Math.pow( ( point1.y - point2.y), 2)) + (Math.pow( ( point1.x - point2.x), 2)));
                // Moves under 10 pixels are ignored without updating point1, so jitter neither
                // starts a drag nor counts as one.
                if (lengthBetween2Points < 10) {
                    return false;
                }
                moveProcessed = true;
                int updatedSize;
                if ((point2.x - point1.x) > 0) {
                    updatedSize = currentSize - (int)lengthBetween2Points;
                } else {
                    updatedSize = currentSize + (int)lengthBetween2Points;
                }
                // Clamped so the background never goes negative or wider than the row.
                if (updatedSize < 0) {
                    updatedSize = 0;
                } else if (updatedSize > measuredFrameWidth) {
                    updatedSize = measuredFrameWidth;
                }
                currentSize = updatedSize;

                point1 = new Point( (int) event.getRawX(), (int) event.getRawY());
                // The background widens as the finger moves left and always spans the row's full
                // height.
                ViewGroup.LayoutParams layoutParams = slideView.getLayoutParams();
                layoutParams.width = currentSize;
                layoutParams.height = mainLayout.getMeasuredHeight();
                slideView.setLayoutParams(layoutParams);
                mainLayout.invalidate();
                break;

            case MotionEvent.ACTION_DOWN:
                moveProcessed = false;
                point1 = new Point( (int) event.getRawX(), (int) event.getRawY());
                // Starting from the view's current layout width lets a new drag continue from
                // wherever the background sits.
                currentSize = slideView.getLayoutParams().width;
                return false;

            case MotionEvent.ACTION_UP:
                // A release at or past a third animates the background to full width over 500 ms.
                // The default is then cleared 800 ms after release, so the animation finishes
                // before the row resets.
                if (currentSize >= minimumActionPoint) {
                    ValueAnimator va = ValueAnimator.ofInt(currentSize, measuredFrameWidth);
                    int duration = 500;
                    va.setDuration(duration);
                    va.addUpdateListener(animation -> {
                        ViewGroup.LayoutParams animatedLayoutParams = slideView.getLayoutParams();
                        animatedLayoutParams.width = (int) animation.getAnimatedValue();
                        slideView.requestLayout();
                    });
                    AnimatorSet mAnimationSet = new AnimatorSet();
                    mAnimationSet.play(va);
                    mAnimationSet.setInterpolator(new AccelerateDecelerateInterpolator());
                    mAnimationSet.start();
                    // Handler() with no arguments posts to the current thread's looper, the main
                    // thread here. Clearing stores an empty name and saves at once, drops the
                    // cached record, and resets the background to width 0 and height -1
                    // (MATCH_PARENT).
                    new Handler().postDelayed(() -> {
                        Config.setDefaultPrinter("");
                        Config.save(this);
                        defaultPrinter = null;
                        defaultPrinterValue.setText(R.string.None);
                        ViewGroup.LayoutParams layoutDefaultPrinterParams = slideView.getLayoutParams();
                        layoutDefaultPrinterParams.width = 0;
                        layoutDefaultPrinterParams.height = -1;
                        slideView.setLayoutParams(layoutDefaultPrinterParams);
                        mainLayout.invalidate();
                    }, 800);
                } else {
                    if (moveProcessed) { // Put back extra "edit box color" that is displayed to the user when will clearing printer from the default printer
                        ViewGroup.LayoutParams resetLayoutParams = slideView.getLayoutParams();
                        resetLayoutParams.width = 0;
                        resetLayoutParams.height = -1;
                        slideView.setLayoutParams(resetLayoutParams);
                        mainLayout.invalidate();
                    } else {
                        // A release below the threshold with no drag counts as a tap and opens the
                        // selection list.
                        selectDefaultPrinter(null);
                        return true;
                    }
                }
                break;
            default:
                // Other actions, such as pointer or cancel events, are only reported through
                // Message.issue.
                Message.issue("Default Printer Drag NOT HANDLED ACTION...." + (action & MotionEvent.ACTION_MASK));
                return false;
        }
        return true;
    }

    /**
     * Opens the printer list in selection mode for NORMAL printers with SELECT display and the ALL
     * list. The choice returns through selectPrinterLauncher. Does nothing when the default
     * printer is managed.
     */
    public void selectDefaultPrinter(View view) {
        if (VxManaged.isUserOptDefaultPrinter(this)) {
            return;
        }
        Intent intent = new Intent(this, VxPrinterListActivity.class);
        intent.putExtra("selectionList",true);
        intent.putExtra("printerType", VxPrinter.Type.NORMAL);
        intent.putExtra("displayType", VxFloorPlanLocation.SelectionType.SELECT);
        intent.putExtra("displayedList", VxPrinterListActivity.ListType.ALL);
        selectPrinterLauncher.launch(intent);
    }

    public void helpDefaultPrinter(View view) {
        FrameLayout frameLayout = findViewById(R.id.frame_layout);
        VxInterface vxInterface = new VxInterface(activity);
        // Unmanaged users see the swipe-to-clear hint, then the long-press hint from its
        // completion callback. Managed users see only the long-press hint, since swiping is not
        // processed for them.
        if (!VxManaged.isUserOptDefaultPrinter(activity)) {
            HelpTag.displayHelp(activity, getString(R.string.SwipeLeftToClearSelection), frameLayout, new Point(vxInterface.convertPixels(200), vxInterface.convertPixels(830)), HelpTag.ArrowDirection.ARROW_DOWN, 3000, () -> {
                HelpTag.displayHelp(activity, getString(R.string.HelpLongPressPrinter), frameLayout, new Point(vxInterface.convertPixels(200), vxInterface.convertPixels(830)), HelpTag.ArrowDirection.ARROW_DOWN_FLOAT_RIGHT, 3000, null);
            });
        } else {
            HelpTag.displayHelp(activity, getString(R.string.HelpLongPressPrinter), frameLayout, new Point(vxInterface.convertPixels(200), vxInterface.convertPixels(830)), HelpTag.ArrowDirection.ARROW_DOWN_FLOAT_RIGHT, 3000, null);
        }
    }

    /**
     * Builds three parallel lists that share one index: label, icon and save value. Their order
     * must match helpImportPrompt, which reads index 1 as print and 2 as scan. The stored value is
     * matched case-insensitively, so "PRINT" selects 1. A null or unknown value keeps index 0
     * (prompt).
     */
    private void setupImportPrompt() {
        List<String> displayOptions = new ArrayList<>();
        displayOptions.add(getResources().getString(R.string.Prompt));
        displayOptions.add(getResources().getString(R.string.Print));
        displayOptions.add(getResources().getString(R.string.Scan));

        List<Integer> imageList = new ArrayList<>();
        imageList.add(R.drawable.alert);
        imageList.add(R.drawable.printer);
        imageList.add(R.drawable.scanner);

        List<String> saveValues = new ArrayList<>();
        saveValues.add("prompt");
        saveValues.add("print");
        saveValues.add("scan");

        importPromptOpts = new VxMconOpts("ImportPrompt",getResources().getString(R.string.ImportPrompt), displayOptions, imageList, saveValues);
        importPromptOpts.buildDisplayImages(this);

        importPromptOpts.selectedIndex = 0;
        String configImportPrompt = Config.getImportPrompt();
        if (configImportPrompt != null) {
            for (int i = 0; i < displayOptions.size(); i++) {
                if (saveValues.get(i).equalsIgnoreCase(configImportPrompt)) {
                    importPromptOpts.selectedIndex = i;
                    break;
                }
            }
        }
    }

    /**
     * Sends the current index and option set; selectImportPromptLauncher applies the result. Does
     * nothing when managed.
     */
    public void selectImportPrompt(View view) {
        if (VxManaged.isUserOptImportPrompt(this)) {
            return;
        }
        Intent intent = new Intent(this, VxSelectionListActivity.class);
        intent.putExtra("extraIndex", importPromptOpts.selectedIndex);
        intent.putExtra("mxMconOptions", importPromptOpts);
        selectImportPromptLauncher.launch(intent);
    }

    /**
     * Any index other than 1 or 2 falls back to the prompt help text.
     */
    public void helpImportPrompt(View view) {
        String helpMessage = getString(R.string.ImportHelpPrompt);
        if (importPromptOpts.selectedIndex == 1) {
            helpMessage = getString(R.string.ImportHelpPrint);
        } else if (importPromptOpts.selectedIndex == 2) {
            helpMessage = getString(R.string.ImportHelpScan);
        }
        FrameLayout frameLayout = findViewById(R.id.frame_layout);
        VxInterface vxInterface = new VxInterface(activity);
        HelpTag.displayHelp(activity, helpMessage, frameLayout, new Point(vxInterface.convertPixels(200), vxInterface.convertPixels(1000)), HelpTag.ArrowDirection.ARROW_DOWN_FLOAT_RIGHT, 3000, null);
    }



    /**
     * Same scheme as setupImportPrompt. Index 1 is scan new and 2 is select existing, matching
     * helpScanPrompt.
     */
    private void setupScanPrompt() {
        List<String> displayOptions = new ArrayList<>();
        displayOptions.add(getResources().getString(R.string.Prompt));
        displayOptions.add(getResources().getString(R.string.ScanNew));
        displayOptions.add(getResources().getString(R.string.SelectExisting));

        List<Integer> imageList = new ArrayList<>();
        imageList.add(R.drawable.alert);
        imageList.add(R.drawable.scanner);
        imageList.add(R.drawable.documents);

        List<String> saveValues = new ArrayList<>();
        saveValues.add("prompt");
        saveValues.add("scan");
        saveValues.add("select");

        scanPromptOpts = new VxMconOpts("ScanPrompt",getResources().getString(R.string.ScanPrompt), displayOptions, imageList, saveValues);
        scanPromptOpts.buildDisplayImages(this);

        scanPromptOpts.selectedIndex = 0;
        String configScanPrompt = Config.getScanPrompt();
        if (configScanPrompt != null) {
            for (int i = 0; i < displayOptions.size(); i++) {
                if (saveValues.get(i).equalsIgnoreCase(configScanPrompt)) {
                    scanPromptOpts.selectedIndex = i;
                    break;
                }
            }
        }
    }

    /**
     * Same flow as selectImportPrompt; the result is handled by selectScanPromptLauncher.
     */
    public void selectScanPrompt(View view) {
        if (VxManaged.isUserOptScanPrompt(this)) {
            return;
        }
        Intent intent = new Intent(this, VxSelectionListActivity.class);
        intent.putExtra("extraIndex", scanPromptOpts.selectedIndex);
        intent.putExtra("mxMconOptions", scanPromptOpts);
        selectScanPromptLauncher.launch(intent);
    }

    /**
     * Any index other than 1 or 2 falls back to the prompt help text.
     */
    public void helpScanPrompt(View view) {
        String helpMessage = getString(R.string.ScanHelpPrompt);
        if (scanPromptOpts.selectedIndex == 1) {
            helpMessage = getString(R.string.ScanHelpScan);
        } else if (scanPromptOpts.selectedIndex == 2) {
            helpMessage = getString(R.string.ScanHelpSelect);
        }
        FrameLayout frameLayout = findViewById(R.id.frame_layout);
        VxInterface vxInterface = new VxInterface(activity);
        HelpTag.displayHelp(activity, helpMessage, frameLayout, new Point(vxInterface.convertPixels(200), vxInterface.convertPixels(1170)), HelpTag.ArrowDirection.ARROW_DOWN_FLOAT_RIGHT, 3000, null);
    }

    /**
     * Reads the switch as it is now, so it must run after the switch has changed;
     * toggleShowNearbyPrinters flips it first. Auto scan ends up clickable only when its row is
     * shown and the option is not managed. The last check re-locks it after the branch may have
     * enabled it. A managed show-nearby option changes nothing here.
     */
    public void toggleShowNearbyPrinterOptions(View view) {
        if (!VxManaged.isUserOptShowNearbyPrinters(this)) {
            if (showNearbyPrinters.isChecked()) {
                autoScanNearbyPrinters.setClickable(true);
                VxAnimation.expand(autoScanNearbyPrintersLayout, 300);
                VxAnimation.expand(nearbyPrinterSliderLayout, 300);
            } else {
                autoScanNearbyPrinters.setClickable(false);
                VxAnimation.collapse(autoScanNearbyPrintersLayout, 300);
                VxAnimation.collapse(nearbyPrinterSliderLayout, 300);
            }
            if (VxManaged.isUserOptAutoScanNearbyPrinters(this)) {
                autoScanNearbyPrinters.setClickable(false);
            }
        }
    }

    /**
     * Flips the switch before calling toggleShowNearbyPrinterOptions, which depends on the new
     * state.
     */
    public void toggleShowNearbyPrinters(View view) {
        if (VxManaged.isUserOptShowNearbyPrinters(this)) {
            return;
        }
        showNearbyPrinters.setChecked(!showNearbyPrinters.isChecked());
        toggleShowNearbyPrinterOptions(view);
    }

    /**
     * Same managed guard as the other toggles.
     */
    public void toggleAutoScanNearbyPrinters(View view) {
        if (VxManaged.isUserOptAutoScanNearbyPrinters(this)) {
            return;
        }
        autoScanNearbyPrinters.setChecked(!autoScanNearbyPrinters.isChecked());
    }

    /**
     * Launchers are field initializers so registration happens before the activity starts, which
     * registerForActivityResult requires. Only result code 1 is acted on. Any other code,
     * including RESULT_OK (-1) and RESULT_CANCELED (0), changes nothing.
     */
    ActivityResultLauncher<Intent> selectPrinterLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
        result -> {
            if (result.getResultCode() == 1) {
                Intent data = result.getData();
                if (data == null) {
                    Message.issue("VxSettingsUserActivity - selectPrinterLauncher - No intent data found");
                    return;
                }

                // A null printer clears the default in Config. The label is not updated here,
                // because the refresh on resume sets it from Config.
                defaultPrinter = data.getParcelableExtra("mxPrinter");
                if (defaultPrinter != null) {
                    defaultPrinterValue.setText(defaultPrinter.name);
                    Config.setDefaultPrinter(defaultPrinter.name);
                } else {
                    Config.setDefaultPrinter("");
                }
                // Saved at once because saveSettings never writes the default printer.
                Config.save(this);
            }
        });

    ActivityResultLauncher<Intent> selectImportPromptLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
        result -> {
            if (result.getResultCode() == 1) {
                Intent data = result.getData();
                if (data == null) {
                    Message.issue("VxSettingsUserActivity - selectImportPromptLauncher - No intent data found");
                    return;
                }
                // The returned options carry the row tapped (0..2, within saveValues); extraIndex
                // comes back as it went out.
                importPromptOpts.selectedIndex = ((VxMconOpts) data.getParcelableExtra("mxMconOptions")).selectedIndex;
                // Written to Config at once because refreshSettings, run on resume, rebuilds
                // importPromptOpts from Config and would otherwise restore the old choice.
                Config.setImportPrompt(importPromptOpts.saveValues.get(importPromptOpts.selectedIndex));
                Config.save(this);
            }
        });

    ActivityResultLauncher<Intent> selectScanPromptLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
        result -> {
            if (result.getResultCode() == 1) {
                Intent data = result.getData();
                if (data == null) {
                    Message.issue("VxSettingsUserActivity - selectScanPromptLauncher - No intent data found");
                    return;
                }
                // Same index rule as the import prompt.
                scanPromptOpts.selectedIndex = ((VxMconOpts) data.getParcelableExtra("mxMconOptions")).selectedIndex;
                // Written at once for the same reason as the import prompt: refreshSettings
                // rebuilds scanPromptOpts from Config.
                Config.setScanPrompt(scanPromptOpts.saveValues.get(scanPromptOpts.selectedIndex));
                Config.save(this);
            }
        });

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Defers to the superclass, which in ComponentActivity hands results to the registered
        // launchers.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Keeps the view returned by VxNotificationView.show, so later notifications reuse it and
     * onPause can pass it to processActivityOnPause.
     */
    BroadcastReceiver notificationViewReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            vxNotificationView = VxNotificationView.show(activity, intent, vxNotificationView);
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Each registration here has a matching unregister in onPause.
        messageNotifyReceiver = VxInterface.listenForMessageViewNotifications(activity);
        ContextCompat.registerReceiver(activity, notificationViewReceiver, new IntentFilter("VxNotificationView"), ContextCompat.RECEIVER_NOT_EXPORTED);
        VxInterface.processActivityOnResume(activity);
        managedConfigReceiver = VxInterface.listenForManagedConfigChanges(activity);
        refreshSettings(null);
        // RECEIVER_NOT_EXPORTED still lets system broadcasts through, including Bluetooth state
        // and location provider changes.
        ContextCompat.registerReceiver(this, mBluetoothStateReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED), ContextCompat.RECEIVER_NOT_EXPORTED);
        ContextCompat.registerReceiver(this, mLocationStateReceiver, new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION), ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Settings are saved before the receivers are dropped. Opening a selection screen also
        // pauses this activity, so Config holds the switch states before that screen returns.
        saveSettings();
        VxInterface.unregisterReceiver(activity, messageNotifyReceiver);
        VxInterface.unregisterReceiver(activity, notificationViewReceiver);
        VxInterface.unregisterReceiver(activity, managedConfigReceiver);
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered. These calls rely on the matching registrations in onResume.
        unregisterReceiver(mBluetoothStateReceiver);
        unregisterReceiver(mLocationStateReceiver);
        VxInterface.processActivityOnPause(this, vxNotificationView);
    }

    /**
     * Refreshes on all four adapter states, transitional ones included, so the rows follow
     * Bluetooth as it turns on or off. ERROR and any other value are ignored.
     */
    private final BroadcastReceiver mBluetoothStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null) {
                if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                    final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                    switch (state) {
                        case BluetoothAdapter.STATE_ON:
                        case BluetoothAdapter.STATE_OFF:
                        case BluetoothAdapter.STATE_TURNING_ON:
                        case BluetoothAdapter.STATE_TURNING_OFF:
                            refreshSettings(null);
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    };

    /**
     * Any location provider change reruns refreshSettings so the location status row appears or
     * clears. The action is compared with String.matches, which treats the constant as a regular
     * expression.
     */
    private final BroadcastReceiver mLocationStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null) {
                if (action.matches(LocationManager.PROVIDERS_CHANGED_ACTION)) {
                    refreshSettings(null);
                }
            }
        }
    };
}
