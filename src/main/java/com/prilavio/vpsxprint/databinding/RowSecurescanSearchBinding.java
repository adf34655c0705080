/*
 * Gives typed access to the views of the row_securescan_search layout: a CardView root containing
 * an inner card, a LinearLayout and two text views. Both inflate overloads inflate that layout and
 * finish in bind, which also accepts a view inflated by other means. bind checks four child ids in
 * order and builds the binding only once all are found, so its public fields are never null. If a
 * child is missing, bind throws a NullPointerException carrying that child's resource name.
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

public final class RowSecurescanSearchBinding implements ViewBinding {
    private final CardView rootView;

    public final CardView cardViewInner;

    /**
     * Not found by id: it is rootView cast to CardView, so it and getRoot return the same object.
     */
    public final CardView cv;

    public final TextView searchResultsItemRowId;

    public final TextView searchResultsItemRowName;

    public final LinearLayout searchResultsValueLayout;

    private RowSecurescanSearchBinding(@NonNull CardView rootView,
            @NonNull CardView cardViewInner, @NonNull CardView cv,
            @NonNull TextView searchResultsItemRowId, @NonNull TextView searchResultsItemRowName,
            @NonNull LinearLayout searchResultsValueLayout) {
        this.rootView = rootView;
        this.cardViewInner = cardViewInner;
        this.cv = cv;
        this.searchResultsItemRowId = searchResultsItemRowId;
        this.searchResultsItemRowName = searchResultsItemRowName;
        this.searchResultsValueLayout = searchResultsValueLayout;
    }

    @Override
    @NonNull
    public CardView getRoot() {
        // Typed as CardView so the card of the row can be used without a cast.
        return rootView;
    }

    @NonNull
    public static RowSecurescanSearchBinding inflate(@NonNull LayoutInflater inflater) {
        // Same as the three-argument overload with no parent and no attach.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RowSecurescanSearchBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent, if any, only shapes the root's layout params here; whether the root is added
        // to parent is decided separately below.
        View root = inflater.inflate(R.layout.row_securescan_search, parent, false);
        if (attachToParent) {
            // Needs a non-null parent when attachToParent is true, since addView is invoked on it.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RowSecurescanSearchBinding bind(@NonNull View rootView) {
        // Looks up each required child; the first missing one is reported by its resource name.
        int id;
        missingId: {
            id = R.id.card_view_inner;
            CardView cardViewInner = ViewBindings.findChildViewById(rootView, id);
            if (cardViewInner == null) {
                break missingId;
            }

            // A root of any type other than CardView throws ClassCastException here, after only
            // the inner card has been found.
            CardView cv = (CardView) rootView;

            id = R.id.search_results_item_row_id;
            TextView searchResultsItemRowId = ViewBindings.findChildViewById(rootView, id);
            if (searchResultsItemRowId == null) {
                break missingId;
            }

            id = R.id.search_results_item_row_name;
            TextView searchResultsItemRowName = ViewBindings.findChildViewById(rootView, id);
            if (searchResultsItemRowName == null) {
                break missingId;
            }

            id = R.id.search_results_value_layout;
            LinearLayout searchResultsValueLayout = ViewBindings.findChildViewById(rootView, id);
            if (searchResultsValueLayout == null) {
                break missingId;
            }

            // The root is cast again here, so the rootView field and cv hold the same card.
            return new RowSecurescanSearchBinding((CardView) rootView, cardViewInner, cv,
                    searchResultsItemRowId, searchResultsItemRowName, searchResultsValueLayout);
        }
        // The failed lookup's id is still in id; for example, a layout without
        // search_results_value_layout yields a message ending in that resource's full name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
