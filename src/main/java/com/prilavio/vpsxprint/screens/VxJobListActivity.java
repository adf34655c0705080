/*
 * Shows the jobs of one personal print queue and lets the user release, delete or reload them.
 * onCreate reads the extras, wires the buttons, menu, swipe and back handling, then resets
 * selection, shows the pull printer and issues the first JobList request. Each JobList response
 * refills the shared jobList, which the adapter reads by reference, and then calls
 * disableActionMode, which rebuilds the selection for the new size and tells the adapter to
 * redraw. Release and delete paths first turn selectedItems into selectedIndexes with
 * setupSelectedIndexes, and only then call releaseJobs or issueJobDelete, which read those
 * indexes. Deletes run as a chain of single requests; a release is one request, followed by a
 * reload.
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

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.prilavio.vpsxprint.Message;
import com.prilavio.vpsxprint.R;
import com.prilavio.vpsxprint.VxApplication;
import com.prilavio.vpsxprint.VxBeaconScanner;
import com.prilavio.vpsxprint.VxGlobal;
import com.prilavio.vpsxprint.VxInitialize;
import com.prilavio.vpsxprint.appconfig.Config;
import com.prilavio.vpsxprint.callbacks.VxBeaconScannerCallback;
import com.prilavio.vpsxprint.databinding.ActivityJobListBinding;
import com.prilavio.vpsxprint.databinding.RowJobListBinding;
import com.prilavio.vpsxprint.databinding.RowJobListR2Binding;
import com.prilavio.vpsxprint.databinding.RowJobListR4Binding;
import com.prilavio.vpsxprint.objects.PrintRelease;
import com.prilavio.vpsxprint.objects.QueueJob;
import com.prilavio.vpsxprint.objects.VxBeacon;
import com.prilavio.vpsxprint.objects.VxFloorPlanLocation;
import com.prilavio.vpsxprint.objects.VxPrinter;
import com.prilavio.vpsxprint.requests.JobDelete;
import com.prilavio.vpsxprint.requests.JobDeleteAll;
import com.prilavio.vpsxprint.requests.JobList;
import com.prilavio.vpsxprint.requests.JobPrint;
import com.prilavio.vpsxprint.requests.VxRequest;
import com.prilavio.vpsxprint.screens.views.HelpTag;
import com.prilavio.vpsxprint.screens.views.LoadingIndicator;
import com.prilavio.vpsxprint.screens.views.VxInterface;
import com.prilavio.vpsxprint.screens.views.VxNotificationView;
import com.prilavio.vpsxprint.screens.views.VxPopupMenu;
import com.prilavio.vpsxprint.session.UserSession;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the jobs of one personal print queue ("mxPrinter"), either its output or its retained
 * jobs ("jobQueueType"). Jobs are released to the pull printer ("PullPrinter", or one the user
 * picks when the extra is absent), deleted by a left swipe or from the menu, or all deleted at once.
 */
public class VxJobListActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {

    private ActivityJobListBinding binding;
    private JobListAdapter mListAdapter;
    private VxNotificationView vxNotificationView;
    private Activity activity;
    private BroadcastReceiver messageNotifyReceiver;
    private BroadcastReceiver managedConfigReceiver;
    private LoadingIndicator loadingIndicator;
    /**
     * mxPrinter is the queue being listed and is required. pullPrinter is the release target and
     * may be null until the user picks one.
     */
    private VxPrinter mxPrinter, pullPrinter;
    /**
     * Holds a PrintRelease.QueueType value. The menu switches it between OUTPUT and RETAINED.
     */
    private int jobQueueType;
    private List<QueueJob> jobList;
    /**
     * Positions into jobList in ascending order, rebuilt from selectedItems by
     * setupSelectedIndexes before each release or delete.
     */
    private List<Integer> selectedIndexes;
    /**
     * Keyed by adapter position. Keys that were never put read as false.
     */
    private SparseBooleanArray selectedItems;
    private boolean actionModeEnabled;
    /**
     * Kept in step with selectedItems only while action mode is on. Reaching zero ends action
     * mode.
     */
    private int selectedCount;
    /**
     * Kept as a field because the scan callback reads this scanner's response list when scanning
     * stops.
     */
    private VxBeaconScanner beaconScanner;

