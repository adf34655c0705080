/*
 * Binds the fragment_scan_image layout, whose root is a RelativeLayout, to typed fields for its
 * four buttons, the ScanCanvasView, the source frame and the source image view. inflate inflates
 * the layout without attaching it, optionally adds it to the parent, then hands it to bind. bind
 * looks up every child by id and builds an instance only once all seven are found. The fields are
 * final, so each instance holds the views found at bind time.
 */
package com.prilavio.vpsxprint.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prilavio.vpsxprint.R;
import com.prilavio.vpsxprint.scan.ScanCanvasView;

public final class FragmentScanImageBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button cropButton;

  @NonNull
  public final Button doneButton;

  @NonNull
  public final Button retakeButton;

  @NonNull
  public final Button scanButton;

  @NonNull
  public final ScanCanvasView scanCanvasView;

  @NonNull
  public final FrameLayout sourceFrame;

  @NonNull
  public final ImageView sourceImageView;

  private FragmentScanImageBinding(@NonNull RelativeLayout rootView, @NonNull Button cropButton,
      @NonNull Button doneButton, @NonNull Button retakeButton, @NonNull Button scanButton,
      @NonNull ScanCanvasView scanCanvasView, @NonNull FrameLayout sourceFrame,
      @NonNull ImageView sourceImageView) {
    this.rootView = rootView;
    this.cropButton = cropButton;
    this.doneButton = doneButton;
    this.retakeButton = retakeButton;
    this.scanButton = scanButton;
    this.scanCanvasView = scanCanvasView;
    this.sourceFrame = sourceFrame;
    this.sourceImageView = sourceImageView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentScanImageBinding inflate(LayoutInflater inflater) {
    // A null parent with no attachment means the root element's layout parameters are not resolved
    // against any parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentScanImageBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Attaching with addView afterwards, rather than during inflation, means parent is needed only
    // when attachToParent is true; a null parent with true makes addView throw a
    // NullPointerException.
    View root = inflater.inflate(R.layout.fragment_scan_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentScanImageBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing id is reported below.
    int id;
    // Each failed lookup breaks out of this labeled block with id still set to that lookup's id,
    // skipping the return, and the lookups after it are never attempted.
    missingId: {
      id = R.id.cropButton;
      Button cropButton = ViewBindings.findChildViewById(rootView, id);
      if (cropButton == null) {
        break missingId;
      }

      id = R.id.doneButton;
      Button doneButton = ViewBindings.findChildViewById(rootView, id);
      if (doneButton == null) {
        break missingId;
      }

      id = R.id.retakeButton;
      Button retakeButton = ViewBindings.findChildViewById(rootView, id);
      if (retakeButton == null) {
        break missingId;
      }

      id = R.id.scanButton;
      Button scanButton = ViewBindings.findChildViewById(rootView, id);
      if (scanButton == null) {
        break missingId;
      }

      id = R.id.scanCanvasView;
      ScanCanvasView scanCanvasView = ViewBindings.findChildViewById(rootView, id);
      if (scanCanvasView == null) {
        break missingId;
      }

      id = R.id.sourceFrame;
      FrameLayout sourceFrame = ViewBindings.findChildViewById(rootView, id);
      if (sourceFrame == null) {
        break missingId;
      }

      id = R.id.sourceImageView;
      ImageView sourceImageView = ViewBindings.findChildViewById(rootView, id);
      if (sourceImageView == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root view is not a RelativeLayout.
      return new FragmentScanImageBinding((RelativeLayout) rootView, cropButton, doneButton,
          retakeButton, scanButton, scanCanvasView, sourceFrame, sourceImageView);
    }
    // For example, a missing sourceFrame yields "Missing required view with ID:
    // com.prilavio.vpsxprint:id/sourceFrame".
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here instead of returning null means callers never receive a partly bound instance.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
