/*
 * Wraps the circle_progress_layout view tree, giving typed access to its cancel button, progress
 * text, CircleProgressView and two RelativeLayout containers. Both inflate overloads funnel into
 * bind, which resolves the children in a fixed order. bind throws NullPointerException naming the
 * first ID it cannot find. The root RelativeLayout is reachable both through getRoot and as
 * layoutBackground.
 */
package com.prilavio.vpsxprint.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.prilavio.vpsxprint.R;
import com.prilavio.vpsxprint.screens.views.CircleProgressView;

public final class CircleProgressLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final MaterialButton cancelButton;

  @NonNull
  public final TextView circleProgressText;

  @NonNull
  public final CircleProgressView circleProgressView;

  @NonNull
  public final RelativeLayout layoutBackground;

  @NonNull
  public final RelativeLayout layoutShape;

  private CircleProgressLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull MaterialButton cancelButton, @NonNull TextView circleProgressText,
      @NonNull CircleProgressView circleProgressView, @NonNull RelativeLayout layoutBackground,
      @NonNull RelativeLayout layoutShape) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.circleProgressText = circleProgressText;
    this.circleProgressView = circleProgressView;
    this.layoutBackground = layoutBackground;
    this.layoutShape = layoutShape;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CircleProgressLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CircleProgressLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so the parent only supplies layout parameters; attaching
    // happens through addView, which needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.circle_progress_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CircleProgressLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its ID before searching, so a break leaves id pointing at the failing
    // view. cancelButton is checked first, so if it and later views are all absent, only
    // cancelButton is reported.
    missingId: {
      id = R.id.cancelButton;
      MaterialButton cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.circleProgressText;
      TextView circleProgressText = ViewBindings.findChildViewById(rootView, id);
      if (circleProgressText == null) {
        break missingId;
      }

      id = R.id.circleProgressView;
      CircleProgressView circleProgressView = ViewBindings.findChildViewById(rootView, id);
      if (circleProgressView == null) {
        break missingId;
      }

      // layoutBackground is the root cast, not a looked-up child, so it cannot trigger the
      // missing-view branch; a root that is not a RelativeLayout fails with ClassCastException.
      RelativeLayout layoutBackground = (RelativeLayout) rootView;

      id = R.id.layoutShape;
      RelativeLayout layoutShape = ViewBindings.findChildViewById(rootView, id);
      if (layoutShape == null) {
        break missingId;
      }

      return new CircleProgressLayoutBinding((RelativeLayout) rootView, cancelButton,
          circleProgressText, circleProgressView, layoutBackground, layoutShape);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message is the fixed prefix joined to the resource name of the ID that failed.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
