/*
 * Binds the dialog_userid_password layout, exposing two VxEditText fields, password and userid,
 * under a LinearLayout root. Inflating and binding share one path through bind, which requires
 * both children and reports the first absent one.
 */
package com.prilavio.vpsxprint.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prilavio.vpsxprint.R;
import com.prilavio.vpsxprint.VxEditText;

public final class DialogUseridPasswordBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final VxEditText password;

  @NonNull
  public final VxEditText userid;

  private DialogUseridPasswordBinding(@NonNull LinearLayout rootView,
      @NonNull VxEditText password, @NonNull VxEditText userid) {
    this.rootView = rootView;
    this.password = password;
    this.userid = userid;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogUseridPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogUseridPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater only uses parent for layout parameters; a true attachToParent requires a
    // non-null parent for addView.
    View root = inflater.inflate(R.layout.dialog_userid_password, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogUseridPasswordBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // password is looked up before userid, so when both are missing the error names password.
      id = R.id.password;
      VxEditText password = ViewBindings.findChildViewById(rootView, id);
      if (password == null) {
        break missingId;
      }

      id = R.id.userid;
      VxEditText userid = ViewBindings.findChildViewById(rootView, id);
      if (userid == null) {
        break missingId;
      }

      // A root that is not a LinearLayout throws ClassCastException here.
      return new DialogUseridPasswordBinding((LinearLayout) rootView, password, userid);
    }
    // id is whichever of the two lookups came back null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
