/*
 * Wraps the views of the tag_view_up_arrow layout in one holder with a final field per view. Each
 * inflate overload inflates the layout and delegates to bind. bind locates the bubble, text and
 * up-arrow children by id, reuses the root as tagLayout, and stops with an exception at the first
 * absent child.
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

public final class TagViewUpArrowBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout tagBubble;

  /**
   * This is the same object as rootView, because bind casts the root rather than searching for a
   * child with this id.
   */
  @NonNull
  public final RelativeLayout tagLayout;

  @NonNull
  public final TextView tagText;

  @NonNull
  public final RelativeLayout tagUpArrow;

  private TagViewUpArrowBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout tagBubble, @NonNull RelativeLayout tagLayout,
      @NonNull TextView tagText, @NonNull RelativeLayout tagUpArrow) {
    this.rootView = rootView;
    this.tagBubble = tagBubble;
    this.tagLayout = tagLayout;
    this.tagText = tagText;
    this.tagUpArrow = tagUpArrow;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TagViewUpArrowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TagViewUpArrowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached so that inflate returns the root and not the parent.
    // Attaching it afterwards with addView means bind always receives the tag layout.
    View root = inflater.inflate(R.layout.tag_view_up_arrow, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TagViewUpArrowBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup records its id first, so a break out of this labelled block carries the first
    // missing view's id to the error message.
    missingId: {
      id = R.id.tagBubble;
      RelativeLayout tagBubble = ViewBindings.findChildViewById(rootView, id);
      if (tagBubble == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout root is not a RelativeLayout.
      RelativeLayout tagLayout = (RelativeLayout) rootView;

      id = R.id.tagText;
      TextView tagText = ViewBindings.findChildViewById(rootView, id);
      if (tagText == null) {
        break missingId;
      }

      id = R.id.tagUpArrow;
      RelativeLayout tagUpArrow = ViewBindings.findChildViewById(rootView, id);
      if (tagUpArrow == null) {
        break missingId;
      }

      return new TagViewUpArrowBinding((RelativeLayout) rootView, tagBubble, tagLayout, tagText,
          tagUpArrow);
    }
    // getResourceName gives the package:type/entry name of the id for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
