package com.prilavio.vpsxprint.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.prilavio.vpsxprint.R;

/**
 * Binds toolbar: an app bar holding the action toolbar that VxInterface.setupToolbar looks up.
 */
public final class ToolbarBinding implements ViewBinding {
  @NonNull
  private final AppBarLayout rootView;

  @NonNull
  public final Toolbar actionToolbar;

  private ToolbarBinding(@NonNull AppBarLayout rootView, @NonNull Toolbar actionToolbar) {
    this.rootView = rootView;
    this.actionToolbar = actionToolbar;
  }

  @Override
  @NonNull
  public AppBarLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ToolbarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.toolbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToolbarBinding bind(@NonNull View rootView) {
    Toolbar actionToolbar = ViewBindings.findChildViewById(rootView, R.id.action_toolbar);
    if (actionToolbar == null) {
      String missingId = rootView.getResources().getResourceName(R.id.action_toolbar);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    return new ToolbarBinding((AppBarLayout) rootView, actionToolbar);
  }
}
