/*
 * Binds the select value list layout, activity_securescan_select_value_list, to a holder of a
 * RecyclerView and a LinearLayout. inflate builds the tree, and bind resolves RecyclerView then
 * linearLayoutBody, building the holder only when both exist and otherwise throwing with the first
 * absent id.
 */
package com.prilavio.vpsxprint.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prilavio.vpsxprint.R;

public final class ActivitySecurescanSelectValueListBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView RecyclerView;

  @NonNull
  public final LinearLayout linearLayoutBody;

  private ActivitySecurescanSelectValueListBinding(@NonNull FrameLayout rootView,
      @NonNull RecyclerView RecyclerView, @NonNull LinearLayout linearLayoutBody) {
    this.rootView = rootView;
    this.RecyclerView = RecyclerView;
    this.linearLayoutBody = linearLayoutBody;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySecurescanSelectValueListBinding inflate(@NonNull LayoutInflater inflater) {
    // Parentless inflation: the root is returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySecurescanSelectValueListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach; parent only affects layout params, and it must be
    // non-null if attachToParent is true, since addView runs on it.
    View root = inflater.inflate(R.layout.activity_securescan_select_value_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySecurescanSelectValueListBinding bind(@NonNull View rootView) {
    // Stops at the first missing required view and reports its id.
    int id;
    // A layout lacking only linearLayoutBody passes the first lookup and fails on the second, so
    // the message names linearLayoutBody.
    missingId: {
      id = R.id.RecyclerView;
      RecyclerView RecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (RecyclerView == null) {
        break missingId;
      }

      id = R.id.linearLayoutBody;
      LinearLayout linearLayoutBody = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutBody == null) {
        break missingId;
      }

      // Only a FrameLayout root survives this cast.
      return new ActivitySecurescanSelectValueListBinding((FrameLayout) rootView, RecyclerView,
          linearLayoutBody);
    }
    // The message carries the id's full resource name, of the form package:id/entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
