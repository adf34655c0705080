/*
 * Wraps the inflated fragment_scan_camera layout, whose root is a LinearLayout, and exposes only
 * that root through getRoot, with no child view references. Instances come from inflate, which
 * inflates and optionally attaches, or from bind on a view that is already inflated.
 */
package com.prilavio.vpsxprint.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.prilavio.vpsxprint.R;

public final class FragmentScanCameraBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private FragmentScanCameraBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentScanCameraBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentScanCameraBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The view is never attached during inflation; addView runs only when attachToParent is true,
    // so parent must be non-null in that case or addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.fragment_scan_camera, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentScanCameraBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast throws ClassCastException if the given view is not a LinearLayout.
    return new FragmentScanCameraBinding((LinearLayout) rootView);
  }
}
