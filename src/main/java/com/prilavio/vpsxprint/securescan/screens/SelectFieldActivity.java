/*
 * Shows a popup list of choices for a SelectField and returns the one the user taps. onCreate
 * finds the field in one of two ways: by "FieldIndex" in the shared scan-field list, or from
 * parcelled "SelectField" and "SelectValueList" extras. setupDisplay then fills the list either
 * from the field's static values or, for a dynamic field, from an asynchronous issueSearch call
 * whose response may be a SoapFault or a SearchField. reloadList resizes the popup and feeds
 * SelectValueViewAdapter, whose row tap stores the choice in the field, sets a result and
 * finishes. Between onResume and onPause, receivers watch for logons, session or SecureScan
 * changes, messages and managed configuration changes.
 */
package com.prilavio.vpsxprint.securescan.screens;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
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
import com.prilavio.vpsxprint.screens.views.LoadingIndicator;
import com.prilavio.vpsxprint.screens.views.VxInterface;
import com.prilavio.vpsxprint.securescan.objects.Field;
import com.prilavio.vpsxprint.securescan.objects.SearchField;
import com.prilavio.vpsxprint.securescan.objects.SelectField;
import com.prilavio.vpsxprint.securescan.objects.SelectValue;
import com.prilavio.vpsxprint.securescan.objects.SoapFault;
import com.prilavio.vpsxprint.session.UserSession;

import java.util.ArrayList;
import java.util.List;

public class SelectFieldActivity extends AppCompatActivity
{
    private Context mContext;
    private Activity activity;
    /**
     * Rows shown; starts as an empty ArrayList and, for a dynamic field, is replaced by the search
     * response's list.
     */
    private List<SelectValue> mListItems;
    private SelectValueViewAdapter mListAdapter;
    private RecyclerView mRecyclerView;
    private LoadingIndicator loadingIndicator;
    private SelectField selectField;
    /**
     * Created by VxInterface in onResume and kept so onPause can unregister the same instances.
     */
    private BroadcastReceiver messageNotifyReceiver;
    private BroadcastReceiver managedConfigReceiver;
    /**
     * Index into the shared scan-field list, or -1 when the field arrived as a parcelled extra; it
     * also decides which extras the result carries.
     */
    private int fieldIndex = 0;

    /**
     * Holds a reference to the activity's list, not a copy; after setListItems a
     * notifyDataSetChanged is needed.
     */
    class SelectValueViewAdapter extends RecyclerView.Adapter<SelectValueViewAdapter.ItemViewHolder>
    {
        List<SelectValue> mItemList;
        Context mContext;

        SelectValueViewAdapter(Context context, List<SelectValue> list)
        {
            mContext = context;
            mItemList = list;
        }

        void setListItems(List<SelectValue> list)
        {
            mItemList = list;
        }

