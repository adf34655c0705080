/*
 * Binds the row_securescan_email_field layout: a CardView root with an inner CardView, two
 * TextViews and a LinearLayout. Callers create it through inflate, or through bind for a view tree
 * already built. bind returns only when all four child ids are found, and otherwise throws a
 * NullPointerException naming the first missing one. cv and rootView refer to the same root.
 */
package com.prilavio.vpsxprint.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prilavio.vpsxprint.R;

public final class RowSecurescanEmailFieldBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final CardView cardViewInner;

  /**
   * The root held a second time under this name; it is the same object getRoot returns.
   */
  @NonNull
  public final CardView cv;

  @NonNull
  public final TextView emailFieldItemRowName;

  @NonNull
  public final TextView emailFieldItemRowValue;

  @NonNull
  public final LinearLayout layout;

  private RowSecurescanEmailFieldBinding(@NonNull CardView rootView,
      @NonNull CardView cardViewInner, @NonNull CardView cv,
      @NonNull TextView emailFieldItemRowName, @NonNull TextView emailFieldItemRowValue,
      @NonNull LinearLayout layout) {
    this.rootView = rootView;
    this.cardViewInner = cardViewInner;
    this.cv = cv;
    this.emailFieldItemRowName = emailFieldItemRowName;
    this.emailFieldItemRowValue = emailFieldItemRowValue;
    this.layout = layout;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static RowSecurescanEmailFieldBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent only supplies layout params during inflation; with attachToParent true it must be
   * non-null, because addView is then called on it.
   */
  @NonNull
  public static RowSecurescanEmailFieldBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.row_securescan_email_field, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowSecurescanEmailFieldBinding bind(@NonNull View rootView) {
    // A failed lookup leaves the block with the id of the missing view.
    int id;
    missingId: {
      id = R.id.card_view_inner;
      CardView cardViewInner = ViewBindings.findChildViewById(rootView, id);
      if (cardViewInner == null) {
        break missingId;
      }

      // The cast sits after the inner card lookup, so a missing card_view_inner is reported before
      // a root of the wrong type would throw ClassCastException.
      CardView cv = (CardView) rootView;

      id = R.id.email_field_item_row_name;
      TextView emailFieldItemRowName = ViewBindings.findChildViewById(rootView, id);
      if (emailFieldItemRowName == null) {
        break missingId;
      }

      id = R.id.email_field_item_row_value;
      TextView emailFieldItemRowValue = ViewBindings.findChildViewById(rootView, id);
      if (emailFieldItemRowValue == null) {
        break missingId;
      }

      id = R.id.layout;
      LinearLayout layout = ViewBindings.findChildViewById(rootView, id);
      if (layout == null) {
        break missingId;
      }

      return new RowSecurescanEmailFieldBinding((CardView) rootView, cardViewInner, cv,
          emailFieldItemRowName, emailFieldItemRowValue, layout);
    }
    // The message is the fixed prefix followed by the resource name of the first missing id, such
    // as the one for email_field_item_row_value.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
