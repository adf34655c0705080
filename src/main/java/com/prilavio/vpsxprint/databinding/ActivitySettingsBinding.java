/*
 * Binds the settings layout: its FrameLayout root, a RelativeLayout for server session info and a
 * ListView of settings. Inflating goes through bind, which takes the root itself as the
 * frameLayout field and then looks the other two views up by id below it. If either is missing,
 * bind throws a NullPointerException that names the first missing id.
 */
package com.prilavio.vpsxprint.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prilavio.vpsxprint.R;

public final class ActivitySettingsBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Refers to the same view as rootView, so getRoot and this field return one object.
   */
  @NonNull
  public final FrameLayout frameLayout;

  @NonNull
  public final RelativeLayout serverSessionInfoViewLayout;

  @NonNull
  public final ListView settingsListView;

  private ActivitySettingsBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout frameLayout,
      @NonNull RelativeLayout serverSessionInfoViewLayout,
      @NonNull ListView settingsListView) {
    this.rootView = rootView;
    this.frameLayout = frameLayout;
    this.serverSessionInfoViewLayout = serverSessionInfoViewLayout;
    this.settingsListView = settingsListView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to addView below, which needs a non-null parent; the parent still informs
    // the root's layout parameters.
    View root = inflater.inflate(R.layout.activity_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySettingsBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      // The root cannot be found by findChildViewById, which only searches the root's descendants,
      // so it is taken by cast; a root that is not a FrameLayout fails here with
      // ClassCastException before any lookup.
      FrameLayout frameLayout = (FrameLayout) rootView;

      id = R.id.server_session_info_view_layout;
      RelativeLayout serverSessionInfoViewLayout = ViewBindings.findChildViewById(rootView, id);
      if (serverSessionInfoViewLayout == null) {
        break missingId;
      }

      id = R.id.settings_list_view;
      ListView settingsListView = ViewBindings.findChildViewById(rootView, id);
      if (settingsListView == null) {
        break missingId;
      }

      return new ActivitySettingsBinding((FrameLayout) rootView, frameLayout,
          serverSessionInfoViewLayout, settingsListView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
