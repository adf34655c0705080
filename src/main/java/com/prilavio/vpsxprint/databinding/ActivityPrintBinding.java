/*
 * Gives typed access to each ID'd view of the activity_print layout, including four included
 * sub-layouts that are exposed as their own binding objects. inflate creates the view tree and
 * passes its root to bind. bind looks each view up by ID in a fixed order and binds the included
 * roots through their binding classes. It then either builds the immutable binding or throws,
 * naming the first ID it could not find. frameLayout and getRoot refer to the same root
 * FrameLayout.
 */
package com.prilavio.vpsxprint.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prilavio.vpsxprint.R;
import com.prilavio.vpsxprint.screens.views.CircleProgressLayout;

public final class ActivityPrintBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RelativeLayout bottomArcView;

  @NonNull
  public final RelativeLayout bottomShadowView;

  @NonNull
  public final ImageView buttonImage;

  /**
   * Typed as the app's own CircleProgressLayout, so the view with this ID in the layout must be
   * that class for the lookup's assignment to succeed.
   */
  @NonNull
  public final CircleProgressLayout circleProgress;

  @NonNull
  public final ImageView docPreviewImage;

  @NonNull
  public final TextView docPreviewText;

  @NonNull
  public final RelativeLayout docPreviewView;

  @NonNull
  public final WebView docPreviewWeb;

  /**
   * The same object as the root returned by getRoot, not a child of it.
   */
  @NonNull
  public final FrameLayout frameLayout;

  @NonNull
  public final RecyclerView pdfView;

  @NonNull
  public final TextView printButton;

  @NonNull
  public final RelativeLayout printCircleButton;

  /**
   * Held as a binding for an included sub-layout rather than as a raw View. Its own fields reach
   * the views inside the include.
   */
  @NonNull
  public final PrintDocInfoHeaderBinding printDocInfoHeader;

  /**
   * Kept alongside printDocInfoHeader, and both are required: bind throws if either include is
   * missing from the layout.
   */
  @NonNull
  public final PrintDocInfoHeaderR4Binding printDocInfoHeaderR4;

  @NonNull
  public final ProgressBar printProgressBar;

  @NonNull
  public final TextView printProgressText;

  @NonNull
  public final PrintSetupViewBinding printSetupView;

  /**
   * Like printSetupView, this include is required by bind, so the layout must contain both setup
   * views at once.
   */
  @NonNull
  public final PrintSetupViewR4Binding printSetupViewR4;

  /**
   * Despite its name this is a RelativeLayout; the ProgressBar widget is printProgressBar.
   */
  @NonNull
  public final RelativeLayout progressBar;

  @NonNull
  public final LinearLayout progressDisplay;

  @NonNull
  public final ScrollView scrollId;

  private ActivityPrintBinding(@NonNull FrameLayout rootView,
      @NonNull RelativeLayout bottomArcView, @NonNull RelativeLayout bottomShadowView,
      @NonNull ImageView buttonImage, @NonNull CircleProgressLayout circleProgress,
      @NonNull ImageView docPreviewImage, @NonNull TextView docPreviewText,
      @NonNull RelativeLayout docPreviewView, @NonNull WebView docPreviewWeb,
      @NonNull FrameLayout frameLayout, @NonNull RecyclerView pdfView,
      @NonNull TextView printButton, @NonNull RelativeLayout printCircleButton,
      @NonNull PrintDocInfoHeaderBinding printDocInfoHeader,
      @NonNull PrintDocInfoHeaderR4Binding printDocInfoHeaderR4,
      @NonNull ProgressBar printProgressBar, @NonNull TextView printProgressText,
      @NonNull PrintSetupViewBinding printSetupView,
      @NonNull PrintSetupViewR4Binding printSetupViewR4, @NonNull RelativeLayout progressBar,
      @NonNull LinearLayout progressDisplay, @NonNull ScrollView scrollId) {
    this.rootView = rootView;
    this.bottomArcView = bottomArcView;
    this.bottomShadowView = bottomShadowView;
    this.buttonImage = buttonImage;
    this.circleProgress = circleProgress;
    this.docPreviewImage = docPreviewImage;
    this.docPreviewText = docPreviewText;
    this.docPreviewView = docPreviewView;
    this.docPreviewWeb = docPreviewWeb;
    this.frameLayout = frameLayout;
    this.pdfView = pdfView;
    this.printButton = printButton;
    this.printCircleButton = printCircleButton;
    this.printDocInfoHeader = printDocInfoHeader;
    this.printDocInfoHeaderR4 = printDocInfoHeaderR4;
    this.printProgressBar = printProgressBar;
    this.printProgressText = printProgressText;
    this.printSetupView = printSetupView;
    this.printSetupViewR4 = printSetupViewR4;
    this.progressBar = progressBar;
    this.progressDisplay = progressDisplay;
    this.scrollId = scrollId;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPrintBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPrintBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The tree is inflated detached and attached only on request, so bind always runs on a
    // finished tree. When attachToParent is true, parent must be non-null.
    View root = inflater.inflate(R.layout.activity_print, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPrintBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Every lookup follows one pattern: store the ID, search, and break on null. After a break, id
    // holds the ID that failed, and the exception below reports it. Because the checks run in
    // field order, bottom_arc_view is reported ahead of any later absent view.
    missingId: {
      id = R.id.bottom_arc_view;
      // findChildViewById returns the view already cast to the declared type, so a view whose
      // class differs from the layout fails here with ClassCastException rather than with the
      // missing-view message.
      RelativeLayout bottomArcView = ViewBindings.findChildViewById(rootView, id);
      if (bottomArcView == null) {
        break missingId;
      }

      id = R.id.bottom_shadow_view;
      RelativeLayout bottomShadowView = ViewBindings.findChildViewById(rootView, id);
      if (bottomShadowView == null) {
        break missingId;
      }

      id = R.id.button_image;
      ImageView buttonImage = ViewBindings.findChildViewById(rootView, id);
      if (buttonImage == null) {
        break missingId;
      }

      id = R.id.circleProgress;
      CircleProgressLayout circleProgress = ViewBindings.findChildViewById(rootView, id);
      if (circleProgress == null) {
        break missingId;
      }

      id = R.id.doc_preview_image;
      ImageView docPreviewImage = ViewBindings.findChildViewById(rootView, id);
      if (docPreviewImage == null) {
        break missingId;
      }

      id = R.id.doc_preview_text;
      TextView docPreviewText = ViewBindings.findChildViewById(rootView, id);
      if (docPreviewText == null) {
        break missingId;
      }

      id = R.id.doc_preview_view;
      RelativeLayout docPreviewView = ViewBindings.findChildViewById(rootView, id);
      if (docPreviewView == null) {
        break missingId;
      }

      id = R.id.doc_preview_web;
      WebView docPreviewWeb = ViewBindings.findChildViewById(rootView, id);
      if (docPreviewWeb == null) {
        break missingId;
      }

      // The root is used directly, with no lookup and no null check, which is why this field
      // always equals getRoot().
      FrameLayout frameLayout = (FrameLayout) rootView;

      id = R.id.pdf_view;
      RecyclerView pdfView = ViewBindings.findChildViewById(rootView, id);
      if (pdfView == null) {
        break missingId;
      }

      id = R.id.print_button;
      TextView printButton = ViewBindings.findChildViewById(rootView, id);
      if (printButton == null) {
        break missingId;
      }

      id = R.id.print_circle_button;
      RelativeLayout printCircleButton = ViewBindings.findChildViewById(rootView, id);
      if (printCircleButton == null) {
        break missingId;
      }

      id = R.id.print_doc_info_header;
      // An include is first found as a plain View, so its own ID is reported if it is absent. The
      // sub-binding's bind then checks the views inside it and throws its own message if one of
      // those is missing.
      View printDocInfoHeader = ViewBindings.findChildViewById(rootView, id);
      if (printDocInfoHeader == null) {
        break missingId;
      }
      PrintDocInfoHeaderBinding binding_printDocInfoHeader = PrintDocInfoHeaderBinding.bind(printDocInfoHeader);

      id = R.id.print_doc_info_header_r4;
      View printDocInfoHeaderR4 = ViewBindings.findChildViewById(rootView, id);
      if (printDocInfoHeaderR4 == null) {
        break missingId;
      }
      PrintDocInfoHeaderR4Binding binding_printDocInfoHeaderR4 = PrintDocInfoHeaderR4Binding.bind(printDocInfoHeaderR4);

      id = R.id.print_progress_bar;
      ProgressBar printProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (printProgressBar == null) {
        break missingId;
      }

      id = R.id.print_progress_text;
      TextView printProgressText = ViewBindings.findChildViewById(rootView, id);
      if (printProgressText == null) {
        break missingId;
      }

      id = R.id.print_setup_view;
      View printSetupView = ViewBindings.findChildViewById(rootView, id);
      if (printSetupView == null) {
        break missingId;
      }
      PrintSetupViewBinding binding_printSetupView = PrintSetupViewBinding.bind(printSetupView);

      id = R.id.print_setup_view_r4;
      View printSetupViewR4 = ViewBindings.findChildViewById(rootView, id);
      if (printSetupViewR4 == null) {
        break missingId;
      }
      PrintSetupViewR4Binding binding_printSetupViewR4 = PrintSetupViewR4Binding.bind(printSetupViewR4);

      id = R.id.progress_bar;
      RelativeLayout progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.progress_display;
      LinearLayout progressDisplay = ViewBindings.findChildViewById(rootView, id);
      if (progressDisplay == null) {
        break missingId;
      }

      id = R.id.scroll_id;
      ScrollView scrollId = ViewBindings.findChildViewById(rootView, id);
      if (scrollId == null) {
        break missingId;
      }

      // rootView is cast again here; it is the same object already stored as frameLayout.
      return new ActivityPrintBinding((FrameLayout) rootView, bottomArcView, bottomShadowView,
          buttonImage, circleProgress, docPreviewImage, docPreviewText, docPreviewView,
          docPreviewWeb, frameLayout, pdfView, printButton, printCircleButton,
          binding_printDocInfoHeader, binding_printDocInfoHeaderR4, printProgressBar,
          printProgressText, binding_printSetupView, binding_printSetupViewR4, progressBar,
          progressDisplay, scrollId);
    }
    // Reached only by a break, so id is always the ID of a view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
