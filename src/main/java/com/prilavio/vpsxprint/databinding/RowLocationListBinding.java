/*
 * Binds the row_location_list layout, a RelativeLayout row with an image and a name text. inflate
 * builds the view and passes it to bind, which looks up the image and then the name by id. bind
 * throws a NullPointerException naming the first one absent, and otherwise returns a binding
 * holding both with the root.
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

public final class RowLocationListBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView locationListRowImage;

  @NonNull
  public final TextView locationListRowName;

  private RowLocationListBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView locationListRowImage, @NonNull TextView locationListRowName) {
    this.rootView = rootView;
    this.locationListRowImage = locationListRowImage;
    this.locationListRowName = locationListRowName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowLocationListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowLocationListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only supplies layout params here. Attachment happens in addView, and
    // only when attachToParent is true, which needs a non-null parent.
    View root = inflater.inflate(R.layout.row_location_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowLocationListBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Checked before the name, so when both are missing the error names the image id.
      id = R.id.location_list_row_image;
      ImageView locationListRowImage = ViewBindings.findChildViewById(rootView, id);
      if (locationListRowImage == null) {
        break missingId;
      }

      id = R.id.location_list_row_name;
      TextView locationListRowName = ViewBindings.findChildViewById(rootView, id);
      if (locationListRowName == null) {
        break missingId;
      }

      // The root cast comes after both lookups, so a non-RelativeLayout root with both children
      // present fails with ClassCastException.
      return new RowLocationListBinding((RelativeLayout) rootView, locationListRowImage,
          locationListRowName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
