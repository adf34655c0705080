/*
 * Inflates or wraps the login_info_view layout, whose root doubles as the body field, and exposes
 * the detail text, header layout and label text. bind takes the root as the body, then resolves
 * detail, header and label in that order. It throws a NullPointerException naming the first
 * missing one, so any binding that comes back has all five references non-null.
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

public final class LoginInfoViewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Same object as the root returned by getRoot.
   */
  @NonNull
  public final RelativeLayout loginInfoViewBody;

  @NonNull
  public final TextView loginInfoViewDetail;

  @NonNull
  public final RelativeLayout loginInfoViewHeader;

  @NonNull
  public final TextView loginInfoViewLabel;

  private LoginInfoViewBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout loginInfoViewBody, @NonNull TextView loginInfoViewDetail,
      @NonNull RelativeLayout loginInfoViewHeader, @NonNull TextView loginInfoViewLabel) {
    this.rootView = rootView;
    this.loginInfoViewBody = loginInfoViewBody;
    this.loginInfoViewDetail = loginInfoViewDetail;
    this.loginInfoViewHeader = loginInfoViewHeader;
    this.loginInfoViewLabel = loginInfoViewLabel;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoginInfoViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoginInfoViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to addView below, not to the inflater, which only uses parent for layout
    // params. A true flag with a null parent fails at addView.
    View root = inflater.inflate(R.layout.login_info_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoginInfoViewBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out to report its resource ID.
    int id;
    missingId: {
      // The cast comes first, so a root that is not a RelativeLayout fails with ClassCastException
      // before any child is checked.
      RelativeLayout loginInfoViewBody = (RelativeLayout) rootView;

      id = R.id.login_info_view_detail;
      TextView loginInfoViewDetail = ViewBindings.findChildViewById(rootView, id);
      if (loginInfoViewDetail == null) {
        break missingId;
      }

      id = R.id.login_info_view_header;
      RelativeLayout loginInfoViewHeader = ViewBindings.findChildViewById(rootView, id);
      if (loginInfoViewHeader == null) {
        break missingId;
      }

      id = R.id.login_info_view_label;
      TextView loginInfoViewLabel = ViewBindings.findChildViewById(rootView, id);
      if (loginInfoViewLabel == null) {
        break missingId;
      }

      return new LoginInfoViewBinding((RelativeLayout) rootView, loginInfoViewBody,
          loginInfoViewDetail, loginInfoViewHeader, loginInfoViewLabel);
    }
    // Uses the ID of the lookup that broke out. For example, the label is reported when detail and
    // header exist but the label does not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
