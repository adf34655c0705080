/*
 * Binds one tab_bar_option entry, a RelativeLayout root that is itself the tab button and holds an
 * image. bind needs only one child lookup, tab_bar_button_image, and the root fills both rootView
 * and tabBarButton.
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

public final class TabBarOptionBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Refers to the same view as rootView.
   */
  @NonNull
  public final RelativeLayout tabBarButton;

  @NonNull
  public final ImageView tabBarButtonImage;

  private TabBarOptionBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout tabBarButton, @NonNull ImageView tabBarButtonImage) {
    this.rootView = rootView;
    this.tabBarButton = tabBarButton;
    this.tabBarButtonImage = tabBarButtonImage;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TabBarOptionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TabBarOptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent lends layout params only; with attachToParent true it must be non-null for the
    // addView below.
    View root = inflater.inflate(R.layout.tab_bar_option, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TabBarOptionBinding bind(@NonNull View rootView) {
    // On a missing child, break out with its id for the error message.
    int id;
    missingId: {
      // The cast comes first here, so a root of the wrong type throws ClassCastException before
      // the image lookup, and the missing-view error can only name tab_bar_button_image.
      RelativeLayout tabBarButton = (RelativeLayout) rootView;

      id = R.id.tab_bar_button_image;
      ImageView tabBarButtonImage = ViewBindings.findChildViewById(rootView, id);
      if (tabBarButtonImage == null) {
        break missingId;
      }

      return new TabBarOptionBinding((RelativeLayout) rootView, tabBarButton, tabBarButtonImage);
    }
    // id here is always the image id, the only id assigned in the block.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
