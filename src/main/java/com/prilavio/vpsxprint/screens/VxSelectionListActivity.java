/*
 * Shows a popup list of the options held in a VxMconOpts passed in the launching intent, and marks
 * the option at selectedIndex with a check mark. Tapping a row stores that row's position in
 * selectedIndex, returns the whole object plus the unchanged "extraIndex" as the activity result,
 * and finishes. The nested adapter reads the activity's vxMconOpts field directly, so onCreate
 * must load it before the adapter binds rows. onResume registers three receivers and onPause
 * unregisters the same three.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prilavio.vpsxprint.Message;
import com.prilavio.vpsxprint.R;
import com.prilavio.vpsxprint.VxGlobal;
import com.prilavio.vpsxprint.VxInitialize;
import com.prilavio.vpsxprint.VxTrace;
import com.prilavio.vpsxprint.objects.VxMconOpts;
import com.prilavio.vpsxprint.screens.views.VxInterface;
import com.prilavio.vpsxprint.screens.views.VxNotificationView;

public class VxSelectionListActivity extends AppCompatActivity {

    Activity activity;
    String activityName;

    Toolbar toolBar;
    VxNotificationView vxNotificationView;
    BroadcastReceiver messageNotifyReceiver;
    int mconOptsIndex;
    VxMconOpts vxMconOpts;

    BroadcastReceiver managedConfigReceiver;
    /**
     * Passes the currently shown view into show and keeps whatever it returns, so each new
     * notification is handled relative to the previous one.
     */
    BroadcastReceiver notificationViewReceiver = new BroadcastReceiver() {
        @Override public void onReceive(Context context, Intent intent) {
            vxNotificationView = VxNotificationView.show(activity, VxNotificationView.getTitleFromIntent(intent), VxNotificationView.getMessageFromIntent(intent), vxNotificationView);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VxInitialize.initializeActivity(this);
        overridePendingTransition(R.anim.selection_list_fade_in, R.anim.selection_list_fade_out);

        activity = this;
        activityName = this.getClass().getSimpleName();
        setContentView(R.layout.activity_popup_list);
        VxInitialize.initializeLayout(this);
        toolBar = VxInterface.setupToolbar(this, true);

        RecyclerView recyclerView;
        SelectionListAdapter selectionListAdaptor;

        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        // If reading the extras throws, finish() is called but onCreate still runs to the end.
        // vxMconOpts then stays null, the list shows zero rows and the popup height is left as
        // laid out.
        try {
            // Defaults to 0 when the extra is absent. It is echoed back unchanged in the result so
            // the caller can tell which option set was edited.
            mconOptsIndex = getIntent().getIntExtra("extraIndex", 0);
            vxMconOpts = getIntent().getParcelableExtra("mxMconOptions");
        } catch(Exception e) {
            Message.logException("VxSelectionListActivity", "getExtras", e);
            finish();
        }
        if (vxMconOpts != null) {
            setTitle(vxMconOpts.displayValue);
            // Fills displayImages, which onBindViewHolder reads, so it must run before the adapter
            // is attached.
            vxMconOpts.buildDisplayImages(this);
        }

        selectionListAdaptor = new SelectionListAdapter(this);
        recyclerView.setAdapter(selectionListAdaptor);

        LinearLayout popupListLayout = findViewById(R.id.popup_list_layout);
        // The light background is set first and replaced only in dark mode.
        popupListLayout.setBackground(ContextCompat.getDrawable(this, R.drawable.shape_popup_list_light));
        if (VxInterface.isDarkMode(activity)) {
            popupListLayout.setBackground(ContextCompat.getDrawable(this, R.drawable.shape_popup_list_dark));
        }
        setDynamicPopupHeight(popupListLayout);
    }

    /**
     * Sizes the popup to at most six rows. With density 2.0 a row is 100 px plus a 4 px margin,
     * and padding is 8 px, so 10 options give 6*104+8 = 632 px and 3 options give 320 px. An empty
     * list gives 8 px. The int casts truncate, so at density 1.5 the margin is 3 px.
     */
    private void setDynamicPopupHeight(LinearLayout popupListLayout) {
        // Without options the height from the XML layout is kept.
        if (vxMconOpts == null || vxMconOpts.displayOptions == null) return;

        int maxRowsToShow = 6;
        int itemCount = vxMconOpts.displayOptions.size();
        int rowsToShow = Math.min(itemCount, maxRowsToShow);

        float density = getResources().getDisplayMetrics().density;
        int rowHeightDp = 50;
        int rowHeightPx = (int)(rowHeightDp * density);

        int marginBottomDp = 2; // Margin bottom in dp
        int marginBottomPx = (int)(marginBottomDp * density);
        int paddingVerticalDp = 4; // Approximate vertical padding (top + bottom) in dp
        int paddingVerticalPx = (int)(paddingVerticalDp * density);

        int totalHeightPx = (rowsToShow * (rowHeightPx + marginBottomPx)) + paddingVerticalPx;

        ViewGroup.LayoutParams params = popupListLayout.getLayoutParams();
        params.height = totalHeightPx;
        popupListLayout.setLayoutParams(params);

    }

    /**
     * Takes a View so it can serve as a click handler. It closes the popup without setting a
     * result.
     */
    public void hidePopupList (View view) {
        finish();
    }

    /**
     * Every exit, whether from a row tap or hidePopupList, goes through here and so gets the fade
     * animation.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.selection_list_fade_in, R.anim.selection_list_fade_out);
    }

    @Override
    public void onResume() {
        super.onResume();
        messageNotifyReceiver = VxInterface.listenForMessageViewNotifications(activity);
        // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out of this receiver.
        ContextCompat.registerReceiver(activity, notificationViewReceiver, new IntentFilter("VxNotificationView"), ContextCompat.RECEIVER_NOT_EXPORTED);

        VxInterface.processActivityOnResume(activity);
        managedConfigReceiver = VxInterface.listenForManagedConfigChanges(activity);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregisters each receiver registered in onResume, so the pairs stay balanced across
        // pause/resume cycles.
        VxInterface.unregisterReceiver(activity, messageNotifyReceiver);
        VxInterface.unregisterReceiver(activity, notificationViewReceiver);
        VxInterface.unregisterReceiver(activity, managedConfigReceiver);

        // Passes the notification view last returned by show.
        VxInterface.processActivityOnPause(this, vxNotificationView);

    }

    class SelectionListAdapter extends RecyclerView.Adapter<SelectionListAdapter.ItemViewHolder> {

        private final Context _context;

        SelectionListAdapter(Context context) {
            _context = context;
        }

        @Override
        public int getItemCount() {
            // Returning zero when no options are loaded also ensures onBindViewHolder is never
            // called with a null vxMconOpts.
            if (vxMconOpts == null || vxMconOpts.displayOptions == null) return 0;
            return vxMconOpts.displayOptions.size();
        }

        @NonNull
        @Override
        public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_selection_list, parent, false);
            return new ItemViewHolder(item);
        }

        @Override
        public void onBindViewHolder(@NonNull ItemViewHolder holder, final int position) {

            // Each position indexes displayOptions, and the same index is used for displayImages
            // and for comparison with selectedIndex.
            holder.lineTextView.setText(vxMconOpts.displayOptions.get(position));

            // set / hide image view
            if (vxMconOpts.displayImages != null && vxMconOpts.displayImages.size() > position && vxMconOpts.displayImages.get(position) != null) {
                // Reached only when displayImages has a non-null entry at this position. A shorter
                // or missing image list hides the icon instead of failing.
                holder.lineIconView.setImageDrawable(vxMconOpts.displayImages.get(position));
                holder.lineIconView.setVisibility(View.VISIBLE);
            } else {
                holder.lineIconView.setVisibility(View.GONE);
            }

            // set / hide check mark image view
            if (vxMconOpts.selectedIndex == position) {
                // Holders are recycled, so the non-selected branch must clear the drawable or a
                // stale check mark would reappear on another row.
                holder.lineImageView.setImageDrawable(ContextCompat.getDrawable(_context, R.drawable.basic_checkmark));
            } else {
                holder.lineImageView.setImageDrawable(null); // hide check mark
            }

            // Colors are reset on every bind for the same recycling reason. Light colors are
            // applied first and overwritten when dark mode is on.
            holder.itemView.setBackgroundColor(ContextCompat.getColor(_context, R.color.white));
            holder.lineTextView.setTextColor(ContextCompat.getColor(_context, R.color.black));
            holder.lineSeparator.setBackgroundColor(ContextCompat.getColor(_context, R.color.light_gray));
            if (VxInterface.isDarkMode(activity)) {
                holder.itemView.setBackgroundColor(ContextCompat.getColor(_context, R.color.medium_gray));
                holder.lineTextView.setTextColor(ContextCompat.getColor(_context, R.color.white));
                holder.lineSeparator.setBackgroundColor(ContextCompat.getColor(_context, R.color.scanBackground));
            }

            // The listener captures the position given to this bind. The edited object goes back
            // under the same extra keys it arrived with, with result code
            // ACTIVITY_RESULT_ITEM_SELECTED.
            holder.itemView.setOnClickListener(v -> {
                VxTrace.issue(VxTrace.Type.STRING, "SelectedItem", vxMconOpts.displayOptions.get(position));
                vxMconOpts.selectedIndex = position;
                Intent intent = new Intent();
                intent.putExtra("extraIndex", mconOptsIndex);
                intent.putExtra("mxMconOptions", vxMconOpts);
                setResult(VxGlobal.ACTIVITY_RESULT_ITEM_SELECTED, intent);
                finish();
            });
        }

        /**
         * Looks up the four child views once per inflated row so binding does not search the view
         * tree again.
         */
        class ItemViewHolder extends RecyclerView.ViewHolder {
            ImageView lineIconView;
            TextView lineTextView;
            ImageView lineImageView;
            View lineSeparator;

            ItemViewHolder(View itemView) {
                super(itemView);
                lineIconView = itemView.findViewById(R.id.selection_list_icon);
                lineTextView = itemView.findViewById(R.id.selection_list_text);
                lineImageView = itemView.findViewById(R.id.selection_list_image);
                lineSeparator = itemView.findViewById(R.id.line_separator);
            }
        }
    }
}
