/*
 * Binds the row_print_options_list_expanded layout: a CardView root with two inner cards, a
 * RelativeLayout, two images, two text views and a RecyclerView. inflate builds the tree and
 * passes its root to bind, which casts the root, resolves the eight descendants in a fixed order
 * and throws NullPointerException naming the first id it cannot find. The binding only exposes the
 * RecyclerView; no adapter or layout manager is set here.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prilavio.vpsxprint.R;

public final class RowPrintOptionsListExpandedBinding implements ViewBinding {
  /**
   * Same object as cardView, since bind casts the one root for both.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final CardView cardView;

  @NonNull
  public final CardView cardViewInner;

  @NonNull
  public final CardView cardViewInnerList;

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
   * Exposed as found; filling it is left to the code holding this binding.
   */
  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Private, so each instance comes from bind after all eight lookups succeeded.
   */
  private RowPrintOptionsListExpandedBinding(@NonNull CardView rootView,
      @NonNull CardView cardView, @NonNull CardView cardViewInner,
      @NonNull CardView cardViewInnerList, @NonNull RelativeLayout layout,
      @NonNull ImageView listIcon, @NonNull ImageView listImage, @NonNull TextView listItem,
      @NonNull TextView listLabel, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.cardViewInner = cardViewInner;
    this.cardViewInnerList = cardViewInnerList;
    this.layout = layout;
    this.listIcon = listIcon;
    this.listImage = listImage;
    this.listItem = listItem;
    this.listLabel = listLabel;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static RowPrintOptionsListExpandedBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means no parent-derived layout params and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowPrintOptionsListExpandedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the inflater only uses parent for layout params; attachToParent
    // true needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.row_print_options_list_expanded, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowPrintOptionsListExpandedBinding bind(@NonNull View rootView) {
    // Cast before the lookups, so a wrong root type throws ClassCastException first.
    CardView cardView = (CardView) rootView;

    int id;
    // Order matters for the error: if card_view_inner_list and recycler_view are both absent, the
    // break at card_view_inner_list means only that id is reported.
    missingId: {
      CardView cardViewInner = ViewBindings.findChildViewById(rootView, R.id.card_view_inner);
      if (cardViewInner == null) {
        id = R.id.card_view_inner;
        break missingId;
      }

      CardView cardViewInnerList = ViewBindings.findChildViewById(rootView, R.id.card_view_inner_list);
      if (cardViewInnerList == null) {
        id = R.id.card_view_inner_list;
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

      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, R.id.recycler_view);
      if (recyclerView == null) {
        id = R.id.recycler_view;
        break missingId;
      }

      return new RowPrintOptionsListExpandedBinding((CardView) rootView, cardView, cardViewInner,
          cardViewInnerList, layout, listIcon, listImage, listItem, listLabel, recyclerView);
    }
    // Reached only through break; the message carries the package:type/entry name of the missing
    // id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
