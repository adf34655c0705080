/*
 * Shows a list of printers and hands the one the user picks back to the calling screen. onCreate
 * reads the launch extras, falling back to defaults. It then either fills the list locally from
 * the passed and recent printers or asks the server for one through retrieveList. The server
 * answer arrives in processRequestResponseList, which replaces the contents of the list that
 * PrinterListAdapter draws rows from. A tap on a row finishes the screen with that printer as the
 * result, and a long press opens its details. The receivers registered in onResume are
 * unregistered in onPause, so the two must stay paired.
 */
package com.prilavio.vpsxprint.screens;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.prilavio.vpsxprint.Message;
import com.prilavio.vpsxprint.VxGlobal;
import com.prilavio.vpsxprint.VxInitialize;
import com.prilavio.vpsxprint.databinding.ActivityPrinterListBinding;
import com.prilavio.vpsxprint.databinding.RowPrinterListBinding;
import com.prilavio.vpsxprint.objects.VxFloorPlanLocation;
import com.prilavio.vpsxprint.objects.VxPrinter;
import com.prilavio.vpsxprint.requests.MxPrinterList;
import com.prilavio.vpsxprint.requests.VxRequest;
import com.prilavio.vpsxprint.requests.VxResponse;
import com.prilavio.vpsxprint.screens.views.LoadingIndicator;
import com.prilavio.vpsxprint.screens.views.VxInterface;
import com.prilavio.vpsxprint.screens.views.VxNotificationView;

import java.util.ArrayList;
import java.util.List;

/**
 * VxPrinterListActivity: Displays a list of printers to select from. The tapped printer is
 * returned with result code 1 under the "mxPrinter" extra; a long press shows its details.
 */

