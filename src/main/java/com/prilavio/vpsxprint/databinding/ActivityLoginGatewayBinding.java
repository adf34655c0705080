/*
 * Binds the gateway step of the login screens, holding cancel and login buttons, a signed-out
 * label, layout containers, and the LoginHeader and LoginInfoView children. inflate inflates the
 * layout and then calls bind. bind searches seven ids in a fixed order. It either returns a
 * binding whose fields are all set or throws NullPointerException naming the first missing id.
 */
package com.prilavio.vpsxprint.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.prilavio.vpsxprint.R;
import com.prilavio.vpsxprint.session.login.LoginHeader;
import com.prilavio.vpsxprint.session.login.LoginInfoView;

public final class ActivityLoginGatewayBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final MaterialButton cancelButton;

  @NonNull
  public final LinearLayout gatewayLayout;

  @NonNull
  public final Button loginButton;

  @NonNull
  public final LoginHeader loginHeader;

  @NonNull
  public final LoginInfoView loginInfoView;

  /**
   * The same object as the root: bind passes the cast root here rather than looking up a child.
   */
  @NonNull
  public final FrameLayout screenLayout;

  @NonNull
  public final TextView signedOutLabel;

  @NonNull
  public final LinearLayout viewLayout;

  private ActivityLoginGatewayBinding(@NonNull FrameLayout rootView,
      @NonNull MaterialButton cancelButton, @NonNull LinearLayout gatewayLayout,
      @NonNull Button loginButton, @NonNull LoginHeader loginHeader,
      @NonNull LoginInfoView loginInfoView, @NonNull FrameLayout screenLayout,
      @NonNull TextView signedOutLabel, @NonNull LinearLayout viewLayout) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.gatewayLayout = gatewayLayout;
    this.loginButton = loginButton;
    this.loginHeader = loginHeader;
    this.loginInfoView = loginInfoView;
    this.screenLayout = screenLayout;
    this.signedOutLabel = signedOutLabel;
    this.viewLayout = viewLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoginGatewayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginGatewayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent serves here only to build layout params. The view is attached below, and only when
    // attachToParent is true, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_login_gateway, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginGatewayBinding bind(@NonNull View rootView) {
    // The cast runs before any lookup, so a root of another type throws ClassCastException before
    // the children are searched.
    FrameLayout frameLayout = (FrameLayout) rootView;
    int id;
    // Each null result breaks out of this labeled block. The statements after it run only on
    // failure, when id holds the id of the missing view.
    missingId: {
      id = R.id.cancel_button;
      MaterialButton cancelButton = ViewBindings.findChildViewById(rootView, R.id.cancel_button);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.gateway_layout;
      LinearLayout gatewayLayout = ViewBindings.findChildViewById(rootView, R.id.gateway_layout);
      if (gatewayLayout == null) {
        break missingId;
      }

      id = R.id.login_button;
      Button loginButton = ViewBindings.findChildViewById(rootView, R.id.login_button);
      if (loginButton == null) {
        break missingId;
      }

      id = R.id.login_header;
      LoginHeader loginHeader = ViewBindings.findChildViewById(rootView, R.id.login_header);
      if (loginHeader == null) {
        break missingId;
      }

      id = R.id.login_info_view;
      LoginInfoView loginInfoView = ViewBindings.findChildViewById(rootView, R.id.login_info_view);
      if (loginInfoView == null) {
        break missingId;
      }

      id = R.id.signed_out_label;
      TextView signedOutLabel = ViewBindings.findChildViewById(rootView, R.id.signed_out_label);
      if (signedOutLabel == null) {
        break missingId;
      }

      id = R.id.view_layout;
      LinearLayout viewLayout = ViewBindings.findChildViewById(rootView, R.id.view_layout);
      if (viewLayout == null) {
        break missingId;
      }

      // Reached only when all seven lookups succeeded; frameLayout lands in the screenLayout
      // parameter.
      return new ActivityLoginGatewayBinding((FrameLayout) rootView, cancelButton, gatewayLayout,
          loginButton, loginHeader, loginInfoView, frameLayout, signedOutLabel, viewLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Callers that want to handle a layout without one of these ids must catch
    // NullPointerException, since that is the type thrown.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
