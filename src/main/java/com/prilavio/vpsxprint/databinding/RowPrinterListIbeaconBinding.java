/*
 * Gives typed access to the twelve child views of the row_printer_list_ibeacon layout, whose root
 * is a LinearLayout. Both inflate methods end in bind, which can also be applied to a view that is
 * already inflated. bind looks up every required descendant in a fixed order and returns an
 * immutable binding once all are found. Otherwise it throws a NullPointerException naming the
 * first id it could not find. The root is cast only when the binding is built, so a root of the
 * wrong type is detected only after every lookup has succeeded.
 */
package com.prilavio.vpsxprint.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prilavio.vpsxprint.R;

public final class RowPrinterListIbeaconBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * beaconAssignedLayout and beaconNotAssignedLayout are both required, so the layout must contain
   * both views at the same time.
   */
  @NonNull
  public final LinearLayout beaconAssignedLayout;

  @NonNull
  public final LinearLayout beaconNotAssignedLayout;

  /**
   * Each of the major, minor and uuid values has its own label TextView, and bind requires all six
   * of these views.
   */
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

  @NonNull
  public final RelativeLayout locationButtonLayout;

  @NonNull
  public final ImageView printerListImage;

  @NonNull
  public final TextView printerListLongname;

  @NonNull
  public final TextView printerListName;

  /**
   * Private, so instances come only from bind, after each view has been found.
   */
  private RowPrinterListIbeaconBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout beaconAssignedLayout, @NonNull LinearLayout beaconNotAssignedLayout,
      @NonNull TextView ibeaconMajor, @NonNull TextView ibeaconMajorLabel,
      @NonNull TextView ibeaconMinor, @NonNull TextView ibeaconMinorLabel,
      @NonNull TextView ibeaconUuid, @NonNull TextView ibeaconUuidLabel,
      @NonNull RelativeLayout locationButtonLayout, @NonNull ImageView printerListImage,
      @NonNull TextView printerListLongname, @NonNull TextView printerListName) {
    this.rootView = rootView;
    this.beaconAssignedLayout = beaconAssignedLayout;
    this.beaconNotAssignedLayout = beaconNotAssignedLayout;
    this.ibeaconMajor = ibeaconMajor;
    this.ibeaconMajorLabel = ibeaconMajorLabel;
    this.ibeaconMinor = ibeaconMinor;
    this.ibeaconMinorLabel = ibeaconMinorLabel;
    this.ibeaconUuid = ibeaconUuid;
    this.ibeaconUuidLabel = ibeaconUuidLabel;
    this.locationButtonLayout = locationButtonLayout;
    this.printerListImage = printerListImage;
    this.printerListLongname = printerListLongname;
    this.printerListName = printerListName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowPrinterListIbeaconBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root element's layout params are not applied and nothing is
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowPrinterListIbeaconBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so inflate returns the row itself, which bind needs as its root. If
    // attachToParent is true, parent must not be null.
    View root = inflater.inflate(R.layout.row_printer_list_ibeacon, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Unlike the CardView row bindings, this one does not cast the root before the lookups. A
   * missing view is therefore reported even when the root has the wrong type.
   */
  @NonNull
  public static RowPrinterListIbeaconBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // id is assigned inside each lookup call, so when a check breaks out it still holds the id of
    // that missing view.
    missingId: {
      // Each assignment casts the found view to the declared type. A view with a matching id but
      // of another class raises a ClassCastException rather than the missing-view exception.
      LinearLayout beaconAssignedLayout = ViewBindings.findChildViewById(rootView, id = R.id.beacon_assigned_layout);
      if (beaconAssignedLayout == null) {
        break missingId;
      }

      LinearLayout beaconNotAssignedLayout = ViewBindings.findChildViewById(rootView, id = R.id.beacon_not_assigned_layout);
      if (beaconNotAssignedLayout == null) {
        break missingId;
      }

      TextView ibeaconMajor = ViewBindings.findChildViewById(rootView, id = R.id.ibeacon_major);
      if (ibeaconMajor == null) {
        break missingId;
      }

      TextView ibeaconMajorLabel = ViewBindings.findChildViewById(rootView, id = R.id.ibeacon_major_label);
      if (ibeaconMajorLabel == null) {
        break missingId;
      }

      TextView ibeaconMinor = ViewBindings.findChildViewById(rootView, id = R.id.ibeacon_minor);
      if (ibeaconMinor == null) {
        break missingId;
      }

      TextView ibeaconMinorLabel = ViewBindings.findChildViewById(rootView, id = R.id.ibeacon_minor_label);
      if (ibeaconMinorLabel == null) {
        break missingId;
      }

      TextView ibeaconUuid = ViewBindings.findChildViewById(rootView, id = R.id.ibeacon_uuid);
      if (ibeaconUuid == null) {
        break missingId;
      }

      TextView ibeaconUuidLabel = ViewBindings.findChildViewById(rootView, id = R.id.ibeacon_uuid_label);
      if (ibeaconUuidLabel == null) {
        break missingId;
      }

      // The order of the lookups fixes what is reported. If both location_button_layout and
      // printer_list_name are missing, location_button_layout is named, because it is checked
      // first.
      RelativeLayout locationButtonLayout = ViewBindings.findChildViewById(rootView, id = R.id.location_button_layout);
      if (locationButtonLayout == null) {
        break missingId;
      }

      ImageView printerListImage = ViewBindings.findChildViewById(rootView, id = R.id.printer_list_image);
      if (printerListImage == null) {
        break missingId;
      }

      TextView printerListLongname = ViewBindings.findChildViewById(rootView, id = R.id.printer_list_longname);
      if (printerListLongname == null) {
        break missingId;
      }

      TextView printerListName = ViewBindings.findChildViewById(rootView, id = R.id.printer_list_name);
      if (printerListName == null) {
        break missingId;
      }

      // Only reached with all twelve views non-null. The cast to LinearLayout throws a
      // ClassCastException if the row root is another kind of view.
      return new RowPrinterListIbeaconBinding((LinearLayout) rootView, beaconAssignedLayout,
          beaconNotAssignedLayout, ibeaconMajor, ibeaconMajorLabel, ibeaconMinor, ibeaconMinorLabel,
          ibeaconUuid, ibeaconUuidLabel, locationButtonLayout, printerListImage,
          printerListLongname, printerListName);
    }
    // getResourceName gives the package:type/entry form of the id, which goes into the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
