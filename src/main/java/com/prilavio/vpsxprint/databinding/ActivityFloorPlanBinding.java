/*
 * Inflates or wraps the activity_floor_plan layout and exposes its FrameLayout root as typed
 * fields, along with its child views: three RelativeLayout panels, the no-image label, location
 * text and container, and a VxZoomImageLayout. bind resolves each child by id in field order and
 * throws naming the first one absent, so a returned binding has every field non-null. The
 * frameLayout field is the root itself, not a separate child.
 */
package com.prilavio.vpsxprint.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prilavio.vpsxprint.R;
import com.prilavio.vpsxprint.screens.views.VxZoomImageLayout;

public final class ActivityFloorPlanBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RelativeLayout floorPlanLayout;

  @NonNull
  public final RelativeLayout floorPlanMapOptionsSliderViewLayout;

  @NonNull
  public final RelativeLayout floorPlanPrinterInfoViewLayout;

  /**
   * Same object as rootView; bind assigns it from the root with no lookup.
   */
  @NonNull
  public final FrameLayout frameLayout;

  @NonNull
  public final TextView noImageLabel;

  @NonNull
  public final TextView noImageLocation;

  @NonNull
  public final RelativeLayout noImageView;

  @NonNull
  public final VxZoomImageLayout zoomLayout;

  private ActivityFloorPlanBinding(@NonNull FrameLayout rootView,
      @NonNull RelativeLayout floorPlanLayout,
      @NonNull RelativeLayout floorPlanMapOptionsSliderViewLayout,
      @NonNull RelativeLayout floorPlanPrinterInfoViewLayout, @NonNull FrameLayout frameLayout,
      @NonNull TextView noImageLabel, @NonNull TextView noImageLocation,
      @NonNull RelativeLayout noImageView, @NonNull VxZoomImageLayout zoomLayout) {
    this.rootView = rootView;
    this.floorPlanLayout = floorPlanLayout;
    this.floorPlanMapOptionsSliderViewLayout = floorPlanMapOptionsSliderViewLayout;
    this.floorPlanPrinterInfoViewLayout = floorPlanPrinterInfoViewLayout;
    this.frameLayout = frameLayout;
    this.noImageLabel = noImageLabel;
    this.noImageLocation = noImageLocation;
    this.noImageView = noImageView;
    this.zoomLayout = zoomLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFloorPlanBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFloorPlanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent shapes layout params only; attaching is manual below, so an attachToParent of
    // true needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_floor_plan, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFloorPlanBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      // id is overwritten before each lookup, so after a break it holds the one that failed. If
      // several are missing, only the earliest in this order is reported.
      id = R.id.floor_plan_layout;
      RelativeLayout floorPlanLayout = ViewBindings.findChildViewById(rootView, id);
      if (floorPlanLayout == null) {
        break missingId;
      }

      id = R.id.floor_plan_map_options_slider_view_layout;
      RelativeLayout floorPlanMapOptionsSliderViewLayout = ViewBindings.findChildViewById(rootView, id);
      if (floorPlanMapOptionsSliderViewLayout == null) {
        break missingId;
      }

      id = R.id.floor_plan_printer_info_view_layout;
      RelativeLayout floorPlanPrinterInfoViewLayout = ViewBindings.findChildViewById(rootView, id);
      if (floorPlanPrinterInfoViewLayout == null) {
        break missingId;
      }

      // No lookup or id change here: the root is cast directly. A root that is not a FrameLayout
      // throws ClassCastException at this point, after the first three lookups have passed.
      FrameLayout frameLayout = (FrameLayout) rootView;

      id = R.id.no_image_label;
      TextView noImageLabel = ViewBindings.findChildViewById(rootView, id);
      if (noImageLabel == null) {
        break missingId;
      }

      id = R.id.no_image_location;
      TextView noImageLocation = ViewBindings.findChildViewById(rootView, id);
      if (noImageLocation == null) {
        break missingId;
      }

      id = R.id.no_image_view;
      RelativeLayout noImageView = ViewBindings.findChildViewById(rootView, id);
      if (noImageView == null) {
        break missingId;
      }

      id = R.id.zoom_layout;
      // findChildViewById is typed by the assignment, so a view of another class under this id
      // fails with ClassCastException here.
      VxZoomImageLayout zoomLayout = ViewBindings.findChildViewById(rootView, id);
      if (zoomLayout == null) {
        break missingId;
      }

      return new ActivityFloorPlanBinding((FrameLayout) rootView, floorPlanLayout,
          floorPlanMapOptionsSliderViewLayout, floorPlanPrinterInfoViewLayout, frameLayout,
          noImageLabel, noImageLocation, noImageView, zoomLayout);
    }
    // For example, if floor_plan_layout is present but floor_plan_map_options_slider_view_layout
    // is not, the message names the slider layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
