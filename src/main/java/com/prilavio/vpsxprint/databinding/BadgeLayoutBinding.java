/*
 * Holds typed references to the badge_layout views: the RelativeLayout root, a TextView named
 * badge and an ImageView named image. inflate builds the layout and passes its root to bind. bind
 * finds the two children by ID in that order and throws, naming the first one missing.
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

public final class BadgeLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView badge;

  @NonNull
  public final ImageView image;

  private BadgeLayoutBinding(@NonNull RelativeLayout rootView, @NonNull TextView badge,
      @NonNull ImageView image) {
    this.rootView = rootView;
    this.badge = badge;
    this.image = image;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BadgeLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BadgeLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated unattached so the returned view is the layout's own root; attaching when
    // attachToParent is true requires a non-null parent.
    View root = inflater.inflate(R.layout.badge_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BadgeLayoutBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so that a missing view can be reported below.
    int id;
    missingId: {
      id = R.id.badge;
      TextView badge = ViewBindings.findChildViewById(rootView, id);
      if (badge == null) {
        break missingId;
      }

      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      // The root must be a RelativeLayout; the cast fails with a ClassCastException otherwise, and
      // only after both lookups have passed.
      return new BadgeLayoutBinding((RelativeLayout) rootView, badge, image);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
