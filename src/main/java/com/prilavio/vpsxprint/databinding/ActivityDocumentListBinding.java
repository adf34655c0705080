/*
 * Inflates or wraps the activity_document_list layout and exposes a nested toolbar binding, a
 * CircleProgressLayout, a SwipeRefreshLayout and a RecyclerView under a FrameLayout root. bind
 * looks the children up by id in declaration order and stops at the first one missing. The
 * included toolbar is found as a plain View and handed to ActionToolbarBinding.bind, so this
 * binding holds a sub-binding rather than the Toolbar itself.
 */
package com.prilavio.vpsxprint.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prilavio.vpsxprint.R;
import com.prilavio.vpsxprint.screens.views.CircleProgressLayout;

public final class ActivityDocumentListBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Sub-binding for the included toolbar; its root is the Toolbar found under the actionToolbar
   * id.
   */
  @NonNull
  public final ActionToolbarBinding actionToolbar;

  @NonNull
  public final CircleProgressLayout circleProgress;

  @NonNull
  public final SwipeRefreshLayout documentListSwipeRefresh;

  @NonNull
  public final RecyclerView recyclerView;

  private ActivityDocumentListBinding(@NonNull FrameLayout rootView,
      @NonNull ActionToolbarBinding actionToolbar, @NonNull CircleProgressLayout circleProgress,
      @NonNull SwipeRefreshLayout documentListSwipeRefresh, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.actionToolbar = actionToolbar;
    this.circleProgress = circleProgress;
    this.documentListSwipeRefresh = documentListSwipeRefresh;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDocumentListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDocumentListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; attaching is manual below and needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.activity_document_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDocumentListBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.actionToolbar;
      View actionToolbar = ViewBindings.findChildViewById(rootView, id);
      if (actionToolbar == null) {
        break missingId;
      }
      // ActionToolbarBinding.bind casts this view to Toolbar, so a view of another class under
      // this id throws ClassCastException here instead of reaching the missing-id path.
      ActionToolbarBinding binding_actionToolbar = ActionToolbarBinding.bind(actionToolbar);

      id = R.id.circleProgress;
      CircleProgressLayout circleProgress = ViewBindings.findChildViewById(rootView, id);
      if (circleProgress == null) {
        break missingId;
      }

      id = R.id.document_list_swipe_refresh;
      SwipeRefreshLayout documentListSwipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (documentListSwipeRefresh == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // Reached only when all four lookups succeed; the root must be a FrameLayout or the cast
      // throws.
      return new ActivityDocumentListBinding((FrameLayout) rootView, binding_actionToolbar,
          circleProgress, documentListSwipeRefresh, recyclerView);
    }
    // id still holds the lookup that failed. For example, if the toolbar is found but the progress
    // view is not, circleProgress is named.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
