/*
 * Opens the Bates numbering settings for one scan field and writes each change back to the server.
 * The intent's "FieldIndex" picks a BatesField from the app's secure-scan fields. Its non-null
 * sub-fields fill a list that the RecyclerView adapter shares, and each value is then fetched from
 * the server. Tapping a row acts by sub-field type: a select opens a template chooser, a text
 * field opens an edit dialog and a switch flips between true and false. Each new value is stored
 * locally only after the server accepts it, and then that row is rebound. Back, home and a failed
 * load all finish through returnResult, and the receivers registered in onResume are unregistered
 * in onPause.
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
import com.prilavio.vpsxprint.databinding.ActivitySecurescanBatesFieldBinding;
import com.prilavio.vpsxprint.databinding.RowSecurescanBatesFieldBinding;
import com.prilavio.vpsxprint.requests.VxResponse;
import com.prilavio.vpsxprint.screens.views.OffsetDecoration;
import com.prilavio.vpsxprint.screens.views.VxImage;
import com.prilavio.vpsxprint.screens.views.VxInterface;
import com.prilavio.vpsxprint.screens.views.VxNotificationView;
import com.prilavio.vpsxprint.securescan.objects.BatesField;
import com.prilavio.vpsxprint.securescan.objects.Field;
import com.prilavio.vpsxprint.securescan.objects.SelectField;
import com.prilavio.vpsxprint.securescan.objects.SelectValue;
import com.prilavio.vpsxprint.securescan.objects.SoapFault;
import com.prilavio.vpsxprint.securescan.objects.SwitchField;
import com.prilavio.vpsxprint.securescan.objects.TextField;
import com.prilavio.vpsxprint.securescan.objects.Value;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the BATES_ sub-fields of a Bates numbering field. A switch toggles, the template is picked
 * in a dialog and a text field (prefix, postfix, start number) is edited in a dialog.
 */
public class BatesFieldActivity extends AppCompatActivity
{
    /**
     * Both hold this activity; the lambdas, dialogs and adapter use them in place of the enclosing
     * instance.
     */
    private Activity activity;
    private Context mContext;
    private ActivitySecurescanBatesFieldBinding binding;
    /**
     * Set by notificationViewReceiver and handed back to VxNotificationView.show and to
     * processActivityOnPause.
     */
    private VxNotificationView vxNotificationView;
    /**
     * These receivers come back from VxInterface in onResume and are kept only so onPause can
     * unregister them.
     */
    private BroadcastReceiver messageNotifyReceiver;
    private BroadcastReceiver managedConfigReceiver;

    /**
     * Stays -1 if the intent has no extra; returnResult sends it back even when loading failed.
     */
    private int fieldIndex = -1;   // scanFields index
    private BatesField batesField;
    private BatesFieldViewAdapter mListAdapter;

    /**
     * The sub-fields the server sent, in display order.
     */
    private final List<Field> subFields = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        activity = this;
        mContext = this;

        VxInitialize.initializeActivity(this);
        binding = ActivitySecurescanBatesFieldBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        VxInitialize.initializeLayout(this);
        VxInterface.setupToolbar(this, true);

        // The row count is fixed once onCreate has filled subFields, because later changes only
        // rebind single items.
        binding.RecyclerView.setHasFixedSize(true);
        binding.RecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        binding.RecyclerView.addItemDecoration(new OffsetDecoration((int) VxImage.convertDpToPixels(this, 5), 0));

