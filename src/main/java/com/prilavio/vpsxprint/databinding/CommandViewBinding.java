/*
 * Gives typed access to the command_view layout: a RecyclerView, nested RelativeLayouts, an edit
 * row, and a VxEditText input with its label. Callers inflate through either overload or pass an
 * existing root to bind. On every path, bind checks six child IDs in order and throws on the first
 * missing one. commandLayout is not a lookup but the root itself, the same object getRoot returns.
 */
package com.prilavio.vpsxprint.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prilavio.vpsxprint.R;
import com.prilavio.vpsxprint.VxEditText;

public final class CommandViewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout commandLayout;

  @NonNull
  public final RecyclerView commandRecyclerView;

  @NonNull
  public final RelativeLayout commandView;

  @NonNull
  public final RelativeLayout commandViewTab;

  @NonNull
  public final LinearLayout editLayout;

  @NonNull
  public final TextView inputFieldLabel;

  @NonNull
  public final VxEditText inputText;

  private CommandViewBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout commandLayout, @NonNull RecyclerView commandRecyclerView,
      @NonNull RelativeLayout commandView, @NonNull RelativeLayout commandViewTab,
      @NonNull LinearLayout editLayout, @NonNull TextView inputFieldLabel,
      @NonNull VxEditText inputText) {
    this.rootView = rootView;
    this.commandLayout = commandLayout;
    this.commandRecyclerView = commandRecyclerView;
    this.commandView = commandView;
    this.commandViewTab = commandViewTab;
    this.editLayout = editLayout;
    this.inputFieldLabel = inputFieldLabel;
    this.inputText = inputText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CommandViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CommandViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is left to addView so the inflater only borrows the parent's layout parameters; a
    // true attachToParent with a null parent throws NullPointerException.
    View root = inflater.inflate(R.layout.command_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommandViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root is taken as commandLayout before any ID is set. Every break below follows an
      // assignment to id, so id is always set when the error branch reads it.
      RelativeLayout commandLayout = (RelativeLayout) rootView;

      id = R.id.command_recycler_view;
      RecyclerView commandRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (commandRecyclerView == null) {
        break missingId;
      }

      // findChildViewById searches only below the root, so the view found here is a descendant
      // distinct from the root held in commandLayout, though both are RelativeLayouts.
      id = R.id.command_view;
      RelativeLayout commandView = ViewBindings.findChildViewById(rootView, id);
      if (commandView == null) {
        break missingId;
      }

      id = R.id.command_view_tab;
      RelativeLayout commandViewTab = ViewBindings.findChildViewById(rootView, id);
      if (commandViewTab == null) {
        break missingId;
      }

      id = R.id.edit_layout;
      LinearLayout editLayout = ViewBindings.findChildViewById(rootView, id);
      if (editLayout == null) {
        break missingId;
      }

      id = R.id.input_field_label;
      TextView inputFieldLabel = ViewBindings.findChildViewById(rootView, id);
      if (inputFieldLabel == null) {
        break missingId;
      }

      id = R.id.input_text;
      // The lookup's return type follows the declared local type, so a view of another class under
      // input_text throws ClassCastException rather than the missing-view error.
      VxEditText inputText = ViewBindings.findChildViewById(rootView, id);
      if (inputText == null) {
        break missingId;
      }

      return new CommandViewBinding((RelativeLayout) rootView, commandLayout, commandRecyclerView,
          commandView, commandViewTab, editLayout, inputFieldLabel, inputText);
    }
    // Reached after a break, with id holding the first of the six IDs that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
