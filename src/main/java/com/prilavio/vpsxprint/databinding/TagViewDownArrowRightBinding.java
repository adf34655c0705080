/*
 * Binds the tag_view_down_arrow_right layout, whose RelativeLayout root carries the tag bubble,
 * its down arrow and the text. The inflate overloads produce the tree and hand it to bind. bind
 * resolves the three children by id in order, takes tagLayout from the root, and turns the first
 * failed lookup into an exception.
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

public final class TagViewDownArrowRightBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout tagBubble;

  @NonNull
  public final RelativeLayout tagDownArrow;

  /**
   * Points at the root view, the same object getRoot returns.
   */
  @NonNull
  public final RelativeLayout tagLayout;

  @NonNull
  public final TextView tagText;

  private TagViewDownArrowRightBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout tagBubble, @NonNull RelativeLayout tagDownArrow,
      @NonNull RelativeLayout tagLayout, @NonNull TextView tagText) {
    this.rootView = rootView;
    this.tagBubble = tagBubble;
    this.tagDownArrow = tagDownArrow;
    this.tagLayout = tagLayout;
    this.tagText = tagText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TagViewDownArrowRightBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the root without a parent or parent-derived layout params; the caller attaches it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TagViewDownArrowRightBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; addView below does so only on request, and a null parent there
    // throws.
    View root = inflater.inflate(R.layout.tag_view_down_arrow_right, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TagViewDownArrowRightBinding bind(@NonNull View rootView) {
    // On a missing child, break out with its id for the error message.
    int id;
    missingId: {
      // For a root that has neither tagBubble nor tagText, the message names tagBubble, the first
      // lookup to fail.
      id = R.id.tagBubble;
      RelativeLayout tagBubble = ViewBindings.findChildViewById(rootView, id);
      if (tagBubble == null) {
        break missingId;
      }

      id = R.id.tagDownArrow;
      RelativeLayout tagDownArrow = ViewBindings.findChildViewById(rootView, id);
      if (tagDownArrow == null) {
        break missingId;
      }

      RelativeLayout tagLayout = (RelativeLayout) rootView;

      id = R.id.tagText;
      TextView tagText = ViewBindings.findChildViewById(rootView, id);
      if (tagText == null) {
        break missingId;
      }

      return new TagViewDownArrowRightBinding((RelativeLayout) rootView, tagBubble, tagDownArrow,
          tagLayout, tagText);
    }
    // Builds the message from the resource name of the failed id, not its raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
