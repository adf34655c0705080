/*
 * Gives typed access to the node job list layout: inflate creates the view tree, and bind resolves
 * sixteen child views by id and then adds the root itself as frameLayout, so one call yields
 * seventeen public fields plus rootView. Lookups run in alphabetical id order and stop at the
 * first absent view, which is named in a NullPointerException, and nothing is returned in that
 * case. Once the binding is built, each field is a final, non-null reference into the same tree
 * that callers read directly.
 */
package com.prilavio.vpsxprint.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prilavio.vpsxprint.R;

public final class ActivityNodeJobListBinding implements ViewBinding {
  /**
   * Private root; frameLayout holds the same FrameLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout bottomBar;

  @NonNull
  public final TextView centeredPrinterName;

  /**
   * This is the root view, not a child: bind assigns it by casting rootView, so it equals
   * getRoot().
   */
  @NonNull
  public final FrameLayout frameLayout;

  @NonNull
  public final RecyclerView jobList;

  @NonNull
  public final RelativeLayout jobListLayout;

  /**
   * Typed as RelativeLayout rather than Button, so the layout must declare main_delete_button with
   * that class; main_delete_button_image is resolved separately as an ImageView.
   */
  @NonNull
  public final RelativeLayout mainDeleteButton;

  @NonNull
  public final ImageView mainDeleteButtonImage;

  /**
   * Follows the same pattern as the delete control: a RelativeLayout plus a separately required
   * ImageView id.
   */
  @NonNull
  public final RelativeLayout mainReleaseButton;

  @NonNull
  public final ImageView mainReleaseButtonImage;

  @NonNull
  public final ImageView printerLineArrow;

  @NonNull
  public final ImageView pullPrinterImage;

  @NonNull
  public final RelativeLayout pullPrinterLayout;

  @NonNull
  public final TextView pullPrinterName;

  @NonNull
  public final TextView pullPrinterStatus;

  @NonNull
  public final TextView selectedInfoText;

  @NonNull
  public final RelativeLayout selectedInfoView;

