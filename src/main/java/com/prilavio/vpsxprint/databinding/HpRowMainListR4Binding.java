/*
 * Binds the hp_row_main_list_r4 layout, exposing an inner CardView, a LinearLayout, an ImageView
 * and a TextView under a RelativeLayout root. It shares the card_view_inner and main_list_text IDs
 * with HpRowMainListBinding. Where that binding uses color_view and gradient_alpha_view_image,
 * this one binds layout and main_list_image. Every entry point reaches bind, which requires all
 * four children before returning.
 */
package com.prilavio.vpsxprint.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prilavio.vpsxprint.R;

public final class HpRowMainListR4Binding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CardView cardViewInner;

  @NonNull
  public final LinearLayout layout;

  @NonNull
  public final ImageView mainListImage;

  @NonNull
  public final TextView mainListText;

  private HpRowMainListR4Binding(@NonNull RelativeLayout rootView,
      @NonNull CardView cardViewInner, @NonNull LinearLayout layout,
      @NonNull ImageView mainListImage, @NonNull TextView mainListText) {
    this.rootView = rootView;
    this.cardViewInner = cardViewInner;
    this.layout = layout;
    this.mainListImage = mainListImage;
    this.mainListText = mainListText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HpRowMainListR4Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HpRowMainListR4Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is deferred to addView, which needs a non-null parent when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.hp_row_main_list_r4, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HpRowMainListR4Binding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.card_view_inner;
      CardView cardViewInner = ViewBindings.findChildViewById(rootView, id);
      if (cardViewInner == null) {
        break missingId;
      }

      // The ID named layout must resolve to a LinearLayout; another view class here throws
      // ClassCastException rather than the missing-view error.
      id = R.id.layout;
      LinearLayout layout = ViewBindings.findChildViewById(rootView, id);
      if (layout == null) {
        break missingId;
      }

      id = R.id.main_list_image;
      ImageView mainListImage = ViewBindings.findChildViewById(rootView, id);
      if (mainListImage == null) {
        break missingId;
      }

      id = R.id.main_list_text;
      TextView mainListText = ViewBindings.findChildViewById(rootView, id);
      if (mainListText == null) {
        break missingId;
      }

      // A root that is not a RelativeLayout throws ClassCastException here, after all four lookups
      // pass.
      return new HpRowMainListR4Binding((RelativeLayout) rootView, cardViewInner, layout,
          mainListImage, mainListText);
    }
    // Names the first of the four IDs, in lookup order, that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
