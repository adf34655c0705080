/*
 * Gives typed access to the views of the row_securescan_tree_field layout: a CardView root with an
 * inner card, a LinearLayout and two text views. Either inflate overload inflates the layout and
 * passes the root to bind, and bind can also wrap a view inflated elsewhere. bind resolves four
 * children in a fixed order and only constructs the binding once all are found. A missing child
 * stops bind with a NullPointerException naming that child's id.
 */
package com.prilavio.vpsxprint.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prilavio.vpsxprint.R;

public final class RowSecurescanTreeFieldBinding implements ViewBinding {
    private final CardView rootView;

    public final CardView cardViewInner;

    /**
     * The root card again, obtained by casting rootView in bind, so it is identical to getRoot's
     * result.
     */
    public final CardView cv;

    public final TextView treeNodeItemRowName;

    public final TextView treeNodeItemRowPath;

    public final LinearLayout treeNodeLayout;

    private RowSecurescanTreeFieldBinding(@NonNull CardView rootView,
            @NonNull CardView cardViewInner, @NonNull CardView cv,
            @NonNull TextView treeNodeItemRowName, @NonNull TextView treeNodeItemRowPath,
            @NonNull LinearLayout treeNodeLayout) {
        this.rootView = rootView;
        this.cardViewInner = cardViewInner;
        this.cv = cv;
        this.treeNodeItemRowName = treeNodeItemRowName;
        this.treeNodeItemRowPath = treeNodeItemRowPath;
        this.treeNodeLayout = treeNodeLayout;
    }

    @Override
    @NonNull
    public CardView getRoot() {
        return rootView;
    }

    @NonNull
    public static RowSecurescanTreeFieldBinding inflate(@NonNull LayoutInflater inflater) {
        // Uses no parent and no attach; the caller places the returned root itself.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RowSecurescanTreeFieldBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // parent is used by the inflater only for layout params; the root is attached separately
        // and only when attachToParent is true.
        View root = inflater.inflate(R.layout.row_securescan_tree_field, parent, false);
        if (attachToParent) {
            // A null parent combined with attachToParent true fails here, because addView is
            // called on parent.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RowSecurescanTreeFieldBinding bind(@NonNull View rootView) {
        // Looks up each required child; the first missing one is reported by its resource name.
        int id;
        missingId: {
            id = R.id.card_view_inner;
            CardView cardViewInner = ViewBindings.findChildViewById(rootView, id);
            if (cardViewInner == null) {
                break missingId;
            }

            // Any root type other than CardView throws ClassCastException here, before the node
            // name and path views are looked up.
            CardView cv = (CardView) rootView;

            id = R.id.tree_node_item_row_name;
            TextView treeNodeItemRowName = ViewBindings.findChildViewById(rootView, id);
            if (treeNodeItemRowName == null) {
                break missingId;
            }

            id = R.id.tree_node_item_row_path;
            TextView treeNodeItemRowPath = ViewBindings.findChildViewById(rootView, id);
            if (treeNodeItemRowPath == null) {
                break missingId;
            }

            id = R.id.tree_node_layout;
            LinearLayout treeNodeLayout = ViewBindings.findChildViewById(rootView, id);
            if (treeNodeLayout == null) {
                break missingId;
            }

            // Every field is known non-null at this point; rootView and cv are the same card.
            return new RowSecurescanTreeFieldBinding((CardView) rootView, cardViewInner, cv,
                    treeNodeItemRowName, treeNodeItemRowPath, treeNodeLayout);
        }
        // id still names the failed lookup; for instance, a layout without tree_node_item_row_path
        // reports the resource name of R.id.tree_node_item_row_path.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
