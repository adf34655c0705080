/*
 * Binds the activity_printer_detail layout, a FrameLayout root holding an ImageButton, three
 * LinearLayouts and a RecyclerView. Either inflate overload builds the tree from the layout
 * resource and delegates to bind. bind resolves the five views in declaration order and throws a
 * NullPointerException naming the first absent ID. Only a fully resolved binding is returned, and
 * its fields do not change afterwards.
 */
package com.prilavio.vpsxprint.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prilavio.vpsxprint.R;

public final class ActivityPrinterDetailBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageButton notificationViewMessageClose;

  @NonNull
  public final LinearLayout printerDetailBackground;

  @NonNull
  public final LinearLayout printerDetailLayout;

  @NonNull
  public final LinearLayout printerDetailListLayout;

  /**
   * The ID recycler_view is also used by activity_popup_list and activity_print_options_list.
   * Lookups search only under this binding's root, so the shared name does not mix their views.
   */
  @NonNull
  public final RecyclerView recyclerView;

  private ActivityPrinterDetailBinding(@NonNull FrameLayout rootView,
      @NonNull ImageButton notificationViewMessageClose,
      @NonNull LinearLayout printerDetailBackground, @NonNull LinearLayout printerDetailLayout,
      @NonNull LinearLayout printerDetailListLayout, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.notificationViewMessageClose = notificationViewMessageClose;
    this.printerDetailBackground = printerDetailBackground;
    this.printerDetailLayout = printerDetailLayout;
    this.printerDetailListLayout = printerDetailListLayout;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPrinterDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to passing a null parent and false, so the root is neither attached nor given
    // parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPrinterDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater size the root for that parent
    // without adding it. The addView below does the attaching, and it needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_printer_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPrinterDetailBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is reassigned before each search, so when any of the five checks breaks out, id holds
    // that check's ID. If both notification_view_message_close and recycler_view were absent, only
    // the former would be reported.
    missingId: {
      id = R.id.notification_view_message_close;
      ImageButton notificationViewMessageClose = ViewBindings.findChildViewById(rootView, id);
      if (notificationViewMessageClose == null) {
        break missingId;
      }

      id = R.id.printer_detail_background;
      LinearLayout printerDetailBackground = ViewBindings.findChildViewById(rootView, id);
      if (printerDetailBackground == null) {
        break missingId;
      }

      id = R.id.printer_detail_layout;
      LinearLayout printerDetailLayout = ViewBindings.findChildViewById(rootView, id);
      if (printerDetailLayout == null) {
        break missingId;
      }

      id = R.id.printer_detail_list_layout;
      LinearLayout printerDetailListLayout = ViewBindings.findChildViewById(rootView, id);
      if (printerDetailListLayout == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // A root that is not a FrameLayout fails this cast with ClassCastException, even after all
      // five lookups have succeeded.
      return new ActivityPrinterDetailBinding((FrameLayout) rootView,
          notificationViewMessageClose, printerDetailBackground, printerDetailLayout,
          printerDetailListLayout, recyclerView);
    }
    // The resource name replaces the bare integer ID in the message, so a layout mismatch can be
    // traced to its view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
