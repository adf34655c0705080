/*
 * Shows four print settings (color, orientation, paper size and two-sided) as rows whose values
 * come from a freshly built option list, and lets each row be changed through a selection screen
 * unless managed configuration locks it. The select methods send an option's list index and the
 * option itself to VxSelectionListActivity. The launcher callback puts the returned option back
 * into optionList, updatePrintOption writes the chosen value to Config and saves it, and
 * fillScreenValues redraws every row. onResume registers three receivers and rebuilds the rows,
 * and onPause unregisters the same three.
 */
package com.prilavio.vpsxprint.screens;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.prilavio.vpsxprint.Message;
import com.prilavio.vpsxprint.R;
import com.prilavio.vpsxprint.VxInitialize;
import com.prilavio.vpsxprint.VxManaged;
import com.prilavio.vpsxprint.appconfig.Config;
import com.prilavio.vpsxprint.objects.VxMconOpts;
import com.prilavio.vpsxprint.objects.VxPrintOptions;
import com.prilavio.vpsxprint.screens.views.VxInterface;
import com.prilavio.vpsxprint.screens.views.VxNotificationView;

import java.util.List;

public class VxSettingsPrintOptionsActivity extends AppCompatActivity {

    /**
     * Set to this in onCreate; the receivers and the launcher callback use it as their Context,
     * and none of them can run before onCreate has finished.
     */
    Activity activity;
    String activityName;

    /**
     * Returned by VxInterface.listenForManagedConfigChanges in onResume and handed to
     * VxInterface.unregisterReceiver in onPause, so a fresh one exists for each resumed period.
     */
    BroadcastReceiver managedConfigReceiver;

    Toolbar toolBar;

    // UI state variables

    LinearLayout colorCell;
    TextView colorValue;
    ImageView colorArrow;

    LinearLayout orientationCell;
    TextView orientationValue;
    ImageView orientationArrow;

    LinearLayout paperSizeCell;
    TextView paperSizeValue;
    ImageView paperSizeArrow;

    LinearLayout twoSidedCell;
    TextView twoSidedValue;
    ImageView twoSidedArrow;

