/*
 * Shows a popup list of search result values and returns the one the user taps to the calling
 * screen. onCreate finds the target SearchField in one of two ways: by the "FieldIndex" extra in
 * the shared scan-field list, or from a parcelled "SearchField" extra. It takes the rows from the
 * "SearchResults" extra and hands them to SearchResultsAdapter through reloadList. A row tap
 * writes the chosen id into the field, sets a result and finishes. While resumed, two broadcast
 * receivers send the user back to the main menu when another logon completes or when the session
 * or SecureScan access is no longer valid.
 */
package com.prilavio.vpsxprint.securescan.screens;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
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
import com.prilavio.vpsxprint.screens.views.VxInterface;
import com.prilavio.vpsxprint.securescan.objects.Field;
import com.prilavio.vpsxprint.securescan.objects.SearchField;
import com.prilavio.vpsxprint.securescan.objects.SelectValue;
import com.prilavio.vpsxprint.session.UserSession;

import java.util.List;

public class SearchResultsActivity extends AppCompatActivity
{
    /**
     * Holds this activity, set first in onCreate, for use by the adapter and the anonymous
     * receivers.
     */
    private Activity activity;
    private List<SelectValue> mListItems;
    private SearchResultsAdapter mListAdapter;
    private RecyclerView mRecyclerView;
    private SearchField searchField;
    /**
     * Index into the shared scan-field list, or -1 when the field arrived as a parcelled extra; it
     * also decides which extra the result carries.
     */
    private int fieldIndex = 0;

    /**
     * Binds SelectValue rows to cards showing id and display text; it holds the activity's list
     * reference, not a copy.
     */
    class SearchResultsAdapter extends RecyclerView.Adapter<SearchResultsAdapter.ItemViewHolder>
    {
        List<SelectValue> mItemList;
        Context mContext;

        SearchResultsAdapter(Context context, List<SelectValue> list)
        {
            mContext = context;
            mItemList = list;
        }

        /**
         * Only replaces the reference; the caller must then call notifyDataSetChanged, as
         * reloadList does.
         */
        void setListItems(List<SelectValue> list)
        {
            mItemList = list;
        }

