/*
 * Holds typed references to the beacon_scanning_bar layout. These are the RelativeLayout root,
 * exposed a second time as beaconScanningLayout, plus two images, a progress bar, a second
 * RelativeLayout and a text view. bind looks up five child views by ID in field order and throws,
 * naming the first missing one.
 */
package com.prilavio.vpsxprint.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prilavio.vpsxprint.R;

public final class BeaconScanningBarBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Refers to the same object as the root, so getRoot and this field can be used interchangeably.
   */
  @NonNull
  public final RelativeLayout beaconScanningLayout;

  @NonNull
  public final ImageView scanArrow;

  @NonNull
  public final ProgressBar scanProgressBar;

  @NonNull
  public final ImageView scanRefreshImage;

  @NonNull
  public final RelativeLayout scanRefreshLayout;

  @NonNull
  public final TextView scanText;

  private BeaconScanningBarBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout beaconScanningLayout, @NonNull ImageView scanArrow,
      @NonNull ProgressBar scanProgressBar, @NonNull ImageView scanRefreshImage,
      @NonNull RelativeLayout scanRefreshLayout, @NonNull TextView scanText) {
    this.rootView = rootView;
    this.beaconScanningLayout = beaconScanningLayout;
    this.scanArrow = scanArrow;
    this.scanProgressBar = scanProgressBar;
    this.scanRefreshImage = scanRefreshImage;
    this.scanRefreshLayout = scanRefreshLayout;
    this.scanText = scanText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BeaconScanningBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BeaconScanningBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Unattached inflation keeps the returned view as the layout root; the manual addView below
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.beacon_scanning_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BeaconScanningBarBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so that a missing view can be reported below.
    int id;
    missingId: {
      // The cast comes before any lookup and before id is assigned, so a root of another type
      // fails at once with a ClassCastException. The root is not looked up, because the ID search
      // covers only its descendants.
      RelativeLayout beaconScanningLayout = (RelativeLayout) rootView;

      id = R.id.scan_arrow;
      ImageView scanArrow = ViewBindings.findChildViewById(rootView, id);
      if (scanArrow == null) {
        break missingId;
      }

      id = R.id.scan_progress_bar;
      ProgressBar scanProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (scanProgressBar == null) {
        break missingId;
      }

      id = R.id.scan_refresh_image;
      ImageView scanRefreshImage = ViewBindings.findChildViewById(rootView, id);
      if (scanRefreshImage == null) {
        break missingId;
      }

      // Looked up after scanRefreshImage, so if both are missing the message names
      // scan_refresh_image.
      id = R.id.scan_refresh_layout;
      RelativeLayout scanRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (scanRefreshLayout == null) {
        break missingId;
      }

      id = R.id.scan_text;
      TextView scanText = ViewBindings.findChildViewById(rootView, id);
      if (scanText == null) {
        break missingId;
      }

      // rootView is cast again here; it is the same object already held in beaconScanningLayout.
      return new BeaconScanningBarBinding((RelativeLayout) rootView, beaconScanningLayout,
          scanArrow, scanProgressBar, scanRefreshImage, scanRefreshLayout, scanText);
    }
    // Only a break from the labeled block reaches this. The message ends with the resource name of
    // the last ID assigned, for example scan_text when the other four lookups succeeded.
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
