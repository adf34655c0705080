/*
 * Wraps the inflated secure-scan text-field layout in an object whose final fields point straight
 * at its two buttons, two VxEditText fields and three LinearLayouts. Callers either inflate the
 * layout through one of the two inflate methods, which both end in bind, or hand an existing view
 * to bind directly. bind resolves each child by id below the root in a fixed order, and the
 * private constructor stores them once, so a returned instance holds all seven views and a missing
 * one makes bind throw instead.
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

import com.prilavio.vpsxprint.R;
import com.prilavio.vpsxprint.VxEditText;

public final class ActivitySecurescanTextFieldBinding implements ViewBinding {
  /**
   * The layout's top view; bind casts the passed root to FrameLayout, so a root of another type
   * fails there with a ClassCastException.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button buttonCancel;

  @NonNull
  public final Button buttonOk;

  @NonNull
  public final VxEditText editTextValue;

  @NonNull
  public final VxEditText editTextValueConfirm;

  @NonNull
  public final LinearLayout linearLayoutBody;

  @NonNull
  public final LinearLayout linearLayoutButtons;

  @NonNull
  public final LinearLayout linearLayoutFields;

  /**
   * Only bind calls this, after every lookup succeeded, so no field is ever null.
   */
  private ActivitySecurescanTextFieldBinding(@NonNull FrameLayout rootView,
      @NonNull Button buttonCancel, @NonNull Button buttonOk, @NonNull VxEditText editTextValue,
      @NonNull VxEditText editTextValueConfirm, @NonNull LinearLayout linearLayoutBody,
      @NonNull LinearLayout linearLayoutButtons, @NonNull LinearLayout linearLayoutFields) {
    this.rootView = rootView;
    this.buttonCancel = buttonCancel;
    this.buttonOk = buttonOk;
    this.editTextValue = editTextValue;
    this.editTextValueConfirm = editTextValueConfirm;
    this.linearLayoutBody = linearLayoutBody;
    this.linearLayoutButtons = linearLayoutButtons;
    this.linearLayoutFields = linearLayoutFields;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySecurescanTextFieldBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's own layout parameters get no container to be built for, and the
    // root is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySecurescanTextFieldBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater always gets false for attaching but still receives the parent, so the root's
    // layout parameters are built for that container; attaching is done by hand below.
    View root = inflater.inflate(R.layout.activity_securescan_text_field, parent, false);
    // With attachToParent true the parent must be non-null, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySecurescanTextFieldBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.buttonCancel;
      Button buttonCancel = ViewBindings.findChildViewById(rootView, id);
      if (buttonCancel == null) {
        break missingId;
      }

      id = R.id.buttonOk;
      Button buttonOk = ViewBindings.findChildViewById(rootView, id);
      if (buttonOk == null) {
        break missingId;
      }

      id = R.id.editTextValue;
      VxEditText editTextValue = ViewBindings.findChildViewById(rootView, id);
      if (editTextValue == null) {
        break missingId;
      }

      id = R.id.editTextValueConfirm;
      VxEditText editTextValueConfirm = ViewBindings.findChildViewById(rootView, id);
      if (editTextValueConfirm == null) {
        break missingId;
      }

      id = R.id.linearLayoutBody;
      LinearLayout linearLayoutBody = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutBody == null) {
        break missingId;
      }

      id = R.id.linearLayoutButtons;
      LinearLayout linearLayoutButtons = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutButtons == null) {
        break missingId;
      }

      id = R.id.linearLayoutFields;
      LinearLayout linearLayoutFields = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutFields == null) {
        break missingId;
      }

      return new ActivitySecurescanTextFieldBinding((FrameLayout) rootView, buttonCancel, buttonOk,
          editTextValue, editTextValueConfirm, linearLayoutBody, linearLayoutButtons,
          linearLayoutFields);
    }
    // Only reached through a break, so id holds the resource of the first view found missing in
    // the lookup order above; e.g. with buttonOk and linearLayoutFields both absent, the message
    // names buttonOk.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
