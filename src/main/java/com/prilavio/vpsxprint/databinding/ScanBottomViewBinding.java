/*
 * Wraps the scan_bottom_view layout, whose root is a FrameLayout, in a holder of typed child
 * references. The inflate overloads build the view tree and pass it to bind, which looks up each
 * required child by id in a fixed order and builds the holder. Callers that already have the tree
 * can call bind directly.
 */
package com.prilavio.vpsxprint.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prilavio.vpsxprint.R;

public final class ScanBottomViewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RelativeLayout barView;

  @NonNull
  public final RelativeLayout button;

  @NonNull
  public final ImageView buttonImage;

  @NonNull
  public final ImageView documentImage;

  @NonNull
  public final TextView filename;

  /**
   * Same object as rootView, since bind puts the root itself here instead of looking up a child.
   */
  @NonNull
  public final FrameLayout layout;

  private ScanBottomViewBinding(@NonNull FrameLayout rootView, @NonNull RelativeLayout barView,
      @NonNull RelativeLayout button, @NonNull ImageView buttonImage,
      @NonNull ImageView documentImage, @NonNull TextView filename,
      @NonNull FrameLayout layout) {
    this.rootView = rootView;
    this.barView = barView;
    this.button = button;
    this.buttonImage = buttonImage;
    this.documentImage = documentImage;
    this.filename = filename;
    this.layout = layout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ScanBottomViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no parent-derived layout params and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ScanBottomViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false and adding the view by hand below keeps the return value the inflated root,
    // while a given parent still supplies layout params; with attachToParent true, parent must be
    // non-null or addView throws.
    View root = inflater.inflate(R.layout.scan_bottom_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ScanBottomViewBinding bind(@NonNull View rootView) {
    // On a missing child, break out with its id for the error message.
    int id;
    missingId: {
      // Lookups stop at the first null, so if both bar_view and filename are absent the exception
      // names bar_view.
      id = R.id.bar_view;
      RelativeLayout barView = ViewBindings.findChildViewById(rootView, id);
      if (barView == null) {
        break missingId;
      }

      id = R.id.button;
      RelativeLayout button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = R.id.button_image;
      ImageView buttonImage = ViewBindings.findChildViewById(rootView, id);
      if (buttonImage == null) {
        break missingId;
      }

      id = R.id.document_image;
      ImageView documentImage = ViewBindings.findChildViewById(rootView, id);
      if (documentImage == null) {
        break missingId;
      }

      id = R.id.filename;
      TextView filename = ViewBindings.findChildViewById(rootView, id);
      if (filename == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a FrameLayout; this happens only after all
      // five child lookups succeed.
      FrameLayout layout = (FrameLayout) rootView;

      return new ScanBottomViewBinding((FrameLayout) rootView, barView, button, buttonImage,
          documentImage, filename, layout);
    }
    // id still holds the child that failed, and getResourceName turns it into a readable name for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
