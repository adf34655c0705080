/*
 * Binds the credentials step of the login screens: VxEditText fields for user id and password,
 * cancel and login buttons, layout containers, and the LoginHeader and LoginInfoView children.
 * Instances come from inflate, which inflates the layout resource and delegates to bind, or from
 * bind on an existing view. bind checks eight ids in order and throws NullPointerException for the
 * first one missing, so a returned binding never holds null fields.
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
import com.prilavio.vpsxprint.session.login.LoginHeader;
import com.prilavio.vpsxprint.session.login.LoginInfoView;

public final class ActivityLoginCredentialsBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final MaterialButton cancelButton;

  @NonNull
  public final LinearLayout credentialsLayout;

  @NonNull
  public final Button loginButton;

  @NonNull
  public final LoginHeader loginHeader;

  @NonNull
  public final LoginInfoView loginInfoView;

  @NonNull
  public final VxEditText password;

  /**
   * Filled with the root view itself rather than a looked-up child, so it is the same object as
   * getRoot().
   */
  @NonNull
  public final FrameLayout screenLayout;

  @NonNull
  public final VxEditText userid;

  @NonNull
  public final LinearLayout viewLayout;

  /**
   * The parameter order differs from bind's lookup order, since screenLayout sits between password
   * and userid. The call in bind must follow this positional order, not the lookup sequence.
   */
  private ActivityLoginCredentialsBinding(@NonNull FrameLayout rootView,
      @NonNull MaterialButton cancelButton, @NonNull LinearLayout credentialsLayout,
      @NonNull Button loginButton, @NonNull LoginHeader loginHeader,
      @NonNull LoginInfoView loginInfoView, @NonNull VxEditText password,
      @NonNull FrameLayout screenLayout, @NonNull VxEditText userid,
      @NonNull LinearLayout viewLayout) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.credentialsLayout = credentialsLayout;
    this.loginButton = loginButton;
    this.loginHeader = loginHeader;
    this.loginInfoView = loginInfoView;
    this.password = password;
    this.screenLayout = screenLayout;
    this.userid = userid;
    this.viewLayout = viewLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoginCredentialsBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and false attach, the root comes back detached and without parent-derived
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginCredentialsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_login_credentials, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginCredentialsBinding bind(@NonNull View rootView) {
    // The cast runs first, so a non-FrameLayout root throws ClassCastException before any lookup.
    // This same object later fills screenLayout.
    FrameLayout frameLayout = (FrameLayout) rootView;
    int id;
    // A failed lookup breaks out of this labeled block to the throw below; only full success
    // reaches the return inside it.
    missingId: {
      id = R.id.cancel_button;
      MaterialButton cancelButton = ViewBindings.findChildViewById(rootView, R.id.cancel_button);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.credentials_layout;
      LinearLayout credentialsLayout = ViewBindings.findChildViewById(rootView, R.id.credentials_layout);
      if (credentialsLayout == null) {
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

      // password is looked up before userid. Lookup order only decides which id the message names
      // when several are missing.
      id = R.id.password;
      VxEditText password = ViewBindings.findChildViewById(rootView, R.id.password);
      if (password == null) {
        break missingId;
      }

      id = R.id.userid;
      VxEditText userid = ViewBindings.findChildViewById(rootView, R.id.userid);
      if (userid == null) {
        break missingId;
      }

      id = R.id.view_layout;
      LinearLayout viewLayout = ViewBindings.findChildViewById(rootView, R.id.view_layout);
      if (viewLayout == null) {
        break missingId;
      }

      // frameLayout fills the screenLayout slot. password and userid are both VxEditText, so
      // swapping them would still compile; their positions must match the constructor.
      return new ActivityLoginCredentialsBinding((FrameLayout) rootView, cancelButton,
          credentialsLayout, loginButton, loginHeader, loginInfoView, password, frameLayout, userid,
          viewLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as NullPointerException, naming the view whose id was last assigned before the break.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
