/*
 * Binds the print_setup_view layout: a LinearLayout root holding rows for the printer, the print
 * options and the copy count. bind runs eighteen id lookups below the root in a fixed order and,
 * once all succeed, passes the found views and the root to the private constructor. The root is
 * stored twice, as rootView and printSetupView. Both inflate overloads end in bind, and the fields
 * are final, so a binding stays tied to the views found when it was made.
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

public final class PrintSetupViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Every public view field is filled by an id lookup in bind except printSetupView, which is the
   * root itself.
   */
  @NonNull
  public final LinearLayout copies;

  @NonNull
  public final ImageView copiesIcon;

  @NonNull
  public final LinearLayout copiesMainLayout;

  @NonNull
  public final LinearLayout copyButtonLayout;

  @NonNull
  public final TextView copyCount;

  @NonNull
  public final TextView copyLabel;

  /**
   * The two copy-count buttons are only looked up and exposed here; nothing in this type attaches
   * listeners to them or changes copyCount.
   */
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
   * Same object as rootView, assigned from a cast of the root rather than a lookup.
   */
  @NonNull
  public final LinearLayout printSetupView;

  @NonNull
  public final ImageView printerIcon;

  @NonNull
  public final TextView printerLabel;

  @NonNull
  public final LinearLayout printerLayout;

  @NonNull
  public final LinearLayout printerMainLayout;

  @NonNull
  public final LinearLayout printerOptionsLayout;

  @NonNull
  public final TextView selectedPrinter;

  /**
   * Private, so bind is the only way in; arguments arrive in bind's lookup order with the root
   * given twice, first as rootView and again as printSetupView.
   */
  private PrintSetupViewBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout copies,
      @NonNull ImageView copiesIcon, @NonNull LinearLayout copiesMainLayout,
      @NonNull LinearLayout copyButtonLayout, @NonNull TextView copyCount,
      @NonNull TextView copyLabel, @NonNull Button decrementCopyCountButton,
      @NonNull Button incrementCopyCountButton, @NonNull ImageView printOptionsIcon,
      @NonNull TextView printOptionsLabel, @NonNull LinearLayout printOptionsLayout,
      @NonNull TextView printOptionsSelected, @NonNull LinearLayout printSetupView,
      @NonNull ImageView printerIcon, @NonNull TextView printerLabel,
      @NonNull LinearLayout printerLayout, @NonNull LinearLayout printerMainLayout,
      @NonNull LinearLayout printerOptionsLayout, @NonNull TextView selectedPrinter) {
    this.rootView = rootView;
    this.copies = copies;
    this.copiesIcon = copiesIcon;
    this.copiesMainLayout = copiesMainLayout;
    this.copyButtonLayout = copyButtonLayout;
    this.copyCount = copyCount;
    this.copyLabel = copyLabel;
    this.decrementCopyCountButton = decrementCopyCountButton;
    this.incrementCopyCountButton = incrementCopyCountButton;
    this.printOptionsIcon = printOptionsIcon;
    this.printOptionsLabel = printOptionsLabel;
    this.printOptionsLayout = printOptionsLayout;
    this.printOptionsSelected = printOptionsSelected;
    this.printSetupView = printSetupView;
    this.printerIcon = printerIcon;
    this.printerLabel = printerLabel;
    this.printerLayout = printerLayout;
    this.printerMainLayout = printerMainLayout;
    this.printerOptionsLayout = printerOptionsLayout;
    this.selectedPrinter = selectedPrinter;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PrintSetupViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so no container-specific layout params are applied and nothing is
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PrintSetupViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to build layout params; attaching is always off here and done by
    // hand below. When attachToParent is true, parent must be non-null because addView is called
    // on it.
    View root = inflater.inflate(R.layout.print_setup_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PrintSetupViewBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its id.
    int id;
    // Each failed check breaks out of this block past the constructor, leaving id set to the
    // lookup that failed so the throw below can name it.
    missingId: {
      // Lookups run in this order, so when several ids are absent only the first in this sequence
      // is reported.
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

      id = R.id.copies_main_layout;
      LinearLayout copiesMainLayout = ViewBindings.findChildViewById(rootView, id);
      if (copiesMainLayout == null) {
        break missingId;
      }

      id = R.id.copy_button_layout;
      LinearLayout copyButtonLayout = ViewBindings.findChildViewById(rootView, id);
      if (copyButtonLayout == null) {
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

      // The root is cast between lookups; a wrong root type throws ClassCastException only if all
      // twelve lookups above succeeded, otherwise the missing id is reported first.
      LinearLayout printSetupView = (LinearLayout) rootView;

      // The six printer lookups that follow still report through the same label if one fails.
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

      id = R.id.printer_main_layout;
      LinearLayout printerMainLayout = ViewBindings.findChildViewById(rootView, id);
      if (printerMainLayout == null) {
        break missingId;
      }

      id = R.id.printer_options_layout;
      LinearLayout printerOptionsLayout = ViewBindings.findChildViewById(rootView, id);
      if (printerOptionsLayout == null) {
        break missingId;
      }

      id = R.id.selected_printer;
      TextView selectedPrinter = ViewBindings.findChildViewById(rootView, id);
      if (selectedPrinter == null) {
        break missingId;
      }

      // Reached only when all eighteen lookups returned non-null; the root is cast again for
      // rootView and refers to the same object as printSetupView.
      return new PrintSetupViewBinding((LinearLayout) rootView, copies, copiesIcon, copiesMainLayout,
          copyButtonLayout, copyCount, copyLabel, decrementCopyCountButton,
          incrementCopyCountButton, printOptionsIcon, printOptionsLabel, printOptionsLayout,
          printOptionsSelected, printSetupView, printerIcon, printerLabel, printerLayout,
          printerMainLayout, printerOptionsLayout, selectedPrinter);
    }
    // For example, if copy_count and printer_icon are both absent, the break happens at copy_count
    // first, so the message ends with package:id/copy_count and printer_icon is never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
