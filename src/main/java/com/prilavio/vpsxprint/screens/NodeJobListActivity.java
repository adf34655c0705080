/*
 * Shows the print jobs held in one queue for a pull printer and lets the user release them to that
 * printer or delete them, singly, as a picked set or all at once. Both printers arrive as intent
 * extras, and the job list is copied from the session's PrintRelease into jobList, which the
 * adapter reads by position. Long-pressing a row starts action mode, where taps toggle flags in
 * selectedItems. The bottom buttons turn those flags (or every row, outside action mode) into
 * selectedIndexes, and for release into distinct URI prefixes, then chain one request per entry,
 * with each response starting the next. When proximity release is on, a Bluetooth beacon scan must
 * find the printer's beacon before printing, and every chain ends by fetching the list again.
 */
package com.prilavio.vpsxprint.screens;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.snackbar.Snackbar;
import com.prilavio.vpsxprint.Message;
import com.prilavio.vpsxprint.R;
import com.prilavio.vpsxprint.VxApplication;
import com.prilavio.vpsxprint.VxBeaconScanner;
import com.prilavio.vpsxprint.VxInitialize;
import com.prilavio.vpsxprint.VxInterfaceProcessing;
import com.prilavio.vpsxprint.appconfig.Config;
import com.prilavio.vpsxprint.callbacks.VxBeaconScannerCallback;
import com.prilavio.vpsxprint.databinding.ActivityNodeJobListBinding;
import com.prilavio.vpsxprint.databinding.RowJobListBinding;
import com.prilavio.vpsxprint.databinding.RowJobListR4Binding;
import com.prilavio.vpsxprint.objects.NodeJob;
import com.prilavio.vpsxprint.objects.PrintRelease;
import com.prilavio.vpsxprint.objects.VxBeacon;
import com.prilavio.vpsxprint.objects.VxPrinter;
import com.prilavio.vpsxprint.requests.NodeJobDelete;
import com.prilavio.vpsxprint.requests.NodeJobPrint;
import com.prilavio.vpsxprint.requests.VxRequest;
import com.prilavio.vpsxprint.screens.views.HelpTag;
import com.prilavio.vpsxprint.screens.views.LoadingIndicator;
import com.prilavio.vpsxprint.screens.views.OffsetDecoration;
import com.prilavio.vpsxprint.screens.views.VxImage;
import com.prilavio.vpsxprint.screens.views.VxInterface;
import com.prilavio.vpsxprint.screens.views.VxNotificationView;
import com.prilavio.vpsxprint.session.UserSession;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the refresh listener so that pull-to-refresh on the swipe layout calls onRefresh.
 */
