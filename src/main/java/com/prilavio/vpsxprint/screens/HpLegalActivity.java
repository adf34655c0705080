/*
 * Shows a two-row list, privacy policy and terms, and each row opens a fixed web page through
 * VxInterfaceProcessing.openWebPage when tapped. onCreate runs the shared VxInitialize steps
 * around setting the content view, sets up the toolbar and attaches the inner LegalListAdapter.
 * The adapter turns each keyword in listItems into an icon, a label and an arrow, coloured for
 * dark or light mode. Message, notification-view and managed-config receivers are registered in
 * onResume and unregistered in onPause.
 */
package com.prilavio.vpsxprint.screens;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prilavio.vpsxprint.Message;
import com.prilavio.vpsxprint.R;
import com.prilavio.vpsxprint.VxInitialize;
import com.prilavio.vpsxprint.VxInterfaceProcessing;
import com.prilavio.vpsxprint.databinding.ActivityHpLegalBinding;
import com.prilavio.vpsxprint.databinding.RowLegalBinding;
import com.prilavio.vpsxprint.screens.views.VxInterface;
import com.prilavio.vpsxprint.screens.views.VxNotificationView;

import java.util.ArrayList;
import java.util.List;

/**
 * HpLegalActivity displays the legal options: privacy policy and terms.
 */
public class HpLegalActivity extends AppCompatActivity {

    /**
     * These keywords are matched case-insensitively in onBindViewHolder; a list entry matching
     * neither gets no icon, label or click handler.
     */
    private final static String LIST_ITEM_PRIVACY = "privacy";
    private final static String LIST_ITEM_TERMS = "terms";

    Activity activity;
    Toolbar toolBar;
    List<String> listItems;
    LegalListAdapter listAdapter;
    BroadcastReceiver messageNotifyReceiver;
    BroadcastReceiver managedConfigReceiver;
    VxNotificationView vxNotificationView;

