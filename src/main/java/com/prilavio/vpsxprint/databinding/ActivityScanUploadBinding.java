/*
 * Turns the scan upload layout into a holder of six typed views. inflate builds the tree from
 * activity_scan_upload and passes the root to bind, which looks each view up by id in a fixed
 * order. The holder is built only when all six exist; otherwise bind throws, naming the first one
 * absent.
 */
package com.prilavio.vpsxprint.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prilavio.vpsxprint.R;

/**
 * The fields are final and set once by the private constructor, so a holder can only be had
 * through inflate or bind.
 */
public final class ActivityScanUploadBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button cancelButton;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RelativeLayout progressBarLayout;

  @NonNull
  public final RelativeLayout progressBoxLayout;

  @NonNull
  public final TextView progressText;

  @NonNull
  public final RelativeLayout scanUploadLayout;

  private ActivityScanUploadBinding(@NonNull RelativeLayout rootView,
      @NonNull Button cancelButton, @NonNull ProgressBar progressBar,
      @NonNull RelativeLayout progressBarLayout, @NonNull RelativeLayout progressBoxLayout,
      @NonNull TextView progressText, @NonNull RelativeLayout scanUploadLayout) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.progressBar = progressBar;
    this.progressBarLayout = progressBarLayout;
    this.progressBoxLayout = progressBoxLayout;
    this.progressText = progressText;
    this.scanUploadLayout = scanUploadLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityScanUploadBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityScanUploadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for layout params at inflation; attaching happens below via addView,
    // which needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_scan_upload, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityScanUploadBinding bind(@NonNull View rootView) {
    // Stops at the first missing required view and reports its id.
    int id;
    // Lookups run cancel_button, progress_bar, progress_bar_layout, progress_box_layout,
    // progress_text, scan_upload_layout; if progress_bar_layout and progress_text were both
    // absent, only progress_bar_layout would be reported, because the block is left at the first
    // failure.
    missingId: {
      id = R.id.cancel_button;
      Button cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.progress_bar_layout;
      RelativeLayout progressBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (progressBarLayout == null) {
        break missingId;
      }

      id = R.id.progress_box_layout;
      RelativeLayout progressBoxLayout = ViewBindings.findChildViewById(rootView, id);
      if (progressBoxLayout == null) {
        break missingId;
      }

      id = R.id.progress_text;
      TextView progressText = ViewBindings.findChildViewById(rootView, id);
      if (progressText == null) {
        break missingId;
      }

      id = R.id.scan_upload_layout;
      RelativeLayout scanUploadLayout = ViewBindings.findChildViewById(rootView, id);
      if (scanUploadLayout == null) {
        break missingId;
      }

      // Reached only after all six lookups succeed; the cast means the layout's root must be a
      // RelativeLayout or this throws ClassCastException.
      return new ActivityScanUploadBinding((RelativeLayout) rootView, cancelButton, progressBar,
          progressBarLayout, progressBoxLayout, progressText, scanUploadLayout);
    }
    // getResourceName gives the id's full name in package:id/entry form, for example ending in
    // id/cancel_button, and that name is appended to the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
