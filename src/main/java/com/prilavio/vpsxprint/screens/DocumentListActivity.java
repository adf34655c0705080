/*
 * Lists printable documents through a DocumentListManager, which is created and set up in onCreate
 * and holds the displayed list, adapter, tab bar and action toolbar. Selection is a
 * SparseBooleanArray keyed by position in the displayed list. The print and send menu handlers act
 * on the first checked document, delete acts on every checked one, and each of them then clears
 * the selection. Tab taps, swipe refresh, onResume and deletes all reload the list through the
 * manager. Receivers for messages, notification views, managed config and list refresh are
 * registered in onResume and unregistered in onPause.
 */
package com.prilavio.vpsxprint.screens;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.prilavio.vpsxprint.Message;
import com.prilavio.vpsxprint.R;
import com.prilavio.vpsxprint.VxFile;
import com.prilavio.vpsxprint.databinding.ActivityDocumentListBinding;
import com.prilavio.vpsxprint.file.SecureFile;
import com.prilavio.vpsxprint.objects.VxDocument;
import com.prilavio.vpsxprint.objects.VxTabBarOption;
import com.prilavio.vpsxprint.screens.views.VxInterface;
import com.prilavio.vpsxprint.screens.views.VxNotificationView;

import java.io.File;
import java.util.List;

/**
 * DocumentListActivity displays a list of all documents that can be printed.
 * Here you can view your saved and unsaved documents.
 * User may also tap to preview, send document or print document.
 */
