/*
 * Binds the row_print_options_list_cell layout, a LinearLayout root holding one required label
 * TextView; inflate passes the new root to bind, which checks the label and wraps both.
 */
package com.prilavio.vpsxprint.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prilavio.vpsxprint.R;

public final class RowPrintOptionsListCellBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView label;

  /**
   * Not a child: bind assigns the root itself, so layout and getRoot return the same object.
   */
  @NonNull
  public final LinearLayout layout;

  private RowPrintOptionsListCellBinding(@NonNull LinearLayout rootView, @NonNull TextView label,
      @NonNull LinearLayout layout) {
    this.rootView = rootView;
    this.label = label;
    this.layout = layout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowPrintOptionsListCellBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowPrintOptionsListCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; attachToParent true needs a non-null parent for
    // addView.
    View root = inflater.inflate(R.layout.row_print_options_list_cell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowPrintOptionsListCellBinding bind(@NonNull View rootView) {
    // The label lookup precedes the root cast, so a missing label throws NullPointerException with
    // the label's resource name before a non-LinearLayout root could throw ClassCastException.
    TextView label = (TextView) ViewBindings.findChildViewById(rootView, R.id.label);
    if (label == null) {
      String missingId = rootView.getResources().getResourceName(R.id.label);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    LinearLayout layout = (LinearLayout) rootView;

    return new RowPrintOptionsListCellBinding((LinearLayout) rootView, label, layout);
  }
}
