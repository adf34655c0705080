/*
 * Binds the row_securescan_bates_field layout, whose CardView root holds a CheckBox, two
 * TextViews, an inner CardView and a LinearLayout. inflate builds the layout and hands its root to
 * bind. bind checks the children in a fixed order and either returns an instance with every view
 * set or throws a NullPointerException naming the first id it cannot find. The root reaches the
 * instance twice, as rootView and as cv.
 */
package com.prilavio.vpsxprint.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prilavio.vpsxprint.R;

public final class RowSecurescanBatesFieldBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final CheckBox batesFieldItemRowCheckbox;

  @NonNull
  public final TextView batesFieldItemRowName;

  @NonNull
  public final TextView batesFieldItemRowValue;

  @NonNull
  public final CardView cardViewInner;

  /**
   * Same object as rootView; bind takes it by a cast, not a lookup, so it cannot be reported
   * missing.
   */
  @NonNull
  public final CardView cv;

  @NonNull
  public final LinearLayout layout;

  private RowSecurescanBatesFieldBinding(@NonNull CardView rootView,
      @NonNull CheckBox batesFieldItemRowCheckbox, @NonNull TextView batesFieldItemRowName,
      @NonNull TextView batesFieldItemRowValue, @NonNull CardView cardViewInner,
      @NonNull CardView cv, @NonNull LinearLayout layout) {
    this.rootView = rootView;
    this.batesFieldItemRowCheckbox = batesFieldItemRowCheckbox;
    this.batesFieldItemRowName = batesFieldItemRowName;
    this.batesFieldItemRowValue = batesFieldItemRowValue;
    this.cardViewInner = cardViewInner;
    this.cv = cv;
    this.layout = layout;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static RowSecurescanBatesFieldBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Attaching is left to addView after inflation so that bind always receives the row root; a true
   * attachToParent needs a non-null parent.
   */
  @NonNull
  public static RowSecurescanBatesFieldBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.row_securescan_bates_field, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowSecurescanBatesFieldBinding bind(@NonNull View rootView) {
    // A failed lookup leaves the block with the id of the missing view.
    int id;
    missingId: {
      id = R.id.bates_field_item_row_checkbox;
      CheckBox batesFieldItemRowCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (batesFieldItemRowCheckbox == null) {
        break missingId;
      }

      id = R.id.bates_field_item_row_name;
      TextView batesFieldItemRowName = ViewBindings.findChildViewById(rootView, id);
      if (batesFieldItemRowName == null) {
        break missingId;
      }

      id = R.id.bates_field_item_row_value;
      TextView batesFieldItemRowValue = ViewBindings.findChildViewById(rootView, id);
      if (batesFieldItemRowValue == null) {
        break missingId;
      }

      id = R.id.card_view_inner;
      CardView cardViewInner = ViewBindings.findChildViewById(rootView, id);
      if (cardViewInner == null) {
        break missingId;
      }

      // This cast runs only after the checkbox, name, value and inner card lookups have succeeded,
      // so a missing one of those is reported before a root of the wrong type would throw
      // ClassCastException.
      CardView cv = (CardView) rootView;

      id = R.id.layout;
      LinearLayout layout = ViewBindings.findChildViewById(rootView, id);
      if (layout == null) {
        break missingId;
      }

      return new RowSecurescanBatesFieldBinding((CardView) rootView, batesFieldItemRowCheckbox,
          batesFieldItemRowName, batesFieldItemRowValue, cardViewInner, cv, layout);
    }
    // id holds the id of the lookup that broke out, for instance R.id.layout when only the
    // LinearLayout is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
