/*
 * Gives typed access to the views of the row_printer_detail layout, so callers avoid repeated id
 * lookups. Both inflate methods end in bind, and bind can also be called on a view that is already
 * inflated. bind looks up each required child once, then either returns a binding holding them all
 * or throws an exception naming the first id it could not find. The root must be a CardView.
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

public final class RowPrinterDetailBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  /**
   * Same object as rootView, because bind takes both from the one root view.
   */
  @NonNull
  public final CardView cardView;

  @NonNull
  public final CardView cardViewInner;

  @NonNull
  public final ImageView printerDetailIcon;

  @NonNull
  public final LinearLayout printerDetailLayout;

  @NonNull
  public final TextView printerDetailValue;

  /**
   * Private, so every instance comes from bind, which has already checked that each view is
   * present.
   */
  private RowPrinterDetailBinding(@NonNull CardView rootView, @NonNull CardView cardView,
      @NonNull CardView cardViewInner, @NonNull ImageView printerDetailIcon,
      @NonNull LinearLayout printerDetailLayout, @NonNull TextView printerDetailValue) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.cardViewInner = cardViewInner;
    this.printerDetailIcon = printerDetailIcon;
    this.printerDetailLayout = printerDetailLayout;
    this.printerDetailValue = printerDetailValue;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static RowPrinterDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowPrinterDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false makes the call return the row itself rather than the
    // parent, which bind needs. The parent only supplies layout params. If attachToParent is true,
    // parent must be non-null.
    View root = inflater.inflate(R.layout.row_printer_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowPrinterDetailBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    CardView cardView = (CardView) rootView;

    // For example, if card_view_inner is found but printer_detail_icon is not, id still holds
    // R.id.printer_detail_icon at the break, and the message names that view.
    int id;
    missingId: {
      CardView cardViewInner = ViewBindings.findChildViewById(rootView, id = R.id.card_view_inner);
      if (cardViewInner == null) {
        break missingId;
      }

      ImageView printerDetailIcon = ViewBindings.findChildViewById(rootView, id = R.id.printer_detail_icon);
      if (printerDetailIcon == null) {
        break missingId;
      }

      LinearLayout printerDetailLayout = ViewBindings.findChildViewById(rootView, id = R.id.printer_detail_layout);
      if (printerDetailLayout == null) {
        break missingId;
      }

      TextView printerDetailValue = ViewBindings.findChildViewById(rootView, id = R.id.printer_detail_value);
      if (printerDetailValue == null) {
        break missingId;
      }

      // Reached only after all four lookups succeed. The root is passed twice, as rootView and as
      // cardView.
      return new RowPrinterDetailBinding((CardView) rootView, cardView, cardViewInner,
          printerDetailIcon, printerDetailLayout, printerDetailValue);
    }
    // getResourceName returns the full package:type/entry name, which is what the exception
    // message shows.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
