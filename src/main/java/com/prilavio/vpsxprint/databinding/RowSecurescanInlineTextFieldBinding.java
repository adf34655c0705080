/*
 * Binds the row_securescan_inline_text_field layout: a CardView root holding two Buttons, two
 * VxEditText fields, a TextView, an inner CardView and three LinearLayouts. inflate builds the
 * layout and passes its root to bind. bind looks up nine child ids in a fixed order and either
 * returns an instance with every field set or throws a NullPointerException naming the first id it
 * could not find. The root is stored twice, as rootView and cv, and every field is final.
 */
package com.prilavio.vpsxprint.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prilavio.vpsxprint.R;
import com.prilavio.vpsxprint.VxEditText;

public final class RowSecurescanInlineTextFieldBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final Button buttonCancel;

  @NonNull
  public final Button buttonOk;

  @NonNull
  public final CardView cardViewInner;

  @NonNull
  public final VxEditText confirmEditText;

  /**
   * Same object as rootView, set by casting the root rather than by an id lookup.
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
  public final LinearLayout linearLayoutButtons;

  @NonNull
  public final LinearLayout linearLayoutFields;

  /**
   * Called only from bind once all nine lookups have succeeded, so every argument is non-null.
   */
  private RowSecurescanInlineTextFieldBinding(@NonNull CardView rootView,
      @NonNull Button buttonCancel, @NonNull Button buttonOk, @NonNull CardView cardViewInner,
      @NonNull VxEditText confirmEditText, @NonNull CardView cv,
      @NonNull VxEditText inputEditText, @NonNull TextView itemRowName,
      @NonNull LinearLayout layout, @NonNull LinearLayout linearLayoutButtons,
      @NonNull LinearLayout linearLayoutFields) {
    this.rootView = rootView;
    this.buttonCancel = buttonCancel;
    this.buttonOk = buttonOk;
    this.cardViewInner = cardViewInner;
    this.confirmEditText = confirmEditText;
    this.cv = cv;
    this.inputEditText = inputEditText;
    this.itemRowName = itemRowName;
    this.layout = layout;
    this.linearLayoutButtons = linearLayoutButtons;
    this.linearLayoutFields = linearLayoutFields;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static RowSecurescanInlineTextFieldBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The root is inflated against parent for its layout params but never attached by the inflater,
   * so bind gets the row root; when attachToParent is true the parent must be non-null for
   * addView.
   */
  @NonNull
  public static RowSecurescanInlineTextFieldBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.row_securescan_inline_text_field, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowSecurescanInlineTextFieldBinding bind(@NonNull View rootView) {
    // A failed lookup leaves the block with the id of the missing view.
    int id;
    missingId: {
      id = R.id.buttonCancel;
      Button buttonCancel = ViewBindings.findChildViewById(rootView, id);
      if (buttonCancel == null) {
        break missingId;
      }

      id = R.id.buttonOk;
      Button buttonOk = ViewBindings.findChildViewById(rootView, id);
      if (buttonOk == null) {
        break missingId;
      }

      id = R.id.card_view_inner;
      CardView cardViewInner = ViewBindings.findChildViewById(rootView, id);
      if (cardViewInner == null) {
        break missingId;
      }

      id = R.id.confirm_edit_text;
      // The result is cast to VxEditText on assignment, so a view of another class under
      // confirm_edit_text throws ClassCastException rather than leaving the block.
      VxEditText confirmEditText = ViewBindings.findChildViewById(rootView, id);
      if (confirmEditText == null) {
        break missingId;
      }

      // This cast runs only after both buttons, the inner card and the confirm field were found,
      // so a missing one of those is reported ahead of a root that is not a CardView.
      CardView cv = (CardView) rootView;

      id = R.id.input_edit_text;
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

      id = R.id.linearLayoutButtons;
      LinearLayout linearLayoutButtons = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutButtons == null) {
        break missingId;
      }

      id = R.id.linearLayoutFields;
      LinearLayout linearLayoutFields = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutFields == null) {
        break missingId;
      }

      return new RowSecurescanInlineTextFieldBinding((CardView) rootView, buttonCancel, buttonOk,
          cardViewInner, confirmEditText, cv, inputEditText, itemRowName, layout,
          linearLayoutButtons, linearLayoutFields);
    }
    // Only the first gap is reported: with both buttonOk and linearLayoutButtons absent, id is
    // R.id.buttonOk when the block is left, because the button lookup comes first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
