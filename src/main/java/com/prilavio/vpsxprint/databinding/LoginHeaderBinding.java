/*
 * Inflates or wraps the login_header layout and exposes its header image and an inner layout as
 * typed fields. bind looks up the image first and then the layout by ID. It stops at the first one
 * missing with a NullPointerException that names it, and the root itself is kept only through
 * getRoot.
 */
package com.prilavio.vpsxprint.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prilavio.vpsxprint.R;

public final class LoginHeaderBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView loginHeaderImageView;

  @NonNull
  public final RelativeLayout loginHeaderLayout;

  private LoginHeaderBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView loginHeaderImageView, @NonNull RelativeLayout loginHeaderLayout) {
    this.rootView = rootView;
    this.loginHeaderImageView = loginHeaderImageView;
    this.loginHeaderLayout = loginHeaderLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoginHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoginHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given only for layout params. Attaching happens through addView below, so
    // attachToParent true with a null parent fails there.
    View root = inflater.inflate(R.layout.login_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoginHeaderBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out to report its resource ID.
    int id;
    missingId: {
      id = R.id.login_header_imageView;
      ImageView loginHeaderImageView = ViewBindings.findChildViewById(rootView, id);
      if (loginHeaderImageView == null) {
        break missingId;
      }

      // This is reached only when the image was found, so a layout missing both views reports
      // login_header_imageView, not this one.
      id = R.id.login_header_layout;
      RelativeLayout loginHeaderLayout = ViewBindings.findChildViewById(rootView, id);
      if (loginHeaderLayout == null) {
        break missingId;
      }

      // The cast fails with ClassCastException if the root is not a RelativeLayout, and only after
      // both lookups have passed.
      return new LoginHeaderBinding((RelativeLayout) rootView, loginHeaderImageView,
          loginHeaderLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
