/*
 * Binds the row_securescan_inline_search_field layout: a CardView root holding an inner CardView,
 * a VxEditText, a TextView and two LinearLayouts. inflate builds the layout and passes the root to
 * bind. bind checks five child ids in order and returns an instance only when all are present;
 * otherwise it throws a NullPointerException naming the first missing id. rootView and cv are the
 * same root object.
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
import com.prilavio.vpsxprint.VxEditText;

public final class RowSecurescanInlineSearchFieldBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final CardView cardViewInner;

  /**
   * Same object as rootView, obtained by casting the root, so no lookup can leave it null.
   */
  @NonNull
  public final CardView cv;

  @NonNull
  public final VxEditText inputEditText;

  @NonNull
  public final TextView itemRowName;

  @NonNull
  public final LinearLayout layout;

  @NonNull
  public final LinearLayout linearLayoutFields;

  private RowSecurescanInlineSearchFieldBinding(@NonNull CardView rootView,
      @NonNull CardView cardViewInner, @NonNull CardView cv, @NonNull VxEditText inputEditText,
      @NonNull TextView itemRowName, @NonNull LinearLayout layout,
      @NonNull LinearLayout linearLayoutFields) {
    this.rootView = rootView;
    this.cardViewInner = cardViewInner;
    this.cv = cv;
    this.inputEditText = inputEditText;
    this.itemRowName = itemRowName;
    this.layout = layout;
    this.linearLayoutFields = linearLayoutFields;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static RowSecurescanInlineSearchFieldBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater is told not to attach so it returns the row root that bind needs; attaching, when
   * asked for, happens via addView and requires a non-null parent.
   */
  @NonNull
  public static RowSecurescanInlineSearchFieldBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.row_securescan_inline_search_field, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowSecurescanInlineSearchFieldBinding bind(@NonNull View rootView) {
    // A failed lookup leaves the block with the id of the missing view.
    int id;
    missingId: {
      id = R.id.card_view_inner;
      CardView cardViewInner = ViewBindings.findChildViewById(rootView, id);
      if (cardViewInner == null) {
        break missingId;
      }

      CardView cv = (CardView) rootView;

      id = R.id.input_edit_text;
      // The lookup result is cast to VxEditText on assignment, so a view of another class under
      // this id throws ClassCastException instead of leaving the block.
      VxEditText inputEditText = ViewBindings.findChildViewById(rootView, id);
      if (inputEditText == null) {
        break missingId;
      }

      id = R.id.item_row_name;
      TextView itemRowName = ViewBindings.findChildViewById(rootView, id);
      if (itemRowName == null) {
        break missingId;
      }

      id = R.id.layout;
      LinearLayout layout = ViewBindings.findChildViewById(rootView, id);
      if (layout == null) {
        break missingId;
      }

      id = R.id.linearLayoutFields;
      LinearLayout linearLayoutFields = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutFields == null) {
        break missingId;
      }

      return new RowSecurescanInlineSearchFieldBinding((CardView) rootView, cardViewInner, cv,
          inputEditText, itemRowName, layout, linearLayoutFields);
    }
    // id is the last value assigned before the break, for example R.id.linearLayoutFields when
    // only that layout is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
