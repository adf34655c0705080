/*
 * Gives typed access to the views of the row_securescan_select_value layout: a CardView root, an
 * inner card, two text views and a LinearLayout. Callers inflate it through either inflate
 * overload or hand an inflated view to bind. bind finds four children by id, one after another,
 * and builds the binding only when none is missing. A missing child ends bind with a
 * NullPointerException whose message gives the missing id's resource name.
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

public final class RowSecurescanSelectValueBinding implements ViewBinding {
    private final CardView rootView;

    public final CardView cardViewInner;

    /**
     * Shares its object with the root: bind sets it by casting rootView rather than by a lookup.
     */
    public final CardView cv;

    public final TextView selectValueItemRowId;

    public final TextView selectValueItemRowName;

    public final LinearLayout selectValueLayout;

    private RowSecurescanSelectValueBinding(@NonNull CardView rootView,
            @NonNull CardView cardViewInner, @NonNull CardView cv,
            @NonNull TextView selectValueItemRowId, @NonNull TextView selectValueItemRowName,
            @NonNull LinearLayout selectValueLayout) {
        this.rootView = rootView;
        this.cardViewInner = cardViewInner;
        this.cv = cv;
        this.selectValueItemRowId = selectValueItemRowId;
        this.selectValueItemRowName = selectValueItemRowName;
        this.selectValueLayout = selectValueLayout;
    }

    @Override
    @NonNull
    public CardView getRoot() {
        // Returns CardView rather than View, giving callers the card type directly.
        return rootView;
    }

    @NonNull
    public static RowSecurescanSelectValueBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent and no attach, the returned root is detached and gets no layout
        // params from a container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RowSecurescanSelectValueBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false here; parent only provides layout params, and the
        // conditional below does the adding.
        View root = inflater.inflate(R.layout.row_securescan_select_value, parent, false);
        if (attachToParent) {
            // parent has to be non-null if attachToParent is true, as addView is called on it.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RowSecurescanSelectValueBinding bind(@NonNull View rootView) {
        // Looks up each required child; the first missing one is reported by its resource name.
        int id;
        missingId: {
            id = R.id.card_view_inner;
            CardView cardViewInner = ViewBindings.findChildViewById(rootView, id);
            if (cardViewInner == null) {
                break missingId;
            }

            // A root that isn't a CardView throws ClassCastException at this cast, before the text
            // views are looked up.
            CardView cv = (CardView) rootView;

            id = R.id.select_value_item_row_id;
            TextView selectValueItemRowId = ViewBindings.findChildViewById(rootView, id);
            if (selectValueItemRowId == null) {
                break missingId;
            }

            id = R.id.select_value_item_row_name;
            TextView selectValueItemRowName = ViewBindings.findChildViewById(rootView, id);
            if (selectValueItemRowName == null) {
                break missingId;
            }

            id = R.id.select_value_layout;
            LinearLayout selectValueLayout = ViewBindings.findChildViewById(rootView, id);
            if (selectValueLayout == null) {
                break missingId;
            }

            // Reached only when all four lookups succeeded; the root is passed as both rootView
            // and cv.
            return new RowSecurescanSelectValueBinding((CardView) rootView, cardViewInner, cv,
                    selectValueItemRowId, selectValueItemRowName, selectValueLayout);
        }
        // id was last set by the lookup that failed; if select_value_item_row_name is absent, the
        // message names R.id.select_value_item_row_name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
