/*
 * Lists the sub-fields of the scan field named by the FieldIndex extra, which must be an
 * EmailField in the shared scan-field list, and lets each be edited according to its kind.
 * onCreate looks the field up and builds the adapter over the field's own sub-field list.
 * updateFieldValues then requests every sub-field's value and refreshes each row as its answer
 * arrives. Taps are routed by the adapter: lists go to ListFieldActivity and are re-read on its
 * result, text opens a dialog, and switches flip through a set-value request. Back, the toolbar
 * home button and a failed lookup all end in returnResult, which hands the same FieldIndex back to
 * the caller.
 */
package com.prilavio.vpsxprint.securescan.screens;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.prilavio.vpsxprint.Message;
import com.prilavio.vpsxprint.R;
import com.prilavio.vpsxprint.VxApplication;
import com.prilavio.vpsxprint.VxEditText;
import com.prilavio.vpsxprint.VxInitialize;
import com.prilavio.vpsxprint.callbacks.RequestResponseCallback;
import com.prilavio.vpsxprint.databinding.ActivitySecurescanEmailFieldBinding;
import com.prilavio.vpsxprint.databinding.RowSecurescanEmailFieldBinding;
import com.prilavio.vpsxprint.requests.VxResponse;
import com.prilavio.vpsxprint.screens.views.OffsetDecoration;
import com.prilavio.vpsxprint.screens.views.VxImage;
import com.prilavio.vpsxprint.screens.views.VxInterface;
import com.prilavio.vpsxprint.screens.views.VxNotificationView;
import com.prilavio.vpsxprint.securescan.objects.EmailField;
import com.prilavio.vpsxprint.securescan.objects.Field;
import com.prilavio.vpsxprint.securescan.objects.ListField;
import com.prilavio.vpsxprint.securescan.objects.SoapFault;
import com.prilavio.vpsxprint.securescan.objects.SwitchField;
import com.prilavio.vpsxprint.securescan.objects.TextField;
import com.prilavio.vpsxprint.securescan.objects.Value;

import java.util.List;

/**
 * Shows the sub-fields of an e-mail field (recipient lists, subject). A list opens
 * ListFieldActivity with the e-mail field's FieldIndex and the list's ListIndex; a text field is
 * edited in a dialog; a switch toggles.
 */
public class EmailFieldActivity extends AppCompatActivity
{
    /**
     * Both are set to this in onCreate so the receivers and the adapter can reach the activity.
     */
    private Activity activity;
    private Context mContext;
    private ActivitySecurescanEmailFieldBinding binding;
    /**
     * Kept between broadcasts so VxNotificationView.show can be given the previous view, and
     * passed to processActivityOnPause.
     */
    private VxNotificationView vxNotificationView;
    private BroadcastReceiver messageNotifyReceiver;
    private BroadcastReceiver managedConfigReceiver;

    /**
     * Stays -1 until onCreate reads the extra; it is returned unchanged in the result and
     * forwarded to ListFieldActivity.
     */
    private int fieldIndex = -1;   // scanFields index
    private EmailField emailField;
    private EmailFieldViewAdapter mListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        activity = this;
        mContext = this;

        VxInitialize.initializeActivity(this);
        binding = ActivitySecurescanEmailFieldBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        VxInitialize.initializeLayout(this);
        VxInterface.setupToolbar(this, true);

        binding.RecyclerView.setHasFixedSize(true);
        binding.RecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        binding.RecyclerView.addItemDecoration(new OffsetDecoration((int) VxImage.convertDpToPixels(this, 5), 0));

