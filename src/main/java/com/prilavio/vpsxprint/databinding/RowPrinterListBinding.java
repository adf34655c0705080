/*
 * Gives typed access to the fifteen child views of the row_printer_list layout, whose root must be
 * a CardView. The inflate methods inflate the layout and hand the result to bind, and bind can
 * also be called on a view that is already inflated. bind casts the root first, then looks up the
 * fourteen required descendants in a fixed order. It either returns an immutable binding holding
 * them all or throws a NullPointerException naming the first id it could not find. Fields are
 * public and final, so callers read the views directly, while getRoot exposes the root through the
 * ViewBinding interface.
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
import com.prilavio.vpsxprint.screens.views.GradientAlphaView;

public final class RowPrinterListBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  /**
   * Same object as rootView, because bind assigns both from the one root view.
   */
  @NonNull
  public final CardView cardView;

  @NonNull
  public final CardView cardViewInner;

  /**
   * Declared with the app's own GradientAlphaView type. A view with this id but of another class
   * fails with a ClassCastException in bind, not with the missing-view exception.
   */
  @NonNull
  public final GradientAlphaView gradientAlphaViewImage;

  @NonNull
  public final RelativeLayout locationButtonLayout;

  @NonNull
  public final ImageView locationPinImage;

  @NonNull
  public final TextView printerDesc;

  /**
   * All six printerIs ImageViews are required. bind throws if any of them is absent, even though
   * they are separate views.
   */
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
   * Private, so every instance comes from bind, which passes only views it found.
   */
  private RowPrinterListBinding(@NonNull CardView rootView, @NonNull CardView cardView,
      @NonNull CardView cardViewInner, @NonNull GradientAlphaView gradientAlphaViewImage,
      @NonNull RelativeLayout locationButtonLayout, @NonNull ImageView locationPinImage,
      @NonNull TextView printerDesc, @NonNull ImageView printerIsColor,
      @NonNull ImageView printerIsDuplex, @NonNull ImageView printerIsMobilePrint,
      @NonNull ImageView printerIsPersonalq, @NonNull ImageView printerIsSecure,
      @NonNull ImageView printerIsStapler, @NonNull TextView printerLocation,
      @NonNull TextView printerName, @NonNull ImageView printerStatusImage) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.cardViewInner = cardViewInner;
    this.gradientAlphaViewImage = gradientAlphaViewImage;
    this.locationButtonLayout = locationButtonLayout;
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

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static RowPrinterListBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the layout params on the layout's root element are not applied,
    // and the row is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowPrinterListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so inflate returns the row rather than the parent.
    // Attaching happens by hand on the next lines. Passing attachToParent true with a null parent
    // fails at addView.
    View root = inflater.inflate(R.layout.row_printer_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The unlabelled cast of rootView to CardView runs before any lookup. A root of another type
   * therefore fails with a ClassCastException before any id is checked.
   */
  @NonNull
  public static RowPrinterListBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    CardView cardView = (CardView) rootView;

    // id is assigned inside each lookup call, so after a break it holds the id of the view that
    // was just found missing.
    int id;
    missingId: {
      CardView cardViewInner = ViewBindings.findChildViewById(rootView, id = R.id.card_view_inner);
      if (cardViewInner == null) {
        break missingId;
      }

      // The generic result is checked against the declared type when it is assigned. A view found
      // under this id but of the wrong class throws a ClassCastException here.
      GradientAlphaView gradientAlphaViewImage = ViewBindings.findChildViewById(rootView, id = R.id.gradient_alpha_view_image);
      if (gradientAlphaViewImage == null) {
        break missingId;
      }

      RelativeLayout locationButtonLayout = ViewBindings.findChildViewById(rootView, id = R.id.location_button_layout);
      if (locationButtonLayout == null) {
        break missingId;
      }

      ImageView locationPinImage = ViewBindings.findChildViewById(rootView, id = R.id.location_pin_image);
      if (locationPinImage == null) {
        break missingId;
      }

      TextView printerDesc = ViewBindings.findChildViewById(rootView, id = R.id.printer_desc);
      if (printerDesc == null) {
        break missingId;
      }

      ImageView printerIsColor = ViewBindings.findChildViewById(rootView, id = R.id.printer_is_color);
      if (printerIsColor == null) {
        break missingId;
      }

      ImageView printerIsDuplex = ViewBindings.findChildViewById(rootView, id = R.id.printer_is_duplex);
      if (printerIsDuplex == null) {
        break missingId;
      }

      ImageView printerIsMobilePrint = ViewBindings.findChildViewById(rootView, id = R.id.printer_is_mobile_print);
      if (printerIsMobilePrint == null) {
        break missingId;
      }

      ImageView printerIsPersonalq = ViewBindings.findChildViewById(rootView, id = R.id.printer_is_personalq);
      if (printerIsPersonalq == null) {
        break missingId;
      }

      ImageView printerIsSecure = ViewBindings.findChildViewById(rootView, id = R.id.printer_is_secure);
      if (printerIsSecure == null) {
        break missingId;
      }

      ImageView printerIsStapler = ViewBindings.findChildViewById(rootView, id = R.id.printer_is_stapler);
      if (printerIsStapler == null) {
        break missingId;
      }

      TextView printerLocation = ViewBindings.findChildViewById(rootView, id = R.id.printer_location);
      if (printerLocation == null) {
        break missingId;
      }

      // The order of the checks decides what is reported. If both printer_desc and printer_name
      // are missing, the message names printer_desc, because it is checked first.
      TextView printerName = ViewBindings.findChildViewById(rootView, id = R.id.printer_name);
      if (printerName == null) {
        break missingId;
      }

      ImageView printerStatusImage = ViewBindings.findChildViewById(rootView, id = R.id.printer_status_image);
      if (printerStatusImage == null) {
        break missingId;
      }

      // Reached only when all fourteen lookups returned non-null. The root is passed as both
      // rootView and cardView.
      return new RowPrinterListBinding((CardView) rootView, cardView, cardViewInner,
          gradientAlphaViewImage, locationButtonLayout, locationPinImage, printerDesc,
          printerIsColor, printerIsDuplex, printerIsMobilePrint, printerIsPersonalq,
          printerIsSecure, printerIsStapler, printerLocation, printerName, printerStatusImage);
    }
    // The name comes from getResourceName, in package:type/entry form. An id that does not resolve
    // to a resource name would make this call throw instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
