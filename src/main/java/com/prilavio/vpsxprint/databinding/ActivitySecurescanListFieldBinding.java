/*
 * Wraps the list field layout, activity_securescan_list_field, in a holder with a single
 * RecyclerView. inflate creates the tree and bind resolves the one id, throwing with the id's name
 * if it is not found.
 */
package com.prilavio.vpsxprint.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prilavio.vpsxprint.R;

public final class ActivitySecurescanListFieldBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView RecyclerView;

  private ActivitySecurescanListFieldBinding(@NonNull FrameLayout rootView,
      @NonNull RecyclerView RecyclerView) {
    this.rootView = rootView;
    this.RecyclerView = RecyclerView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySecurescanListFieldBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, so the inflated root is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySecurescanListFieldBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only informs layout params here; attaching is done by addView and fails on a null
    // parent.
    View root = inflater.inflate(R.layout.activity_securescan_list_field, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySecurescanListFieldBinding bind(@NonNull View rootView) {
    // Stops at the first missing required view and reports its id.
    int id;
    // There is only one lookup, so a break here means R.id.RecyclerView was not found.
    missingId: {
      id = R.id.RecyclerView;
      RecyclerView RecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (RecyclerView == null) {
        break missingId;
      }

      // The root view has to be a FrameLayout or the cast throws.
      return new ActivitySecurescanListFieldBinding((FrameLayout) rootView, RecyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
