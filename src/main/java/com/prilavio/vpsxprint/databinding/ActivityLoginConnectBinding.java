/*
 * Binds the connect step of the login screens. It exposes cancel and connect buttons, layout
 * containers, a VxEditText URL field, a privacy alert view, and the LoginHeader and LoginInfoView
 * children. inflate inflates the layout and delegates to bind. bind checks eight child ids in a
 * fixed order and builds the binding only if all are present; otherwise it throws
 * NullPointerException for the first one missing. The root FrameLayout is exposed twice, through
 * getRoot and through screenLayout.
 */
package com.prilavio.vpsxprint.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.prilavio.vpsxprint.R;
import com.prilavio.vpsxprint.VxEditText;
import com.prilavio.vpsxprint.screens.views.HpPrivacyAlert;
import com.prilavio.vpsxprint.session.login.LoginHeader;
import com.prilavio.vpsxprint.session.login.LoginInfoView;

public final class ActivityLoginConnectBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final MaterialButton cancelButton;

  /**
   * Typed as plain Button while cancelButton is a MaterialButton. The lookup casts to the declared
   * type, so the layout's view must be a Button or a subclass, or bind throws ClassCastException.
   */
  @NonNull
  public final Button connectButton;

  @NonNull
  public final LinearLayout connectLayout;

  @NonNull
  public final HpPrivacyAlert hpPrivacyAlert;

  @NonNull
  public final LoginHeader loginHeader;

  @NonNull
  public final LoginInfoView loginInfoView;

  @NonNull
  public final VxEditText mobileConnectorUrl;

  /**
   * Not looked up by id: bind fills it with the root view, so it is the same object getRoot
   * returns.
   */
  @NonNull
  public final FrameLayout screenLayout;

  @NonNull
  public final LinearLayout viewLayout;

  private ActivityLoginConnectBinding(@NonNull FrameLayout rootView,
      @NonNull MaterialButton cancelButton, @NonNull Button connectButton,
      @NonNull LinearLayout connectLayout, @NonNull HpPrivacyAlert hpPrivacyAlert,
      @NonNull LoginHeader loginHeader, @NonNull LoginInfoView loginInfoView,
      @NonNull VxEditText mobileConnectorUrl, @NonNull FrameLayout screenLayout,
      @NonNull LinearLayout viewLayout) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.connectButton = connectButton;
    this.connectLayout = connectLayout;
    this.hpPrivacyAlert = hpPrivacyAlert;
    this.loginHeader = loginHeader;
    this.loginInfoView = loginInfoView;
    this.mobileConnectorUrl = mobileConnectorUrl;
    this.screenLayout = screenLayout;
    this.viewLayout = viewLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoginConnectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginConnectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_login_connect, parent, false);
    // parent must be non-null when attachToParent is true, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginConnectBinding bind(@NonNull View rootView) {
    // The cast runs before any lookup, so a non-FrameLayout root throws ClassCastException first.
    // The same object is later passed as both rootView and screenLayout.
    FrameLayout frameLayout = (FrameLayout) rootView;
    int id;
    missingId: {
      // First in the lookup order. If cancel_button and connect_button were both missing, the
      // message would name cancel_button, because the block breaks at the first null.
      id = R.id.cancel_button;
      MaterialButton cancelButton = ViewBindings.findChildViewById(rootView, R.id.cancel_button);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.connect_button;
      Button connectButton = ViewBindings.findChildViewById(rootView, R.id.connect_button);
      if (connectButton == null) {
        break missingId;
      }

      id = R.id.connect_layout;
      LinearLayout connectLayout = ViewBindings.findChildViewById(rootView, R.id.connect_layout);
      if (connectLayout == null) {
        break missingId;
      }

      id = R.id.hp_privacy_alert;
      HpPrivacyAlert hpPrivacyAlert = ViewBindings.findChildViewById(rootView, R.id.hp_privacy_alert);
      if (hpPrivacyAlert == null) {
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

      id = R.id.mobile_connector_url;
      VxEditText mobileConnectorUrl = ViewBindings.findChildViewById(rootView, R.id.mobile_connector_url);
      if (mobileConnectorUrl == null) {
        break missingId;
      }

      id = R.id.view_layout;
      LinearLayout viewLayout = ViewBindings.findChildViewById(rootView, R.id.view_layout);
      if (viewLayout == null) {
        break missingId;
      }

      // All eight references are non-null here; frameLayout fills the screenLayout parameter.
      return new ActivityLoginConnectBinding((FrameLayout) rootView, cancelButton, connectButton,
          connectLayout, hpPrivacyAlert, loginHeader, loginInfoView, mobileConnectorUrl,
          frameLayout, viewLayout);
    }
    // getResourceName turns the int id into its full resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
