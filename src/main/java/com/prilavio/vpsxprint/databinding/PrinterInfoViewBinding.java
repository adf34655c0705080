/*
 * Gives typed access to the views of the printer_info_view layout: three text views, six image
 * views, three buttons and the layouts around them. inflate builds the tree from that layout and
 * passes its root to bind. bind finds seventeen children by ID in a fixed order and hands them,
 * together with the root, to the private constructor. If any one of them is absent, bind throws
 * before an instance exists, so every field of a binding is non-null and points into the same view
 * tree. The single-button and double-button views are always bound together; this class does not
 * choose which one is shown.
 */
package com.prilavio.vpsxprint.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prilavio.vpsxprint.R;

public final class PrinterInfoViewBinding implements ViewBinding {
  /**
   * Root of the bound tree, returned by getRoot; printerInfoView holds the same object.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Required even where only the single button is used: bind fails if this layout, either of its
   * buttons or either button's layout is absent.
   */
  @NonNull
  public final LinearLayout doubleButtonLayout;

  @NonNull
  public final Button doubleButtonRelease;

  @NonNull
  public final RelativeLayout doubleButtonReleaseLayout;

  @NonNull
  public final Button doubleButtonSelect;

  @NonNull
  public final RelativeLayout doubleButtonSelectLayout;

  /**
   * Filled from the root by cast, not by lookup, so it is identical to getRoot().
   */
  @NonNull
  public final RelativeLayout printerInfoView;

  @NonNull
  public final TextView printerInfoViewPrinterLongName;

  @NonNull
  public final TextView printerInfoViewPrinterName;

  @NonNull
  public final TextView printerInfoViewPrinterStatus;

  @NonNull
  public final RelativeLayout printerInfoViewSelectionView;

  /**
   * Each of the six printerIs image views must exist in the layout, or bind throws.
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

  /**
   * Bound alongside the two double-button views, never in place of them.
   */
  @NonNull
  public final Button singleButton;

  @NonNull
  public final RelativeLayout singleButtonLayout;

