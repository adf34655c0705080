/*
 * Wraps the print_doc_info_header_r4 layout, whose LinearLayout root itself serves as
 * documentNameLayout. inflate builds the tree and always hands it to bind. bind finds the name and
 * size TextViews below the root and keeps them with the root in final fields. A missing one ends
 * binding with a NullPointerException naming its id.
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

public final class PrintDocInfoHeaderR4Binding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView documentName;

  /**
   * Refers to the root view itself, so it is the same object getRoot returns.
   */
  @NonNull
  public final LinearLayout documentNameLayout;

  @NonNull
  public final TextView documentSize;

  private PrintDocInfoHeaderR4Binding(@NonNull LinearLayout rootView,
      @NonNull TextView documentName, @NonNull LinearLayout documentNameLayout,
      @NonNull TextView documentSize) {
    this.rootView = rootView;
    this.documentName = documentName;
    this.documentNameLayout = documentNameLayout;
    this.documentSize = documentSize;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PrintDocInfoHeaderR4Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PrintDocInfoHeaderR4Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so bind can run on the root alone; with attachToParent true the parent
    // must be non-null for the addView below.
    View root = inflater.inflate(R.layout.print_doc_info_header_r4, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PrintDocInfoHeaderR4Binding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its id.
    int id;
    // Only two lookups happen here; a failed one skips the constructor and jumps to the throw with
    // id still set.
    missingId: {
      id = R.id.document_name;
      TextView documentName = ViewBindings.findChildViewById(rootView, id);
      if (documentName == null) {
        break missingId;
      }

      id = R.id.document_size;
      TextView documentSize = ViewBindings.findChildViewById(rootView, id);
      if (documentSize == null) {
        break missingId;
      }

      // No id lookup is done for this layout: the root is cast and reused, which throws
      // ClassCastException if the root is not a LinearLayout.
      LinearLayout documentNameLayout = (LinearLayout) rootView;

      return new PrintDocInfoHeaderR4Binding((LinearLayout) rootView, documentName,
          documentNameLayout, documentSize);
    }
    // id holds whichever of document_name or document_size was checked last, e.g. if document_name
    // is present but document_size is not, the message ends with package:id/document_size.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
