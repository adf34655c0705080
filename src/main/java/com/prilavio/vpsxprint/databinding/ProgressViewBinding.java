/*
 * Binds the progress_view layout, whose root is a ProgressView, to typed fields for its label and
 * progress bar. inflate builds the tree and bind looks up both children by ID, throwing if either
 * is absent. bind then stores the root both as rootView and as progressViewLayout.
 */
package com.prilavio.vpsxprint.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prilavio.vpsxprint.R;
import com.prilavio.vpsxprint.screens.views.ProgressView;

public final class ProgressViewBinding implements ViewBinding {
  @NonNull
  private final ProgressView rootView;

  @NonNull
  public final TextView label;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * Same object as getRoot(); bind fills it by casting the root, since the child search does not
   * include the root.
   */
  @NonNull
  public final ProgressView progressViewLayout;

  private ProgressViewBinding(@NonNull ProgressView rootView, @NonNull TextView label,
      @NonNull ProgressBar progressBar, @NonNull ProgressView progressViewLayout) {
    this.rootView = rootView;
    this.label = label;
    this.progressBar = progressBar;
    this.progressViewLayout = progressViewLayout;
  }

  @Override
  @NonNull
  public ProgressView getRoot() {
    return rootView;
  }

  @NonNull
  public static ProgressViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProgressViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated against parent without attaching, so the returned view is the ProgressView root; a
    // true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.progress_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProgressViewBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then holds its ID.
    int id;
    missingId: {
      id = R.id.label;
      TextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // A root that is not a ProgressView fails this cast with ClassCastException, not with the
      // missing-view error.
      ProgressView progressViewLayout = (ProgressView) rootView;

      return new ProgressViewBinding((ProgressView) rootView, label, progressBar,
          progressViewLayout);
    }
    // For example, if label exists but progress_bar does not, id holds R.id.progress_bar and the
    // message names that entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
