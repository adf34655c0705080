/*
 * Binds the row_document_list_r4 layout to typed fields: a CardView root held as both rootView and
 * cardView, plus eleven child views. It carries the same inner card, busy label and thumbnail
 * views as the row_document_list binding, drops the gradient view, and adds an inner image layout
 * and a separator layout. Both inflate overloads build the tree and pass it to bind; bind looks
 * each child up in a fixed order and throws at the first absent one, so a returned binding never
 * has a null field.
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

public final class RowDocumentListR4Binding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  /**
   * Same object as rootView.
   */
  @NonNull
  public final CardView cardView;

  /**
   * A MaterialCardView here; a view of another type under card_view_inner would fail the typed
   * assignment in bind with ClassCastException.
   */
  @NonNull
  public final MaterialCardView cardViewInner;

  @NonNull
  public final TextView documentListDate;

  @NonNull
  public final ImageView documentListImage;

  @NonNull
  public final RelativeLayout documentListImageInnerLayout;

  @NonNull
  public final RelativeLayout documentListImageLayout;

  @NonNull
  public final RelativeLayout documentListImageLayoutSeparator;

  @NonNull
  public final TextView documentListName;

  @NonNull
  public final TextView documentListSize;

  @NonNull
  public final TextView fileBusy;

  @NonNull
  public final ImageView thumbnail;

  @NonNull
  public final TextView thumbnailTxt;

  /**
   * Reached only from bind after all eleven children are found.
   */
  private RowDocumentListR4Binding(@NonNull CardView rootView, @NonNull CardView cardView,
      @NonNull MaterialCardView cardViewInner, @NonNull TextView documentListDate,
      @NonNull ImageView documentListImage, @NonNull RelativeLayout documentListImageInnerLayout,
      @NonNull RelativeLayout documentListImageLayout,
      @NonNull RelativeLayout documentListImageLayoutSeparator,
      @NonNull TextView documentListName, @NonNull TextView documentListSize,
      @NonNull TextView fileBusy, @NonNull ImageView thumbnail, @NonNull TextView thumbnailTxt) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.cardViewInner = cardViewInner;
    this.documentListDate = documentListDate;
    this.documentListImage = documentListImage;
    this.documentListImageInnerLayout = documentListImageInnerLayout;
    this.documentListImageLayout = documentListImageLayout;
    this.documentListImageLayoutSeparator = documentListImageLayoutSeparator;
    this.documentListName = documentListName;
    this.documentListSize = documentListSize;
    this.fileBusy = fileBusy;
    this.thumbnail = thumbnail;
    this.thumbnailTxt = thumbnailTxt;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static RowDocumentListR4Binding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent the root's layout params from the layout file are not resolved.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowDocumentListR4Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Never attached by the inflater, so the row, not the parent, comes back; parent only feeds
    // layout params.
    View root = inflater.inflate(R.layout.row_document_list_r4, parent, false);
    // Attaching with a null parent fails at addView, so pass a container whenever the flag is
    // true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowDocumentListR4Binding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Cast first: a non-CardView root throws ClassCastException before any child lookup.
      CardView cardView = (CardView) rootView;

      // id is reassigned before every lookup so that a break leaves it on the id that failed; the
      // lookup order decides which id is reported when several are absent.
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

      id = R.id.document_list_image_inner_layout;
      RelativeLayout documentListImageInnerLayout = ViewBindings.findChildViewById(rootView, id);
      if (documentListImageInnerLayout == null) {
        break missingId;
      }

      id = R.id.document_list_image_layout;
      RelativeLayout documentListImageLayout = ViewBindings.findChildViewById(rootView, id);
      if (documentListImageLayout == null) {
        break missingId;
      }

      // The separator is required like every other child; a layout without it cannot be bound.
      id = R.id.document_list_image_layout_separator;
      RelativeLayout documentListImageLayoutSeparator = ViewBindings.findChildViewById(rootView, id);
      if (documentListImageLayoutSeparator == null) {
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

      // rootView is cast again for the private root; it and cardView are one view.
      return new RowDocumentListR4Binding((CardView) rootView, cardView, cardViewInner,
          documentListDate, documentListImage, documentListImageInnerLayout, documentListImageLayout,
          documentListImageLayoutSeparator, documentListName, documentListSize, fileBusy, thumbnail,
          thumbnailTxt);
    }
    // The failed id is turned back into its full resource name, e.g.
    // com.prilavio.vpsxprint:id/thumbnail_txt, for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
