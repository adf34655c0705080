/*
 * Holds typed references to the scroll view, VxEditText and TextView of the
 * activity_settings_server layout. inflate builds the tree and passes its root to bind, which
 * looks up the three views in that order. It then either returns a binding or throws, naming the
 * first missing ID.
 */
package com.prilavio.vpsxprint.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prilavio.vpsxprint.R;
import com.prilavio.vpsxprint.VxEditText;

public final class ActivitySettingsServerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ScrollView scrollId;

  /**
   * Typed as VxEditText, so the layout must use that class for this ID; otherwise the generic
   * result of findChildViewById fails with a ClassCastException at the assignment in bind.
   */
  @NonNull
  public final VxEditText settingsMobileConnectorUrl;

  @NonNull
  public final TextView settingsMobileConnectorUrlLabel;

  /**
   * Only bind calls this, after none of the three lookups returned null.
   */
  private ActivitySettingsServerBinding(@NonNull FrameLayout rootView, @NonNull ScrollView scrollId,
      @NonNull VxEditText settingsMobileConnectorUrl,
      @NonNull TextView settingsMobileConnectorUrlLabel) {
    this.rootView = rootView;
    this.scrollId = scrollId;
    this.settingsMobileConnectorUrl = settingsMobileConnectorUrl;
    this.settingsMobileConnectorUrlLabel = settingsMobileConnectorUrlLabel;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySettingsServerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySettingsServerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Kept unattached so the returned view is the layout root and not the parent; attaching is
    // done by hand below, which requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_settings_server, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySettingsServerBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so that a missing view can be reported below.
    int id;
    missingId: {
      id = R.id.scroll_id;
      ScrollView scrollId = ViewBindings.findChildViewById(rootView, id);
      if (scrollId == null) {
        break missingId;
      }

      // If this lookup fails, id already holds settings_mobile_connector_url, so the message names
      // that view and not scroll_id.
      id = R.id.settings_mobile_connector_url;
      VxEditText settingsMobileConnectorUrl = ViewBindings.findChildViewById(rootView, id);
      if (settingsMobileConnectorUrl == null) {
        break missingId;
      }

      id = R.id.settings_mobile_connector_url_label;
      TextView settingsMobileConnectorUrlLabel = ViewBindings.findChildViewById(rootView, id);
      if (settingsMobileConnectorUrlLabel == null) {
        break missingId;
      }

      // The root is cast to FrameLayout only here, after all three lookups succeeded.
      return new ActivitySettingsServerBinding((FrameLayout) rootView, scrollId,
          settingsMobileConnectorUrl, settingsMobileConnectorUrlLabel);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
