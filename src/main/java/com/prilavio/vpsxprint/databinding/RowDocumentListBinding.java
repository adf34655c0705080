/*
 * Ties the views of the row_document_list layout to typed public fields so callers reach each one
 * without their own lookups. Both inflate overloads build the view tree and pass it to bind, which
 * can also wrap a row inflated elsewhere, such as a recycled list row. bind fetches ten child
 * views by id in a fixed order and throws at the first one absent, so an instance exists only when
 * every field is non-null. The root must be a CardView and is held twice, privately as rootView
 * and publicly as cardView.
 */
package com.prilavio.vpsxprint.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.prilavio.vpsxprint.R;
import com.prilavio.vpsxprint.screens.views.GradientAlphaView;

public final class RowDocumentListBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  /**
   * Same object as rootView; it exposes the root under a field of its own, next to the children.
   */
  @NonNull
  public final CardView cardView;

  @NonNull
  public final MaterialCardView cardViewInner;

  @NonNull
  public final TextView documentListDate;

  @NonNull
  public final ImageView documentListImage;

  @NonNull
  public final RelativeLayout documentListImageLayout;

  @NonNull
  public final TextView documentListName;

  @NonNull
  public final TextView documentListSize;

  @NonNull
  public final TextView fileBusy;

  @NonNull
  public final GradientAlphaView gradientAlphaViewImage;

  @NonNull
  public final ImageView thumbnail;

  @NonNull
  public final TextView thumbnailTxt;

  private RowDocumentListBinding(@NonNull CardView rootView, @NonNull CardView cardView,
      @NonNull MaterialCardView cardViewInner, @NonNull TextView documentListDate,
      @NonNull ImageView documentListImage, @NonNull RelativeLayout documentListImageLayout,
      @NonNull TextView documentListName, @NonNull TextView documentListSize,
      @NonNull TextView fileBusy, @NonNull GradientAlphaView gradientAlphaViewImage,
      @NonNull ImageView thumbnail, @NonNull TextView thumbnailTxt) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.cardViewInner = cardViewInner;
    this.documentListDate = documentListDate;
    this.documentListImage = documentListImage;
    this.documentListImageLayout = documentListImageLayout;
    this.documentListName = documentListName;
    this.documentListSize = documentListSize;
    this.fileBusy = fileBusy;
    this.gradientAlphaViewImage = gradientAlphaViewImage;
    this.thumbnail = thumbnail;
    this.thumbnailTxt = thumbnailTxt;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root's layout_* attributes have no container to build layout
   * params from; prefer the three-argument form when the row goes into a list.
   */
  @NonNull
  public static RowDocumentListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowDocumentListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so it returns the row itself rather than the
    // parent; parent still supplies the layout params, and attaching is done by hand below.
    View root = inflater.inflate(R.layout.row_document_list, parent, false);
    // attachToParent true needs a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowDocumentListBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Cast before any lookup: a root that is not a CardView throws ClassCastException and no
      // child is searched.
      CardView cardView = (CardView) rootView;

      // id is set before each lookup so that after a break it still holds the id that failed;
      // lookups run in this order, so with several views absent only the first is named.
      id = R.id.card_view_inner;
      MaterialCardView cardViewInner = ViewBindings.findChildViewById(rootView, id);
      if (cardViewInner == null) {
        break missingId;
      }

      id = R.id.document_list_date;
      TextView documentListDate = ViewBindings.findChildViewById(rootView, id);
      if (documentListDate == null) {
        break missingId;
      }

      id = R.id.document_list_image;
      ImageView documentListImage = ViewBindings.findChildViewById(rootView, id);
      if (documentListImage == null) {
        break missingId;
      }

      id = R.id.document_list_image_layout;
      RelativeLayout documentListImageLayout = ViewBindings.findChildViewById(rootView, id);
      if (documentListImageLayout == null) {
        break missingId;
      }

      id = R.id.document_list_name;
      TextView documentListName = ViewBindings.findChildViewById(rootView, id);
      if (documentListName == null) {
        break missingId;
      }

      id = R.id.document_list_size;
      TextView documentListSize = ViewBindings.findChildViewById(rootView, id);
      if (documentListSize == null) {
        break missingId;
      }

      id = R.id.file_busy;
      TextView fileBusy = ViewBindings.findChildViewById(rootView, id);
      if (fileBusy == null) {
        break missingId;
      }

      id = R.id.gradient_alpha_view_image;
      GradientAlphaView gradientAlphaViewImage = ViewBindings.findChildViewById(rootView, id);
      if (gradientAlphaViewImage == null) {
        break missingId;
      }

      id = R.id.thumbnail;
      ImageView thumbnail = ViewBindings.findChildViewById(rootView, id);
      if (thumbnail == null) {
        break missingId;
      }

      id = R.id.thumbnail_txt;
      TextView thumbnailTxt = ViewBindings.findChildViewById(rootView, id);
      if (thumbnailTxt == null) {
        break missingId;
      }

      // rootView is cast again for the private root, so rootView and cardView end up as one view.
      return new RowDocumentListBinding((CardView) rootView, cardView, cardViewInner,
          documentListDate, documentListImage, documentListImageLayout, documentListName,
          documentListSize, fileBusy, gradientAlphaViewImage, thumbnail, thumbnailTxt);
    }
    // getResourceName gives the full name, e.g. "com.prilavio.vpsxprint:id/file_busy", so the message
    // shows which id is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
