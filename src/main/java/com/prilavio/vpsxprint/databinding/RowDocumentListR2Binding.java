/*
 * Binds the row_document_list_r2 layout: a CardView root plus six child views found by id, checked
 * in a fixed order, with the first absent id turned into a NullPointerException. Against the
 * row_document_list binding it lacks the inner card, busy label, thumbnail views and gradient
 * view, and adds documentListImageInnerLayout. Both inflate overloads end in bind, and bind alone
 * can wrap a row already inflated.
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

import com.prilavio.vpsxprint.R;

public final class RowDocumentListR2Binding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  /**
   * Same view as the private rootView.
   */
  @NonNull
  public final CardView cardView;

  @NonNull
  public final TextView documentListDate;

  @NonNull
  public final ImageView documentListImage;

  @NonNull
  public final RelativeLayout documentListImageInnerLayout;

  @NonNull
  public final RelativeLayout documentListImageLayout;

  @NonNull
  public final TextView documentListName;

  @NonNull
  public final TextView documentListSize;

  /**
   * Called only from bind once all six children have been found.
   */
  private RowDocumentListR2Binding(@NonNull CardView rootView, @NonNull CardView cardView,
      @NonNull TextView documentListDate, @NonNull ImageView documentListImage,
      @NonNull RelativeLayout documentListImageInnerLayout,
      @NonNull RelativeLayout documentListImageLayout, @NonNull TextView documentListName,
      @NonNull TextView documentListSize) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.documentListDate = documentListDate;
    this.documentListImage = documentListImage;
    this.documentListImageInnerLayout = documentListImageInnerLayout;
    this.documentListImageLayout = documentListImageLayout;
    this.documentListName = documentListName;
    this.documentListSize = documentListSize;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static RowDocumentListR2Binding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so the root's layout params from the layout file are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowDocumentListR2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the row itself is returned; parent, if given, only shapes
    // layout params.
    View root = inflater.inflate(R.layout.row_document_list_r2, parent, false);
    // A true flag with a null parent fails at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowDocumentListR2Binding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The cast comes first, so a root other than a CardView fails with ClassCastException before
      // any lookup.
      CardView cardView = (CardView) rootView;

      // Each lookup first records its id, so a break leaves id naming the view that was absent;
      // the order decides which one is reported when several are.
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

      return new RowDocumentListR2Binding((CardView) rootView, cardView, documentListDate,
          documentListImage, documentListImageInnerLayout, documentListImageLayout, documentListName,
          documentListSize);
    }
    // The full resource name, e.g. com.prilavio.vpsxprint:id/document_list_size, goes into the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
