/*
 * Shows the Secure Scan jobs fetched from a server as a list, and opens a job's field list when a
 * row is tapped. onCreate sets up the RecyclerView and calls startSessionProcess. That method
 * shows a loading indicator and starts a session. Unless the start response is a SoapFault, it
 * then runs login and then getJobs. The job result replaces mListItems and toggles the empty
 * overlay, and reloadList hides the indicator and creates or refreshes the adapter. Receivers
 * registered in onResume and unregistered in onPause restart the session after logon, show
 * notifications and recheck Secure Scan availability. The inner adapter shares rowIndex with the
 * activity to highlight a tapped row.
 */
package com.prilavio.vpsxprint.securescan.screens;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.prilavio.vpsxprint.R;
import com.prilavio.vpsxprint.VxApplication;
import com.prilavio.vpsxprint.VxFormat;
import com.prilavio.vpsxprint.VxInitialize;
import com.prilavio.vpsxprint.screens.views.LoadingIndicator;
import com.prilavio.vpsxprint.screens.views.OffsetDecoration;
import com.prilavio.vpsxprint.screens.views.VxImage;
import com.prilavio.vpsxprint.screens.views.VxInterface;
import com.prilavio.vpsxprint.screens.views.VxNotificationView;
import com.prilavio.vpsxprint.screens.views.VxOverlayView;
import com.prilavio.vpsxprint.securescan.objects.Job;
import com.prilavio.vpsxprint.securescan.objects.SoapFault;
import com.prilavio.vpsxprint.session.UserSession;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class JobListActivity extends AppCompatActivity
{

    private RecyclerView mRecyclerView;
    /**
     * Null until the first getJobs result, then replaced by a new list on every result; the
     * adapter gets each new reference through its constructor or setListItems.
     */
    private List<Job> mListItems;
    /**
     * Null until the first job result; reloadList creates it once and reuses it afterwards.
     */
    private JobListRecyclerViewAdapter mListAdapter;
    private LoadingIndicator loadingIndicator;
    /**
     * Created lazily by showNoItemsView on the first empty result and reused after that.
     */
    private VxOverlayView mOverlayView;
    /**
     * Same object as this; lambdas, receivers and the adapter use it as the Context.
     */
    private Activity activity;

    /**
     * Position of the row drawn with the selected colors; -1 means no row, since no adapter
     * position is negative. It is set on tap and reset once the next screen has been started.
     */
    private int rowIndex = -1;

    /**
     * Passed into each VxNotificationView.show call and replaced by its return value, then handed
     * to processActivityOnPause.
     */
    private VxNotificationView vxNotificationView;
    /**
     * Both receivers come from VxInterface helpers in onResume and are unregistered in onPause, so
     * they are replaced on every resume.
     */
    private BroadcastReceiver messageNotifyReceiver;
    private BroadcastReceiver managedConfigReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Assigned first because the dark mode check below and every later callback use activity.
        activity = this;

        // Do framework initialization.
        VxInitialize.initializeActivity(this);
        setContentView(R.layout.activity_securescan_job_list);
        VxInitialize.initializeLayout(this);
        VxInterface.setupToolbar(this, true);

        // Registered with this activity as lifecycle owner, so the callback is removed
        // automatically when the activity is destroyed.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed()
            {
                // End the Secure Scan session and leave the screen.
                VxApplication.getSecureScan().endSession(null);
                // Clears the value that setupBottomView checks before showing a file name.
                VxApplication.getUserSession().incomingDocument = null;
                JobListActivity.this.finish();
            }
        });

        // Initialize the indicator.
        loadingIndicator = new LoadingIndicator(this);

        // Prepare RecyclerView; its size does not depend on the data items.
        mRecyclerView = findViewById(R.id.RecyclerView);
        mRecyclerView.setHasFixedSize(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);

        // Add a bottom spacer on this list to enhance user experience.
        float pixels = VxImage.convertDpToPixels(this, 5);
        // The cast truncates any fractional pixel value returned for 5 dp.
        OffsetDecoration bottomOffsetDecoration = new OffsetDecoration((int) pixels, 0);
        mRecyclerView.addItemDecoration(bottomOffsetDecoration);

        // Runs once per creation; after that, logonReceiver is the only code that starts the
        // sequence again.
        startSessionProcess();

        // Here dark mode changes only the list background; each row is themed in onBindViewHolder.
        if (VxInterface.isDarkMode(activity))
        {
            mRecyclerView.setBackgroundColor(ContextCompat.getColor(this, R.color.scanBackground));
        }
    }

    private void setupBottomView()
    {
        ScanBottomView vxBottomView = findViewById(R.id.scan_bottom_view);
        // Hidden first, so the view stays hidden unless the display version is RELEASE_5 and an
        // incoming document exists. In that case it shows the document's file name without its
        // button. This runs on every resume, so it follows the current state.
        vxBottomView.hide();

        if (UserSession.getDisplayVersion() == UserSession.DisplayVersion.RELEASE_5 &&
                VxApplication.getUserSession().incomingDocument != null)
        {
            vxBottomView.show();
            vxBottomView.hideButton();
            vxBottomView.setFileName(VxApplication.getUserSession().incomingDocument.name);
        }
    }


    void startSessionProcess()
    {
        // Stays visible until reloadList hides it; the fault path below finishes the screen
        // without hiding it.
        loadingIndicator.show();

        // Start a session with the Secure Scan server.
        VxApplication.getSecureScan().startSession((request, response) -> {
            // Requested before the fault check, so the request is made even when the start
            // response is a fault.
            VxApplication.getSecureScan().getSessionConfig(null);

            // getClass() is compared exactly, so an instance of a SoapFault subclass would not
            // take this path.
            if (response.xmlParser.parseObject != null && response.xmlParser.parseObject.getClass() == SoapFault.class)
            {
                SoapFault soapFault = (SoapFault) response.xmlParser.parseObject;
                // Post the fault message after a short delay, then close this screen.
                Handler handler = new Handler();
                // The message is posted 500 ms later, after finish has already been requested for
                // this screen.
                handler.postDelayed(() -> VxNotificationView.post(soapFault.message, null), 500);
                finish();
                return;
            }

            // Sign in to Secure Scan.
            VxApplication.getSecureScan().login((request1, response1) -> VxApplication.getSecureScan().getJobs((request2, response2) -> {
                //response contains newly retrieved list

                mListItems = new ArrayList<>();
                // A null or empty list leaves mListItems empty, which leads to the no-items
                // overlay.
                if (response2.list != null && response2.list.size() > 0)
                {
                    // The cast is unchecked; every element is used as a Job by the adapter.
                    mListItems.addAll((Collection<? extends Job>) response2.list);
                }

                // The overlay is set before reloadList, so it is already correct when the
                // indicator hides.
                if (mListItems.size() == 0)
                {
                    showNoItemsView();
                } else
                {
                    hideNoItemsView();
                }

                reloadList();
            }));
        });
    }

    /**
     * Shows a dialog that returns to the main menu when the session is not active
     * or Secure Scan is disabled.
     */
    public void checkSecureScanOption()
    {
        // An empty string means no problem. An inactive session is checked first, so its message
        // wins when Secure Scan is also disabled.
        String errorMessage = "";

        if (!UserSession.isActive())
        {
            errorMessage = getResources().getString(R.string.InvalidSessionID);
        }
        else if (!VxApplication.getUserSession().mxSysInfo.secureScan)
        {
            errorMessage = getResources().getString(R.string.SecureScanDisabled);
        }

        if (!TextUtils.isEmpty(errorMessage))
        {
            // The dialog cannot be cancelled, so OK, which returns to the main menu, is the only
            // way out.
            new MaterialAlertDialogBuilder(activity)
                .setTitle(errorMessage)
                .setMessage(R.string.ReturnToMainMenu)
                .setPositiveButton(R.string.OK, (dialog, i) -> VxInterface.returnToMainMenu(activity))
                .setCancelable(false)
                .show();
        }
    }

    /**
     * Shows an overlay message telling that no jobs were found.
     */
    public void showNoItemsView()
    {
        // Created on the first empty result; later empty results reuse the same overlay.
        if (mOverlayView == null)
        {
            mOverlayView = VxOverlayView.create(activity);
            mOverlayView.setText(R.string.NoItemsFound);
        }

        mOverlayView.show();
    }

    public void hideNoItemsView()
    {
        // Nothing to hide if no empty result has been seen yet.
        if (mOverlayView != null)
        {
            mOverlayView.hide();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only defers to the superclass; this screen handles no activity results.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Reruns the whole session, login and jobs sequence when the logon-completed broadcast arrives
     * while the screen is resumed.
     */
    BroadcastReceiver logonReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            startSessionProcess();
        }
    };

    BroadcastReceiver notificationViewReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // The previous notification view goes in and the returned one is kept for the next
            // call and for onPause.
            vxNotificationView = VxNotificationView.show(activity, intent, vxNotificationView);
        }
    };

    BroadcastReceiver mxSysInfoUpdatedNotifyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // System info can turn Secure Scan off, so availability is checked again each time it
            // changes.
            checkSecureScanOption();
        }
    };

    @Override
    public void onResume()
    {
        super.onResume();
        // Register for broadcast notifications that we want to receive.
        messageNotifyReceiver = VxInterface.listenForMessageViewNotifications(activity);
        // RECEIVER_NOT_EXPORTED keeps other apps from delivering these broadcasts to the receiver.
        ContextCompat.registerReceiver(activity, logonReceiver,
                new IntentFilter("com.hp.mobileconnector.NOTIFY_LOGON_COMPLETED"), ContextCompat.RECEIVER_NOT_EXPORTED);
        ContextCompat.registerReceiver(activity, notificationViewReceiver,
                new IntentFilter("VxNotificationView"), ContextCompat.RECEIVER_NOT_EXPORTED);
        ContextCompat.registerReceiver(activity, mxSysInfoUpdatedNotifyReceiver,
                new IntentFilter("com.hp.mobileconnector.NOTIFY_MXSYSINFO_UPDATED"), ContextCompat.RECEIVER_NOT_EXPORTED);

        // Checked on every resume, so a session that expired while the screen was in the
        // background is caught here.
        checkSecureScanOption();

        VxInterface.processActivityOnResume(activity);

        managedConfigReceiver = VxInterface.listenForManagedConfigChanges(activity);
        setupBottomView();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Every receiver registered in onResume is unregistered here, which keeps registration
        // paired across pause and resume cycles.
        VxInterface.unregisterReceiver(activity, logonReceiver);
        VxInterface.unregisterReceiver(activity, messageNotifyReceiver);
        VxInterface.unregisterReceiver(activity, notificationViewReceiver);
        VxInterface.unregisterReceiver(activity, mxSysInfoUpdatedNotifyReceiver);
        VxInterface.unregisterReceiver(activity, managedConfigReceiver);
        VxInterface.processActivityOnPause(this, vxNotificationView);
    }

    private void reloadList()
    {
        loadingIndicator.hide();

        // The first result creates the adapter; later results swap in the new list and redraw
        // every row.
        if (mListAdapter == null)
        {
            // If the UI was empty, but now we have items, create a list adapter.
            mListAdapter = new JobListRecyclerViewAdapter(this, mListItems);
            mRecyclerView.setAdapter(mListAdapter);
        } else
        {
            // Just update the list if it was already created.
            mListAdapter.setListItems(mListItems);
            // A full refresh is used because the whole list object was replaced, so item-level
            // changes are unknown.
            mListAdapter.notifyDataSetChanged();
        }
    }

    //recycler view adapter class
    class JobListRecyclerViewAdapter extends RecyclerView.Adapter<JobListRecyclerViewAdapter.ItemViewHolder>
    {
        Context mContext;
        /**
         * Holds the same list object the activity stored in mListItems.
         */
        List<Job> mItemList;

        JobListRecyclerViewAdapter(Context context, List<Job> itemList)
        {
            this.mContext = context;
            this.mItemList = itemList;
        }

        void setListItems(List<Job> itemList)
        {
            // Does not notify the RecyclerView; the caller must do that, as reloadList does.
            mItemList = itemList;
        }

        class ItemViewHolder extends RecyclerView.ViewHolder
        {
            CardView itemBackground;
            CardView itemCardView;
            LinearLayout itemLayout;
            TextView itemName;
            TextView itemNameCentered;
            TextView itemDescription;
            /**
             * Read from the freshly inflated layout before any bind changes it. Two-line rows
             * restore it after a recycled holder was set to 80 dp.
             */
            int defaultCardHeight;

            ItemViewHolder(View view)
            {
                super(view);

                itemBackground = view.findViewById(R.id.cv);
                itemCardView = view.findViewById(R.id.card_view_inner);
                itemLayout = view.findViewById(R.id.layout);
                itemName = view.findViewById(R.id.job_item_row_name);
                itemNameCentered = view.findViewById(R.id.job_item_row_name_centered);
                itemDescription = view.findViewById(R.id.job_item_row_desc);
                defaultCardHeight = itemCardView.getLayoutParams().height;
            }
        }

        @Override
        public int getItemCount()
        {
            // Never null here, because the adapter is only created after mListItems has been
            // assigned.
            return mItemList.size();
        }

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            // attachToRoot is false because the RecyclerView adds the row view itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_securescan_job, parent, false);
            return new ItemViewHolder(view);
        }


        @Override
        public void onBindViewHolder(ItemViewHolder holder, final int position)
        {
            holder.itemView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.clear));

            // Each job can have a name/description or a name only.
            if (TextUtils.isEmpty(mItemList.get(position).description))
            {
                // If no description, display name centered.
                holder.itemNameCentered.setText(mItemList.get(position).title);
                holder.itemNameCentered.setVisibility(View.VISIBLE);

                holder.itemName.setVisibility(View.GONE);
                holder.itemDescription.setVisibility(View.GONE);

                ViewGroup.LayoutParams layoutParams = holder.itemCardView.getLayoutParams();
                layoutParams.height = (int) VxFormat.convertDpToPixels(mContext, 80);
                holder.itemCardView.setLayoutParams(layoutParams);
            } else
            {
                // If name and description, show as two rows of text in cell.
                holder.itemName.setText(mItemList.get(position).title);
                holder.itemDescription.setText(mItemList.get(position).description);

                holder.itemNameCentered.setVisibility(View.GONE);
                holder.itemName.setVisibility(View.VISIBLE);
                holder.itemDescription.setVisibility(View.VISIBLE);

                ViewGroup.LayoutParams layoutParams = holder.itemCardView.getLayoutParams();
                layoutParams.height = holder.defaultCardHeight;
                holder.itemCardView.setLayoutParams(layoutParams);
            }


            //implement click functionality
            holder.itemView.setOnClickListener(v -> {
                // position is the one captured at bind time. The row is rebound immediately so the
                // selected colors show; 100 ms later JobFieldListActivity opens with JobID and
                // JobTitle, and the row is rebound again without the highlight.
                rowIndex = position;
                mListAdapter.notifyItemChanged(position);

                // Allow (sufficient) time for UI to update before transitioning to the next screen.
                Handler handler = new Handler();
                handler.postDelayed(() -> {
                    Job job = mItemList.get(position);
                    Intent newIntent = new Intent(mContext, JobFieldListActivity.class);
                    newIntent.putExtra("JobID", job.id);
                    newIntent.putExtra("JobTitle", job.title);
                    newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(newIntent);
                    rowIndex = -1;
                    mListAdapter.notifyItemChanged(position);
                }, 100);
            });

            // Set background and text colors.
            if (UserSession.getDisplayVersion() == UserSession.DisplayVersion.RELEASE_5)
            {
                holder.itemCardView.setCardBackgroundColor(ContextCompat.getColor(mContext, R.color.backgroundScanJobCell));
                holder.itemLayout.setBackgroundColor(ContextCompat.getColor(mContext, R.color.clear));
            } else
            {
                holder.itemCardView.setCardBackgroundColor(ContextCompat.getColor(mContext, R.color.cellBackground));
                holder.itemLayout.setBackgroundColor(ContextCompat.getColor(mContext, R.color.cellBackground));
            }
            holder.itemName.setTextColor(ContextCompat.getColor(mContext, R.color.black));
            holder.itemNameCentered.setTextColor(ContextCompat.getColor(mContext, R.color.black));
            holder.itemDescription.setTextColor(ContextCompat.getColor(mContext, R.color.light_theme_gray));

            // Dark theme...
            if (VxInterface.isDarkMode(activity))
            {
                holder.itemBackground.setCardBackgroundColor(ContextCompat.getColor(mContext, R.color.scanBackground));
                if (UserSession.getDisplayVersion() == UserSession.DisplayVersion.RELEASE_5)
                {
                    holder.itemCardView.setCardBackgroundColor(ContextCompat.getColor(mContext, R.color.backgroundScanJobCellDark));
                    holder.itemLayout.setBackgroundColor(ContextCompat.getColor(mContext, R.color.clear));
                } else
                {
                    holder.itemCardView.setCardBackgroundColor(ContextCompat.getColor(mContext, R.color.medium_gray));
                    holder.itemLayout.setBackgroundColor(ContextCompat.getColor(mContext, R.color.medium_gray));
                }
                holder.itemName.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                holder.itemNameCentered.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                holder.itemDescription.setTextColor(ContextCompat.getColor(mContext, R.color.dark_theme_gray));
            }

            // Action row is selected. Indicate selection with color change.
            if (rowIndex == position)
            {
                holder.itemCardView.setCardBackgroundColor(ContextCompat.getColor(mContext, R.color.cellSelectedBackground));
                holder.itemLayout.setBackgroundColor(ContextCompat.getColor(mContext, R.color.cellSelectedBackground));
                holder.itemName.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                holder.itemNameCentered.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                holder.itemDescription.setTextColor(ContextCompat.getColor(mContext, R.color.white));
            }

            //implement long click behavior so short/quick click is handled.
            holder.itemView.setOnLongClickListener(v -> true);
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView)
        {
            // Only calls the superclass; the adapter adds no setup when attached.
            super.onAttachedToRecyclerView(recyclerView);
        }
    }
}
