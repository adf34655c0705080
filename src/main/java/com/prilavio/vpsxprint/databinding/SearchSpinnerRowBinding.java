/*
 * Binds one row of the search spinner, whose RelativeLayout root holds an option label, a
 * selection image and a separator view. inflate creates the row, optionally attaches it, and bind
 * resolves the three children by id; the root is used only through the final cast.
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

public final class SearchSpinnerRowBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView optionName;

  @NonNull
  public final ImageView optionSelectedImage;

  /**
   * Typed as plain View, so any widget with the option_separator id satisfies the lookup.
   */
  @NonNull
  public final View optionSeparator;

  private SearchSpinnerRowBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView optionName, @NonNull ImageView optionSelectedImage,
      @NonNull View optionSeparator) {
    this.rootView = rootView;
    this.optionName = optionName;
    this.optionSelectedImage = optionSelectedImage;
    this.optionSeparator = optionSeparator;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchSpinnerRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SearchSpinnerRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is never attached during inflation; with attachToParent true the caller must pass a
    // non-null parent, which then receives the row through addView.
    View root = inflater.inflate(R.layout.search_spinner_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchSpinnerRowBinding bind(@NonNull View rootView) {
    // On a missing child, break out with its id for the error message.
    int id;
    missingId: {
      // Lookups run in field order and stop at the first null, so that child's name is the one
      // reported.
      id = R.id.option_name;
      TextView optionName = ViewBindings.findChildViewById(rootView, id);
      if (optionName == null) {
        break missingId;
      }

      id = R.id.option_selected_image;
      ImageView optionSelectedImage = ViewBindings.findChildViewById(rootView, id);
      if (optionSelectedImage == null) {
        break missingId;
      }

      id = R.id.option_separator;
      View optionSeparator = ViewBindings.findChildViewById(rootView, id);
      if (optionSeparator == null) {
        break missingId;
      }

      // The RelativeLayout cast runs only after all three children are found, so a wrong root type
      // then throws ClassCastException rather than the missing-view error.
      return new SearchSpinnerRowBinding((RelativeLayout) rootView, optionName,
          optionSelectedImage, optionSeparator);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
