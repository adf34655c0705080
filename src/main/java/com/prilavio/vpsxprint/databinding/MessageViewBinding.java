/*
 * Inflates or wraps the message_view layout and exposes its root as messageView, together with a
 * debug image, an edge FrameLayout, a message image, a sign-in button with its text, and the
 * message text. bind takes the root first, then looks up each child by ID in a fixed order. It
 * throws a NullPointerException naming the first one missing, so callers get either a complete
 * binding or an exception. getRoot and messageView return the same object.
 */
package com.prilavio.vpsxprint.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prilavio.vpsxprint.R;

public final class MessageViewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout messageView;

  @NonNull
  public final ImageView messageViewDebug;

  @NonNull
  public final FrameLayout messageViewEdge;

  @NonNull
  public final ImageView messageViewImage;

  @NonNull
  public final RelativeLayout messageViewSigninButton;

  @NonNull
  public final TextView messageViewSigninButtonText;

  @NonNull
  public final TextView messageViewText;

  /**
   * Called only from bind, with references already checked, which is why every parameter can be
   * marked non-null.
   */
  private MessageViewBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout messageView, @NonNull ImageView messageViewDebug,
      @NonNull FrameLayout messageViewEdge, @NonNull ImageView messageViewImage,
      @NonNull RelativeLayout messageViewSigninButton,
      @NonNull TextView messageViewSigninButtonText, @NonNull TextView messageViewText) {
    this.rootView = rootView;
    this.messageView = messageView;
    this.messageViewDebug = messageViewDebug;
    this.messageViewEdge = messageViewEdge;
    this.messageViewImage = messageViewImage;
    this.messageViewSigninButton = messageViewSigninButton;
    this.messageViewSigninButtonText = messageViewSigninButtonText;
    this.messageViewText = messageViewText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MessageViewBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater generates no layout params for the root and the view is
    // returned unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MessageViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only shapes the layout params. Attaching is done by addView below, so attachToParent
    // true with a null parent throws there.
    View root = inflater.inflate(R.layout.message_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MessageViewBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out to report its resource ID.
    int id;
    missingId: {
      // The cast runs before any lookup, so a root that is not a RelativeLayout fails with
      // ClassCastException rather than a missing-ID message.
      RelativeLayout messageView = (RelativeLayout) rootView;

      id = R.id.message_view_debug;
      ImageView messageViewDebug = ViewBindings.findChildViewById(rootView, id);
      if (messageViewDebug == null) {
        break missingId;
      }

      id = R.id.message_view_edge;
      FrameLayout messageViewEdge = ViewBindings.findChildViewById(rootView, id);
      if (messageViewEdge == null) {
        break missingId;
      }

      id = R.id.message_view_image;
      ImageView messageViewImage = ViewBindings.findChildViewById(rootView, id);
      if (messageViewImage == null) {
        break missingId;
      }

      // The sign-in button and its text have separate IDs. A layout with the button but no text
      // breaks out with message_view_signin_button_text.
      id = R.id.message_view_signin_button;
      RelativeLayout messageViewSigninButton = ViewBindings.findChildViewById(rootView, id);
      if (messageViewSigninButton == null) {
        break missingId;
      }

      id = R.id.message_view_signin_button_text;
      TextView messageViewSigninButtonText = ViewBindings.findChildViewById(rootView, id);
      if (messageViewSigninButtonText == null) {
        break missingId;
      }

      id = R.id.message_view_text;
      TextView messageViewText = ViewBindings.findChildViewById(rootView, id);
      if (messageViewText == null) {
        break missingId;
      }

      return new MessageViewBinding((RelativeLayout) rootView, messageView, messageViewDebug,
          messageViewEdge, messageViewImage, messageViewSigninButton, messageViewSigninButtonText,
          messageViewText);
    }
    // For example, if only message_view_text is absent, every earlier lookup succeeds and the
    // exception names that ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
