/*
 * Binds the guest authentication layout to typed fields: inflate turns the layout resource into a
 * view tree and passes its root to bind, which looks up each required child by id and hands them
 * all to the private constructor. The resulting object holds only final references, so callers
 * read the code entry field, the buttons and the other views straight from its public fields. If
 * the layout lacks any required id, or its root is not a FrameLayout, bind fails before an
 * instance exists.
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
import com.prilavio.vpsxprint.VxEditText;
import com.prilavio.vpsxprint.session.login.LoginHeader;
import com.prilavio.vpsxprint.session.login.LoginInfoView;

public final class ActivityLoginGuestAuthBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button authenticateButton;

  @NonNull
  public final VxEditText authenticationCode;

  @NonNull
  public final MaterialButton cancelButton;

  @NonNull
  public final MaterialButton changeUser;

  @NonNull
  public final LinearLayout guestAuthenticationLayout;

  @NonNull
  public final TextView guestId;

  @NonNull
  public final LoginHeader loginHeader;

  @NonNull
  public final LoginInfoView loginInfoView;

  @NonNull
  public final FrameLayout screenLayout;

  @NonNull
  public final LinearLayout viewLayout;

  /**
   * Private so that every instance comes from bind, which has already checked that none of the
   * arguments is null.
   */
  private ActivityLoginGuestAuthBinding(@NonNull FrameLayout rootView,
      @NonNull Button authenticateButton, @NonNull VxEditText authenticationCode,
      @NonNull MaterialButton cancelButton, @NonNull MaterialButton changeUser,
      @NonNull LinearLayout guestAuthenticationLayout, @NonNull TextView guestId,
      @NonNull LoginHeader loginHeader, @NonNull LoginInfoView loginInfoView,
      @NonNull FrameLayout screenLayout, @NonNull LinearLayout viewLayout) {
    this.rootView = rootView;
    this.authenticateButton = authenticateButton;
    this.authenticationCode = authenticationCode;
    this.cancelButton = cancelButton;
    this.changeUser = changeUser;
    this.guestAuthenticationLayout = guestAuthenticationLayout;
    this.guestId = guestId;
    this.loginHeader = loginHeader;
    this.loginInfoView = loginInfoView;
    this.screenLayout = screenLayout;
    this.viewLayout = viewLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoginGuestAuthBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no parent layout params and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginGuestAuthBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attach set to false still lets the inflater build layout params from
    // that parent, while attaching is left to the addView below.
    View root = inflater.inflate(R.layout.activity_login_guest_auth, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true; the single-argument overload
      // always passes false.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginGuestAuthBinding bind(@NonNull View rootView) {
    // Each required child view is looked up in turn; the first missing one is reported.
    int id;
    // Any break leaves this block with id still holding the lookup that failed, and the code after
    // the block turns that id into the error message.
    missingId: {
      id = R.id.authenticate_button;
      Button authenticateButton = ViewBindings.findChildViewById(rootView, id);
      if (authenticateButton == null) {
        break missingId;
      }

      id = R.id.authentication_code;
      VxEditText authenticationCode = ViewBindings.findChildViewById(rootView, id);
      if (authenticationCode == null) {
        break missingId;
      }

      id = R.id.cancel_button;
      MaterialButton cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.change_user;
      MaterialButton changeUser = ViewBindings.findChildViewById(rootView, id);
      if (changeUser == null) {
        break missingId;
      }

      id = R.id.guest_authentication_layout;
      LinearLayout guestAuthenticationLayout = ViewBindings.findChildViewById(rootView, id);
      if (guestAuthenticationLayout == null) {
        break missingId;
      }

      id = R.id.guest_id;
      TextView guestId = ViewBindings.findChildViewById(rootView, id);
      if (guestId == null) {
        break missingId;
      }

      id = R.id.login_header;
      LoginHeader loginHeader = ViewBindings.findChildViewById(rootView, id);
      if (loginHeader == null) {
        break missingId;
      }

      id = R.id.login_info_view;
      LoginInfoView loginInfoView = ViewBindings.findChildViewById(rootView, id);
      if (loginInfoView == null) {
        break missingId;
      }

      // Taken from the root itself instead of being looked up, because findChildViewById searches
      // only the root's descendants; the cast throws ClassCastException if the root is not a
      // FrameLayout.
      FrameLayout screenLayout = (FrameLayout) rootView;

      id = R.id.view_layout;
      LinearLayout viewLayout = ViewBindings.findChildViewById(rootView, id);
      if (viewLayout == null) {
        break missingId;
      }

      return new ActivityLoginGuestAuthBinding((FrameLayout) rootView, authenticateButton,
          authenticationCode, cancelButton, changeUser, guestAuthenticationLayout, guestId,
          loginHeader, loginInfoView, screenLayout, viewLayout);
    }
    // getResourceName yields a package:type/entry name, so a layout missing the guest id text
    // gives a message ending in id/guest_id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
