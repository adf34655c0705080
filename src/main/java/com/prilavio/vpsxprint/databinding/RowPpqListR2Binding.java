/*
 * Binds the row_ppq_list_r2 layout, whose root is a RelativeLayout, to typed references for a
 * separator view, two images and six text views. The inflate overloads build the tree and pass its
 * root to bind, which looks up the nine required descendants in a fixed order and only then casts
 * the root while building the instance. A missing view stops the lookup with a
 * NullPointerException naming its id.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prilavio.vpsxprint.R;

public final class RowPpqListR2Binding implements ViewBinding {
  /**
   * Returned by getRoot and not exposed under any other field.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Typed only as View, so any view class carrying the line_separator id satisfies bind.
   */
  @NonNull
  public final View lineSeparator;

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
   * Private, so instances come only from bind after every lookup succeeded.
   */
  private RowPpqListR2Binding(@NonNull RelativeLayout rootView, @NonNull View lineSeparator,
      @NonNull ImageView ppqListArrowImage, @NonNull ImageView ppqListImage,
      @NonNull TextView ppqListLongname, @NonNull TextView ppqListName,
      @NonNull TextView ppqListOutputCount, @NonNull TextView ppqListOutputCountLabel,
      @NonNull TextView ppqListRetainCount, @NonNull TextView ppqListRetainCountLabel) {
    this.rootView = rootView;
    this.lineSeparator = lineSeparator;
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
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowPpqListR2Binding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no parent-specific layout params and is not
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowPpqListR2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given only for layout params; attachToParent true relies on the addView below
    // and needs a non-null parent.
    View root = inflater.inflate(R.layout.row_ppq_list_r2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowPpqListR2Binding bind(@NonNull View rootView) {
    int id;
    // Lookups run over the root's descendants in this order; the first null records its id and
    // breaks out, so when line_separator is missing the other eight are never searched.
    missingId: {
      View lineSeparator = ViewBindings.findChildViewById(rootView, R.id.line_separator);
      if (lineSeparator == null) {
        id = R.id.line_separator;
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

      // The cast to RelativeLayout comes after all lookups, so a missing child is reported before
      // a wrong root type throws ClassCastException.
      return new RowPpqListR2Binding((RelativeLayout) rootView, lineSeparator, ppqListArrowImage,
          ppqListImage, ppqListLongname, ppqListName, ppqListOutputCount, ppqListOutputCountLabel,
          ppqListRetainCount, ppqListRetainCountLabel);
    }
    // Reached only through break; the resource name makes the message show package:type/entry for
    // the missing id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
