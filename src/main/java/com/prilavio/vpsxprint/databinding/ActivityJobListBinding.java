/*
 * Wraps the inflated job-list screen and hands out typed, final references to its named child
 * views and its root. Callers get an instance from inflate, which inflates the layout resource and
 * then delegates to bind, or from bind directly on an already inflated view. bind looks up each id
 * once, in a fixed order. It returns a binding only when every lookup succeeds, so a caller never
 * receives a partly filled binding. The fields are final, so they point at the same view objects
 * for the binding's whole life.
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

public final class ActivityJobListBinding implements ViewBinding {
  /**
   * Private and reached only through getRoot; bind passes the same cast root here and to
   * frameLayout, so both hold one object.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * Not a looked-up child: bind fills this with the root view itself, so it and getRoot() return
   * the same FrameLayout.
   */
  @NonNull
  public final FrameLayout frameLayout;

  @NonNull
  public final RecyclerView jobList;

  @NonNull
  public final LinearLayout jobListBottomBar;

  @NonNull
  public final RelativeLayout jobListLayout;

  @NonNull
  public final SwipeRefreshLayout jobListSwipeRefresh;

  @NonNull
  public final RelativeLayout mainViewButton;

  @NonNull
  public final ImageView mainViewButtonImage;

  @NonNull
  public final RelativeLayout menuViewButton;

  @NonNull
  public final ImageView menuViewButtonIcon;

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
  public final TextView selectPrinter;

  @NonNull
  public final TextView selectedInfoText;

  @NonNull
  public final RelativeLayout selectedInfoView;

  /**
   * Private so that instances come only from bind, which has already checked every argument for
   * null before calling this.
   */
  private ActivityJobListBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout frameLayout,
      @NonNull RecyclerView jobList, @NonNull LinearLayout jobListBottomBar,
      @NonNull RelativeLayout jobListLayout, @NonNull SwipeRefreshLayout jobListSwipeRefresh,
      @NonNull RelativeLayout mainViewButton, @NonNull ImageView mainViewButtonImage,
      @NonNull RelativeLayout menuViewButton, @NonNull ImageView menuViewButtonIcon,
      @NonNull ImageView printerLineArrow, @NonNull ImageView pullPrinterImage,
      @NonNull RelativeLayout pullPrinterLayout, @NonNull TextView pullPrinterName,
      @NonNull TextView pullPrinterStatus, @NonNull TextView selectPrinter,
      @NonNull TextView selectedInfoText, @NonNull RelativeLayout selectedInfoView) {
    this.rootView = rootView;
    this.frameLayout = frameLayout;
    this.jobList = jobList;
    this.jobListBottomBar = jobListBottomBar;
    this.jobListLayout = jobListLayout;
    this.jobListSwipeRefresh = jobListSwipeRefresh;
    this.mainViewButton = mainViewButton;
    this.mainViewButtonImage = mainViewButtonImage;
    this.menuViewButton = menuViewButton;
    this.menuViewButtonIcon = menuViewButtonIcon;
    this.printerLineArrow = printerLineArrow;
    this.pullPrinterImage = pullPrinterImage;
    this.pullPrinterLayout = pullPrinterLayout;
    this.pullPrinterName = pullPrinterName;
    this.pullPrinterStatus = pullPrinterStatus;
    this.selectPrinter = selectPrinter;
    this.selectedInfoText = selectedInfoText;
    this.selectedInfoView = selectedInfoView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root gets no parent-derived layout params and is returned detached.
   */
  @NonNull
  public static ActivityJobListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityJobListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater always gets false for attach, so it uses parent only to build layout params;
    // attaching is done by hand below, so that root stays the layout's own view and not the
    // parent.
    View root = inflater.inflate(R.layout.activity_job_list, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null, or this call throws
      // NullPointerException.
      parent.addView(root);
    }
    // Binding runs after any attach, so a missing id throws while the view is already added to
    // parent.
    return bind(root);
  }

  /**
   * Looks up each required child by id in the order below and returns a fully populated binding.
   * Otherwise it throws NullPointerException naming the first id not found. Example: if job_list
   * exists but job_list_bottom_bar does not, it stops at the second lookup and the message names
   * job_list_bottom_bar.
   */
  @NonNull
  public static ActivityJobListBinding bind(@NonNull View rootView) {
    // The cast runs before any lookup, so a root that is not a FrameLayout fails with
    // ClassCastException before any child is searched.
    FrameLayout frameLayout = (FrameLayout) rootView;
    // Set just before each lookup, so after a break it holds exactly the id of the view that was
    // missing.
    int id;
    // Each failed lookup breaks out of this labeled block to the error path below, while success
    // reaches the return inside it. The code after the block therefore runs only on failure.
    missingId: {
      id = R.id.job_list;
      // findChildViewById returns null when no descendant of the root carries the id. The result
      // is cast to the variable's type, so a view of the wrong class fails here with
      // ClassCastException, not with the missing-view error.
      RecyclerView jobList = ViewBindings.findChildViewById(rootView, R.id.job_list);
      if (jobList == null) {
        break missingId;
      }

      id = R.id.job_list_bottom_bar;
      LinearLayout jobListBottomBar = ViewBindings.findChildViewById(rootView, R.id.job_list_bottom_bar);
      if (jobListBottomBar == null) {
        break missingId;
      }

      id = R.id.job_list_layout;
      RelativeLayout jobListLayout = ViewBindings.findChildViewById(rootView, R.id.job_list_layout);
      if (jobListLayout == null) {
        break missingId;
      }

      id = R.id.job_list_swipe_refresh;
      SwipeRefreshLayout jobListSwipeRefresh = ViewBindings.findChildViewById(rootView, R.id.job_list_swipe_refresh);
      if (jobListSwipeRefresh == null) {
        break missingId;
      }

      id = R.id.main_view_button;
      RelativeLayout mainViewButton = ViewBindings.findChildViewById(rootView, R.id.main_view_button);
      if (mainViewButton == null) {
        break missingId;
      }

      id = R.id.main_view_button_image;
      ImageView mainViewButtonImage = ViewBindings.findChildViewById(rootView, R.id.main_view_button_image);
      if (mainViewButtonImage == null) {
        break missingId;
      }

      id = R.id.menu_view_button;
      RelativeLayout menuViewButton = ViewBindings.findChildViewById(rootView, R.id.menu_view_button);
      if (menuViewButton == null) {
        break missingId;
      }

      id = R.id.menu_view_button_icon;
      ImageView menuViewButtonIcon = ViewBindings.findChildViewById(rootView, R.id.menu_view_button_icon);
      if (menuViewButtonIcon == null) {
        break missingId;
      }

      id = R.id.printer_line_arrow;
      ImageView printerLineArrow = ViewBindings.findChildViewById(rootView, R.id.printer_line_arrow);
      if (printerLineArrow == null) {
        break missingId;
      }

      id = R.id.pull_printer_image;
      ImageView pullPrinterImage = ViewBindings.findChildViewById(rootView, R.id.pull_printer_image);
      if (pullPrinterImage == null) {
        break missingId;
      }

      id = R.id.pull_printer_layout;
      RelativeLayout pullPrinterLayout = ViewBindings.findChildViewById(rootView, R.id.pull_printer_layout);
      if (pullPrinterLayout == null) {
        break missingId;
      }

      id = R.id.pull_printer_name;
      TextView pullPrinterName = ViewBindings.findChildViewById(rootView, R.id.pull_printer_name);
      if (pullPrinterName == null) {
        break missingId;
      }

      id = R.id.pull_printer_status;
      TextView pullPrinterStatus = ViewBindings.findChildViewById(rootView, R.id.pull_printer_status);
      if (pullPrinterStatus == null) {
        break missingId;
      }

      id = R.id.select_printer;
      TextView selectPrinter = ViewBindings.findChildViewById(rootView, R.id.select_printer);
      if (selectPrinter == null) {
        break missingId;
      }

      id = R.id.selected_info_text;
      TextView selectedInfoText = ViewBindings.findChildViewById(rootView, R.id.selected_info_text);
      if (selectedInfoText == null) {
        break missingId;
      }

      id = R.id.selected_info_view;
      RelativeLayout selectedInfoView = ViewBindings.findChildViewById(rootView, R.id.selected_info_view);
      if (selectedInfoView == null) {
        break missingId;
      }

      // Reached only when every lookup above returned non-null. The root appears twice, as
      // rootView and as frameLayout.
      return new ActivityJobListBinding((FrameLayout) rootView, frameLayout, jobList,
          jobListBottomBar, jobListLayout, jobListSwipeRefresh, mainViewButton,
          mainViewButtonImage, menuViewButton, menuViewButtonIcon, printerLineArrow,
          pullPrinterImage, pullPrinterLayout, pullPrinterName, pullPrinterStatus, selectPrinter,
          selectedInfoText, selectedInfoView);
    }
    // getResourceName gives the full name for the message, e.g. "com.prilavio.vpsxprint:id/job_list"
    // rather than the bare int.
    String missingId = rootView.getResources().getResourceName(id);
    // NullPointerException is thrown although nothing was dereferenced, so callers handling a
    // missing view must catch that type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
