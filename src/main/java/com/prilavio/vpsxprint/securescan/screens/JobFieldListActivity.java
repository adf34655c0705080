/*
 * Shows the configurable fields of one scan job as a list, fills in each field's current value
 * from the server, and lets the user edit those values before starting a scan. getJobConfig builds
 * mListItems from the job configuration and publishes the same list object as the shared
 * secure-scan scanFields. reloadList then binds it to the adapter, and updateFieldValues walks the
 * list one field at a time through getField while a progress view is shown. Tapping a row either
 * opens a TextField or SearchField inline or starts a detail screen with its FieldIndex, and
 * onActivityResult refreshes just that row. scanTapped validates the job and opens the scan host.
 * Broadcast receivers are registered in onResume and released in onPause.
 */
package com.prilavio.vpsxprint.securescan.screens;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.prilavio.vpsxprint.R;
import com.prilavio.vpsxprint.VxApplication;
import com.prilavio.vpsxprint.VxEditText;
import com.prilavio.vpsxprint.VxGlobal;
import com.prilavio.vpsxprint.VxInitialize;
import com.prilavio.vpsxprint.callbacks.RequestResponseCallback;
import com.prilavio.vpsxprint.scan.ScanHostActivity;
import com.prilavio.vpsxprint.screens.views.LoadingIndicator;
import com.prilavio.vpsxprint.screens.views.OffsetDecoration;
import com.prilavio.vpsxprint.screens.views.ProgressView;
import com.prilavio.vpsxprint.screens.views.VxImage;
import com.prilavio.vpsxprint.screens.views.VxInterface;
import com.prilavio.vpsxprint.screens.views.VxNotificationView;
import com.prilavio.vpsxprint.securescan.objects.BatesField;
import com.prilavio.vpsxprint.securescan.objects.EmailField;
import com.prilavio.vpsxprint.securescan.objects.Field;
import com.prilavio.vpsxprint.securescan.objects.Job;
import com.prilavio.vpsxprint.securescan.objects.ListField;
import com.prilavio.vpsxprint.securescan.objects.SearchField;
import com.prilavio.vpsxprint.securescan.objects.SelectField;
import com.prilavio.vpsxprint.securescan.objects.SelectValue;
import com.prilavio.vpsxprint.securescan.objects.SoapFault;
import com.prilavio.vpsxprint.securescan.objects.SwitchField;
import com.prilavio.vpsxprint.securescan.objects.TextField;
import com.prilavio.vpsxprint.securescan.objects.TreeField;
import com.prilavio.vpsxprint.securescan.objects.Value;
import com.prilavio.vpsxprint.session.UserSession;

import java.util.ArrayList;
import java.util.List;

public class JobFieldListActivity extends AppCompatActivity {
    /**
     * The ordinals of these constants serve as RecyclerView view types. getItemViewType and
     * onCreateViewHolder both compare against ordinal(), so reordering the constants stays
     * consistent. Only an exact TextField or SearchField whose inlineDisplay is set gets an inline
     * type; every other row is DEFAULT.
     */
    public enum JobCellType {
        DEFAULT,
        INLINE_TEXT,
        INLINE_SEARCH
    }

    private static final String TAG = JobFieldListActivity.class.getSimpleName();

    /**
     * activity and mContext both refer to this instance once onCreate has run. The lambdas and
     * receivers below use activity where a field reference to the screen is needed.
     */
    private Activity activity;
    private Context mContext;
    private LoadingIndicator loadingIndicator;
    private ProgressView progressView;
    private VxNotificationView vxNotificationView;
    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLinearLayoutManager;
    /**
     * The adapter is created on the first reloadList and kept afterwards. Later reloads only swap
     * its list and notify it.
     */
    private FieldListViewAdapter mListAdapter;
    /**
     * Replaced with a new list on each getJobConfig call. The adapter and
     * VxApplication.getSecureScan().scanFields hold this same object, so an edit made through one
     * is seen through the others.
     */
    private List<Field> mListItems;
    /**
     * Position of the row drawn with the selected colours while a tap is being handled. It is -1
     * when no row is highlighted and is reset after the 100 ms tap delay.
     */
    private int rowIndex = -1;
    /**
     * Row most recently loaded in getField or opened from a tap. getField's callback writes the
     * fetched value back through this index rather than through its own parameter.
     */
    private int selectedIndex = 0;

    /**
     * These two receivers are created by VxInterface helpers in onResume and kept here only so
     * onPause can unregister them.
     */
    private BroadcastReceiver messageNotifyReceiver;
    private BroadcastReceiver managedConfigReceiver;

    /**
     * Taken from the "JobID" intent extra. It is sent with the configuration and validation
     * requests and passed on to ScanHostActivity under the same key.
     */
    private String jobId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;

        // initializeActivity runs before setContentView and initializeLayout runs after it, so the
        // second call works on an already inflated layout.
        VxInitialize.initializeActivity(this);

        setContentView(R.layout.activity_securescan_field_list);

        VxInitialize.initializeLayout(this);

        mContext = this;
        VxInterface.setupToolbar(this, true);

        loadingIndicator = new LoadingIndicator(this);
        progressView = ProgressView.setup(this);

