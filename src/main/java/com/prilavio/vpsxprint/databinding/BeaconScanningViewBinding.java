/*
 * Holds typed references to the views of the beacon_scanning_view layout, so callers can skip
 * repeated lookups by ID. A caller either inflates the layout through one of the inflate overloads
 * or passes an existing root to bind. Both paths end in bind, which looks up each required child
 * and throws if any is absent. The root RelativeLayout is exposed twice, through getRoot and
 * through beaconScanningLayout, and every field is final, so one instance stays tied to one view
 * tree.
 */
package com.prilavio.vpsxprint.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prilavio.vpsxprint.R;

public final class BeaconScanningViewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView arrowImage;

  @NonNull
  public final RelativeLayout beaconScanningLayout;

  @NonNull
  public final RelativeLayout listLayout;

  @NonNull
  public final ListView listView;

  @NonNull
  public final TextView scanText;

  @NonNull
  public final LinearLayout scanView;

  private BeaconScanningViewBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView arrowImage, @NonNull RelativeLayout beaconScanningLayout,
      @NonNull RelativeLayout listLayout, @NonNull ListView listView, @NonNull TextView scanText,
      @NonNull LinearLayout scanView) {
    this.rootView = rootView;
    this.arrowImage = arrowImage;
    this.beaconScanningLayout = beaconScanningLayout;
    this.listLayout = listLayout;
    this.listView = listView;
    this.scanText = scanText;
    this.scanView = scanView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BeaconScanningViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BeaconScanningViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false lets the parent supply layout parameters while the add is
    // done below; when attachToParent is true, parent must be non-null or addView throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.beacon_scanning_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BeaconScanningViewBinding bind(@NonNull View rootView) {
    // id always holds the last ID tried, so after a break it names the view that was missing.
    int id;
    missingId: {
      id = R.id.arrow_image;
      ImageView arrowImage = ViewBindings.findChildViewById(rootView, id);
      if (arrowImage == null) {
        break missingId;
      }

      // The root itself fills this field without a lookup; a root that is not a RelativeLayout
      // throws ClassCastException here instead of the missing-view error.
      RelativeLayout beaconScanningLayout = (RelativeLayout) rootView;

      id = R.id.list_layout;
      RelativeLayout listLayout = ViewBindings.findChildViewById(rootView, id);
      if (listLayout == null) {
        break missingId;
      }

      id = R.id.list_view;
      ListView listView = ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      id = R.id.scan_text;
      TextView scanText = ViewBindings.findChildViewById(rootView, id);
      if (scanText == null) {
        break missingId;
      }

      id = R.id.scan_view;
      LinearLayout scanView = ViewBindings.findChildViewById(rootView, id);
      if (scanView == null) {
        break missingId;
      }

      return new BeaconScanningViewBinding((RelativeLayout) rootView, arrowImage,
          beaconScanningLayout, listLayout, listView, scanText, scanView);
    }
    // For example, if arrow_image is absent, id still equals R.id.arrow_image and the message
    // carries the name getResourceName returns for it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
