/*
 * Binds the location-list screen, exposing its swipe-refresh container and its list view. bind
 * checks the two ids in order, the refresh container first. It either returns a binding with both
 * fields set or throws NullPointerException naming the first id it could not find.
 */
package com.prilavio.vpsxprint.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prilavio.vpsxprint.R;

public final class ActivityLocationListBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final SwipeRefreshLayout locationListSwipeRefresh;

  @NonNull
  public final ListView locationListView;

  private ActivityLocationListBinding(@NonNull FrameLayout rootView,
      @NonNull SwipeRefreshLayout locationListSwipeRefresh, @NonNull ListView locationListView) {
    this.rootView = rootView;
    this.locationListSwipeRefresh = locationListSwipeRefresh;
    this.locationListView = locationListView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLocationListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLocationListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_location_list, parent, false);
    // With attachToParent true, parent has to be non-null, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLocationListBinding bind(@NonNull View rootView) {
    // Records which lookup is in progress, so after either break it identifies the missing view
    // for the message.
    int id;
    missingId: {
      id = R.id.location_list_swipe_refresh;
      SwipeRefreshLayout locationListSwipeRefresh = ViewBindings.findChildViewById(rootView, R.id.location_list_swipe_refresh);
      if (locationListSwipeRefresh == null) {
        break missingId;
      }

      id = R.id.location_list_view;
      ListView locationListView = ViewBindings.findChildViewById(rootView, R.id.location_list_view);
      if (locationListView == null) {
        break missingId;
      }

      // The root is cast to FrameLayout only here, after both lookups pass, so a different root
      // type throws ClassCastException at this point.
      return new ActivityLocationListBinding((FrameLayout) rootView, locationListSwipeRefresh,
          locationListView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