        @Override
        @NonNull
        public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
        {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_securescan_select_value, parent, false);
            return new ItemViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ItemViewHolder holder, final int position)
        {
            SelectValue item = mItemList.get(position);
            holder.itemId.setText(item.id);
            holder.itemName.setText(item.display);

            holder.itemView.setOnClickListener(view ->
            {
                // The lookup uses the position captured when this row was bound.
                SelectValue softwareListEntry = mItemList.get(position);
                selectField.setValue(mContext, softwareListEntry.id, null);
                Intent resultIntent = new Intent();
                // With an index the caller finds the updated shared field itself; otherwise the
                // field here is a separate parcelled object, so both the chosen id and its display
                // text are returned.
                if (fieldIndex != -1)
                {
                    resultIntent.putExtra("FieldIndex", fieldIndex);
                }
                else
                {
                    resultIntent.putExtra("Id", softwareListEntry.id);
                    resultIntent.putExtra("Value", softwareListEntry.display);
                }

                // The constant Field.ACTIVITY_REQUEST_CODE_VALUE is passed as the result code, so
                // the caller must compare against that value.
                setResult(Field.ACTIVITY_REQUEST_CODE_VALUE, resultIntent);
                finish();
            });

            // set light/dark mode alternate colors
            holder.itemBackground.setCardBackgroundColor(ContextCompat.getColor(mContext, R.color.light_gray));
            holder.itemCardView.setCardBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
            holder.itemLayout.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
            holder.itemName.setTextColor(ContextCompat.getColor(mContext, R.color.black));
            // Light colours are set on every bind and overwritten in dark mode, so each reused
            // holder ends with one complete scheme.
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
            // No null check here: it relies on the list handed in being non-null, which the
            // activity starts as an empty ArrayList.
            return mItemList.size();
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

                itemLayout = (LinearLayout)itemView.findViewById(R.id.select_value_layout);
                itemId = (TextView)itemView.findViewById(R.id.select_value_item_row_id);
                itemName = (TextView)itemView.findViewById(R.id.select_value_item_row_name);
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
        mContext = this;

        VxInterface.setupToolbar(this, true);

        loadingIndicator = new LoadingIndicator(this);

        // Created before the try block so the list is non-null in setDynamicPopupHeight even when
        // the field lookup fails.
        mListItems = new ArrayList<>();
        mRecyclerView = findViewById(R.id.recycler_view);
        mRecyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(layoutManager);

        try
        {
            fieldIndex = getIntent().getIntExtra("FieldIndex", -1);
            // -1 means no index was supplied; any other value is used as a list index and its
            // element is cast to SelectField.
            if (fieldIndex != -1)
                selectField = (SelectField)VxApplication.getSecureScan().scanFields.get(fieldIndex);
            else
            {
                selectField = getIntent().getParcelableExtra("SelectField");
                if (selectField != null)
                    selectField.values = getIntent().getParcelableArrayListExtra("SelectValueList");
            }

            setupDisplay();
        }
        catch (Exception ex)
        {
            // A failure above is logged and onCreate continues, so the popup is still styled and
            // sized, for however many rows the list holds.
            Message.logException("SelectFieldActivity", "", ex);
        }

        final LinearLayout listLayout = findViewById(R.id.popup_list_layout);
        listLayout.setBackground(ContextCompat.getDrawable(this, R.drawable.shape_popup_list_light));

        if (VxInterface.isDarkMode(activity))
        {
            mRecyclerView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.scanBackground));
            listLayout.setBackground(ContextCompat.getDrawable(this, R.drawable.shape_popup_list_dark));
        }

        // Sizes the popup for the rows known now; for a dynamic field this is zero until the
        // search returns and reloadList resizes it.
        setDynamicPopupHeight(listLayout);
    }

    /**
     * Height is min(rows, 10) × ((int)(50·density) + (int)(1·density)) + (int)(4·density) pixels.
     * At density 3.0 with 4 items: 4 × (150 + 3) + 12 = 624 px; with 12 items it caps at 10 × 153
     * + 12 = 1542 px.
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

    private void setupDisplay()
    {
        // Clearing first means a missing field leaves an empty list, and the early return never
        // shows the loading indicator.
        mListItems.clear();
        if (selectField == null) return;

        setTitle(selectField.title);

        loadingIndicator.show();

        if (selectField.isDynamic)
        {
            // Searches with an empty string; the callback runs later, after onCreate has already
            // sized the popup for an empty list.
            selectField.issueSearch(mContext, "", ((request, response) ->
            {
                loadingIndicator.hide();

                // Uses an exact class comparison, so only a SoapFault instance itself counts as a
                // fault; its message is shown and OK closes the popup.
                if ((response.xmlParser.parseObject != null) && (response.xmlParser.parseObject.getClass() == SoapFault.class))
                {
                    SoapFault fault = (SoapFault)response.xmlParser.parseObject;
                    MaterialAlertDialogBuilder alertDialogBuilder = new MaterialAlertDialogBuilder(activity);
                    alertDialogBuilder.setTitle(activity.getString(R.string.Error)).setMessage(fault.message).setPositiveButton(R.string.OK, (alertDialog, i) -> finish()).show();
                }
                else
                {
                    // Any other non-null parse result is treated as a SearchField; a null result
                    // leaves the list empty with the indicator hidden.
                    SearchField search = (SearchField)response.xmlParser.parseObject;
                    if (search != null)
                    {
                        // Replaces the activity's list reference with the search's own values
                        // list, which reloadList then hands to the adapter.
                        mListItems = search.values;
                        // With zero results the dialog's OK closes the popup, but reloadList still
                        // runs, so the popup shrinks to its padding only.
                        if (mListItems.size() == 0)
                        {
                            MaterialAlertDialogBuilder alertDialogBuilder = new MaterialAlertDialogBuilder(activity);
                            alertDialogBuilder.setTitle("No Results Found").setPositiveButton(R.string.OK, (alertDialog, i) -> finish()).show();
                        }
                        reloadList();
                    }
                }
            }));
        }
        else
        {
            loadingIndicator.hide();
            // Copies the static values into the activity's own list, so later clear() calls on
            // mListItems do not empty selectField.values.
            mListItems.addAll(selectField.values);
            reloadList();
        }
    }

    // handle button hits
    public void hidePopupList(View view)
    {
        // Takes a View so it can serve as a layout click handler; closes without setting a result.
        finish();
    }

    @Override
    public void finish()
    {
        // The fade is set after super.finish so the closing transition matches the opening one set
        // in onCreate.
        super.finish();
        this.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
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
        // Each onResume creates fresh message and managed-config receivers; onPause unregisters
        // these same instances.
        messageNotifyReceiver = VxInterface.listenForMessageViewNotifications(activity);
        ContextCompat.registerReceiver(activity, logonReceiver, new IntentFilter("com.hp.mobileconnector.NOTIFY_LOGON_COMPLETED"), ContextCompat.RECEIVER_NOT_EXPORTED);
        ContextCompat.registerReceiver(activity, mxSysInfoUpdatedNotifyReceiver, new IntentFilter("com.hp.mobileconnector.NOTIFY_MXSYSINFO_UPDATED"), ContextCompat.RECEIVER_NOT_EXPORTED);
        VxInterface.processActivityOnResume(activity);
        managedConfigReceiver = VxInterface.listenForManagedConfigChanges(activity);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Unregisters all four receivers set up in onResume.
        VxInterface.unregisterReceiver(activity, logonReceiver);
        VxInterface.unregisterReceiver(activity, messageNotifyReceiver);
        VxInterface.unregisterReceiver(activity, mxSysInfoUpdatedNotifyReceiver);
        VxInterface.unregisterReceiver(activity, managedConfigReceiver);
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
            // an empty title means no dialog.
            if (!UserSession.isActive())
                title = getResources().getString(R.string.InvalidSessionID);
            else if (!VxApplication.getUserSession().mxSysInfo.secureScan)
                title = getResources().getString(R.string.SecureScanDisabled);

            if (!TextUtils.isEmpty(title))
            {
                MaterialAlertDialogBuilder alertDialogBuilder = new MaterialAlertDialogBuilder(activity);
                // The dialog is not cancelable, so OK, which returns to the main menu, is the only
                // way out.
                alertDialogBuilder.setTitle(title).setMessage(R.string.ReturnToMainMenu).setPositiveButton(R.string.OK, (alertDialog, i) -> VxInterface.returnToMainMenu(activity)).setCancelable(false).show();
            }
        }
    };

    private void reloadList()
    {
        // Recomputes the popup height on each reload, since dynamic results arrive after onCreate
        // has already sized the popup.
        setDynamicPopupHeight((LinearLayout)findViewById(R.id.popup_list_layout));
        // Creates the adapter on the first call; later calls swap the list into the existing
        // adapter and refresh every row.
        if (mListAdapter == null)
        {
            mListAdapter = new SelectValueViewAdapter(this, mListItems);
            mRecyclerView.setAdapter(mListAdapter);
        }
        else
        {
            mListAdapter.setListItems(mListItems);
            mListAdapter.notifyDataSetChanged();
        }
    }
}
