/*
 * Binds the row_legal layout, a CardView row with an icon, a label, a value text, an arrow image,
 * a RelativeLayout and a separator. inflate builds the view and calls bind, which checks six
 * children by id and casts the root. bind then builds the binding, or throws a
 * NullPointerException naming the first child not found. The root is held twice, as rootView for
 * getRoot and as the public cardView.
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

public final class RowLegalBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ImageView arrow;

  /**
   * The root view itself, assigned in bind without an id lookup; rootView holds the same object.
   */
  @NonNull
  public final CardView cardView;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView label;

  @NonNull
  public final RelativeLayout layout;

  @NonNull
  public final View separator;

  @NonNull
  public final TextView value;

  private RowLegalBinding(@NonNull CardView rootView, @NonNull ImageView arrow,
      @NonNull CardView cardView, @NonNull ImageView icon, @NonNull TextView label,
      @NonNull RelativeLayout layout, @NonNull View separator, @NonNull TextView value) {
    this.rootView = rootView;
    this.arrow = arrow;
    this.cardView = cardView;
    this.icon = icon;
    this.label = label;
    this.layout = layout;
    this.separator = separator;
    this.value = value;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static RowLegalBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowLegalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with false for attachToRoot so that only the addView below attaches, and only when
    // attachToParent is true; a null parent then throws NullPointerException.
    View root = inflater.inflate(R.layout.row_legal, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowLegalBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // arrow is checked before the root is cast, so a missing arrow yields the missing-view error
      // even for a non-CardView root. Once arrow is found, the cast below throws
      // ClassCastException before any other child is checked.
      id = R.id.arrow;
      ImageView arrow = ViewBindings.findChildViewById(rootView, id);
      if (arrow == null) {
        break missingId;
      }

      CardView cardView = (CardView) rootView;

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.label;
      TextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      id = R.id.layout;
      RelativeLayout layout = ViewBindings.findChildViewById(rootView, id);
      if (layout == null) {
        break missingId;
      }

      id = R.id.separator;
      View separator = ViewBindings.findChildViewById(rootView, id);
      if (separator == null) {
        break missingId;
      }

      id = R.id.value;
      TextView value = ViewBindings.findChildViewById(rootView, id);
      if (value == null) {
        break missingId;
      }

      // The same cast as for cardView above, so it cannot fail at this point.
      return new RowLegalBinding((CardView) rootView, arrow, cardView, icon, label, layout,
          separator, value);
    }
    // Reached only via break. It names the first child not found, for example
    // com.prilavio.vpsxprint:id/value.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
