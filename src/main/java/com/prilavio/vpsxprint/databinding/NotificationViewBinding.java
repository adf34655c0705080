/*
 * Inflates or wraps the notification_view layout and exposes its root as notificationViewLayout,
 * plus a title text, a message text and a RelativeLayout named notificationViewMessageClose. bind
 * casts the root, then finds message, close and title in that order, throwing a
 * NullPointerException that names the first missing one. Every field is final, so nothing in the
 * binding changes after it is built.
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

public final class NotificationViewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * The root itself, identical to what getRoot returns.
   */
  @NonNull
  public final RelativeLayout notificationViewLayout;

  @NonNull
  public final TextView notificationViewMessage;

  @NonNull
  public final RelativeLayout notificationViewMessageClose;

  @NonNull
  public final TextView notificationViewTitle;

  private NotificationViewBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout notificationViewLayout, @NonNull TextView notificationViewMessage,
      @NonNull RelativeLayout notificationViewMessageClose,
      @NonNull TextView notificationViewTitle) {
    this.rootView = rootView;
    this.notificationViewLayout = notificationViewLayout;
    this.notificationViewMessage = notificationViewMessage;
    this.notificationViewMessageClose = notificationViewMessageClose;
    this.notificationViewTitle = notificationViewTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NotificationViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing a null parent means the inflater creates no layout params for the root and no
    // attaching takes place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NotificationViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes the layout params. attachToParent true is handled by addView below
    // and needs parent to be non-null.
    View root = inflater.inflate(R.layout.notification_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NotificationViewBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out to report its resource ID.
    int id;
    missingId: {
      // The cast comes before any lookup, so a root of another type fails with ClassCastException
      // instead of a missing-ID message.
      RelativeLayout notificationViewLayout = (RelativeLayout) rootView;

      id = R.id.notification_view_message;
      TextView notificationViewMessage = ViewBindings.findChildViewById(rootView, id);
      if (notificationViewMessage == null) {
        break missingId;
      }

      id = R.id.notification_view_message_close;
      RelativeLayout notificationViewMessageClose = ViewBindings.findChildViewById(rootView, id);
      if (notificationViewMessageClose == null) {
        break missingId;
      }

      id = R.id.notification_view_title;
      TextView notificationViewTitle = ViewBindings.findChildViewById(rootView, id);
      if (notificationViewTitle == null) {
        break missingId;
      }

      return new NotificationViewBinding((RelativeLayout) rootView, notificationViewLayout,
          notificationViewMessage, notificationViewMessageClose, notificationViewTitle);
    }
    // id holds the last ID assigned before the break. For example, it is notification_view_title
    // when message and close exist but title does not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
