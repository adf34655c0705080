/*
 * Binds the row_job_list layout: a CardView root held as both rootView and cardView, plus twelve
 * child views covering the file name, delegate, copies and pages text with their counts, a job
 * image and its layout, a spinner, a thumbnail and a gradient view. Both inflate overloads build
 * the tree and hand it to bind, which looks each child up in a fixed order and throws at the first
 * absent id, so every field of a returned binding is non-null. bind can also wrap a row already
 * inflated, such as a recycled list row.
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
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prilavio.vpsxprint.R;
import com.prilavio.vpsxprint.screens.views.GradientAlphaView;

public final class RowJobListBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  /**
   * Same object as rootView.
   */
  @NonNull
  public final CardView cardView;

  /**
   * A plain CardView, unlike the MaterialCardView of the document rows; the typed assignment in
   * bind accepts any CardView, MaterialCardView included, and throws ClassCastException for
   * anything else under card_view_inner.
   */
  @NonNull
  public final CardView cardViewInner;

  @NonNull
  public final GradientAlphaView gradientAlphaViewImage;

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
  public final RelativeLayout jobListImageLayout;

  @NonNull
  public final TextView jobListPages;

  @NonNull
  public final TextView jobListPagesCount;

  @NonNull
  public final ProgressBar jobListSpinnerGrey;

  @NonNull
  public final ImageView thumbnail;

  /**
   * Reached only from bind after all twelve children are found.
   */
  private RowJobListBinding(@NonNull CardView rootView, @NonNull CardView cardView,
      @NonNull CardView cardViewInner, @NonNull GradientAlphaView gradientAlphaViewImage,
      @NonNull TextView jobListCopies, @NonNull TextView jobListCopiesCount,
      @NonNull TextView jobListDelegate, @NonNull TextView jobListFilename,
      @NonNull ImageView jobListImage, @NonNull RelativeLayout jobListImageLayout,
      @NonNull TextView jobListPages, @NonNull TextView jobListPagesCount,
      @NonNull ProgressBar jobListSpinnerGrey, @NonNull ImageView thumbnail) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.cardViewInner = cardViewInner;
    this.gradientAlphaViewImage = gradientAlphaViewImage;
    this.jobListCopies = jobListCopies;
    this.jobListCopiesCount = jobListCopiesCount;
    this.jobListDelegate = jobListDelegate;
    this.jobListFilename = jobListFilename;
    this.jobListImage = jobListImage;
    this.jobListImageLayout = jobListImageLayout;
    this.jobListPages = jobListPages;
    this.jobListPagesCount = jobListPagesCount;
    this.jobListSpinnerGrey = jobListSpinnerGrey;
    this.thumbnail = thumbnail;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static RowJobListBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent the root's layout params from the layout file are not applied; pass the
    // list as parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowJobListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, so the row comes back rather than the parent; parent only
    // shapes layout params.
    View root = inflater.inflate(R.layout.row_job_list, parent, false);
    // A true flag needs a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowJobListBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Cast first, so a root other than a CardView throws ClassCastException before any lookup.
      CardView cardView = (CardView) rootView;

      // id is set before each lookup so a break leaves it on the failed id; with several views
      // absent, only the first in this order is named.
      id = R.id.card_view_inner;
      CardView cardViewInner = ViewBindings.findChildViewById(rootView, id);
      if (cardViewInner == null) {
        break missingId;
      }

      id = R.id.gradient_alpha_view_image;
      GradientAlphaView gradientAlphaViewImage = ViewBindings.findChildViewById(rootView, id);
      if (gradientAlphaViewImage == null) {
        break missingId;
      }

      id = R.id.job_list_copies;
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

      id = R.id.thumbnail;
      ImageView thumbnail = ViewBindings.findChildViewById(rootView, id);
      if (thumbnail == null) {
        break missingId;
      }

      // rootView is cast again for the private root, so it and cardView are the same view.
      return new RowJobListBinding((CardView) rootView, cardView, cardViewInner,
          gradientAlphaViewImage, jobListCopies, jobListCopiesCount, jobListDelegate, jobListFilename,
          jobListImage, jobListImageLayout, jobListPages, jobListPagesCount, jobListSpinnerGrey,
          thumbnail);
    }
    // The name lookup runs only on the failure path, so a successful bind does no resource access.
    String missingId = rootView.getResources().getResourceName(id);
    // The missing-view error is a NullPointerException carrying the full resource name, e.g.
    // "com.prilavio.vpsxprint:id/thumbnail".
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
