/*
 * Lets the user walk a server-side folder tree for the TreeField named by the FieldIndex extra and
 * choose a path as that field's value. onCreate first asks which node is currently selected, then
 * opens an empty root TreeNode. openNode fetches a node's children and keeps nodeStack in step
 * with the folder being shown. Tapping a folder opens it, while tapping a leaf, a file or the path
 * bar calls selectNode, which stores the path through setValue and closes the screen. goBack
 * reopens the parent folder and returns to the caller only from the top.
 */
package com.prilavio.vpsxprint.securescan.screens;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.ViewGroup;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prilavio.vpsxprint.Message;
import com.prilavio.vpsxprint.R;
import com.prilavio.vpsxprint.VxApplication;
import com.prilavio.vpsxprint.VxInitialize;
import com.prilavio.vpsxprint.callbacks.RequestResponseCallback;
import com.prilavio.vpsxprint.databinding.ActivitySecurescanTreeFieldBinding;
import com.prilavio.vpsxprint.databinding.RowSecurescanTreeFieldBinding;
import com.prilavio.vpsxprint.requests.VxResponse;
import com.prilavio.vpsxprint.screens.views.LoadingIndicator;
import com.prilavio.vpsxprint.screens.views.OffsetDecoration;
import com.prilavio.vpsxprint.screens.views.VxImage;
import com.prilavio.vpsxprint.screens.views.VxInterface;
import com.prilavio.vpsxprint.screens.views.VxNotificationView;
import com.prilavio.vpsxprint.securescan.objects.Field;
import com.prilavio.vpsxprint.securescan.objects.SoapFault;
import com.prilavio.vpsxprint.securescan.objects.TreeField;
import com.prilavio.vpsxprint.securescan.objects.TreeNode;

import java.util.ArrayList;
import java.util.List;

/**
 * Browses the folder tree of a tree field. Tapping a folder opens it, tapping a leaf selects it,
 * and tapping the current path bar selects the folder being shown. Back goes up one folder, and
 * from the top returns to the field list with the FieldIndex it was started with.
 */
public class TreeFieldActivity extends AppCompatActivity
{
    private Activity activity;
    private Context mContext;
    private ActivitySecurescanTreeFieldBinding binding;
    private LoadingIndicator loadingIndicator;
    private VxNotificationView vxNotificationView;
    private BroadcastReceiver messageNotifyReceiver;
    private BroadcastReceiver managedConfigReceiver;

    /**
     * Stays -1 until onCreate reads the extra; it is sent back unchanged in the result.
     */
    private int fieldIndex = -1;   // scanFields index
    private TreeField treeField;
    /**
     * The path of the node selected when the screen opened, or "" if that request failed. It
     * drives the path bar at the top folder and the row highlight.
     */
    private String selectedPath = "";

    /**
     * The folders opened so far; the last one is shown.
     */
    private final List<TreeNode> nodeStack = new ArrayList<>();
    /**
     * Replaced by a new list on each successful load rather than changed in place; the adapter
     * reads it directly.
     */
    private List<TreeNode> mListItems = new ArrayList<>();
    private TreeNodeViewAdapter mListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        activity = this;
        mContext = this;

        VxInitialize.initializeActivity(this);
        binding = ActivitySecurescanTreeFieldBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        VxInitialize.initializeLayout(this);
        VxInterface.setupToolbar(this, true);

        loadingIndicator = new LoadingIndicator(this);

        binding.RecyclerView.setHasFixedSize(true);
        binding.RecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        binding.RecyclerView.addItemDecoration(new OffsetDecoration((int) VxImage.convertDpToPixels(this, 5), 0));
        mListAdapter = new TreeNodeViewAdapter();
        binding.RecyclerView.setAdapter(mListAdapter);

