/*
 * Binds the secure-scan tree-field layout: a RecyclerView plus a current-path TextView and
 * RelativeLayout, held in final fields under a FrameLayout root. Both inflate methods inflate the
 * layout and pass its root to bind, which looks the three views up by id in that order. bind
 * builds the object only when all three are present, and otherwise throws a NullPointerException
 * naming the first id not found.
 */
package com.prilavio.vpsxprint.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prilavio.vpsxprint.R;

public final class ActivitySecurescanTreeFieldBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView RecyclerView;

  @NonNull
  public final TextView currentPathLabel;

  @NonNull
  public final RelativeLayout currentPathView;

  private ActivitySecurescanTreeFieldBinding(@NonNull FrameLayout rootView,
      @NonNull RecyclerView RecyclerView, @NonNull TextView currentPathLabel,
      @NonNull RelativeLayout currentPathView) {
    this.rootView = rootView;
    this.RecyclerView = RecyclerView;
    this.currentPathLabel = currentPathLabel;
    this.currentPathView = currentPathView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySecurescanTreeFieldBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySecurescanTreeFieldBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent while not attaching lets the inflater build the root's layout parameters
    // for it; attachment, if asked for, follows by addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_securescan_tree_field, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySecurescanTreeFieldBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.RecyclerView;
      // findChildViewById searches below the root only, so the root itself never matches this id.
      RecyclerView RecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (RecyclerView == null) {
        break missingId;
      }

      id = R.id.current_path_label;
      TextView currentPathLabel = ViewBindings.findChildViewById(rootView, id);
      if (currentPathLabel == null) {
        break missingId;
      }

      id = R.id.current_path_view;
      RelativeLayout currentPathView = ViewBindings.findChildViewById(rootView, id);
      if (currentPathView == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the given root is not a FrameLayout, even after all
      // lookups succeed.
      return new ActivitySecurescanTreeFieldBinding((FrameLayout) rootView, RecyclerView,
          currentPathLabel, currentPathView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
