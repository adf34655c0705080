/*
 * Binds the row_ppq_list layout to typed references for a card row holding an inner card, two
 * images and six text views. The inflate overloads build the tree and pass its root to bind, which
 * casts the root to CardView, looks up the nine required descendants in a fixed order and hands
 * them to the private constructor. A missing one stops the lookup with a NullPointerException
 * naming its id.
 */
package com.prilavio.vpsxprint.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prilavio.vpsxprint.R;

public final class RowPpqListBinding implements ViewBinding {
  /**
   * Same object as cardView: bind casts the one root view for both constructor arguments, so
   * getRoot and cardView are interchangeable.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final CardView cardView;

  @NonNull
  public final CardView cardViewInner;

  @NonNull
  public final ImageView ppqListArrowImage;

  @NonNull
  public final ImageView ppqListImage;

  @NonNull
  public final TextView ppqListLongname;

  @NonNull
  public final TextView ppqListName;

  @NonNull
  public final TextView ppqListOutputCount;

  @NonNull
  public final TextView ppqListOutputCountLabel;

  @NonNull
  public final TextView ppqListRetainCount;

  @NonNull
  public final TextView ppqListRetainCountLabel;

  /**
   * Private, so instances come only from bind, which has checked every field for null.
   */
  private RowPpqListBinding(@NonNull CardView rootView, @NonNull CardView cardView,
      @NonNull CardView cardViewInner, @NonNull ImageView ppqListArrowImage,
      @NonNull ImageView ppqListImage, @NonNull TextView ppqListLongname,
      @NonNull TextView ppqListName, @NonNull TextView ppqListOutputCount,
      @NonNull TextView ppqListOutputCountLabel, @NonNull TextView ppqListRetainCount,
      @NonNull TextView ppqListRetainCountLabel) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.cardViewInner = cardViewInner;
    this.ppqListArrowImage = ppqListArrowImage;
    this.ppqListImage = ppqListImage;
    this.ppqListLongname = ppqListLongname;
    this.ppqListName = ppqListName;
    this.ppqListOutputCount = ppqListOutputCount;
    this.ppqListOutputCountLabel = ppqListOutputCountLabel;
    this.ppqListRetainCount = ppqListRetainCount;
    this.ppqListRetainCountLabel = ppqListRetainCountLabel;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static RowPpqListBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment; the caller must add getRoot to a container
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowPpqListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here even when attaching, so the parent only supplies layout
    // params and the addView below does the attaching; attachToParent true therefore needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.row_ppq_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowPpqListBinding bind(@NonNull View rootView) {
    // Casting first means a wrong root type throws ClassCastException before any missing-child
    // error.
    CardView cardView = (CardView) rootView;

    int id;
    // Each findChildViewById searches only below the root; the first null stores the id and breaks
    // out of the labeled block, skipping the rest, so if both ppq_list_name and
    // ppq_list_retain_count are absent only ppq_list_name is reported.
    missingId: {
      CardView cardViewInner = ViewBindings.findChildViewById(rootView, R.id.card_view_inner);
      if (cardViewInner == null) {
        id = R.id.card_view_inner;
        break missingId;
      }

      ImageView ppqListArrowImage = ViewBindings.findChildViewById(rootView, R.id.ppq_list_arrow_image);
      if (ppqListArrowImage == null) {
        id = R.id.ppq_list_arrow_image;
        break missingId;
      }

      ImageView ppqListImage = ViewBindings.findChildViewById(rootView, R.id.ppq_list_image);
      if (ppqListImage == null) {
        id = R.id.ppq_list_image;
        break missingId;
      }

      TextView ppqListLongname = ViewBindings.findChildViewById(rootView, R.id.ppq_list_longname);
      if (ppqListLongname == null) {
        id = R.id.ppq_list_longname;
        break missingId;
      }

      TextView ppqListName = ViewBindings.findChildViewById(rootView, R.id.ppq_list_name);
      if (ppqListName == null) {
        id = R.id.ppq_list_name;
        break missingId;
      }

      TextView ppqListOutputCount = ViewBindings.findChildViewById(rootView, R.id.ppq_list_output_count);
      if (ppqListOutputCount == null) {
        id = R.id.ppq_list_output_count;
        break missingId;
      }

      TextView ppqListOutputCountLabel = ViewBindings.findChildViewById(rootView, R.id.ppq_list_output_count_label);
      if (ppqListOutputCountLabel == null) {
        id = R.id.ppq_list_output_count_label;
        break missingId;
      }

      TextView ppqListRetainCount = ViewBindings.findChildViewById(rootView, R.id.ppq_list_retain_count);
      if (ppqListRetainCount == null) {
        id = R.id.ppq_list_retain_count;
        break missingId;
      }

      TextView ppqListRetainCountLabel = ViewBindings.findChildViewById(rootView, R.id.ppq_list_retain_count_label);
      if (ppqListRetainCountLabel == null) {
        id = R.id.ppq_list_retain_count_label;
        break missingId;
      }

      return new RowPpqListBinding((CardView) rootView, cardView, cardViewInner, ppqListArrowImage,
          ppqListImage, ppqListLongname, ppqListName, ppqListOutputCount, ppqListOutputCountLabel,
          ppqListRetainCount, ppqListRetainCountLabel);
    }
    // Reached only via break, with id set to the missing view; getResourceName turns it into
    // package:type/entry text for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
