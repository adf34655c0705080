/*
 * Gives typed access to the views of the row_settings_list layout: a RelativeLayout root with two
 * image views and a text view. The inflate overloads inflate that layout and pass it to bind,
 * which also works on an already inflated view. bind finds the three children by id in a fixed
 * order and constructs the binding only once all exist. A missing child causes a
 * NullPointerException naming its id.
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

public final class RowSettingsListBinding implements ViewBinding {
    private final RelativeLayout rootView;

    public final ImageView settingsListArrowImage;

    public final ImageView settingsListImage;

    public final TextView settingsListText;

    private RowSettingsListBinding(@NonNull RelativeLayout rootView,
            @NonNull ImageView settingsListArrowImage, @NonNull ImageView settingsListImage,
            @NonNull TextView settingsListText) {
        this.rootView = rootView;
        this.settingsListArrowImage = settingsListArrowImage;
        this.settingsListImage = settingsListImage;
        this.settingsListText = settingsListText;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static RowSettingsListBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent and no attach, so the root comes back detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RowSettingsListBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // parent is passed only so the inflater can build layout params; attaching is done below
        // when attachToParent is true.
        View root = inflater.inflate(R.layout.row_settings_list, parent, false);
        if (attachToParent) {
            // A non-null parent is needed when attachToParent is true, as addView is called on it.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RowSettingsListBinding bind(@NonNull View rootView) {
        // Looks up each required child; the first missing one is reported by its resource name.
        int id;
        missingId: {
            id = R.id.settings_list_arrow_image;
            ImageView settingsListArrowImage = ViewBindings.findChildViewById(rootView, id);
            if (settingsListArrowImage == null) {
                break missingId;
            }

            id = R.id.settings_list_image;
            ImageView settingsListImage = ViewBindings.findChildViewById(rootView, id);
            if (settingsListImage == null) {
                break missingId;
            }

            id = R.id.settings_list_text;
            TextView settingsListText = ViewBindings.findChildViewById(rootView, id);
            if (settingsListText == null) {
                break missingId;
            }

            // The RelativeLayout cast runs only after all three lookups succeed; any other root
            // type throws ClassCastException here.
            return new RowSettingsListBinding((RelativeLayout) rootView, settingsListArrowImage,
                    settingsListImage, settingsListText);
        }
        // id still holds the failed lookup; for example, a missing settings_list_text gives a
        // message ending in the resource name of R.id.settings_list_text.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