public class DocumentListActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Keys are indexes into manager.getDisplayedList(), and a key with no entry reads as false, so
     * the indexes only mean something while that list is unchanged.
     */
    public SparseBooleanArray selectedItems;
    /**
     * Within this class it is only written by clearSelectedItems, which sets it to zero.
     */
    public int selectedCount;
    public ActivityDocumentListBinding binding;
    BroadcastReceiver documentRefreshReceiver;
    private DocumentListManager manager;
    private Activity activity;
    private VxNotificationView vxNotificationView;
    private BroadcastReceiver messageNotifyReceiver;
    private Context mContext;
    private BroadcastReceiver managedConfigReceiver;
    public SecureFile secureFile;

    /**
     * Setup back handling and the list manager.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        activity = this;
        mContext = this;

        // While the action toolbar is shown, back closes the toolbar and keeps the activity;
        // otherwise back finishes it. The callback reads manager only when back is pressed, after
        // onCreate has assigned it below.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                if (manager.getActionModeEnabled()) {
                    manager.hideActionToolbar();
                } else {
                    finish();
                }
            }
        });

        // Every handler below works through this manager, so it must exist before onResume calls
        // getDocumentList.
        manager = new DocumentListManager(this);
        manager.setup();
    }

    /**
     * Called when tab bar button is tapped.
     */
    public void tabBarButtonTapped(View view) {
        // The tag must hold a number, or parseInt throws NumberFormatException. The number indexes
        // both the manager's tab options and the ListType entries, so the two must be in the same
        // order.
        int position = Integer.parseInt(view.getTag().toString());
        if (manager.getMTabBarOptions() != null) {
            VxTabBarOption option = manager.getMTabBarOptions().get(position);
            // Tapping a disabled tab changes nothing: the list type, the list and the selected tab
            // all stay as they were.
            if (!option.isEnabled) {
                return;
            }
            manager.mDisplayedList = DocumentListManager.ListType.getEntries().get(position);
            manager.getDocumentList();

            if (manager.getMTabBar() != null) {
                manager.getMTabBar().selectOption(option);
            }
        }
    }

    public void setupSelectedItems() {
        // set the array to temporarily hold checked/unchecked value for each document
        if (selectedItems == null) {
            selectedItems = new SparseBooleanArray();
        }
        clearSelectedItems();
    }

    /**
     * Set all selected boolean values to false.
     */
    public void clearSelectedItems() {
        if (selectedItems != null) {
            List<VxDocument> documents = manager.getDisplayedList();
            if (documents != null) {
                // Each index of the current displayed list is set to false; with no list, no
                // entries change, but the count is still reset.
                for (int i = 0; i < documents.size(); i++) {
                    selectedItems.put(i, false);
                }
            }
            selectedCount = 0;
        }
    }


    /**
     * Progress bar has been cancelled so cancel the encoding that is being done so secure file will not
     * be available.
     */
    public void progressCancelled() {

        // The cancel flag is set on secureFile and the progress hidden only when the manager
        // reports the file as not busy; otherwise the call does nothing.
        if (!manager.getFileIsBusy()) {

            secureFile.setShouldCancel(true);

            binding.circleProgress.hide();
            if (manager.getMListAdapter() != null) {
                manager.getMListAdapter().notifyDataSetChanged();
            }
        }
    }

    /**
     * Swipe to refresh has been activated so get the list again.
     */
    @Override
    public void onRefresh() {

        binding.documentListSwipeRefresh.setRefreshing(true);
        manager.getDocumentList();
    }

    /**
     * Called when a cell context menu item is tapped.
     */
    public void printSelectedDocuments(MenuItem item) {
        // Only the first checked document in list order is printed, and any others are ignored.
        // The selection is cleared and the toolbar hidden even when nothing was checked.
        VxDocument doc = null;
        if (selectedItems != null) {
            List<VxDocument> documents = manager.getDisplayedList();
            if (documents != null) {
                for (int i = 0; i < documents.size(); i++) {
                    if (selectedItems.get(i)) {
                        doc = documents.get(i);
                        break;
                    }
                }
            }
        }
        clearSelectedItems();

        if (doc != null) {
            Intent intent = new Intent(this, PrintActivity.class);
            // The whole VxDocument goes to PrintActivity under the "mxDocument" key, so that
            // activity must read it back by the same key.
            intent.putExtra("mxDocument", doc);
            startActivity(intent);
        }

        manager.hideActionToolbar();
    }

    /**
     * Called when a cell context menu item is tapped.
     */
    public void deleteSelectedDocuments(MenuItem item) {
        if (selectedItems != null) {
            List<VxDocument> documents = manager.getDisplayedList();
            if (documents != null) {
                // Unlike print and send, delete acts on every checked document. A failed delete
                // reports the document's name through Message.issue, and the loop goes on with the
                // rest.
                for (int i = 0; i < documents.size(); i++) {
                    if (selectedItems.get(i)) {
                        VxDocument doc = documents.get(i);
                        File file = VxDocument.getFileFromDocumentObject(doc);
                        if (!file.delete()) {
                            Message.issue("Error Deleting Document (%s)", doc.name);
                        }
                    }
                }
            }
        }
        clearSelectedItems();
        // Reloading after the deletes keeps the cleared selection's indexes in line with the
        // shortened list.
        manager.getDocumentList();
    }

    /**
     * Called when a cell context menu item is tapped.
     */
    public void sendSelectedDocuments(MenuItem item) {
        VxDocument doc = null;
        if (selectedItems != null) {
            List<VxDocument> documents = manager.getDisplayedList();
            if (documents != null) {
                for (int i = 0; i < documents.size(); i++) {
                    if (selectedItems.get(i)) {
                        doc = documents.get(i);
                        break;
                    }
                }
            }
        }
        clearSelectedItems();
        // With nothing checked, a short toast is shown and the toolbar hidden, and nothing is
        // sent.
        if (doc == null) {
            Toast.makeText(mContext, mContext.getText(R.string.DocumentNotFound), Toast.LENGTH_SHORT).show();
            manager.hideActionToolbar();
            return;
        }

        String[] extArray = doc.name.split("\\.");
        String extension = extArray[extArray.length - 1];
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);

        if (mimeType == null) {
            mimeType = "*/*";
        }

        VxFile file = VxDocument.getFileFromDocumentObject(doc);
        manager.sendFile(file, mimeType);
        manager.hideActionToolbar();
    }

    /**
     * Standard onCreateOptionsMenu override.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without adding any items, so this activity adds no entries of its own to
        // the options menu.
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each receiver registered here has a matching unregister in onPause, so they are active
        // only while the activity is in front. RECEIVER_NOT_EXPORTED keeps other apps from
        // delivering to the two filters.
        this.messageNotifyReceiver = VxInterface.listenForMessageViewNotifications(activity);

        ContextCompat.registerReceiver(this, notificationViewReceiver,
                new IntentFilter("VxNotificationView"), ContextCompat.RECEIVER_NOT_EXPORTED);

        // Reloading on every resume picks up documents that were added or removed while the
        // activity was in the background.
        manager.getDocumentList();

        VxInterface.processActivityOnResume(this);

        this.managedConfigReceiver = VxInterface.listenForManagedConfigChanges(this);

        ContextCompat.registerReceiver(this, documentRefreshReceiver,
                new IntentFilter("RefreshDocumentList"), ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public void onPause() {
        super.onPause();
        VxInterface.unregisterReceiver(this, messageNotifyReceiver);
        VxInterface.unregisterReceiver(this, notificationViewReceiver);
        VxInterface.unregisterReceiver(this, managedConfigReceiver);
        VxInterface.processActivityOnPause(this, vxNotificationView);
        VxInterface.unregisterReceiver(this, documentRefreshReceiver);
    }

    /**
     * Receiver for notification view broadcasts.
     */
    BroadcastReceiver notificationViewReceiver = new BroadcastReceiver() {

        public void onReceive(Context arg0, Intent intent) {
            vxNotificationView = VxNotificationView.show(activity, intent, vxNotificationView);
        }
    };

    /**
     * Receiver for document list refresh broadcasts.
     */
    {
        // Built in an instance initializer, before onCreate assigns manager. It is only registered
        // in onResume, so manager is set by the time a broadcast arrives. It redraws the adapter's
        // current data and does not reload the list.
        documentRefreshReceiver = new BroadcastReceiver() {

            public void onReceive(Context arg0, Intent intent) {
                manager.getMListAdapter().notifyDataSetChanged();
            }
        };
    }
}
