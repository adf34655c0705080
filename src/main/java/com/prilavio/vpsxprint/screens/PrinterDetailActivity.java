/*
 * Shows one printer, passed in the launching Intent, as a vertical list of icon-and-text rows.
 * onCreate reads the printer, setupDisplay turns its fields and property bit flags into
 * PrinterDetailItem rows in mListItems, and reloadList gives that list to PrinterDetailViewAdapter
 * for the RecyclerView. While the screen is resumed it listens for logon-completed,
 * system-info-updated, message-view and managed-configuration broadcasts, and either returns to
 * the main menu or alerts the user. onPause unregisters each receiver that onResume registered,
 * and every finish plays the same fade animation used on entry.
 */
package com.prilavio.vpsxprint.screens;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.prilavio.vpsxprint.Message;
import com.prilavio.vpsxprint.R;
import com.prilavio.vpsxprint.VxApplication;
import com.prilavio.vpsxprint.VxInitialize;
import com.prilavio.vpsxprint.objects.VxPrinter;
import com.prilavio.vpsxprint.screens.views.VxInterface;
import com.prilavio.vpsxprint.session.UserSession;

import java.util.ArrayList;
import java.util.List;

/**
 * A class used for the display of detailed information about a printer
 */
@SuppressWarnings("CanBeFinal")
public class PrinterDetailActivity extends AppCompatActivity
{
    /**
     * Set to this activity in onCreate and passed to the layout manager.
     */
    private Context mContext;

    private RecyclerView mRecyclerView;
    private VxPrinter printer;
    /**
     * The same list object is kept for the activity's whole life, and the adapter holds this
     * reference, so clearing and refilling it in setupDisplay changes what the adapter reads
     * before notifyDataSetChanged is called.
     */
    private final List<PrinterDetailItem> mListItems = new ArrayList<>();
    private PrinterDetailViewAdapter mListAdapter;

    // This activity
    private Activity activity;

    // Used to respond to messages originating from MessageViews
    BroadcastReceiver messageNotifyReceiver;