        @Override
        @NonNull
        public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
        {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_securescan_search, parent, false);
            return new ItemViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ItemViewHolder holder, final int position)
        {
            SelectValue item = mItemList.get(position);
            holder.itemId.setText(item.id);
            holder.itemName.setText(item.display);

            holder.itemView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The lookup uses the position captured when this row was bound, not the
                    // holder's current position.
                    SelectValue softwareListEntry = mItemList.get(position);
                    searchField.setValue(mContext, softwareListEntry.id, null);

                    Intent resultIntent = new Intent();
                    // The returned extra mirrors how the field was supplied: the index when the
                    // shared field itself was updated, or the chosen id when the field was a
                    // parcelled extra and so a separate object from the caller's.
                    if (fieldIndex != -1)
                    {
                        resultIntent.putExtra("FieldIndex", fieldIndex);
                    }
                    else
                    {
                        resultIntent.putExtra("Value", softwareListEntry.id);
                    }

                    // The constant Field.ACTIVITY_REQUEST_CODE_VALUE is passed as the result code,
                    // so the caller must compare against that value rather than RESULT_OK.
                    setResult(Field.ACTIVITY_REQUEST_CODE_VALUE, resultIntent);
                    finish();
                }
            });

            // set light/dark mode alternate colors
            holder.itemBackground.setCardBackgroundColor(ContextCompat.getColor(mContext, R.color.light_gray));
            holder.itemCardView.setCardBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
            holder.itemLayout.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
            holder.itemName.setTextColor(ContextCompat.getColor(mContext, R.color.black));
            // Light colours are applied on every bind and then overwritten in dark mode, so each
            // reused holder ends with one complete colour scheme.
            if (VxInterface.isDarkMode(activity))
            {
                holder.itemBackground.setCardBackgroundColor(ContextCompat.getColor(mContext, R.color.scanBackground));
                holder.itemCardView.setCardBackgroundColor(ContextCompat.getColor(mContext, R.color.medium_gray));
                holder.itemLayout.setBackgroundColor(ContextCompat.getColor(mContext, R.color.medium_gray));
                holder.itemName.setTextColor(ContextCompat.getColor(mContext, R.color.white));
            }
        }

        @Override
        public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView)
        {
            super.onAttachedToRecyclerView(recyclerView);
        }

        @Override
        public int getItemCount()
        {
            // Returns 0 when the "SearchResults" extra was absent and the list is null, so an
            // empty list shows instead of a crash.
            return mItemList == null ? 0 : mItemList.size();
        }

        class ItemViewHolder extends RecyclerView.ViewHolder
        {
            LinearLayout itemLayout;
            TextView itemId;
            TextView itemName;
            CardView itemBackground;
            CardView itemCardView;

            ItemViewHolder(View itemView)
            {
                super(itemView);
                itemBackground = (CardView)itemView.findViewById(R.id.cv);
                itemCardView = (CardView)itemView.findViewById(R.id.card_view_inner);

                itemLayout = (LinearLayout)itemView.findViewById(R.id.search_results_value_layout);
                itemId = (TextView)itemView.findViewById(R.id.search_results_item_row_id);
                itemName = (TextView)itemView.findViewById(R.id.search_results_item_row_name);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        activity = this;
        VxInitialize.initializeActivity(this);
        this.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        setContentView(R.layout.activity_popup_list);
        VxInitialize.initializeLayout(this);
        setTitle("");

        mRecyclerView = findViewById(R.id.recycler_view);
        mRecyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);

        try
        {
            // -1 means no index was supplied; any other value is used directly as a list index and
            // its element is cast to SearchField.
            fieldIndex = getIntent().getIntExtra("FieldIndex", -1);
            if (fieldIndex != -1)
                searchField = (SearchField)VxApplication.getSecureScan().scanFields.get(fieldIndex);
            else
                searchField = getIntent().getParcelableExtra("SearchField");

            mListItems = getIntent().getParcelableArrayListExtra("SearchResults");

            // Any failure above, such as a bad index or cast, is logged and onCreate carries on,
            // so the styling and sizing below still run.
            setupDisplay();
        }
        catch (Exception ex)
        {
            Message.logException("SearchResultsActivity", "", ex);
        }

        final LinearLayout listLayout = findViewById(R.id.popup_list_layout);
        listLayout.setBackground(ContextCompat.getDrawable(this, R.drawable.shape_popup_list_light));

        if (VxInterface.isDarkMode(activity))
            listLayout.setBackground(ContextCompat.getDrawable(this, R.drawable.shape_popup_list_dark));

        // Must run after mListItems is read from the intent, because the height is computed from
        // its size.
        setDynamicPopupHeight(listLayout);
    }

    /**
     * Sizes the popup to show at most 10 rows: rows × ((int)(50·density) + (int)(1·density)) +
     * (int)(4·density) pixels. At density 2.0 with 3 items this is 3 × (100 + 2) + 8 = 314 px;
     * with 25 items it caps at 10 × 102 + 8 = 1028 px. A null list leaves the layout height
     * unchanged; an empty list yields only the 4 dp padding.
     */
    private void setDynamicPopupHeight(LinearLayout layout)
    {
        if ((mListItems != null))
        {
            int numberItems = mListItems.size();
            final int maxItems = Math.min(numberItems, 10);
            final float scale = getResources().getDisplayMetrics().density;
            int itemHeightPixels = (int) (50 * scale) + (int)(1 * scale);

            ViewGroup.LayoutParams params = layout.getLayoutParams();
            params.height = maxItems * itemHeightPixels + (int)(4 * scale);
            layout.setLayoutParams(params);
        }
    }

    @Override
    public void finish()
    {
        // The fade is set after super.finish so the closing transition matches the opening one set
        // in onCreate.
        super.finish();
        this.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // The toolbar home button closes without setting a result, so the caller gets the default
        // cancelled result.
        if (item.getItemId() == android.R.id.home)
        {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void setupDisplay()
    {
        // Without a field there is nothing to assign a value to, so no adapter is attached and the
        // list stays blank.
        if (searchField == null) return;
        reloadList();
    }

    // Override methods and listeners
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Registered here and unregistered in onPause, so the receivers act only while this popup
        // is in the foreground; being not exported, they cannot receive broadcasts sent by other
        // apps.
        ContextCompat.registerReceiver(activity, logonReceiver, new IntentFilter("com.hp.mobileconnector.NOTIFY_LOGON_COMPLETED"), ContextCompat.RECEIVER_NOT_EXPORTED);
        ContextCompat.registerReceiver(activity, mxSysInfoUpdatedNotifyReceiver, new IntentFilter("com.hp.mobileconnector.NOTIFY_MXSYSINFO_UPDATED"), ContextCompat.RECEIVER_NOT_EXPORTED);
        VxInterface.processActivityOnResume(activity);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Unregisters the two receivers added in onResume.
        VxInterface.unregisterReceiver(activity, logonReceiver);
        VxInterface.unregisterReceiver(activity, mxSysInfoUpdatedNotifyReceiver);
        VxInterface.processActivityOnPause(this, null);
    }

    BroadcastReceiver logonReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // make sure we return to the main menu it appears someone else logged on
            VxInterface.returnToMainMenu(activity);
        }
    };

    BroadcastReceiver mxSysInfoUpdatedNotifyReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            String title = "";
            // The session check comes first so mxSysInfo is read only while a session is active;
            // an empty title means both checks passed and no dialog appears.
            if (!UserSession.isActive())
                title = getResources().getString(R.string.InvalidSessionID);
            else if (!VxApplication.getUserSession().mxSysInfo.secureScan)
                title = getResources().getString(R.string.SecureScanDisabled);

            if (!TextUtils.isEmpty(title))
            {
                // The dialog is not cancelable, so the only way out is OK, which returns to the
                // main menu.
                MaterialAlertDialogBuilder alertDialogBuilder = new MaterialAlertDialogBuilder(activity);
                alertDialogBuilder.setTitle(title).setMessage(R.string.ReturnToMainMenu).setPositiveButton(R.string.OK, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1)
                    {
                        VxInterface.returnToMainMenu(activity);
                    }
                }).setCancelable(false).show();
            }
        }
    };

    private void reloadList()
    {
        // Creates the adapter on the first call; later calls swap the list into the existing
        // adapter and refresh every row.
        if (mListAdapter == null)
        {
            mListAdapter = new SearchResultsAdapter(this, mListItems);
            mRecyclerView.setAdapter(mListAdapter);
        }
        else
        {
            mListAdapter.setListItems(mListItems);
            mListAdapter.notifyDataSetChanged();
        }
    }

    // handle button hits
    public void hidePopupList(View view)
    {
        finish();
    }
}
