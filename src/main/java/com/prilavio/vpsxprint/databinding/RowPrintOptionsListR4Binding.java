/*
 * Binds the row_print_options_list_r4 layout, a RelativeLayout root with two images and two text
 * views, to typed references. inflate passes the new root to bind, which casts the root, finds the
 * four descendants in order and throws NullPointerException naming the first missing id.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prilavio.vpsxprint.R;

public final class RowPrintOptionsListR4Binding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Not looked up by id: bind assigns the root itself, so layout and getRoot are one object,
   * unlike the print options list row where layout is a child.
   */
  @NonNull
  public final RelativeLayout layout;

  @NonNull
  public final ImageView listIcon;

  @NonNull
  public final ImageView listImage;

  @NonNull
  public final TextView listItem;

  @NonNull
  public final TextView listLabel;

  /**
   * Private; bind is the only path and has checked every argument for null.
   */
  private RowPrintOptionsListR4Binding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout layout, @NonNull ImageView listIcon, @NonNull ImageView listImage,
      @NonNull TextView listItem, @NonNull TextView listLabel) {
    this.rootView = rootView;
    this.layout = layout;
    this.listIcon = listIcon;
    this.listImage = listImage;
    this.listItem = listItem;
    this.listLabel = listLabel;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowPrintOptionsListR4Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowPrintOptionsListR4Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes layout params; attachToParent true needs a non-null parent for the
    // addView below.
    View root = inflater.inflate(R.layout.row_print_options_list_r4, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowPrintOptionsListR4Binding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The cast sits inside the labeled block but before any lookup, so a wrong root type throws
      // ClassCastException before a missing child is reported.
      RelativeLayout layout = (RelativeLayout) rootView;

      // The first null records its id and breaks out; with list_image and list_item both absent
      // only list_image is reported.
      ImageView listIcon = ViewBindings.findChildViewById(rootView, R.id.list_icon);
      if (listIcon == null) {
        id = R.id.list_icon;
        break missingId;
      }

      ImageView listImage = ViewBindings.findChildViewById(rootView, R.id.list_image);
      if (listImage == null) {
        id = R.id.list_image;
        break missingId;
      }

      TextView listItem = ViewBindings.findChildViewById(rootView, R.id.list_item);
      if (listItem == null) {
        id = R.id.list_item;
        break missingId;
      }

      TextView listLabel = ViewBindings.findChildViewById(rootView, R.id.list_label);
      if (listLabel == null) {
        id = R.id.list_label;
        break missingId;
      }

      return new RowPrintOptionsListR4Binding((RelativeLayout) rootView, layout, listIcon,
          listImage, listItem, listLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
