/*
 * Inflates or wraps the activity_about_list layout and exposes its FrameLayout root, a
 * LinearLayout and a RecyclerView as typed fields. Both inflate overloads go through bind, which
 * looks each child up by id in a fixed order and fails on the first one absent rather than
 * returning a partial binding.
 */
package com.prilavio.vpsxprint.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prilavio.vpsxprint.R;

public final class ActivityAboutListBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout listLayout;

  @NonNull
  public final RecyclerView recyclerView;

  private ActivityAboutListBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout listLayout,
      @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.listLayout = listLayout;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAboutListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAboutListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is passed as false so the parent only shapes layout params; a true attachToParent
    // with a null parent fails at addView.
    View root = inflater.inflate(R.layout.activity_about_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAboutListBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      // Lookups run list_layout and then recycler_view, so if both are missing only list_layout is
      // named in the exception.
      id = R.id.list_layout;
      LinearLayout listLayout = ViewBindings.findChildViewById(rootView, id);
      if (listLayout == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      return new ActivityAboutListBinding((FrameLayout) rootView, listLayout, recyclerView);
    }
    // getResourceName turns the numeric id into its package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
