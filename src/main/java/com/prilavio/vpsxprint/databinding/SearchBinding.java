/*
 * Holds typed references into the search layout: a button, a VxEditText for the query and a
 * spinner inside its own layout, all under a LinearLayout root. inflate builds the tree and passes
 * it to bind, which checks each child by id in turn and fails on the first one missing.
 * searchBarLayout and rootView refer to the same view.
 */
package com.prilavio.vpsxprint.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prilavio.vpsxprint.R;
import com.prilavio.vpsxprint.VxEditText;

/**
 * Contiene:
 * button
 * search_text
 * spinner_layout
 * spinner
 */
public final class SearchBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button button;

  @NonNull
  public final LinearLayout searchBarLayout;

  @NonNull
  public final VxEditText searchText;

  @NonNull
  public final Spinner spinner;

  @NonNull
  public final RelativeLayout spinnerLayout;

  private SearchBinding(@NonNull LinearLayout rootView, @NonNull Button button,
      @NonNull LinearLayout searchBarLayout, @NonNull VxEditText searchText,
      @NonNull Spinner spinner, @NonNull RelativeLayout spinnerLayout) {
    this.rootView = rootView;
    this.button = button;
    this.searchBarLayout = searchBarLayout;
    this.searchText = searchText;
    this.spinner = spinner;
    this.spinnerLayout = spinnerLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SearchBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // parent only lends layout params here; the view is attached below only on request, and then
    // parent must be non-null.
    View root = inflater.inflate(R.layout.search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchBinding bind(@NonNull View rootView) {
    // On a missing child, break out with its id for the error message.
    int id;
    missingId: {
      id = R.id.button;
      Button button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      // The root is reused as the search bar layout instead of a child lookup; a root that is not
      // a LinearLayout throws ClassCastException here, after button is found but before
      // search_text is checked.
      LinearLayout searchBarLayout = (LinearLayout) rootView;

      id = R.id.search_text;
      VxEditText searchText = ViewBindings.findChildViewById(rootView, id);
      if (searchText == null) {
        break missingId;
      }

      id = R.id.spinner;
      Spinner spinner = ViewBindings.findChildViewById(rootView, id);
      if (spinner == null) {
        break missingId;
      }

      id = R.id.spinner_layout;
      RelativeLayout spinnerLayout = ViewBindings.findChildViewById(rootView, id);
      if (spinnerLayout == null) {
        break missingId;
      }

      return new SearchBinding((LinearLayout) rootView, button, searchBarLayout, searchText, spinner,
          spinnerLayout);
    }
    // Reports the id of the first failed lookup, so a missing spinner and spinner_layout together
    // yield the spinner's name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
