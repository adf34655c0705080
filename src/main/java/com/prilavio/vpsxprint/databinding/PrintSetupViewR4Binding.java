/*
 * Binds the print_setup_view_r4 layout, a LinearLayout root with printer, print-option and
 * copy-count rows plus a status image and an arrow image. Both inflate overloads build the tree
 * and call bind. bind does sixteen lookups below the root in a fixed order, then passes the found
 * views and the root to the private constructor. Compared with PrintSetupViewBinding it has no
 * copiesMainLayout, copyButtonLayout, printerMainLayout or printerOptionsLayout fields, so callers
 * cannot share one binding type for both layouts.
 */
package com.prilavio.vpsxprint.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prilavio.vpsxprint.R;

public final class PrintSetupViewR4Binding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout copies;

  @NonNull
  public final ImageView copiesIcon;

  @NonNull
  public final TextView copyCount;

  @NonNull
  public final TextView copyLabel;

  @NonNull
  public final Button decrementCopyCountButton;

  @NonNull
  public final Button incrementCopyCountButton;

  @NonNull
  public final ImageView printOptionsIcon;

  @NonNull
  public final TextView printOptionsLabel;

  @NonNull
  public final LinearLayout printOptionsLayout;

  @NonNull
  public final TextView printOptionsSelected;

  /**
   * Same object as rootView, taken from a cast of the root rather than an id lookup.
   */
  @NonNull
  public final LinearLayout printSetupView;

  /**
   * Looked up and exposed only; nothing in this type sets its image.
   */
  @NonNull
  public final ImageView printStatusImage;

  @NonNull
  public final ImageView printerIcon;

  @NonNull
  public final TextView printerLabel;

  @NonNull
  public final LinearLayout printerLayout;

  @NonNull
  public final ImageView printerLineArrow;

  @NonNull
  public final TextView selectedPrinter;

  /**
   * Private, so instances come only from bind; the root is given twice, as rootView and as
   * printSetupView, and the other views in bind's lookup order.
   */
  private PrintSetupViewR4Binding(@NonNull LinearLayout rootView, @NonNull LinearLayout copies,
      @NonNull ImageView copiesIcon, @NonNull TextView copyCount, @NonNull TextView copyLabel,
      @NonNull Button decrementCopyCountButton, @NonNull Button incrementCopyCountButton,
      @NonNull ImageView printOptionsIcon, @NonNull TextView printOptionsLabel,
      @NonNull LinearLayout printOptionsLayout, @NonNull TextView printOptionsSelected,
      @NonNull LinearLayout printSetupView, @NonNull ImageView printStatusImage,
      @NonNull ImageView printerIcon, @NonNull TextView printerLabel,
      @NonNull LinearLayout printerLayout, @NonNull ImageView printerLineArrow,
      @NonNull TextView selectedPrinter) {
    this.rootView = rootView;
    this.copies = copies;
    this.copiesIcon = copiesIcon;
    this.copyCount = copyCount;
    this.copyLabel = copyLabel;
    this.decrementCopyCountButton = decrementCopyCountButton;
    this.incrementCopyCountButton = incrementCopyCountButton;
    this.printOptionsIcon = printOptionsIcon;
    this.printOptionsLabel = printOptionsLabel;
    this.printOptionsLayout = printOptionsLayout;
    this.printOptionsSelected = printOptionsSelected;
    this.printSetupView = printSetupView;
    this.printStatusImage = printStatusImage;
    this.printerIcon = printerIcon;
    this.printerLabel = printerLabel;
    this.printerLayout = printerLayout;
    this.printerLineArrow = printerLineArrow;
    this.selectedPrinter = selectedPrinter;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PrintSetupViewR4Binding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root is left detached and gets no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PrintSetupViewR4Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always off here so bind sees a detached root; with attachToParent true the parent
    // must be non-null for the addView below.
    View root = inflater.inflate(R.layout.print_setup_view_r4, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PrintSetupViewR4Binding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its id.
    int id;
    // A failed lookup breaks out past the constructor, with id still naming the view that was
    // absent.
    missingId: {
      // Lookup order decides which id is reported when more than one is missing.
      id = R.id.copies;
      LinearLayout copies = ViewBindings.findChildViewById(rootView, id);
      if (copies == null) {
        break missingId;
      }

      id = R.id.copies_icon;
      ImageView copiesIcon = ViewBindings.findChildViewById(rootView, id);
      if (copiesIcon == null) {
        break missingId;
      }

      id = R.id.copy_count;
      TextView copyCount = ViewBindings.findChildViewById(rootView, id);
      if (copyCount == null) {
        break missingId;
      }

      id = R.id.copy_label;
      TextView copyLabel = ViewBindings.findChildViewById(rootView, id);
      if (copyLabel == null) {
        break missingId;
      }

      id = R.id.decrement_copy_count_button;
      Button decrementCopyCountButton = ViewBindings.findChildViewById(rootView, id);
      if (decrementCopyCountButton == null) {
        break missingId;
      }

      id = R.id.increment_copy_count_button;
      Button incrementCopyCountButton = ViewBindings.findChildViewById(rootView, id);
      if (incrementCopyCountButton == null) {
        break missingId;
      }

      id = R.id.print_options_icon;
      ImageView printOptionsIcon = ViewBindings.findChildViewById(rootView, id);
      if (printOptionsIcon == null) {
        break missingId;
      }

      id = R.id.print_options_label;
      TextView printOptionsLabel = ViewBindings.findChildViewById(rootView, id);
      if (printOptionsLabel == null) {
        break missingId;
      }

      id = R.id.print_options_layout;
      LinearLayout printOptionsLayout = ViewBindings.findChildViewById(rootView, id);
      if (printOptionsLayout == null) {
        break missingId;
      }

      id = R.id.print_options_selected;
      TextView printOptionsSelected = ViewBindings.findChildViewById(rootView, id);
      if (printOptionsSelected == null) {
        break missingId;
      }

      // The root is cast in the middle of the lookups, so a root that is not a LinearLayout throws
      // ClassCastException only after the first ten lookups have succeeded.
      LinearLayout printSetupView = (LinearLayout) rootView;

      // The status image and printer lookups that follow break to the same label on failure.
      id = R.id.print_status_image;
      ImageView printStatusImage = ViewBindings.findChildViewById(rootView, id);
      if (printStatusImage == null) {
        break missingId;
      }

      id = R.id.printer_icon;
      ImageView printerIcon = ViewBindings.findChildViewById(rootView, id);
      if (printerIcon == null) {
        break missingId;
      }

      id = R.id.printer_label;
      TextView printerLabel = ViewBindings.findChildViewById(rootView, id);
      if (printerLabel == null) {
        break missingId;
      }

      id = R.id.printer_layout;
      LinearLayout printerLayout = ViewBindings.findChildViewById(rootView, id);
      if (printerLayout == null) {
        break missingId;
      }

      id = R.id.printer_line_arrow;
      ImageView printerLineArrow = ViewBindings.findChildViewById(rootView, id);
      if (printerLineArrow == null) {
        break missingId;
      }

      id = R.id.selected_printer;
      TextView selectedPrinter = ViewBindings.findChildViewById(rootView, id);
      if (selectedPrinter == null) {
        break missingId;
      }

      // Reached only when all sixteen lookups found their views; rootView and printSetupView end
      // up as the same object.
      return new PrintSetupViewR4Binding((LinearLayout) rootView, copies, copiesIcon, copyCount,
          copyLabel, decrementCopyCountButton, incrementCopyCountButton, printOptionsIcon,
          printOptionsLabel, printOptionsLayout, printOptionsSelected, printSetupView,
          printStatusImage, printerIcon, printerLabel, printerLayout, printerLineArrow,
          selectedPrinter);
    }
    // For example, if print_status_image is the only absent id, the message ends with
    // package:id/print_status_image.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
