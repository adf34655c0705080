/*
 * Holds typed references to the activity_web_auth layout: the FrameLayout root, a close-button
 * container with its icon, a LinearLayout and a WebView. bind looks up four views by ID and reuses
 * the root itself as screenLayout. It then returns a binding or throws, naming the first missing
 * ID.
 */
package com.prilavio.vpsxprint.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prilavio.vpsxprint.R;

public final class ActivityWebAuthBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout closeButtonContainer;

  @NonNull
  public final ImageView closeButtonIcon;

  /**
   * The same object as the root, so screenLayout and getRoot both act on one view.
   */
  @NonNull
  public final FrameLayout screenLayout;

  @NonNull
  public final LinearLayout webAuthLayout;

  @NonNull
  public final WebView webAuthWebview;

  private ActivityWebAuthBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout closeButtonContainer, @NonNull ImageView closeButtonIcon,
      @NonNull FrameLayout screenLayout, @NonNull LinearLayout webAuthLayout,
      @NonNull WebView webAuthWebview) {
    this.rootView = rootView;
    this.closeButtonContainer = closeButtonContainer;
    this.closeButtonIcon = closeButtonIcon;
    this.screenLayout = screenLayout;
    this.webAuthLayout = webAuthLayout;
    this.webAuthWebview = webAuthWebview;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWebAuthBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWebAuthBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached keeps the returned value as the layout root; addView then attaches it
    // on request, which requires parent to be non-null.
    View root = inflater.inflate(R.layout.activity_web_auth, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWebAuthBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so that a missing view can be reported below.
    int id;
    missingId: {
      id = R.id.close_button_container;
      FrameLayout closeButtonContainer = ViewBindings.findChildViewById(rootView, id);
      if (closeButtonContainer == null) {
        break missingId;
      }

      id = R.id.close_button_icon;
      ImageView closeButtonIcon = ViewBindings.findChildViewById(rootView, id);
      if (closeButtonIcon == null) {
        break missingId;
      }

      // The root is taken directly instead of looked up, because the ID search only covers views
      // below rootView. id is not updated here, so this step is never named in the error. A root
      // that is not a FrameLayout fails here with a ClassCastException, before the remaining
      // lookups run.
      FrameLayout screenLayout = (FrameLayout) rootView;

      id = R.id.web_auth_layout;
      LinearLayout webAuthLayout = ViewBindings.findChildViewById(rootView, id);
      if (webAuthLayout == null) {
        break missingId;
      }

      // This is the last lookup; if only the WebView is missing, the three earlier lookups have
      // succeeded and the error names web_auth_webview.
      id = R.id.web_auth_webview;
      WebView webAuthWebview = ViewBindings.findChildViewById(rootView, id);
      if (webAuthWebview == null) {
        break missingId;
      }

      // rootView is passed as the root and again, through screenLayout, as a child field.
      return new ActivityWebAuthBinding((FrameLayout) rootView, closeButtonContainer,
          closeButtonIcon, screenLayout, webAuthLayout, webAuthWebview);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
