/*
 * Wraps the toolbar layout, whose root view is itself a Toolbar, so getRoot hands that Toolbar
 * back directly. inflate always inflates detached and adds the root to parent only when
 * attachToParent is set. bind just casts the view it is given.
 */
package com.prilavio.vpsxprint.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;

import com.prilavio.vpsxprint.R;

/**
 * Binds toolbar: the screens' Toolbar itself (included under the id tool_bar).
 */
public final class ToolbarBinding implements ViewBinding {
  @NonNull
  private final Toolbar rootView;

  private ToolbarBinding(@NonNull Toolbar rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public Toolbar getRoot() {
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
    // The cast throws ClassCastException unless rootView really is a Toolbar.
    return new ToolbarBinding((Toolbar) rootView);
  }
}
