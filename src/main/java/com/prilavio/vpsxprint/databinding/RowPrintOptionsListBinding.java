/*
 * Binds the row_print_options_list layout to typed references: an inner card, a RelativeLayout
 * found by the layout id, two images and two text views under a CardView root. inflate builds the
 * tree and passes its root to bind, which casts the root, resolves the six descendants in order
 * and throws NullPointerException naming the first id it cannot find.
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

public final class RowPrintOptionsListBinding implements ViewBinding {
  /**
   * Same object as cardView; getRoot returns it.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final CardView cardView;

  @NonNull
  public final CardView cardViewInner;

  /**
   * Found as a descendant by id, not the root itself, since findChildViewById does not match the
   * root view.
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
   * Private, so instances exist only after bind found every view.
   */
  private RowPrintOptionsListBinding(@NonNull CardView rootView, @NonNull CardView cardView,
      @NonNull CardView cardViewInner, @NonNull RelativeLayout layout,
      @NonNull ImageView listIcon, @NonNull ImageView listImage, @NonNull TextView listItem,
      @NonNull TextView listLabel) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.cardViewInner = cardViewInner;
    this.layout = layout;
    this.listIcon = listIcon;
    this.listImage = listImage;
    this.listItem = listItem;
    this.listLabel = listLabel;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static RowPrintOptionsListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowPrintOptionsListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attach false only shapes layout params; attachToParent true needs a
    // non-null parent for the addView below.
    View root = inflater.inflate(R.layout.row_print_options_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowPrintOptionsListBinding bind(@NonNull View rootView) {
    // A root that is not a CardView throws ClassCastException before any lookup.
    CardView cardView = (CardView) rootView;

    int id;
    // The first null lookup records its id and breaks out, so for a row missing both list_icon and
    // list_label only list_icon is reported.
    missingId: {
      CardView cardViewInner = ViewBindings.findChildViewById(rootView, R.id.card_view_inner);
      if (cardViewInner == null) {
        id = R.id.card_view_inner;
        break missingId;
      }

      RelativeLayout layout = ViewBindings.findChildViewById(rootView, R.id.layout);
      if (layout == null) {
        id = R.id.layout;
        break missingId;
      }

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

      return new RowPrintOptionsListBinding((CardView) rootView, cardView, cardViewInner, layout,
          listIcon, listImage, listItem, listLabel);
    }
    // getResourceName supplies package:type/entry text for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
