/*
 * Binds the tab_bar layout: a RelativeLayout root that holds a selected_view layout and a
 * LinearLayout of tab options. inflate builds the tree and passes it to bind, which finds the two
 * children by id and reuses the root as tabBarLayout.
 */
package com.prilavio.vpsxprint.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prilavio.vpsxprint.R;

public final class TabBarBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout selectedView;

  /**
   * Same object as rootView, filled from the root by bind.
   */
  @NonNull
  public final RelativeLayout tabBarLayout;

  @NonNull
  public final LinearLayout tabBarOptionsLayout;

  private TabBarBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout selectedView,
      @NonNull RelativeLayout tabBarLayout, @NonNull LinearLayout tabBarOptionsLayout) {
    this.rootView = rootView;
    this.selectedView = selectedView;
    this.tabBarLayout = tabBarLayout;
    this.tabBarOptionsLayout = tabBarOptionsLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TabBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TabBarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflates detached so the root stays the return value; attaching through addView needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.tab_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TabBarBinding bind(@NonNull View rootView) {
    // On a missing child, break out with its id for the error message.
    int id;
    missingId: {
      // If selected_view is missing, the block exits before the root cast, so the exception names
      // selected_view even when the root has the wrong type.
      id = R.id.selected_view;
      RelativeLayout selectedView = ViewBindings.findChildViewById(rootView, id);
      if (selectedView == null) {
        break missingId;
      }

      RelativeLayout tabBarLayout = (RelativeLayout) rootView;

      id = R.id.tab_bar_options_layout;
      LinearLayout tabBarOptionsLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabBarOptionsLayout == null) {
        break missingId;
      }

      return new TabBarBinding((RelativeLayout) rootView, selectedView, tabBarLayout,
          tabBarOptionsLayout);
    }
    // Names whichever of the two ids failed; tab_bar_options_layout is reported only when
    // selected_view was found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
