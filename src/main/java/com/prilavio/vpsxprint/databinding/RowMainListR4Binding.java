/*
 * Binds the row_main_list_r4 layout to typed view references. Both inflate overloads build the
 * view tree and pass its root to bind, which casts the root to CardView, finds each required
 * descendant by id and stores all of them in final fields; bind can also wrap a root inflated
 * elsewhere.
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

public final class RowMainListR4Binding implements ViewBinding {
  /**
   * Returned by getRoot; bind hands the same root object to this field and to cardView.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final CardView cardView;

  @NonNull
  public final CardView cardViewInner;

  @NonNull
  public final RelativeLayout iconView;

  @NonNull
  public final ImageView mainListImage;

  @NonNull
  public final TextView mainListText;

  private RowMainListR4Binding(@NonNull CardView rootView, @NonNull CardView cardView,
      @NonNull CardView cardViewInner, @NonNull RelativeLayout iconView,
      @NonNull ImageView mainListImage, @NonNull TextView mainListText) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.cardViewInner = cardViewInner;
    this.iconView = iconView;
    this.mainListImage = mainListImage;
    this.mainListText = mainListText;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static RowMainListR4Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowMainListR4Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build matching layout params; attaching is
    // done by hand below, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.row_main_list_r4, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowMainListR4Binding bind(@NonNull View rootView) {
    // A root that is not a CardView throws ClassCastException here, before any child is searched.
    CardView cardView = (CardView) rootView;

    int id;
    // Lookups run in this order over the root's descendants; the first missing view stores its id
    // and breaks out, so only that id is reported.
    missingId: {
      CardView cardViewInner = ViewBindings.findChildViewById(rootView, R.id.card_view_inner);
      if (cardViewInner == null) {
        id = R.id.card_view_inner;
        break missingId;
      }

      RelativeLayout iconView = ViewBindings.findChildViewById(rootView, R.id.icon_view);
      if (iconView == null) {
        id = R.id.icon_view;
        break missingId;
      }

      ImageView mainListImage = ViewBindings.findChildViewById(rootView, R.id.main_list_image);
      if (mainListImage == null) {
        id = R.id.main_list_image;
        break missingId;
      }

      TextView mainListText = ViewBindings.findChildViewById(rootView, R.id.main_list_text);
      if (mainListText == null) {
        id = R.id.main_list_text;
        break missingId;
      }

      return new RowMainListR4Binding((CardView) rootView, cardView, cardViewInner, iconView,
          mainListImage, mainListText);
    }
    // getResourceName yields package:type/entry text, so a missing inner card gives a message
    // ending in id/card_view_inner.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
