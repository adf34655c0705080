/*
 * Inflates or wraps the loading_indicator layout and holds typed references to its progress views,
 * so callers don't repeat ID lookups. inflate builds the hierarchy and hands it to bind. bind
 * resolves each required child in a fixed order and throws on the first one that is absent, so any
 * binding it returns has every field set.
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

import com.prilavio.vpsxprint.R;

public final class LoadingIndicatorBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout loadingView;

  /**
   * Refers to the same object as the root, not to a child.
   */
  @NonNull
  public final RelativeLayout progressBarLayout;

  @NonNull
  public final RelativeLayout progressBoxLayout;

  @NonNull
  public final RelativeLayout progressBoxTextLayout;

  @NonNull
  public final TextView progressText;

  private LoadingIndicatorBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout loadingView, @NonNull RelativeLayout progressBarLayout,
      @NonNull RelativeLayout progressBoxLayout, @NonNull RelativeLayout progressBoxTextLayout,
      @NonNull TextView progressText) {
    this.rootView = rootView;
    this.loadingView = loadingView;
    this.progressBarLayout = progressBarLayout;
    this.progressBoxLayout = progressBoxLayout;
    this.progressBoxTextLayout = progressBoxTextLayout;
    this.progressText = progressText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoadingIndicatorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoadingIndicatorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater derive layout params from the parent without
    // attaching the view. addView then attaches it on request, which needs parent to be non-null.
    View root = inflater.inflate(R.layout.loading_indicator, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoadingIndicatorBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out to report its resource ID.
    int id;
    missingId: {
      id = R.id.loading_view;
      // findChildViewById returns null rather than throwing when no view with this ID is found
      // under the root, and the null checks rely on that.
      RelativeLayout loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      // This cast throws ClassCastException if the root is not a RelativeLayout. It runs after the
      // loading_view check, so a missing loading_view is reported first.
      RelativeLayout progressBarLayout = (RelativeLayout) rootView;

      id = R.id.progress_box_layout;
      RelativeLayout progressBoxLayout = ViewBindings.findChildViewById(rootView, id);
      if (progressBoxLayout == null) {
        break missingId;
      }

      id = R.id.progress_box_text_layout;
      RelativeLayout progressBoxTextLayout = ViewBindings.findChildViewById(rootView, id);
      if (progressBoxTextLayout == null) {
        break missingId;
      }

      id = R.id.progress_text;
      TextView progressText = ViewBindings.findChildViewById(rootView, id);
      if (progressText == null) {
        break missingId;
      }

      return new LoadingIndicatorBinding((RelativeLayout) rootView, loadingView,
          progressBarLayout, progressBoxLayout, progressBoxTextLayout, progressText);
    }
    // id still holds the last ID tried, so the message names the missing child. For example, a
    // layout without progress_text reports its full package:id/progress_text resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
