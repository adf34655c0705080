/*
 * Wraps the guest registration layout: inflate builds the tree from its layout resource and
 * delegates to bind, which resolves every required child by id and passes the views to the private
 * constructor. Every public field is final and non-null once construction succeeds, because bind
 * throws rather than returning a partly filled object. The root must be a FrameLayout, which
 * serves as both rootView and screenLayout.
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

public final class ActivityLoginGuestRegBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final MaterialButton cancelButton;

  /**
   * guestId and registrationCode share the VxEditText type, but they are separate views found
   * under distinct ids.
   */
  @NonNull
  public final VxEditText guestId;

  @NonNull
  public final LinearLayout guestRegistrationLayout;

  @NonNull
  public final LoginHeader loginHeader;

  @NonNull
  public final LoginInfoView loginInfoView;

  @NonNull
  public final Button registerButton;

  @NonNull
  public final VxEditText registrationCode;

  /**
   * Not a child: bind assigns the root here, so screenLayout is the same object that getRoot
   * returns.
   */
  @NonNull
  public final FrameLayout screenLayout;

  @NonNull
  public final LinearLayout viewLayout;

  /**
   * Takes views already checked for null; the argument order must match the call at the end of
   * bind, since the two VxEditText parameters or the LinearLayout parameters could be swapped
   * without a compile error.
   */
  private ActivityLoginGuestRegBinding(@NonNull FrameLayout rootView,
      @NonNull MaterialButton cancelButton, @NonNull VxEditText guestId,
      @NonNull LinearLayout guestRegistrationLayout, @NonNull LoginHeader loginHeader,
      @NonNull LoginInfoView loginInfoView, @NonNull Button registerButton,
      @NonNull VxEditText registrationCode, @NonNull FrameLayout screenLayout,
      @NonNull LinearLayout viewLayout) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.guestId = guestId;
    this.guestRegistrationLayout = guestRegistrationLayout;
    this.loginHeader = loginHeader;
    this.loginInfoView = loginInfoView;
    this.registerButton = registerButton;
    this.registrationCode = registrationCode;
    this.screenLayout = screenLayout;
    this.viewLayout = viewLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoginGuestRegBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form with no parent and no attaching, so layout_ attributes on the layout's root
    // cannot be resolved against any parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginGuestRegBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_login_guest_reg, parent, false);
    if (attachToParent) {
      // If attachToParent is true and parent is null, this throws here, before bind runs.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginGuestRegBinding bind(@NonNull View rootView) {
    // Each required child view is looked up in turn; the first missing one is reported.
    int id;
    // A labelled block that gives every failed lookup one exit; control reaches past its end only
    // through a break, because a full match returns inside it.
    missingId: {
      id = R.id.cancel_button;
      MaterialButton cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.guest_id;
      VxEditText guestId = ViewBindings.findChildViewById(rootView, id);
      if (guestId == null) {
        break missingId;
      }

      id = R.id.guest_registration_layout;
      LinearLayout guestRegistrationLayout = ViewBindings.findChildViewById(rootView, id);
      if (guestRegistrationLayout == null) {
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

      id = R.id.register_button;
      Button registerButton = ViewBindings.findChildViewById(rootView, id);
      if (registerButton == null) {
        break missingId;
      }

      // This is the last VxEditText lookup; if registration_code is absent, the message reads
      // Missing required view with ID: followed by the package-qualified name ending in
      // id/registration_code.
      id = R.id.registration_code;
      VxEditText registrationCode = ViewBindings.findChildViewById(rootView, id);
      if (registrationCode == null) {
        break missingId;
      }

      FrameLayout screenLayout = (FrameLayout) rootView;

      id = R.id.view_layout;
      LinearLayout viewLayout = ViewBindings.findChildViewById(rootView, id);
      if (viewLayout == null) {
        break missingId;
      }

      return new ActivityLoginGuestRegBinding((FrameLayout) rootView, cancelButton, guestId,
          guestRegistrationLayout, loginHeader, loginInfoView, registerButton, registrationCode,
          screenLayout, viewLayout);
    }
    // getResourceName may itself throw Resources.NotFoundException if the id is not a known
    // resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
