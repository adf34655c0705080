/*
 * Binds the row_job_list_r4 layout, whose root is a CardView holding the same job row views as the
 * r2 row plus an inner CardView and a thumbnail ImageView. inflate builds the view tree and passes
 * its root to bind. bind casts the root first, then looks up thirteen children by id and stops at
 * the first missing one with a NullPointerException naming it. The root is exposed twice, as the
 * private rootView behind getRoot and as the public cardView; both fields hold the same object.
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

public final class RowJobListR4Binding implements ViewBinding {
    /**
     * Holds the same object as cardView and is what getRoot returns.
     */
    @NonNull
    private final CardView rootView;

    /**
     * Not found by id: bind assigns the root view itself, so this field needs no lookup and cannot
     * be reported missing.
     */
    @NonNull
    public final CardView cardView;

    /**
     * A second CardView, found under the root by the card_view_inner id and distinct from
     * cardView.
     */
    @NonNull
    public final CardView cardViewInner;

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

    @NonNull
    public final ImageView thumbnail;

    /**
     * Receives the root twice, as rootView and as cardView; bind passes the same view for both.
     */
    private RowJobListR4Binding(@NonNull CardView rootView, @NonNull CardView cardView,
            @NonNull CardView cardViewInner, @NonNull TextView jobListCopies,
            @NonNull TextView jobListCopiesCount, @NonNull TextView jobListDelegate,
            @NonNull TextView jobListFilename, @NonNull ImageView jobListImage,
            @NonNull RelativeLayout jobListImageInnerLayout,
            @NonNull RelativeLayout jobListImageLayout, @NonNull TextView jobListPages,
            @NonNull TextView jobListPagesCount, @NonNull ProgressBar jobListSpinnerGrey,
            @NonNull View lineSeparator, @NonNull ImageView thumbnail) {
        this.rootView = rootView;
        this.cardView = cardView;
        this.cardViewInner = cardViewInner;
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
        this.thumbnail = thumbnail;
    }

    @NonNull
    @Override
    public CardView getRoot() {
        return rootView;
    }

    /**
     * Inflates without a parent, so no layout params come from a container and the caller must
     * attach getRoot() itself.
     */
    @NonNull
    public static RowJobListR4Binding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * A non-null parent supplies layout params during inflation. The view is attached only by the
     * addView below, and only when attachToParent is true, which then needs a non-null parent.
     */
    @NonNull
    public static RowJobListR4Binding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.row_job_list_r4, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RowJobListR4Binding bind(@NonNull View rootView) {
        // Tracks the id being checked; after a break it still holds the first one not found.
        int id;
        missingId: {
            // This cast runs before any lookup, so a root that is not a CardView throws
            // ClassCastException at once, before any child is checked.
            CardView cardView = (CardView) rootView;

            // The check order from here sets which id the error names when several children are
            // absent.
            id = R.id.card_view_inner;
            CardView cardViewInner = ViewBindings.findChildViewById(rootView, id);
            if (cardViewInner == null) {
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

            // Checked last, so a missing thumbnail is reported only when all twelve earlier
            // children were found.
            id = R.id.thumbnail;
            ImageView thumbnail = ViewBindings.findChildViewById(rootView, id);
            if (thumbnail == null) {
                break missingId;
            }

            // Casts the root again; this cannot fail because the cast at the top of the block
            // already succeeded.
            return new RowJobListR4Binding((CardView) rootView, cardView, cardViewInner, jobListCopies,
                    jobListCopiesCount, jobListDelegate, jobListFilename, jobListImage,
                    jobListImageInnerLayout, jobListImageLayout, jobListPages, jobListPagesCount,
                    jobListSpinnerGrey, lineSeparator, thumbnail);
        }
        // The resource name of id, such as com.prilavio.vpsxprint:id/thumbnail, lets the message
        // show which child the layout lacks.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
