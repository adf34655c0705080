/*
 * Binds the row_about_list layout, rooted at a CardView, to typed fields for an icon, a label, a
 * value, a separator and an inner RelativeLayout. bind casts the root first, then finds the five
 * children by ID in that order. It builds the instance only when all of them exist. inflate
 * produces the tree and delegates to bind.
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

public final class RowAboutListBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  /**
   * Same object as the root; bind takes it by cast because the child search skips the root.
   */
  @NonNull
  public final CardView cardView;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView label;

  @NonNull
  public final RelativeLayout layout;

  /**
   * Typed as plain View, so a view of any class with the separator ID satisfies bind.
   */
  @NonNull
  public final View separator;

  @NonNull
  public final TextView value;

  private RowAboutListBinding(@NonNull CardView rootView, @NonNull CardView cardView,
      @NonNull ImageView icon, @NonNull TextView label, @NonNull RelativeLayout layout,
      @NonNull View separator, @NonNull TextView value) {
    this.rootView = rootView;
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
  public static RowAboutListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowAboutListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated against parent without attaching, so bind receives the CardView root; a true
    // attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.row_about_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowAboutListBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then holds its ID.
    int id;
    missingId: {
      // This cast runs before id is first assigned, so a root that is not a CardView throws
      // ClassCastException here. Every break follows a lookup, so id is always set when the block
      // is left.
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

      // Reached only when all five lookups returned a view.
      return new RowAboutListBinding((CardView) rootView, cardView, icon, label, layout, separator,
          value);
    }
    // Only the first absent ID in lookup order is named; if icon and value are both missing, the
    // message ends in id/icon.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
