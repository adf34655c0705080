/*
 * Binds the activity_printer_list layout to typed fields: an ImageView, a RelativeLayout, a
 * RecyclerView, a SwipeRefreshLayout and the FrameLayout root itself. inflate builds the tree from
 * the layout resource, optionally adds it to a parent, and passes the root to bind. bind looks up
 * four views by ID in a fixed order and takes the root by cast. It returns the immutable binding
 * only when all of them resolve, and otherwise throws naming the first missing ID.
 */
package com.prilavio.vpsxprint.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prilavio.vpsxprint.R;

public final class ActivityPrinterListBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView animatedNearbyScan;

  @NonNull
  public final RelativeLayout filterViewLayout;

  /**
   * The same object as getRoot(); bind assigns it from the root instead of searching for it.
   */
  @NonNull
  public final FrameLayout frameLayout;

  @NonNull
  public final RecyclerView printerList;

  @NonNull
  public final SwipeRefreshLayout printerListSwipeRefresh;

  private ActivityPrinterListBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView animatedNearbyScan, @NonNull RelativeLayout filterViewLayout,
      @NonNull FrameLayout frameLayout, @NonNull RecyclerView printerList,
      @NonNull SwipeRefreshLayout printerListSwipeRefresh) {
    this.rootView = rootView;
    this.animatedNearbyScan = animatedNearbyScan;
    this.filterViewLayout = filterViewLayout;
    this.frameLayout = frameLayout;
    this.printerList = printerList;
    this.printerListSwipeRefresh = printerListSwipeRefresh;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPrinterListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPrinterListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The tree is inflated detached and attached only on request, so bind runs on the complete
    // tree. When attachToParent is true, parent must be non-null or addView throws.
    View root = inflater.inflate(R.layout.activity_printer_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPrinterListBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookup order is animated_nearby_scan, filter_view_layout, printer_list, then
    // printer_list_swipe_refresh. The first null breaks out with id still set to that ID, so later
    // views are not searched.
    missingId: {
      id = R.id.animated_nearby_scan;
      ImageView animatedNearbyScan = ViewBindings.findChildViewById(rootView, id);
      if (animatedNearbyScan == null) {
        break missingId;
      }

      id = R.id.filter_view_layout;
      RelativeLayout filterViewLayout = ViewBindings.findChildViewById(rootView, id);
      if (filterViewLayout == null) {
        break missingId;
      }

      // The root is used as frameLayout with no lookup and no null check. A non-FrameLayout root
      // fails this cast before the remaining lookups run.
      FrameLayout frameLayout = (FrameLayout) rootView;

      id = R.id.printer_list;
      RecyclerView printerList = ViewBindings.findChildViewById(rootView, id);
      if (printerList == null) {
        break missingId;
      }

      id = R.id.printer_list_swipe_refresh;
      SwipeRefreshLayout printerListSwipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (printerListSwipeRefresh == null) {
        break missingId;
      }

      // The root is cast again for rootView; it is the same object as frameLayout, so getRoot()
      // and frameLayout always agree.
      return new ActivityPrinterListBinding((FrameLayout) rootView, animatedNearbyScan,
          filterViewLayout, frameLayout, printerList, printerListSwipeRefresh);
    }
    // Reached only by a break, so id names a view that was not found, for example one ending in
    // id/printer_list.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
