/*
 * Gives typed access to the views of the row_securescan_job layout: a CardView root holding an
 * inner card, a LinearLayout and three text views. Both inflate overloads end in bind, and callers
 * that already have an inflated view can call bind directly. bind resolves every child once and
 * passes them to the private constructor, so every public field is final and non-null after
 * construction. A layout that lacks any of the five looked-up children fails inside bind with a
 * NullPointerException naming the absent id, not later when a field is first used.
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

public final class RowSecurescanJobBinding implements ViewBinding {
    private final CardView rootView;

    public final CardView cardViewInner;

    /**
     * Same object as the root view: bind fills it by casting rootView, not by an id lookup.
     */
    public final CardView cv;

    public final TextView jobItemRowDesc;

    public final TextView jobItemRowName;

    public final TextView jobItemRowNameCentered;

    public final LinearLayout layout;

    private RowSecurescanJobBinding(@NonNull CardView rootView, @NonNull CardView cardViewInner,
            @NonNull CardView cv, @NonNull TextView jobItemRowDesc,
            @NonNull TextView jobItemRowName, @NonNull TextView jobItemRowNameCentered,
            @NonNull LinearLayout layout) {
        this.rootView = rootView;
        this.cardViewInner = cardViewInner;
        this.cv = cv;
        this.jobItemRowDesc = jobItemRowDesc;
        this.jobItemRowName = jobItemRowName;
        this.jobItemRowNameCentered = jobItemRowNameCentered;
        this.layout = layout;
    }

    @Override
    @NonNull
    public CardView getRoot() {
        return rootView;
    }

    @NonNull
    public static RowSecurescanJobBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root gets no layout params from a container and stays detached until
        // the caller adds it somewhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RowSecurescanJobBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with attachToRoot false lets the inflater build the root's layout params
        // from parent without adding it; the add happens below only when asked.
        View root = inflater.inflate(R.layout.row_securescan_job, parent, false);
        if (attachToParent) {
            // parent must be non-null whenever attachToParent is true, since addView is called on
            // it.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RowSecurescanJobBinding bind(@NonNull View rootView) {
        // Looks up each required child; the first missing one is reported by its resource name.
        int id;
        missingId: {
            id = R.id.card_view_inner;
            CardView cardViewInner = ViewBindings.findChildViewById(rootView, id);
            if (cardViewInner == null) {
                break missingId;
            }

            // The root itself must be a CardView; any other root type throws ClassCastException
            // here, before the text views are looked up.
            CardView cv = (CardView) rootView;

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

            id = R.id.job_item_row_name_centered;
            TextView jobItemRowNameCentered = ViewBindings.findChildViewById(rootView, id);
            if (jobItemRowNameCentered == null) {
                break missingId;
            }

            id = R.id.layout;
            LinearLayout layout = ViewBindings.findChildViewById(rootView, id);
            if (layout == null) {
                break missingId;
            }

            // rootView is cast again here, so the rootView field and cv always refer to the same
            // card.
            return new RowSecurescanJobBinding((CardView) rootView, cardViewInner, cv,
                    jobItemRowDesc, jobItemRowName, jobItemRowNameCentered, layout);
        }
        // Reached only through a break, with id still set to the lookup that returned null; for
        // example, if job_item_row_name is absent, id was last set to R.id.job_item_row_name and
        // its full resource name goes into the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
