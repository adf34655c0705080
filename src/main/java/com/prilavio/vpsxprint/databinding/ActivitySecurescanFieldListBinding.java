/*
 * Binds the SecureScan field list layout to a holder of three required views. inflate produces the
 * tree from activity_securescan_field_list and hands its root to bind. bind checks the ids in
 * order and constructs the holder only if all of them resolve, otherwise throwing on the first
 * missing one.
 */
package com.prilavio.vpsxprint.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prilavio.vpsxprint.R;
import com.prilavio.vpsxprint.securescan.screens.ScanBottomView;

public final class ActivitySecurescanFieldListBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView RecyclerView;

  @NonNull
  public final ScanBottomView scanBottomView;

  @NonNull
  public final Button scanButton;

  private ActivitySecurescanFieldListBinding(@NonNull FrameLayout rootView,
      @NonNull RecyclerView RecyclerView, @NonNull ScanBottomView scanBottomView,
      @NonNull Button scanButton) {
    this.rootView = rootView;
    this.RecyclerView = RecyclerView;
    this.scanBottomView = scanBottomView;
    this.scanButton = scanButton;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySecurescanFieldListBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attachment: the root comes back detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySecurescanFieldListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied by hand after inflation, so with it true a null parent fails at
    // addView.
    View root = inflater.inflate(R.layout.activity_securescan_field_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySecurescanFieldListBinding bind(@NonNull View rootView) {
    // Stops at the first missing required view and reports its id.
    int id;
    // The order is RecyclerView, scan_bottom_view, scanButton: a layout missing only scanButton
    // passes the first two lookups and throws naming scanButton.
    missingId: {
      id = R.id.RecyclerView;
      RecyclerView RecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (RecyclerView == null) {
        break missingId;
      }

      id = R.id.scan_bottom_view;
      // The view with this id must be a ScanBottomView, because the generic result is cast to that
      // type on assignment.
      ScanBottomView scanBottomView = ViewBindings.findChildViewById(rootView, id);
      if (scanBottomView == null) {
        break missingId;
      }

      id = R.id.scanButton;
      Button scanButton = ViewBindings.findChildViewById(rootView, id);
      if (scanButton == null) {
        break missingId;
      }

      // The root must itself be a FrameLayout for this cast to succeed.
      return new ActivitySecurescanFieldListBinding((FrameLayout) rootView, RecyclerView,
          scanBottomView, scanButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