    // Result code 1 returns the chosen pull printer; the next release goes to it.
    ActivityResultLauncher<Intent> selectPrinterLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                if (result.getResultCode() == 1 && result.getData() != null) {
                    // The picked printer replaces the one given by the PullPrinter extra for every
                    // later release.
                    pullPrinter = result.getData().getParcelableExtra("mxPrinter");
                    updateSelectedPrinter();
                }
            });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VxInitialize.initializeActivity(this);
        // Used as the Context inside lambdas and anonymous classes, where this would mean the
        // listener.
        activity = this;

        binding = ActivityJobListBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        VxInitialize.initializeLayout(this);
        loadingIndicator = new LoadingIndicator(this);
        VxInterface.setupToolbar(this, true);

        jobList = new ArrayList<>();
        selectedItems = new SparseBooleanArray();

        // If reading the extras throws, the failure is only logged. mxPrinter then stays null and
        // takes the dialog path below. A missing jobQueueType extra defaults to the OUTPUT queue.
        try {
            mxPrinter = getIntent().getParcelableExtra("mxPrinter");
            pullPrinter = getIntent().getParcelableExtra("PullPrinter");
            jobQueueType = getIntent().getIntExtra("jobQueueType", PrintRelease.QueueType.OUTPUT.getValue());
        } catch (Exception e) {
            Message.logException("VxJobListActivity", "get intent variables", e);
        }

        // Without a queue nothing else is set up. The dialog cannot be cancelled, so OK, which
        // returns to the main menu, is the only way out.
        if (mxPrinter == null) {
            new MaterialAlertDialogBuilder(activity)
                    .setTitle(getResources().getString(R.string.InvalidPrinter))
                    .setMessage(R.string.ReturnToMainMenu)
                    .setPositiveButton(R.string.OK, (dialog, which) -> VxInterface.returnToMainMenu(activity))
                    .setCancelable(false)
                    .show();
            return;
        }
        setTitle(mxPrinter.name);

        // The list's own size does not depend on its contents, so item changes need no re-layout
        // of the RecyclerView itself.
        binding.jobList.setHasFixedSize(true);
        binding.jobList.setLayoutManager(new LinearLayoutManager(this));
        // The adapter keeps this same list object. Later clear and add calls in issueJobList show
        // up after notifyDataSetChanged.
        mListAdapter = new JobListAdapter(this, jobList);
        binding.jobList.setAdapter(mListAdapter);
        // Attached after the adapter is set, so swipes act on the rows it binds.
        enableSwipe();
        if (VxInterface.isDarkMode(activity)) {
            binding.jobList.setBackgroundColor(ContextCompat.getColor(this, R.color.darkTableBackground));
            binding.jobListBottomBar.setBackgroundColor(Color.DKGRAY);
            binding.selectedInfoView.setBackgroundColor(getColor(R.color.dark_theme));
        }

        // Tapping the printer line picks another pull printer, a long press shows its details.
        binding.pullPrinterLayout.setOnClickListener(view -> routeToSelectPrinter());
        // Returns true in both branches to consume the long press, so the click listener does not
        // also fire.
        binding.pullPrinterLayout.setOnLongClickListener(view -> {
            if (pullPrinter == null || TextUtils.isEmpty(pullPrinter.name)) {
                VxNotificationView.post(getString(R.string.SelectPrinterForDetail), "");
                return true;
            }
            Intent printerDetailIntent = new Intent(activity, PrinterDetailActivity.class);
            printerDetailIntent.putExtra("Printer", pullPrinter);
            startActivity(printerDetailIntent);
            return true;
        });

        // The main button releases the selection in action mode, otherwise every job listed.
        VxInterface.setImageWithColor(binding.mainViewButtonImage, R.drawable.print_release, 0);
        binding.mainViewButton.setOnClickListener(view -> {
            // Outside action mode every row is marked. For example, with three jobs
            // selectedIndexes becomes [0, 1, 2]. With an empty list nothing is marked and
            // releaseJobs returns at once.
            if (!actionModeEnabled) initSelectedItems(true);
            setupSelectedIndexes();
            releaseJobs();
        });

        binding.menuViewButtonIcon.setImageResource(R.drawable.menu_white);
        binding.menuViewButton.setOnClickListener(view -> {
            VxPopupMenu popupMenu = VxPopupMenu.create(activity, binding.menuViewButton, R.menu.job_list_menu);
            // The item's title follows the current queue type, and choosing it switches to the
            // other queue.
            popupMenu.getMenu().findItem(R.id.job_list_menu_queue).setTitle(
                    jobQueueType == PrintRelease.QueueType.OUTPUT.getValue() ? R.string.PrintedDocuments : R.string.UnPrintedDocuments);
            // The same item deletes the selection in action mode, or offers to delete the whole
            // queue otherwise.
            popupMenu.getMenu().findItem(R.id.job_list_menu_delete).setTitle(actionModeEnabled ? R.string.Delete : R.string.DeleteAll);
            popupMenu.setOnMenuItemClickListener(item -> {
                if (item.getItemId() == R.id.job_list_menu_queue) {
                    // OUTPUT becomes RETAINED, and any other value becomes OUTPUT. The reload's
                    // callback then clears any selection.
                    jobQueueType = (jobQueueType == PrintRelease.QueueType.OUTPUT.getValue()) ?
                            PrintRelease.QueueType.RETAINED.getValue() : PrintRelease.QueueType.OUTPUT.getValue();
                    issueJobList();
                } else if (item.getItemId() == R.id.job_list_menu_delete) {
                    if (actionModeEnabled) {
                        setupSelectedIndexes();
                        // Deletes the selected jobs with no confirmation, starting the chain at
                        // the first index.
                        issueJobDelete(0);
                    } else {
                        new MaterialAlertDialogBuilder(activity)
                                .setTitle(getString(R.string.DeleteAllJobs) + "?")
                                .setPositiveButton(R.string.DeleteAll, (dialog, which) -> issueJobDeleteAll())
                                .setNegativeButton(getString(R.string.Cancel), null)
                                .show();
                    }
                }
                // Returning true marks every item click as handled.
                return true;
            });
            VxPopupMenu.show(popupMenu, false);
        });

        binding.jobListSwipeRefresh.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        // A pull-to-refresh lands in onRefresh, which reloads the list.
        binding.jobListSwipeRefresh.setOnRefreshListener(this);

        // Back first leaves selection mode, and only finishes the activity when no selection is
        // active.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                if (actionModeEnabled) disableActionMode();
                else finish();
            }
        });

        // Builds the empty selection and sets the info bar before any data arrives. Outside action
        // mode the bar shows the job count, which is 0 here.
        disableActionMode();
        // Shows either the pull printer from the extra or the prompt to select one.
        updateSelectedPrinter();
        issueJobList();
    }

    /**
     * Each notification passes the current view in and stores the returned one, so the next
     * notification can reuse it.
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
     * A system-info update may change whether print release is allowed, so the check runs again.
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
        messageNotifyReceiver = VxInterface.listenForMessageViewNotifications(activity);
        // Not exported, so only broadcasts sent from within the app reach these receivers.
        ContextCompat.registerReceiver(activity, notificationViewReceiver, new IntentFilter("VxNotificationView"), ContextCompat.RECEIVER_NOT_EXPORTED);
        ContextCompat.registerReceiver(activity, mxSysInfoUpdatedNotifyReceiver, new IntentFilter("com.hp.mobileconnector.NOTIFY_MXSYSINFO_UPDATED"), ContextCompat.RECEIVER_NOT_EXPORTED);
        // Runs on every resume, so a session that ended or print release that was turned off while
        // paused raises the blocking dialog on return.
        checkPrintReleaseOption();
        VxInterface.processActivityOnResume(activity);
        // Every receiver registered here is unregistered in onPause, so broadcasts only reach the
        // activity while it is in the foreground.
        managedConfigReceiver = VxInterface.listenForManagedConfigChanges(activity);
    }

    @Override
    public void onPause() {
        super.onPause();
        VxInterface.unregisterReceiver(activity, messageNotifyReceiver);
        VxInterface.unregisterReceiver(activity, notificationViewReceiver);
        VxInterface.unregisterReceiver(activity, mxSysInfoUpdatedNotifyReceiver);
        VxInterface.unregisterReceiver(activity, managedConfigReceiver);
        VxInterface.processActivityOnPause(this, vxNotificationView);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.job_list_action_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Sent through the dispatcher, so the toolbar arrow behaves like back and ends action
            // mode first.
            getOnBackPressedDispatcher().onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    // Menu android:onClick handler of job_list_action_menu_help.
    public void displayHelp(MenuItem item) {
        // Each tag's final argument shows the next tag, so the four appear one after another and
        // the last passes null. The offsets go through convertPixels. The last two are measured
        // from the screen's right edge, and the fourth also from its bottom.
        VxInterface vxi = new VxInterface(activity);
        HelpTag.displayHelp(activity, getString(R.string.HelpLongPressPrinter), binding.frameLayout,
                new Point(vxi.convertPixels(300), vxi.convertPixels(300)), HelpTag.ArrowDirection.ARROW_DOWN, 2000, () ->
                        HelpTag.displayHelp(activity, getString(R.string.HelpSwipeToDelete), binding.frameLayout,
                                new Point(vxi.convertPixels(500), vxi.convertPixels(510)), HelpTag.ArrowDirection.ARROW_UP, 2000, () ->
                                        HelpTag.displayHelp(activity, getString(R.string.HelpTapToRelease), binding.frameLayout,
                                                new Point(VxInterface.screenWidth(activity) - vxi.convertPixels(110), vxi.convertPixels(540)), HelpTag.ArrowDirection.ARROW_RIGHT, 2000, () ->
                                                        HelpTag.displayHelp(activity, getString(R.string.HelpTapToReleaseAll), binding.frameLayout,
                                                                new Point(VxInterface.screenWidth(activity) - vxi.convertPixels(150), VxInterface.screenHeight(activity) - vxi.convertPixels(170)), HelpTag.ArrowDirection.ARROW_RIGHT, 2000, null))));
    }

    public void checkPrintReleaseOption() {
        // The session check comes first, and the print-release flag is read only for an active
        // session. An empty error means nothing is shown.
        String error = "";
        if (!UserSession.isActive())
            error = getResources().getString(R.string.InvalidSessionID);
        else if (!VxApplication.getUserSession().mxSysInfo.printRelease)
            error = getResources().getString(R.string.PrintReleaseDisabled);
        if (!TextUtils.isEmpty(error)) {
            new MaterialAlertDialogBuilder(activity)
                    .setTitle(error)
                    .setMessage(R.string.ReturnToMainMenu)
                    .setPositiveButton(R.string.OK, (dialog, which) -> VxInterface.returnToMainMenu(activity))
                    .setCancelable(false)
                    .show();
        }
    }

    @Override
    public void onRefresh() {
        // issueJobList stops the pull-to-refresh spinner itself, and the loading indicator takes
        // its place.
        issueJobList();
    }

    /**
     * Opens the printer list to pick one pull printer from the recent list. The choice comes back
     * through selectPrinterLauncher.
     */
    private void routeToSelectPrinter() {
        Intent intent = new Intent(activity, VxPrinterListActivity.class);
        intent.putExtra("printerType", VxPrinter.Type.PULL);
        intent.putExtra("selectionList", true);
        intent.putExtra("displayType", VxFloorPlanLocation.SelectionType.PRINT_RELEASE);
        intent.putExtra("displayedList", VxPrinterListActivity.ListType.RECENT);
        selectPrinterLauncher.launch(intent);
    }

    private void updateSelectedPrinter() {
        // A printer with an empty name counts as no printer: the prompt shows and the status image
        // is hidden but still takes space.
        if (pullPrinter == null || TextUtils.isEmpty(pullPrinter.name)) {
            binding.selectPrinter.setVisibility(View.VISIBLE);
            binding.selectPrinter.setText(R.string.SelectPrinter);
            binding.pullPrinterName.setText("");
            binding.pullPrinterStatus.setText("");
            binding.pullPrinterImage.setVisibility(View.INVISIBLE);
            return;
        }
        binding.selectPrinter.setVisibility(View.GONE);
        binding.pullPrinterName.setText(pullPrinter.name);
        binding.pullPrinterStatus.setText(VxPrinter.getPrinterStatusString(pullPrinter.status));
        binding.pullPrinterImage.setVisibility(View.VISIBLE);
        binding.pullPrinterImage.setImageResource(pullPrinter.getPrinterStatusImage());
    }

    /**
     * Requests the jobs of the current queue type. The response list holds QueueJob objects.
     */
    private void issueJobList() {
        // The swipe spinner is stopped because the loading indicator covers the request from here
        // on.
        binding.jobListSwipeRefresh.setRefreshing(false);
        VxRequest request = new VxRequest(new JobList());
        ((JobList) request.requestObject).personalPrintQueue = mxPrinter;
        ((JobList) request.requestObject).jobQueueType = jobQueueType;
        request.requestResponseCallback = (request1, response) -> {
            // Touch is re-enabled first, since every path below leaves the screen usable again.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            loadingIndicator.hide();
            // Cleared even on a fault, so a failed load leaves an empty list rather than stale
            // jobs.
            jobList.clear();
            // A fault counts only when its string is non-empty. An empty fault string falls
            // through to reading the list.
            if (response.vxFaultItem != null && response.vxFaultItem.faultString.length() > 0) {
                vxNotificationView = VxNotificationView.show(activity, getResources().getString(R.string.Error),
                        response.vxFaultItem.faultString, vxNotificationView);
            } else if (response.list != null) {
                // Items that are not QueueJob are skipped without notice.
                for (Object job : response.list)
                    if (job instanceof QueueJob) jobList.add((QueueJob) job);
            }
            // Also reached after a fault, since the list was cleared above.
            if (jobList.isEmpty())
                vxNotificationView = VxNotificationView.show(activity, getResources().getString(R.string.NoJobsAvailable), null, vxNotificationView);
            // The new data reaches the screen here, because disableActionMode resizes the
            // selection to the new job count and notifies the adapter.
            disableActionMode();
        };
        // Blocks all touches while the list loads. Both the callback and the failed-issue branch
        // clear the flag, otherwise the window would stay untouchable.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        loadingIndicator.show(getResources().getString(R.string.LoadingJobs));
        // A false return is handled here by undoing the blocking and the indicator and showing an
        // error.
        if (!request.issue()) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            loadingIndicator.hide();
            vxNotificationView = VxNotificationView.show(activity, getResources().getString(R.string.ErrorIssuingRequest),
                    null, vxNotificationView);
        }
    }

    /**
     * Deletes the selected jobs one at a time, each response issuing the next, then reloads.
     */
    private void issueJobDelete(int index) {
        // Each step deletes one job, and the index past the end reloads the list. Example: with
        // selectedIndexes [1, 4], jobList[1] is deleted, then jobList[4], then index 2 reaches the
        // size and issueJobList runs. The chain does not reload until it ends, so positions still
        // point into the list the user selected from.
        if (selectedIndexes != null && selectedIndexes.size() > index) {
            VxRequest request = new VxRequest(new JobDelete());
            ((JobDelete) request.requestObject).printer = mxPrinter;
            ((JobDelete) request.requestObject).queueJob = jobList.get(selectedIndexes.get(index));
            request.requestResponseCallback = (request1, response) -> {
                loadingIndicator.hide();
                // A fault stops the chain, so the remaining selected jobs are kept, and the list
                // is reloaded.
                if (response.vxFaultItem != null && response.vxFaultItem.faultString.length() > 0) {
                    vxNotificationView = VxNotificationView.show(activity, getResources().getString(R.string.Error),
                            response.vxFaultItem.faultString, vxNotificationView);
                    issueJobList();
                } else issueJobDelete(index + 1);
            };
            loadingIndicator.show(getString(R.string.DeletingJobs));
            // A request that cannot be issued ends the chain with a reload and no error notice.
            if (!request.issue()) {
                loadingIndicator.hide();
                issueJobList();
            }
        } else issueJobList();
    }

    private void issueJobDeleteAll() {
        // One request deletes the whole current queue type. The reload always follows the
        // response, with or without a fault.
        VxRequest request = new VxRequest(new JobDeleteAll());
        ((JobDeleteAll) request.requestObject).printer = mxPrinter;
        ((JobDeleteAll) request.requestObject).jobQueueType = jobQueueType;
        request.requestResponseCallback = (request1, response) -> {
            loadingIndicator.hide();
            if (response.vxFaultItem != null && response.vxFaultItem.faultString.length() > 0) {
                vxNotificationView = VxNotificationView.show(activity, getResources().getString(R.string.Error),
                        response.vxFaultItem.faultString, vxNotificationView);
            }
            issueJobList();
        };
        loadingIndicator.show(getString(R.string.DeletingJobs));
        // If the request cannot be issued, only the error shows and the list is not reloaded.
        if (!request.issue()) {
            loadingIndicator.hide();
            vxNotificationView = VxNotificationView.show(activity, getResources().getString(R.string.ErrorIssuingRequest),
                    null, vxNotificationView);
        }
    }

    // Without a pull printer the user picks one first; proximity release checks the beacon first.
    private void releaseJobs() {
        // Callers must run setupSelectedIndexes first. An empty selection releases nothing.
        if (selectedIndexes == null || selectedIndexes.isEmpty()) return;
        if (pullPrinter == null || TextUtils.isEmpty(pullPrinter.name)) {
            // With no pull printer, the user is sent to pick one. The picked printer is only
            // stored, and the user must start the release again.
            routeToSelectPrinter();
            return;
        }
        // The session's proximity-release setting decides whether a beacon must confirm the user
        // is near the printer first.
        if (VxApplication.getUserSession().mxSysInfo.proximityRelease) verifyProximityAndPrint();
        else issueJobPrint();
    }

    /**
     * Releases the selected jobs to the pull printer in one request. All jobs of the output queue
     * go without spool ids; otherwise the ids are sent space-separated.
     */
    private void issueJobPrint() {
        // The status string is used as an index into VxPrinter.Status; for example "2" selects
        // values()[2]. An empty status gives null and is allowed through.
        VxPrinter.Status status = TextUtils.isEmpty(pullPrinter.status) ? null : VxPrinter.Status.values()[Integer.parseInt(pullPrinter.status)];
        // Only the STOPPED and ERROR states block a release.
        if (status == VxPrinter.Status.STOPPED || status == VxPrinter.Status.ERROR) {
            vxNotificationView = VxNotificationView.show(activity, getResources().getString(R.string.Error),
                    getString(R.string.InvalidPrinterSelected), vxNotificationView);
            return;
        }
        // Recorded before issuing, so the printer appears in the recent list that
        // routeToSelectPrinter opens.
        VxPrinter.addRecentPrinter(VxPrinter.Type.PULL, pullPrinter);
        // Builds a trailing-space list that trim removes. For example, spool ids 11 and 12 give
        // "11 12".
        StringBuilder ids = new StringBuilder();
        for (int i : selectedIndexes)
            ids.append(jobList.get(i).spoolId).append(" ");

        VxRequest request = new VxRequest(new JobPrint());
        ((JobPrint) request.requestObject).printer = pullPrinter;
        ((JobPrint) request.requestObject).personalPrintQueue = mxPrinter;
        ((JobPrint) request.requestObject).spoolIds = (selectedIndexes.size() == jobList.size()
                && jobQueueType == PrintRelease.QueueType.OUTPUT.getValue()) ? null : ids.toString().trim();
        // On success the indicator stays up and the list reloads after 3000 ms. The reload's own
        // callback then hides the indicator. A fault hides it and reloads at once.
        request.requestResponseCallback = (request1, response) -> {
            if (response.vxFaultItem != null && response.vxFaultItem.faultString.length() > 0) {
                loadingIndicator.hide();
                vxNotificationView = VxNotificationView.show(activity, getResources().getString(R.string.Error),
                        response.vxFaultItem.faultString, vxNotificationView);
                issueJobList();
            } else new Handler().postDelayed(this::issueJobList, 3000);
        };
        loadingIndicator.show(getString(R.string.ReleasingJobs));
        if (!request.issue()) {
            loadingIndicator.hide();
            vxNotificationView = VxNotificationView.show(activity, getResources().getString(R.string.ErrorIssuingRequest),
                    null, vxNotificationView);
        }
    }

    private void verifyProximityAndPrint() {
        // Without BLUETOOTH_SCAN permission, an error shows and the permissions are requested.
        // Nothing here retries the release, so the user taps again after granting.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED) {
            vxNotificationView = VxNotificationView.show(activity, getResources().getString(R.string.Error),
                    getString(R.string.UnableToVerifyProximity), vxNotificationView);
            ActivityCompat.requestPermissions(activity, VxApplication.BLUETOOTH_PERMISSIONS, VxGlobal.PERMISSION_REQUEST_CODE_LOCATION);
        } else if (!Config.getShowNearbyPrinters()) {
            vxNotificationView = VxNotificationView.show(activity, getResources().getString(R.string.NearbyPrintersDisabled),
                    null, vxNotificationView);
        } else {
            loadingIndicator.show(getResources().getString(R.string.VerifyingProximity));
            VxBeaconScannerCallback scannerCallback = new VxBeaconScannerCallback() {
                @Override
                public void rangedBeaconList(ArrayList<VxBeacon> beaconList) { }

                @Override
                public boolean isBeaconValidPrinter(VxBeacon beacon) {
                    // A beacon is this printer only when its uuid, major and minor all match. The
                    // printer stores major and minor as strings, which are parsed on each check.
                    return beacon.uuid.equals(pullPrinter.iBeaconUuid) &&
                            beacon.major == Integer.parseInt(pullPrinter.iBeaconMajor) &&
                            beacon.minor == Integer.parseInt(pullPrinter.iBeaconMinor);
                }

                @Override
                public void scanningStopped() {
                    loadingIndicator.hide();
                    // After the scan ends, the first matching beacon releases the jobs once. If
                    // none matches, the user is told they are too far away.
                    for (VxBeacon beacon : beaconScanner.getResponseList()) {
                        if (isBeaconValidPrinter(beacon)) {
                            issueJobPrint();
                            return;
                        }
                    }
                    vxNotificationView = VxNotificationView.show(activity, getResources().getString(R.string.TooFarAwayFromPrinter),
                            null, vxNotificationView);
                }
            };
            // The scan is limited to the pull printer's beacon uuid.
            ArrayList<String> iBeaconUuidList = new ArrayList<>();
            iBeaconUuidList.add(pullPrinter.iBeaconUuid);
            beaconScanner = new VxBeaconScanner(activity, VxPrinter.Type.BEACON, iBeaconUuidList, scannerCallback);
            // The range comes from the session's proximity distance setting.
            beaconScanner.proximityRange = VxApplication.getUserSession().mxSysInfo.proximityDistance;
            beaconScanner.start();
        }
    }

    /**
     * Replaces the map with one entry per current job, so old positions beyond the list are
     * dropped. true marks every row for release-all.
     */
    private void initSelectedItems(boolean state) {
        selectedItems = new SparseBooleanArray();
        for (int i = 0; i < jobList.size(); i++)
            selectedItems.put(i, state);
    }

    /**
     * Reuses one list and fills it in ascending position order from the current selection map.
     */
    private void setupSelectedIndexes() {
        if (selectedIndexes == null) selectedIndexes = new ArrayList<>();
        selectedIndexes.clear();
        for (int i = 0; i < jobList.size(); i++)
            if (selectedItems.get(i)) selectedIndexes.add(i);
    }

    private void updateSelectedInfo() {
        // Shows the selection count in action mode, and the total job count otherwise.
        String selectedString = (actionModeEnabled ? selectedCount : jobList.size()) + " " + getResources().getString(R.string.Selected);
        binding.selectedInfoText.setText(selectedString);
    }

    private void enableActionMode() {
        actionModeEnabled = true;
        // Entering action mode starts with nothing marked. startSelection then marks the pressed
        // row.
        initSelectedItems(false);
        mListAdapter.notifyDataSetChanged();
    }

    private void disableActionMode() {
        actionModeEnabled = false;
        initSelectedItems(false);
        selectedCount = 0;
        updateSelectedInfo();
        // The null check lets this run before the adapter has been created.
        if (mListAdapter != null) mListAdapter.notifyDataSetChanged();
    }

    // Long press starts selecting, taps then toggle rows; the row's release image releases that job alone.
    private void toggleSelection(int position) {
        // Outside action mode a tap on a row does nothing. Releases outside action mode come from
        // the row's release image.
        if (!actionModeEnabled) return;
        selectedItems.put(position, !selectedItems.get(position));
        // The count follows the toggle. For example, with two rows selected, deselecting one gives
        // 1, and deselecting the last gives 0 and leaves action mode.
        selectedCount += selectedItems.get(position) ? 1 : -1;
        if (selectedCount == 0) disableActionMode();
        else {
            updateSelectedInfo();
            mListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * A long press during action mode changes nothing but is still consumed.
     */
    private boolean startSelection(int position) {
        if (!actionModeEnabled) {
            enableActionMode();
            selectedItems.put(position, true);
            selectedCount = 1;
            updateSelectedInfo();
            mListAdapter.notifyDataSetChanged();
        }
        return true;
    }

    /**
     * Builds a one-row selection without entering action mode, and is ignored while selection is
     * active.
     */
    private void releaseSingleJob(int position) {
        if (actionModeEnabled) return;
        initSelectedItems(false);
        selectedItems.put(position, true);
        setupSelectedIndexes();
        releaseJobs();
    }

    /**
     * Reads the activity's jobList by reference, plus its selection fields and action-mode flag,
     * when binding rows.
     */
    public class JobListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        List<QueueJob> mAdapterJobList;
        Context mContext;

        JobListAdapter(Context context, List<QueueJob> jobList) {
            mContext = context;
            mAdapterJobList = jobList;
        }

        @Override
        public int getItemCount() {
            return mAdapterJobList.size();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
            // The display version picks the row layout: RELEASE_5 uses RowJobList, RELEASE_3 uses
            // R2, and any other version uses R4.
            if (UserSession.getDisplayVersion() == UserSession.DisplayVersion.RELEASE_5)
                return new ViewHolderType(RowJobListBinding.inflate(inflater, viewGroup, false));
            else if (UserSession.getDisplayVersion() == UserSession.DisplayVersion.RELEASE_3)
                return new ViewHolderTypeR2(RowJobListR2Binding.inflate(inflater, viewGroup, false));
            else
                return new ViewHolderTypeR4(RowJobListR4Binding.inflate(inflater, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            QueueJob job = mAdapterJobList.get(position);
            // Selected rows get a highlight that depends on dark mode. All other rows are cleared,
            // which resets recycled rows.
            boolean selected = selectedItems != null && selectedItems.get(position);
            boolean dark = VxInterface.isDarkMode(activity);
            holder.itemView.setBackgroundColor(ContextCompat.getColor(mContext, selected ? (dark ? R.color.black : R.color.light_gray) : R.color.clear));
            // The listeners capture the position at bind time. Each notifyDataSetChanged rebinds
            // them.
            holder.itemView.setOnClickListener(view -> toggleSelection(position));
            holder.itemView.setOnLongClickListener(view -> startSelection(position));

            if (holder instanceof ViewHolderType) {
                RowJobListBinding row = ((ViewHolderType) holder).binding;
                row.thumbnail.setImageDrawable(job.getThumbnail(mContext));
                row.cardView.setCardBackgroundColor(ContextCompat.getColor(mContext, dark ? R.color.darkTableBackground : R.color.tableBackground));
                row.cardViewInner.setCardBackgroundColor(ContextCompat.getColor(mContext, dark ? R.color.backgroundJobCellDark : R.color.backgroundJobCell));
                bindCell(job, position, selected, row.jobListFilename, row.jobListPages, row.jobListPagesCount, row.jobListCopies,
                        row.jobListCopiesCount, row.jobListDelegate, row.jobListImage, row.jobListImageLayout, row.jobListSpinnerGrey,
                        R.drawable.print_release_white, R.drawable.checkmark_circle_white);
            } else if (holder instanceof ViewHolderTypeR2) {
                // The R2 row has no thumbnail or card colors, only the shared cell fields.
                RowJobListR2Binding row = ((ViewHolderTypeR2) holder).binding;
                bindCell(job, position, selected, row.jobListFilename, row.jobListPages, row.jobListPagesCount, row.jobListCopies,
                        row.jobListCopiesCount, row.jobListDelegate, row.jobListImage, row.jobListImageLayout, row.jobListSpinnerGrey,
                        R.drawable.print_release, R.drawable.checkmark_circle_gray);
            } else {
                RowJobListR4Binding row = ((ViewHolderTypeR4) holder).binding;
                row.thumbnail.setImageDrawable(job.getThumbnail(mContext));
                row.cardView.setCardBackgroundColor(ContextCompat.getColor(mContext, dark ? R.color.darkTableBackground : R.color.tableBackground));
                row.cardViewInner.setCardBackgroundColor(ContextCompat.getColor(mContext, dark ? R.color.darkCell : R.color.cell));
                bindCell(job, position, selected, row.jobListFilename, row.jobListPages, row.jobListPagesCount, row.jobListCopies,
                        row.jobListCopiesCount, row.jobListDelegate, row.jobListImage, row.jobListImageLayout, row.jobListSpinnerGrey,
                        R.drawable.print_release, R.drawable.checkmark_circle_gray);
            }
        }

        // Held jobs show red and cannot be released, printing jobs show a spinner.
        private void bindCell(QueueJob job, int position, boolean selected, android.widget.TextView filename,
                              android.widget.TextView pages, android.widget.TextView pagesCount,
                              android.widget.TextView copies, android.widget.TextView copiesCount,
                              android.widget.TextView delegate, android.widget.ImageView image, View imageLayout,
                              View spinner, int releaseImage, int checkImage) {
            // A status that fails to parse or is out of range stays null, and the job then shows
            // as an ordinary releasable job.
            PrintRelease.Status status = null;
            try {
                status = PrintRelease.Status.values()[Integer.parseInt(job.jobStatus)];
            } catch (Exception e) { }
            boolean held = status == PrintRelease.Status.HELD || status == PrintRelease.Status.HELD_ERROR;

            filename.setText(job.fileName);
            filename.setTextColor(held ? Color.RED : (VxInterface.isDarkMode(activity) ? Color.WHITE : Color.BLACK));
            pages.setText(getString(R.string.Pages) + ":");
            pagesCount.setText(job.pages);
            copies.setText(getString(R.string.Copies) + ":");
            copiesCount.setText(job.copies);
            // The delegate label stays blank when the job's remote queue matches the user id,
            // ignoring case. Otherwise it names that queue.
            delegate.setText(VxApplication.getUserSession().userId.equalsIgnoreCase(job.remoteQueue) ? "" : job.remoteQueue);

            // Every view state is reset first, because recycled rows keep whatever the previous
            // job set.
            spinner.setVisibility(View.GONE);
            imageLayout.setVisibility(View.VISIBLE);
            imageLayout.setOnClickListener(null);
            image.setVisibility(View.VISIBLE);
            // First match wins. A selected row shows a check, an unselected row in action mode
            // shows an empty image, a printing job shows the spinner, a held job hides the image
            // area, and any other job gets a clickable release image.
            if (selected) {
                VxInterface.setImageWithColor(image, checkImage, 0);
            } else if (actionModeEnabled) {
                image.setImageResource(0);
            } else if (status == PrintRelease.Status.PRINTING) {
                image.setVisibility(View.GONE);
                spinner.setVisibility(View.VISIBLE);
            } else if (held) {
                imageLayout.setVisibility(View.GONE);
            } else {
                VxInterface.setImageWithColor(image, releaseImage, 0);
                imageLayout.setOnClickListener(view -> releaseSingleJob(position));
            }
        }

        private class ViewHolderType extends RecyclerView.ViewHolder {
            /**
             * Holds the row binding so onBindViewHolder can reach the row's views after checking
             * the holder type.
             */
            private final RowJobListBinding binding;
            ViewHolderType(RowJobListBinding binding) {
                super(binding.getRoot());
                this.binding = binding;
            }
        }

        private class ViewHolderTypeR2 extends RecyclerView.ViewHolder {
            private final RowJobListR2Binding binding;
            ViewHolderTypeR2(RowJobListR2Binding binding) {
                super(binding.getRoot());
                this.binding = binding;
            }
        }

        private class ViewHolderTypeR4 extends RecyclerView.ViewHolder {
            private final RowJobListR4Binding binding;
            ViewHolderTypeR4(RowJobListR4Binding binding) {
                super(binding.getRoot());
                this.binding = binding;
            }
        }
    }

    /**
     * A left swipe deletes that job and reloads the list, fault or not.
     */
    private void enableSwipe() {
        // Left swipes only. Drag-and-drop reordering is off.
        ItemTouchHelper.SimpleCallback simpleCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {
            @Override
            public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
                // During action mode a swipe deletes nothing, and redrawing the rows puts the
                // swiped row back.
                if (actionModeEnabled) {
                    mListAdapter.notifyDataSetChanged();
                    return;
                }
                initSelectedItems(false);
                // The swiped row becomes a one-item selection, and the delete chain handles it
                // like a menu delete.
                selectedItems.put(viewHolder.getAdapterPosition(), true);
                setupSelectedIndexes();
                issueJobDelete(0);
            }

            @Override
            public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder,
                                    float dX, float dY, int actionState, boolean isCurrentlyActive) {
                // Returns before super, so in action mode the row is not moved with the finger.
                if (actionModeEnabled) return;
                // Draws a red area under the exposed part of the row, plus a trash icon, while
                // swiping left.
                if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE && dX < 0) {
                    View itemView = viewHolder.itemView;
                    float height = (float) itemView.getBottom() - (float) itemView.getTop();
                    // The icon is a square one third of the row height, inset one third from top
                    // and bottom. Example: a 90 px row gives a 30 px icon spanning right-60 to
                    // right-30 and top+30 to bottom-30.
                    float width = height / 3;
                    Paint p = new Paint();
                    p.setColor(Color.parseColor("#D32F2F"));
                    c.drawRect(new RectF((float) itemView.getRight() + dX, (float) itemView.getTop(), (float) itemView.getRight(), (float) itemView.getBottom()), p);
                    Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.trash_white);
                    c.drawBitmap(icon, null, new RectF((float) itemView.getRight() - 2 * width, (float) itemView.getTop() + width, (float) itemView.getRight() - width, (float) itemView.getBottom() - width), p);
                }
                // The default drawing moves the row by dX on top of the background drawn above.
                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            }
        };
        new ItemTouchHelper(simpleCallback).attachToRecyclerView(binding.jobList);
    }
}
