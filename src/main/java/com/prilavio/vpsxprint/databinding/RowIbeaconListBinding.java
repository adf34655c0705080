/*
 * Binds the row_ibeacon_list layout: a LinearLayout root and six TextViews, paired by name as a
 * value and a label for each of major, minor and uuid. Both inflate overloads build the tree and
 * pass it to bind, which looks the children up in a fixed order and throws NullPointerException
 * naming the first absent id, so a returned binding has no null field.
 */
package com.prilavio.vpsxprint.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prilavio.vpsxprint.R;

public final class RowIbeaconListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView ibeaconMajor;

  @NonNull
  public final TextView ibeaconMajorLabel;

  @NonNull
  public final TextView ibeaconMinor;

  @NonNull
  public final TextView ibeaconMinorLabel;

  @NonNull
  public final TextView ibeaconUuid;

  @NonNull
  public final TextView ibeaconUuidLabel;

  /**
   * Called only from bind once every label and value view is found.
   */
  private RowIbeaconListBinding(@NonNull LinearLayout rootView, @NonNull TextView ibeaconMajor,
      @NonNull TextView ibeaconMajorLabel, @NonNull TextView ibeaconMinor,
      @NonNull TextView ibeaconMinorLabel, @NonNull TextView ibeaconUuid,
      @NonNull TextView ibeaconUuidLabel) {
    this.rootView = rootView;
    this.ibeaconMajor = ibeaconMajor;
    this.ibeaconMajorLabel = ibeaconMajorLabel;
    this.ibeaconMinor = ibeaconMinor;
    this.ibeaconMinorLabel = ibeaconMinorLabel;
    this.ibeaconUuid = ibeaconUuid;
    this.ibeaconUuidLabel = ibeaconUuidLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowIbeaconListBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so the root's layout params from the layout file go unresolved.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowIbeaconListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, so the row itself is returned; attaching with a null parent
    // fails at addView.
    View root = inflater.inflate(R.layout.row_ibeacon_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowIbeaconListBinding bind(@NonNull View rootView) {
    // Unlike the card rows, the root is not cast until construction: a root other than a
    // LinearLayout passes every lookup and only then throws ClassCastException.
    int id;
    missingId: {
      // id is set before each lookup, so after a break it names the missing view; the order
      // decides which is reported when several are missing.
      id = R.id.ibeacon_major;
      TextView ibeaconMajor = ViewBindings.findChildViewById(rootView, id);
      if (ibeaconMajor == null) {
        break missingId;
      }

      id = R.id.ibeacon_major_label;
      TextView ibeaconMajorLabel = ViewBindings.findChildViewById(rootView, id);
      if (ibeaconMajorLabel == null) {
        break missingId;
      }

      id = R.id.ibeacon_minor;
      TextView ibeaconMinor = ViewBindings.findChildViewById(rootView, id);
      if (ibeaconMinor == null) {
        break missingId;
      }

      id = R.id.ibeacon_minor_label;
      TextView ibeaconMinorLabel = ViewBindings.findChildViewById(rootView, id);
      if (ibeaconMinorLabel == null) {
        break missingId;
      }

      id = R.id.ibeacon_uuid;
      TextView ibeaconUuid = ViewBindings.findChildViewById(rootView, id);
      if (ibeaconUuid == null) {
        break missingId;
      }

      id = R.id.ibeacon_uuid_label;
      TextView ibeaconUuidLabel = ViewBindings.findChildViewById(rootView, id);
      if (ibeaconUuidLabel == null) {
        break missingId;
      }

      return new RowIbeaconListBinding((LinearLayout) rootView, ibeaconMajor, ibeaconMajorLabel,
          ibeaconMinor, ibeaconMinorLabel, ibeaconUuid, ibeaconUuidLabel);
    }
    // The message carries the full resource name, e.g.
    // com.prilavio.vpsxprint:id/ibeacon_uuid_label.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