    /**
     * Setup layout, action bar and list adapter.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The two VxInitialize calls bracket setContentView: initializeActivity runs before the
        // binding's root is set and initializeLayout runs after it.
        VxInitialize.initializeActivity(this);

        this.activity = this;

        ActivityHpLegalBinding binding = ActivityHpLegalBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        VxInitialize.initializeLayout(this);

        this.toolBar = VxInterface.setupToolbar(this, true);

        // Rows appear in insertion order, privacy first and then terms.
        this.listItems = new ArrayList<String>();
        this.listItems.add(LIST_ITEM_PRIVACY);
        this.listItems.add(LIST_ITEM_TERMS);

        LinearLayoutManager manager = new LinearLayoutManager(this);
        binding.recyclerView.setLayoutManager(manager);

        // The adapter gets this same list object, and onBindViewHolder reads it through the outer
        // field, so both references always see the same entries.
        this.listAdapter = new LegalListAdapter(this, listItems);
        binding.recyclerView.setAdapter(listAdapter);
    }

    /**
     * Called when an option item is tapped.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home arrow finishes the activity, and any other item is passed to the
        // superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Unlike the document list, no refresh receiver is registered here; the three set up here
        // are undone in onPause.
        this.messageNotifyReceiver = VxInterface.listenForMessageViewNotifications(activity);

        ContextCompat.registerReceiver(this, notificationViewReceiver,
                new IntentFilter("VxNotificationView"), ContextCompat.RECEIVER_NOT_EXPORTED);

        VxInterface.processActivityOnResume(this);

        this.managedConfigReceiver = VxInterface.listenForManagedConfigChanges(this);

    }

    @Override
    public void onPause() {
        super.onPause();
        VxInterface.unregisterReceiver(this, messageNotifyReceiver);
        VxInterface.unregisterReceiver(this, notificationViewReceiver);
        VxInterface.unregisterReceiver(this, this.managedConfigReceiver);
        VxInterface.processActivityOnPause(this, this.vxNotificationView);
    }

    /**
     * Receiver for notification view broadcasts.
     */
    BroadcastReceiver notificationViewReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context arg0, Intent intent) {
            vxNotificationView = VxNotificationView.show(activity, intent, vxNotificationView);
        }
    };

    /**
     * The MenuItem parameter lets this be used as a menu click handler; it opens VxLegalActivity
     * whichever item was tapped.
     */
    public void routeToLegalScreen(MenuItem item) {
        Intent intent = new Intent(this, VxLegalActivity.class);
        startActivity(intent);
    }

    /**
     * LegalListAdapter
     */

    class LegalListAdapter extends RecyclerView.Adapter<LegalListAdapter.ItemViewHolder> {

        Context mContext;
        List<String> mListItems;

        LegalListAdapter(Context context, List<String> items) {
            this.mContext = context;
            this.mListItems = items;
        }

        class ItemViewHolder extends RecyclerView.ViewHolder {

            RowLegalBinding binding;

            public ItemViewHolder(RowLegalBinding binding) {
                super(binding.getRoot());
                this.binding = binding;
            }
        }

        @Override
        public int getItemCount() {
            return mListItems.size();
        }

        public Object getItem(int i) {
            return mListItems.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The id is the position itself, so ids only stay stable while the list order stays
            // fixed.
            return i;
        }

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RowLegalBinding binding = RowLegalBinding.inflate(getLayoutInflater(), parent, false);
            return new ItemViewHolder(binding);
        }

        @Override
        public void onBindViewHolder(ItemViewHolder holder, final int position) {

            // The text colour is set before the try, so the label gets the theme colour even if
            // the rest of the binding fails.
            if (VxInterface.isDarkMode(activity)) {
                holder.binding.label.setTextColor(ContextCompat.getColor(activity, R.color.white));
            } else {
                holder.binding.label.setTextColor(ContextCompat.getColor(activity, R.color.black));
            }

            try {
                final String item = HpLegalActivity.this.listItems.get(position);
                final RowLegalBinding binding = holder.binding;

                VxInterface.updateDefaultImageColor(activity, binding.icon);

                Drawable drawable;

                // The arrow is hidden first and shown again only for a known keyword, so a
                // recycled row bound to an unknown entry does not keep an arrow.
                binding.arrow.setVisibility(View.GONE);

                if (item.equalsIgnoreCase(LIST_ITEM_PRIVACY)) {
                    drawable = ContextCompat.getDrawable(activity, R.drawable.secure);
                    binding.icon.setImageDrawable(drawable);
                    binding.label.setText(mContext.getString(R.string.PrivacyPolicy));
                    binding.value.setText("");
                    binding.arrow.setVisibility(View.VISIBLE);

                    // Each bind replaces the row's click handler, so a recycled row always opens
                    // the page for its current entry.
                    binding.layout.setOnClickListener(view -> {
                        VxInterfaceProcessing.openWebPage("https://www.vendor.example/us-en/privacy/privacy-central.html");
                    });

                } else if (item.equalsIgnoreCase(LIST_ITEM_TERMS)) {
                    drawable = ContextCompat.getDrawable(activity, R.drawable.documents);
                    binding.icon.setImageDrawable(drawable);
                    binding.label.setText(mContext.getString(R.string.TermsAgreements));
                    binding.value.setText("");
                    binding.arrow.setVisibility(View.VISIBLE);

                    binding.layout.setOnClickListener(view -> {
                        VxInterfaceProcessing.openWebPage("https://support.vendor.example/us-en/document/ish_4416646-4390016-16");
                    });
                }
                // Background and separator colours are set on every bind from the current theme,
                // so recycled rows match the mode in use.
                if (VxInterface.isDarkMode(activity)) {
                    binding.layout.setBackgroundColor(getColor(R.color.dark_theme));
                    binding.separator.setBackgroundColor(getColor(R.color.darkCell));
                } else {
                    binding.layout.setBackgroundColor(getColor(R.color.tableBackground));
                    binding.separator.setBackgroundColor(getColor(R.color.cell));
                }

            } catch (Exception ex) {
                // Any exception during binding is logged under this class's tag, and the row keeps
                // whatever had been set on it before the failure.
                Message.logException("HpLegalActivity", "", ex);
            }
        }
    }
}
