/*
 * Holds typed references to the views of the printer_filter_slider layout, so callers can reach
 * them without repeated ID lookups. Either inflate method builds the view tree from that layout
 * and hands its root to bind. bind looks up each required child by ID in a fixed order and passes
 * them all to the private constructor. A binding exists only once all thirteen looked-up views
 * were found and the root is a RelativeLayout; otherwise bind throws before any object is made.
 * Every field is final, so a binding stays tied to the one view tree it was built from.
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

public final class PrinterFilterSliderBinding implements ViewBinding {
  /**
   * Root of the bound tree and the value getRoot returns; bind stores the same object here and in
   * filterLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout expandCollapseButton;

  @NonNull
  public final ImageView expandCollapseButtonImage;

  @NonNull
  public final LinearLayout filterButtonsLayout;

  /**
   * Not found by ID: bind sets it to the root view itself, so it is always the same object as
   * getRoot().
   */
  @NonNull
  public final RelativeLayout filterLayout;

  /**
   * Each isXButton container has a matching isXButtonImage field, and bind requires both views of
   * every such pair to be present.
   */
  @NonNull
  public final RelativeLayout isColorButton;

  @NonNull
  public final ImageView isColorButtonImage;

  @NonNull
  public final RelativeLayout isDuplexButton;

  @NonNull
  public final ImageView isDuplexButtonImage;

  @NonNull
  public final RelativeLayout isPersonalqButton;

  @NonNull
  public final ImageView isPersonalqButtonImage;

  @NonNull
  public final RelativeLayout isSecureButton;

  @NonNull
  public final ImageView isSecureButtonImage;

  @NonNull
  public final RelativeLayout isStaplerButton;

  @NonNull
  public final ImageView isStaplerButtonImage;

  /**
   * Private so that instances come only from bind, which reaches this call only after every
   * argument was checked for null.
   */
  private PrinterFilterSliderBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout expandCollapseButton, @NonNull ImageView expandCollapseButtonImage,
      @NonNull LinearLayout filterButtonsLayout, @NonNull RelativeLayout filterLayout,
      @NonNull RelativeLayout isColorButton, @NonNull ImageView isColorButtonImage,
      @NonNull RelativeLayout isDuplexButton, @NonNull ImageView isDuplexButtonImage,
      @NonNull RelativeLayout isPersonalqButton, @NonNull ImageView isPersonalqButtonImage,
      @NonNull RelativeLayout isSecureButton, @NonNull ImageView isSecureButtonImage,
      @NonNull RelativeLayout isStaplerButton, @NonNull ImageView isStaplerButtonImage) {
    this.rootView = rootView;
    this.expandCollapseButton = expandCollapseButton;
    this.expandCollapseButtonImage = expandCollapseButtonImage;
    this.filterButtonsLayout = filterButtonsLayout;
    this.filterLayout = filterLayout;
    this.isColorButton = isColorButton;
    this.isColorButtonImage = isColorButtonImage;
    this.isDuplexButton = isDuplexButton;
    this.isDuplexButtonImage = isDuplexButtonImage;
    this.isPersonalqButton = isPersonalqButton;
    this.isPersonalqButtonImage = isPersonalqButtonImage;
    this.isSecureButton = isSecureButton;
    this.isSecureButtonImage = isSecureButtonImage;
    this.isStaplerButton = isStaplerButton;
    this.isStaplerButtonImage = isStaplerButtonImage;
  }

  /**
   * Returns the narrowed RelativeLayout type instead of View, so callers need no cast.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root's layout_ attributes are not turned into layout
   * parameters until the caller adds the view to a container.
   */
  @NonNull
  public static PrinterFilterSliderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PrinterFilterSliderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater build layout parameters from that parent but
    // still return the layout's own root, which bind needs; attaching here would return parent
    // instead.
    View root = inflater.inflate(R.layout.printer_filter_slider, parent, false);
    // A true attachToParent needs a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts any tree whose root is a RelativeLayout with these IDs among its descendants, not only
   * one built by inflate.
   */
  @NonNull
  public static PrinterFilterSliderBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then holds its ID.
    int id;
    missingId: {
      id = R.id.expand_collapse_button;
      // findChildViewById searches below rootView, not rootView itself, and returns null when the
      // ID is absent, which sends control to the throw after the block.
      RelativeLayout expandCollapseButton = ViewBindings.findChildViewById(rootView, id);
      if (expandCollapseButton == null) {
        break missingId;
      }

      id = R.id.expand_collapse_button_image;
      ImageView expandCollapseButtonImage = ViewBindings.findChildViewById(rootView, id);
      if (expandCollapseButtonImage == null) {
        break missingId;
      }

      id = R.id.filter_buttons_layout;
      LinearLayout filterButtonsLayout = ViewBindings.findChildViewById(rootView, id);
      if (filterButtonsLayout == null) {
        break missingId;
      }

      // The root is taken by cast because the child search skips it; a root of another type fails
      // here with ClassCastException rather than the missing-view error.
      RelativeLayout filterLayout = (RelativeLayout) rootView;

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

      id = R.id.is_personalq_button;
      RelativeLayout isPersonalqButton = ViewBindings.findChildViewById(rootView, id);
      if (isPersonalqButton == null) {
        break missingId;
      }

      id = R.id.is_personalq_button_image;
      ImageView isPersonalqButtonImage = ViewBindings.findChildViewById(rootView, id);
      if (isPersonalqButtonImage == null) {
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

      // Reached only when all thirteen lookups succeeded.
      return new PrinterFilterSliderBinding((RelativeLayout) rootView, expandCollapseButton,
          expandCollapseButtonImage, filterButtonsLayout, filterLayout, isColorButton,
          isColorButtonImage, isDuplexButton, isDuplexButtonImage, isPersonalqButton,
          isPersonalqButtonImage, isSecureButton, isSecureButtonImage, isStaplerButton,
          isStaplerButtonImage);
    }
    // id names the lookup that failed, and getResourceName returns a package:type/entry string; a
    // missing stapler image, for example, gives a message ending in id/is_stapler_button_image.
    // Only the first missing ID in lookup order is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