        // Back is routed to returnResult so the result is set before finish.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed()
            {
                returnResult();
            }
        });

        // A missing extra makes get(-1) throw, as does an out-of-range index or a field that is
        // not a BatesField; the error is logged and the screen closes at once.
        try
        {
            fieldIndex = getIntent().getIntExtra("FieldIndex", -1);
            batesField = (BatesField) VxApplication.getSecureScan().scanFields.get(fieldIndex);
            setTitle(batesField.title);
        }
        catch (Exception ex)
        {
            Message.logException("BatesFieldActivity", "", ex);
            returnResult();
            return;
        }

        if (VxInterface.isDarkMode(activity))
        {
            binding.RecyclerView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.scanBackground));
        }

        // The array's order sets the row order. Null sub-fields are skipped, so a row position is
        // an index into subFields, not a fixed slot per sub-field.
        for (Field field : new Field[] {batesField.activeField, batesField.templatesField,
                batesField.prefixEnabledField, batesField.prefixField,
                batesField.postfixEnabledField, batesField.postfixField,
                batesField.startNumberActiveField, batesField.startNumberEnabledField, batesField.startNumberField})
        {
            if (field != null)
            {
                subFields.add(field);
            }
        }

        // The adapter keeps this same list, so its positions match the indices updateFieldValues
        // captures.
        mListAdapter = new BatesFieldViewAdapter(subFields);
        binding.RecyclerView.setAdapter(mListAdapter);
        // Fetching starts only after the adapter is attached, so each notifyItemChanged has a row
        // to refresh; until an answer arrives, the row shows whatever value the field already
        // held.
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
        // The result code is Field.ACTIVITY_REQUEST_CODE_FIELD, not RESULT_OK, so the caller must
        // check for that code.
        Intent intent = new Intent().putExtra("FieldIndex", fieldIndex);   // scanFields index
        setResult(Field.ACTIVITY_REQUEST_CODE_FIELD, intent);
        finish();
    }

    /**
     * Reads every sub-field's value; the template shows its display text.
     */
    private void updateFieldValues()
    {
        // One request goes out per sub-field, and the answers may come in any order. The position
        // is captured per iteration, so each answer refreshes only its own row.
        for (int i = 0; i < subFields.size(); i++)
        {
            final int position = i;
            final Field field = subFields.get(i);
            field.getValue(mContext, (request, response) -> {
                // After a fault or a reply that is not a Value, the row keeps its earlier value.
                if (SoapFault.shown(activity, response) || !(response.xmlParser.parseObject instanceof Value))
                {
                    return;
                }

                Value value = (Value) response.xmlParser.parseObject;
                // A null value becomes "", so the bind code and the mandatory check see it as
                // empty.
                field.value = value.value == null ? "" : value.value;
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
        // The numeric keyboard is used only when characterClass equals NUMBER, ignoring case; a
        // null or any other class gives plain text.
        input.setInputType(textField.characterClass != null
                && textField.characterClass.equalsIgnoreCase(TextField.TextCharacterClass.NUMBER.getValue())
                ? InputType.TYPE_CLASS_NUMBER : InputType.TYPE_CLASS_TEXT);

        new MaterialAlertDialogBuilder(activity)
                .setTitle(textField.title)
                .setView(input)
                .setPositiveButton(R.string.OK, (dialog, which) -> textField.save(activity, input.getText().toString(), () -> mListAdapter.notifyItemChanged(position)))
                .setNegativeButton(R.string.Cancel, null)
                .show();
    }

    /**
     * Picks the template from the select values; the id is stored, the display text shown.
     */
    private void selectTemplate(SelectField selectField, int position)
    {
        // items runs parallel to selectField.values, so the index the dialog reports maps straight
        // back to a SelectValue. checked stays -1, with nothing preselected, when no id matches
        // the current value; if several match, the last one wins.
        String[] items = new String[selectField.values.size()];
        int checked = -1;
        for (int i = 0; i < items.length; i++)
        {
            SelectValue selectValue = selectField.values.get(i);
            items[i] = selectValue.display;
            if (selectValue.id != null && selectValue.id.equalsIgnoreCase(selectField.value))
            {
                checked = i;
            }
        }

        new MaterialAlertDialogBuilder(activity)
                .setTitle(selectField.title)
                .setSingleChoiceItems(items, checked, (dialog, which) -> {
                    // The dialog closes before the server call. The template is stored locally
                    // only when no fault is shown, so a rejected choice leaves the old template on
                    // screen.
                    dialog.dismiss();
                    SelectValue selectValue = selectField.values.get(which);
                    selectField.setValue(mContext, selectValue.id, (request, response) -> {
                        if (!SoapFault.shown(activity, response))
                        {
                            selectField.value = selectValue.id;
                            mListAdapter.notifyItemChanged(position);
                        }
                    });
                })
                .setNegativeButton(R.string.Cancel, null)
                .show();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Every registration here has a matching unregister in onPause, so no receiver outlives
        // the foreground.
        messageNotifyReceiver = VxInterface.listenForMessageViewNotifications(activity);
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

    /**
     * When a logon completes, this screen is left for the main menu without setting a result.
     */
    BroadcastReceiver logonReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            VxInterface.returnToMainMenu(activity);
        }
    };

    /**
     * Each notification broadcast is shown over this screen, and the returned view replaces the
     * one kept before.
     */
    BroadcastReceiver notificationViewReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            vxNotificationView = VxNotificationView.show(activity, intent, vxNotificationView);
        }
    };

    /**
     * Binds each sub-field to a row and sends taps to the editor that suits its type.
     */
    class BatesFieldViewAdapter extends RecyclerView.Adapter<BatesFieldViewAdapter.ItemViewHolder>
    {
        final List<Field> mItemList;

        BatesFieldViewAdapter(List<Field> list)
        {
            mItemList = list;
        }

        class ItemViewHolder extends RecyclerView.ViewHolder
        {
            final RowSecurescanBatesFieldBinding row;

            ItemViewHolder(RowSecurescanBatesFieldBinding row)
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
            return new ItemViewHolder(RowSecurescanBatesFieldBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
        }

        @Override
        public void onBindViewHolder(ItemViewHolder holder, int position)
        {
            Field field = mItemList.get(position);
            boolean dark = VxInterface.isDarkMode(activity);

            // A switch row shows the checkbox in place of the value text.
            boolean isSwitch = field instanceof SwitchField;

            holder.row.batesFieldItemRowName.setText(field.title);
            String shown = field.value;
            // For example, value "T2" with values (T1, "Daily") and (t2, "Weekly") shows "Weekly".
            // When no id matches, the raw id is shown instead.
            if (field instanceof SelectField)
            {
                // The server answers with the template id; its display text is shown.
                for (SelectValue selectValue : field.values)
                {
                    if (selectValue.id != null && selectValue.id.equalsIgnoreCase(field.value))
                    {
                        shown = selectValue.display;
                    }
                }
            }
            holder.row.batesFieldItemRowValue.setText(shown);
            // Hiding an empty value keeps the row to its title alone.
            holder.row.batesFieldItemRowValue.setVisibility(isSwitch || shown == null || shown.isEmpty() ? View.GONE : View.VISIBLE);

            // The checkbox shows a switch's value; the row handles the tap.
            holder.row.batesFieldItemRowCheckbox.setVisibility(isSwitch ? View.VISIBLE : View.GONE);
            holder.row.batesFieldItemRowCheckbox.setChecked(isSwitch && "true".equalsIgnoreCase(field.value));
            // With the checkbox not clickable, a tap falls to the row's listener, which changes
            // the value through the server.
            holder.row.batesFieldItemRowCheckbox.setClickable(false);

            // Holders are recycled, so the colours are reset on every bind before the red override
            // below.
            holder.row.cardViewInner.setCardBackgroundColor(ContextCompat.getColor(mContext, dark ? R.color.medium_gray : R.color.cellBackground));
            holder.row.layout.setBackgroundColor(ContextCompat.getColor(mContext, dark ? R.color.medium_gray : R.color.cellBackground));
            holder.row.batesFieldItemRowName.setTextColor(ContextCompat.getColor(mContext, dark ? R.color.white : R.color.black));
            // A mandatory sub-field that is still empty is shown in red.
            if (field.isMandatory && (field.value == null || field.value.isEmpty()))
            {
                holder.row.batesFieldItemRowName.setTextColor(ContextCompat.getColor(mContext, R.color.red));
            }
            holder.row.batesFieldItemRowValue.setTextColor(ContextCompat.getColor(mContext, dark ? R.color.dark_theme_gray : R.color.light_theme_gray));
            if (dark)
            {
                holder.row.cv.setCardBackgroundColor(ContextCompat.getColor(mContext, R.color.scanBackground));
            }

            // The position is captured at bind time; subFields never changes order or size after
            // onCreate.
            holder.itemView.setOnClickListener(v -> {
                if (field instanceof SelectField)
                {
                    selectTemplate((SelectField) field, position);
                }
                else if (field instanceof TextField)
                {
                    editText((TextField) field, position);
                }
                else if (field instanceof SwitchField)
                {
                    // Any value other than "true", ignoring case, becomes "true"; that includes
                    // empty and null.
                    String newValue = "true".equalsIgnoreCase(field.value) ? "false" : "true";
                    field.setValue(mContext, newValue, (request, response) -> {
                        if (!SoapFault.shown(activity, response))
                        {
                            // The local value changes only after a fault-free reply, so a failed
                            // toggle leaves the checkbox as it was.
                            field.value = newValue;
                            notifyItemChanged(position);
                        }
                    });
                }
            });
        }
    }
}
