/*
 * Wraps the print_doc_info_header layout, whose root is a FrameLayout with three required child
 * views. Both inflate overloads build the view tree and then call bind. bind finds the children
 * below the root and stores them in public final fields, so a layout without those ids fails at
 * once with a NullPointerException.
 */
package com.prilavio.vpsxprint.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prilavio.vpsxprint.R;

public final class PrintDocInfoHeaderBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView documentName;

  @NonNull
  public final LinearLayout documentNameLayout;

  @NonNull
  public final TextView documentSize;

  /**
   * Same object as rootView: bind fills it by casting the root, not by an id lookup, so callers
   * reach the root either here or through getRoot.
   */
  @NonNull
  public final FrameLayout printDocInfoHeader;

  private PrintDocInfoHeaderBinding(@NonNull FrameLayout rootView,
      @NonNull TextView documentName, @NonNull LinearLayout documentNameLayout,
      @NonNull TextView documentSize, @NonNull FrameLayout printDocInfoHeader) {
    this.rootView = rootView;
    this.documentName = documentName;
    this.documentNameLayout = documentNameLayout;
    this.documentSize = documentSize;
    this.printDocInfoHeader = printDocInfoHeader;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PrintDocInfoHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root is neither attached nor given layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PrintDocInfoHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root's layout params are built for it; attaching is always
    // off here and done by hand below. When attachToParent is true, parent must be non-null
    // because addView is called on it.
    View root = inflater.inflate(R.layout.print_doc_info_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PrintDocInfoHeaderBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its id.
    int id;
    // A failed check breaks out of this block past the constructor, leaving id set to the view
    // that was not found.
    missingId: {
      id = R.id.document_name;
      TextView documentName = ViewBindings.findChildViewById(rootView, id);
      if (documentName == null) {
        break missingId;
      }

      id = R.id.document_name_layout;
      LinearLayout documentNameLayout = ViewBindings.findChildViewById(rootView, id);
      if (documentNameLayout == null) {
        break missingId;
      }

      id = R.id.document_size;
      TextView documentSize = ViewBindings.findChildViewById(rootView, id);
      if (documentSize == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a FrameLayout, which can only be reached once
      // all three lookups have succeeded.
      FrameLayout printDocInfoHeader = (FrameLayout) rootView;

      return new PrintDocInfoHeaderBinding((FrameLayout) rootView, documentName,
          documentNameLayout, documentSize, printDocInfoHeader);
    }
    // For example, if only document_size is absent, id still holds R.id.document_size and the
    // message ends with its full resource name, of the form package:id/document_size.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