public class NodeJobListActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Request code for the Bluetooth permission prompt; onRequestPermissionsResult ignores results
     * carrying any other code.
     */
    private static final int PERMISSION_REQUEST_CODE = 3;

    private ActivityNodeJobListBinding binding;
    private NodeJobListAdapter mListAdapter;
    /**
     * Last notification view shown. It is passed back into each show call so a new message can
     * reuse it, and it is handed to processActivityOnPause.
     */
    private VxNotificationView vxNotificationView;
    private Activity activity;
    /**
     * Receivers returned by VxInterface in onResume and passed back for removal in onPause.
     */
    private BroadcastReceiver messageNotifyReceiver;
    private BroadcastReceiver managedConfigReceiver;
    private LoadingIndicator loadingIndicator;
    /**
     * The queue printer's name is the title and the key for the job list. The pull printer's
     * vpsid, name, status and beacon identifiers feed every request and check. Both come from the
     * intent and must be non-null for setup to go on.
     */
    private VxPrinter ppqPrinter, pullPrinter;
    /**
     * Rows shown by the adapter, refilled in place by updateListDisplay; the adapter holds this
     * same instance, and every selection index is a position in it.
     */
    private List<NodeJob> jobList;
    /**
     * Positions in jobList that the next delete or release chain walks; setupSelectedIndexes
     * rebuilds it before each chain.
     */
    private List<Integer> selectedIndexes;
    /**
     * Distinct job URI prefixes built by setupPrinterUriList; issueJobPrint sends one request per
     * entry.
     */
    private List<String> printUris;
    /**
     * Selection flag per jobList position. initSelectedItems replaces it with a new map holding a
     * key for every row, and setupSelectedIndexes relies on that because it reads keys 0 to size
     * minus one.
     */
    private SparseBooleanArray selectedItems;
    /**
     * True while rows are being picked by tap; it decides what the bottom buttons, the row release
     * icon and swiping do. disableActionMode sets it to false near the end of onCreate.
     */
    private Boolean actionModeEnabled;
    /**
     * Number of rows marked in action mode, kept beside selectedItems for the counter text;
     * dropping to zero leaves action mode.
     */
    private int selectedCount;
    /**
     * Kept in a field so the scan callback can read the beacons found once scanning stops.
     */
    private VxBeaconScanner beaconScanner;
    /**
     * Set when the Bluetooth permission is missing or refused; it blocks proximity release and
     * makes the next request wait behind an explanatory snackbar.
     */
    boolean permissionDenied = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VxInitialize.initializeActivity(this);
        activity = this;

        // The binding must be inflated and set as content before initializeLayout and before any
        // binding field is used.
        binding = ActivityNodeJobListBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        VxInitialize.initializeLayout(this);
        loadingIndicator = new LoadingIndicator(this);

        jobList = new ArrayList<>();
        VxInterface.setupToolbar(this, true);
        selectedItems = new SparseBooleanArray();
        // The light outline is set first and then replaced by the dark one in dark mode.
        binding.pullPrinterLayout.setBackground(ContextCompat.getDrawable(this, R.drawable.shape_select_printer_line_light));
        if(VxInterface.isDarkMode(this)) {
            binding.pullPrinterLayout.setBackground(ContextCompat.getDrawable(this, R.drawable.shape_select_printer_line_dark));
        }
        // Margins of 5 dp on the left, top and right, with none at the bottom, converted to pixels
        // for the layout params.
        RelativeLayout.LayoutParams llp = (RelativeLayout.LayoutParams) binding.pullPrinterLayout.getLayoutParams();
        llp.setMargins((int)VxImage.convertDpToPixels(this, 5), (int)VxImage.convertDpToPixels(this, 5),
                (int)VxImage.convertDpToPixels(this, 5), 0);
        binding.pullPrinterLayout.setLayoutParams(llp);
        // Placeholder state of the printer header until updateSelectedPrinter fills it from the
        // pull printer.
        binding.centeredPrinterName.setVisibility(View.VISIBLE);
        binding.pullPrinterName.setText("");
        binding.pullPrinterImage.setVisibility(View.INVISIBLE);
        binding.pullPrinterStatus.setText("");

        // A long press on the header opens the pull printer's detail screen, or posts a hint when
        // no named printer is set; returning true consumes the press in both cases.
        binding.pullPrinterLayout.setOnLongClickListener(view -> {
            if(pullPrinter == null || TextUtils.isEmpty(pullPrinter.name)) {
                VxNotificationView.post(getString(R.string.SelectPrinterForDetail), "");
                return true;
            }
            Intent printerDetailIntent = new Intent(activity, PrinterDetailActivity.class);
            printerDetailIntent.putExtra("Printer", pullPrinter);
            startActivity(printerDetailIntent);
            return true;
        });

        // The indicator stays up until updateListDisplay hides it after filling the list.
        loadingIndicator.show(getString(R.string.LoadingJobs));
        // A fixed size lets the RecyclerView skip measuring itself again when the adapter contents
        // change.
        binding.jobList.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        binding.jobList.setLayoutManager(llm);
        // Swipe-to-delete is attached before any adapter exists; the helper works with whatever
        // adapter is set later.
        enableSwipe();

        if(VxInterface.isDarkMode(activity)) {
            binding.jobList.setBackgroundColor(ContextCompat.getColor(this, R.color.darkTableBackground));
            binding.jobList.setBackgroundColor(ContextCompat.getColor(this, R.color.darkTableBackground));
        }

        // 55 dp is converted to pixels for the current density before it is handed to
        // OffsetDecoration; at a density of 2 that is 110 pixels.
        float offsetPx = VxImage.convertDpToPixels(this, 55);
        OffsetDecoration bannerDecoration = new OffsetDecoration((int) offsetPx, 0);
        binding.jobList.addItemDecoration(bannerDecoration);

        // Reading the parcelable extras is wrapped so that a bad extra is logged and leaves the
        // printer null, which the next check handles.
        try {
            ppqPrinter = getIntent().getParcelableExtra("PpqPrinter");
            pullPrinter = getIntent().getParcelableExtra("PullPrinter");
        } catch (Exception e) {
            Message.logException("NodeJobListActivity", "get intent variables", e);
        }

        // Without both printers nothing else can work, so a non-cancelable dialog sends the user
        // back to the main menu and setup stops here. The buttons, refresh, back handler and list
        // are never wired.
        if(ppqPrinter == null || pullPrinter == null) {
            new MaterialAlertDialogBuilder(activity)
                    .setTitle(getResources().getString(R.string.InvalidPrinter))
                    .setMessage(R.string.ReturnToMainMenu)
                    .setPositiveButton(R.string.OK, (dialog, which) -> VxInterface.returnToMainMenu(activity) )
                    .setCancelable(false)
                    .show();
            return;
        }

        if(VxInterface.isDarkMode(activity)) {
            binding.bottomBar.setBackgroundColor(Color.DKGRAY);
            binding.selectedInfoView.setBackgroundColor(getColor(R.color.dark_theme));
            binding.mainDeleteButton.setBackgroundColor(getColor(R.color.dark_theme));
            binding.mainReleaseButton.setBackgroundColor(getColor(R.color.dark_theme));
        }

        if("hpadvance".equals("hpadvance") || "hpadvance".equals("hpadvanceintune")) {
            VxInterface.updateDefaultImageColor(activity, binding.mainDeleteButtonImage);
        }

        // Delete button. Outside action mode setupSelectedIndexes(false) lists every row and the
        // user must confirm deleting them all. In action mode only the flagged rows are listed,
        // and deletion starts at once.
        binding.mainDeleteButton.setOnClickListener(view -> {
            setupSelectedIndexes(false);
            if (!actionModeEnabled) { // delete all
                new MaterialAlertDialogBuilder(activity)
                        .setTitle(getString(R.string.DeleteAllJobs) + "?")
                        .setPositiveButton(R.string.DeleteAll, (dialog, which) -> {
                            // Flags every row before the chain starts; selectedIndexes already
                            // lists them all.
                            initSelectedItems(true);
                            issueJobDelete(0) ;
                        })
                        .setNegativeButton(getString(R.string.Cancel), null)
                        .show();
            } else issueJobDelete(0) ;
        });
        // Release button. Outside action mode every row is flagged first. The positions, and from
        // them the URI prefixes, are then built before printing, either directly or after a beacon
        // check when the session's system info asks for proximity release.
        binding.mainReleaseButton.setOnClickListener(view -> {
            if(!actionModeEnabled) initSelectedItems(true);
            setupSelectedIndexes(false);
            setupPrinterUriList();
            if(VxApplication.getUserSession().mxSysInfo.proximityRelease) verifyProximityAndPrint();
            else issueJobPrint(0);
        });
        setTitle(ppqPrinter.name);
        binding.swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        binding.swipeRefreshLayout.setOnRefreshListener(this);
        // Fills jobList from the session's cached PrintRelease data; no request is made here.
        updateListDisplay();
        // Runs even when updateListDisplay returned early for an empty list, so actionModeEnabled
        // is set from this point on.
        disableActionMode();

        // Back first leaves action mode; only a back press outside action mode closes the screen.
        // The toolbar's home button goes through this same callback.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                if(actionModeEnabled) disableActionMode();
                else finish();
            }
        });
        // Parses the pull printer's status as an ordinal, so status must hold a valid index into
        // VxPrinter.Status.
        updateSelectedPrinter();
        // With proximity release on and BLUETOOTH_SCAN not granted, permissionDenied is set before
        // asking, so the request goes through the explanatory snackbar.
        if(VxApplication.getUserSession().mxSysInfo.proximityRelease && ActivityCompat.checkSelfPermission(this,
                Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED) {
            permissionDenied = true;
            requestLocationPermission();
        }
    }

    /**
     * Shows each local VxNotificationView broadcast on this screen and keeps the returned view so
     * a later message can reuse it.
     */
    BroadcastReceiver notificationViewReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            vxNotificationView = VxNotificationView.show(activity,
                    VxNotificationView.getTitleFromIntent(intent),
                    VxNotificationView.getMessageFromIntent(intent), vxNotificationView);
        }
    };

    /**
     * Checks the session and the print release state again whenever an updated-system-info
     * broadcast arrives.
     */
    BroadcastReceiver mxSysInfoUpdatedNotifyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            checkPrintReleaseOption();
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Receivers are registered here and removed in onPause, so broadcasts are handled only
        // while the screen is in front.
        messageNotifyReceiver = VxInterface.listenForMessageViewNotifications(activity);
        // Registered as not exported, so only broadcasts from this app reach these receivers.
        ContextCompat.registerReceiver(activity, notificationViewReceiver, new IntentFilter("VxNotificationView"), ContextCompat.RECEIVER_NOT_EXPORTED);
        ContextCompat.registerReceiver(activity, mxSysInfoUpdatedNotifyReceiver, new IntentFilter("com.hp.mobileconnector.NOTIFY_MXSYSINFO_UPDATED"), ContextCompat.RECEIVER_NOT_EXPORTED);
        // Checked on every resume because the session may have ended, or print release been
        // switched off, while the screen was hidden.
        checkPrintReleaseOption();
        VxInterface.processActivityOnResume(activity);
        managedConfigReceiver = VxInterface.listenForManagedConfigChanges(activity);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Each receiver registered in onResume is removed here, which keeps registration paired
        // across pause and resume.
        VxInterface.unregisterReceiver(activity, messageNotifyReceiver);
        VxInterface.unregisterReceiver(activity, notificationViewReceiver);
        VxInterface.unregisterReceiver(activity, mxSysInfoUpdatedNotifyReceiver);
        VxInterface.unregisterReceiver(activity, managedConfigReceiver);
        // The current notification view goes to processActivityOnPause as the screen leaves the
        // front.
        VxInterface.processActivityOnPause(this, vxNotificationView);
    }

    /**
     * Fills the printer header. Outside the release 3 display, an idle printer shows only its
     * name, centered, while any other status shows the name, status text and an image pushed down
     * by 10 dp margins. Release 3 always fills the name and status fields.
     */
    private void updateSelectedPrinter() {
        // The status string is parsed as an int and used as an index into the enum, so "0" gives
        // the first constant; a value outside the enum's range throws.
        VxPrinter.Status status = VxPrinter.Status.values()[Integer.parseInt(pullPrinter.status)];
        if(UserSession.getDisplayVersion() != UserSession.DisplayVersion.RELEASE_3) {
            if(status == VxPrinter.Status.IDLE) {
                binding.centeredPrinterName.setVisibility(View.VISIBLE);
                binding.centeredPrinterName.setText(pullPrinter.name);
                binding.pullPrinterName.setVisibility(View.GONE);
                binding.pullPrinterStatus.setVisibility(View.GONE);
                binding.pullPrinterImage.setVisibility(View.GONE);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) binding.pullPrinterImage.getLayoutParams();
                // -1 is RelativeLayout.TRUE, so the image is centered vertically.
                layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, -1);
                binding.pullPrinterImage.setLayoutParams(layoutParams);
            } else {
                binding.centeredPrinterName.setVisibility(View.GONE);
                binding.pullPrinterName.setVisibility(View.VISIBLE);
                binding.pullPrinterName.setText(pullPrinter.name);
                binding.pullPrinterStatus.setVisibility(View.VISIBLE);
                binding.pullPrinterImage.setVisibility(View.VISIBLE);
                binding.pullPrinterStatus.setText(VxPrinter.getPrinterStatusString(pullPrinter.status));
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) binding.pullPrinterImage.getLayoutParams();
                // Drops any vertical centering left by an earlier idle update, since the params
                // are changed in place on the view.
                layoutParams.removeRule(RelativeLayout.CENTER_VERTICAL);
                layoutParams.setMargins((int)VxImage.convertDpToPixels(this, 10),
                        (int)VxImage.convertDpToPixels(this, 10),
                        (int)VxImage.convertDpToPixels(this, 10), 0);
                binding.pullPrinterImage.setLayoutParams(layoutParams);
            }
        } else { //R3
            binding.centeredPrinterName.setVisibility(View.GONE);
            binding.pullPrinterName.setText(pullPrinter.name);
            binding.pullPrinterStatus.setText(VxPrinter.getPrinterStatusString(pullPrinter.status));
        }
        // Runs after either branch, so the status image ends up visible even where the idle branch
        // hid it.
        binding.pullPrinterImage.setVisibility(View.VISIBLE);
        binding.pullPrinterImage.setImageResource(pullPrinter.getPrinterStatusImage());
    }

    /**
     * Asks for the Bluetooth permission set. After a refusal, or when the platform says a
     * rationale should be shown, the request waits behind an indefinite snackbar whose OK action
     * makes it; otherwise the system prompt appears at once.
     */
    private void requestLocationPermission() {
        if (permissionDenied || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.BLUETOOTH_SCAN)) {
            Snackbar.make(binding.frameLayout, activity.getString(R.string.LocationAccessNearbyPrinters), Snackbar.LENGTH_INDEFINITE)
                    .setAction(activity.getString(R.string.OK),
                            view -> ActivityCompat.requestPermissions(activity, VxApplication.BLUETOOTH_PERMISSIONS,
                                    PERMISSION_REQUEST_CODE)).show();
        } else ActivityCompat.requestPermissions(this, VxApplication.BLUETOOTH_PERMISSIONS,
                PERMISSION_REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result decides. A refusal sets permissionDenied and asks again, so the
        // snackbar keeps coming back until the user grants. An empty result array, as from a
        // cancelled prompt, leaves the flag unchanged but still asks again.
        if (requestCode == PERMISSION_REQUEST_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                permissionDenied = false;
            }
            else {
                // Permission is denied by the user
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    permissionDenied = true;
                }
                requestLocationPermission();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.node_job_list_menu, menu);
        return true;
    }

    /**
     * Takes a MenuItem so it can serve as a menu click handler. It shows six help tags in turn:
     * each tag's last argument is a callback that shows the next, and the last tag passes null to
     * end the chain. The last three points are measured from the screen's right or bottom edge.
     */
    public void displayHelp(MenuItem item) {
        // vxi converts the fixed offsets with convertPixels to place the tags.
        VxInterface vxi = new VxInterface(activity);
        HelpTag.displayHelp(activity, getString(R.string.HelpLongPressPrinter), binding.frameLayout,
                new Point(vxi.convertPixels(300), vxi.convertPixels(300)), HelpTag.ArrowDirection.ARROW_DOWN, 2000, () ->
                        HelpTag.displayHelp(activity, getString(R.string.HelpLongPress), binding.frameLayout,
                                new Point(vxi.convertPixels(300), vxi.convertPixels(500)), HelpTag.ArrowDirection.ARROW_DOWN, 2000, () ->
                                        HelpTag.displayHelp(activity, getString(R.string.HelpSwipeToDelete), binding.frameLayout,
                                                new Point(vxi.convertPixels(500), vxi.convertPixels(510)), HelpTag.ArrowDirection.ARROW_UP, 2000, () ->
                                                        HelpTag.displayHelp(activity, getString(R.string.HelpTapToRelease), binding.frameLayout,
                                                                new Point(VxInterface.screenWidth(activity) - vxi.convertPixels(110), vxi.convertPixels(540)), HelpTag.ArrowDirection.ARROW_RIGHT, 2000, () ->
                                                                        HelpTag.displayHelp(activity, getString(R.string.HelpTapToReleaseAll), binding.frameLayout,
                                                                                new Point(VxInterface.screenWidth(activity) - vxi.convertPixels(150), VxInterface.screenHeight(activity) - vxi.convertPixels(170)), HelpTag.ArrowDirection.ARROW_RIGHT, 2000, () ->
                                                                                        HelpTag.displayHelp(activity, getString(R.string.HelpTapToDeleteAll), binding.frameLayout,
                                                                                                new Point(vxi.convertPixels(180), VxInterface.screenHeight(activity) - vxi.convertPixels(180)), HelpTag.ArrowDirection.ARROW_LEFT, 2000, null ))))));
    }

    /**
     * Sends the user to the main menu through a non-cancelable dialog when the session is inactive
     * or the system info has print release off. The session test comes first, so its message wins
     * when both hold; an empty error string means neither holds.
     */
    public void checkPrintReleaseOption() {
        String error = "";
        if(!UserSession.isActive())
            error = getResources().getString(R.string.InvalidSessionID);
        else if(!VxApplication.getUserSession().mxSysInfo.printRelease)
            error = getResources().getString(R.string.PrintReleaseDisabled);
        if(!TextUtils.isEmpty(error)) {
            new MaterialAlertDialogBuilder(activity)
                    .setTitle(error)
                    .setMessage(R.string.ReturnToMainMenu)
                    .setPositiveButton(R.string.OK, (dialog, which) -> VxInterface.returnToMainMenu(activity) )
                    .setCancelable(false)
                    .show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow goes through the back dispatcher, so it follows the action mode
        // rule in the back callback.
        if (item.getItemId() == android.R.id.home) {
            getOnBackPressedDispatcher().onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRefresh() {
        binding.swipeRefreshLayout.setRefreshing(true);
        issueJobList();
    }

    /**
     * Copies the queue's jobs from the session's PrintRelease into jobList without a network call.
     * An empty or missing list routes to the main menu and returns before the loading indicator is
     * hidden. Otherwise action mode is reset, and the adapter is created once and afterwards only
     * given the list again and told to redraw.
     */
    private void updateListDisplay() {
        PrintRelease printRelease = VxApplication.getUserSession().printRelease;
        // jobList is cleared rather than replaced so the adapter keeps pointing at the same
        // instance.
        if(jobList == null) jobList = new ArrayList<>();
        else jobList.clear();
        ArrayList<NodeJob> jobl = printRelease.getPpqJobList(ppqPrinter.name);
        // A null result is treated as an empty list.
        if (jobl != null) jobList.addAll(jobl);
        if (jobList.size() == 0) {
            VxInterfaceProcessing.routeToMainMenu(activity);
            return;
        }
        disableActionMode();
        if (mListAdapter == null) {
            mListAdapter = new NodeJobListActivity.NodeJobListAdapter(this, jobList);
            binding.jobList.setAdapter(mListAdapter);
            mListAdapter.notifyDataSetChanged();
        } else {
            mListAdapter.setJobList(jobList);
            mListAdapter.notifyDataSetChanged();
        }
        loadingIndicator.hide();
    }

    private void issueJobList() {
        // The swipe spinner is stopped at once; the loading indicator covers the wait instead.
        binding.swipeRefreshLayout.setRefreshing(false);
        // Touches are blocked on the whole window until the response arrives, so no selection or
        // request can start against a list about to be replaced.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        loadingIndicator.show(getResources().getString(R.string.LoadingJobs));
        PrintRelease printRelease = VxApplication.getUserSession().printRelease;
        // The callback clears the touch block, hides the indicator and rebuilds the rows from the
        // refreshed session data; it does not read the result argument.
        printRelease.issueNodeJobList(pullPrinter, result -> {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            loadingIndicator.hide();
            updateListDisplay();
        });
    }

    /**
     * Deletes the selected jobs one at a time. Each response callback issues the request for index
     * + 1. When the index passes the last selected entry, the indicator is hidden, action mode
     * ends and the list is reloaded. A fault ends the chain and reloads the list.
     */
    private void issueJobDelete(int index) {
        // selectedIndexes holds positions in jobList, so the chain needs jobList unchanged until
        // it ends; the list is refreshed only through issueJobList at the end or on an error. For
        // three selected rows, calls run with index 0, 1 and 2, and index 3 takes the else branch.
        if(selectedIndexes != null && selectedIndexes.size() > index) {
            NodeJob job = jobList.get(selectedIndexes.get(index));
            // A null entry issues no request, and nothing in this branch moves the chain on.
            if(job != null) {
                // Delete requests carry the pull printer's vpsid and each job's full URI, unlike
                // release, which sends URI prefixes.
                VxRequest request = new VxRequest(new NodeJobDelete());
                ((NodeJobDelete)request.requestObject).vpsxId = pullPrinter.vpsid;
                ((NodeJobDelete)request.requestObject).jobUri = job.jobUri;
                request.requestResponseCallback = (request1, response) -> {
                    loadingIndicator.hide();
                    // A response with non-empty fault text is shown and ends the chain with a
                    // refresh; any other response moves on to the next selected position.
                    if(response.vxFaultItem != null && response.vxFaultItem.faultString.length() > 0) {
                        vxNotificationView = VxNotificationView.show(activity, getResources().getString(R.string.Error),
                                response.vxFaultItem.faultString, vxNotificationView);
                        disableActionMode();
                        issueJobList();
                    } else issueJobDelete(index + 1);
                };
                loadingIndicator.show(getString(R.string.DeletingJobs));
                // When issue() returns false the indicator is hidden; nothing here moves the chain
                // on.
                if(!request.issue()) {
                    loadingIndicator.hide();
                }
            }
        } else {
            // Past the last selected position, or with none at all, the chain finishes: action
            // mode ends and the list is fetched again.
            loadingIndicator.hide();
            disableActionMode();
            issueJobList();
        }
    }

    /**
     * Rebuilds selectedIndexes. With setupInitialState set, or in action mode, it lists each key
     * from 0 to selectedItems.size() minus one whose flag is true; these match jobList positions
     * because initSelectedItems puts a key for every row. Otherwise it lists every jobList
     * position, for example 0, 1 and 2 for three rows.
     */
    private void setupSelectedIndexes(boolean setupInitialState) {
        if(selectedIndexes == null)
            selectedIndexes = new ArrayList<>();
        // Cleared on each call so that positions from an earlier chain never carry over.
        selectedIndexes.clear();
        if(setupInitialState || actionModeEnabled) {
            if (selectedItems != null && selectedItems.size() > 0) {
                for (int i = 0; i < selectedItems.size(); i++)
                    if (selectedItems.get(i))
                        selectedIndexes.add(i);
            }
        } else for(int i=0; i<jobList.size(); i++) selectedIndexes.add(i);
    }

    /**
     * Collects the distinct parents of the selected jobs' URIs by cutting each at its last slash,
     * keeping first-seen order. For URIs q/a/1, q/a/2 and q/b/3 the result is q/a then q/b, so two
     * print requests follow.
     */
    private void setupPrinterUriList() {
        if(printUris == null) printUris = new ArrayList<>();
        else printUris.clear();
        if(selectedIndexes != null && selectedIndexes.size() > 0) {
            for(int i: selectedIndexes) {
                String uri;
                NodeJob job = jobList.get(i);
                try {
                    // A URI without a slash makes lastIndexOf return -1, and substring then
                    // throws, as does a null URI; the catch skips that job and keeps the others.
                    uri = job.jobUri.substring(0, job.jobUri.lastIndexOf("/"));
                    if(!printUris.contains(uri)) printUris.add(uri);
                } catch(Exception e) {}
            }
        }
    }

    /**
     * Sends one release request per entry of printUris, with each response starting the next
     * index. A stopped or errored pull printer aborts before any request. Past the last URI, the
     * final cleanup and refresh run after a delay.
     */
    private void issueJobPrint(int index) {
        // Read again on every step from the same pullPrinter object, which this screen takes only
        // from the intent.
        VxPrinter.Status status = VxPrinter.Status.values()[Integer.parseInt(pullPrinter.status)];
        if(status == VxPrinter.Status.STOPPED || status == VxPrinter.Status.ERROR) {
            // Hides any indicator left from the proximity check before showing the error.
            loadingIndicator.hide();
            vxNotificationView = VxNotificationView.show(activity, getResources().getString(R.string.Error),
                    getString(R.string.InvalidPrinterSelected), vxNotificationView);
            return;
        }
        // Records the pull printer as recently used; this runs on every step of the chain, the
        // final one included.
        VxPrinter.addRecentPrinter(VxPrinter.Type.PULL, pullPrinter);
        if (printUris != null && printUris.size() > index) {
            String uri = printUris.get(index);
            // Joins the spool IDs of all selected rows, each followed by a space, so IDs 12 and 15
            // give "12 15 ". The loop does not depend on index, so every request carries the same
            // string.
            StringBuilder ids = new StringBuilder();
            for(int i=0; i<selectedIndexes.size(); i++)
                ids.append(jobList.get(selectedIndexes.get(i)).spoolId).append(" ");
            String spoolIds = ids.toString();

            // An empty prefix ends the chain early with a refresh.
            if (TextUtils.isEmpty(uri)) {
                disableActionMode();
                issueJobList();
            } else {
                // A release request carries the pull printer's vpsid and name, the queue printer's
                // name, one URI prefix and the full spool ID list.
                VxRequest request = new VxRequest(new NodeJobPrint());
                ((NodeJobPrint) request.requestObject).vpsxId = pullPrinter.vpsid;
                ((NodeJobPrint) request.requestObject).jobUri = uri;
                ((NodeJobPrint) request.requestObject).printerName = pullPrinter.name;
                ((NodeJobPrint) request.requestObject).ppqName = ppqPrinter.name;
                ((NodeJobPrint) request.requestObject).spoolIds = spoolIds;

                request.requestResponseCallback = (request1, response) -> {
                    // As in the delete chain, fault text ends the chain with a refresh; otherwise
                    // the next prefix is sent.
                    if (response.vxFaultItem != null && response.vxFaultItem.faultString.length() > 0) {
                        vxNotificationView = VxNotificationView.show(activity, getResources().getString(R.string.Error),
                                response.vxFaultItem.faultString, vxNotificationView);
                        disableActionMode();
                        issueJobList();
                    } else issueJobPrint(index + 1);
                };

                loadingIndicator.show(getString(R.string.ReleasingJobs));
                // As in the delete chain, a request that is not issued only hides the indicator.
                if(!request.issue()) {
                    loadingIndicator.hide();
                }
            }
        } else {
            // After the last URI, this cleanup waits 3000 ms before it hides the indicator, leaves
            // action mode and fetches the list.
            Runnable timedTask = () -> {
                loadingIndicator.hide();
                disableActionMode();
                issueJobList();
            };
            // The no-argument Handler posts to the looper of the thread that creates it.
            Handler handler = new Handler();
            handler.postDelayed(timedTask, 3000);
        }
    }

    /**
     * Gate for proximity release. A refused permission shows an error and stops. Nearby printers
     * switched off in config shows a notice and refreshes the list without printing. Otherwise a
     * beacon scan for the pull printer's UUID runs, and only a beacon whose UUID, major and minor
     * all equal the printer's starts issueJobPrint(0).
     */
    private void verifyProximityAndPrint() {
        if(permissionDenied) {
            loadingIndicator.hide();
            vxNotificationView = VxNotificationView.show(activity, getResources().getString(R.string.Error),
                    getString(R.string.UnableToVerifyProximity), vxNotificationView);
        } else if (!Config.getShowNearbyPrinters()) {
            VxNotificationView.show(activity, activity.getResources().getString(R.string.NearbyPrintersDisabled),
                    null, vxNotificationView);
            issueJobList();
        } else {
            loadingIndicator.show(getResources().getString(R.string.VerifyingProximity));
            // rangedBeaconList does nothing; the decision is made once, when scanning stops.
            VxBeaconScannerCallback scannerCallback = new VxBeaconScannerCallback() {
                @Override
                public void rangedBeaconList(ArrayList<VxBeacon> beaconList) { }

                @Override
                public boolean isBeaconValidPrinter(VxBeacon beacon) {
                    // Major and minor are stored as strings on the printer and parsed for each
                    // comparison.
                    return beacon.uuid.equals(pullPrinter.iBeaconUuid) &&
                            beacon.major == Integer.parseInt(pullPrinter.iBeaconMajor) &&
                            beacon.minor == Integer.parseInt(pullPrinter.iBeaconMinor);
                }

                @Override
                public void scanningStopped() {
                    // The responses are read from the scanner field, so beaconScanner must be
                    // assigned before scanning can stop.
                    ArrayList<VxBeacon> beaconList = beaconScanner.getResponseList();
                    // Finding no beacon, or no matching beacon below, gives the same too-far
                    // notice and list refresh, and nothing is printed.
                    if (beaconList.size() == 0) {
                        VxNotificationView.show(activity, activity.getResources().getString(R.string.TooFarAwayFromPrinter),
                                null, vxNotificationView);
                        issueJobList();
                        return;
                    }
                    for (VxBeacon beacon : beaconList) {
                        if (isBeaconValidPrinter(beacon)) {
                            issueJobPrint(0);
                            return;
                        }
                    }
                    VxNotificationView.show(activity, activity.getResources().getString(R.string.TooFarAwayFromPrinter),
                            null, vxNotificationView);
                    issueJobList();
                }
            };
            // The scanner is limited to the pull printer's UUID and the BEACON printer type.
            ArrayList<String> iBeaconUuidList = new ArrayList<>();
            iBeaconUuidList.add(pullPrinter.iBeaconUuid);
            beaconScanner = new VxBeaconScanner(activity, VxPrinter.Type.BEACON, iBeaconUuidList, scannerCallback);
            // The range comes from the session system info's proximityDistance, read again on each
            // scan.
            beaconScanner.proximityRange = VxApplication.getUserSession().mxSysInfo.proximityDistance;
            beaconScanner.start();
        }
    }

    /**
     * Entering action mode clears every flag; callers then flag the long-pressed row and set
     * selectedCount. The redraw makes rows drop their release icons.
     */
    public void enableActionMode() {
        actionModeEnabled = true;
        initSelectedItems(false);
        // update adapter
        if(mListAdapter != null) {
            mListAdapter.setJobList(jobList);
            mListAdapter.notifyDataSetChanged();
        }
    }
    /**
     * Leaving action mode clears all flags and the count. The counter then shows the total number
     * of rows, since the bottom buttons act on every row outside action mode; with 4 jobs it reads
     * 4 followed by the localized Selected word.
     */
    public void disableActionMode() {
        actionModeEnabled = false;
        initSelectedItems(false);
        selectedCount = 0;
        String selectedString = jobList.size() + " " + activity.getResources().getString(R.string.Selected);
        binding.selectedInfoText.setText(selectedString);
        // update adapter
        if(mListAdapter != null) {
            mListAdapter.setJobList(jobList);
            mListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Adapter over jobList. Binding a row reads the activity's selection state, so any change to
     * selectedItems or actionModeEnabled needs notifyDataSetChanged before it shows.
     */
    public class NodeJobListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        List<NodeJob> mAdapterJobList;
        Context mContext;

        NodeJobListAdapter(Context context, List<NodeJob> jobList) {
            mContext = context;
            mAdapterJobList = jobList;
        }

        /**
         * Only swaps the reference; callers must call notifyDataSetChanged afterwards.
         */
        void setJobList(List<NodeJob> jobList) { mAdapterJobList = jobList; }

        @Override
        public int getItemCount() {
            return mAdapterJobList.size();
        }

        public Object getItem(int position) {
            return mAdapterJobList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Position doubles as the ID, so an ID follows its row's place rather than the job.
            return position;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // The release 5 display uses the RowJobList layout and every other version the R4
            // layout; onBindViewHolder repeats the same test so the cast matches the holder.
            if(UserSession.getDisplayVersion() == UserSession.DisplayVersion.RELEASE_5)
                return new ViewHolderType(RowJobListBinding.inflate(LayoutInflater.from(viewGroup.getContext()), viewGroup, false));
            else
                return new ViewHolderTypeR4(RowJobListR4Binding.inflate(LayoutInflater.from(viewGroup.getContext()), viewGroup, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if(UserSession.getDisplayVersion() == UserSession.DisplayVersion.RELEASE_5)
                buildCell((ViewHolderType) holder, position);
            else
                buildCellR4((ViewHolderTypeR4) holder, position);
        }

        /**
         * Fills one release 5 row. Colors and visibilities are reset on every bind because holders
         * are recycled. The right-hand image shows a release icon outside action mode, a checkmark
         * when selected, a spinner while printing, and nothing for unselected rows in action mode;
         * held jobs lose the whole image area unless selected.
         */
        private void buildCell(ViewHolderType viewHolder, int position) {
            NodeJob job = mAdapterJobList.get(position);
            // Reset on each bind because a recycled holder may still carry the shading of a
            // previously selected row.
            viewHolder.itemView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.clear));
            viewHolder.binding.thumbnail.setVisibility(View.VISIBLE);
            viewHolder.binding.thumbnail.setImageDrawable(job.getThumbnail(mContext));
            viewHolder.binding.cardView.setCardBackgroundColor(ContextCompat.getColor(mContext, R.color.tableBackground));
            viewHolder.binding.cardViewInner.setCardBackgroundColor(ContextCompat.getColor(mContext, R.color.backgroundJobCell));
            if(VxInterface.isDarkMode(activity)) {
                viewHolder.binding.cardView.setCardBackgroundColor(ContextCompat.getColor(mContext, R.color.darkTableBackground));
                viewHolder.binding.cardViewInner.setCardBackgroundColor(ContextCompat.getColor(mContext, R.color.backgroundJobCellDark));
            }

            viewHolder.binding.jobListFilename.setText(job.fileName);
            viewHolder.binding.jobListFilename.setTextColor(Color.BLACK);
            if(VxInterface.isDarkMode(activity))
                viewHolder.binding.jobListFilename.setTextColor(Color.WHITE);
            // jobStatus is an ordinal string that indexes PrintRelease.Status; held jobs and held
            // jobs with an error get red names.
            PrintRelease.Status status = PrintRelease.Status.values()[Integer.parseInt(job.jobStatus)];
            if(status == PrintRelease.Status.HELD || status == PrintRelease.Status.HELD_ERROR)
                viewHolder.binding.jobListFilename.setTextColor(Color.RED);

            String pagesLabel = getString(R.string.Pages) + ":";
            viewHolder.binding.jobListPages.setText(pagesLabel);
            viewHolder.binding.jobListPagesCount.setText(job.pages);

            String copies = getString(R.string.Copies) + ":";
            viewHolder.binding.jobListCopies.setText(copies);
            viewHolder.binding.jobListCopiesCount.setText(job.copies);

            // The delegate label is cleared, then shows the job's remote queue when that differs
            // from the signed-in user ID, ignoring case.
            viewHolder.binding.jobListDelegate.setText("");
            if(!VxApplication.getUserSession().userId.equalsIgnoreCase(job.remoteQueue))
                viewHolder.binding.jobListDelegate.setText(job.remoteQueue);

            // Hidden by default; the branches below decide whether it shows.
            viewHolder.binding.jobListImage.setVisibility(View.GONE);
            if(selectedItems == null || !selectedItems.get(position)) {
                if (!actionModeEnabled) {
                    viewHolder.binding.jobListImage.setVisibility(View.VISIBLE);
                    VxInterface.setImageWithColor(viewHolder.binding.jobListImage,
                            R.drawable.print_release_white, 0);

                    // Tapping the release icon releases just this row. The flags are reset, this
                    // position is flagged, and that one-row selection goes through the same URI
                    // and print path as the release button. The row is shaded while the request
                    // runs.
                    viewHolder.binding.jobListImageLayout.setOnClickListener(view -> {
                        if(actionModeEnabled) return;
                        viewHolder.itemView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.light_gray));
                        if(VxInterface.isDarkMode(activity))
                            viewHolder.itemView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.black));
                        initSelectedItems(false);
                        selectedItems.put(position, true);
                        // true makes setupSelectedIndexes read the flags even though action mode
                        // is off; with false it would list every row.
                        setupSelectedIndexes(true);
                        setupPrinterUriList();
                        if(VxApplication.getUserSession().mxSysInfo.proximityRelease)
                            verifyProximityAndPrint();
                        else issueJobPrint(0);
                    });
                } else viewHolder.binding.jobListImage.setImageResource(0);
            }

            viewHolder.binding.jobListSpinnerGrey.setVisibility(View.GONE);
            viewHolder.binding.jobListImageLayout.setVisibility(View.VISIBLE);
            // Selected rows get a checkmark and a shaded background; for held jobs the image
            // area's background is also made clear.
            if((selectedItems != null) && (selectedItems.get(position))) {
                viewHolder.binding.jobListImage.setVisibility(View.VISIBLE);
                VxInterface.setImageWithColor(viewHolder.binding.jobListImage,
                        R.drawable.checkmark_circle_white, 0);
                viewHolder.itemView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.light_gray));
                if(VxInterface.isDarkMode(activity))
                    viewHolder.itemView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.black));
                if(status == PrintRelease.Status.HELD || status == PrintRelease.Status.HELD_ERROR) {
                    viewHolder.binding.jobListFilename.setTextColor(Color.RED);
                    viewHolder.binding.jobListImageLayout.setBackgroundColor(ContextCompat.getColor(mContext, R.color.clear));
                }
            } else // spinner if status is printing
                if(status == PrintRelease.Status.PRINTING) {
                    viewHolder.binding.jobListImage.setVisibility(View.GONE);
                    viewHolder.binding.jobListSpinnerGrey.setVisibility(View.VISIBLE);
                } else if(status == PrintRelease.Status.HELD || status == PrintRelease.Status.HELD_ERROR)
                viewHolder.binding.jobListImageLayout.setVisibility(View.GONE);

            // Taps matter only in action mode, where they toggle this row and adjust
            // selectedCount. Unmarking the last row leaves action mode, so counts of 2, 1 and then
            // 0 end with an exit.
            viewHolder.itemView.setOnClickListener(view -> {
                if (actionModeEnabled) {
                    boolean selected;
                    selected = selectedItems.get(position);
                    if (!selected) {
                        selectedItems.put(position, true);
                        selectedCount++;
                        String selectedString = selectedCount + " " + activity.getResources().getString(R.string.Selected);
                        binding.selectedInfoText.setText(selectedString);
                    } else {
                        selectedItems.put(position, false);
                        selectedCount--;
                        String selectedString = selectedCount + " " + activity.getResources().getString(R.string.Selected);
                        binding.selectedInfoText.setText(selectedString);
                    }
                    if(selectedCount == 0) disableActionMode();
                    mListAdapter.notifyDataSetChanged();
                }
            });
            // A long press starts action mode with this row as the only selection. The row must be
            // flagged after enableActionMode, because that call clears every flag.
            viewHolder.itemView.setOnLongClickListener(view -> {
                if(!actionModeEnabled) {
                    enableActionMode();
                    selectedItems.put(position, true);
                    String selectedString;
                    selectedCount = 1;
                    selectedString = selectedCount + " " + activity.getResources().getString(R.string.Selected);
                    binding.selectedInfoText.setText(selectedString);
                    mListAdapter.notifyDataSetChanged();
                }
                return true;
            });
        }

        /**
         * Fills a row for every display version other than release 5, using the R4 layout, its own
         * cell and separator colors with dark variants, the colored release icon and a gray
         * checkmark; the selection and status rules match buildCell.
         */
        private void buildCellR4(ViewHolderTypeR4 viewHolder, int position) {
            NodeJob job = mAdapterJobList.get(position);
            viewHolder.itemView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.clear));
            viewHolder.binding.thumbnail.setVisibility(View.VISIBLE);
            viewHolder.binding.thumbnail.setImageDrawable(job.getThumbnail(mContext));
            viewHolder.binding.cardView.setCardBackgroundColor(ContextCompat.getColor(mContext, R.color.tableBackground));
            viewHolder.binding.cardViewInner.setCardBackgroundColor(ContextCompat.getColor(mContext, R.color.cell));
            // R4 rows color the image area as a separator around an inner area in the cell color.
            viewHolder.binding.jobListImageLayout.setBackgroundColor(ContextCompat.getColor(mContext, R.color.cellSeparator));
            viewHolder.binding.jobListImageInnerLayout.setBackgroundColor(ContextCompat.getColor(mContext, R.color.cell));

            if(VxInterface.isDarkMode(activity)) {
                viewHolder.binding.cardView.setCardBackgroundColor(ContextCompat.getColor(mContext, R.color.darkTableBackground));
                viewHolder.binding.cardViewInner.setCardBackgroundColor(ContextCompat.getColor(mContext, R.color.darkCell));
                viewHolder.binding.jobListImageLayout.setBackgroundColor(ContextCompat.getColor(mContext, R.color.darkCellSeparator));
                viewHolder.binding.jobListImageInnerLayout.setBackgroundColor(ContextCompat.getColor(mContext, R.color.darkCell));
            }

            viewHolder.binding.jobListFilename.setText(job.fileName);
            viewHolder.binding.jobListFilename.setTextColor(Color.BLACK);
            if(VxInterface.isDarkMode(activity))
                viewHolder.binding.jobListFilename.setTextColor(Color.WHITE);
            PrintRelease.Status status = PrintRelease.Status.values()[Integer.parseInt(job.jobStatus)];
            if(status == PrintRelease.Status.HELD || status == PrintRelease.Status.HELD_ERROR)
                viewHolder.binding.jobListFilename.setTextColor(Color.RED);

            String pagesLabel = getString(R.string.Pages) + ":";
            viewHolder.binding.jobListPages.setText(pagesLabel);
            viewHolder.binding.jobListPagesCount.setText(job.pages);

            String copies = getString(R.string.Copies) + ":";
            viewHolder.binding.jobListCopies.setText(copies);
            viewHolder.binding.jobListCopiesCount.setText(job.copies);

            viewHolder.binding.jobListDelegate.setText("");
            if(!VxApplication.getUserSession().userId.equalsIgnoreCase(job.remoteQueue))
                viewHolder.binding.jobListDelegate.setText(job.remoteQueue);

            viewHolder.binding.jobListImage.setVisibility(View.GONE);
            if(selectedItems == null || !selectedItems.get(position)) {
                if (!actionModeEnabled) {
                    viewHolder.binding.jobListImage.setVisibility(View.VISIBLE);
                    VxInterface.setImageWithColor(viewHolder.binding.jobListImage,
                            R.drawable.print_release, 0);

                    viewHolder.binding.jobListImageLayout.setOnClickListener(view -> {
                        if(actionModeEnabled) return;
                        viewHolder.itemView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.light_gray));
                        if(VxInterface.isDarkMode(activity))
                            viewHolder.itemView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.black));
                        initSelectedItems(false);
                        selectedItems.put(position, true);
                        // true keeps this one-row selection instead of listing every row.
                        setupSelectedIndexes(true);
                        setupPrinterUriList();
                        if(VxApplication.getUserSession().mxSysInfo.proximityRelease)
                            verifyProximityAndPrint();
                        else issueJobPrint(0);
                    });
                } else viewHolder.binding.jobListImage.setImageResource(0);
            }

            viewHolder.binding.jobListSpinnerGrey.setVisibility(View.GONE);
            viewHolder.binding.jobListImageLayout.setVisibility(View.VISIBLE);
            // Selected R4 rows get a gray checkmark and shading; held jobs get a clear image area
            // background.
            if((selectedItems != null) && (selectedItems.get(position))) {
                viewHolder.binding.jobListImage.setVisibility(View.VISIBLE);
                VxInterface.setImageWithColor(viewHolder.binding.jobListImage,
                        R.drawable.checkmark_circle_gray, 0);
                viewHolder.itemView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.light_gray));
                if(VxInterface.isDarkMode(activity))
                    viewHolder.itemView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.black));
                if(status == PrintRelease.Status.HELD || status == PrintRelease.Status.HELD_ERROR) {
                    viewHolder.binding.jobListFilename.setTextColor(Color.RED);
                    viewHolder.binding.jobListImageLayout.setBackgroundColor(ContextCompat.getColor(mContext, R.color.clear));
                }
            } else // spinner if status is printing
                if(status == PrintRelease.Status.PRINTING) {
                    viewHolder.binding.jobListImage.setVisibility(View.GONE);
                    viewHolder.binding.jobListSpinnerGrey.setVisibility(View.VISIBLE);
                } else if(status == PrintRelease.Status.HELD || status == PrintRelease.Status.HELD_ERROR)
                    viewHolder.binding.jobListImageLayout.setVisibility(View.GONE);

            // Tap and long press follow the release 5 rules and share selectedItems and
            // selectedCount with them.
            viewHolder.itemView.setOnClickListener(view -> {
                if (actionModeEnabled) {
                    boolean selected;
                    selected = selectedItems.get(position);
                    if (!selected) {
                        selectedItems.put(position, true);
                        selectedCount++;
                        String selectedString = selectedCount + " " + activity.getResources().getString(R.string.Selected);
                        binding.selectedInfoText.setText(selectedString);
                    } else {
                        selectedItems.put(position, false);
                        selectedCount--;
                        String selectedString = selectedCount + " " + activity.getResources().getString(R.string.Selected);
                        binding.selectedInfoText.setText(selectedString);
                    }
                    if(selectedCount == 0) disableActionMode();
                    mListAdapter.notifyDataSetChanged();
                }
            });
            viewHolder.itemView.setOnLongClickListener(view -> {
                if(!actionModeEnabled) {
                    enableActionMode();
                    selectedItems.put(position, true);
                    String selectedString;
                    selectedCount = 1;
                    selectedString = selectedCount + " " + activity.getResources().getString(R.string.Selected);
                    binding.selectedInfoText.setText(selectedString);
                    mListAdapter.notifyDataSetChanged();
                }
                return true;
            });
        }

        /**
         * Holder for release 5 rows; it keeps the binding so the bind code reaches views without
         * lookups.
         */
        private static class ViewHolderType extends RecyclerView.ViewHolder {
            private final RowJobListBinding binding;
            ViewHolderType(RowJobListBinding binding) {
                super(binding.getRoot());
                this.binding = binding;
            }
        }

        /**
         * Holder for the R4 layout used by every other display version.
         */
        private static class ViewHolderTypeR4 extends RecyclerView.ViewHolder {
            private final RowJobListR4Binding binding;

            ViewHolderTypeR4(RowJobListR4Binding binding) {
                super(binding.getRoot());
                this.binding = binding;
            }
        }
    }

    /**
     * Replaces the selection map with a new one holding a key for each current row, all set to
     * state; three rows and false give keys 0, 1 and 2, each false.
     */
    private void initSelectedItems(boolean state) {
        selectedItems = new SparseBooleanArray();
        setSelectedItems(state);
    }

    /**
     * Does nothing when the map or jobList is null; otherwise writes state for positions 0 to size
     * minus one, so selectedItems.size() equals the row count.
     */
    private void setSelectedItems(boolean state) {
        if(selectedItems != null && jobList != null)
            for(int i=0; i<jobList.size(); i++)
                selectedItems.put(i, state);
    }

    /**
     * Adds swipe-to-delete for single rows. Dragging is off through the drag flags of 0, and only
     * left swipes are registered.
     */
    private void enableSwipe() {
        ItemTouchHelper.SimpleCallback simpleCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {
            @Override
            public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
                // Reordering is not supported, so every move is refused.
                return false; //true if moved, false otherwise
            }

            @Override
            public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
                // Swipes are ignored while rows are being picked.
                if(actionModeEnabled) return;
                if(direction == ItemTouchHelper.LEFT) {
                    // The adapter position at swipe time indexes jobList, which the adapter shows
                    // directly.
                    int position = viewHolder.getAdapterPosition();
                    NodeJob job = jobList.get(position);
                    if(job != null) {
                        // The request takes the pull printer's vpsid and the swiped job's full
                        // URI.
                        VxRequest request = new VxRequest(new NodeJobDelete());
                        ((NodeJobDelete)request.requestObject).vpsxId = pullPrinter.vpsid;
                        ((NodeJobDelete)request.requestObject).jobUri = job.jobUri;
                        // Unlike the chained delete, the list is refreshed whatever the response,
                        // after any fault text has been shown.
                        request.requestResponseCallback = (request1, response) -> {
                            loadingIndicator.hide();
                            if(response.vxFaultItem != null && response.vxFaultItem.faultString.length() > 0) {
                                vxNotificationView = VxNotificationView.show(activity, getResources().getString(R.string.Error),
                                        response.vxFaultItem.faultString, vxNotificationView);
                            }
                            disableActionMode();
                            issueJobList();
                        };
                        loadingIndicator.show(getString(R.string.DeletingJobs));
                        // A request that was not issued shows an error and refreshes the list at
                        // once.
                        if(!request.issue()) {
                            loadingIndicator.hide();
                            vxNotificationView = VxNotificationView.show(activity, activity.getResources().getString(R.string.ErrorIssuingRequest),
                                    null, vxNotificationView);
                            issueJobList();
                        }
                    }
                }
            }

            @Override
            public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder,
                                    float dX, float dY, int actionState, boolean isCurrentlyActive) {
                // In action mode nothing is drawn and super is skipped, so the row does not follow
                // the finger.
                if(actionModeEnabled) return;
                Bitmap icon;
                // Drawing happens only for swipes; other states go straight to super.
                if(actionState == ItemTouchHelper.ACTION_STATE_SWIPE){

                    View itemView = viewHolder.itemView;
                    // The icon box is a third of the row height and inset by the same amount: a
                    // 150 px row gives a width of 50, so the icon fills a 50 by 50 px box that
                    // starts 50 px in from the edge and 50 px down.
                    float height = (float) itemView.getBottom() - (float) itemView.getTop();
                    float width = height / 3;

                    Paint p = new Paint();
                    if(dX > 0){
                        p.setColor(Color.parseColor("#388E3C"));
                        RectF background = new RectF(itemView.getLeft(), itemView.getTop(), dX, itemView.getBottom());
                        c.drawRect(background,p);
                        icon = BitmapFactory.decodeResource(getResources(), R.drawable.edit_white);
                        RectF icon_dest = new RectF((float) itemView.getLeft() + width, (float) itemView.getTop() + width, (float) itemView.getLeft() + 2*width, (float)itemView.getBottom() - width);
                        c.drawBitmap(icon,null,icon_dest,p);
                    } else {
                        // For a left swipe dX is negative, and the strip from the right edge back
                        // by its size is filled, so a dX of -200 covers the rightmost 200 px; the
                        // trash icon sits between two widths and one width from the right edge.
                        p.setColor(Color.parseColor("#D32F2F"));
                        RectF background = new RectF((float) itemView.getRight() + dX, (float) itemView.getTop(),(float) itemView.getRight(), (float) itemView.getBottom());
                        c.drawRect(background,p);
                        icon = BitmapFactory.decodeResource(getResources(), R.drawable.trash_white);
                        RectF icon_dest = new RectF((float) itemView.getRight() - 2*width ,(float) itemView.getTop() + width,(float) itemView.getRight() - width,(float)itemView.getBottom() - width);
                        c.drawBitmap(icon,null,icon_dest,p);
                    }
                }
                // super moves the row by dX so it slides over the drawn background.
                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            }
        };
        // Attaching the helper to the list makes the swipe callbacks above take effect.
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(simpleCallback);
        itemTouchHelper.attachToRecyclerView(binding.jobList);
    }
}