        // Back goes through goBack, so it climbs folders before leaving the screen.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed()
            {
                goBack();
            }
        });

        // A missing extra leaves -1. If the lookup throws or the cast to TreeField fails, the
        // exception is logged and the screen closes before treeField is used.
        try
        {
            fieldIndex = getIntent().getIntExtra("FieldIndex", -1);
            treeField = (TreeField) VxApplication.getSecureScan().scanFields.get(fieldIndex);
            setTitle(treeField.title);
        }
        catch (Exception ex)
        {
            Message.logException("TreeFieldActivity", "", ex);
            returnResult();
            return;
        }

        // Selecting the folder being shown.
        binding.currentPathView.setOnClickListener(v -> {
            // At the top folder the stack holds only the root node, so tapping the bar selects the
            // root's path. The tap does nothing until the first load has pushed a node.
            if (!nodeStack.isEmpty())
            {
                selectNode(nodeStack.get(nodeStack.size() - 1));
            }
        });

        if (VxInterface.isDarkMode(activity))
        {
            binding.RecyclerView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.scanBackground));
        }

        // The current selection is shown in the path bar until a folder is opened.
        loadingIndicator.show();
        // The root is opened whether or not this request succeeds; a failure only leaves
        // selectedPath empty. The indicator shown above stays up until openNode's load answers.
        new TreeNode().getSelectedNode(mContext, treeField.jobId, treeField.id, (request, response) -> {
            if (!SoapFault.shown(activity, response) && response.xmlParser.parseObject instanceof TreeNode)
            {
                selectedPath = ((TreeNode) response.xmlParser.parseObject).path;
            }
            openNode(new TreeNode());
        });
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

    /**
     * Up one folder, or back to the field list from the top folder.
     */
    private void goBack()
    {
        // With [root, A, B] this opens A. With only [root], or with an empty stack before the
        // first load, it returns to the caller.
        if (nodeStack.size() > 1)
        {
            // The shown folder stays on the stack until its parent has loaded.
            TreeNode parent = nodeStack.get(nodeStack.size() - 2);
            openNode(parent);
        }
        else
        {
            returnResult();
        }
    }

    private void returnResult()
    {
        Intent intent = new Intent().putExtra("FieldIndex", fieldIndex);   // scanFields index
        // The result code here is Field.ACTIVITY_REQUEST_CODE_PATH, and FieldIndex identifies the
        // edited field.
        setResult(Field.ACTIVITY_REQUEST_CODE_PATH, intent);
        finish();
    }

    /**
     * Loads and shows the children of node.
     */
    private void openNode(TreeNode node)
    {
        loadingIndicator.show();
        // The indicator is hidden whatever the answer; on a fault, the stack, the list and the
        // path bar stay as they were.
        node.getChildNodes(mContext, treeField.jobId, treeField.id, (request, response) -> {
            loadingIndicator.hide();
            if (SoapFault.shown(activity, response))
            {
                return;
            }

            // A reference comparison tells going up from going down. If node is the entry just
            // below the top, the top is popped: [root, A, B] opening A gives [root, A]. Any other
            // node is pushed: [root, A] opening C gives [root, A, C]. The first load pushes the
            // root onto the empty stack.
            if (nodeStack.size() > 1 && nodeStack.get(nodeStack.size() - 2) == node)
            {
                nodeStack.remove(nodeStack.size() - 1);
            }
            else
            {
                nodeStack.add(node);
            }
            mListItems = new ArrayList<>();
            if (response.list != null)
            {
                // Only TreeNode entries are kept and any other objects are skipped; a null list
                // gives an empty folder.
                for (Object object : response.list)
                {
                    if (object instanceof TreeNode)
                    {
                        mListItems.add((TreeNode) object);
                    }
                }
            }
            updatePathLabel();
            mListAdapter.notifyDataSetChanged();
        });
    }

    private void updatePathLabel()
    {
        // Called only after openNode has changed the stack, which then holds at least one node.
        TreeNode current = nodeStack.get(nodeStack.size() - 1);
        // At the top the current selection is shown; in a folder, the folder's path.
        String path = nodeStack.size() == 1 ? selectedPath : current.path;
        // A null or empty path falls back to the node's name, as at the top folder when nothing
        // was selected.
        binding.currentPathLabel.setText(path == null || path.isEmpty() ? current.name : path);
    }

    /**
     * Stores the node's path as the field value and returns to the field list.
     */
    private void selectNode(TreeNode node)
    {
        // On success the path is copied into treeField.value and the screen closes with the
        // FieldIndex result; on a fault the user stays in the current folder.
        loadingIndicator.show();
        RequestResponseCallback callback = (request, response) -> {
            loadingIndicator.hide();
            if (SoapFault.shown(activity, response))
            {
                return;
            }
            treeField.value = node.path;
            returnResult();
        };
        treeField.setValue(mContext, node.path, callback);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Each of the four receivers registered here is unregistered in onPause, so every resume
        // registers a fresh set and none stay registered while paused.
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

    BroadcastReceiver logonReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // A logon-completed broadcast sends the user back to the main menu.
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
     * Reads the activity's mListItems on each call instead of holding its own copy, so
     * notifyDataSetChanged after a load is enough to show the new folder.
     */
    class TreeNodeViewAdapter extends RecyclerView.Adapter<TreeNodeViewAdapter.ItemViewHolder>
    {
        class ItemViewHolder extends RecyclerView.ViewHolder
        {
            final RowSecurescanTreeFieldBinding row;

            ItemViewHolder(RowSecurescanTreeFieldBinding row)
            {
                super(row.getRoot());
                this.row = row;
            }
        }

        @Override
        public int getItemCount()
        {
            return mListItems.size();
        }

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            return new ItemViewHolder(RowSecurescanTreeFieldBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
        }

        @Override
        public void onBindViewHolder(ItemViewHolder holder, int position)
        {
            TreeNode node = mListItems.get(position);
            holder.row.treeNodeItemRowName.setText(node.name);
            holder.row.treeNodeItemRowPath.setText(node.path);

            // A row is highlighted when its path equals the current selection; a null path never
            // matches.
            boolean selected = node.path != null && node.path.equals(selectedPath);
            // Selected rows use the selected background and white text in both light and dark
            // mode.
            holder.row.cardViewInner.setCardBackgroundColor(ContextCompat.getColor(mContext,
                    selected ? R.color.cellSelectedBackground : (VxInterface.isDarkMode(activity) ? R.color.medium_gray : R.color.cellBackground)));
            holder.row.treeNodeItemRowName.setTextColor(ContextCompat.getColor(mContext,
                    selected || VxInterface.isDarkMode(activity) ? R.color.white : R.color.black));
            holder.row.treeNodeItemRowPath.setTextColor(ContextCompat.getColor(mContext,
                    selected ? R.color.white : (VxInterface.isDarkMode(activity) ? R.color.dark_theme_gray : R.color.light_theme_gray)));
            if (VxInterface.isDarkMode(activity))
            {
                holder.row.cv.setCardBackgroundColor(ContextCompat.getColor(mContext, R.color.scanBackground));
            }

            // Folders open, leaves (and files) are selected.
            holder.itemView.setOnClickListener(v -> {
                // A node flagged as leaf or file is selected at once; any other node is treated as
                // a folder and opened, which pushes it onto nodeStack.
                if (node.isLeaf || node.isFile)
                {
                    selectNode(node);
                }
                else
                {
                    openNode(node);
                }
            });
        }
    }
}
