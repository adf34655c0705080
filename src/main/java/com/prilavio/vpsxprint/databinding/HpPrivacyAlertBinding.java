/*
 * Binds the hp_privacy_alert layout: three TextViews and a Button under a RelativeLayout root that
 * is also exposed as hpPrivacyAlertBody. Both inflate overloads end in bind, which looks up the
 * four children in order. bind throws NullPointerException naming the first child it cannot find,
 * so a binding is returned only when all four are present.
 */
package com.prilavio.vpsxprint.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prilavio.vpsxprint.R;

public final class HpPrivacyAlertBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout hpPrivacyAlertBody;

  @NonNull
  public final TextView hpPrivacyAlertLabel;

  @NonNull
  public final TextView hpPrivacyAlertSublabel;

  @NonNull
  public final TextView hpPrivacyAlertSublabelLink;

  @NonNull
  public final Button hpPrivacyContinue;

  private HpPrivacyAlertBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout hpPrivacyAlertBody, @NonNull TextView hpPrivacyAlertLabel,
      @NonNull TextView hpPrivacyAlertSublabel, @NonNull TextView hpPrivacyAlertSublabelLink,
      @NonNull Button hpPrivacyContinue) {
    this.rootView = rootView;
    this.hpPrivacyAlertBody = hpPrivacyAlertBody;
    this.hpPrivacyAlertLabel = hpPrivacyAlertLabel;
    this.hpPrivacyAlertSublabel = hpPrivacyAlertSublabel;
    this.hpPrivacyAlertSublabelLink = hpPrivacyAlertSublabelLink;
    this.hpPrivacyContinue = hpPrivacyContinue;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HpPrivacyAlertBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HpPrivacyAlertBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is not asked to attach; addView does so when attachToParent is true, and then
    // parent must be non-null or a NullPointerException follows.
    View root = inflater.inflate(R.layout.hp_privacy_alert, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HpPrivacyAlertBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // hpPrivacyAlertBody is the root cast, not a lookup, so it and getRoot refer to the same
      // view; a root of another type throws ClassCastException before any ID is checked.
      RelativeLayout hpPrivacyAlertBody = (RelativeLayout) rootView;

      // Lookup order is label, sublabel, sublabel link, then continue button; the first missing
      // one decides the reported ID.
      id = R.id.hp_privacy_alert_label;
      TextView hpPrivacyAlertLabel = ViewBindings.findChildViewById(rootView, id);
      if (hpPrivacyAlertLabel == null) {
        break missingId;
      }

      id = R.id.hp_privacy_alert_sublabel;
      TextView hpPrivacyAlertSublabel = ViewBindings.findChildViewById(rootView, id);
      if (hpPrivacyAlertSublabel == null) {
        break missingId;
      }

      id = R.id.hp_privacy_alert_sublabel_link;
      TextView hpPrivacyAlertSublabelLink = ViewBindings.findChildViewById(rootView, id);
      if (hpPrivacyAlertSublabelLink == null) {
        break missingId;
      }

      id = R.id.hp_privacy_continue;
      // hp_privacy_continue must be a Button or a subclass; another type under that ID throws
      // ClassCastException at this assignment.
      Button hpPrivacyContinue = ViewBindings.findChildViewById(rootView, id);
      if (hpPrivacyContinue == null) {
        break missingId;
      }

      return new HpPrivacyAlertBinding((RelativeLayout) rootView, hpPrivacyAlertBody,
          hpPrivacyAlertLabel, hpPrivacyAlertSublabel, hpPrivacyAlertSublabelLink,
          hpPrivacyContinue);
    }
    // Builds the message from the resource name of the ID left in id by the failed lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
