/*
 * Wraps the email field layout, activity_securescan_email_field, in a holder exposing one
 * RecyclerView. inflate builds the view tree and bind finds the list by its id; the holder exists
 * only if the list is found, otherwise a NullPointerException names the id.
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

public final class ActivitySecurescanEmailFieldBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView RecyclerView;

  private ActivitySecurescanEmailFieldBinding(@NonNull FrameLayout rootView,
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
  public static ActivitySecurescanEmailFieldBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, leaving the root detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySecurescanEmailFieldBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here; parent, if any, only shapes the root's layout params, and
    // the manual addView needs it to be non-null.
    View root = inflater.inflate(R.layout.activity_securescan_email_field, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySecurescanEmailFieldBinding bind(@NonNull View rootView) {
    // Stops at the first missing required view and reports its id.
    int id;
    // Only one view is required, so a failed lookup can only report R.id.RecyclerView.
    missingId: {
      id = R.id.RecyclerView;
      RecyclerView RecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (RecyclerView == null) {
        break missingId;
      }

      // Requires the root to be a FrameLayout; other root types make this cast throw.
      return new ActivitySecurescanEmailFieldBinding((FrameLayout) rootView, RecyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