    /**
     * Holds the notification view last returned by VxNotificationView.show. It is passed back into
     * show so a following notification can reuse it, and passed to processActivityOnPause when the
     * screen pauses.
     */
    VxNotificationView vxNotificationView;
    BroadcastReceiver messageNotifyReceiver;
    /**
     * Registered in onResume for the "VxNotificationView" broadcast as not exported, and
     * unregistered in onPause, so notifications are shown only while this screen is in the
     * foreground.
     */
    BroadcastReceiver notificationViewReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            vxNotificationView = VxNotificationView.show(activity, intent, vxNotificationView);
        }
    };

    /**
     * Rebuilt by every fillScreenValues call, so it is null until the first onResume; the select
     * methods read from it and the launcher callback replaces entries in it.
     */
    List<VxMconOpts> optionList;

    /* Lifecycle Functions */
    /*---------------------*/

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        VxInitialize.initializeActivity(this);

        activity = this;

        setContentView(R.layout.activity_settings_print_options);
        VxInitialize.initializeLayout(this);

        // Add Toolbar
        toolBar = VxInterface.setupToolbar(this, true);

        activityName = getClass().getSimpleName();

        colorCell = findViewById(R.id.settings_print_options_color_layout);
        colorValue = findViewById(R.id.settings_print_options_color_value);
        colorArrow = findViewById(R.id.settings_print_options_color_arrow);

        orientationCell = findViewById(R.id.settings_print_options_orientation_layout);
        orientationValue = findViewById(R.id.settings_print_options_orientation_value);
        orientationArrow = findViewById(R.id.settings_print_options_orientation_arrow);

        paperSizeCell = findViewById(R.id.settings_print_options_papersize_layout);
        paperSizeValue = findViewById(R.id.settings_print_options_papersize_value);
        paperSizeArrow = findViewById(R.id.settings_print_options_papersize_arrow);

        twoSidedCell = findViewById(R.id.settings_print_options_twosided_layout);
        twoSidedValue = findViewById(R.id.settings_print_options_twosided_value);
        twoSidedArrow = findViewById(R.id.settings_print_options_twosided_arrow);

        // In dark mode the four separators turn dark gray and the four row labels white; otherwise
        // the layout's own colors stay.
        if (VxInterface.isDarkMode(this)) {
            findViewById(R.id.settings_separator_1).setBackgroundColor(Color.DKGRAY);
            findViewById(R.id.settings_separator_2).setBackgroundColor(Color.DKGRAY);
            findViewById(R.id.settings_separator_3).setBackgroundColor(Color.DKGRAY);
            findViewById(R.id.settings_separator_4).setBackgroundColor(Color.DKGRAY);

            TextView colorLabel = findViewById(R.id.settings_print_options_color_label);
            TextView orientationLabel = findViewById(R.id.settings_print_options_orientation_label);
            TextView paperSizeLabel = findViewById(R.id.settings_print_options_papersize_label);
            TextView twoSidedLabel = findViewById(R.id.settings_print_options_twosided_label);

            colorLabel.setTextColor(Color.WHITE);
            orientationLabel.setTextColor(Color.WHITE);
            paperSizeLabel.setTextColor(Color.WHITE);
            twoSidedLabel.setTextColor(Color.WHITE);
        }

        ImageView orientationImage = findViewById(R.id.settings_print_options_orientation_icon);
        ImageView paperSizeImage = findViewById(R.id.settings_print_options_papersize_icon);
        ImageView twoSidedImage = findViewById(R.id.settings_print_options_twosided_icon);

        // Only the orientation, paper size and two-sided icons are tinted; no color icon is looked
        // up.
        VxInterface.updateDefaultImageColor(activity, orientationImage);
        VxInterface.updateDefaultImageColor(activity, paperSizeImage);
        VxInterface.updateDefaultImageColor(activity, twoSidedImage);

        // Keeps the soft keyboard hidden whenever this window gains focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The toolbar's up arrow just closes the screen; nothing needs saving here because
        // updatePrintOption already saved each change.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    // Fill screen values
    public void fillScreenValues() {

        int index;
        // A row is shown only when indexForOption gives something other than this value; otherwise
        // its cell stays GONE and takes no space.
        final int kInvalidIndex = -1;

        // A new default list replaces the old one on each call, including any entries the launcher
        // callback just set. The row text after a selection therefore depends on what
        // createDefault returns, not on the edited list.
        optionList = VxMconOpts.createDefault(activity, VxMconOpts.Type.PRINT_OPTIONS, "65535");

        // Each row is hidden first and shown again only if its keyword is found, so a row whose
        // option leaves the list disappears on the next refresh.
        colorCell.setVisibility(View.GONE);
        index = VxPrintOptions.indexForOption(optionList, "color");
        if (index != kInvalidIndex) {
            colorCell.setVisibility(View.VISIBLE);
            VxMconOpts opt = optionList.get(index);
            colorValue.setText(opt.displayOptions.get(opt.selectedIndex));
            colorArrow.setVisibility(View.VISIBLE);
            // A managed setting still shows its value, but its arrow becomes INVISIBLE rather than
            // GONE, so the row keeps its layout while showing it cannot be opened. selectColor
            // checks the same flag before launching.
            if (VxManaged.isPrintOptColorManaged(activity)) {
                colorArrow.setVisibility(View.INVISIBLE);
            }
        }

        // Same pattern as the color row, using the "orientation" keyword and the orientation
        // managed flag.
        orientationCell.setVisibility(View.GONE);
        index = VxPrintOptions.indexForOption(optionList, "orientation");
        if (index != kInvalidIndex) {
            orientationCell.setVisibility(View.VISIBLE);
            VxMconOpts opt = optionList.get(index);
            orientationValue.setText(opt.displayOptions.get(opt.selectedIndex));
            orientationArrow.setVisibility(View.VISIBLE);
            if (VxManaged.isPrintOptOrientationManaged(activity)) {
                orientationArrow.setVisibility(View.INVISIBLE);
            }
        }

        // Same pattern, using the "papersize" keyword and the paper size managed flag.
        paperSizeCell.setVisibility(View.GONE);
        index = VxPrintOptions.indexForOption(optionList, "papersize");
        if (index != kInvalidIndex) {
            paperSizeCell.setVisibility(View.VISIBLE);
            VxMconOpts opt = optionList.get(index);
            paperSizeValue.setText(opt.displayOptions.get(opt.selectedIndex));
            paperSizeArrow.setVisibility(View.VISIBLE);
            if (VxManaged.isPrintOptPaperSizeManaged(activity)) {
                paperSizeArrow.setVisibility(View.INVISIBLE);
            }
        }

        // The two-sided row is driven by the "duplex" keyword and the two-sided managed flag.
        twoSidedCell.setVisibility(View.GONE);
        index = VxPrintOptions.indexForOption(optionList, "duplex");
        if (index != kInvalidIndex) {
            twoSidedCell.setVisibility(View.VISIBLE);
            VxMconOpts opt = optionList.get(index);
            twoSidedValue.setText(opt.displayOptions.get(opt.selectedIndex));
            twoSidedArrow.setVisibility(View.VISIBLE);
            if (VxManaged.isPrintOptTwoSidedManaged(activity)) {
                twoSidedArrow.setVisibility(View.INVISIBLE);
            }
        }
    }


    /* Launch Handler Functions */
    /*--------------------------*/

    private void updatePrintOption(String keyword) {
        // The index is looked up before the keyword is matched, and every branch reads the option
        // at that index, so the keyword must be present in optionList. A keyword matching no
        // branch changes nothing.
        int index = VxPrintOptions.indexForOption(optionList, keyword);
        if (keyword.equalsIgnoreCase("color")) {
            VxMconOpts opt = optionList.get(index);
            colorValue.setText(opt.displayOptions.get(opt.selectedIndex));
            // Color is stored as a boolean that is true only when the chosen save value equals
            // "yes" ignoring case, so "YES" gives true and "no" gives false. Config.save then
            // writes it out at once.
            Config.setPrintOptionColor(opt.saveValues.get(opt.selectedIndex).equalsIgnoreCase("yes"));
            Config.save(activity);
        } else if (keyword.equalsIgnoreCase("orientation")) {
            VxMconOpts opt = optionList.get(index);
            orientationValue.setText(opt.displayOptions.get(opt.selectedIndex));
            // Orientation is stored as the chosen save string itself, unlike color and two-sided,
            // which become booleans.
            Config.setPrintOptionOrientation(opt.saveValues.get(opt.selectedIndex));
            Config.save(activity);
        } else if (keyword.equalsIgnoreCase("papersize")) {
            VxMconOpts opt = optionList.get(index);
            paperSizeValue.setText(opt.displayOptions.get(opt.selectedIndex));
            Config.setPrintOptionPaperSize(opt.saveValues.get(opt.selectedIndex));
            Config.save(activity);
        } else if (keyword.equalsIgnoreCase("duplex")) {
            VxMconOpts opt = optionList.get(index);
            twoSidedValue.setText(opt.displayOptions.get(opt.selectedIndex));
            // Two-sided is stored like color: true only for a save value of "yes".
            Config.setPrintOptionTwoSided(opt.saveValues.get(opt.selectedIndex).equalsIgnoreCase("yes"));
            Config.save(activity);
        }
    }

    /**
     * Registered as a field initializer, so registration happens while the activity is constructed
     * and before it starts, as registerForActivityResult requires. Only result code 1 is acted on;
     * any other code leaves the options untouched.
     */
    ActivityResultLauncher<Intent> selectionListLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
        if (result.getResultCode() == 1) {
            Intent retIntent = result.getData();
            if (retIntent == null) {
                Message.issue("VxSettingsPrintOptionsActivity - selectionListLauncher - No intent data found");
                return;
            }

            // extraIndex is the list position sent by the select method; 0 is used if the extra is
            // missing.
            int extraIndex =  retIntent.getIntExtra("extraIndex", 0);
            VxMconOpts opt = retIntent.getParcelableExtra("mxMconOptions");

            // The returned option goes back at extraIndex only when that slot still holds the same
            // keyword. Otherwise the list is searched by keyword: if slot 2 holds "papersize" but
            // the option is "duplex", the loop replaces the "duplex" entry instead. A null option
            // matches nothing, so nothing is replaced or saved.
            if (opt == null || !optionList.get(extraIndex).keyword.equalsIgnoreCase(opt.keyword)) {
                for (int i = 0; i < optionList.size(); i++) {
                    VxMconOpts option = optionList.get(i);
                    if (opt != null && option.keyword.equalsIgnoreCase(opt.keyword)) {
                        optionList.set(i, opt);
                        updatePrintOption(opt.keyword);
                        break;
                    }
                }
            } else {
                optionList.set(extraIndex, opt);
                updatePrintOption(opt.keyword);
            }
            // Rows are redrawn from a newly built list after the change has been saved.
            fillScreenValues();
        }
    });

    /**
     * Does nothing when color is managed; otherwise it sends the option's index and the option,
     * which the launcher callback uses to put the result back in place.
     */
    public void selectColor(View view) {
        if (!VxManaged.isPrintOptColorManaged(activity)) {
            int index = VxPrintOptions.indexForOption(optionList, "color");

            Intent intent = new Intent(activity, VxSelectionListActivity.class);
            intent.putExtra("extraIndex", index);
            intent.putExtra("mxMconOptions", optionList.get(index));
            selectionListLauncher.launch(intent);
        }
    }

    /**
     * Same as selectColor, for the "orientation" option.
     */
    public void selectOrientation(View view) {
        if (!VxManaged.isPrintOptOrientationManaged(activity)) {
            int index = VxPrintOptions.indexForOption(optionList, "orientation");

            Intent intent = new Intent(activity, VxSelectionListActivity.class);
            intent.putExtra("extraIndex", index);
            intent.putExtra("mxMconOptions", optionList.get(index));
            selectionListLauncher.launch(intent);
        }
    }

    /**
     * Same as selectColor, for the "papersize" option.
     */
    public void selectPaperSize(View view) {
        if (!VxManaged.isPrintOptPaperSizeManaged(activity)) {
            int index = VxPrintOptions.indexForOption(optionList, "papersize");

            Intent intent = new Intent(activity, VxSelectionListActivity.class);
            intent.putExtra("extraIndex", index);
            intent.putExtra("mxMconOptions", optionList.get(index));
            selectionListLauncher.launch(intent);
        }
    }

    /**
     * Same as selectColor, for the "duplex" option.
     */
    public void selectTwoSided(View view) {
        if (!VxManaged.isPrintOptTwoSidedManaged(activity)) {
            int index = VxPrintOptions.indexForOption(optionList, "duplex");

            Intent intent = new Intent(activity, VxSelectionListActivity.class);
            intent.putExtra("extraIndex", index);
            intent.putExtra("mxMconOptions", optionList.get(index));
            selectionListLauncher.launch(intent);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each receiver set up here is unregistered in onPause, so registrations do not pile up
        // across resume cycles.
        messageNotifyReceiver = VxInterface.listenForMessageViewNotifications(activity);
        ContextCompat.registerReceiver(activity, notificationViewReceiver, new IntentFilter("VxNotificationView"), ContextCompat.RECEIVER_NOT_EXPORTED);
        VxInterface.processActivityOnResume(activity);
        managedConfigReceiver = VxInterface.listenForManagedConfigChanges(activity);

        // Rows are rebuilt on every resume, so changes to managed configuration or saved settings
        // made while paused show up on return.
        fillScreenValues();
    }

    @Override
    public void onPause() {
        super.onPause();
        VxInterface.unregisterReceiver(activity, messageNotifyReceiver);
        VxInterface.unregisterReceiver(activity, notificationViewReceiver);
        VxInterface.unregisterReceiver(activity, managedConfigReceiver);
        // Receives the last notification view set by notificationViewReceiver, which is null if
        // none was shown.
        VxInterface.processActivityOnPause(this, vxNotificationView);
    }
}
