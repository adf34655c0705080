/*
 * Turns the QR code reader layout into a holder of typed view references. inflate builds the tree
 * from activity_qr_code_reader and passes its root to bind, which finds five required views by id.
 * A holder is only returned when all five are found; otherwise an exception names the missing one.
 */
package com.prilavio.vpsxprint.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.view.PreviewView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prilavio.vpsxprint.R;
import com.prilavio.vpsxprint.screens.views.WavyTopView;

public final class ActivityQrCodeReaderBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final PreviewView cameraView;

  @NonNull
  public final LinearLayout listView;

  @NonNull
  public final RecyclerView printerList;

  @NonNull
  public final ImageView scanBox;

  @NonNull
  public final WavyTopView wavyTop;

  private ActivityQrCodeReaderBinding(@NonNull FrameLayout rootView, @NonNull PreviewView cameraView,
      @NonNull LinearLayout listView, @NonNull RecyclerView printerList,
      @NonNull ImageView scanBox, @NonNull WavyTopView wavyTop) {
    this.rootView = rootView;
    this.cameraView = cameraView;
    this.listView = listView;
    this.printerList = printerList;
    this.scanBox = scanBox;
    this.wavyTop = wavyTop;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityQrCodeReaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityQrCodeReaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached even when attaching is asked for, then adds the root by hand below; with
    // attachToParent true, parent must not be null or addView fails.
    View root = inflater.inflate(R.layout.activity_qr_code_reader, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityQrCodeReaderBinding bind(@NonNull View rootView) {
    // Stops at the first missing required view and reports its id.
    int id;
    // id is set before each lookup so that after a break it names the view not found: a tree
    // lacking list_view stops at the second lookup and never checks printer_list, scan_box or
    // wavy_top.
    missingId: {
      id = R.id.camera_view;
      PreviewView cameraView = ViewBindings.findChildViewById(rootView, id);
      if (cameraView == null) {
        break missingId;
      }

      id = R.id.list_view;
      LinearLayout listView = ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      id = R.id.printer_list;
      RecyclerView printerList = ViewBindings.findChildViewById(rootView, id);
      if (printerList == null) {
        break missingId;
      }

      id = R.id.scan_box;
      ImageView scanBox = ViewBindings.findChildViewById(rootView, id);
      if (scanBox == null) {
        break missingId;
      }

      id = R.id.wavy_top;
      WavyTopView wavyTop = ViewBindings.findChildViewById(rootView, id);
      if (wavyTop == null) {
        break missingId;
      }

      // bind requires the root to be a FrameLayout; any other root type throws ClassCastException
      // here.
      return new ActivityQrCodeReaderBinding((FrameLayout) rootView, cameraView, listView,
          printerList, scanBox, wavyTop);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