  /**
   * Private, so the only way to get an instance is through bind, which calls this only after every
   * lookup returned a view.
   */
  private PrinterInfoViewBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout doubleButtonLayout, @NonNull Button doubleButtonRelease,
      @NonNull RelativeLayout doubleButtonReleaseLayout, @NonNull Button doubleButtonSelect,
      @NonNull RelativeLayout doubleButtonSelectLayout, @NonNull RelativeLayout printerInfoView,
      @NonNull TextView printerInfoViewPrinterLongName,
      @NonNull TextView printerInfoViewPrinterName, @NonNull TextView printerInfoViewPrinterStatus,
      @NonNull RelativeLayout printerInfoViewSelectionView, @NonNull ImageView printerIsColor,
      @NonNull ImageView printerIsDuplex, @NonNull ImageView printerIsMobilePrint,
      @NonNull ImageView printerIsPersonalq, @NonNull ImageView printerIsSecure,
      @NonNull ImageView printerIsStapler, @NonNull Button singleButton,
      @NonNull RelativeLayout singleButtonLayout) {
    this.rootView = rootView;
    this.doubleButtonLayout = doubleButtonLayout;
    this.doubleButtonRelease = doubleButtonRelease;
    this.doubleButtonReleaseLayout = doubleButtonReleaseLayout;
    this.doubleButtonSelect = doubleButtonSelect;
    this.doubleButtonSelectLayout = doubleButtonSelectLayout;
    this.printerInfoView = printerInfoView;
    this.printerInfoViewPrinterLongName = printerInfoViewPrinterLongName;
    this.printerInfoViewPrinterName = printerInfoViewPrinterName;
    this.printerInfoViewPrinterStatus = printerInfoViewPrinterStatus;
    this.printerInfoViewSelectionView = printerInfoViewSelectionView;
    this.printerIsColor = printerIsColor;
    this.printerIsDuplex = printerIsDuplex;
    this.printerIsMobilePrint = printerIsMobilePrint;
    this.printerIsPersonalq = printerIsPersonalq;
    this.printerIsSecure = printerIsSecure;
    this.printerIsStapler = printerIsStapler;
    this.singleButton = singleButton;
    this.singleButtonLayout = singleButtonLayout;
  }

  /**
   * Narrows the return type to RelativeLayout, matching the cast done in bind.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root's layout_ attributes are not applied as layout parameters until the
   * caller adds the view to a container.
   */
  @NonNull
  public static PrinterInfoViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PrinterInfoViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against parent without attaching, so the inflater can use parent for layout
    // parameters while returning the layout's own root for bind.
    View root = inflater.inflate(R.layout.printer_info_view, parent, false);
    // parent must be non-null when attachToParent is true, because addView is called on it with no
    // check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any tree with a RelativeLayout root and these seventeen IDs below it, whether it came
   * from inflate or not.
   */
  @NonNull
  public static PrinterInfoViewBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then holds its ID.
    int id;
    missingId: {
      id = R.id.double_button_layout;
      // Lookups search the root's descendants only and return null on a missing ID, which leaves
      // the block with id still set to that ID.
      LinearLayout doubleButtonLayout = ViewBindings.findChildViewById(rootView, id);
      if (doubleButtonLayout == null) {
        break missingId;
      }

      id = R.id.double_button_release;
      Button doubleButtonRelease = ViewBindings.findChildViewById(rootView, id);
      if (doubleButtonRelease == null) {
        break missingId;
      }

      id = R.id.double_button_release_layout;
      RelativeLayout doubleButtonReleaseLayout = ViewBindings.findChildViewById(rootView, id);
      if (doubleButtonReleaseLayout == null) {
        break missingId;
      }

      id = R.id.double_button_select;
      Button doubleButtonSelect = ViewBindings.findChildViewById(rootView, id);
      if (doubleButtonSelect == null) {
        break missingId;
      }

      id = R.id.double_button_select_layout;
      RelativeLayout doubleButtonSelectLayout = ViewBindings.findChildViewById(rootView, id);
      if (doubleButtonSelectLayout == null) {
        break missingId;
      }

      // The root cannot be found by the child search, so it is cast here; a non-RelativeLayout
      // root throws ClassCastException instead of the missing-view message.
      RelativeLayout printerInfoView = (RelativeLayout) rootView;

      id = R.id.printer_info_view_printer_long_name;
      TextView printerInfoViewPrinterLongName = ViewBindings.findChildViewById(rootView, id);
      if (printerInfoViewPrinterLongName == null) {
        break missingId;
      }

      id = R.id.printer_info_view_printer_name;
      TextView printerInfoViewPrinterName = ViewBindings.findChildViewById(rootView, id);
      if (printerInfoViewPrinterName == null) {
        break missingId;
      }

      id = R.id.printer_info_view_printer_status;
      TextView printerInfoViewPrinterStatus = ViewBindings.findChildViewById(rootView, id);
      if (printerInfoViewPrinterStatus == null) {
        break missingId;
      }

      id = R.id.printer_info_view_selection_view;
      RelativeLayout printerInfoViewSelectionView = ViewBindings.findChildViewById(rootView, id);
      if (printerInfoViewSelectionView == null) {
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

      id = R.id.single_button;
      Button singleButton = ViewBindings.findChildViewById(rootView, id);
      if (singleButton == null) {
        break missingId;
      }

      id = R.id.single_button_layout;
      RelativeLayout singleButtonLayout = ViewBindings.findChildViewById(rootView, id);
      if (singleButtonLayout == null) {
        break missingId;
      }

      // Reached only after all seventeen lookups succeeded; the root is passed both as rootView
      // and as printerInfoView.
      return new PrinterInfoViewBinding((RelativeLayout) rootView, doubleButtonLayout,
          doubleButtonRelease, doubleButtonReleaseLayout, doubleButtonSelect,
          doubleButtonSelectLayout, printerInfoView, printerInfoViewPrinterLongName,
          printerInfoViewPrinterName, printerInfoViewPrinterStatus, printerInfoViewSelectionView,
          printerIsColor, printerIsDuplex, printerIsMobilePrint, printerIsPersonalq,
          printerIsSecure, printerIsStapler, singleButton, singleButtonLayout);
    }
    // Only the first absent view in lookup order is named: if single_button and
    // single_button_layout are both missing, the message ends in id/single_button.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
