/*
 * Builds typed references to the views of the preview-image layout so callers avoid repeated id
 * lookups. Either inflate overload creates the layout and hands its root to bind, which looks up
 * each required child by id and either returns a binding holding them all or throws naming the
 * first id it could not find.
 */
package com.prilavio.vpsxprint.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prilavio.vpsxprint.R;
import com.prilavio.vpsxprint.screens.views.VxZoomImageLayout;

public final class ActivityPreviewImageBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout content;

  @NonNull
  public final FrameLayout frameLayout;

  @NonNull
  public final RelativeLayout imageLayout;

  @NonNull
  public final ImageView previewImage;

  @NonNull
  public final VxZoomImageLayout zoomLayout;

  private ActivityPreviewImageBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout content,
      @NonNull FrameLayout frameLayout, @NonNull RelativeLayout imageLayout,
      @NonNull ImageView previewImage, @NonNull VxZoomImageLayout zoomLayout) {
    this.rootView = rootView;
    this.content = content;
    this.frameLayout = frameLayout;
    this.imageLayout = imageLayout;
    this.previewImage = previewImage;
    this.zoomLayout = zoomLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPreviewImageBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing a null parent means no layout params come from a container and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPreviewImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches directly; when attachToParent is true the root is added afterwards,
    // so parent supplies layout params either way.
    View root = inflater.inflate(R.layout.activity_preview_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPreviewImageBinding bind(@NonNull View rootView) {
    int id;
    // Each step sets id before its lookup, so a break leaves id holding the first missing view's
    // id for the error below.
    missingId: {
      id = R.id.content;
      FrameLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      // The root itself serves as frameLayout, so the root must be a FrameLayout or this cast
      // throws ClassCastException.
      FrameLayout frameLayout = (FrameLayout) rootView;

      id = R.id.image_layout;
      RelativeLayout imageLayout = ViewBindings.findChildViewById(rootView, id);
      if (imageLayout == null) {
        break missingId;
      }

      id = R.id.preview_image;
      ImageView previewImage = ViewBindings.findChildViewById(rootView, id);
      if (previewImage == null) {
        break missingId;
      }

      id = R.id.zoom_layout;
      VxZoomImageLayout zoomLayout = ViewBindings.findChildViewById(rootView, id);
      if (zoomLayout == null) {
        break missingId;
      }

      // rootView and frameLayout are the same object here, so getRoot and frameLayout return one
      // view.
      return new ActivityPreviewImageBinding((FrameLayout) rootView, content, frameLayout,
          imageLayout, previewImage, zoomLayout);
    }
    // Converts the numeric id into its resource name so the exception message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
