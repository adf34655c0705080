/*
 * Shows the home screen as a grid of tiles: documents always, plus print release, floor plan and
 * secure scan when the server's capabilities allow them. Tapping a tile opens another screen.
 * Print release takes one of two paths, node jobs through PrintRelease or a personal print queue
 * (PPQ) list request. Both count the queues that have jobs, then open a job list when one queue
 * qualifies or a queue list when several do. The fields pullPrinter, ppqPrinter and ppqList carry
 * the chosen printer and queues between async callbacks, result launchers and onActivityResult. A
 * print-release URL route in the user session is picked up on every resume. Secure scan checks the
 * device's license state first and may validate or request a license before opening the scan job
 * list.
 */
package com.prilavio.vpsxprint.screens;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.prilavio.vpsxprint.Message;
import com.prilavio.vpsxprint.R;
import com.prilavio.vpsxprint.VxApplication;
import com.prilavio.vpsxprint.VxGlobal;
import com.prilavio.vpsxprint.VxInitialize;
import com.prilavio.vpsxprint.VxTrace;
import com.prilavio.vpsxprint.appconfig.Config;
import com.prilavio.vpsxprint.callbacks.NodeJobsCallback;
import com.prilavio.vpsxprint.objects.PrintRelease;
import com.prilavio.vpsxprint.objects.VxDocument;
import com.prilavio.vpsxprint.objects.VxFloorPlanLocation;
import com.prilavio.vpsxprint.objects.VxPrinter;
import com.prilavio.vpsxprint.requests.MobileDeviceLicAdd;
import com.prilavio.vpsxprint.requests.MobileDeviceLicValidate;
import com.prilavio.vpsxprint.requests.MobileDeviceUserInfo;
import com.prilavio.vpsxprint.requests.MxPrinter;
import com.prilavio.vpsxprint.requests.MxPrinterList;
import com.prilavio.vpsxprint.requests.VxRequest;
import com.prilavio.vpsxprint.screens.views.GradientAlphaView;
import com.prilavio.vpsxprint.screens.views.LoadingIndicator;
import com.prilavio.vpsxprint.screens.views.VxInterface;
import com.prilavio.vpsxprint.screens.views.VxNotificationView;
import com.prilavio.vpsxprint.securescan.VxSecureScan;
import com.prilavio.vpsxprint.securescan.screens.JobListActivity;
import com.prilavio.vpsxprint.session.UrlRouting;
import com.prilavio.vpsxprint.session.UserSession;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements OnRefreshListener so a swipe-down rebuilds the tiles from the current session
 * capabilities without any server call.
 */
@SuppressWarnings({"ConstantConditions", "ResultOfMethodCallIgnored", "EmptyMethod"})
public class HpMainListActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener
{
    RecyclerView recyclerView;
    MainListViewAdapter listAdapter;
    FrameLayout frameLayout;
    Activity activity;
    Context mContext;
    String activityName;

    LoadingIndicator loadingIndicator;
    SwipeRefreshLayout swipeLayout;
    // Ordered tile keys. setupListItems refills this same object and reloadList hands it to the
    // adapter, so both always refer to one list.
    List<String> mListItems;
    Toolbar toolBar;

    VxNotificationView vxNotificationView;
    BroadcastReceiver messageNotifyReceiver;
    BroadcastReceiver managedConfigReceiver;

    //Print Release
    VxPrinter pullPrinter = null;
    // Set as a side effect of areMultipleQueues to the first queue with jobs, or null when it
    // finds none.
    VxPrinter ppqPrinter = null;
    // Queues from the latest print-release response. The PPQ path keeps only queues with jobs; the
    // node-jobs path keeps the whole printer array from PrintRelease, including queues whose
    // counts are zero.
    ArrayList<VxPrinter> ppqList;

