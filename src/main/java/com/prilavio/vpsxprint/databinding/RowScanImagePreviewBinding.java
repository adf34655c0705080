/*
 * Wraps the card-shaped row layout for a scanned-page preview and exposes its children as typed
 * fields. Both inflate overloads create the view and hand it to bind; bind can also be called on a
 * view that already exists. bind looks up each required child in a fixed order and stops at the
 * first one that is absent.
 */
package com.prilavio.vpsxprint.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prilavio.vpsxprint.R;

public final class RowScanImagePreviewBinding implements ViewBinding {
  /**
   * Holds the same object as cv; getRoot returns it.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final CardView cardViewInner;

  @NonNull
  public final CardView cv;

  @NonNull
  public final ImageView deleteImage;

  @NonNull
  public final ImageView documentImage;

  @NonNull
  public final LinearLayout layout;

  @NonNull
  public final ImageView moveImage;

  @NonNull
  public final LinearLayout pageLayout;

  @NonNull
  public final TextView pageNumber;

  private RowScanImagePreviewBinding(@NonNull CardView rootView,
      @NonNull CardView cardViewInner, @NonNull CardView cv, @NonNull ImageView deleteImage,
      @NonNull ImageView documentImage, @NonNull LinearLayout layout, @NonNull ImageView moveImage,
      @NonNull LinearLayout pageLayout, @NonNull TextView pageNumber) {
    this.rootView = rootView;
    this.cardViewInner = cardViewInner;
    this.cv = cv;
    this.deleteImage = deleteImage;
    this.documentImage = documentImage;
    this.layout = layout;
    this.moveImage = moveImage;
    this.pageLayout = pageLayout;
    this.pageNumber = pageNumber;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static RowScanImagePreviewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the row is not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowScanImagePreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates unattached and adds the row afterwards when asked. Passing parent still lets
    // its layout params be built. When attachToParent is true, parent must be non-null, or addView
    // throws.
    View root = inflater.inflate(R.layout.row_scan_image_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowScanImagePreviewBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its ID for the error below.
    int id;
    missingId: {
      id = R.id.card_view_inner;
      CardView cardViewInner = ViewBindings.findChildViewById(rootView, id);
      if (cardViewInner == null) {
        break missingId;
      }

      // cv is the root itself, not a child looked up by ID. The root must be a CardView, or this
      // cast throws ClassCastException.
      CardView cv = (CardView) rootView;

      id = R.id.delete_image;
      ImageView deleteImage = ViewBindings.findChildViewById(rootView, id);
      if (deleteImage == null) {
        break missingId;
      }

      id = R.id.document_image;
      ImageView documentImage = ViewBindings.findChildViewById(rootView, id);
      if (documentImage == null) {
        break missingId;
      }

      id = R.id.layout;
      LinearLayout layout = ViewBindings.findChildViewById(rootView, id);
      if (layout == null) {
        break missingId;
      }

      id = R.id.move_image;
      ImageView moveImage = ViewBindings.findChildViewById(rootView, id);
      if (moveImage == null) {
        break missingId;
      }

      id = R.id.page_layout;
      LinearLayout pageLayout = ViewBindings.findChildViewById(rootView, id);
      if (pageLayout == null) {
        break missingId;
      }

      id = R.id.page_number;
      TextView pageNumber = ViewBindings.findChildViewById(rootView, id);
      if (pageNumber == null) {
        break missingId;
      }

      // The root is cast again here, so rootView and cv end up as the same view.
      return new RowScanImagePreviewBinding((CardView) rootView, cardViewInner, cv, deleteImage,
          documentImage, layout, moveImage, pageLayout, pageNumber);
    }
    // id still holds the last ID tried, which is the first one that was not found. For example, if
    // document_image is absent, the message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
