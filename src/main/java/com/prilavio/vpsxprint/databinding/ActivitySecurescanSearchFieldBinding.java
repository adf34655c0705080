/*
 * Binds the SecureScan search field layout to a holder of four required views, one of them a
 * VxEditText. inflate builds the tree from activity_securescan_search_field and passes its root to
 * bind, which resolves RecyclerView, editTextValue, linearLayoutBody and linearLayoutFields in
 * that order. The holder is built only if all four resolve; otherwise the first missing id is
 * reported.
 */
package com.prilavio.vpsxprint.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prilavio.vpsxprint.R;
import com.prilavio.vpsxprint.VxEditText;

public final class ActivitySecurescanSearchFieldBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView RecyclerView;

  @NonNull
  public final VxEditText editTextValue;

  @NonNull
  public final LinearLayout linearLayoutBody;

  @NonNull
  public final LinearLayout linearLayoutFields;

  private ActivitySecurescanSearchFieldBinding(@NonNull FrameLayout rootView,
      @NonNull RecyclerView RecyclerView, @NonNull VxEditText editTextValue,
      @NonNull LinearLayout linearLayoutBody, @NonNull LinearLayout linearLayoutFields) {
    this.rootView = rootView;
    this.RecyclerView = RecyclerView;
    this.editTextValue = editTextValue;
    this.linearLayoutBody = linearLayoutBody;
    this.linearLayoutFields = linearLayoutFields;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySecurescanSearchFieldBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with a null parent, so the root stays unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySecurescanSearchFieldBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by hand after inflation; a true attachToParent with a null parent fails at
    // addView.
    View root = inflater.inflate(R.layout.activity_securescan_search_field, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySecurescanSearchFieldBinding bind(@NonNull View rootView) {
    // Stops at the first missing required view and reports its id.
    int id;
    // Because id is overwritten before each lookup, the value left after a break is the failing
    // one: a layout with no linearLayoutBody reports linearLayoutBody even if linearLayoutFields
    // is missing too.
    missingId: {
      id = R.id.RecyclerView;
      RecyclerView RecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (RecyclerView == null) {
        break missingId;
      }

      id = R.id.editTextValue;
      // The view found here must be a VxEditText; another type fails the implicit cast on
      // assignment.
      VxEditText editTextValue = ViewBindings.findChildViewById(rootView, id);
      if (editTextValue == null) {
        break missingId;
      }

      id = R.id.linearLayoutBody;
      LinearLayout linearLayoutBody = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutBody == null) {
        break missingId;
      }

      id = R.id.linearLayoutFields;
      LinearLayout linearLayoutFields = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutFields == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a FrameLayout.
      return new ActivitySecurescanSearchFieldBinding((FrameLayout) rootView, RecyclerView,
          editTextValue, linearLayoutBody, linearLayoutFields);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
