/*
 * Gives typed access to the views of the row_selection_list layout: a RelativeLayout root holding
 * two image views, a text view and a plain View. Both inflate overloads inflate that layout and
 * finish in bind, which also takes a view inflated elsewhere. bind looks up four children in order
 * and builds the binding only when all are found, so the public fields are never null. A missing
 * child makes bind throw a NullPointerException with the absent id's resource name.
 */
package com.prilavio.vpsxprint.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prilavio.vpsxprint.R;

public final class RowSelectionListBinding implements ViewBinding {
    private final RelativeLayout rootView;

    /**
     * Typed only as View, so the layout may use any view class for this id without breaking the
     * binding.
     */
    public final View lineSeparator;

    public final ImageView selectionListIcon;

    public final ImageView selectionListImage;

    public final TextView selectionListText;

    private RowSelectionListBinding(@NonNull RelativeLayout rootView, @NonNull View lineSeparator,
            @NonNull ImageView selectionListIcon, @NonNull ImageView selectionListImage,
            @NonNull TextView selectionListText) {
        this.rootView = rootView;
        this.lineSeparator = lineSeparator;
        this.selectionListIcon = selectionListIcon;
        this.selectionListImage = selectionListImage;
        this.selectionListText = selectionListText;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static RowSelectionListBinding inflate(@NonNull LayoutInflater inflater) {
        // Detached inflation with no parent; layout params aren't taken from a container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RowSelectionListBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent, if given, only supplies layout params; adding to it is left to the check
        // below.
        View root = inflater.inflate(R.layout.row_selection_list, parent, false);
        if (attachToParent) {
            // parent must be non-null whenever attachToParent is true, since addView is called on
            // it.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RowSelectionListBinding bind(@NonNull View rootView) {
        // Looks up each required child; the first missing one is reported by its resource name.
        int id;
        missingId: {
            id = R.id.line_separator;
            // Unlike the card rows, this root gets no early cast, so its type is checked only
            // after all four lookups succeed.
            View lineSeparator = ViewBindings.findChildViewById(rootView, id);
            if (lineSeparator == null) {
                break missingId;
            }

            id = R.id.selection_list_icon;
            ImageView selectionListIcon = ViewBindings.findChildViewById(rootView, id);
            if (selectionListIcon == null) {
                break missingId;
            }

            id = R.id.selection_list_image;
            ImageView selectionListImage = ViewBindings.findChildViewById(rootView, id);
            if (selectionListImage == null) {
                break missingId;
            }

            id = R.id.selection_list_text;
            TextView selectionListText = ViewBindings.findChildViewById(rootView, id);
            if (selectionListText == null) {
                break missingId;
            }

            // A root that isn't a RelativeLayout throws ClassCastException here, even though every
            // child was found.
            return new RowSelectionListBinding((RelativeLayout) rootView, lineSeparator,
                    selectionListIcon, selectionListImage, selectionListText);
        }
        // id keeps the value of the failed lookup; if selection_list_image is missing, the message
        // names R.id.selection_list_image.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