        // The back gesture is routed to returnResult, so it also delivers the FieldIndex result
        // instead of only finishing.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed()
            {
                returnResult();
            }
        });

        // A missing extra leaves -1. If the lookup throws (for example on an index out of range)
        // or the cast fails, the exception is logged and the screen closes before anything else
        // uses emailField.
        try
        {
            fieldIndex = getIntent().getIntExtra("FieldIndex", -1);
            emailField = (EmailField) VxApplication.getSecureScan().scanFields.get(fieldIndex);
            setTitle(emailField.title);
        }
        catch (Exception ex)
        {
            Message.logException("EmailFieldActivity", "", ex);
            returnResult();
            return;
        }

        if (VxInterface.isDarkMode(activity))
        {
            binding.RecyclerView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.scanBackground));
        }

        // The adapter holds emailField.fields itself, so values the callbacks write into those
        // Field objects appear on the next bind of that row.
        mListAdapter = new EmailFieldViewAdapter(emailField.fields);
        binding.RecyclerView.setAdapter(mListAdapter);
        // Rows first show whatever values the fields already hold; the requests started here fill
        // them in later.
        updateFieldValues();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == android.R.id.home)
        {
            returnResult();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void returnResult()
    {
        // FieldIndex tells the caller which scan field was edited, and
        // Field.ACTIVITY_REQUEST_CODE_FIELD is passed as the result code.
        Intent intent = new Intent().putExtra("FieldIndex", fieldIndex);   // scanFields index
        setResult(Field.ACTIVITY_REQUEST_CODE_FIELD, intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // A list was edited: read the values again.
        if (requestCode == Field.ACTIVITY_REQUEST_CODE_FIELD)
        {
            // Every sub-field is re-read, not only the list that was opened.
            updateFieldValues();
        }
    }

    /**
     * Reads every sub-field's value; a list shows its first entry and how many more there are.
     */
    private void updateFieldValues()
    {
        // Sends one request per sub-field. Each callback captures its own position and field, so
        // it refreshes only its own row whatever order the answers come back in.
        for (int i = 0; i < emailField.fields.size(); i++)
        {
            final int position = i;
            final Field field = emailField.fields.get(i);
            field.getValue(mContext, (request, response) -> {
                // When SoapFault.shown reports a fault, or the answer did not parse to a Value,
                // the field keeps its old value and its row is not refreshed.
                if (SoapFault.shown(activity, response) || !(response.xmlParser.parseObject instanceof Value))
                {
                    return;
                }

                Value value = (Value) response.xmlParser.parseObject;
                // For a list, values [a, b, c] become "a (+2)" and a single value [a] becomes "a";
                // a null or empty list becomes "".
                if ("LIST".equalsIgnoreCase(value.type))
                {
                    field.value = "";
                    if (value.values != null && value.values.size() > 0)
                    {
                        field.value = value.values.get(0);
                        if (value.values.size() > 1)
                        {
                            field.value = field.value + " (+" + (value.values.size() - 1) + ")";
                        }
                    }
                }
                else
                {
                    // Any other type stores its single value, with null turned into "" so the
                    // row's empty check hides it.
                    field.value = value.value == null ? "" : value.value;
                }
                mListAdapter.notifyItemChanged(position);
            });
        }
    }

    /**
     * Edits a text sub-field in a dialog; the value is checked before it is stored.
     */
    private void editText(TextField textField, int position)
    {
        VxEditText input = new VxEditText(mContext);
        input.setText(textField.value);
        // The email keyboard variation is added only when characterClass matches the EMAIL
        // character class value, ignoring case; otherwise the input is plain text.
        input.setInputType(InputType.TYPE_CLASS_TEXT | (textField.characterClass != null
                && textField.characterClass.equalsIgnoreCase(TextField.TextCharacterClass.EMAIL.getValue())
                ? InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS : 0));

        // OK passes the typed text to textField.save along with a callback that refreshes only
        // this row. Cancel just dismisses the dialog and sends nothing.
        new MaterialAlertDialogBuilder(activity)
                .setTitle(textField.title)
                .setView(input)
                .setPositiveButton(R.string.OK, (dialog, which) -> textField.save(activity, input.getText().toString(), () -> mListAdapter.notifyItemChanged(position)))
                .setNegativeButton(R.string.Cancel, null)
                .show();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Each of the four receivers registered here is unregistered in onPause, so every resume
        // registers a fresh set and none stay registered while the screen is paused.
        messageNotifyReceiver = VxInterface.listenForMessageViewNotifications(activity);
        // The receivers are not exported, so broadcasts from other apps do not reach them. A
        // logon-completed broadcast sends the user back to the main menu.
        ContextCompat.registerReceiver(activity, logonReceiver,
                new IntentFilter("com.hp.mobileconnector.NOTIFY_LOGON_COMPLETED"), ContextCompat.RECEIVER_NOT_EXPORTED);
        ContextCompat.registerReceiver(activity, notificationViewReceiver,
                new IntentFilter("VxNotificationView"), ContextCompat.RECEIVER_NOT_EXPORTED);
        VxInterface.processActivityOnResume(activity);
        managedConfigReceiver = VxInterface.listenForManagedConfigChanges(activity);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        VxInterface.unregisterReceiver(activity, logonReceiver);
        VxInterface.unregisterReceiver(activity, messageNotifyReceiver);
        VxInterface.unregisterReceiver(activity, notificationViewReceiver);
        VxInterface.unregisterReceiver(activity, managedConfigReceiver);
        VxInterface.processActivityOnPause(this, vxNotificationView);
    }

    BroadcastReceiver logonReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            VxInterface.returnToMainMenu(activity);
        }
    };

    BroadcastReceiver notificationViewReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // The returned view is stored so the next notification is given it and onPause can
            // pass it on.
            vxNotificationView = VxNotificationView.show(activity, intent, vxNotificationView);
        }
    };

    /**
     * Binds one row per Field of the e-mail field's own sub-field list, so a row position is the
     * ListIndex that ListFieldActivity receives.
     */
    class EmailFieldViewAdapter extends RecyclerView.Adapter<EmailFieldViewAdapter.ItemViewHolder>
    {
        final List<Field> mItemList;

        EmailFieldViewAdapter(List<Field> list)
        {
            mItemList = list;
        }

        class ItemViewHolder extends RecyclerView.ViewHolder
        {
            final RowSecurescanEmailFieldBinding row;

            ItemViewHolder(RowSecurescanEmailFieldBinding row)
            {
                super(row.getRoot());
                this.row = row;
            }
        }

        @Override
        public int getItemCount()
        {
            return mItemList.size();
        }

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            return new ItemViewHolder(RowSecurescanEmailFieldBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
        }

        @Override
        public void onBindViewHolder(ItemViewHolder holder, int position)
        {
            Field field = mItemList.get(position);
            // Dark mode is read once per bind and picks every colour below.
            boolean dark = VxInterface.isDarkMode(activity);

            holder.row.emailFieldItemRowName.setText(field.title);
            holder.row.emailFieldItemRowValue.setText(field.value);
            // A null or empty value hides the value line, leaving only the title.
            holder.row.emailFieldItemRowValue.setVisibility(field.value == null || field.value.isEmpty() ? View.GONE : View.VISIBLE);

            holder.row.cardViewInner.setCardBackgroundColor(ContextCompat.getColor(mContext, dark ? R.color.medium_gray : R.color.cellBackground));
            holder.row.layout.setBackgroundColor(ContextCompat.getColor(mContext, dark ? R.color.medium_gray : R.color.cellBackground));
            holder.row.emailFieldItemRowName.setTextColor(ContextCompat.getColor(mContext, dark ? R.color.white : R.color.black));
            // A mandatory sub-field that is still empty is shown in red.
            if (field.isMandatory && (field.value == null || field.value.isEmpty()))
            {
                // Applied after the normal name colour, so red overrides it in both light and dark
                // mode.
                holder.row.emailFieldItemRowName.setTextColor(ContextCompat.getColor(mContext, R.color.red));
            }
            holder.row.emailFieldItemRowValue.setTextColor(ContextCompat.getColor(mContext, dark ? R.color.dark_theme_gray : R.color.light_theme_gray));
            if (dark)
            {
                holder.row.cv.setCardBackgroundColor(ContextCompat.getColor(mContext, R.color.scanBackground));
            }

            // The listener is set again on every bind, so a recycled row always acts on the field
            // now bound to it.
            holder.itemView.setOnClickListener(v -> {
                if (field instanceof ListField)
                {
                    // The list screen gets both indices: one to find the e-mail field in
                    // scanFields and one for the list inside it. Its result triggers
                    // onActivityResult above.
                    Intent intent = new Intent(mContext, ListFieldActivity.class);
                    intent.putExtra("FieldIndex", fieldIndex);
                    intent.putExtra("ListIndex", position);   // emailField.fields index
                    startActivityForResult(intent, Field.ACTIVITY_REQUEST_CODE_FIELD, null);
                }
                else if (field instanceof TextField)
                {
                    editText((TextField) field, position);
                }
                else if (field instanceof SwitchField)
                {
                    // Only a value equal to "true", ignoring case, flips to "false"; anything
                    // else, including null, becomes "true".
                    String newValue = "true".equalsIgnoreCase(field.value) ? "false" : "true";
                    // The local value and the row change only after a response without a fault, so
                    // a failed request leaves the switch as it was.
                    field.setValue(mContext, newValue, (request, response) -> {
                        if (!SoapFault.shown(activity, response))
                        {
                            field.value = newValue;
                            notifyItemChanged(position);
                        }
                    });
                }
            });
        }
    }
}
