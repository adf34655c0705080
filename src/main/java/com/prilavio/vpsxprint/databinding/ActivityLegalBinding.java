package com.prilavio.vpsxprint.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prilavio.vpsxprint.R;

public final class ActivityLegalBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView blackberryCopyright;

  /**
   * Holds a nested binding built from the message_view child, not the child view itself; that
   * sub-layout's views are reached through it.
   */
  @NonNull
  public final MessageViewBinding messageView;

  @NonNull
  public final ToolbarBinding toolBar;

  private ActivityLegalBinding(@NonNull FrameLayout rootView,
      @NonNull TextView blackberryCopyright, @NonNull MessageViewBinding messageView,
      @NonNull ToolbarBinding toolBar) {
    this.rootView = rootView;
    this.blackberryCopyright = blackberryCopyright;
    this.messageView = messageView;
    this.toolBar = toolBar;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLegalBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLegalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_legal, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLegalBinding bind(@NonNull View rootView) {
    // No upfront cast of the root here. The FrameLayout cast happens only at the return, so a root
    // of another type fails after all lookups have succeeded.
    int id;
    missingId: {
      id = R.id.blackberry_copyright;
      TextView blackberryCopyright = ViewBindings.findChildViewById(rootView, R.id.blackberry_copyright);
      if (blackberryCopyright == null) {
        break missingId;
      }

      id = R.id.message_view;
      // Looked up as a plain View, because handling the included layout's own structure is left to
      // MessageViewBinding.bind.
      View messageView = ViewBindings.findChildViewById(rootView, R.id.message_view);
      if (messageView == null) {
        break missingId;
      }
      // Bound straight away, before tool_bar is looked up, so any exception from
      // MessageViewBinding.bind propagates ahead of a missing tool_bar error.
      MessageViewBinding binding_messageView = MessageViewBinding.bind(messageView);

      id = R.id.tool_bar;
      View toolBar = ViewBindings.findChildViewById(rootView, R.id.tool_bar);
      if (toolBar == null) {
        break missingId;
      }
      ToolbarBinding binding_toolBar = ToolbarBinding.bind(toolBar);

      return new ActivityLegalBinding((FrameLayout) rootView, blackberryCopyright,
          binding_messageView, binding_toolBar);
    }
    // id still holds the last lookup attempted, so the message names the first view that was
    // missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
