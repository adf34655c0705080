/*
 * Gives typed access to the fourteen child views of the row_printer_list_r2 layout, whose root is
 * a LinearLayout. The inflate methods inflate the layout and pass the result to bind, which can
 * also wrap a view that is already inflated. bind resolves each required descendant in a fixed
 * order and returns an immutable binding once all of them exist. If one is missing, it throws a
 * NullPointerException naming the first missing id. The root is cast only at construction, after
 * every lookup has succeeded.
 */
package com.prilavio.vpsxprint.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prilavio.vpsxprint.R;

public final class RowPrinterListR2Binding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as a plain View, so any view class under line_separator satisfies bind without a type
   * mismatch.
   */
  @NonNull
  public final View lineSeparator;

  /**
   * locationButtonInnerLayout and locationButtonLayout are separate required views with different
   * ids, and bind fails if either one is absent.
   */
  @NonNull
  public final RelativeLayout locationButtonInnerLayout;

  @NonNull
  public final RelativeLayout locationButtonLayout;

  @NonNull
  public final ImageView locationPinImage;

  @NonNull
  public final TextView printerDesc;

  /**
   * All six printerIs ImageViews must be present. A layout variant that leaves any one of them out
   * makes bind throw.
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
   * Private, so every instance is built by bind from views it has already found.
   */
  private RowPrinterListR2Binding(@NonNull LinearLayout rootView, @NonNull View lineSeparator,
      @NonNull RelativeLayout locationButtonInnerLayout,
      @NonNull RelativeLayout locationButtonLayout, @NonNull ImageView locationPinImage,
      @NonNull TextView printerDesc, @NonNull ImageView printerIsColor,
      @NonNull ImageView printerIsDuplex, @NonNull ImageView printerIsMobilePrint,
      @NonNull ImageView printerIsPersonalq, @NonNull ImageView printerIsSecure,
      @NonNull ImageView printerIsStapler, @NonNull TextView printerLocation,
      @NonNull TextView printerName, @NonNull ImageView printerStatusImage) {
    this.rootView = rootView;
    this.lineSeparator = lineSeparator;
    this.locationButtonInnerLayout = locationButtonInnerLayout;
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
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowPrinterListR2Binding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root element's layout params are not applied and the row is
    // not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowPrinterListR2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false so that inflate returns the row rather than the parent.
    // Attaching is done on the next line. attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.row_printer_list_r2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The lookups start with line_separator and end with printer_status_image, and that order
   * decides which id is reported when several are missing.
   */
  @NonNull
  public static RowPrinterListR2Binding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // id is set inside each lookup call, so a break leaves it naming the view whose check failed.
    missingId: {
      // The generic result is cast to the declared type on assignment. A view of the wrong class
      // under an id checked with a narrower type throws a ClassCastException, not the missing-view
      // exception.
      View lineSeparator = ViewBindings.findChildViewById(rootView, id = R.id.line_separator);
      if (lineSeparator == null) {
        break missingId;
      }

      RelativeLayout locationButtonInnerLayout = ViewBindings.findChildViewById(rootView, id = R.id.location_button_inner_layout);
      if (locationButtonInnerLayout == null) {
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

      // For example, if printer_location and printer_status_image are both missing, the loop
      // breaks here and the message names printer_location.
      TextView printerLocation = ViewBindings.findChildViewById(rootView, id = R.id.printer_location);
      if (printerLocation == null) {
        break missingId;
      }

      TextView printerName = ViewBindings.findChildViewById(rootView, id = R.id.printer_name);
      if (printerName == null) {
        break missingId;
      }

      ImageView printerStatusImage = ViewBindings.findChildViewById(rootView, id = R.id.printer_status_image);
      if (printerStatusImage == null) {
        break missingId;
      }

      // Only reached with all fourteen views found. The LinearLayout cast throws a
      // ClassCastException if the root is another view type.
      return new RowPrinterListR2Binding((LinearLayout) rootView, lineSeparator,
          locationButtonInnerLayout, locationButtonLayout, locationPinImage, printerDesc,
          printerIsColor, printerIsDuplex, printerIsMobilePrint, printerIsPersonalq, printerIsSecure,
          printerIsStapler, printerLocation, printerName, printerStatusImage);
    }
    // getResourceName turns the id into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
