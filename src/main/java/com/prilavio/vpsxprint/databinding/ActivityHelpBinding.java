/*
 * Inflates or wraps the activity_help layout and exposes its FrameLayout root, several CardViews,
 * a TextView and two included sub-layouts as typed fields. bind walks the children by id in a
 * fixed order and throws naming the first one missing. The two included views are found as plain
 * Views and passed to MessageViewBinding.bind and ToolbarBinding.bind, so this binding holds their
 * bindings rather than the views.
 */
package com.prilavio.vpsxprint.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prilavio.vpsxprint.R;

public final class ActivityHelpBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Refers to the same FrameLayout as rootView; bind takes it from the root without a lookup.
   */
  @NonNull
  public final FrameLayout coordinatorLayout;

  @NonNull
  public final CardView debugLoggingCard;

  @NonNull
  public final CardView documentsListCard;

  @NonNull
  public final MessageViewBinding messageView;

  @NonNull
  public final CardView onscreenhelpCard;

  @NonNull
  public final TextView scanExtensions;

  @NonNull
  public final CardView securescanCard;

  @NonNull
  public final CardView signinCard;

  @NonNull
  public final ToolbarBinding toolBar;

  private ActivityHelpBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout coordinatorLayout, @NonNull CardView debugLoggingCard,
      @NonNull CardView documentsListCard, @NonNull MessageViewBinding messageView,
      @NonNull CardView onscreenhelpCard, @NonNull TextView scanExtensions,
      @NonNull CardView securescanCard, @NonNull CardView signinCard,
      @NonNull ToolbarBinding toolBar) {
    this.rootView = rootView;
    this.coordinatorLayout = coordinatorLayout;
    this.debugLoggingCard = debugLoggingCard;
    this.documentsListCard = documentsListCard;
    this.messageView = messageView;
    this.onscreenhelpCard = onscreenhelpCard;
    this.scanExtensions = scanExtensions;
    this.securescanCard = securescanCard;
    this.signinCard = signinCard;
    this.toolBar = toolBar;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityHelpBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHelpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed for layout params only; an attachToParent of true with a null parent
    // throws at addView below.
    View root = inflater.inflate(R.layout.activity_help, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityHelpBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      // Taken from the root with no lookup, so no id is set for it and it can never be reported
      // missing. A root that is not a FrameLayout throws ClassCastException here.
      FrameLayout coordinatorLayout = (FrameLayout) rootView;

      id = R.id.debugLoggingCard;
      CardView debugLoggingCard = ViewBindings.findChildViewById(rootView, id);
      if (debugLoggingCard == null) {
        break missingId;
      }

      id = R.id.documentsListCard;
      CardView documentsListCard = ViewBindings.findChildViewById(rootView, id);
      if (documentsListCard == null) {
        break missingId;
      }

      id = R.id.message_view;
      View messageView = ViewBindings.findChildViewById(rootView, id);
      if (messageView == null) {
        break missingId;
      }
      // Any exception from MessageViewBinding.bind propagates directly and bypasses the missing-id
      // message built below.
      MessageViewBinding binding_messageView = MessageViewBinding.bind(messageView);

      id = R.id.onscreenhelpCard;
      CardView onscreenhelpCard = ViewBindings.findChildViewById(rootView, id);
      if (onscreenhelpCard == null) {
        break missingId;
      }

      id = R.id.scan_extensions;
      TextView scanExtensions = ViewBindings.findChildViewById(rootView, id);
      if (scanExtensions == null) {
        break missingId;
      }

      id = R.id.securescanCard;
      CardView securescanCard = ViewBindings.findChildViewById(rootView, id);
      if (securescanCard == null) {
        break missingId;
      }

      id = R.id.signinCard;
      CardView signinCard = ViewBindings.findChildViewById(rootView, id);
      if (signinCard == null) {
        break missingId;
      }

      id = R.id.tool_bar;
      View toolBar = ViewBindings.findChildViewById(rootView, id);
      if (toolBar == null) {
        break missingId;
      }
      // The same holds for ToolbarBinding.bind. This is the last step, so the binding is built
      // only after all eight lookups succeed.
      ToolbarBinding binding_toolBar = ToolbarBinding.bind(toolBar);

      // Both sub-bindings, not the raw included views, go into the constructor.
      return new ActivityHelpBinding((FrameLayout) rootView, coordinatorLayout, debugLoggingCard,
          documentsListCard, binding_messageView, onscreenhelpCard, scanExtensions, securescanCard,
          signinCard, binding_toolBar);
    }
    // With the cards found but message_view absent, for example, id still holds R.id.message_view
    // and its resource name is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
