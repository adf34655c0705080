/*
 * Shows the personal print queues that have waiting or printed jobs, and opens a queue's job list
 * when a row is tapped. The list is filled in one of two ways. If the session's processNodeJobs
 * flag is set, the printers come from the session's PrintRelease and each one is refreshed by a
 * chain of single-printer requests. Otherwise one MxPrinterList request fetches the queues, and
 * only those with nonzero counts are kept. The activity and PpqListAdapter share ppqList, so
 * changing that list in place changes what is shown. onResume registers the broadcast receivers,
 * checks whether print release is available and reloads the list; onPause unregisters the
 * receivers.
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
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.text.HtmlCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.prilavio.vpsxprint.Message;
import com.prilavio.vpsxprint.R;
import com.prilavio.vpsxprint.VxApplication;
import com.prilavio.vpsxprint.VxInitialize;
import com.prilavio.vpsxprint.VxTrace;
import com.prilavio.vpsxprint.appconfig.Config;
import com.prilavio.vpsxprint.objects.PrintRelease;
import com.prilavio.vpsxprint.objects.VxPrinter;
import com.prilavio.vpsxprint.requests.MxPrinter;
import com.prilavio.vpsxprint.requests.MxPrinterList;
import com.prilavio.vpsxprint.requests.VxRequest;
import com.prilavio.vpsxprint.requests.VxResponse;
import com.prilavio.vpsxprint.screens.views.LoadingIndicator;
import com.prilavio.vpsxprint.screens.views.OffsetDecoration;
import com.prilavio.vpsxprint.screens.views.VxImage;
import com.prilavio.vpsxprint.screens.views.VxInterface;
import com.prilavio.vpsxprint.screens.views.VxNotificationView;
import com.prilavio.vpsxprint.session.UserSession;

import java.util.ArrayList;
import java.util.List;

public class VxPpqListActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Fixed to personal print queues. It is sent as the list request's printer type and gates both
     * checkPrintReleaseOption and the row tap handler.
     */
    VxPrinter.Type printerType = VxPrinter.Type.PERSONAL_PRINT_QUEUE;

    String localVpsxId;

    RecyclerView mRecyclerView;
    PpqListAdapter mListAdapter;
    /**
     * The same list instance is handed to PpqListAdapter, so refreshList clears it in place
     * instead of replacing it.
     */
    List<VxPrinter> ppqList;

    LoadingIndicator loadingIndicator;
    Boolean initialDisplay;
    Toolbar toolBar;
    /**
     * Read from the launching intent's "PullPrinter" extra and passed on unchanged to whichever
     * job list screen a row tap opens.
     */
    VxPrinter pullPrinter;
    String activityName;

    SwipeRefreshLayout swipeLayout;

    /**
     * lastVpsid and lastPrinterName are reset to empty strings in refreshList and sent as the
     * start printer of the list request.
     */
    String lastVpsid;
    String lastPrinterName;

    Activity activity;

    VxNotificationView vxNotificationView;
    BroadcastReceiver messageNotifyReceiver;
    BroadcastReceiver managedConfigReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        VxInitialize.initializeActivity(this);

        initialDisplay = true;
        activity = this;
        activityName = this.getClass().getSimpleName();

        setContentView(R.layout.activity_ppq_list);

        VxInitialize.initializeLayout(this);
        toolBar = VxInterface.setupToolbar(this, true);

        loadingIndicator = new LoadingIndicator(this);
        loadingIndicator.show();

        loadingIndicator.show();

        // Set up the ArrayList that will hold the adapter data
        ppqList = new ArrayList<VxPrinter>();

        mRecyclerView = (RecyclerView) findViewById(R.id.ppq_list);
        // Each row keeps a fixed size, so RecyclerView does not re-measure the whole list when an
        // item changes.
        mRecyclerView.setHasFixedSize(true);

        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        if (VxInterface.isDarkMode(activity)) {
            mRecyclerView.setBackgroundColor(ContextCompat.getColor(this, R.color.darkTableBackground));
        }

        // add padding
        if(UserSession.getDisplayVersion() != UserSession.DisplayVersion.RELEASE_3) {
            int pixels = (int) VxImage.convertDpToPixels(this, 5);
            OffsetDecoration itemDecoration = new OffsetDecoration(pixels, 0);

            mRecyclerView.addItemDecoration(itemDecoration);
        }

        // If reading the extras throws, the error is logged and pullPrinter stays null. The list
        // still loads, because loading happens in onResume and not here.
        try {
            localVpsxId = getIntent().getStringExtra("vpsxId");
            pullPrinter = getIntent().getParcelableExtra("PullPrinter");
        } catch (Exception ex) {
            Message.logException("VxPpqListActivity","get intent variables", ex);
        }

        swipeLayout = findViewById(R.id.secure_delivery_list_swipe_refresh);

        swipeLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                        android.R.color.holo_green_light);
                
        // A pull-down gesture calls onRefresh on this activity.
        swipeLayout.setOnRefreshListener(this);
    }

    /**
     * Reloads the list when a logon-completed broadcast arrives. It is only registered between
     * onResume and onPause.
     */
    BroadcastReceiver logonReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshList();
        }
    };

    /**
     * Shows the swipe spinner and reloads. The spinner is normally cleared by the request paths;
     * the delayed post clears it after 60 seconds (60000 ms) if none of them has.
     */
    public void onRefresh() {
        swipeLayout.setRefreshing(true);
        refreshList();

        // failsafe
        Handler handler = new Handler();
        handler.postDelayed(() -> swipeLayout.setRefreshing(false), 60000L);
    }

    /**
     * Shows a notification view built from the broadcast's title and message. The returned view is
     * stored, so the next broadcast and onPause receive the current one.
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
     * Clears the shared list, resets the start printer, creates the adapter only once and
     * re-attaches it. It then fills the list from the session's PrintRelease or from a server list
     * request.
     */
    public void refreshList() {
        if (ppqList != null) {
            ppqList.clear();
        }

        lastPrinterName = "";
        lastVpsid = "";

        if (mListAdapter == null) {
            mListAdapter = new PpqListAdapter(this, ppqList);
        }

        mRecyclerView.setAdapter(mListAdapter);

        // In node-jobs mode the printers already exist in the session, so the swipe spinner stops
        // at once. Progress is shown by loadingIndicator inside getPpqPrinter.
        if (VxApplication.getUserSession().mxSysInfo.processNodeJobs) {
            swipeLayout.setRefreshing(false);
            PrintRelease printRelease = VxApplication.getUserSession().printRelease;
            ArrayList<VxPrinter> printerList = printRelease.getPrinterArray();
            if (printerList != null) {
                ppqList.addAll(printerList);
                // Starts the sequential refresh at index 0. Each later index is requested from the
                // previous response's callback.
                getPpqPrinter(0, true);
            } else {
                // When PrintRelease has no printer array, a non-cancelable dialog is shown whose
                // only button returns to the main menu.
                new MaterialAlertDialogBuilder(activity)
                        .setTitle(R.string.NoJobsAvailable)
                        .setMessage(R.string.ReturnToMainMenu)
                        .setPositiveButton(R.string.OK, (dialog, which) -> VxInterface.returnToMainMenu(activity))
                        .setCancelable(false)
                        .show();
            }
        } else {
            issuePpqListRequest();
        }
    }

    /**
     * Requests BASIC details for the printer at index and puts the returned printer in its place.
     * With processNext true the callback moves on to index + 1, so requests run one at a time. For
     * 3 printers it requests indices 0, 1 and 2; at index 3 the size check fails and the chain
     * ends. An out-of-range index does nothing. A null entry, a wrong response type or a failed
     * issue hides the indicator and stops the chain.
     */
    private void getPpqPrinter(int index, boolean processNext) {
        if (ppqList != null && ppqList.size() > index) {
            final VxPrinter printer = ppqList.get(index);
            if (printer != null) {
                VxRequest vxRequest = new VxRequest(new MxPrinter(VxPrinter.ListType.BASIC, VxPrinter.Type.PERSONAL_PRINT_QUEUE, printer));

                vxRequest.requestResponseCallback = (VxRequest request, VxResponse response) -> {
                    if ((response.item instanceof VxPrinter) == false) {
                        Message.issue("retrievePpq - Request response object not returned OR Invalid request response object type");
                        loadingIndicator.hide();
                        return;
                    }

                    VxPrinter pPpq = (VxPrinter) response.item;
                    // Replacing the entry keeps its position, so notifyItemChanged redraws just
                    // that one row.
                    ppqList.set(index, pPpq);
                    mListAdapter.notifyItemChanged(index);
                    if (processNext) {
                        getPpqPrinter(index + 1, processNext);
                    } else {
                        loadingIndicator.hide();
                    }
                    loadingIndicator.hide();
                };

                loadingIndicator.show(getResources().getString(R.string.LoadingPrinters));

                // A false return means the request was not sent. The failure is reported with the
                // printer's name and the chain stops at this index.
                boolean status = vxRequest.issue();
                if (status == false) {
                    Message.issue("retrievePrinterStatus request FAILED for " + printer.name);
                    loadingIndicator.hide();
                }
            } else {
                loadingIndicator.hide();
            }
        }
    }



    /**
     * Builds one MxPrinterList request: personal print queue type, start printer from
     * lastPrinterName and lastVpsid, the HIDE_DUPLICATE_NAMES flag and the PRINT_RELEASE list
     * type. The callback passes the result to processPrinterListReturned.
     */
    private void issuePpqListRequest() {
        VxTrace.issue(VxTrace.Type.ENTRY);

        loadingIndicator.show(getString(R.string.LoadingQueues));

        VxRequest vxRequest = new VxRequest(new MxPrinterList());
        ((MxPrinterList)vxRequest.requestObject).printerType = printerType;

        ((MxPrinterList)vxRequest.requestObject).printer.name = lastPrinterName;
        ((MxPrinterList)vxRequest.requestObject).printer.vpsid = lastVpsid;
        ((MxPrinterList)vxRequest.requestObject).listFilter = VxPrinter.ListFilter.HIDE_DUPLICATE_NAMES.getFlagValue();
        ((MxPrinterList)vxRequest.requestObject).listType = VxPrinter.ListType.PRINT_RELEASE;

        vxRequest.requestResponseCallback = (VxRequest request, VxResponse response) -> {

            // A null or empty list is accepted as a valid "no queues" result. For any other list,
            // only its first element's type is checked.
            if (response.list == null || response.list.isEmpty() ||
                    (response.list.get(0) instanceof VxPrinter) == true) {
                processPrinterListReturned(request, (ArrayList) response.list);
            } else {
                Message.issue("Invalid request response object type");
                swipeLayout.setRefreshing(false);
                loadingIndicator.hide();
            }
        };

        // When the request cannot be issued, both the swipe spinner and the loading indicator are
        // cleared here.
        boolean status = vxRequest.issue();
        if (status == false) {
            swipeLayout.setRefreshing(false);
            loadingIndicator.hide();
        }

        VxTrace.issue(VxTrace.Type.EXIT);
    }

    /**
     * Filters the returned printers into ppqList, then stops both indicators and redraws every
     * row.
     */
    private void processPrinterListReturned(VxRequest response, ArrayList<VxPrinter> pNewList) {

        if (pNewList != null && pNewList.isEmpty() == false) {
            // Drop the first printer when it duplicates the last one
            VxPrinter pPrinterFirst = pNewList.get(0);
            // First and last are compared by name and vpsid, ignoring case. For [A/1, B/2, A/1]
            // the first entry is removed, giving [B/2, A/1]. With a one-element list, first and
            // last are the same object, so that single entry is also removed.
            VxPrinter pPrinterLast = pNewList.get(pNewList.size() - 1);

            if (pPrinterLast != null && pPrinterFirst != null) {
                if (pPrinterLast.name != null && pPrinterLast.name.equalsIgnoreCase(pPrinterFirst.name)) {
                    if (pPrinterLast.vpsid.equalsIgnoreCase(pPrinterFirst.vpsid)) {
                        pNewList.remove(0);
                    }
                }
            }

            // Keep only ppq printers that have jobs
            for (VxPrinter pPrinter : pNewList) {
                // The counts arrive as strings, and Integer.parseInt throws on any non-numeric
                // value. A printer with output "0" and retain "2" is kept; one with "0" and "0" is
                // left out.
                int cOutputJobs = Integer.parseInt(pPrinter.outputQueueCount);
                int cRetainJobs = Integer.parseInt(pPrinter.retainQueueCount);
                if (cOutputJobs > 0 || cRetainJobs > 0) {
                    ppqList.add(pPrinter);
                }
            }
        }

        swipeLayout.setRefreshing(false);

        loadingIndicator.hide();
        mListAdapter.notifyDataSetChanged();
    }

    /**
     * Shows a blocking dialog that returns to the main menu when print release can't be used. An
     * inactive session is checked first, so its message wins over the disabled-print-release
     * message. An empty message means no dialog. It runs on every resume and on each system-info
     * update broadcast.
     */
    public void checkPrintReleaseOption() {

        String message = "";

        if (printerType != null && printerType != VxPrinter.Type.NORMAL) {
            if (!UserSession.isActive()) {
                message = getResources().getString(R.string.InvalidSessionID);

            } else if (!VxApplication.getUserSession().mxSysInfo.printRelease) {
                message = getResources().getString(R.string.PrintReleaseDisabled);
            }
            if (TextUtils.isEmpty(message) == false) {


                new MaterialAlertDialogBuilder(activity)
                        .setTitle(message)
                        .setMessage(R.string.ReturnToMainMenu)
                        .setPositiveButton(R.string.OK, (dialog, which) -> VxInterface.returnToMainMenu(activity))
                        .setCancelable(false)
                        .show();
            }
        }
    }

    /**
     * Receivers are registered on every resume and unregistered in onPause, so they only run while
     * the screen is in the foreground. RECEIVER_NOT_EXPORTED limits them to broadcasts from this
     * app.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (initialDisplay == false) {
            loadingIndicator.hide();
            initialDisplay = false;
        }

        // The helper's returned receiver is kept so onPause can unregister it.
        messageNotifyReceiver = VxInterface.listenForMessageViewNotifications(activity);

        ContextCompat.registerReceiver(activity, logonReceiver, new IntentFilter("com.hp.mobileconnector.NOTIFY_LOGON_COMPLETED"), ContextCompat.RECEIVER_NOT_EXPORTED);
        ContextCompat.registerReceiver(activity, notificationViewReceiver, new IntentFilter("VxNotificationView"), ContextCompat.RECEIVER_NOT_EXPORTED);
        ContextCompat.registerReceiver(activity, mxSysInfoUpdatedNotifyReceiver, new IntentFilter("com.hp.mobileconnector.NOTIFY_MXSYSINFO_UPDATED"), ContextCompat.RECEIVER_NOT_EXPORTED);

        checkPrintReleaseOption();
        // The list reloads on every resume, even when checkPrintReleaseOption has just shown its
        // dialog. Returning from a job list therefore shows fresh counts.
        refreshList();

        VxInterface.processActivityOnResume(activity);

        managedConfigReceiver = VxInterface.listenForManagedConfigChanges(activity);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Unregisters the five receivers that onResume registered, including the two returned by
        // the VxInterface listener helpers.
        VxInterface.unregisterReceiver(activity, logonReceiver);
        VxInterface.unregisterReceiver(activity, mxSysInfoUpdatedNotifyReceiver);
        VxInterface.unregisterReceiver(activity, messageNotifyReceiver);
        VxInterface.unregisterReceiver(activity, notificationViewReceiver);
        VxInterface.unregisterReceiver(activity, managedConfigReceiver);

        VxInterface.processActivityOnPause(this, vxNotificationView);
    }

    /**
     * Broadcast receiver that rechecks the print release option when system info is updated
     */
    BroadcastReceiver mxSysInfoUpdatedNotifyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            checkPrintReleaseOption();
        }
    };

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {   // Handles the Toolbar back button tap
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Holds a reference to the activity's list rather than a copy, so getItemCount reads the live
     * size. setPrinterList swaps the reference without calling any notify method.
     */
    public class PpqListAdapter extends RecyclerView.Adapter<PpqListAdapter.ItemViewHolder> {

        List<VxPrinter> mAdapterList;
        Context mContext;

        PpqListAdapter(Context context, List<VxPrinter> list) {
            mContext = context;
            mAdapterList = list;
        }

        void setPrinterList(List<VxPrinter> list) {
            mAdapterList = list;
        }

        @Override
        public int getItemCount() {
            return mAdapterList.size();
        }

        public Object getItem(int position) {
            return mAdapterList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are simply positions, so an id follows the slot and not the printer in it.
            return position;
        }

        @NonNull
        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int position) {
            View view;

            if(UserSession.getDisplayVersion() != UserSession.DisplayVersion.RELEASE_3) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_ppq_list, parent, false);
            } else {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_ppq_list_r2, parent, false);
            }

            return new ItemViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
            final VxPrinter printer = mAdapterList.get(position);

            // Backgrounds are reset on every bind, so a recycled row that a tap highlighted starts
            // again from the normal colors.
            holder.itemView.setBackgroundColor(ContextCompat.getColor(mContext,R.color.clear));
            if(UserSession.getDisplayVersion() != UserSession.DisplayVersion.RELEASE_3) {
                holder.itemBackground.setCardBackgroundColor(ContextCompat.getColor(mContext, R.color.tableBackground));
                holder.cardViewInner.setCardBackgroundColor(ContextCompat.getColor(mContext, R.color.cell));
                if (VxInterface.isDarkMode(activity)) {
                    holder.itemBackground.setCardBackgroundColor(ContextCompat.getColor(mContext, R.color.darkTableBackground));
                    holder.cardViewInner.setCardBackgroundColor(ContextCompat.getColor(mContext, R.color.darkCell));
                }
            } else {
                // Only the r2 layout may have a separator, so it is null-checked before its gray
                // is chosen for dark or light mode.
                if (holder.lineSeparator != null) {
                    if (VxInterface.isDarkMode(activity)) {
                        holder.lineSeparator.setBackgroundColor(Color.DKGRAY);
                    } else {
                        holder.lineSeparator.setBackgroundColor(Color.LTGRAY);
                    }
                }
            }

            // The status icon is shown or hidden according to the app config.
            if (Config.getShowPrinterStatus()) {
                holder.printerStatusImage.setImageResource(printer.getPrinterStatusImage());
            } else {
                holder.printerStatusImage.setVisibility(View.GONE);
            }

            // The name is bold, followed by the status text shrunk by two nested small tags.
            // HtmlCompat renders this markup into styled text.
            String printerText = "<b>" + printer.name + "</b>" +
                    "<small><small>" +
                    VxPrinter.getPrinterStatusStringForAppend(printer.status) +
                    "</small></small>";

            holder.printerName.setText(HtmlCompat.fromHtml(printerText, HtmlCompat.FROM_HTML_MODE_LEGACY));
            if(VxInterface.isDarkMode(activity)) {
                holder.printerName.setTextColor(Color.WHITE);
            }
            // Made visible first, because a recycled holder may still carry GONE from an earlier
            // printer with no long name.
            holder.printerDesc.setVisibility(View.VISIBLE);
            if (printer.longName.isEmpty()) {
                holder.printerDesc.setVisibility(View.GONE);
            }
            holder.printerDesc.setText(printer.longName);

            // "Waiting" labels the output queue count and "Printed" labels the retained queue
            // count, shown as the raw strings from the printer.
            holder.printerOutputCountLabel.setText(getResources().getString(R.string.Waiting) + ":");
            holder.printerOutputCount.setText(printer.outputQueueCount);

            holder.printerRetainCountLabel.setText(getResources().getString(R.string.Printed) + ":");
            holder.printerRetainCount.setText(printer.retainQueueCount);

            // A tap highlights the row, records the printer as recent and opens a job list. In
            // node-jobs mode the list always opens on the OUTPUT queue. Otherwise OUTPUT is chosen
            // when output jobs exist, and RETAINED only when retained jobs exist. For example,
            // output "0" and retain "3" opens RETAINED. If both are zero, no jobQueueType extra is
            // sent.
            holder.itemView.setOnClickListener(view -> {
                if (printerType == VxPrinter.Type.PERSONAL_PRINT_QUEUE) {
                    if( UserSession.getDisplayVersion() != UserSession.DisplayVersion.RELEASE_3 ) {
                        // Card rows highlight the inner card when it exists and the whole row
                        // otherwise. Their text is then turned white to stay readable on the
                        // selected color.
                        if (holder.cardViewInner != null) {
                            holder.cardViewInner.setCardBackgroundColor(ContextCompat.getColor(mContext, R.color.cellSelectedBackground));
                        } else {
                            holder.itemView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.cellSelectedBackground));
                        }
                        holder.printerName.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                        holder.printerDesc.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                    } else {
                        // RELEASE_3 rows highlight with light gray, or with black in dark mode.
                        view.setBackgroundColor(ContextCompat.getColor(mContext, R.color.light_gray));
                        if(VxInterface.isDarkMode(activity)){
                            view.setBackgroundColor(ContextCompat.getColor(mContext, R.color.black));
                        }
                    }

                    VxPrinter.addRecentPrinter(VxPrinter.Type.PERSONAL_PRINT_QUEUE, printer);

                    if (VxApplication.getUserSession().mxSysInfo.processNodeJobs) {
                        Intent intent = new Intent(activity, NodeJobListActivity.class);
                        intent.putExtra("jobQueueType", PrintRelease.QueueType.OUTPUT.getValue());
                        intent.putExtra("PpqPrinter", printer);
                        intent.putExtra("PullPrinter", pullPrinter);

                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(mContext, VxJobListActivity.class);
                        intent.putExtra("mxPrinter", printer);
                        intent.putExtra("PullPrinter", pullPrinter);

                        if (Integer.parseInt(printer.outputQueueCount) > 0) {
                            intent.putExtra("jobQueueType", PrintRelease.QueueType.OUTPUT.getValue());
                        } else if (Integer.parseInt(printer.retainQueueCount) > 0) {
                            intent.putExtra("jobQueueType", PrintRelease.QueueType.RETAINED.getValue());
                        }
                        startActivity(intent);
                    }

                }
            });
        }

        /**
         * Looks up each row's views once when the holder is created. Any id that the inflated
         * layout doesn't contain is left null.
         */
        class ItemViewHolder extends RecyclerView.ViewHolder{
            CardView itemBackground;
            CardView cardViewInner;
            ImageView printerStatusImage;
            TextView printerName;
            TextView printerDesc;
            TextView printerOutputCountLabel;
            TextView printerOutputCount;
            TextView printerRetainCountLabel;
            TextView printerRetainCount;
            View lineSeparator;

            ItemViewHolder(View itemView) {
                super(itemView);
                itemBackground = (CardView) itemView.findViewById(R.id.card_view);
                cardViewInner = (CardView) itemView.findViewById(R.id.card_view_inner);
                printerStatusImage = (ImageView)itemView.findViewById(R.id.ppq_list_image);
                printerName = (TextView) itemView.findViewById(R.id.ppq_list_name);
                printerDesc = (TextView) itemView.findViewById(R.id.ppq_list_longname);
                printerOutputCountLabel = (TextView) itemView.findViewById(R.id.ppq_list_output_count_label);
                printerOutputCount = (TextView) itemView.findViewById(R.id.ppq_list_output_count);
                printerRetainCountLabel = (TextView) itemView.findViewById(R.id.ppq_list_retain_count_label);
                printerRetainCount = (TextView) itemView.findViewById(R.id.ppq_list_retain_count);
                lineSeparator = itemView.findViewById(R.id.line_separator);
            }
        }
    }
}
