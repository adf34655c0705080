/*
 * Binds the row_qrcode_printer_list layout: a CardView root with an inner CardView, a TextView and
 * an ImageView. inflate builds the layout and passes it to bind, which casts the root and checks
 * the three child ids in order. bind either returns an instance with every field set or throws a
 * NullPointerException naming the first id it cannot find.
 */
package com.prilavio.vpsxprint.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prilavio.vpsxprint.R;

public final class RowQrcodePrinterListBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  /**
   * Same object as rootView, taken by casting the root rather than by a lookup.
   */
  @NonNull
  public final CardView cardView;

  @NonNull
  public final CardView cardViewInner;

  @NonNull
  public final TextView printerName;

  @NonNull
  public final ImageView printerStatusImage;

  private RowQrcodePrinterListBinding(@NonNull CardView rootView, @NonNull CardView cardView,
      @NonNull CardView cardViewInner, @NonNull TextView printerName,
      @NonNull ImageView printerStatusImage) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.cardViewInner = cardViewInner;
    this.printerName = printerName;
    this.printerStatusImage = printerStatusImage;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static RowQrcodePrinterListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater never attaches the root itself; when attachToParent is true addView does it
   * afterwards, which needs a non-null parent.
   */
  @NonNull
  public static RowQrcodePrinterListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.row_qrcode_printer_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowQrcodePrinterListBinding bind(@NonNull View rootView) {
    // A failed lookup leaves the block with the id of the missing view.
    int id;
    missingId: {
      // A root that is not a CardView throws ClassCastException here, before any child id is
      // checked.
      CardView cardView = (CardView) rootView;

      id = R.id.card_view_inner;
      CardView cardViewInner = ViewBindings.findChildViewById(rootView, id);
      if (cardViewInner == null) {
        break missingId;
      }

      id = R.id.printer_name;
      TextView printerName = ViewBindings.findChildViewById(rootView, id);
      if (printerName == null) {
        break missingId;
      }

      id = R.id.printer_status_image;
      ImageView printerStatusImage = ViewBindings.findChildViewById(rootView, id);
      if (printerStatusImage == null) {
        break missingId;
      }

      // Reached only when all three lookups succeeded, so no field of the new instance is null.
      return new RowQrcodePrinterListBinding((CardView) rootView, cardView, cardViewInner,
          printerName, printerStatusImage);
    }
    // Only the first failed lookup is reported; with printer_name and printer_status_image both
    // missing, the message names printer_name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
