/*
 * Gives typed access to the views of the row_securescan_list_field layout: a CardView root with an
 * inner card, a LinearLayout and two text views. The inflate overloads inflate that layout and
 * pass the root to bind, which can also be called on a view inflated elsewhere. bind looks up four
 * children in turn and constructs the binding only when all four are present. A missing child
 * stops bind with a NullPointerException whose message names the missing id.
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

public final class RowSecurescanListFieldBinding implements ViewBinding {
    private final CardView rootView;

    public final CardView cardViewInner;

    /**
     * Holds the root card under a second name; bind sets it by casting rootView, so it is
     * identical to what getRoot returns.
     */
    public final CardView cv;

    public final TextView listFieldItemRowName;

    public final TextView listFieldItemRowValue;

    public final LinearLayout listFieldLayout;

    private RowSecurescanListFieldBinding(@NonNull CardView rootView,
            @NonNull CardView cardViewInner, @NonNull CardView cv,
            @NonNull TextView listFieldItemRowName, @NonNull TextView listFieldItemRowValue,
            @NonNull LinearLayout listFieldLayout) {
        this.rootView = rootView;
        this.cardViewInner = cardViewInner;
        this.cv = cv;
        this.listFieldItemRowName = listFieldItemRowName;
        this.listFieldItemRowValue = listFieldItemRowValue;
        this.listFieldLayout = listFieldLayout;
    }

    @Override
    @NonNull
    public CardView getRoot() {
        return rootView;
    }

    @NonNull
    public static RowSecurescanListFieldBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent means no layout params come from a container and the root is returned
        // unattached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RowSecurescanListFieldBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // parent is given to the inflater only so it can build layout params; the root is added to
        // parent below and only when attachToParent is true.
        View root = inflater.inflate(R.layout.row_securescan_list_field, parent, false);
        if (attachToParent) {
            // attachToParent true with a null parent fails here, since addView is called on
            // parent.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RowSecurescanListFieldBinding bind(@NonNull View rootView) {
        // Looks up each required child; the first missing one is reported by its resource name.
        int id;
        missingId: {
            id = R.id.card_view_inner;
            CardView cardViewInner = ViewBindings.findChildViewById(rootView, id);
            if (cardViewInner == null) {
                break missingId;
            }

            // A root that isn't a CardView throws ClassCastException here, before the name and
            // value text views are looked up.
            CardView cv = (CardView) rootView;

            id = R.id.list_field_item_row_name;
            TextView listFieldItemRowName = ViewBindings.findChildViewById(rootView, id);
            if (listFieldItemRowName == null) {
                break missingId;
            }

            id = R.id.list_field_item_row_value;
            TextView listFieldItemRowValue = ViewBindings.findChildViewById(rootView, id);
            if (listFieldItemRowValue == null) {
                break missingId;
            }

            id = R.id.list_field_layout;
            LinearLayout listFieldLayout = ViewBindings.findChildViewById(rootView, id);
            if (listFieldLayout == null) {
                break missingId;
            }

            // Runs only after all four lookups return non-null views, so every field of the new
            // binding is set.
            return new RowSecurescanListFieldBinding((CardView) rootView, cardViewInner, cv,
                    listFieldItemRowName, listFieldItemRowValue, listFieldLayout);
        }
        // id still holds the lookup that failed; if list_field_item_row_value is absent, the
        // message carries the resource name of R.id.list_field_item_row_value.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
