/*
 * Gives typed access to the views of the row_securescan_jobfield layout: a CardView root, an inner
 * card, a CheckBox, three text views and a LinearLayout. Inflation through either inflate
 * overload, or an existing view passed in, goes through bind. bind checks six child ids in a fixed
 * order and builds the object only once all of them are found, so a half-filled binding can't
 * exist. A layout that lacks one of them fails at bind time with a NullPointerException naming
 * that id.
 */
package com.prilavio.vpsxprint.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prilavio.vpsxprint.R;

public final class RowSecurescanJobfieldBinding implements ViewBinding {
    private final CardView rootView;

    public final CardView cardViewInner;

    /**
     * Not looked up by id: it is the root view cast to CardView, so it is the same object that
     * getRoot returns.
     */
    public final CardView cv;

    /**
     * Looked up by id without a type check; a view with this id that isn't a CheckBox surfaces as
     * a ClassCastException when assigned in bind.
     */
    public final CheckBox jobItemRowCheckbox;

    public final TextView jobItemRowDesc;

    public final TextView jobItemRowName;

    public final TextView jobItemRowValue;

    public final LinearLayout layout;

    private RowSecurescanJobfieldBinding(@NonNull CardView rootView,
            @NonNull CardView cardViewInner, @NonNull CardView cv,
            @NonNull CheckBox jobItemRowCheckbox, @NonNull TextView jobItemRowDesc,
            @NonNull TextView jobItemRowName, @NonNull TextView jobItemRowValue,
            @NonNull LinearLayout layout) {
        this.rootView = rootView;
        this.cardViewInner = cardViewInner;
        this.cv = cv;
        this.jobItemRowCheckbox = jobItemRowCheckbox;
        this.jobItemRowDesc = jobItemRowDesc;
        this.jobItemRowName = jobItemRowName;
        this.jobItemRowValue = jobItemRowValue;
        this.layout = layout;
    }

    @Override
    @NonNull
    public CardView getRoot() {
        return rootView;
    }

    @NonNull
    public static RowSecurescanJobfieldBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with a null parent and no attach, so the caller decides where the returned
        // root goes.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RowSecurescanJobfieldBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent, when given, only supplies layout params here; attaching is done separately
        // below so that it depends solely on attachToParent.
        View root = inflater.inflate(R.layout.row_securescan_jobfield, parent, false);
        if (attachToParent) {
            // Requires a non-null parent when attachToParent is true, because addView is called on
            // it.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RowSecurescanJobfieldBinding bind(@NonNull View rootView) {
        // Looks up each required child; the first missing one is reported by its resource name.
        int id;
        // The labeled block lets each failed lookup jump straight to the error code after it,
        // skipping the later lookups and the constructor.
        missingId: {
            id = R.id.card_view_inner;
            CardView cardViewInner = ViewBindings.findChildViewById(rootView, id);
            if (cardViewInner == null) {
                break missingId;
            }

            // A root that isn't a CardView throws ClassCastException at this point, after only the
            // inner card has been found.
            CardView cv = (CardView) rootView;

            id = R.id.job_item_row_checkbox;
            CheckBox jobItemRowCheckbox = ViewBindings.findChildViewById(rootView, id);
            if (jobItemRowCheckbox == null) {
                break missingId;
            }

            id = R.id.job_item_row_desc;
            TextView jobItemRowDesc = ViewBindings.findChildViewById(rootView, id);
            if (jobItemRowDesc == null) {
                break missingId;
            }

            id = R.id.job_item_row_name;
            TextView jobItemRowName = ViewBindings.findChildViewById(rootView, id);
            if (jobItemRowName == null) {
                break missingId;
            }

            id = R.id.job_item_row_value;
            TextView jobItemRowValue = ViewBindings.findChildViewById(rootView, id);
            if (jobItemRowValue == null) {
                break missingId;
            }

            id = R.id.layout;
            LinearLayout layout = ViewBindings.findChildViewById(rootView, id);
            if (layout == null) {
                break missingId;
            }

            // The root is passed twice, as rootView and as cv, so both fields hold the same card.
            return new RowSecurescanJobfieldBinding((CardView) rootView, cardViewInner, cv,
                    jobItemRowCheckbox, jobItemRowDesc, jobItemRowName, jobItemRowValue, layout);
        }
        // id holds the last value assigned before the break; if, say, job_item_row_value is the
        // first missing view, the message ends with the resource name of R.id.job_item_row_value.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
