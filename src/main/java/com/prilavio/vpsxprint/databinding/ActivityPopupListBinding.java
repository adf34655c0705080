/*
 * Binds the activity_popup_list layout to typed fields. The inflate overloads build the view tree
 * from the layout resource and pass its root to bind. bind looks up two LinearLayouts and a
 * RecyclerView by ID and returns an immutable binding, or throws if any of them is absent. Callers
 * then reach the views through the public final fields and the root FrameLayout through getRoot.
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

/**
 * Instances come only from bind, through the private constructor, so every field is non-null and
 * set exactly once.
 */
public final class ActivityPopupListBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout popupListBackground;

  @NonNull
  public final LinearLayout popupListLayout;

  @NonNull
  public final RecyclerView recyclerView;

  private ActivityPopupListBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout popupListBackground, @NonNull LinearLayout popupListLayout,
      @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.popupListBackground = popupListBackground;
    this.popupListLayout = popupListLayout;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPopupListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPopupListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can give the root layout params suited to it.
    // Attaching is a separate step, after the tree is complete. When attachToParent is true,
    // parent must be non-null or addView throws.
    View root = inflater.inflate(R.layout.activity_popup_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPopupListBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step writes its ID into id before searching, so a break leaves id naming the first
    // missing view. If both popup_list_layout and recycler_view are absent, the error names
    // popup_list_layout, because it is checked first.
    missingId: {
      id = R.id.popup_list_background;
      LinearLayout popupListBackground = ViewBindings.findChildViewById(rootView, id);
      if (popupListBackground == null) {
        break missingId;
      }

      id = R.id.popup_list_layout;
      LinearLayout popupListLayout = ViewBindings.findChildViewById(rootView, id);
      if (popupListLayout == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's root is not a FrameLayout.
      return new ActivityPopupListBinding((FrameLayout) rootView, popupListBackground,
          popupListLayout, recyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