public class VxPrinterListActivity extends AppCompatActivity
        implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Log tag passed to Message.logException when reading the launch extras fails.
     */
    private final static String TAG = "VxPrinterListActivity";

    /**
     * RECENT starts with the printers passed in (nearby beacons) and the recent printer slots;
     * ALL starts with the server's printer list.
     */
    public enum ListType {
        RECENT,
        ALL
    }

    /**
     * Holds this activity so the row listeners and the broadcast receiver can use it as a Context.
     */
    Activity activity;
    ActivityPrinterListBinding binding;
    /**
     * Backing list for the adapter. It is only cleared and refilled in place, never replaced, so
     * notifyDataSetChanged is enough to redraw it.
     */
    List<VxPrinter> mDisplayedPrinterList;
    PrinterListAdapter mListAdapter;
    VxPrinter.Type printerType;
    VxFloorPlanLocation.SelectionType displayType;
    ListType displayedList;
    /**
     * Null when the caller passed no "printerList" extra, which is why the RECENT branch checks it
     * before adding.
     */
    List<VxPrinter> passedPrinterList;
    LoadingIndicator loadingIndicator;
    VxNotificationView vxNotificationView;
    /**
     * Both receivers are created in onResume and released in onPause, so they are only live while
     * the screen is in the foreground.
     */
    BroadcastReceiver messageNotifyReceiver;
    BroadcastReceiver managedConfigReceiver;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VxInitialize.initializeActivity(this);
        activity = this;
        binding = ActivityPrinterListBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        VxInitialize.initializeLayout(this);
        VxInterface.setupToolbar(this, true);
        loadingIndicator = new LoadingIndicator(this);

        // Defaults are set before the try block. If one cast throws, the extras read earlier keep
        // their values and the later ones stay at these defaults. For example, a bad "printerType"
        // extra leaves displayType SELECT, displayedList ALL and passedPrinterList null.
        printerType = VxPrinter.Type.NORMAL;
        displayType = VxFloorPlanLocation.SelectionType.SELECT;
        displayedList = ListType.ALL;
        try {
            Intent intent = getIntent();
            if (intent.getSerializableExtra("printerType") != null)
                printerType = (VxPrinter.Type) intent.getSerializableExtra("printerType");
            if (intent.getSerializableExtra("displayType") != null)
                displayType = (VxFloorPlanLocation.SelectionType) intent.getSerializableExtra("displayType");
            if (intent.getSerializableExtra("displayedList") != null)
                displayedList = (ListType) intent.getSerializableExtra("displayedList");
            passedPrinterList = (List<VxPrinter>) intent.getSerializableExtra("printerList");
        } catch (Exception exception) {
            Message.logException(TAG, "get intent variables", exception);
        }

        // The list must exist before the adapter is attached, because getItemCount reads its size
        // as soon as the RecyclerView lays out.
        mDisplayedPrinterList = new ArrayList<>();
        mListAdapter = new PrinterListAdapter();
        binding.printerList.setLayoutManager(new LinearLayoutManager(this));
        binding.printerList.setAdapter(mListAdapter);

        binding.printerListSwipeRefresh.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_red_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        binding.printerListSwipeRefresh.setOnRefreshListener(this);

        // The recent list is shown when it has entries; an empty one falls back to the full list.
        if (displayedList == ListType.RECENT) {
            if (passedPrinterList != null)
                mDisplayedPrinterList.addAll(passedPrinterList);
            // Recent printers are appended after the passed ones, so passed printers come first.
            // Two passed and three recent printers give five rows in that order.
            mDisplayedPrinterList.addAll(VxPrinter.getRecentPrinterList(printerType));
            if (mDisplayedPrinterList.isEmpty())
                displayedList = ListType.ALL;
        }

        // The server request runs only for ALL. Until its callback fires, the list stays empty
        // behind the loading indicator.
        if (displayedList == ListType.ALL) {
            retrieveList(true);
        }
        mListAdapter.notifyDataSetChanged();
    }

    /**
     * Keeps the row binding so onBindViewHolder can reach every view of a recycled row directly.
     */
    private class PrinterViewHolder extends RecyclerView.ViewHolder {
        RowPrinterListBinding rowBinding;

        PrinterViewHolder(RowPrinterListBinding rowBinding) {
            super(rowBinding.getRoot());
            this.rowBinding = rowBinding;
        }
    }

    private class PrinterListAdapter extends RecyclerView.Adapter<PrinterViewHolder> {

        @NonNull
        @Override
        public PrinterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new PrinterViewHolder(RowPrinterListBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull PrinterViewHolder holder, int position) {
            // Each binding captures its own printer, so the listeners set below act on the row's
            // current item even after recycling.
            final VxPrinter printer = mDisplayedPrinterList.get(position);
            RowPrinterListBinding row = holder.rowBinding;

            row.printerName.setText(printer.name);
            row.printerDesc.setText(printer.longName);
            row.printerLocation.setText(printer.location);
            // The location text is hidden for null or empty locations. The pin image copies that
            // visibility so it never shows alone.
            row.printerLocation.setVisibility((printer.location == null || printer.location.isEmpty()) ? View.GONE : View.VISIBLE);
            row.locationPinImage.setVisibility(row.printerLocation.getVisibility());
            row.printerStatusImage.setImageResource(printer.getPrinterStatusImage());

            // properties is a decimal bitmask of DeviceProperty flags; recent printers hold none.
            int deviceProperties = 0;
            // Integer.parseInt throws for null or non-numeric text. That lands in the catch, so
            // every property icon is hidden.
            try {
                deviceProperties = Integer.parseInt(printer.properties);
            } catch (Exception exception) {
                deviceProperties = 0;
            }
            showProperty(row.printerIsColor, deviceProperties, VxPrinter.DeviceProperty.COLOR);
            showProperty(row.printerIsDuplex, deviceProperties, VxPrinter.DeviceProperty.DUPLEX);
            showProperty(row.printerIsStapler, deviceProperties, VxPrinter.DeviceProperty.STAPLE);
            showProperty(row.printerIsSecure, deviceProperties, VxPrinter.DeviceProperty.PULL);
            showProperty(row.printerIsMobilePrint, deviceProperties, VxPrinter.DeviceProperty.MOBILE_PRINT);
            showProperty(row.printerIsPersonalq, deviceProperties, VxPrinter.DeviceProperty.PERSONAL_PRINT_QUEUE);

            // A tap stores the printer as the result extra and closes the screen, which returns
            // control to whoever started it for a result.
            row.getRoot().setOnClickListener(v -> {
                Intent intent = new Intent();
                intent.putExtra("mxPrinter", printer);
                setResult(VxGlobal.ACTIVITY_RESULT_ITEM_SELECTED, intent);
                finish();
            });

            // Returning true consumes the long press, so the click listener does not also fire and
            // close the screen.
            row.getRoot().setOnLongClickListener(v -> {
                Intent printerDetailIntent = new Intent(activity, PrinterDetailActivity.class);
                printerDetailIntent.putExtra("Printer", printer);
                startActivity(printerDetailIntent);
                return true;
            });
        }

        @Override
        public int getItemCount() {
            return mDisplayedPrinterList.size();
        }

        /**
         * Shows the icon only when every bit of the property value is set in the mask. With
         * properties "5" (bits 1 and 4), a flag of value 4 shows and a flag of value 2 hides.
         */
        private void showProperty(ImageView imageView, int deviceProperties, VxPrinter.DeviceProperty property) {
            imageView.setVisibility(((property.getValue() & deviceProperties) == property.getValue()) ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * A pull to refresh always loads the server's full list.
     */
    @Override
    public void onRefresh() {
        // Switching to ALL keeps the screen in full-list mode even if it opened on the recent
        // list.
        displayedList = ListType.ALL;
        // Passes false because the swipe spinner already shows progress, so the loading indicator
        // is not stacked on top.
        retrieveList(false);
    }

    /**
     * Builds and sends a printer-list request for the current printerType. The result arrives
     * asynchronously in processRequestResponseList.
     */
    private void retrieveList(boolean loading) {
        if (loading) {
            loadingIndicator.show();
        }

        VxRequest request = new VxRequest(new MxPrinterList());
        ((MxPrinterList) request.requestObject).printerType = printerType;
        ((MxPrinterList) request.requestObject).printer.name = "";
        ((MxPrinterList) request.requestObject).printer.vpsid = "";
        ((MxPrinterList) request.requestObject).listFilter = VxPrinter.ListFilter.HIDE_DUPLICATE_NAMES.getFlagValue();
        // Only PRINT_RELEASE mode changes the list type. Every other selection mode keeps the
        // request's own default.
        if (displayType == VxFloorPlanLocation.SelectionType.PRINT_RELEASE)
            ((MxPrinterList) request.requestObject).listType = VxPrinter.ListType.PRINT_RELEASE;
        request.requestResponseCallback = this::processRequestResponseList;

        // With no request in flight, no callback will stop the spinners, so they are stopped here.
        if (!request.issue()) {
            binding.printerListSwipeRefresh.setRefreshing(false);
            loadingIndicator.hide();
        }
    }

    @SuppressWarnings("unchecked")
    private void processRequestResponseList(VxRequest request, VxResponse response) {
        // Both spinners stop before any validation, so they also stop when the response is
        // rejected below.
        loadingIndicator.hide();
        binding.printerListSwipeRefresh.setRefreshing(false);

        // Only the first element's type is checked. On a mismatch the current rows are left
        // untouched.
        if ((response.list != null) &&
                (!response.list.isEmpty()) &&
                !(response.list.get(0) instanceof VxPrinter)) {
            Message.issue("Invalid request response object type");
            return;
        }

        // The response replaces the list rather than adding to it, so a refresh drops the recent
        // and passed printers.
        mDisplayedPrinterList.clear();
        if (response.list != null) {
            // A null list from the server leaves the screen empty instead of throwing.
            mDisplayedPrinterList.addAll((List<VxPrinter>) response.list);
        }
        mListAdapter.notifyDataSetChanged();
    }

    /**
     * Shows or updates the in-app notification view. It keeps the returned view in
     * vxNotificationView so a later broadcast, and onPause, work on the same instance.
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
        messageNotifyReceiver = VxInterface.listenForMessageViewNotifications(activity);
        IntentFilter notificationViewIntentFilter = new IntentFilter("VxNotificationView");
        // Registered as not exported, so only broadcasts from inside the app reach this receiver.
        ContextCompat.registerReceiver(activity, notificationViewReceiver, notificationViewIntentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
        VxInterface.processActivityOnResume(activity);
        // Registered last here and unregistered alongside the other two in onPause, keeping
        // registrations balanced across resume and pause cycles.
        managedConfigReceiver = VxInterface.listenForManagedConfigChanges(activity);
    }

    @Override
    public void onPause() {
        super.onPause();
        VxInterface.unregisterReceiver(activity, messageNotifyReceiver);
        VxInterface.unregisterReceiver(activity, notificationViewReceiver);
        VxInterface.unregisterReceiver(activity, managedConfigReceiver);
        // Passes the current notification view, possibly null if no broadcast arrived, so the
        // pause handling can act on it.
        VxInterface.processActivityOnPause(this, vxNotificationView);
    }
}