    // Registered in onResume and unregistered in onPause, so notifications only reach the screen
    // while it is in front. The current view is passed back in so VxNotificationView.show can
    // reuse it.
    BroadcastReceiver notificationViewReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            loadingIndicator.hide();
            VxApplication.getCurrentConnectionStatus();
            vxNotificationView = VxNotificationView.show(activity, intent, vxNotificationView);
        }
    };

    // Registered in onCreate and removed in onDestroy, so capability updates arriving while the
    // screen is paused still rebuild the tiles.
    BroadcastReceiver mxSysInfoUpdatedNotifyReceiver = new BroadcastReceiver()
    {
        public void onReceive(Context context, Intent intent)
        {
            loadingIndicator.hide();

            setupListItems();
            reloadList();
        }
    };

    // Tile keys. Every comparison against them uses equalsIgnoreCase.
    private static final String LIST_ITEM_DOCUMENTS = "documents";
    private static final String LIST_ITEM_PRINT_RELEASE = "printRelease";
    private static final String LIST_ITEM_FLOOR_PLAN = "floorPlan";
    private static final String LIST_ITEM_SECURE_SCAN = "secureScan";

    @Override
    protected void onCreate (Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hp_activity_main_menu_list);
        VxInitialize.initializeActivity(this);
        VxInitialize.initializeLayout(this);

        mContext = this;
        activity = this;
        activityName = this.getClass().getSimpleName();

        toolBar = VxInterface.setupToolbar(this, false);

        mListItems = new ArrayList<>();
        // The list must be filled before reloadList hands it to the adapter below.
        setupListItems();

        loadingIndicator = new LoadingIndicator(this);
        frameLayout = (FrameLayout) findViewById(R.id.coordinatorLayout);

        recyclerView = (RecyclerView) findViewById(R.id.RecyclerView);
        recyclerView.setHasFixedSize(true);

        // The grid aims for tiles about 200dp wide. A 411dp-wide phone gets 2 columns and a 600dp
        // tablet gets 3.
        GridLayoutManager layoutManager = new GridLayoutManager(this, calculateNoOfColumns(mContext, 200));
        recyclerView.setLayoutManager(layoutManager);

        // reloadList hides the loading indicator, so the indicator must be created before this
        // call.
        reloadList();

        // Paired with the unregisterReceiver call in onDestroy. The filter is not exported, so
        // only broadcasts from this app are delivered.
        ContextCompat.registerReceiver(activity, mxSysInfoUpdatedNotifyReceiver, new IntentFilter("com.hp.mobileconnector.NOTIFY_MXSYSINFO_UPDATED"), ContextCompat.RECEIVER_NOT_EXPORTED);

        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.main_list_swipe_refresh);
        // The swipe layout is looked up by id and null-checked before use. Without it, onRefresh
        // is never called, because this activity is only attached as the listener here.
        if (swipeLayout != null)
        {
            swipeLayout.setColorSchemeResources(
                    android.R.color.holo_blue_bright,
                    android.R.color.holo_red_light,
                    android.R.color.holo_orange_light,
                    android.R.color.holo_green_light
            );
            swipeLayout.setOnRefreshListener(this);
        }

        // check permission to display over other apps
        if (!Config.getOverlayPermissionRequested()) {
            // The prompt appears at most once. The flag is only set when overlay drawing is not
            // yet allowed.
            if (!Settings.canDrawOverlays(this)) {
                new MaterialAlertDialogBuilder(this)
                        .setTitle(R.string.DisplayOverOtherApps)
                        .setMessage(R.string.AllowOpenWhenPrinting)
                        .setPositiveButton(R.string.Settings, (dialog, which) -> {
                            startActivity(new Intent(
                                    Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                    Uri.parse("package:" + getPackageName()))
                            );
                        })
                        .setNegativeButton(R.string.Cancel, null)
                        .show();

                // The flag is saved before the user answers, so choosing Cancel still keeps the
                // dialog from appearing again.
                Config.setOverlayPermissionRequested(true);
                Config.save(HpMainListActivity.this);
            }
        }

        // handle a document sent in via an intent, either to be held until the
        // route to the scanner is complete or to be printed
        VxDocument incomingScanDoc = getIntent().getParcelableExtra("ScanDocument");
        // A print document is only handled when no scan document arrived. Copies default to 0 when
        // the extra is absent.
        VxDocument incomingPrintDoc = getIntent().getParcelableExtra("PrintDocument");
        int printCopies = getIntent().getIntExtra("printCopies", 0);

        // A scan document is kept in the session and routed only if the secure scan tile exists.
        // Otherwise the loop finds no match and the document is dropped.
        if (incomingScanDoc != null)
        {
            for( String listItem : mListItems )
            {
                if( listItem.equalsIgnoreCase(LIST_ITEM_SECURE_SCAN) )
                {
                    VxApplication.getUserSession().incomingDocument = incomingScanDoc;
                    routeToScan();
                    break;
                }
            }
        }
        else if (incomingPrintDoc != null)
        {
            routeToPrint(incomingPrintDoc, printCopies);
        }

        // Checked on every creation, separately from the scan and print intent handling above.
        if (!VxApplication.getUserSession().urlRouting.isValidType())
        {
            Message.issue("Invalid Route Type (" + VxApplication.getUserSession().urlRouting.type + ") - Route Cancelled");
            vxNotificationView = VxNotificationView.show(activity, getString(R.string.InvalidRouteType), null, vxNotificationView);
        }
    } 

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.main_list_menu, menu);

        return true;
    }

    // Opens the settings screen. The MenuItem argument is not used.
    public void routeToSettingsScreen(MenuItem item)
    {
        Intent intent = new Intent(this, VxSettingsActivity.class);
        startActivity(intent);
    }

    // Converts the screen width from pixels to dp and rounds the ratio to the nearest whole
    // number. For example, 1080px at density 2.625 gives 411.4dp; 411.4/200 = 2.06, plus 0.5 gives
    // 2.56, which truncates to 2. Screens narrower than 100dp round down to 0.
    public static int calculateNoOfColumns(Context context, float columnWidthDp)
    {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        float screenWidthDp = displayMetrics.widthPixels / displayMetrics.density;
        return (int)((screenWidthDp / columnWidthDp) + 0.5);
    }

    // Rebuilds the tile keys in place, always in the order documents, print release, floor plan,
    // secure scan. With no session or no mxSysInfo, only documents is shown.
    private void setupListItems() 
    {
        mListItems.clear();

        // available for all
        mListItems.add(LIST_ITEM_DOCUMENTS);

        // list items based on other capabilities
        if (VxApplication.getUserSession() != null && VxApplication.getUserSession().mxSysInfo != null) {
            if (VxApplication.getUserSession().mxSysInfo.printRelease) {
                mListItems.add(LIST_ITEM_PRINT_RELEASE);
            }

            if (VxApplication.getUserSession().mxSysInfo.floorPlans) {
                mListItems.add(LIST_ITEM_FLOOR_PLAN);
            }

            VxSecureScan secureScan = VxApplication.getSecureScan();
            if (VxApplication.getUserSession().mxSysInfo.secureScan) {
                // Secure scan also needs a non-empty server value and a license that is not
                // disabled, on top of the server capability flag.
                if (secureScan.server != null && secureScan.server.length() > 0 && !secureScan.licenseDisabled) {
                    mListItems.add(LIST_ITEM_SECURE_SCAN);
                }
            }
        }
    }

    // The receivers are registered on every resume and unregistered in onPause, so each
    // registration is matched by exactly one removal.
    @Override
    public void onResume()
    {
        super.onResume();

        messageNotifyReceiver = VxInterface.listenForMessageViewNotifications(activity);
        ContextCompat.registerReceiver(activity, notificationViewReceiver, new IntentFilter("VxNotificationView"), ContextCompat.RECEIVER_NOT_EXPORTED);

        VxInterface.processActivityOnResume(activity, false);

        managedConfigReceiver = VxInterface.listenForManagedConfigChanges(activity);

        // check if the route type is print release and then run with it
        UrlRouting urlRouting = VxApplication.getUserSession().urlRouting;
        // Runs on every resume while the session's routing reports a print release route. The
        // handlers below set urlRouting.active to false once they route away or fail.
        if( urlRouting != null && urlRouting.isPrintRelease() )
        {
            processPrintReleaseRedirect();
        }
    }

    @Override
    public void onPause()
    {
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

        // Called directly rather than through VxInterface because this receiver was registered in
        // onCreate, outside the resume/pause pairing.
        unregisterReceiver(mxSysInfoUpdatedNotifyReceiver);
    }

    // First fetches the pull printer named in the route. Then it either lists node jobs, or, when
    // a queue is named and node jobs are off, validates that queue before running the PPQ list
    // request.
    private void processPrintReleaseRedirect()
    {
        // validate print release request (pull printer and possible printer queue names)
        // attempt to retrieve pull printer, then the ppq if necessary and route to the list
        UrlRouting urlRouting = VxApplication.getUserSession().urlRouting;
        if( urlRouting == null )
        {
            return;
        }

        // reset objects
        urlRouting.pullPrinter.name = urlRouting.pullPrinterName;
        // The name fields are restored from the route strings on every call, so a retry starts
        // from the names in the URL.
        urlRouting.ppqPrinter.name = urlRouting.ppqPrinterName;

        // Without a pull printer name the user is notified. urlRouting.active is left unchanged on
        // this path.
        if( TextUtils.isEmpty(urlRouting.pullPrinterName) )
        {
            VxNotificationView.post(getString(R.string.InvalidRouteUrl), null);
            return;
        }

        loadingIndicator.show(getString(R.string.LoadingPullPrinter));
        // getPullPrinter fills urlRouting.pullPrinter before reporting success, and the callback
        // copies it into the field that issueNodeJobsList reads.
        urlRouting.getPullPrinter(activity, success ->
        {
            loadingIndicator.hide();

            if( !success )
            {
                // A failed lookup marks the route inactive so it is not processed further.
                urlRouting.active = false;
                return;
            }

            pullPrinter = urlRouting.pullPrinter;

            if( !TextUtils.isEmpty(urlRouting.ppqPrinterName) )
            {
                // print release intent arguments are still supported. If node jobs enabled, then start it
                if( VxApplication.getUserSession().mxSysInfo.processNodeJobs )
                {
                    issueNodeJobsList();
                }
                else
                {
                    // retrieve the named print queue to ensure it's valid before listing
                    loadingIndicator.show(getString(R.string.LoadingPpqPrinter));
                    // The same validation runs only for the PPQ path. The node-jobs path instead
                    // checks the name later with printRelease.isPpqFound.
                    urlRouting.getPpqPrinter(activity, success1 ->
                    {
                        loadingIndicator.hide();
                        if (success1)
                        {
                            issuePpqListRequest();
                        }
                        else
                        {
                            urlRouting.active = false;
                        }
                    });
                }
            }
            else
            {
                // queue was not specified as an intent argument. If node jobs enabled, then start it or process
                // based on multiple queue jobs
                if( VxApplication.getUserSession().mxSysInfo.processNodeJobs )
                {
                    issueNodeJobsList();
                }
                else
                {
                    issuePpqListRequest();
                }
            }
        });
    }

    // Entry point from the print release tile and from a floor plan print-release selection. With
    // node jobs and no pull printer chosen yet, the user picks one by QR scan or from a printer
    // list. Both result launchers then continue with issueNodeJobsList.
    private void processPrintRelease()
    {
        if( VxApplication.getUserSession().mxSysInfo.processNodeJobs )
        {
            if( pullPrinter == null )
            {
                if( VxApplication.getUserSession().mxSysInfo.qrcodePrinterSelection )
                {
                    Intent intent = new Intent(activity, QRCodeActivity.class);
                    // The scan usage is passed as the enum's ordinal, so QRCodeActivity must map
                    // the int back to the same enum order.
                    intent.putExtra("QrCodeScanUsage", QRCodeActivity.QrCodeScanUsage.PULL_PRINTER.ordinal());
                    qrCodeScan.launch(intent);
                }
                else
                {
                    // request a pull printer and process
                    Intent intent = new Intent(this, VxPrinterListActivity.class);
                    // The list opens on recent pull printers in selection mode. The selection
                    // comes back through selectPrinterLauncher as the "mxPrinter" extra.
                    intent.putExtra("printerType", VxPrinter.Type.PULL);
                    intent.putExtra("selectionList", true);
                    intent.putExtra("displayType", VxFloorPlanLocation.SelectionType.PRINT_RELEASE);
                    intent.putExtra("displayedList", VxPrinterListActivity.ListType.RECENT);
                    selectPrinterLauncher.launch(intent);
                }
            }
            else
            {
                issueNodeJobsList();
            }
        }
        else
        {
            // if node jobs are disabled, issue request as normal
            issuePpqListRequest();
        }
    }

    // Requests the node job list for pullPrinter, then routes by how many queues have jobs. The
    // ENTRY and EXIT trace calls bracket only the issuing of the request, not the callback.
    private void issueNodeJobsList()
    {
        VxTrace.issue(VxTrace.Type.ENTRY);

        loadingIndicator.show(getString(R.string.LoadingJobs));

        PrintRelease printRelease = VxApplication.getUserSession().printRelease;
        printRelease.issueNodeJobList(pullPrinter, success ->
        {
            loadingIndicator.hide();

            if( !success )
            {
                Message.issue("--dev-- Error on issueNodeJobList callback");
                return;
            }

            if( ppqList == null )
            {
                ppqList = new ArrayList<>();
            }

            // The list object is reused and refilled with the full printer array, so later indexes
            // refer to this response only.
            ppqList.clear();
            ppqList.addAll(printRelease.getPrinterArray());

            // if no queues have jobs, then reset the pull printer. If multiple queues, then display
            // the queue list. If one queue, retrieve the printer and send that object to
            // the job list screen.
            if( !areJobsAvailable() )
            {
                pullPrinter = null;
                vxNotificationView = VxNotificationView.show(activity, activity.getResources().getString(R.string.NoJobsAvailable), null, vxNotificationView);
                return;
            }

            UrlRouting urlRouting = VxApplication.getUserSession().urlRouting;

            // print release url scheme handler - if ppq name is present, then find a match
            // and route directly to the job list. If no match or not present, then display
            // all queues with jobs or the job list if only one is available
            if( urlRouting.isPrintRelease() && urlRouting.pullPrinter != null )
            {
                // A queue named in the URL that is absent from the node job results ends the route
                // with a notification.
                if( !TextUtils.isEmpty(urlRouting.ppqPrinterName) && !printRelease.isPpqFound(urlRouting.ppqPrinterName) )
                {
                    pullPrinter = null;
                    urlRouting.active = false;
                    vxNotificationView = VxNotificationView.show(activity, activity.getResources().getString(R.string.PpqPrinterNotFound), null, vxNotificationView);
                    return;
                }
                else if( !areMultipleQueues() )
                {
                    if( TextUtils.isEmpty(urlRouting.ppqPrinterName) )
                    {
                        urlRouting.ppqPrinter = ppqList.get(0);
                        urlRouting.ppqPrinterName = urlRouting.ppqPrinter.name;
                    }

                    Intent intent = new Intent(activity, NodeJobListActivity.class);
                    intent.putExtra("jobQueueType", PrintRelease.QueueType.OUTPUT.getValue());
                    intent.putExtra("PpqPrinter", urlRouting.ppqPrinter);
                    intent.putExtra("PullPrinter", urlRouting.pullPrinter);
                    startActivity(intent);
                    pullPrinter = null;
                    urlRouting.active = false;
                    return;
                }
                else if( areMultipleQueues() && !TextUtils.isEmpty(urlRouting.ppqPrinterName) )
                {
                    Intent intent = new Intent(activity, NodeJobListActivity.class);
                    intent.putExtra("jobQueueType", PrintRelease.QueueType.OUTPUT.getValue());
                    intent.putExtra("PpqPrinter", urlRouting.ppqPrinter);
                    intent.putExtra("PullPrinter", urlRouting.pullPrinter);
                    startActivity(intent);
                    pullPrinter = null;
                    urlRouting.active = false;
                    return;
                }
                else
                {
                    // query for print queues
                    Intent intent = new Intent(this, VxPpqListActivity.class);
                    intent.putExtra("PullPrinter", urlRouting.pullPrinter);
                    startActivity(intent);
                    urlRouting.active = false;
                    return;
                }
            }

            // multiple queues with jobs
            if( areMultipleQueues() )
            {
                // query for print queues
                Intent intent = new Intent(activity, VxPpqListActivity.class);
                intent.putExtra("PullPrinter", pullPrinter);
                startActivity(intent);
                pullPrinter = null;
            }
            else
            {
                // The callback runs after retrievePpq has replaced ppqList entry 0 with the
                // freshly fetched printer, so the job list gets the updated object.
                NodeJobsCallback jobsCallback = success1 ->
                {
                    if (success1)
                    {
                        Intent intent1 = new Intent(activity, NodeJobListActivity.class);
                        intent1.putExtra("jobQueueType", PrintRelease.QueueType.OUTPUT.getValue());
                        intent1.putExtra("PpqPrinter", ppqList.get(0));
                        intent1.putExtra("PullPrinter", pullPrinter);
                        startActivity(intent1);
                        pullPrinter = null;
                    }
                };

                // retrieve printer at index 0 (only 1 queue has jobs available and 0 is a safe assumption)
                retrievePpq(0, jobsCallback);
            }
       });

        VxTrace.issue(VxTrace.Type.EXIT);
    }

    // Returns true as soon as any queue has an output or retained count above zero, and false for
    // an empty list. The counts are strings parsed with Integer.parseInt, so a non-numeric count
    // throws NumberFormatException.
    private boolean areJobsAvailable()
    {
        for(VxPrinter ppq : ppqList)
        {
            if(Integer.parseInt(ppq.outputQueueCount) > 0 || Integer.parseInt(ppq.retainQueueCount) > 0)
            {
                return true;
            }
        }
        return false;
    }

    // Besides the result, stores the first queue with jobs in ppqPrinter, or null when there is
    // none. With counts (output/retained) 0/0, 2/0 and 0/1, it stores the second queue and returns
    // true on reaching the third. Each call resets the field, so the repeated calls in the else-if
    // chains recompute it.
    private boolean areMultipleQueues()
    {
        ppqPrinter = null;

        for(VxPrinter ppq : ppqList)
        {
            if(Integer.parseInt(ppq.outputQueueCount) > 0 || Integer.parseInt(ppq.retainQueueCount) > 0)
            {
                if (ppqPrinter != null)
                {
                    return true;
                }
                ppqPrinter = ppq;
            }
        }
        return false;
    }

    // Fetches full details for the queue at index. On a name match it replaces that list entry and
    // calls back true. When the index is out of range, the entry is null, or the request cannot be
    // issued, the callback is never called.
    private void retrievePpq(final int index, final NodeJobsCallback callback)
    {
        // retrieve the queue at the given index and replace the list entry with the returned printer
        if( ppqList != null && ppqList.size() > index )
        {
            final VxPrinter ppqPrinter = ppqList.get(index);

            if (ppqPrinter != null)
            {
                VxRequest vxRequest = new VxRequest(new MxPrinter(VxPrinter.ListType.BASIC, VxPrinter.Type.PERSONAL_PRINT_QUEUE, ppqPrinter));
                vxRequest.requestResponseCallback = (request, response) ->
                {
                    // A response item of any other type, or none at all, is treated as printer not
                    // found and reported through the callback.
                    if( !(response.item instanceof VxPrinter) )
                    {
                        Message.issue("retrievePpq - Request response object not returned OR Invalid request response object type");
                        vxNotificationView = VxNotificationView.show(activity, activity.getResources().getString(R.string.PrinterNotFound), null, vxNotificationView);
                        callback.requestReturned(false);
                    }
                    else
                    {
                        VxPrinter printer = (VxPrinter)response.item;
                        // The names are compared case-insensitively. A different printer coming
                        // back is reported as not found and leaves the list entry unchanged.
                        if (!ppqPrinter.name.equalsIgnoreCase(printer.name))
                        {
                            VxNotificationView.show(activity, activity.getResources().getString(R.string.PrinterNotFound), null, vxNotificationView);
                            loadingIndicator.hide();
                            callback.requestReturned(false);
                            return;
                        }

                        ppqList.set(index, printer);
                        callback.requestReturned(true);
                    }

                    loadingIndicator.hide();
                };

                // Shown before issuing so the indicator covers the whole request. Each response
                // path hides it again.
                loadingIndicator.show(getResources().getString(R.string.LoadingPrinters));

                if( !vxRequest.issue() )
                {
                    Message.issue("retrievePrinterStatus request FAILED for " + ppqPrinter.name);
                    loadingIndicator.hide();
                }
            }
            else
            {
                loadingIndicator.hide();
            }
        }
    }

    // Asks for the personal print queue list. The empty name and vpsid are sent as given, with
    // duplicate names hidden and the print-release list type. The callback then filters to queues
    // with jobs and routes like the node-jobs path.
    private void issuePpqListRequest()
    {
        VxTrace.issue(VxTrace.Type.ENTRY);

        UrlRouting urlRouting = VxApplication.getUserSession().urlRouting;

        loadingIndicator.show(getString(R.string.LoadingJobs));

        VxRequest vxRequest = new VxRequest(new MxPrinterList());
        ((MxPrinterList)vxRequest.requestObject).printerType = VxPrinter.Type.PERSONAL_PRINT_QUEUE;
        ((MxPrinterList)vxRequest.requestObject).printer.name = "";
        ((MxPrinterList)vxRequest.requestObject).printer.vpsid = "";
        ((MxPrinterList)vxRequest.requestObject).listFilter = VxPrinter.ListFilter.HIDE_DUPLICATE_NAMES.getFlagValue();
        ((MxPrinterList)vxRequest.requestObject).listType = VxPrinter.ListType.PRINT_RELEASE;

        vxRequest.requestResponseCallback = (request, response) ->
        {
            loadingIndicator.hide();

            // With node jobs enabled the response is not examined. The user is only told that no
            // jobs are available.
            if( VxApplication.getUserSession().mxSysInfo.processNodeJobs )
            {
                VxNotificationView.post(getString(R.string.NoJobsAvailable), null);
                return;
            }

            // if an invalid session ID error is found, display notification and exit
            if( response.vxFaultItem != null && response.vxFaultItem.faultString != null && response.vxFaultItem.faultString.contains("Invalid session id") )
            {
                VxNotificationView.post(getString(R.string.InvalidSessionID), null);
                urlRouting.active = false;
                return;
            }

            // support direct routes to job list when only one queue is available or print queue list
            // if invalid entity type received, exit
            if( response.list != null && response.list.size() > 0 )
            {
                if( !(response.list.get(0) instanceof VxPrinter) )
                {
                    Message.issue("Invalid request response object type returned on PPQ List request");
                    urlRouting.active = false;
                    return;
                }
            }

            // A missing list becomes empty, so the filter loop below runs zero times and
            // areJobsAvailable returns false.
            ArrayList<VxPrinter> printerList = (ArrayList<VxPrinter>)response.list;
            if(printerList == null)
            {
                printerList = new ArrayList<>();
            }

            if (ppqList == null)
            {
                ppqList = new ArrayList<>();
            }

            // ppqList is rebuilt from this response, holding only queues whose output or retained
            // count parses above zero.
            ppqList.clear();

            // only add queues with jobs to the list
            for(VxPrinter printer : printerList)
            {
                if( Integer.parseInt(printer.outputQueueCount) > 0 || Integer.parseInt(printer.retainQueueCount) > 0 )
                {
                    ppqList.add(printer);
                }
            }

            // no queues with jobs
            if( !areJobsAvailable() )
            {
                urlRouting.active = false;
                VxNotificationView.post(getString(R.string.NoJobsAvailable), null);
                return;
            }

            // print release url scheme handler - if ppq name is present, then route directly
            // to the job list. If not present, then display all queues with jobs or the job
            // list if only one is available
            if( urlRouting.isPrintRelease() && urlRouting.pullPrinter != null )
            {
                // After the filter every entry has jobs, so not-multiple here means exactly one
                // queue. The first entry becomes the route's queue when the URL named none.
                if(!areMultipleQueues())
                {
                    if( TextUtils.isEmpty(urlRouting.ppqPrinterName) )
                    {
                        urlRouting.ppqPrinter = ppqList.get(0);
                        urlRouting.ppqPrinterName = urlRouting.ppqPrinter.name;
                    }

                    Intent intent = new Intent(this, VxJobListActivity.class);
                    intent.putExtra("PullPrinter", urlRouting.pullPrinter);
                    intent.putExtra("mxPrinter", urlRouting.ppqPrinter);
                    intent.putExtra("jobQueueType", PrintRelease.QueueType.OUTPUT.getValue());

                    startActivity(intent);
                    urlRouting.active = false;
                }
                else if( areMultipleQueues() && !TextUtils.isEmpty(urlRouting.ppqPrinterName) )
                {
                    Intent intent = new Intent(this, VxJobListActivity.class);
                    intent.putExtra("PullPrinter", urlRouting.pullPrinter);
                    intent.putExtra("mxPrinter", urlRouting.ppqPrinter);
                    intent.putExtra("jobQueueType", PrintRelease.QueueType.OUTPUT.getValue());

                    startActivity(intent);
                    urlRouting.active = false;
                }
                else
                {
                    // query for print queues
                    Intent intent = new Intent(this, VxPpqListActivity.class);
                    intent.putExtra("PullPrinter", urlRouting.pullPrinter);
                    startActivity(intent);
                    urlRouting.active = false;
                }
                // Every URL-route branch ends here, so processPrinterListReturned only handles the
                // plain menu flow.
                return;
            }

            // if invalid entity type received, exit
            if( response.list != null && response.list.size() > 0 )
            {
                if( !(response.list.get(0) instanceof VxPrinter) )
                {
                    Message.issue("Invalid request response object type");
                    return;
                }
            }

            // The unfiltered response list is passed on; processPrinterListReturned applies the
            // jobs filter again itself.
            processPrinterListReturned((ArrayList<VxPrinter>)response.list);
        };

        // issue the request. If it fails, end loading
        if( !vxRequest.issue() )
        {
            loadingIndicator.hide();
        }

        VxTrace.issue(VxTrace.Type.EXIT);
    }

    // Checks are made in order: print release disabled, then empty list, then the count of queues
    // with jobs. One queue opens its job list and several open the queue list. The indicator is
    // hidden on every path.
    private void processPrinterListReturned(ArrayList<VxPrinter> list)
    {
        // Printer queue list returned. If a single queue with jobs, then launch
        // the job list, otherwise display the queue list to select a queue.

        if( !VxApplication.getUserSession().mxSysInfo.printRelease )
        {
            vxNotificationView = VxNotificationView.show(activity, getResources().getString(R.string.PrintReleaseDisabled), null, vxNotificationView);
        }
        else if( list == null || list.isEmpty() )
        {
            vxNotificationView = VxNotificationView.show(activity, getResources().getString(R.string.NoJobsAvailable), null, vxNotificationView);
        }
        else
        {
            // only add queues with jobs to the list
            ArrayList<VxPrinter> ppqList = new ArrayList<>();
            for(VxPrinter printer : list)
            {
                if( Integer.parseInt(printer.outputQueueCount) > 0 || Integer.parseInt(printer.retainQueueCount) > 0 )
                {
                    ppqList.add(printer);
                }
            }

            // if one printer exists with jobs, then launch the job list, otherwise
            // display the list of available printer queues
            if( ppqList.size() == 1 )
            {
                Intent intent = new Intent(this, VxJobListActivity.class);
                VxPrinter ppqPrinter = ppqList.get(0);
                intent.putExtra("mxPrinter", ppqPrinter);

                // determine which queue (job type) to display by whether its count is > 0
                if( Integer.parseInt(ppqPrinter.outputQueueCount) > 0 )
                {
                    // Output jobs take priority. A queue with output "0" and retained "3" opens
                    // the retained queue, while output "2" with retained "5" opens the output
                    // queue.
                    intent.putExtra("jobQueueType", PrintRelease.QueueType.OUTPUT.getValue());
                }
                else if( Integer.parseInt(ppqPrinter.retainQueueCount) > 0 )
                {
                    intent.putExtra("jobQueueType", PrintRelease.QueueType.RETAINED.getValue());
                }

                startActivity(intent);
            }
            else
            {
                // The local list can still be empty when every queue has zero counts, which ends
                // in the no-jobs notification.
                if( ppqList.size() > 1 )
                {
                    // query for print queues
                    Intent intent = new Intent(this, VxPpqListActivity.class);
                    startActivity(intent);
                }
                else
                {
                    vxNotificationView = VxNotificationView.show(activity, getResources().getString(R.string.NoJobsAvailable), null, vxNotificationView);
                }
            }
        }

        loadingIndicator.hide();
    }

    // Result code 4 carries the scanned value in "qrCodeValue". It is used as a vpsid to look up a
    // pull printer, and a valid one continues into issueNodeJobsList. Other result codes are
    // ignored.
    ActivityResultLauncher<Intent> qrCodeScan = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result ->
            {
                if (result.getResultCode() == 4)
                {
                    Intent data = result.getData();

                    // prevents a crash when data is null
                    if ( data == null )
                    {
                        Message.issue("VxMainlistActivity - qrCodeScan - No intent data found");
                        return;
                    }

                    String vpsid = data.getStringExtra("qrCodeValue");
                    loadingIndicator.show(getResources().getString(R.string.LoadingPrinters));

                    VxRequest vxRequest = new VxRequest(new MxPrinter(VxPrinter.ListType.BASIC, VxPrinter.Type.PULL, vpsid));
                    vxRequest.requestResponseCallback = (request, response) ->
                    {
                        loadingIndicator.hide();

                        // if faulted, then exit (logging a system time mismatch)
                        if( !response.vxFaultItem.faultType.isEmpty())
                        {
                            if (response.vxFaultItem.faultType.equalsIgnoreCase("4"))
                            {
                                // system time mismatch fault type
                                Message.issue("Retrieve QR Code Printer received system time mismatch, ignoring request response");
                            }

                            return;
                        }

                        // if server does not support QR scanning, then display alert fail message
                        if( !VxApplication.getUserSession().mxSysInfo.qrcodeScanning )
                        {
                            new MaterialAlertDialogBuilder(activity)
                                    .setTitle(R.string.QRCodeDisabled)
                                    .setPositiveButton(R.string.OK, null)
                                    .show();

                            return;
                        }

                        if( response.item == null )
                        {
                            Message.issue("Request response object not returned");
                            VxNotificationView.post(getResources().getString(R.string.PrinterNotFound), "");
                            return;
                        }

                        if( !(response.item instanceof VxPrinter) )
                        {
                            Message.issue("Invalid request response object type");
                            return;
                        }

                        // if not a valid pull printer, display alert fail message
                        VxPrinter printer = (VxPrinter) response.item;
                        // The properties string is parsed as an int bitmask. All bits of the PULL
                        // value must be set; otherwise the scanned device is rejected as not
                        // found.
                        if (((Integer.parseInt(printer.properties) & VxPrinter.DeviceProperty.PULL.getValue()) != VxPrinter.DeviceProperty.PULL.getValue()))
                        {
                            Message.issue("Printer not a Pull Printer");
                            VxNotificationView.post(getResources().getString(R.string.PrinterNotFound), "");
                            return;
                        }

                        // Stored in the field because issueNodeJobsList reads the pull printer
                        // from there.
                        pullPrinter = printer;

                        //valid QR Code Printer with Pull property
                        issueNodeJobsList();
                    };

                    if( !vxRequest.issue() )
                    {
                        Message.issue("retrieveQRCodePrinter request FAILED for " + vpsid);
                        loadingIndicator.hide();
                    }
                }
            });

    // Result code 1 means a printer was picked. The chosen pull printer arrives as "mxPrinter" and
    // goes straight to the node job list.
    ActivityResultLauncher<Intent> selectPrinterLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result ->
            {
                if (result.getResultCode() == 1)
                {
                    Intent data = result.getData();

                    // prevents a crash when data is null
                    if ( data == null )
                    {
                        Message.issue("VxMainListActivity - selectPrinterLauncher - No intent data found");
                        return;
                    }

                    pullPrinter = data.getParcelableExtra("mxPrinter");
                    issueNodeJobsList();
                }
            });

    // Handles the floor plan screen opened from the tile with startActivityForResult. One result
    // code means a normal print printer was chosen; the other means a pull printer for print
    // release.
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Select FloorPlan Location launched directly from main menu list print option
        if( requestCode == VxGlobal.ACTIVITY_REQUEST_SELECT_FLOOR_PLAN_PRINTER
        && resultCode == VxGlobal.ACTIVITY_RESULT_ITEM_SELECTED )
        {
            VxPrinter printer = data.getParcelableExtra("mxPrinter");
            // Recorded under the NORMAL type so it appears among recent printers before the
            // document list opens.
            VxPrinter.addRecentPrinter(VxPrinter.Type.NORMAL, printer);

            // normal printing process -- route to select document
            Intent intent = new Intent(this, DocumentListActivity.class);
            startActivity(intent);
        }

        // Select FloorPlan Location launched directly from main menu list print release option
        if( requestCode == VxGlobal.ACTIVITY_REQUEST_SELECT_FLOOR_PLAN_PRINTER
        && resultCode == VxGlobal.ACTIVITY_RESULT_PRINT_RELEASE_SELECTED )
        {
            VxPrinter pullPrinter = data.getParcelableExtra("mxPrinter");
            VxPrinter.addRecentPrinter(VxPrinter.Type.PULL, pullPrinter);
            // The local variable shadows the field, so the field is set explicitly before
            // processPrintRelease reads it.
            this.pullPrinter = pullPrinter;

            processPrintRelease();
        }
    }

    @Override
    public void finish()
    {
        super.finish();

        // Replaces the default closing animation with a fade, applied after the base finish.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    public void onRefresh()
    {
        // Shows the spinner for half a second while the tiles are rebuilt from session data; no
        // request is sent.
        swipeLayout.setRefreshing(true);

        (new Handler()).postDelayed(() ->
        {
            setupListItems();

            listAdapter.notifyDataSetChanged();
            swipeLayout.setRefreshing(false);

        }, 500);
    }

    // Creates the adapter on first use. Later calls pass the same list and refresh all rows.
    private void reloadList()
    {
        loadingIndicator.hide();

        if (listAdapter == null)
        {
            listAdapter = new MainListViewAdapter(this, mListItems);
            if (recyclerView != null)
            {
                recyclerView.setAdapter(listAdapter);
            }
        }
        else
        {
            listAdapter.setListItems(mListItems);
            listAdapter.notifyDataSetChanged();
        }
    }

    // The item count comes from mItemList, while binding and clicks read the outer mListItems.
    // reloadList always passes mListItems, so both refer to the same list.
    class MainListViewAdapter extends RecyclerView.Adapter<MainListViewAdapter.ItemViewHolder>
    {
        Context mContext;
        List<String> mItemList;

        MainListViewAdapter(Context context, List<String> list)
        {
            this.mContext = context;
            this.mItemList = list;
        }

        void setListItems(List<String> list)
        {
            this.mItemList = list;
        }

        @Override
        public int getItemCount()
        {
            return mItemList.size();
        }

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {

            View v;
            // The row layout depends on the display version. RELEASE_5 rows use colorView and
            // gradientAlphaImage, other versions use itemCardView and itemImage, and each branch
            // in onBindViewHolder only touches its own layout's views.
            if( UserSession.getDisplayVersion() == UserSession.DisplayVersion.RELEASE_5 )
            {
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.hp_row_main_list, parent, false);
            }
            else
            {
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.hp_row_main_list_r4, parent, false);
            }

            return new ItemViewHolder(v);
        }

        @Override
        public void onBindViewHolder(ItemViewHolder holder, final int position)
        {
            // Each key is matched case-insensitively. A key matching no tile leaves the recycled
            // row showing whatever it displayed before.
            String listItem = mListItems.get(position);

            if( listItem.equalsIgnoreCase(LIST_ITEM_DOCUMENTS) )
            {
                if (UserSession.getDisplayVersion() == UserSession.DisplayVersion.RELEASE_5)
                {
                    holder.colorView.setBackgroundColor(getColor(R.color.main_list_documents));
                    holder.gradientAlphaImage.setBackground(AppCompatResources.getDrawable(mContext, R.drawable.background_documents));
                    holder.itemName.setText(R.string.Documents);
                }
                else
                {
                    holder.itemCardView.setCardBackgroundColor(ContextCompat.getColor(mContext, R.color.main_list_documents));
                    holder.itemImage.setImageResource(R.drawable.documents_white_large);
                    holder.itemName.setText(R.string.Documents);
                }
            }

            if( listItem.equalsIgnoreCase(LIST_ITEM_PRINT_RELEASE) )
            {
                if( UserSession.getDisplayVersion() == UserSession.DisplayVersion.RELEASE_5 )
                {
                    holder.colorView.setBackgroundColor(getColor(R.color.main_list_print_release));
                    holder.gradientAlphaImage.setBackground(AppCompatResources.getDrawable(mContext, R.drawable.background_print_release));
                    holder.gradientAlphaImage.setAlpha(0.2f);
                    holder.itemName.setText(R.string.PrintRelease);
                }
                else
                {
                    holder.itemCardView.setCardBackgroundColor(ContextCompat.getColor(mContext, R.color.main_list_print_release));
                    holder.itemImage.setImageResource(R.drawable.print_release_white_large);
                    holder.itemName.setText(R.string.PrintRelease);
                }
            }

            if( listItem.equalsIgnoreCase(LIST_ITEM_FLOOR_PLAN) )
            {
                if( UserSession.getDisplayVersion() == UserSession.DisplayVersion.RELEASE_5 )
                {
                    holder.colorView.setBackgroundColor(getColor(R.color.main_list_floor_plans));
                    holder.gradientAlphaImage.setBackground(AppCompatResources.getDrawable(mContext, R.drawable.background_floor_plan));
                    holder.gradientAlphaImage.setAlpha(0.2f);
                    holder.itemName.setText(R.string.FloorPlan);
                }
                else
                {
                    holder.itemCardView.setCardBackgroundColor(ContextCompat.getColor(mContext, R.color.main_list_floor_plans));
                    holder.itemImage.setImageResource(R.drawable.floor_plan_white_large);
                    holder.itemName.setText(R.string.FloorPlan);
                }
            }

            if( listItem.equalsIgnoreCase(LIST_ITEM_SECURE_SCAN) )
            {
                if( UserSession.getDisplayVersion() == UserSession.DisplayVersion.RELEASE_5 )
                {
                    holder.colorView.setBackgroundColor(getColor(R.color.main_list_secure_scan));
                    holder.gradientAlphaImage.setBackground(AppCompatResources.getDrawable(mContext, R.drawable.background_scanner));
                    holder.gradientAlphaImage.setAlpha(0.15f);
                    holder.itemName.setText(R.string.SecureScan);
                }
                else
                {
                    holder.itemCardView.setCardBackgroundColor(ContextCompat.getColor(mContext, R.color.main_list_secure_scan));
                    holder.itemImage.setImageResource(R.drawable.scanner_white_large);
                    holder.itemName.setText(R.string.SecureScan);
                }                
            }

            // The listener captures the bound position and looks the key up again on click, so it
            // acts on whatever key is at that index when tapped.
            holder.itemView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    if( mListItems.get(position).equalsIgnoreCase(LIST_ITEM_DOCUMENTS) )
                    {
                        Intent intent = new Intent(mContext, DocumentListActivity.class);
                        startActivity(intent);
                    }

                    if( mListItems.get(position).equalsIgnoreCase(LIST_ITEM_PRINT_RELEASE) )
                    {
                        // Print release and floor plan both need an active session. Without one,
                        // only a notification is shown.
                        boolean active = UserSession.isActive();
                        if (!active)
                        {
                            vxNotificationView = VxNotificationView.show(activity, activity.getResources().getString(R.string.SessionNotEst), null, vxNotificationView);
                        }
                        else
                        {
                            processPrintRelease();
                        }
                    }

                    if( mListItems.get(position).equalsIgnoreCase(LIST_ITEM_FLOOR_PLAN) )
                    {
                        if (!UserSession.isActive())
                        {
                            vxNotificationView = VxNotificationView.show(activity, activity.getResources().getString(R.string.SessionNotEst), null, vxNotificationView);
                        }
                        else
                        {
                            Intent intent = new Intent(mContext, VxFloorPlanActivity.class);
                            intent.putExtra("displayType", VxFloorPlanLocation.SelectionType.SELECT_OR_PRINT_RELEASE);

                            // displays the select list as normal. If a print release option is tapped, a different result code
                            // is returned here (see onActivityResult method for routing)
                            activity.startActivityForResult(intent, VxGlobal.ACTIVITY_REQUEST_SELECT_FLOOR_PLAN_PRINTER);
                        }
                    }

                    if( mListItems.get(position).equalsIgnoreCase(LIST_ITEM_SECURE_SCAN) )
                    {
                        routeToScan();
                    }
                }
            });
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView)
        {
            super.onAttachedToRecyclerView(recyclerView);
        }

        /**
         * Looks up every view id used by either row layout. Views that the inflated layout lacks
         * are simply never used by the matching bind branch.
         */
        class ItemViewHolder extends RecyclerView.ViewHolder
        {
            LinearLayout itemLayout;
            CardView     itemCardView;
            ImageView    itemImage;
            TextView     itemName;
            View colorView;
            GradientAlphaView gradientAlphaImage;

            ItemViewHolder(View itemView)
            {
                super(itemView);

                itemCardView = (CardView)itemView.findViewById(R.id.card_view_inner);
                itemLayout = (LinearLayout) itemView.findViewById(R.id.layout);
                itemImage = (ImageView) itemView.findViewById(R.id.main_list_image);
                itemName = (TextView) itemView.findViewById(R.id.main_list_text);
                colorView = (View) itemView.findViewById(R.id.color_view);
                gradientAlphaImage = (GradientAlphaView) itemView.findViewById(R.id.gradient_alpha_view_image);
            }
        }
    }

    // Forwards a document received by intent, with its copy count, to the print screen.
    private void routeToPrint(VxDocument incomingPrintDoc, int printCopies)
    {
        Intent intent = new Intent(this, PrintActivity.class);
        intent.putExtra("mxDocument", incomingPrintDoc);
        intent.putExtra("printCopies", printCopies);
        startActivity(intent);
    }

    // Needs an active session, then branches on license state in order: licensed, disabled, a free
    // license available, no license obtainable, otherwise offer to replace an old license. For
    // example, max 5 and ref 3 with a system license available reaches the offer branch. Max 5 and
    // ref 5 with none available and no guest login falls through to the replace-old branch.
    private void routeToScan()
    {
        if (!UserSession.isActive())
        {
            vxNotificationView = VxNotificationView.show(activity, activity.getResources().getString(R.string.SessionNotEst), null, vxNotificationView);
            return;
        }

        VxSecureScan ss = VxApplication.getSecureScan();

        if( ss.licensed )
        {
            // validate the license:
            // - if valid, route to the scan job list
            // - if not valid, notify the user and request user info

            loadingIndicator.show(getString(R.string.ValidatingLicense));
            VxRequest vxRequest = new VxRequest(new MobileDeviceLicValidate(activity));
            ((MobileDeviceLicValidate)vxRequest.requestObject).licenseType = MobileDeviceUserInfo.MobileDeviceLicType.SECURE_SCAN;
            vxRequest.requestResponseCallback = (request, response) ->
            {
                loadingIndicator.hide();

                // The valid flag is read from the request object, which holds the validation
                // outcome by the time the callback runs.
                if ( !((MobileDeviceLicValidate)vxRequest.requestObject).valid )
                {
                    vxNotificationView = VxNotificationView.show(activity, activity.getResources().getString(R.string.InvalidScanLicense), null, vxNotificationView);

                    // license is not valid... issue user info
                    MobileDeviceUserInfo vxMobileDeviceUserInfo = new MobileDeviceUserInfo();
                    VxRequest vxRequest2 = new VxRequest(vxMobileDeviceUserInfo);
                    vxRequest2.issue();
                    return;
                }

                Intent intent = new Intent(activity, JobListActivity.class);
                activity.startActivity(intent);
            };

            vxRequest.issue();
        }
        else if( ss.licenseDisabled )
        {
            // Disabled licensing stops here with an alert, ahead of any license counting.
            new MaterialAlertDialogBuilder(activity)
                    .setTitle(R.string.SecureScanDisabled)
                    .setPositiveButton(R.string.OK, null)
                    .show();
        }
        else if( ss.maxRefCount > ss.refCount && ss.systemLicAvailable )
        {
            // there is a license available but phone doesn't have one. Ask if you want one and take you to the screen
            new MaterialAlertDialogBuilder(activity)
                    .setTitle(R.string.DeviceNotLicensed)
                    .setMessage(R.string.RequestSecureScanLicense)
                    .setPositiveButton(R.string.Yes, (dialog, which)->
                    {
                        // Requests a new license with false as the last argument, unlike the
                        // replace-old branch below, which passes true.
                        loadingIndicator.show(getString(R.string.RequestingLicense));
                        VxSecureScan secureScan = new VxSecureScan();
                        secureScan.requestLicense(activity, (request, response) ->
                        {
                            loadingIndicator.hide();

                            // ensure license was added successfully and no system faults occurred
                            if( (response.vxFaultItem == null || response.vxFaultItem.faultType.length() == 0)
                            && (((MobileDeviceLicAdd)request.requestObject).success) )
                            {
                                Intent intent = new Intent(activity, JobListActivity.class);
                                activity.startActivity(intent);

                                MobileDeviceUserInfo vxMobileDeviceUserInfo = new MobileDeviceUserInfo();
                                VxRequest vxRequest2 = new VxRequest(vxMobileDeviceUserInfo);
                                vxRequest2.issue();
                            }
                        }, false);
                    })
                    .setNegativeButton(R.string.Cancel, null)
                    .show();
        }
        else if( (ss.refCount == 0 && !ss.systemLicAvailable) || ss.maxRefCount == 0 || (Config.getGuestLogin() && ss.refCount >= ss.maxRefCount) )
        {
            // just tell user that no license available and request user information
            new MaterialAlertDialogBuilder(activity)
                    .setTitle(R.string.LicenseExceeded)
                    .setMessage(R.string.NoLicensesAvailable)
                    .setPositiveButton(R.string.OK, (dialog, which)->
                    {
                        // issue a user info request without keeping a reference to it
                        MobileDeviceUserInfo vxMobileDeviceUserInfo = new MobileDeviceUserInfo();
                        // The user info request is issued and not awaited; the dialog closes
                        // regardless.
                        VxRequest vxRequest2 = new VxRequest(vxMobileDeviceUserInfo);
                        vxRequest2.issue();
                    })
                    .show();
        }
        else
        {
            // remove an existing license from the server
            new MaterialAlertDialogBuilder(activity)
                    .setTitle(R.string.LicenseExceeded)
                    .setMessage(R.string.SecureScanLicenseRemoveOld)
                    .setPositiveButton(R.string.Yes, (dialog, which)->
                    {
                        // Same flow as the free-license branch, but true is passed to
                        // requestLicense for the case described by the comment above.
                        loadingIndicator.show(getString(R.string.RequestingLicense));
                        VxSecureScan secureScan = new VxSecureScan();
                        secureScan.requestLicense(activity, (request, response) ->
                        {
                            loadingIndicator.hide();

                            // ensure license was added successfully and no system faults occurred
                            if( (response.vxFaultItem == null || response.vxFaultItem.faultType.length() == 0)
                            && (((MobileDeviceLicAdd)request.requestObject).success) )
                            {
                                Intent intent = new Intent(activity, JobListActivity.class);
                                activity.startActivity(intent);

                                MobileDeviceUserInfo vxMobileDeviceUserInfo = new MobileDeviceUserInfo();
                                VxRequest vxRequest2 = new VxRequest(vxMobileDeviceUserInfo);
                                vxRequest2.issue();
                            }
                        }, true);
                    })
                    .setNegativeButton(R.string.Cancel, null)
                    .show();
        }
    }
}
