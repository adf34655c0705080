/*
 * Binds the selection-list layout, whose FrameLayout root holds a single ListView. The inflate
 * methods inflate the layout and hand its root to bind, which finds the ListView by id and throws
 * a NullPointerException naming that id when it is absent.
 */
package com.prilavio.vpsxprint.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prilavio.vpsxprint.R;

public final class ActivitySelectionListBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ListView selectionListView;

  private ActivitySelectionListBinding(@NonNull FrameLayout rootView,
      @NonNull ListView selectionListView) {
    this.rootView = rootView;
    this.selectionListView = selectionListView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySelectionListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySelectionListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only shapes the root's layout parameters here; attaching happens by
    // addView below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_selection_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySelectionListBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.selection_list_view;
      ListView selectionListView = ViewBindings.findChildViewById(rootView, id);
      if (selectionListView == null) {
        break missingId;
      }

      // Fails with ClassCastException when the root passed to bind is not a FrameLayout.
      return new ActivitySelectionListBinding((FrameLayout) rootView, selectionListView);
    }
    // With only one lookup, id here is always the list view's id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
