/*
 * Binds the activity_ppq_list layout, a FrameLayout root holding a RecyclerView and a
 * SwipeRefreshLayout, to typed fields. Either inflate overload creates the tree and hands its root
 * to bind. bind finds both views by ID, or throws naming the first one not found. The returned
 * binding never changes after construction.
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

public final class ActivityPpqListBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView ppqList;

  @NonNull
  public final SwipeRefreshLayout secureDeliveryListSwipeRefresh;

  private ActivityPpqListBinding(@NonNull FrameLayout rootView, @NonNull RecyclerView ppqList,
      @NonNull SwipeRefreshLayout secureDeliveryListSwipeRefresh) {
    this.rootView = rootView;
    this.ppqList = ppqList;
    this.secureDeliveryListSwipeRefresh = secureDeliveryListSwipeRefresh;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPpqListBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root gets no parent-derived layout params and is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPpqListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_ppq_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPpqListBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The checks run ppq_list first, then secure_delivery_list_swipe_refresh. The id variable
    // keeps the last ID tried, which is the one reported when a check breaks out.
    missingId: {
      id = R.id.ppq_list;
      RecyclerView ppqList = ViewBindings.findChildViewById(rootView, id);
      if (ppqList == null) {
        break missingId;
      }

      id = R.id.secure_delivery_list_swipe_refresh;
      SwipeRefreshLayout secureDeliveryListSwipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (secureDeliveryListSwipeRefresh == null) {
        break missingId;
      }

      return new ActivityPpqListBinding((FrameLayout) rootView, ppqList,
          secureDeliveryListSwipeRefresh);
    }
    // getResourceName turns the integer ID into its package:type/entry name, so the message shows
    // which view the layout lacks, for example one ending in id/ppq_list.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
