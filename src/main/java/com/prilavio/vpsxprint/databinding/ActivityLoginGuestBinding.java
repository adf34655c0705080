/*
 * Connects the guest login layout to typed view fields: the inflate overloads build the view tree
 * from the layout resource, and bind fills every field by id, failing on the first required view
 * it cannot find. Instances are immutable holders created only through bind, so a caller inflates
 * once and then reads the guest id field, the login button and the other views directly.
 * screenLayout is not a separate child but the root FrameLayout itself.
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

public final class ActivityLoginGuestBinding implements ViewBinding {
  /**
   * Same FrameLayout as screenLayout; it is kept private and exposed through getRoot.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final MaterialButton cancelButton;

  @NonNull
  public final MaterialButton changeUser;

  /**
   * Typed as VxEditText, so the layout must declare guest_id with that class or a subclass, or the
   * assignment in bind throws ClassCastException.
   */
  @NonNull
  public final VxEditText guestId;

  @NonNull
  public final LinearLayout guestLayout;

  @NonNull
  public final Button loginButton;

  @NonNull
  public final LoginHeader loginHeader;

  @NonNull
  public final LoginInfoView loginInfoView;

  @NonNull
  public final FrameLayout screenLayout;

  @NonNull
  public final LinearLayout viewLayout;

  private ActivityLoginGuestBinding(@NonNull FrameLayout rootView,
      @NonNull MaterialButton cancelButton, @NonNull MaterialButton changeUser,
      @NonNull VxEditText guestId, @NonNull LinearLayout guestLayout, @NonNull Button loginButton,
      @NonNull LoginHeader loginHeader, @NonNull LoginInfoView loginInfoView,
      @NonNull FrameLayout screenLayout, @NonNull LinearLayout viewLayout) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.changeUser = changeUser;
    this.guestId = guestId;
    this.guestLayout = guestLayout;
    this.loginButton = loginButton;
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
  public static ActivityLoginGuestBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginGuestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Never attaches during inflation, so the returned view is the layout's own root rather than
    // the parent, and bind needs that root to cast it to FrameLayout.
    View root = inflater.inflate(R.layout.activity_login_guest, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginGuestBinding bind(@NonNull View rootView) {
    // Each required child view is looked up in turn; the first missing one is reported.
    int id;
    // The lookups follow the ids in alphabetical order, so if both cancel_button and guest_id are
    // missing, the error names cancel_button.
    missingId: {
      // id is set before each lookup so that, on a break, it names exactly the view that was not
      // found.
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

      id = R.id.guest_id;
      VxEditText guestId = ViewBindings.findChildViewById(rootView, id);
      if (guestId == null) {
        break missingId;
      }

      id = R.id.guest_layout;
      LinearLayout guestLayout = ViewBindings.findChildViewById(rootView, id);
      if (guestLayout == null) {
        break missingId;
      }

      id = R.id.login_button;
      Button loginButton = ViewBindings.findChildViewById(rootView, id);
      if (loginButton == null) {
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

      // No lookup is needed here because the root is this view, and the same cast appears again in
      // the constructor call below.
      FrameLayout screenLayout = (FrameLayout) rootView;

      id = R.id.view_layout;
      LinearLayout viewLayout = ViewBindings.findChildViewById(rootView, id);
      if (viewLayout == null) {
        break missingId;
      }

      return new ActivityLoginGuestBinding((FrameLayout) rootView, cancelButton, changeUser,
          guestId, guestLayout, loginButton, loginHeader, loginInfoView, screenLayout, viewLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException signals the missing view, with the full resource name appended to the
    // fixed prefix.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