  /**
   * Looked up last, so it is reported only when every other id is present.
   */
  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  /**
   * Takes eighteen parameters, many of the same type, so the argument order at the end of bind
   * must track this signature exactly; a swap between two TextViews or two ImageViews would still
   * compile.
   */
  private ActivityNodeJobListBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout bottomBar, @NonNull TextView centeredPrinterName,
      @NonNull FrameLayout frameLayout, @NonNull RecyclerView jobList,
      @NonNull RelativeLayout jobListLayout, @NonNull RelativeLayout mainDeleteButton,
      @NonNull ImageView mainDeleteButtonImage, @NonNull RelativeLayout mainReleaseButton,
      @NonNull ImageView mainReleaseButtonImage, @NonNull ImageView printerLineArrow,
      @NonNull ImageView pullPrinterImage, @NonNull RelativeLayout pullPrinterLayout,
      @NonNull TextView pullPrinterName, @NonNull TextView pullPrinterStatus,
      @NonNull TextView selectedInfoText, @NonNull RelativeLayout selectedInfoView,
      @NonNull SwipeRefreshLayout swipeRefreshLayout) {
    this.rootView = rootView;
    this.bottomBar = bottomBar;
    this.centeredPrinterName = centeredPrinterName;
    this.frameLayout = frameLayout;
    this.jobList = jobList;
    this.jobListLayout = jobListLayout;
    this.mainDeleteButton = mainDeleteButton;
    this.mainDeleteButtonImage = mainDeleteButtonImage;
    this.mainReleaseButton = mainReleaseButton;
    this.mainReleaseButtonImage = mainReleaseButtonImage;
    this.printerLineArrow = printerLineArrow;
    this.pullPrinterImage = pullPrinterImage;
    this.pullPrinterLayout = pullPrinterLayout;
    this.pullPrinterName = pullPrinterName;
    this.pullPrinterStatus = pullPrinterStatus;
    this.selectedInfoText = selectedInfoText;
    this.selectedInfoView = selectedInfoView;
    this.swipeRefreshLayout = swipeRefreshLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityNodeJobListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNodeJobListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false here so that the returned view is the layout root, which bind needs as the
    // FrameLayout; with true, inflate would return the parent instead.
    View root = inflater.inflate(R.layout.activity_node_job_list, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNodeJobListBinding bind(@NonNull View rootView) {
    // Each required child view is looked up in turn; the first missing one is reported.
    int id;
    missingId: {
      // If bottom_bar is absent, the chain breaks at once and the message ends in id/bottom_bar;
      // if only swipe_refresh_layout is absent, fifteen lookups succeed before the break.
      id = R.id.bottom_bar;
      LinearLayout bottomBar = ViewBindings.findChildViewById(rootView, id);
      if (bottomBar == null) {
        break missingId;
      }

      id = R.id.centered_printer_name;
      TextView centeredPrinterName = ViewBindings.findChildViewById(rootView, id);
      if (centeredPrinterName == null) {
        break missingId;
      }

      // Assigned between lookups without a null check; a root that is not a FrameLayout throws
      // ClassCastException rather than the missing-view error.
      FrameLayout frameLayout = (FrameLayout) rootView;

      id = R.id.job_list;
      RecyclerView jobList = ViewBindings.findChildViewById(rootView, id);
      if (jobList == null) {
        break missingId;
      }

      id = R.id.job_list_layout;
      RelativeLayout jobListLayout = ViewBindings.findChildViewById(rootView, id);
      if (jobListLayout == null) {
        break missingId;
      }

      id = R.id.main_delete_button;
      RelativeLayout mainDeleteButton = ViewBindings.findChildViewById(rootView, id);
      if (mainDeleteButton == null) {
        break missingId;
      }

      id = R.id.main_delete_button_image;
      ImageView mainDeleteButtonImage = ViewBindings.findChildViewById(rootView, id);
      if (mainDeleteButtonImage == null) {
        break missingId;
      }

      id = R.id.main_release_button;
      RelativeLayout mainReleaseButton = ViewBindings.findChildViewById(rootView, id);
      if (mainReleaseButton == null) {
        break missingId;
      }

      id = R.id.main_release_button_image;
      ImageView mainReleaseButtonImage = ViewBindings.findChildViewById(rootView, id);
      if (mainReleaseButtonImage == null) {
        break missingId;
      }

      id = R.id.printer_line_arrow;
      ImageView printerLineArrow = ViewBindings.findChildViewById(rootView, id);
      if (printerLineArrow == null) {
        break missingId;
      }

      id = R.id.pull_printer_image;
      ImageView pullPrinterImage = ViewBindings.findChildViewById(rootView, id);
      if (pullPrinterImage == null) {
        break missingId;
      }

      id = R.id.pull_printer_layout;
      RelativeLayout pullPrinterLayout = ViewBindings.findChildViewById(rootView, id);
      if (pullPrinterLayout == null) {
        break missingId;
      }

      id = R.id.pull_printer_name;
      TextView pullPrinterName = ViewBindings.findChildViewById(rootView, id);
      if (pullPrinterName == null) {
        break missingId;
      }

      id = R.id.pull_printer_status;
      TextView pullPrinterStatus = ViewBindings.findChildViewById(rootView, id);
      if (pullPrinterStatus == null) {
        break missingId;
      }

      id = R.id.selected_info_text;
      TextView selectedInfoText = ViewBindings.findChildViewById(rootView, id);
      if (selectedInfoText == null) {
        break missingId;
      }

      id = R.id.selected_info_view;
      RelativeLayout selectedInfoView = ViewBindings.findChildViewById(rootView, id);
      if (selectedInfoView == null) {
        break missingId;
      }

      id = R.id.swipe_refresh_layout;
      SwipeRefreshLayout swipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      // Reached only when all sixteen lookups found a view; rootView and frameLayout receive the
      // same object.
      return new ActivityNodeJobListBinding((FrameLayout) rootView, bottomBar, centeredPrinterName,
          frameLayout, jobList, jobListLayout, mainDeleteButton, mainDeleteButtonImage,
          mainReleaseButton, mainReleaseButtonImage, printerLineArrow, pullPrinterImage,
          pullPrinterLayout, pullPrinterName, pullPrinterStatus, selectedInfoText, selectedInfoView,
          swipeRefreshLayout);
    }
    // For example, a layout lacking pull_printer_status arrives here with id equal to
    // R.id.pull_printer_status, giving Missing required view with ID: followed by the package and
    // then :id/pull_printer_status.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
