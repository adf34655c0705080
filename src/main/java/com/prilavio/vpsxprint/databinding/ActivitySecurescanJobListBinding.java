/*
 * Binds the SecureScan job list layout, activity_securescan_job_list, to a holder of a
 * RecyclerView and a ScanBottomView. inflate builds the tree and bind looks up both ids, returning
 * the holder when both resolve and otherwise throwing with the first missing id.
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
import com.prilavio.vpsxprint.securescan.screens.ScanBottomView;

public final class ActivitySecurescanJobListBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView RecyclerView;

  @NonNull
  public final ScanBottomView scanBottomView;

  private ActivitySecurescanJobListBinding(@NonNull FrameLayout rootView,
      @NonNull RecyclerView RecyclerView, @NonNull ScanBottomView scanBottomView) {
    this.rootView = rootView;
    this.RecyclerView = RecyclerView;
    this.scanBottomView = scanBottomView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySecurescanJobListBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with no parent to supply layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySecurescanJobListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never allowed to attach; addView below does that, and it needs a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_securescan_job_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySecurescanJobListBinding bind(@NonNull View rootView) {
    // Stops at the first missing required view and reports its id.
    int id;
    // RecyclerView is checked before scan_bottom_view, so if both are absent the message names
    // RecyclerView.
    missingId: {
      id = R.id.RecyclerView;
      RecyclerView RecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (RecyclerView == null) {
        break missingId;
      }

      id = R.id.scan_bottom_view;
      // A view under this id of a type other than ScanBottomView fails the implicit cast on
      // assignment.
      ScanBottomView scanBottomView = ViewBindings.findChildViewById(rootView, id);
      if (scanBottomView == null) {
        break missingId;
      }

      // A non-FrameLayout root makes this cast throw ClassCastException.
      return new ActivitySecurescanJobListBinding((FrameLayout) rootView, RecyclerView,
          scanBottomView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
