/*
 * Binds the row_doc_preview layout, a RelativeLayout root holding two ImageViews, page and
 * pageOverlay. bind takes the root by cast, looks up both images by ID and throws an error naming
 * the first one missing. inflate creates the tree and calls bind.
 */
package com.prilavio.vpsxprint.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prilavio.vpsxprint.R;

public final class RowDocPreviewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * The root itself, filled by cast in bind, so it is the same object getRoot() returns.
   */
  @NonNull
  public final RelativeLayout layout;

  @NonNull
  public final ImageView page;

  @NonNull
  public final ImageView pageOverlay;

  private RowDocPreviewBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout layout,
      @NonNull ImageView page, @NonNull ImageView pageOverlay) {
    this.rootView = rootView;
    this.layout = layout;
    this.page = page;
    this.pageOverlay = pageOverlay;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowDocPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowDocPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated against parent without attaching, so the layout root reaches bind; a true
    // attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.row_doc_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowDocPreviewBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then holds its ID.
    int id;
    missingId: {
      // The child search does not include the root, hence the cast; a root of another type throws
      // ClassCastException here.
      RelativeLayout layout = (RelativeLayout) rootView;

      id = R.id.page;
      ImageView page = ViewBindings.findChildViewById(rootView, id);
      if (page == null) {
        break missingId;
      }

      id = R.id.page_overlay;
      ImageView pageOverlay = ViewBindings.findChildViewById(rootView, id);
      if (pageOverlay == null) {
        break missingId;
      }

      return new RowDocPreviewBinding((RelativeLayout) rootView, layout, page, pageOverlay);
    }
    // If only page_overlay is absent, page was found and id holds R.id.page_overlay, so the
    // message names page_overlay.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
