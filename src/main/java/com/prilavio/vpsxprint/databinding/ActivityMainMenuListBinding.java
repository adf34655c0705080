/*
 * Binds a list screen made of a SwipeRefreshLayout and a RecyclerView under a FrameLayout root:
 * inflate produces the tree, and bind finds both children by id and throws on the first one that
 * is absent. Both fields are final, so the pair stays fixed for the life of the binding.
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

public final class ActivityMainMenuListBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final SwipeRefreshLayout mainListSwipeRefresh;

  @NonNull
  public final RecyclerView mainListView;

  /**
   * The root is stored only as rootView; no other field refers to it.
   */
  private ActivityMainMenuListBinding(@NonNull FrameLayout rootView,
      @NonNull SwipeRefreshLayout mainListSwipeRefresh, @NonNull RecyclerView mainListView) {
    this.rootView = rootView;
    this.mainListSwipeRefresh = mainListSwipeRefresh;
    this.mainListView = mainListView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainMenuListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainMenuListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false returns the layout root itself, which bind then casts to
    // FrameLayout.
    View root = inflater.inflate(R.layout.activity_main_menu_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainMenuListBinding bind(@NonNull View rootView) {
    // Each required child view is looked up in turn; the first missing one is reported.
    int id;
    missingId: {
      // Checked first, so if both ids are missing, only main_list_swipe_refresh appears in the
      // error.
      id = R.id.main_list_swipe_refresh;
      SwipeRefreshLayout mainListSwipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (mainListSwipeRefresh == null) {
        break missingId;
      }

      id = R.id.main_list_view;
      RecyclerView mainListView = ViewBindings.findChildViewById(rootView, id);
      if (mainListView == null) {
        break missingId;
      }

      return new ActivityMainMenuListBinding((FrameLayout) rootView, mainListSwipeRefresh,
          mainListView);
    }
    // Runs only after a break, with id still holding the lookup that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
