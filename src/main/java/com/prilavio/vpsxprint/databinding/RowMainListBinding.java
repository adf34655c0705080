/*
 * Binds the row_main_list layout, a CardView row holding an inner CardView, a plain color View, a
 * GradientAlphaView and a text. inflate builds the view and passes it to bind, which casts the
 * root and looks up four children by id. bind returns a binding, or throws a NullPointerException
 * naming the first child not found. The root is exposed as both the private rootView behind
 * getRoot and the public cardView.
 */
package com.prilavio.vpsxprint.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prilavio.vpsxprint.R;
import com.prilavio.vpsxprint.screens.views.GradientAlphaView;

public final class RowMainListBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  /**
   * The root view itself rather than a child; rootView holds the same object.
   */
  @NonNull
  public final CardView cardView;

  @NonNull
  public final CardView cardViewInner;

  @NonNull
  public final View colorView;

  /**
   * bind assigns the lookup result to this type, so a view with this id but of another class
   * throws ClassCastException there instead of the missing-view error.
   */
  @NonNull
  public final GradientAlphaView gradientAlphaViewImage;

  @NonNull
  public final TextView mainListText;

  private RowMainListBinding(@NonNull CardView rootView, @NonNull CardView cardView,
      @NonNull CardView cardViewInner, @NonNull View colorView,
      @NonNull GradientAlphaView gradientAlphaViewImage, @NonNull TextView mainListText) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.cardViewInner = cardViewInner;
    this.colorView = colorView;
    this.gradientAlphaViewImage = gradientAlphaViewImage;
    this.mainListText = mainListText;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static RowMainListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowMainListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Only the addView below attaches, and only when attachToParent is true; a null parent then
    // throws NullPointerException.
    View root = inflater.inflate(R.layout.row_main_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowMainListBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Cast before any lookup, so a root that is not a CardView fails with ClassCastException
      // before any child is checked.
      CardView cardView = (CardView) rootView;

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

      return new RowMainListBinding((CardView) rootView, cardView, cardViewInner, colorView,
          gradientAlphaViewImage, mainListText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
