/*
 * Wraps the session_info_view layout: a RelativeLayout root holding an info layout, a header,
 * label texts for the user id and a sign-out button. inflate builds the tree and calls bind, which
 * resolves seven children by id in a fixed order and fails on the first one missing; the root
 * fills the eighth field. Every field is final and set once, so the holder stays tied to the tree
 * it was bound from.
 */
package com.prilavio.vpsxprint.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prilavio.vpsxprint.R;

public final class SessionInfoViewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout infoLayout;

  /**
   * Same view as rootView; bind assigns the root here rather than finding a child.
   */
  @NonNull
  public final RelativeLayout sessionInfoViewDark;

  @NonNull
  public final RelativeLayout sessionInfoViewHeader;

  @NonNull
  public final TextView sessionInfoViewLabel;

  @NonNull
  public final TextView sessionInfoViewUserid;

  @NonNull
  public final TextView sessionInfoViewUseridLabel;

  @NonNull
  public final TextView sessionInfoViewUseridSepar;

  @NonNull
  public final Button signoutButton;

  private SessionInfoViewBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout infoLayout, @NonNull RelativeLayout sessionInfoViewDark,
      @NonNull RelativeLayout sessionInfoViewHeader, @NonNull TextView sessionInfoViewLabel,
      @NonNull TextView sessionInfoViewUserid, @NonNull TextView sessionInfoViewUseridLabel,
      @NonNull TextView sessionInfoViewUseridSepar, @NonNull Button signoutButton) {
    this.rootView = rootView;
    this.infoLayout = infoLayout;
    this.sessionInfoViewDark = sessionInfoViewDark;
    this.sessionInfoViewHeader = sessionInfoViewHeader;
    this.sessionInfoViewLabel = sessionInfoViewLabel;
    this.sessionInfoViewUserid = sessionInfoViewUserid;
    this.sessionInfoViewUseridLabel = sessionInfoViewUseridLabel;
    this.sessionInfoViewUseridSepar = sessionInfoViewUseridSepar;
    this.signoutButton = signoutButton;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SessionInfoViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflate: the caller must add getRoot to a parent itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SessionInfoViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps inflate returning the layout root instead of the parent; a given parent still
    // shapes the root's layout params, and addView below attaches only on request and needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.session_info_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SessionInfoViewBinding bind(@NonNull View rootView) {
    // On a missing child, break out with its id for the error message.
    int id;
    missingId: {
      // The block exits at the first null, so with both info_layout and signout_button absent the
      // exception names info_layout.
      id = R.id.info_layout;
      LinearLayout infoLayout = ViewBindings.findChildViewById(rootView, id);
      if (infoLayout == null) {
        break missingId;
      }

      // The cast runs only after info_layout is found, so a root that is not a RelativeLayout
      // throws ClassCastException only when that first child exists.
      RelativeLayout sessionInfoViewDark = (RelativeLayout) rootView;

      id = R.id.session_info_view_header;
      RelativeLayout sessionInfoViewHeader = ViewBindings.findChildViewById(rootView, id);
      if (sessionInfoViewHeader == null) {
        break missingId;
      }

      id = R.id.session_info_view_label;
      TextView sessionInfoViewLabel = ViewBindings.findChildViewById(rootView, id);
      if (sessionInfoViewLabel == null) {
        break missingId;
      }

      id = R.id.session_info_view_userid;
      TextView sessionInfoViewUserid = ViewBindings.findChildViewById(rootView, id);
      if (sessionInfoViewUserid == null) {
        break missingId;
      }

      id = R.id.session_info_view_userid_label;
      TextView sessionInfoViewUseridLabel = ViewBindings.findChildViewById(rootView, id);
      if (sessionInfoViewUseridLabel == null) {
        break missingId;
      }

      id = R.id.session_info_view_userid_separ;
      TextView sessionInfoViewUseridSepar = ViewBindings.findChildViewById(rootView, id);
      if (sessionInfoViewUseridSepar == null) {
        break missingId;
      }

      id = R.id.signout_button;
      Button signoutButton = ViewBindings.findChildViewById(rootView, id);
      if (signoutButton == null) {
        break missingId;
      }

      return new SessionInfoViewBinding((RelativeLayout) rootView, infoLayout, sessionInfoViewDark,
          sessionInfoViewHeader, sessionInfoViewLabel, sessionInfoViewUserid,
          sessionInfoViewUseridLabel, sessionInfoViewUseridSepar, signoutButton);
    }
    // Turns the id left by the failed step into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
