/*
 * Holds typed references to the views of the row_printer_list_r4 layout: a CardView root with an
 * inner CardView, three RelativeLayouts, eight ImageViews and three TextViews. Callers get an
 * instance from inflate, which builds the layout and passes its root to bind, or by calling bind
 * on a view tree they already have. bind casts the root to CardView and checks fifteen child ids
 * in a fixed order. It either returns an instance whose fields are all non-null or throws a
 * NullPointerException naming the first id it could not find.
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

public final class RowPrinterListR4Binding implements ViewBinding {
  /**
   * The root handed to bind and returned by getRoot; it is the same object as cardView.
   */
  @NonNull
  private final CardView rootView;

  /**
   * Same object as rootView; bind gets it by casting the root rather than by an id lookup, so it
   * can never be missing.
   */
  @NonNull
  public final CardView cardView;

  @NonNull
  public final CardView cardViewInner;

  @NonNull
  public final RelativeLayout locationButtonInnerLayout;

  @NonNull
  public final RelativeLayout locationButtonLayout;

  @NonNull
  public final RelativeLayout locationButtonLayoutSeparator;

  @NonNull
  public final ImageView locationPinImage;

  @NonNull
  public final TextView printerDesc;

  @NonNull
  public final ImageView printerIsColor;

  @NonNull
  public final ImageView printerIsDuplex;

  @NonNull
  public final ImageView printerIsMobilePrint;

  @NonNull
  public final ImageView printerIsPersonalq;

  @NonNull
  public final ImageView printerIsSecure;

  @NonNull
  public final ImageView printerIsStapler;

  @NonNull
  public final TextView printerLocation;

  @NonNull
  public final TextView printerName;

  @NonNull
  public final ImageView printerStatusImage;

  /**
   * Only bind calls this, after every lookup has succeeded, so each argument arrives non-null and
   * is stored as given.
   */
  private RowPrinterListR4Binding(@NonNull CardView rootView, @NonNull CardView cardView,
      @NonNull CardView cardViewInner, @NonNull RelativeLayout locationButtonInnerLayout,
      @NonNull RelativeLayout locationButtonLayout,
      @NonNull RelativeLayout locationButtonLayoutSeparator, @NonNull ImageView locationPinImage,
      @NonNull TextView printerDesc, @NonNull ImageView printerIsColor,
      @NonNull ImageView printerIsDuplex, @NonNull ImageView printerIsMobilePrint,
      @NonNull ImageView printerIsPersonalq, @NonNull ImageView printerIsSecure,
      @NonNull ImageView printerIsStapler, @NonNull TextView printerLocation,
      @NonNull TextView printerName, @NonNull ImageView printerStatusImage) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.cardViewInner = cardViewInner;
    this.locationButtonInnerLayout = locationButtonInnerLayout;
    this.locationButtonLayout = locationButtonLayout;
    this.locationButtonLayoutSeparator = locationButtonLayoutSeparator;
    this.locationPinImage = locationPinImage;
    this.printerDesc = printerDesc;
    this.printerIsColor = printerIsColor;
    this.printerIsDuplex = printerIsDuplex;
    this.printerIsMobilePrint = printerIsMobilePrint;
    this.printerIsPersonalq = printerIsPersonalq;
    this.printerIsSecure = printerIsSecure;
    this.printerIsStapler = printerIsStapler;
    this.printerLocation = printerLocation;
    this.printerName = printerName;
    this.printerStatusImage = printerStatusImage;
  }

  /**
   * Returns the CardView root that bind received, which is the view callers place in their list or
   * container.
   */
  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  /**
   * With no parent the inflated root gets no layout params from a container and stays detached
   * until the caller adds it somewhere.
   */
  @NonNull
  public static RowPrinterListR4Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent is given to the inflater only so the root gets layout params suited to it;
   * attaching is done afterwards with addView, so when attachToParent is true the parent must be
   * non-null.
   */
  @NonNull
  public static RowPrinterListR4Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps inflate returning the row root itself rather than the parent, which is
    // the view bind has to receive.
    View root = inflater.inflate(R.layout.row_printer_list_r4, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The root must be a CardView or the first cast throws ClassCastException, and each child id
   * must be found among the root's descendants. Example: if printer_desc and printer_name were
   * both absent, id holds R.id.printer_desc when the block is left, so only that name appears in
   * the message.
   */
  @NonNull
  public static RowPrinterListR4Binding bind(@NonNull View rootView) {
    // A failed lookup leaves the block with the id of the missing view.
    int id;
    missingId: {
      // The cast runs before any lookup, so a root of the wrong type fails here before any child
      // id is checked.
      CardView cardView = (CardView) rootView;

      id = R.id.card_view_inner;
      CardView cardViewInner = ViewBindings.findChildViewById(rootView, id);
      if (cardViewInner == null) {
        break missingId;
      }

      id = R.id.location_button_inner_layout;
      RelativeLayout locationButtonInnerLayout = ViewBindings.findChildViewById(rootView, id);
      if (locationButtonInnerLayout == null) {
        break missingId;
      }

      id = R.id.location_button_layout;
      RelativeLayout locationButtonLayout = ViewBindings.findChildViewById(rootView, id);
      if (locationButtonLayout == null) {
        break missingId;
      }

      id = R.id.location_button_layout_separator;
      RelativeLayout locationButtonLayoutSeparator = ViewBindings.findChildViewById(rootView, id);
      if (locationButtonLayoutSeparator == null) {
        break missingId;
      }

      id = R.id.location_pin_image;
      ImageView locationPinImage = ViewBindings.findChildViewById(rootView, id);
      if (locationPinImage == null) {
        break missingId;
      }

      id = R.id.printer_desc;
      TextView printerDesc = ViewBindings.findChildViewById(rootView, id);
      if (printerDesc == null) {
        break missingId;
      }

      id = R.id.printer_is_color;
      ImageView printerIsColor = ViewBindings.findChildViewById(rootView, id);
      if (printerIsColor == null) {
        break missingId;
      }

      id = R.id.printer_is_duplex;
      ImageView printerIsDuplex = ViewBindings.findChildViewById(rootView, id);
      if (printerIsDuplex == null) {
        break missingId;
      }

      id = R.id.printer_is_mobile_print;
      ImageView printerIsMobilePrint = ViewBindings.findChildViewById(rootView, id);
      if (printerIsMobilePrint == null) {
        break missingId;
      }

      id = R.id.printer_is_personalq;
      ImageView printerIsPersonalq = ViewBindings.findChildViewById(rootView, id);
      if (printerIsPersonalq == null) {
        break missingId;
      }

      id = R.id.printer_is_secure;
      ImageView printerIsSecure = ViewBindings.findChildViewById(rootView, id);
      if (printerIsSecure == null) {
        break missingId;
      }

      id = R.id.printer_is_stapler;
      ImageView printerIsStapler = ViewBindings.findChildViewById(rootView, id);
      if (printerIsStapler == null) {
        break missingId;
      }

      id = R.id.printer_location;
      TextView printerLocation = ViewBindings.findChildViewById(rootView, id);
      if (printerLocation == null) {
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

      // Reached only when all fifteen lookups returned non-null; rootView and cardView receive the
      // same object.
      return new RowPrinterListR4Binding((CardView) rootView, cardView, cardViewInner,
          locationButtonInnerLayout, locationButtonLayout, locationButtonLayoutSeparator,
          locationPinImage, printerDesc, printerIsColor, printerIsDuplex, printerIsMobilePrint,
          printerIsPersonalq, printerIsSecure, printerIsStapler, printerLocation, printerName,
          printerStatusImage);
    }
    // id still holds the value set just before the failed lookup, and getResourceName turns it
    // into a package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