        mRecyclerView = (RecyclerView)findViewById(R.id.RecyclerView);
        // Declares that the RecyclerView's own size does not change with adapter content, so item
        // changes need no full relayout of the view itself.
        mRecyclerView.setHasFixedSize(true);
        mLinearLayoutManager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);

        // The decoration receives 5 dp of spacing between rows and 100 dp after the last row, each
        // truncated to whole pixels by the int cast. For example, 5 dp at a density of 2.75 gives
        // 13.75, which becomes 13 px.
        float itemSpace = VxImage.convertDpToPixels(this,5);
        float lastItemSpace = VxImage.convertDpToPixels(this,100);
        OffsetDecoration itemDecoration = new OffsetDecoration((int)itemSpace, (int)lastItemSpace);
        mRecyclerView.addItemDecoration(itemDecoration);

        // Any exception from reading the extras or starting the config request is caught and
        // ignored, so the screen still opens. The field list itself is filled later, inside
        // getJobConfig's callback.
        try
        {
            jobId = getIntent().getStringExtra("JobID");
            getJobConfig(null);

            setTitle(getIntent().getStringExtra("JobTitle"));
        }
        catch (Exception ex)
        {

        }

        // In dark mode only the list background is changed here. Row colours are chosen per row in
        // onBindViewHolder.
        if (VxInterface.isDarkMode(activity)) {
            mRecyclerView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.scanBackground));
        }
    }

    /**
     * Called from every onResume, so it is redrawn after returning from the scan or a detail
     * screen. The bottom view is hidden first and shown again only for the RELEASE_5 display
     * version, which also hides the plain scan button.
     */
    private void setupBottomView() {
        ScanBottomView scanBottomView = findViewById(R.id.scan_bottom_view);
        scanBottomView.hide();
        if (UserSession.getDisplayVersion() == UserSession.DisplayVersion.RELEASE_5) {
            Button scanButton = findViewById(R.id.scanButton);
            scanButton.setVisibility(View.GONE);
            scanBottomView.show();

            // With a pending incoming document, the bottom view shows its name and a next button.
            // Without one, it shows the ScanDocument label and a scan button, and hides the
            // document image.
            if (VxApplication.getUserSession().incomingDocument != null) {
                scanBottomView.setFileName(VxApplication.getUserSession().incomingDocument.name);
                scanBottomView.setNextButton();
            } else {
                scanBottomView.setFileName(getResources().getString(R.string.ScanDocument));
                scanBottomView.setScanButton();
                scanBottomView.hideDocImage();
            }
        }
    }

    // Get Job Config
    public void getJobConfig(View view)
    {
        // A fresh list is used, so fields from an earlier call are dropped and the callback below
        // appends into an empty list in the server's order.
        mListItems = new ArrayList<>();

        RequestResponseCallback callback = (request, response) -> {

            // Classes are matched with getClass() ==, so only exact classes count and subclasses
            // fall through. Each object matches at most one branch, and objects of any other class
            // are skipped without error.
            for (Object object : response.list) {

                if (object.getClass() == ListField.class) {
                    ListField field = (ListField)object;
                    mListItems.add(field);
                }

                if (object.getClass() == EmailField.class) {
                    EmailField field = (EmailField)object;
                    mListItems.add(field);
                }

                if (object.getClass() == BatesField.class) {
                    BatesField field = (BatesField)object;
                    mListItems.add(field);
                }

                if (object.getClass() == SearchField.class) {
                    SearchField field = (SearchField)object;
                    mListItems.add(field);
                }

                if (object.getClass() == TreeField.class) {
                    TreeField field = (TreeField)object;
                    mListItems.add(field);
                }

                if (object.getClass() == SwitchField.class) {
                    SwitchField field = (SwitchField)object;
                    mListItems.add(field);
                }

                if (object.getClass() == TextField.class) {
                    TextField field = (TextField)object;
                    mListItems.add(field);
                }

                if (object.getClass() == SelectField.class) {
                    SelectField field = (SelectField)object;

                    // A SelectField starts with the display text of its first value marked
                    // isDefault. For example, values A, B(default), C(default) give "B" because of
                    // the break. With no default, or null or empty values, field.value is left as
                    // received.
                    if (field.values != null) {
                        if (field.values.size() > 0) {

                            for (SelectValue value : field.values) {
                                if (value.isDefault) {
                                    field.value = value.display;
                                    break;
                                }
                            }
                        }
                    }

                    mListItems.add(field);
                }
            }

            // This stores the list object itself. onActivityResult and getField later read fields
            // back through scanFields, and they see the same Field instances the adapter shows.
            VxApplication.getSecureScan().scanFields = mListItems;
            // reloadList must come first because getField's callbacks call
            // mListAdapter.notifyItemChanged, and the adapter is only created inside reloadList.
            reloadList();

            updateFieldValues();
        };

        Job job = new Job();
        job.id = jobId;
        job.getConfig(mContext, callback);
    }

    /**
     * Delegates to scanTapped, so both entry points run the same validation and scan start.
     */
    public void buttonTapped(View view) {
        scanTapped(view);
    }

    // START SCAN
    public void scanTapped(View view) {
        // The indicator is hidden at the start of the validation callback, on both the failure
        // path and the success path.
        loadingIndicator.show();

        Job job = new Job();
        job.id = jobId;
        job.validateInput(activity, (request, response) -> {

            loadingIndicator.hide();

            // A non-empty parseArray means at least one input failed validation. A null or empty
            // array is treated as passing and leads straight to the scan.
            if (response.xmlParser.parseArray != null) {
                if (response.xmlParser.parseArray.size() != 0) {

                    VxNotificationView.post(getString(R.string.InputMissing), null);

                    // Rebinding every row recolours mandatory fields whose value is null or empty
                    // in red, which points the user to the missing entries.
                    reloadList();

                    return;
                }
            }

            // The result of this activity comes back with VxGlobal.ACTIVITY_REQUEST_SCAN_DOCUMENT.
            // The onActivityResult here acts only on the three Field request codes.
            Intent intent = new Intent(activity, ScanHostActivity.class);
            intent.putExtra("JobID", jobId);
            activity.startActivityForResult(intent, VxGlobal.ACTIVITY_REQUEST_SCAN_DOCUMENT);
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // The label is reset on every resume and then switched to PreviewScan while an incoming
        // document is pending. The label therefore follows the session state after returning from
        // the scan.
        Button scanButton = findViewById(R.id.scanButton);
        scanButton.setText(getString(R.string.ScanDocument));
        if (VxApplication.getUserSession().incomingDocument != null) {
            scanButton.setText(getString(R.string.PreviewScan));
        }

        // All five receivers are registered on each resume and released in onPause, so they only
        // act while this screen is in the foreground. The three registered here are not exported,
        // so only broadcasts from inside the app reach them.
        messageNotifyReceiver = VxInterface.listenForMessageViewNotifications(activity);
        // A completed logon broadcast sends the user back to the main menu through logonReceiver.
        ContextCompat.registerReceiver(activity, logonReceiver, new IntentFilter("com.hp.mobileconnector.NOTIFY_LOGON_COMPLETED"), ContextCompat.RECEIVER_NOT_EXPORTED);
        ContextCompat.registerReceiver(activity, notificationViewReceiver, new IntentFilter("VxNotificationView"), ContextCompat.RECEIVER_NOT_EXPORTED);
        ContextCompat.registerReceiver(activity, mxSysInfoUpdatedNotifyReceiver, new IntentFilter("com.hp.mobileconnector.NOTIFY_MXSYSINFO_UPDATED"), ContextCompat.RECEIVER_NOT_EXPORTED);

        VxInterface.processActivityOnResume(activity);
        managedConfigReceiver = VxInterface.listenForManagedConfigChanges(activity);

        setupBottomView();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Each unregister here pairs with a registration in onResume. Adding a receiver there
        // without releasing it here would leave it registered after the screen pauses.
        VxInterface.unregisterReceiver(activity, logonReceiver);
        VxInterface.unregisterReceiver(activity, messageNotifyReceiver);
        VxInterface.unregisterReceiver(activity, notificationViewReceiver);
        VxInterface.unregisterReceiver(activity, mxSysInfoUpdatedNotifyReceiver);
        VxInterface.unregisterReceiver(activity, managedConfigReceiver);

        // Receives the notification view last stored by notificationViewReceiver, which may still
        // be null if no notification was shown.
        VxInterface.processActivityOnPause(this,vxNotificationView);
    }

    BroadcastReceiver logonReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent i) {
            // Fires on every logon-completed broadcast received while resumed, whatever the state
            // of the field list.
            VxInterface.returnToMainMenu(JobFieldListActivity.this.activity);
        }
    };

    BroadcastReceiver notificationViewReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent i) {
            // The view from the previous notification is passed in and the returned one is kept.
            // Each later broadcast and onPause therefore work with the latest view.
            vxNotificationView = VxNotificationView.show(activity, i, vxNotificationView);
        }
    };

    BroadcastReceiver mxSysInfoUpdatedNotifyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent i) {
            // An inactive session takes precedence over secure scan being disabled. When both
            // checks pass, message stays empty and no dialog is shown.
            String message = "";
            if (!UserSession.isActive()) {
                message = getResources().getString(R.string.InvalidSessionID);
            } else if (!VxApplication.getUserSession().mxSysInfo.secureScan) {
                message = getResources().getString(R.string.SecureScanDisabled);
            }

            if(!TextUtils.isEmpty(message)) {
                // The dialog cannot be cancelled and offers only OK, so the user's only way out is
                // back to the main menu.
                MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(activity)
                        .setTitle(message)
                        .setMessage(R.string.ReturnToMainMenu)
                        .setPositiveButton(R.string.OK, (dialog, which) -> {
                            VxInterface.returnToMainMenu(activity);
                        })
                        .setCancelable(false);

                builder.show();
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only results from the field detail and search screens are handled. The ListField,
        // SelectField, EmailField and BatesField screens use ACTIVITY_REQUEST_CODE_FIELD,
        // TreeField uses _PATH, and search results use _VALUE.
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == Field.ACTIVITY_REQUEST_CODE_FIELD || requestCode == Field.ACTIVITY_REQUEST_CODE_VALUE || requestCode == Field.ACTIVITY_REQUEST_CODE_PATH)
        {
            if (data == null) {
                Log.d(TAG, "onActivityResult : intent : NULL");
                return;
            }

            // Each guard logs which step failed and returns, leaving the row as it was. -1 is the
            // default when the result carries no FieldIndex.
            int fieldIndex = data.getIntExtra("FieldIndex", -1);
            if (fieldIndex == -1) {
                Log.d(TAG, "onActivityResult : fieldIndex : -1");
                return;
            }

            List<Field> scanFields = VxApplication.getSecureScan().scanFields;
            if (scanFields == null) {
                Log.d(TAG, "onActivityResult : scanFields : NULL");
                return;
            }

            Field field = scanFields.get(fieldIndex);
            if (field == null) {
                Log.d(TAG, "onActivityResult : field : NULL");
                return;
            }

            // getNext is false, so only this row's value is fetched again. For example, FieldIndex
            // 3 runs getField(3, false), and row 3 alone is redrawn without continuing the chain.
            getField(fieldIndex, false);
        }

    }

    // Load All Field Values
    private void updateFieldValues() {
        // The progress maximum is the number of fields. getField starts at index 0 and calls
        // itself for each next index until it runs past the end, where it hides the view. With no
        // fields at all, the first call already hides it.
        ProgressView.show(this.progressView, getResources().getString(R.string.Loading));
        progressView.setupProgress(VxApplication.getSecureScan().scanFields.size());
        progressView.updateProgress(0);
        getField(0, true);
    }

    /**
     * Loads one field's value from the server and writes a display string into the matching row.
     * With getNext true, each callback outcome (fault, empty or value) moves on to index + 1, so
     * one failing field does not stop the rest. With getNext false, as from onActivityResult, only
     * this row is refreshed.
     */
    private void getField(int index, boolean getNext) {
        List<Field> scanFields = VxApplication.getSecureScan().scanFields;
        if (scanFields == null) return;

        progressView.updateProgress(index);
        // The label is the share of fields already started, rounded to a whole percent. For
        // example, index 3 of 8 gives 37.5, which %.0f rounds half up to "38%". The final call
        // with index equal to size shows "100%" just before the view is hidden.
        String count = String.format("%.0f%%", ((double)index / (double)scanFields.size())*100);
        progressView.updateLabel(count);

        if (scanFields.size() > index) {

            Field field = scanFields.get(index);

            field.getValue(mContext, (request, response) -> {

                // Recorded for the write-back at the end of this callback, which goes through
                // selectedIndex.
                selectedIndex = index;

                // field1 comes from mListItems and field from scanFields, which normally hold the
                // same objects. The value is cleared first, so a fault or an empty response leaves
                // the row blank instead of showing stale text.
                Field field1 = mListItems.get(index);
                field1.value = "";

                // A SOAP fault shows the server's message, redraws the now blank row and continues
                // the chain when getNext is set.
                if (response.xmlParser.parseObject != null) {
                    if (response.xmlParser.parseObject.getClass() == SoapFault.class) {
                        SoapFault fault = (SoapFault) response.xmlParser.parseObject;

                        VxNotificationView.show(activity, activity.getString(R.string.Error), fault.message, null);

                        mListAdapter.notifyItemChanged(index);
                        if (getNext == true) {
                            getField(index + 1, true);
                        }
                        return;
                    }
                }

                // A missing value is handled like a fault but without a message. The row stays
                // blank and loading moves on.
                Value value = (Value)response.xmlParser.parseObject;
                if (value == null) {
                    mListAdapter.notifyItemChanged(index);
                    if (getNext == true) {
                        getField(index + 1, true);
                    }
                    return;
                }

                // For LIST values the text comes from field1.values, not from the response. For
                // example, three values with "Invoices" first give "Invoices (+2)", one value
                // gives "Invoices", and none leaves the empty string.
                if (value.type.equalsIgnoreCase("LIST")) {
                    int count1 = field1.values.size();
                    if (count1 > 0) {
                        field1.value = field1.values.get(0).display;
                        if (count1 > 1) {
                            field1.value = field1.value + " (+" + (count1 - 1) + ")";
                        }
                    }
                }
                else {
                    // For a BatesField the response sets activeField, which drives the row's
                    // checkbox, and any exception there is ignored. A second request then fetches
                    // templatesField, whose value is what the row shows. field1.value itself stays
                    // empty on this path.
                    if (field.getClass() == BatesField.class) {

                        try {
                            BatesField batesField = (BatesField)field;
                            batesField.activeField.value = value.value;
                        }
                        catch (Exception ex) {
                        }


                        // Copied into a local so that the nested callback redraws this row even if
                        // selectedIndex has moved on by the time the template value arrives.
                        int selectedRow = selectedIndex;

                        ((BatesField) field).templatesField.getValue(mContext, (request1, response1) -> {

                            // The row is redrawn only when the template request returns a Value
                            // with non-empty text. Anything else leaves the earlier drawing in
                            // place.
                            if (!(response1.xmlParser.parseObject instanceof Value)) return;
                            Value value1 = (Value)response1.xmlParser.parseObject;
                            ((BatesField) field).templatesField.value = value1.value;

                            if (value1.value != null) {

                                if (value1.value.length() > 0) {
                                    mListItems.set(selectedRow, field);
                                    mListAdapter.notifyItemChanged(selectedRow);
                                }
                            }
                        });
                    } else {

                        // The server returns a SelectValue id, which is shown as its display text
                        // by case-insensitive id match. For example, value "2" with ids "1"→"Low"
                        // and "2"→"High" shows "High". With no break the last match wins, and an
                        // unmatched id is shown unchanged.
                        if (field1.getClass().equals(SelectField.class)) {
                            for (SelectValue selectValue : field1.values) {
                                if (selectValue.id.equalsIgnoreCase(value.value)) {
                                    value.value = selectValue.display;
                                }
                            }
                        }

                        field1.value = value.value;
                    }
                }


                // Reinserting field1 at its position and notifying redraws only this row. The
                // chain then continues when getNext is set.
                mListItems.set(selectedIndex, field1);
                mListAdapter.notifyItemChanged(selectedIndex);
                if (getNext == true) {
                    getField(index + 1, true);
                }
            });
        } else {
            ProgressView.hide(this.progressView);
        }
    }

    /**
     * The adapter keeps a reference to the list, not a copy. setListItems swaps it without any
     * notification, so each caller issues its own notify call afterwards.
     */
    class FieldListViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
        List<Field> mItemList = null;
        Context mContext;

        FieldListViewAdapter(Context context, List<Field> list) {
            mContext = context;
            mItemList = list;
        }

        void setListItems(List<Field> list) {
            mItemList = list;
        }

        @Override
        public int getItemCount() {
            return mItemList.size();
        }

        @Override
        public int getItemViewType(int position) {
            // A TextField or SearchField with inlineDisplay set gets its inline cell. The flag is
            // ignored for every other class, which stays DEFAULT.
            Field field = mItemList.get(position);
            if (field.inlineDisplay) {
                if (field.getClass() == TextField.class) {
                    return JobCellType.INLINE_TEXT.ordinal();
                } else if (field.getClass() == SearchField.class) {
                    return JobCellType.INLINE_SEARCH.ordinal();
                }
            }

            return JobCellType.DEFAULT.ordinal();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each view type has its own row layout and holder class. onBindViewHolder casts the
            // holder by the same ordinal, so the two methods must agree.
            if (viewType == JobCellType.INLINE_TEXT.ordinal()) {
                View v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.row_securescan_inline_text_field, parent, false);
                return new InlineTextViewHolder(v);
            } else if (viewType == JobCellType.INLINE_SEARCH.ordinal()) {
                View v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.row_securescan_inline_search_field, parent, false);
                return new InlineSearchViewHolder(v);
            } else {
                View v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.row_securescan_jobfield, parent, false);
                return new ItemViewHolder(v);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Holders are recycled, so every branch resets visibility, listeners, checked state
            // and colours that an earlier bind may have changed.
            final Field field = mItemList.get(position);
            int itemViewType = holder.getItemViewType();
            if (itemViewType == JobCellType.DEFAULT.ordinal()) {
                    final ItemViewHolder itemHolder = (ItemViewHolder) holder;
                    itemHolder.itemView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.clear));

                    itemHolder.itemName.setText(field.title);
                    itemHolder.itemName.setTextColor(ContextCompat.getColor(mContext, R.color.black));
                    if (VxInterface.isDarkMode(activity)) {
                        itemHolder.itemName.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                    }

                    // A mandatory field with a null or empty value gets a red title, overriding
                    // the black or white set just above.
                    if (field.isMandatory == true && (field.value == null || field.value.isEmpty())) {
                        itemHolder.itemName.setTextColor(ContextCompat.getColor(mContext, R.color.red));
                    }
                    itemHolder.itemDescription.setText(field.desc);
                    itemHolder.itemValue.setVisibility(View.VISIBLE);
                    itemHolder.itemDescription.setVisibility(View.VISIBLE);

                    if (field.getClass() == SwitchField.class) {

                        // The listener is removed before the checkbox is set, so setting the state
                        // for this bind does not send a value to the server through the listener
                        // left by the holder's previous row.
                        itemHolder.itemCheckbox.setOnCheckedChangeListener(null);
                        itemHolder.itemCheckbox.setChecked(false);
                        itemHolder.itemValue.setVisibility(View.GONE);
                        itemHolder.itemDescription.setVisibility(View.GONE);
                        itemHolder.itemCheckbox.setVisibility(View.VISIBLE);
                        // Only "true", in any letter case, checks the box. Null or any other text
                        // leaves it unchecked.
                        if ("true".equalsIgnoreCase(field.value)) {
                            itemHolder.itemCheckbox.setChecked(true);
                        }

                        // Each user change sends "true" or "false" to the server through setValue
                        // with no callback. A tap anywhere on the row toggles the box and fires
                        // this listener.
                        itemHolder.itemCheckbox.setOnCheckedChangeListener(
                                (compoundButton, b) -> {
                                    Field selectedField = mItemList.get(position);
                                    selectedField.setValue(mContext, (itemHolder.itemCheckbox.isChecked() ? "true" : "false"), null);
                                });

                        itemHolder.itemView.setOnClickListener(v -> {
                            itemHolder.itemCheckbox.setChecked(!itemHolder.itemCheckbox.isChecked()); // toggle
                        });

                        if (UserSession.getDisplayVersion() == UserSession.DisplayVersion.RELEASE_5) {
                            itemHolder.itemCardView.setCardBackgroundColor(ContextCompat.getColor(mContext, R.color.backgroundScanJobCell));
                            itemHolder.itemLayout.setBackgroundColor(ContextCompat.getColor(mContext, R.color.clear));
                        }
                        if (VxInterface.isDarkMode(activity)) {
                            itemHolder.itemBackground.setCardBackgroundColor(ContextCompat.getColor(mContext, R.color.scanBackground));
                            if (UserSession.getDisplayVersion() == UserSession.DisplayVersion.RELEASE_5) {
                                itemHolder.itemCardView.setCardBackgroundColor(ContextCompat.getColor(mContext, R.color.backgroundScanJobCellDark));
                                itemHolder.itemLayout.setBackgroundColor(ContextCompat.getColor(mContext, R.color.clear));
                            } else {
                                itemHolder.itemCardView.setCardBackgroundColor(ContextCompat.getColor(mContext, R.color.medium_gray));
                                itemHolder.itemLayout.setBackgroundColor(ContextCompat.getColor(mContext, R.color.medium_gray));
                            }

                            itemHolder.itemDescription.setTextColor(ContextCompat.getColor(mContext, R.color.dark_theme_gray));
                        }
                    }
                    else
                    {
                        // A Bates row shows a disabled checkbox mirroring activeField and shows
                        // the template value as its text. The listener is cleared so the checkbox
                        // state set for this bind does not fire an old handler.
                        if (field.getClass() == BatesField.class) {
                            BatesField batesField = (BatesField)field;
                            itemHolder.itemDescription.setVisibility(View.GONE);
                            itemHolder.itemCheckbox.setVisibility(View.VISIBLE);
                            itemHolder.itemCheckbox.setEnabled(false);
                            itemHolder.itemCheckbox.setOnCheckedChangeListener(null);
                            itemHolder.itemCheckbox.setChecked(false);
                            if ("true".equalsIgnoreCase(batesField.activeField.value)) {
                                itemHolder.itemCheckbox.setChecked(true);
                            }

                            itemHolder.itemValue.setText(batesField.templatesField.value);
                        }
                        else
                        {
                            // For other classes the value line appears only when the value is
                            // non-null and non-empty.
                            itemHolder.itemCheckbox.setVisibility(View.GONE);
                            itemHolder.itemValue.setText(field.value);

                            itemHolder.itemValue.setVisibility(View.GONE);
                            if (field.value != null) {
                                if (!field.value.isEmpty()) {
                                    itemHolder.itemValue.setVisibility(View.VISIBLE);
                                }
                            }
                        }

                        itemHolder.itemView.setOnClickListener(v -> {
                            // Taps are ignored while the progress view is visible, so no detail
                            // screen opens while getField is still loading values in sequence.
                            if (JobFieldListActivity.this.progressView.getVisibility() == View.VISIBLE) {
                                return;
                            }

                            // The row is first redrawn with the selected colours and kept that way
                            // for the 100 ms delay. After the delay the action runs, and rowIndex
                            // is cleared and the row redrawn again.
                            JobFieldListActivity.this.rowIndex = position;
                            JobFieldListActivity.this.mListAdapter.notifyItemChanged(position);

                            Handler mHandler = new Handler();
                            mHandler.postDelayed(() -> {

                                Field field1 = mItemList.get(position);

                                if (field1.getClass() == TextField.class || field1.getClass() == SearchField.class) {

                                    // Flipping inlineDisplay changes this row's view type. The
                                    // notifyItemChanged after the branches rebinds the row, so it
                                    // is inflated with the inline layout, and the scroll then puts
                                    // it at the top of the list.
                                    field.inlineDisplay = !field.inlineDisplay;
                                    JobFieldListActivity.this.mListItems.remove(position);
                                    JobFieldListActivity.this.mListItems.add(position, field);
                                    JobFieldListActivity.this.mListAdapter.setListItems(JobFieldListActivity.this.mListItems);
                                    JobFieldListActivity.this.mLinearLayoutManager.scrollToPositionWithOffset(position, 0);
                                }
                                else if (field1.getClass() == ListField.class) {
                                    // Each detail screen gets the row position as "FieldIndex".
                                    // That index comes back in onActivityResult, where it selects
                                    // the field in scanFields to refresh.
                                    Intent intent = new Intent(mContext, ListFieldActivity.class);
                                    JobFieldListActivity.this.selectedIndex = position;
                                    intent.putExtra("FieldIndex", JobFieldListActivity.this.selectedIndex);
                                    JobFieldListActivity.this.startActivityForResult(intent, Field.ACTIVITY_REQUEST_CODE_FIELD, null);
                                }
                                else if (field1.getClass() == SelectField.class) {
                                    Intent intent = new Intent(mContext, SelectFieldActivity.class);
                                    JobFieldListActivity.this.selectedIndex = position;
                                    intent.putExtra("FieldIndex", JobFieldListActivity.this.selectedIndex);
                                    JobFieldListActivity.this.startActivityForResult(intent, Field.ACTIVITY_REQUEST_CODE_FIELD, null);
                                }
                                else if (field1.getClass() == TreeField.class) {
                                    Intent intent = new Intent(mContext, TreeFieldActivity.class);
                                    JobFieldListActivity.this.selectedIndex = position;
                                    intent.putExtra("FieldIndex", JobFieldListActivity.this.selectedIndex);
                                    // TreeField is the only class opened with
                                    // ACTIVITY_REQUEST_CODE_PATH. Both codes lead to the same
                                    // single-row refresh.
                                    JobFieldListActivity.this.startActivityForResult(intent, Field.ACTIVITY_REQUEST_CODE_PATH, null);
                                }
                                else if (field1.getClass() == EmailField.class) {
                                    Intent intent = new Intent(mContext, EmailFieldActivity.class);
                                    JobFieldListActivity.this.selectedIndex = position;
                                    intent.putExtra("FieldIndex", JobFieldListActivity.this.selectedIndex);
                                    JobFieldListActivity.this.startActivityForResult(intent, Field.ACTIVITY_REQUEST_CODE_FIELD, null);
                                }
                                else if (field1.getClass() == BatesField.class) {
                                    Intent intent = new Intent(mContext, BatesFieldActivity.class);
                                    JobFieldListActivity.this.selectedIndex = position;
                                    intent.putExtra("FieldIndex", JobFieldListActivity.this.selectedIndex);
                                    JobFieldListActivity.this.startActivityForResult(intent, Field.ACTIVITY_REQUEST_CODE_FIELD, null);
                                }
                                JobFieldListActivity.this.rowIndex = -1;
                                JobFieldListActivity.this.mListAdapter.notifyItemChanged(position);

                            }, 100);
                        });

                        // RELEASE_5 rows use the scan job cell colour on the card with a clear
                        // inner layout. Other versions paint both with cellBackground, and dark
                        // mode then overrides both.
                        if (UserSession.getDisplayVersion() == UserSession.DisplayVersion.RELEASE_5) {
                            itemHolder.itemCardView.setCardBackgroundColor(ContextCompat.getColor(mContext, R.color.backgroundScanJobCell));
                            itemHolder.itemLayout.setBackgroundColor(ContextCompat.getColor(mContext, R.color.clear));
                        } else {
                            itemHolder.itemCardView.setCardBackgroundColor(ContextCompat.getColor(mContext, R.color.cellBackground));
                            itemHolder.itemLayout.setBackgroundColor(ContextCompat.getColor(mContext, R.color.cellBackground));
                        }
                        itemHolder.itemDescription.setTextColor(ContextCompat.getColor(mContext, R.color.light_theme_gray));
                        itemHolder.itemValue.setTextColor(ContextCompat.getColor(mContext, R.color.light_theme_gray));

                        if (VxInterface.isDarkMode(activity)) {
                            itemHolder.itemBackground.setCardBackgroundColor(ContextCompat.getColor(mContext, R.color.scanBackground));
                            if (UserSession.getDisplayVersion() == UserSession.DisplayVersion.RELEASE_5) {
                                itemHolder.itemCardView.setCardBackgroundColor(ContextCompat.getColor(mContext, R.color.backgroundScanJobCellDark));
                                itemHolder.itemLayout.setBackgroundColor(ContextCompat.getColor(mContext, R.color.clear));
                            } else {
                                itemHolder.itemCardView.setCardBackgroundColor(ContextCompat.getColor(mContext, R.color.medium_gray));
                                itemHolder.itemLayout.setBackgroundColor(ContextCompat.getColor(mContext, R.color.medium_gray));
                            }
                            itemHolder.itemDescription.setTextColor(ContextCompat.getColor(mContext, R.color.dark_theme_gray));
                            itemHolder.itemValue.setTextColor(ContextCompat.getColor(mContext, R.color.dark_theme_gray));
                        }

                        // Applied last so the highlight of a tapped row wins over the theme
                        // colours set above.
                        if (JobFieldListActivity.this.rowIndex == position) {
                            itemHolder.itemCardView.setCardBackgroundColor(ContextCompat.getColor(mContext, R.color.cellSelectedBackground));
                            itemHolder.itemLayout.setBackgroundColor(ContextCompat.getColor(mContext, R.color.cellSelectedBackground));
                            itemHolder.itemName.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                            itemHolder.itemDescription.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                            itemHolder.itemValue.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                        }
                    }
            } else if (itemViewType == JobCellType.INLINE_TEXT.ordinal()) {
                    final InlineTextViewHolder inlineTextHolder = (InlineTextViewHolder)holder;
                    TextField textField = (TextField)field;
                    // A one-element array lets the listeners below, which share this bind, change
                    // the flag. The OK button sets it so that its own clearFocus calls do not
                    // collapse the row before the server has replied.
                    final boolean[] suppressFocusCollapse = {false};

                    inlineTextHolder.itemName.setText(field.title);
                    inlineTextHolder.itemName.setTextColor(ContextCompat.getColor(mContext, R.color.black));
                    if (VxInterface.isDarkMode(activity)) {
                        inlineTextHolder.itemName.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                    }

                    inlineTextHolder.itemInputEditText.setBackground(ContextCompat.getDrawable(mContext, R.drawable.shape_edit_text_gray));
                    // Show numeric keyboard if field is designated as numeric
                    if (textField.characterClass.equalsIgnoreCase(TextField.TextCharacterClass.NUMBER.getValue())) {
                        inlineTextHolder.itemInputEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
                    } else {
                        inlineTextHolder.itemInputEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
                    }
                    // Done submits through the OK button only without confirmation. With
                    // confirmation the action is consumed without submitting, and the confirm
                    // field's own Done listener submits.
                    inlineTextHolder.itemInputEditText.setOnEditorActionListener((v, actionId, event) -> {
                        if (actionId == EditorInfo.IME_ACTION_DONE) {
                            if (!textField.confirm) {
                                inlineTextHolder.itemOkButton.performClick();
                            }
                            return true;
                        }
                        return false;
                    });

                    inlineTextHolder.itemConfirmEditText.setVisibility(View.GONE);

                    VxInterface.showKeyboard(mContext);

                    // Without confirmation the current value is prefilled with the cursor at its
                    // end. Losing focus collapses the row unless OK has set the suppress flag.
                    if (!textField.confirm) {
                        // Show keyboard for inline text field
                        inlineTextHolder.itemInputEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
                        inlineTextHolder.itemInputEditText.setText(field.value);
                        inlineTextHolder.itemInputEditText.requestFocus();
                        inlineTextHolder.itemInputEditText.setSelection(inlineTextHolder.itemInputEditText.getText().length());

                        View.OnFocusChangeListener focusChangeListener = (v, hasFocus) -> {
                            if (!suppressFocusCollapse[0] && !hasFocus) {
                                collapseInlineFields();
                            }
                        };
                        inlineTextHolder.itemInputEditText.setOnFocusChangeListener(focusChangeListener);
                    }
                    else {
                        inlineTextHolder.itemInputEditText.setText(field.value);

                        // Show keyboard for inline text field with confirmation
                        inlineTextHolder.itemConfirmEditText.setVisibility(View.VISIBLE);

                        // Update the focus background with input focus
                        inlineTextHolder.itemInputEditText.setBackground(ContextCompat.getDrawable(mContext, R.drawable.shape_edit_text_focus));
                        inlineTextHolder.itemConfirmEditText.setBackground(ContextCompat.getDrawable(mContext, R.drawable.shape_edit_text_gray));
                        inlineTextHolder.itemInputEditText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                        inlineTextHolder.itemInputEditText.requestFocus();

                        // When a value already exists, focus and the focus background move to an
                        // emptied confirm field, so the user only retypes the value to confirm it.
                        if (field.value != null) {
                            if (!field.value.isEmpty()) {
                                // Update the focus background with confirm focus
                                inlineTextHolder.itemInputEditText.setBackground(ContextCompat.getDrawable(mContext, R.drawable.shape_edit_text_gray));
                                inlineTextHolder.itemConfirmEditText.setBackground(ContextCompat.getDrawable(mContext, R.drawable.shape_edit_text_focus));
                                inlineTextHolder.itemInputEditText.clearFocus();
                                inlineTextHolder.itemConfirmEditText.requestFocus();
                                inlineTextHolder.itemConfirmEditText.setText("");
                            }
                        }

                        // One listener serves both fields. It moves the focus background to the
                        // field that gained focus and collapses the row only when neither field
                        // holds focus.
                        View.OnFocusChangeListener focusChangeListener = (v, hasFocus) -> {
                            if (!suppressFocusCollapse[0]) {
                                if (v.getId() == inlineTextHolder.itemInputEditText.getId()) {
                                    // Update the focus background with input focus
                                    inlineTextHolder.itemInputEditText.setBackground(ContextCompat.getDrawable(mContext, R.drawable.shape_edit_text_focus));
                                    inlineTextHolder.itemConfirmEditText.setBackground(ContextCompat.getDrawable(mContext, R.drawable.shape_edit_text_gray));
                                } else if (v.getId() == inlineTextHolder.itemConfirmEditText.getId()) {
                                    // Update the focus background with confirm focus
                                    inlineTextHolder.itemInputEditText.setBackground(ContextCompat.getDrawable(mContext, R.drawable.shape_edit_text_gray));
                                    inlineTextHolder.itemConfirmEditText.setBackground(ContextCompat.getDrawable(mContext, R.drawable.shape_edit_text_focus));
                                }

                                if (!inlineTextHolder.itemInputEditText.hasFocus() && !inlineTextHolder.itemConfirmEditText.hasFocus()) {
                                    collapseInlineFields();
                                }
                            }
                        };
                        inlineTextHolder.itemInputEditText.setOnFocusChangeListener(focusChangeListener);
                        inlineTextHolder.itemConfirmEditText.setOnFocusChangeListener(focusChangeListener);

                        inlineTextHolder.itemConfirmEditText.setOnEditorActionListener((v, actionId, event) -> {
                            if (actionId == EditorInfo.IME_ACTION_DONE) {
                                inlineTextHolder.itemOkButton.performClick();
                                return true;
                            }
                            return false;
                        });
                    }

                    // After focus is cleared and the keyboard hidden, isValidValue decides the
                    // outcome. NO shows InvalidInput, YES saves directly, and any other result
                    // leaves the outcome to the callback passed in.
                    inlineTextHolder.itemOkButton.setOnClickListener(v -> {
                        suppressFocusCollapse[0] = true;
                        inlineTextHolder.itemInputEditText.clearFocus();
                        inlineTextHolder.itemConfirmEditText.clearFocus();

                        VxInterface.hideKeyboard(mContext);

                        // Runs only when isValidValue hands validation to the server. A fault
                        // shows its message, a false genericBool shows InvalidInput, and otherwise
                        // the entered text is saved.
                        RequestResponseCallback callback = (request, response) -> {

                            if (response.xmlParser.parseObject != null) {

                                if (response.xmlParser.parseObject.getClass() == SoapFault.class) {
                                    SoapFault fault = (SoapFault)response.xmlParser.parseObject;

                                    VxNotificationView.show(JobFieldListActivity.this.activity,  JobFieldListActivity.this.activity.getString(R.string.Error), fault.message, null);

                                    return;
                                }
                            }

                            if (!response.xmlParser.genericBool) {
                                VxNotificationView.show(JobFieldListActivity.this.activity, JobFieldListActivity.this.activity.getString(R.string.InvalidInput), "", null);
                                return;
                            }

                            // Once setValue reports back, the local value is updated from the edit
                            // text. The row is then redrawn and the inline cell closed.
                            field.setValue(mContext, inlineTextHolder.itemInputEditText.getText().toString(), (request1, response1) -> {
                                field.value = inlineTextHolder.itemInputEditText.getText().toString();
                                JobFieldListActivity.this.mListItems.remove(position);
                                JobFieldListActivity.this.mListItems.add(position, field);
                                JobFieldListActivity.this.mListAdapter.setListItems(JobFieldListActivity.this.mListItems);
                                JobFieldListActivity.this.mListAdapter.notifyItemChanged(position);
                                JobFieldListActivity.this.collapseInlineFields();
                            });
                        };

                        TextField.Valid isValid = textField.isValidValue(mContext, inlineTextHolder.itemInputEditText.getText().toString(), inlineTextHolder.itemConfirmEditText.getText().toString(), callback);
                        switch (isValid)
                        {
                            case NO:
                            {
                                VxNotificationView.show(JobFieldListActivity.this.activity, JobFieldListActivity.this.activity.getString(R.string.InvalidInput), "", null);
                                break;
                            }

                            case YES:
                            {
                                // The local copy changes only in setValue's callback, so the
                                // displayed value follows the server request rather than the raw
                                // keystrokes.
                                textField.setValue(mContext, inlineTextHolder.itemInputEditText.getText().toString(), (request, response) -> {
                                    field.value = inlineTextHolder.itemInputEditText.getText().toString();
                                    JobFieldListActivity.this.mListItems.remove(position);
                                    JobFieldListActivity.this.mListItems.add(position, field);
                                    JobFieldListActivity.this.mListAdapter.setListItems(JobFieldListActivity.this.mListItems);
                                    JobFieldListActivity.this.mListAdapter.notifyItemChanged(position);

                                    JobFieldListActivity.this.collapseInlineFields();
                                });
                                break;
                            }

                            default:
                            {
                                break;
                            }
                        }
                    });

                    // Cancel saves nothing. Clearing focus may already collapse the row through
                    // the focus listener, and the direct collapseInlineFields call then finds no
                    // inline field and does nothing.
                    inlineTextHolder.itemCancelButton.setOnClickListener(v -> {
                        if (inlineTextHolder.itemInputEditText.hasFocus() || inlineTextHolder.itemConfirmEditText.hasFocus()) {
                            VxInterface.hideKeyboard(mContext);
                        }
                        inlineTextHolder.itemInputEditText.clearFocus();
                        inlineTextHolder.itemConfirmEditText.clearFocus();

                        JobFieldListActivity.this.collapseInlineFields();
                        JobFieldListActivity.this.mListAdapter.notifyItemChanged(position);
                    });

                    inlineTextHolder.itemCardView.setCardBackgroundColor(ContextCompat.getColor(mContext, R.color.cellBackground));
                    inlineTextHolder.itemLayout.setBackgroundColor(ContextCompat.getColor(mContext, R.color.cellBackground));
                    inlineTextHolder.itemName.setTextColor(ContextCompat.getColor(mContext, R.color.black));

                    if (VxInterface.isDarkMode(activity)) {
                        inlineTextHolder.itemBackground.setCardBackgroundColor(ContextCompat.getColor(mContext, R.color.scanBackground));
                        inlineTextHolder.itemCardView.setCardBackgroundColor(ContextCompat.getColor(mContext, R.color.medium_gray));
                        inlineTextHolder.itemLayout.setBackgroundColor(ContextCompat.getColor(mContext, R.color.medium_gray));
                        inlineTextHolder.itemName.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                    }
            } else if (itemViewType == JobCellType.INLINE_SEARCH.ordinal()) {
                    final InlineSearchViewHolder inlineSearchHolder = (InlineSearchViewHolder)holder;
                    SearchField searchField = (SearchField)field;
                    // Same role as suppressFocusCollapse in the text cell. Starting a search sets
                    // it, so losing focus while results load does not collapse the row.
                    final boolean[] suppressFocusCollapse1 = {false};

                    inlineSearchHolder.itemName.setText(field.title);
                    inlineSearchHolder.itemName.setTextColor(ContextCompat.getColor(mContext, R.color.black));
                    if (VxInterface.isDarkMode(activity)) {
                        inlineSearchHolder.itemName.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                    }

                    inlineSearchHolder.itemInputEditText.setBackground(ContextCompat.getDrawable(mContext, R.drawable.shape_edit_text_gray));
                    inlineSearchHolder.itemInputEditText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
                    // The search box starts empty on each bind. The field's current value is not
                    // prefilled.
                    inlineSearchHolder.itemInputEditText.setText("");
                    inlineSearchHolder.itemInputEditText.requestFocus();

                    VxInterface.showKeyboard(mContext);
                    View.OnFocusChangeListener focusChangeListener = (v, hasFocus) -> {
                        if (!suppressFocusCollapse1[0] && !hasFocus) {
                            collapseInlineFields();
                        }
                    };
                    inlineSearchHolder.itemInputEditText.setOnFocusChangeListener(focusChangeListener);

                    inlineSearchHolder.itemInputEditText.setOnEditorActionListener((v, actionId, event) -> {
                        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                            suppressFocusCollapse1[0] = true;
                            JobFieldListActivity.this.loadingIndicator.show();

                            // On a fault the loader is hidden and the message shown, but the row
                            // stays open. Any other reply is read as a SearchField holding the
                            // matches, and the row is collapsed at the end.
                            searchField.issueSearch(mContext, inlineSearchHolder.itemInputEditText.getText().toString(), (request, response) -> {
                                JobFieldListActivity.this.loadingIndicator.hide();

                                if (response.xmlParser.parseObject != null) {

                                    if (response.xmlParser.parseObject.getClass() == SoapFault.class) {
                                        SoapFault fault = (SoapFault)response.xmlParser.parseObject;

                                        VxNotificationView.show(JobFieldListActivity.this.activity, JobFieldListActivity.this.activity.getString(R.string.Error), fault.message, null);

                                        return;
                                    }
                                }

                                SearchField searchField1 = (SearchField)response.xmlParser.parseObject;

                                if (searchField1 != null) {
                                    inlineSearchHolder.itemInputEditText.clearFocus();
                                    VxInterface.hideKeyboard(mContext);

                                    JobFieldListActivity.this.selectedIndex = position;
                                    ArrayList<SelectValue> values = searchField1.values;

                                    // Empty results only post NoItemsFound. Otherwise the results
                                    // screen gets the matches and this row's position, and its
                                    // result refreshes the row through onActivityResult.
                                    if (values.isEmpty()) {
                                        VxNotificationView.post(JobFieldListActivity.this.getResources().getString(R.string.NoItemsFound), null);
                                    }
                                    else {
                                        // Drill down to search results
                                        Intent intent = new Intent(mContext, SearchResultsActivity.class);
                                        intent.putExtra("FieldIndex", position);
                                        intent.putParcelableArrayListExtra("SearchResults", values);
                                        JobFieldListActivity.this.startActivityForResult(intent, Field.ACTIVITY_REQUEST_CODE_VALUE, null);
                                    }
                                }

                                JobFieldListActivity.this.collapseInlineFields();
                            });
                            return true;
                        }
                        return false;
                    });

                    inlineSearchHolder.itemCardView.setCardBackgroundColor(ContextCompat.getColor(mContext, R.color.cellBackground));
                    inlineSearchHolder.itemLayout.setBackgroundColor(ContextCompat.getColor(mContext, R.color.cellBackground));
                    inlineSearchHolder.itemName.setTextColor(ContextCompat.getColor(mContext, R.color.black));
                    inlineSearchHolder.itemInputEditText.setHintTextColor(ContextCompat.getColor(mContext, R.color.gray));

                    if (VxInterface.isDarkMode(activity)) {
                        inlineSearchHolder.itemBackground.setCardBackgroundColor(ContextCompat.getColor(mContext, R.color.scanBackground));
                        inlineSearchHolder.itemCardView.setCardBackgroundColor(ContextCompat.getColor(mContext, R.color.medium_gray));
                        inlineSearchHolder.itemLayout.setBackgroundColor(ContextCompat.getColor(mContext, R.color.medium_gray));
                        inlineSearchHolder.itemName.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                        inlineSearchHolder.itemInputEditText.setHintTextColor(ContextCompat.getColor(mContext, R.color.gray));
                    }
            }
        }

        /**
         * Only calls super and adds no behaviour.
         */
        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
        }

        /**
         * Holds the views of the default row. itemBackground is the outer card painted in dark
         * mode, and itemCardView and itemLayout are the inner card and layout that carry the row
         * colours.
         */
        class ItemViewHolder extends RecyclerView.ViewHolder{
            CardView itemBackground;
            CardView itemCardView;
            LinearLayout itemLayout;
            TextView itemName;
            TextView itemDescription;
            TextView itemValue;
            CheckBox itemCheckbox;

            ItemViewHolder(View itemView) {
                super(itemView);

                itemBackground = itemView.findViewById(R.id.cv);
                itemCardView = itemView.findViewById(R.id.card_view_inner);
                itemLayout = itemView.findViewById(R.id.layout);
                itemName = itemView.findViewById(R.id.job_item_row_name);
                itemDescription = itemView.findViewById(R.id.job_item_row_desc);
                itemValue = itemView.findViewById(R.id.job_item_row_value);
                itemCheckbox = itemView.findViewById(R.id.job_item_row_checkbox);
            }
        }

        /**
         * Views of the inline text cell. The confirm field is hidden unless the TextField asks for
         * confirmation.
         */
        class InlineTextViewHolder extends RecyclerView.ViewHolder{
            CardView itemBackground;
            CardView itemCardView;
            LinearLayout itemLayout;
            TextView itemName;
            VxEditText itemInputEditText;
            VxEditText itemConfirmEditText;
            Button itemOkButton;
            Button itemCancelButton;

            InlineTextViewHolder(View itemView) {
                super(itemView);

                itemBackground = itemView.findViewById(R.id.cv);
                itemCardView = itemView.findViewById(R.id.card_view_inner);
                itemLayout = itemView.findViewById(R.id.layout);
                itemName = itemView.findViewById(R.id.item_row_name);
                itemInputEditText = itemView.findViewById(R.id.input_edit_text);
                itemConfirmEditText = itemView.findViewById(R.id.confirm_edit_text);
                itemOkButton = itemView.findViewById(R.id.buttonOk);
                itemCancelButton = itemView.findViewById(R.id.buttonCancel);
            }
        }

        /**
         * Views of the inline search cell, which needs only a title and one input field.
         */
        class InlineSearchViewHolder extends RecyclerView.ViewHolder{
            CardView itemBackground;
            CardView itemCardView;
            LinearLayout itemLayout;
            TextView itemName;
            VxEditText itemInputEditText;

            InlineSearchViewHolder(View itemView) {
                super(itemView);

                itemBackground = itemView.findViewById(R.id.cv);
                itemCardView = itemView.findViewById(R.id.card_view_inner);
                itemLayout = itemView.findViewById(R.id.layout);
                itemName = itemView.findViewById(R.id.item_row_name);
                itemInputEditText = itemView.findViewById(R.id.input_edit_text);
            }
        }
    }

    private void reloadList() {
        // Also hides the indicator shown by scanTapped, so a failed validation that reloads the
        // list leaves no spinner behind.
        loadingIndicator.hide();

        // The first call creates and attaches the adapter. Later calls reuse it and rebind every
        // row with notifyDataSetChanged.
        if(mListAdapter == null) {
            mListAdapter = new FieldListViewAdapter(this, mListItems);
            mRecyclerView.setAdapter(mListAdapter);
        } else {
            mListAdapter.setListItems(mListItems);
            mListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Closes the first row whose inlineDisplay is set, turning it back into a DEFAULT row. Only
     * one row is expected to be open at a time.
     */
    private void collapseInlineFields() {
        int index = 0;
        for (Field field : mListItems) {
            if (field.inlineDisplay) {
                field.inlineDisplay = false;
                JobFieldListActivity.this.mListItems.remove(index);
                // Removing and re-adding changes the list during the for-each, so the break below
                // is needed. Without it, the next iteration would throw
                // ConcurrentModificationException.
                JobFieldListActivity.this.mListItems.add(index, field);
                JobFieldListActivity.this.mListAdapter.setListItems(JobFieldListActivity.this.mListItems);
                final int collapsedIndex = index;
                // The notification is posted to run on a later turn of the message loop rather
                // than inside the focus or click callback that called this method. The index is
                // copied to a final local for the lambda.
                mRecyclerView.post(() -> mListAdapter.notifyItemChanged(collapsedIndex));
                break;
            }
            index++;
        }
    }
}