    // Used to respond to logon completed notifications
    BroadcastReceiver logonReceiver = new BroadcastReceiver()
    {
        // Any completed logon sends the user back to the main menu, so a screen built under one
        // user context is not left showing after another logon.
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // Return to the main menu, as user context may have been changed
            VxInterface.returnToMainMenu(activity);
        }
    };

    // Used to respond to changes to managed configuration
    BroadcastReceiver managedConfigReceiver;

    // Used to respond to sysinfo updates
    BroadcastReceiver mxSysInfoUpdatedNotifyReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // Empty means there is nothing to report; the first failing check picks the alert, so
            // an inactive session is reported even when secure scan is also off.
            String securePrintAlert = "";
            if (! UserSession.isActive())
            {
                securePrintAlert = getResources().getString(R.string.InvalidSessionID);
            }
            else if (! VxApplication.getUserSession().mxSysInfo.secureScan)
            {
                securePrintAlert = getResources().getString(R.string.SecureScanDisabled);
            }

            if (! TextUtils.isEmpty(securePrintAlert))
            {
                // The dialog cannot be cancelled, so the only way out is OK, which returns to the
                // main menu.
                new MaterialAlertDialogBuilder(activity)
                        .setTitle(securePrintAlert)
                        .setMessage(R.string.ReturnToMainMenu)
                        .setPositiveButton(R.string.OK, (dialog, which) -> VxInterface.returnToMainMenu(activity))
                        .setCancelable(false).show();
            }

        }
    };


    /**
     * A simple class holding the icon and text of one printer detail row.
     */
    private static class PrinterDetailItem
    {
        /**
         * The drawable and text shown in one list row.
         */
        Drawable icon;
        String value;

        public PrinterDetailItem(Drawable icon, String value)
        {
            this.icon = icon;
            this.value = value;
        }
    }


    // This activity will display the details of a single printer
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Set before onResume registers any receiver, because the receivers and the alert dialog
        // use it.
        activity = this;

        // Base initialization on current configuration
        VxInitialize.initializeActivity(this);
        // Uses the same fade pair as finish, so entering and leaving look alike.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

        setContentView(R.layout.activity_printer_detail);
        VxInitialize.initializeLayout(this);

        mContext = this;

        // Setup the toolbar
        VxInterface.setupToolbar(this, true);

        // Recycler view and adapter
        mRecyclerView = findViewById(R.id.recycler_view);
        // Lets RecyclerView skip resizing itself when the adapter's content changes.
        mRecyclerView.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(mLayoutManager);

        try
        {
            // A missing extra closes the screen at once, and the return also skips the background
            // setup below.
            printer = getIntent().getParcelableExtra("Printer");
            if (null == printer)
            {
                finish();
                return;
            }

            // Any exception while building rows, such as parseInt on a non-numeric properties
            // string, is caught and logged here. Rows added before the failure are not shown,
            // because reloadList is not reached.
            setupDisplay();

        }
        catch (Exception e)
        {
            Message.logException("PrinterDetailActivity", "", e);
        }

        LinearLayout layout = findViewById(R.id.printer_detail_layout);
        LinearLayout layoutList = findViewById(R.id.printer_detail_list_layout);

        // The light backgrounds are set first and replaced below only in dark mode, so each layout
        // always ends up with one of the two.
        layout.setBackground(ContextCompat.getDrawable(this, R.drawable.shape_printer_detail_light));
        layoutList.setBackground(ContextCompat.getDrawable(this, R.drawable.shape_printer_detail_list_light));

        if (VxInterface.isDarkMode(activity))
        {
            layout.setBackground(ContextCompat.getDrawable(this, R.drawable.shape_printer_detail_dark));
            layoutList.setBackground(ContextCompat.getDrawable(this, R.drawable.shape_printer_detail_list_dark));
        }
    }


    /**
     * Rebuilds the rows from printer in a fixed order: name, vpsid, long name if present, then
     * status, colour and sides. Staple, pull, personal queue and mobile print follow only when
     * their flags are set, then location if present. Clearing first means a repeated call does not
     * duplicate rows.
     */
    private void setupDisplay()
    {
        mListItems.clear();
        if (null == printer)
        {
            return;
        }

        mListItems.add(new PrinterDetailItem(ContextCompat.getDrawable(this, R.drawable.printer), printer.name));
        mListItems.add(new PrinterDetailItem(ContextCompat.getDrawable(this, R.drawable.web), printer.vpsid));
        if (! TextUtils.isEmpty(printer.longName))
        {
            mListItems.add(new PrinterDetailItem(ContextCompat.getDrawable(this, R.drawable.documents), printer.longName));
        }

        // With no status, the capability and location rows are skipped, and only the rows so far
        // plus an Unknown status with a gray indicator are shown.
        if (TextUtils.isEmpty(printer.status))
        {
            mListItems.add(new PrinterDetailItem(ContextCompat.getDrawable(this, R.drawable.indicator_gray), getString(R.string.Unknown)));
            reloadList();
            return;
        }

        mListItems.add(new PrinterDetailItem(ContextCompat.getDrawable(this, printer.getPrinterStatusImage()), VxPrinter.getPrinterStatusString(printer.status)));


        // Now, get the properties and set the properties of the printer
        int properties = VxPrinter.DeviceProperty.NONE.getValue();
        // An empty properties string leaves the NONE value, so no capability flag tests true, and
        // colour and sides fall back to black-and-white and single-sided.
        if (printer.properties.length() > 0)
        {
            properties = Integer.parseInt(printer.properties);
        }

        // Each flag is tested with (properties & flag) == flag, which is true only when every bit
        // of that flag is set. Colour and sides always add exactly one row, choosing between two
        // icon-and-text pairs.
        mListItems.add(new PrinterDetailItem((properties & VxPrinter.DeviceProperty.COLOR.getValue()) == VxPrinter.DeviceProperty.COLOR.getValue()
                ? ContextCompat.getDrawable(this, R.drawable.color)
                : ContextCompat.getDrawable(this, R.drawable.color_gray),
                getString((properties & VxPrinter.DeviceProperty.COLOR.getValue()) == VxPrinter.DeviceProperty.COLOR.getValue() ? R.string.Color : R.string.BlackAndWhite)));

        mListItems.add(new PrinterDetailItem((properties & VxPrinter.DeviceProperty.DUPLEX.getValue()) == VxPrinter.DeviceProperty.DUPLEX.getValue()
                ? ContextCompat.getDrawable(this, R.drawable.duplex)
                : ContextCompat.getDrawable(this, R.drawable.documents),
                getString((properties & VxPrinter.DeviceProperty.DUPLEX.getValue()) == VxPrinter.DeviceProperty.DUPLEX.getValue() ? R.string.TwoSided : R.string.SingleSided)));

        // Optional features add a row only when their flag is set; absent ones add nothing.
        if ((properties & VxPrinter.DeviceProperty.STAPLE.getValue()) == VxPrinter.DeviceProperty.STAPLE.getValue())
        {
            mListItems.add(new PrinterDetailItem(ContextCompat.getDrawable(this, R.drawable.stapler), getString(R.string.Staple)));
        }

        if ((properties & VxPrinter.DeviceProperty.PULL.getValue()) == VxPrinter.DeviceProperty.PULL.getValue())
        {
            mListItems.add(new PrinterDetailItem(ContextCompat.getDrawable(this, R.drawable.secure), getString(R.string.PullPrinter)));
        }

        if ((properties & VxPrinter.DeviceProperty.PERSONAL_PRINT_QUEUE.getValue()) == VxPrinter.DeviceProperty.PERSONAL_PRINT_QUEUE.getValue())
        {
            mListItems.add(new PrinterDetailItem(ContextCompat.getDrawable(this, R.drawable.cloud), getString(R.string.PersonalPrintQueue)));
        }

        if ((properties & VxPrinter.DeviceProperty.MOBILE_PRINT.getValue()) == VxPrinter.DeviceProperty.MOBILE_PRINT.getValue())
        {
            mListItems.add(new PrinterDetailItem(ContextCompat.getDrawable(this, R.drawable.mobile), getString(R.string.MobilePrint)));
        }

        if (!TextUtils.isEmpty(printer.location))
        {
            mListItems.add(new PrinterDetailItem(ContextCompat.getDrawable(this, R.drawable.location_pin), printer.location));
        }

        reloadList();
    }


    /**
     * Closes the screen; the View argument is not read.
     */
    public void hidePrinterDetail(@SuppressWarnings({"unused", "RedundantSuppression"}) View view)
    {
        finish();
    }


    @Override
    public void finish()
    {
        super.finish();
        // Runs after super.finish so the fade replaces the default exit transition on every path
        // that finishes this activity, including the missing-printer case in onCreate.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onResume()
    {
        super.onResume();

        // Receivers are registered here and unregistered in onPause, so they only fire while this
        // screen is in the foreground. RECEIVER_NOT_EXPORTED means other apps cannot deliver the
        // two filtered actions to them.
        messageNotifyReceiver = VxInterface.listenForMessageViewNotifications(activity);
        ContextCompat.registerReceiver(this, logonReceiver, new IntentFilter("com.hp.mobileconnector.NOTIFY_LOGON_COMPLETED"), ContextCompat.RECEIVER_NOT_EXPORTED);
        ContextCompat.registerReceiver(this, mxSysInfoUpdatedNotifyReceiver, new IntentFilter("com.hp.mobileconnector.NOTIFY_MXSYSINFO_UPDATED"), ContextCompat.RECEIVER_NOT_EXPORTED);

        VxInterface.processActivityOnResume(activity);
        managedConfigReceiver = VxInterface.listenForManagedConfigChanges(activity);
    }


    @Override
    public void onPause()
    {
        super.onPause();
        // Unregisters each of the four receivers from onResume, keeping registrations balanced
        // across repeated pause and resume cycles.
        VxInterface.unregisterReceiver(this, logonReceiver);
        VxInterface.unregisterReceiver(this, messageNotifyReceiver);
        VxInterface.unregisterReceiver(this, mxSysInfoUpdatedNotifyReceiver);
        VxInterface.unregisterReceiver(this, managedConfigReceiver);
    }


    // This method will reload the list
    private void reloadList()
    {
        // The first call creates the adapter over mListItems. Later calls pass the same list again
        // and redraw every row, since which rows changed is not tracked.
        if (null == mListAdapter)
        {
            mListAdapter = new PrinterDetailViewAdapter(this, mListItems);
            mRecyclerView.setAdapter(mListAdapter);
        }
        else
        {
            mListAdapter.setListItems(mListItems);
            mListAdapter.notifyDataSetChanged();
        }
    }


    // This is the ViewAdapter class used to fill in the Views with data
    static class PrinterDetailViewAdapter extends RecyclerView.Adapter<PrinterDetailViewAdapter.ItemViewHolder>
    {
        /**
         * Refers to the caller's list rather than a copy, so changes to it appear after a notify
         * call.
         */
        List<PrinterDetailItem> mItemList;
        Context mContext;

        PrinterDetailViewAdapter(Context context, List<PrinterDetailItem> items)
        {
            this.mContext = context;
            this.mItemList = items;
        }


        // Replaces the list of items shown by this adapter
        void setListItems(List<PrinterDetailItem> items)
        {
            this.mItemList = items;
        }


        // A place to cache views so that they are not constantly re-created
        static class ItemViewHolder extends RecyclerView.ViewHolder
        {
            CardView itemBackground;
            CardView itemCardView;
            LinearLayout itemLayout;
            ImageView itemIcon;
            TextView itemValue;

            /**
             * Looks up the row's child views once per inflated row, so binding only has to set
             * values.
             */
            ItemViewHolder(View view)
            {
                super(view);
                itemBackground = view.findViewById(R.id.card_view);
                itemCardView = view.findViewById(R.id.card_view_inner);

                itemLayout = view.findViewById(R.id.printer_detail_layout);
                itemIcon = view.findViewById(R.id.printer_detail_icon);
                itemValue = view.findViewById(R.id.printer_detail_value);
            }
        }


        @Override
        public int getItemCount()
        {
            return mItemList.size();
        }


        // Create new views (invoked by the layout manager)
        @NonNull
        @Override
        public PrinterDetailViewAdapter.ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
        {
            // create a new view
            View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_printer_detail, parent, false);
            return new PrinterDetailViewAdapter.ItemViewHolder(layoutView);
        }


        // Replace the contents of a view (invoked by the layout manager)
        @Override
        public void onBindViewHolder(@NonNull PrinterDetailViewAdapter.ItemViewHolder holder, int position)
        {
            // - get element from your dataset at this position
            // - replace the contents of the view with that element
            PrinterDetailItem item = mItemList.get(position);

            // Resets the row background to the clear colour on each bind, because a row view can
            // be reused for another position.
            holder.itemView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.clear));
            holder.itemIcon.setImageDrawable(item.icon);
            holder.itemValue.setText(item.value);

        }


        @Override
        public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView)
        {
            super.onAttachedToRecyclerView(recyclerView);
        }

    }

}
