/*
 * Holds typed references to the views of the row_job_list_r2 layout: a LinearLayout row with
 * filename, delegate, page and copy texts, an image inside two RelativeLayouts, a grey ProgressBar
 * and a separator line. Both inflate overloads end in bind, which looks up each child by id in a
 * fixed order and stops at the first one absent, throwing a NullPointerException that names it.
 * Callers then reach the views through the public final fields, and getRoot gives the row to place
 * in a list or container.
 */
package com.prilavio.vpsxprint.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prilavio.vpsxprint.R;

public final class RowJobListR2Binding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView jobListCopies;

  @NonNull
  public final TextView jobListCopiesCount;

  @NonNull
  public final TextView jobListDelegate;

  @NonNull
  public final TextView jobListFilename;

  @NonNull
  public final ImageView jobListImage;

  @NonNull
  public final RelativeLayout jobListImageInnerLayout;

  @NonNull
  public final RelativeLayout jobListImageLayout;

  @NonNull
  public final TextView jobListPages;

  @NonNull
  public final TextView jobListPagesCount;

  @NonNull
  public final ProgressBar jobListSpinnerGrey;

  @NonNull
  public final View lineSeparator;

  /**
   * Private, so a binding comes only from bind, which has already checked that each child argument
   * is non-null.
   */
  private RowJobListR2Binding(@NonNull LinearLayout rootView, @NonNull TextView jobListCopies,
      @NonNull TextView jobListCopiesCount, @NonNull TextView jobListDelegate,
      @NonNull TextView jobListFilename, @NonNull ImageView jobListImage,
      @NonNull RelativeLayout jobListImageInnerLayout,
      @NonNull RelativeLayout jobListImageLayout, @NonNull TextView jobListPages,
      @NonNull TextView jobListPagesCount, @NonNull ProgressBar jobListSpinnerGrey,
      @NonNull View lineSeparator) {
    this.rootView = rootView;
    this.jobListCopies = jobListCopies;
    this.jobListCopiesCount = jobListCopiesCount;
    this.jobListDelegate = jobListDelegate;
    this.jobListFilename = jobListFilename;
    this.jobListImage = jobListImage;
    this.jobListImageInnerLayout = jobListImageInnerLayout;
    this.jobListImageLayout = jobListImageLayout;
    this.jobListPages = jobListPages;
    this.jobListPagesCount = jobListPagesCount;
    this.jobListSpinnerGrey = jobListSpinnerGrey;
    this.lineSeparator = lineSeparator;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container and is not
   * attached; the caller adds getRoot() itself.
   */
  @NonNull
  public static RowJobListR2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passing parent lets the inflater derive layout params from it. Passing false for attachToRoot
   * keeps the inflater from adding the view, so the addView below is the only attachment.
   */
  @NonNull
  public static RowJobListR2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.row_job_list_r2, parent, false);
    // With attachToParent true, parent must be non-null; a null parent throws NullPointerException
    // here, after inflation has already happened.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowJobListR2Binding bind(@NonNull View rootView) {
    // Holds the id last tried, so after a break it names the first missing child. When several are
    // missing, the order of the checks decides which one is reported.
    int id;
    missingId: {
      id = R.id.job_list_copies;
      // Each lookup searches the views under rootView for the id and returns null when none has
      // it, which ends the block.
      TextView jobListCopies = ViewBindings.findChildViewById(rootView, id);
      if (jobListCopies == null) {
        break missingId;
      }

      id = R.id.job_list_copies_count;
      TextView jobListCopiesCount = ViewBindings.findChildViewById(rootView, id);
      if (jobListCopiesCount == null) {
        break missingId;
      }

      id = R.id.job_list_delegate;
      TextView jobListDelegate = ViewBindings.findChildViewById(rootView, id);
      if (jobListDelegate == null) {
        break missingId;
      }

      id = R.id.job_list_filename;
      TextView jobListFilename = ViewBindings.findChildViewById(rootView, id);
      if (jobListFilename == null) {
        break missingId;
      }

      id = R.id.job_list_image;
      ImageView jobListImage = ViewBindings.findChildViewById(rootView, id);
      if (jobListImage == null) {
        break missingId;
      }

      id = R.id.job_list_image_inner_layout;
      RelativeLayout jobListImageInnerLayout = ViewBindings.findChildViewById(rootView, id);
      if (jobListImageInnerLayout == null) {
        break missingId;
      }

      id = R.id.job_list_image_layout;
      RelativeLayout jobListImageLayout = ViewBindings.findChildViewById(rootView, id);
      if (jobListImageLayout == null) {
        break missingId;
      }

      id = R.id.job_list_pages;
      TextView jobListPages = ViewBindings.findChildViewById(rootView, id);
      if (jobListPages == null) {
        break missingId;
      }

      id = R.id.job_list_pages_count;
      TextView jobListPagesCount = ViewBindings.findChildViewById(rootView, id);
      if (jobListPagesCount == null) {
        break missingId;
      }

      id = R.id.job_list_spinner_grey;
      ProgressBar jobListSpinnerGrey = ViewBindings.findChildViewById(rootView, id);
      if (jobListSpinnerGrey == null) {
        break missingId;
      }

      id = R.id.line_separator;
      View lineSeparator = ViewBindings.findChildViewById(rootView, id);
      if (lineSeparator == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded. The root cast here is what requires the layout's
      // top view to be a LinearLayout.
      return new RowJobListR2Binding((LinearLayout) rootView, jobListCopies, jobListCopiesCount,
          jobListDelegate, jobListFilename, jobListImage, jobListImageInnerLayout,
          jobListImageLayout, jobListPages, jobListPagesCount, jobListSpinnerGrey, lineSeparator);
    }
    // Reached only through a break. getResourceName gives the full name, such as
    // com.prilavio.vpsxprint:id/job_list_pages, for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
