/*
 * Inflates or wraps the map_options_slider layout and exposes expandCollapseButton plus five
 * is*Button containers (color, duplex, mobile print, secure, stapler), each a RelativeLayout
 * paired with its ImageView, along with the LinearLayout mapOptionsButtonsLayout. bind looks them
 * up by ID in declaration order, checking each button before its image, and throws on the first
 * one absent. The root is cast last and stored both as the root and as mapOptionsLayout. All
 * fields are final and set once, so a binding describes one inflated hierarchy for its whole
 * lifetime.
 */
package com.prilavio.vpsxprint.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prilavio.vpsxprint.R;

public final class MapOptionsSliderBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Each button field has a matching *Image field, looked up by its own ID, so one can be present
   * without the other and bind still fails.
   */
  @NonNull
  public final RelativeLayout expandCollapseButton;

  @NonNull
  public final ImageView expandCollapseButtonImage;

  @NonNull
  public final RelativeLayout isColorButton;

  @NonNull
  public final ImageView isColorButtonImage;

  @NonNull
  public final RelativeLayout isDuplexButton;

  @NonNull
  public final ImageView isDuplexButtonImage;

  @NonNull
  public final RelativeLayout isMobilePrintButton;

  @NonNull
  public final ImageView isMobilePrintButtonImage;

  @NonNull
  public final RelativeLayout isSecureButton;

  @NonNull
  public final ImageView isSecureButtonImage;

  @NonNull
  public final RelativeLayout isStaplerButton;

  @NonNull
  public final ImageView isStaplerButtonImage;

  @NonNull
  public final LinearLayout mapOptionsButtonsLayout;

  /**
   * The root view itself, identical to what getRoot returns.
   */
  @NonNull
  public final RelativeLayout mapOptionsLayout;

  /**
   * Arguments are stored as given. Only bind calls this, after checking that each child is
   * non-null.
   */
  private MapOptionsSliderBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout expandCollapseButton, @NonNull ImageView expandCollapseButtonImage,
      @NonNull RelativeLayout isColorButton, @NonNull ImageView isColorButtonImage,
      @NonNull RelativeLayout isDuplexButton, @NonNull ImageView isDuplexButtonImage,
      @NonNull RelativeLayout isMobilePrintButton, @NonNull ImageView isMobilePrintButtonImage,
      @NonNull RelativeLayout isSecureButton, @NonNull ImageView isSecureButtonImage,
      @NonNull RelativeLayout isStaplerButton, @NonNull ImageView isStaplerButtonImage,
      @NonNull LinearLayout mapOptionsButtonsLayout, @NonNull RelativeLayout mapOptionsLayout) {
    this.rootView = rootView;
    this.expandCollapseButton = expandCollapseButton;
    this.expandCollapseButtonImage = expandCollapseButtonImage;
    this.isColorButton = isColorButton;
    this.isColorButtonImage = isColorButtonImage;
    this.isDuplexButton = isDuplexButton;
    this.isDuplexButtonImage = isDuplexButtonImage;
    this.isMobilePrintButton = isMobilePrintButton;
    this.isMobilePrintButtonImage = isMobilePrintButtonImage;
    this.isSecureButton = isSecureButton;
    this.isSecureButtonImage = isSecureButtonImage;
    this.isStaplerButton = isStaplerButton;
    this.isStaplerButtonImage = isStaplerButtonImage;
    this.mapOptionsButtonsLayout = mapOptionsButtonsLayout;
    this.mapOptionsLayout = mapOptionsLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MapOptionsSliderBinding inflate(@NonNull LayoutInflater inflater) {
    // The single-argument form inflates without a parent, so the root gets no layout params from a
    // container and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MapOptionsSliderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets parent only to build matching layout params. addView then attaches the
    // view when asked, so a true flag requires a non-null parent.
    View root = inflater.inflate(R.layout.map_options_slider, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MapOptionsSliderBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out to report its resource ID.
    int id;
    missingId: {
      id = R.id.expand_collapse_button;
      // Lookups run in a fixed order and stop at the first null, so when several views are missing
      // only the earliest, starting here, is reported.
      RelativeLayout expandCollapseButton = ViewBindings.findChildViewById(rootView, id);
      if (expandCollapseButton == null) {
        break missingId;
      }

      id = R.id.expand_collapse_button_image;
      ImageView expandCollapseButtonImage = ViewBindings.findChildViewById(rootView, id);
      if (expandCollapseButtonImage == null) {
        break missingId;
      }

      // Each pair is checked button first, then image. If a layout lacked only
      // is_color_button_image, the block breaks with id set to that image's ID.
      id = R.id.is_color_button;
      RelativeLayout isColorButton = ViewBindings.findChildViewById(rootView, id);
      if (isColorButton == null) {
        break missingId;
      }

      id = R.id.is_color_button_image;
      ImageView isColorButtonImage = ViewBindings.findChildViewById(rootView, id);
      if (isColorButtonImage == null) {
        break missingId;
      }

      id = R.id.is_duplex_button;
      RelativeLayout isDuplexButton = ViewBindings.findChildViewById(rootView, id);
      if (isDuplexButton == null) {
        break missingId;
      }

      id = R.id.is_duplex_button_image;
      ImageView isDuplexButtonImage = ViewBindings.findChildViewById(rootView, id);
      if (isDuplexButtonImage == null) {
        break missingId;
      }

      id = R.id.is_mobile_print_button;
      RelativeLayout isMobilePrintButton = ViewBindings.findChildViewById(rootView, id);
      if (isMobilePrintButton == null) {
        break missingId;
      }

      id = R.id.is_mobile_print_button_image;
      ImageView isMobilePrintButtonImage = ViewBindings.findChildViewById(rootView, id);
      if (isMobilePrintButtonImage == null) {
        break missingId;
      }

      id = R.id.is_secure_button;
      RelativeLayout isSecureButton = ViewBindings.findChildViewById(rootView, id);
      if (isSecureButton == null) {
        break missingId;
      }

      id = R.id.is_secure_button_image;
      ImageView isSecureButtonImage = ViewBindings.findChildViewById(rootView, id);
      if (isSecureButtonImage == null) {
        break missingId;
      }

      id = R.id.is_stapler_button;
      RelativeLayout isStaplerButton = ViewBindings.findChildViewById(rootView, id);
      if (isStaplerButton == null) {
        break missingId;
      }

      id = R.id.is_stapler_button_image;
      ImageView isStaplerButtonImage = ViewBindings.findChildViewById(rootView, id);
      if (isStaplerButtonImage == null) {
        break missingId;
      }

      // The LinearLayout is the last child checked, so reaching the cast below means all thirteen
      // lookups succeeded.
      id = R.id.map_options_buttons_layout;
      LinearLayout mapOptionsButtonsLayout = ViewBindings.findChildViewById(rootView, id);
      if (mapOptionsButtonsLayout == null) {
        break missingId;
      }

      // The cast happens only after every lookup, so a root that is not a RelativeLayout but has
      // all its children fails here with ClassCastException.
      RelativeLayout mapOptionsLayout = (RelativeLayout) rootView;

      // Argument order must match the constructor parameters. Many share a type, so a swap would
      // still compile but fill the wrong fields.
      return new MapOptionsSliderBinding((RelativeLayout) rootView, expandCollapseButton,
          expandCollapseButtonImage, isColorButton, isColorButtonImage, isDuplexButton,
          isDuplexButtonImage, isMobilePrintButton, isMobilePrintButtonImage, isSecureButton,
          isSecureButtonImage, isStaplerButton, isStaplerButtonImage, mapOptionsButtonsLayout,
          mapOptionsLayout);
    }
    // getResourceName returns the full package:type/entry name, so the message points to the exact
    // missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
