/*
 * Binds the hp_row_main_list layout, giving typed access to an inner CardView, a plain color View,
 * a GradientAlphaView and a text label under a RelativeLayout root. Inflating and binding an
 * existing root both go through bind. bind checks four child IDs in a fixed order and throws on
 * the first that is absent.
 */
package com.prilavio.vpsxprint.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prilavio.vpsxprint.R;
import com.prilavio.vpsxprint.screens.views.GradientAlphaView;

public final class HpRowMainListBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CardView cardViewInner;

  /**
   * Typed as plain View, so any view class under color_view satisfies the lookup.
   */
  @NonNull
  public final View colorView;

  @NonNull
  public final GradientAlphaView gradientAlphaViewImage;

  @NonNull
  public final TextView mainListText;

  private HpRowMainListBinding(@NonNull RelativeLayout rootView,
      @NonNull CardView cardViewInner, @NonNull View colorView,
      @NonNull GradientAlphaView gradientAlphaViewImage, @NonNull TextView mainListText) {
    this.rootView = rootView;
    this.cardViewInner = cardViewInner;
    this.colorView = colorView;
    this.gradientAlphaViewImage = gradientAlphaViewImage;
    this.mainListText = mainListText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HpRowMainListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HpRowMainListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment goes through addView instead of the inflater; with attachToParent true, a null
    // parent throws NullPointerException.
    View root = inflater.inflate(R.layout.hp_row_main_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HpRowMainListBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The order is card, color, gradient, then text; if several are missing, the earliest in
      // that order is reported.
      id = R.id.card_view_inner;
      CardView cardViewInner = ViewBindings.findChildViewById(rootView, id);
      if (cardViewInner == null) {
        break missingId;
      }

      id = R.id.color_view;
      View colorView = ViewBindings.findChildViewById(rootView, id);
      if (colorView == null) {
        break missingId;
      }

      id = R.id.gradient_alpha_view_image;
      GradientAlphaView gradientAlphaViewImage = ViewBindings.findChildViewById(rootView, id);
      if (gradientAlphaViewImage == null) {
        break missingId;
      }

      id = R.id.main_list_text;
      TextView mainListText = ViewBindings.findChildViewById(rootView, id);
      if (mainListText == null) {
        break missingId;
      }

      // The root cast comes last, so a layout missing a child reports that ID even if its root
      // type is also wrong.
      return new HpRowMainListBinding((RelativeLayout) rootView, cardViewInner, colorView,
          gradientAlphaViewImage, mainListText);
    }
    // id still holds the ID whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
