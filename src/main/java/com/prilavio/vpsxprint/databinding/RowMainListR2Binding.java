/*
 * Binds the row_main_list_r2 layout, a RelativeLayout row with a text, two images and a separator
 * line. inflate builds the view and passes it to bind, which looks up the four children by id in
 * order. bind returns a binding holding them with the root, or throws a NullPointerException
 * naming the first one absent. The root is cast to RelativeLayout only after every child is found.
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

public final class RowMainListR2Binding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * A plain View, so a view of any class with this id fits the lookup.
   */
  @NonNull
  public final View lineSeparator;

  @NonNull
  public final ImageView mainListImage;

  @NonNull
  public final TextView mainListText;

  @NonNull
  public final ImageView printOptionsListImage;

  private RowMainListR2Binding(@NonNull RelativeLayout rootView, @NonNull View lineSeparator,
      @NonNull ImageView mainListImage, @NonNull TextView mainListText,
      @NonNull ImageView printOptionsListImage) {
    this.rootView = rootView;
    this.lineSeparator = lineSeparator;
    this.mainListImage = mainListImage;
    this.mainListText = mainListText;
    this.printOptionsListImage = printOptionsListImage;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowMainListR2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowMainListR2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment happens only in the addView below when attachToParent is true, and a null parent
    // then throws NullPointerException. Otherwise a non-null parent only supplies layout params.
    View root = inflater.inflate(R.layout.row_main_list_r2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowMainListR2Binding bind(@NonNull View rootView) {
    // Keeps the id last tried, so after a break it names the first missing child in the order
    // below.
    int id;
    missingId: {
      id = R.id.line_separator;
      View lineSeparator = ViewBindings.findChildViewById(rootView, id);
      if (lineSeparator == null) {
        break missingId;
      }

      id = R.id.main_list_image;
      ImageView mainListImage = ViewBindings.findChildViewById(rootView, id);
      if (mainListImage == null) {
        break missingId;
      }

      id = R.id.main_list_text;
      TextView mainListText = ViewBindings.findChildViewById(rootView, id);
      if (mainListText == null) {
        break missingId;
      }

      id = R.id.print_options_list_image;
      ImageView printOptionsListImage = ViewBindings.findChildViewById(rootView, id);
      if (printOptionsListImage == null) {
        break missingId;
      }

      // Reached only after all four lookups succeed; a root of another type fails with
      // ClassCastException here.
      return new RowMainListR2Binding((RelativeLayout) rootView, lineSeparator, mainListImage,
          mainListText, printOptionsListImage);
    }
    // The resource name, such as com.prilavio.vpsxprint:id/main_list_text, makes the
    // NullPointerException message identify the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
