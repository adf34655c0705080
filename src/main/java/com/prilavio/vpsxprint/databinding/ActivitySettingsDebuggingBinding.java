/*
 * Binds the debugging settings layout: a FrameLayout root holding action buttons, start, stop and
 * create-log buttons built from RelativeLayouts, a ScrollView, and a status area with an image and
 * a label. Both inflate methods funnel into bind, which resolves eight views by id below the root
 * in a fixed order and uses the root itself as coordinatorLayout. A successful bind returns an
 * object whose nine public view fields are all set. Any missing view aborts with a
 * NullPointerException naming the first absent id.
 */
package com.prilavio.vpsxprint.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prilavio.vpsxprint.R;

public final class ActivitySettingsDebuggingBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout actionButtons;

  /**
   * Holds the same view as rootView.
   */
  @NonNull
  public final FrameLayout coordinatorLayout;

  @NonNull
  public final RelativeLayout createLogButton;

  @NonNull
  public final ScrollView scrollId;

  @NonNull
  public final RelativeLayout startButton;

  @NonNull
  public final RelativeLayout statusView;

  @NonNull
  public final ImageView statusViewImage;

  @NonNull
  public final TextView statusViewLabel;

  @NonNull
  public final RelativeLayout stopButton;

  /**
   * Called only from bind once every lookup has succeeded, so none of the stored views is null.
   */
  private ActivitySettingsDebuggingBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout actionButtons, @NonNull FrameLayout coordinatorLayout,
      @NonNull RelativeLayout createLogButton, @NonNull ScrollView scrollId,
      @NonNull RelativeLayout startButton, @NonNull RelativeLayout statusView,
      @NonNull ImageView statusViewImage, @NonNull TextView statusViewLabel,
      @NonNull RelativeLayout stopButton) {
    this.rootView = rootView;
    this.actionButtons = actionButtons;
    this.coordinatorLayout = coordinatorLayout;
    this.createLogButton = createLogButton;
    this.scrollId = scrollId;
    this.startButton = startButton;
    this.statusView = statusView;
    this.statusViewImage = statusViewImage;
    this.statusViewLabel = statusViewLabel;
    this.stopButton = stopButton;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySettingsDebuggingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySettingsDebuggingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed while attaching is refused, so the root gets layout parameters suited
    // to the parent without being added; addView below does the attaching and needs a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_settings_debugging, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySettingsDebuggingBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.action_buttons;
      FrameLayout actionButtons = ViewBindings.findChildViewById(rootView, id);
      if (actionButtons == null) {
        break missingId;
      }

      // Taken by cast because findChildViewById searches only the root's descendants. id is not
      // updated here, so this step never appears in the error message, but a root that is not a
      // FrameLayout throws ClassCastException at this point.
      FrameLayout coordinatorLayout = (FrameLayout) rootView;

      id = R.id.createLogButton;
      RelativeLayout createLogButton = ViewBindings.findChildViewById(rootView, id);
      if (createLogButton == null) {
        break missingId;
      }

      id = R.id.scroll_id;
      ScrollView scrollId = ViewBindings.findChildViewById(rootView, id);
      if (scrollId == null) {
        break missingId;
      }

      id = R.id.start_button;
      RelativeLayout startButton = ViewBindings.findChildViewById(rootView, id);
      if (startButton == null) {
        break missingId;
      }

      id = R.id.status_view;
      RelativeLayout statusView = ViewBindings.findChildViewById(rootView, id);
      if (statusView == null) {
        break missingId;
      }

      id = R.id.status_view_image;
      ImageView statusViewImage = ViewBindings.findChildViewById(rootView, id);
      if (statusViewImage == null) {
        break missingId;
      }

      id = R.id.status_view_label;
      TextView statusViewLabel = ViewBindings.findChildViewById(rootView, id);
      if (statusViewLabel == null) {
        break missingId;
      }

      id = R.id.stop_button;
      RelativeLayout stopButton = ViewBindings.findChildViewById(rootView, id);
      if (stopButton == null) {
        break missingId;
      }

      return new ActivitySettingsDebuggingBinding((FrameLayout) rootView, actionButtons,
          coordinatorLayout, createLogButton, scrollId, startButton, statusView, statusViewImage,
          statusViewLabel, stopButton);
    }
    // id names the first lookup that failed; e.g. if status_view and stop_button are both absent,
    // status_view is reported, since lookups run in the order above.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
