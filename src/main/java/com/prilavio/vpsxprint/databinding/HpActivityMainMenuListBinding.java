/*
 * Binds the hp_activity_main_menu_list layout, a FrameLayout root holding a RecyclerView and a
 * SwipeRefreshLayout. Each inflate overload hands the new tree to bind. bind checks that both
 * children exist before building the binding.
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

public final class HpActivityMainMenuListBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * The field has the same name as its type. Java reads the name as the type where a type is
   * expected and as a variable elsewhere, so both uses compile side by side.
   */
  @NonNull
  public final RecyclerView RecyclerView;

  @NonNull
  public final SwipeRefreshLayout mainListSwipeRefresh;

  private HpActivityMainMenuListBinding(@NonNull FrameLayout rootView,
      @NonNull RecyclerView RecyclerView, @NonNull SwipeRefreshLayout mainListSwipeRefresh) {
    this.rootView = rootView;
    this.RecyclerView = RecyclerView;
    this.mainListSwipeRefresh = mainListSwipeRefresh;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HpActivityMainMenuListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HpActivityMainMenuListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done through addView rather than by the inflater; it needs a non-null parent
    // whenever attachToParent is true.
    View root = inflater.inflate(R.layout.hp_activity_main_menu_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HpActivityMainMenuListBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The RecyclerView is checked before the swipe refresh layout, so if both are absent the
      // error names R.id.RecyclerView.
      id = R.id.RecyclerView;
      RecyclerView RecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (RecyclerView == null) {
        break missingId;
      }

      id = R.id.main_list_swipe_refresh;
      SwipeRefreshLayout mainListSwipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (mainListSwipeRefresh == null) {
        break missingId;
      }

      // A root that is not a FrameLayout throws ClassCastException here, only after both lookups
      // succeed.
      return new HpActivityMainMenuListBinding((FrameLayout) rootView, RecyclerView,
          mainListSwipeRefresh);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
