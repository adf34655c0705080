/*
 * Wraps the root of the loading_image_layout resource in a small holder whose one public field,
 * progressBarLayout, is that same RelativeLayout. Both inflate overloads lead into bind, which
 * only checks for null and casts, so no child lookup can fail here.
 */
package com.prilavio.vpsxprint.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.prilavio.vpsxprint.R;

public final class LoadingImageLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout progressBarLayout;

  private LoadingImageLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout progressBarLayout) {
    this.rootView = rootView;
    this.progressBarLayout = progressBarLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoadingImageLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoadingImageLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params that suit it. Attaching is
    // done below and only on request, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.loading_image_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoadingImageLayoutBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    RelativeLayout progressBarLayout = (RelativeLayout) rootView;

    return new LoadingImageLayoutBinding((RelativeLayout) rootView, progressBarLayout);
  }
}
