/*
 * Wraps the action_toolbar layout, whose root view is itself the Toolbar, so the binding needs no
 * child lookup. Inflation feeds into bind, which only null-checks and casts the root.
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

public final class ActionToolbarBinding implements ViewBinding {
  @NonNull
  private final Toolbar rootView;

  @NonNull
  public final Toolbar actionToolbar;

  private ActionToolbarBinding(@NonNull Toolbar rootView, @NonNull Toolbar actionToolbar) {
    this.rootView = rootView;
    this.actionToolbar = actionToolbar;
  }

  @Override
  @NonNull
  public Toolbar getRoot() {
    return rootView;
  }

  @NonNull
  public static ActionToolbarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActionToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used for layout params only; attaching happens below and needs a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.action_toolbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActionToolbarBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Root and actionToolbar end up as the same object, and a root that is not a Toolbar throws
    // ClassCastException here.
    Toolbar actionToolbar = (Toolbar) rootView;

    return new ActionToolbarBinding((Toolbar) rootView, actionToolbar);
  }
}
