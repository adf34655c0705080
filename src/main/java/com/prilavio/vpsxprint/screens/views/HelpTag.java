/*
 * Shows a one-off tinted help bubble with an arrow over a FrameLayout, then fades it out and
 * removes it after a delay. displayHelp picks an arrow layout, tints it and fills in the text. It
 * measures the text to place the bubble so the arrow lands on a given point, and adds a
 * transparent full-size back view beneath it that dismisses the tag on tap. A main-thread Handler
 * later runs a one-second fade-out, after which both views are removed and the optional
 * HelpCallback is told it may show the next tag. Everything happens in one static call, with no
 * state kept between calls.
 */
package com.prilavio.vpsxprint.screens.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.prilavio.vpsxprint.Message;
import com.prilavio.vpsxprint.R;

public class HelpTag {

    public static enum ArrowDirection {
        ARROW_UP,
        ARROW_DOWN,
        ARROW_RIGHT,
        ARROW_LEFT,
        ARROW_DOWN_FLOAT_CENTER,
        ARROW_DOWN_FLOAT_RIGHT
    }

    /**
     * wherePoint is used directly as layout margins inside parentView, so it is in that parent's
     * pixel coordinates. showForDuration is the delay in milliseconds, counted from this call,
     * before the fade-out starts, so the 500 ms fade-in falls inside it. Failures while placing or
     * animating are caught and logged rather than thrown.
     */
    public static void displayHelp(Context context, String tagText, FrameLayout parentView, Point wherePoint, ArrowDirection direction, int showForDuration, HelpCallback helpCallback) {

        // inflate the view based on the arrow direction requested

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Returns without showing anything when no inflater is available or when the parent
        // already holds a view with the tagLayout id.
        if ((inflater == null) || (parentView.findViewById(R.id.tagLayout) != null)) {
            // no inflater, or a tag is already showing
            return;
        }

        // The chosen layout is inflated into this fresh wrapper, which is the single view that is
        // later positioned, animated and removed.
        final RelativeLayout tagLayout = new RelativeLayout(context);
        // Each enum value maps to its own layout. Which arrow view that layout contains, not the
        // enum value itself, decides the placement branch below.
        if (direction == ArrowDirection.ARROW_RIGHT) {
            inflater.inflate(R.layout.tag_view_right_arrow, tagLayout, true);
        }
        else if (direction == ArrowDirection.ARROW_LEFT) {
            inflater.inflate(R.layout.tag_view_left_arrow, tagLayout, true);
        }
        else if (direction == ArrowDirection.ARROW_UP) {
            inflater.inflate(R.layout.tag_view_up_arrow, tagLayout, true);
        }
        else if (direction == ArrowDirection.ARROW_DOWN) {
            inflater.inflate(R.layout.tag_view_down_arrow, tagLayout, true);
        }
        else if (direction == ArrowDirection.ARROW_DOWN_FLOAT_CENTER) {
            inflater.inflate(R.layout.tag_view_down_arrow_center, tagLayout, true);
        }
        else if (direction == ArrowDirection.ARROW_DOWN_FLOAT_RIGHT) {
            inflater.inflate(R.layout.tag_view_down_arrow_right, tagLayout, true);
        }

        // configure the views for the text and background color

        final RelativeLayout tagBubbleView = tagLayout.findViewById(R.id.tagBubble);
        // Any of these views that the inflated layout lacks comes back null. The null checks below
        // tint only the views that are present, and the first one present, in the order right,
        // left, down, up, decides placement.
        final RelativeLayout tagArrowViewDown = tagLayout.findViewById(R.id.tagDownArrow);
        final RelativeLayout tagArrowViewUp = tagLayout.findViewById(R.id.tagUpArrow);
        final RelativeLayout tagArrowRightView = tagLayout.findViewById(R.id.tagRightArrow);
        final RelativeLayout tagArrowLeftView = tagLayout.findViewById(R.id.tagLeftArrow);

        // tint the bubble and whichever arrow is present

        tagBubbleView.getBackground().setColorFilter(Color.parseColor("#007AFF"), PorterDuff.Mode.SRC_IN);
        if (tagArrowViewDown != null) {
            tagArrowViewDown.getBackground().setColorFilter(Color.parseColor("#007AFF"), PorterDuff.Mode.SRC_IN);
        }
        if (tagArrowViewUp != null) {
            tagArrowViewUp.getBackground().setColorFilter(Color.parseColor("#007AFF"), PorterDuff.Mode.SRC_IN);
        }
        if (tagArrowRightView != null) {
            tagArrowRightView.getBackground().setColorFilter(Color.parseColor("#007AFF"), PorterDuff.Mode.SRC_IN);
        }
        if (tagArrowLeftView != null) {
            tagArrowLeftView.getBackground().setColorFilter(Color.parseColor("#007AFF"), PorterDuff.Mode.SRC_IN);
        }

        // find the text view and use that to calculate the desired size of the tag Layout

        TextView tagTextView = tagLayout.findViewById(R.id.tagText);
        // Without a text view there is nothing to show, so the method returns before adding
        // anything to the parent.
        if (tagTextView == null) {
            return;
        }
        tagTextView.setText(tagText);

        // A measure spec of 0 means UNSPECIFIED with no size limit, so the text reports its
        // natural width. The right-arrow placement uses that width to shift the bubble left of the
        // point.
        tagTextView.measure(0,0);
        tagLayout.measure(0,0);

        // set the layout LayoutParams here

        try {
            // set the margins so the arrow will hit the 'where' point

            RelativeLayout.LayoutParams tagLayoutParams = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // If none of the four arrow views is present, both margins stay 0.
            if (tagArrowRightView != null)
            {
                tagLayoutParams.topMargin = wherePoint.y - (int)VxImage.convertDpToPixels(context, 5);
                tagLayoutParams.topMargin -= 40;    // because the arrow is not quite at the top of the layout
                int totalWidth = tagTextView.getMeasuredWidth() + (int)VxImage.convertDpToPixels(context, 15);
                totalWidth += 40;   // because of the arrow
                // Example: with the point at (500, 300), text 200 px wide, and 5 dp and 15 dp
                // converting to 10 and 30 px, topMargin is 300 - 10 - 40 = 250 and leftMargin is
                // 500 - (200 + 30 + 40) = 230. The bubble therefore ends just left of the point.
                tagLayoutParams.leftMargin = wherePoint.x - totalWidth;

            }
            else if (tagArrowLeftView != null)
            {
                tagLayoutParams.topMargin = wherePoint.y - (int)VxImage.convertDpToPixels(context, 5);
                tagLayoutParams.topMargin -= 40;    // because the arrow is not quite at the top of the layout
                int totalWidth = 0;                     // This is zero because the arrow that points left is at the left of the layout
                totalWidth += (int)VxImage.convertDpToPixels(context, 10);
                totalWidth -= 40;   // because of the arrow
                // The text width plays no part here. If 10 dp converts to 20 px, leftMargin is the
                // point's x plus 20 - 40, which puts the layout 20 px left of the point.
                tagLayoutParams.leftMargin = wherePoint.x + totalWidth;
            }
            else if (tagArrowViewDown != null)
            {
                // These offsets are fixed pixels, not scaled by density. A down arrow puts the
                // layout 80 px left of and 140 px above the point; an up arrow puts it 80 px left
                // of and 10 px above the point.
                tagLayoutParams.leftMargin = wherePoint.x - 80;
                tagLayoutParams.topMargin = wherePoint.y - 140;
            }
            else if (tagArrowViewUp != null) {
                tagLayoutParams.leftMargin = wherePoint.x - 80;
                tagLayoutParams.topMargin = wherePoint.y - 10;
            }

            // The Tag view gets a full-size background view; tapping it removes the tag

            LinearLayout tagBackView = new LinearLayout(context);
            // The back view fills the parent. At alpha 0 it is invisible but still receives taps
            // across the parent.
            tagBackView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            int dark_gray = ContextCompat.getColor(context, R.color.dark_gray);
            tagBackView.setBackgroundColor(dark_gray);
            tagBackView.setAlpha(0.0f);     // make it clear to begin with

            tagBackView.setEnabled(true);   // must enable it and then set on click
            // A tap removes both views at once, with no fade. It does not cancel the delayed
            // fade-out task posted below.
            tagBackView.setOnClickListener(view -> {
                parentView.removeView(tagLayout);
                parentView.removeView(tagBackView);
            });
            // It is added before the bubble because FrameLayout draws later children on top, so
            // the bubble stays above it.
            parentView.addView(tagBackView);

            //  Now place the popup info view onto the parent view

            tagLayout.setLayoutParams(tagLayoutParams);
            tagLayout.setAlpha(1.0f);
            parentView.addView(tagLayout);

            AlphaAnimation showAnimation = new AlphaAnimation(0.0f, 1.0f);
            showAnimation.setDuration(500);
            // fillAfter keeps the full opacity reached at the end of the 500 ms fade-in.
            showAnimation.setFillAfter(true);

            tagLayout.startAnimation(showAnimation);

            // zero-alpha animation applied to the background while the tag fades out

            AlphaAnimation notAnimating = new AlphaAnimation(0.0f, 0.0f);
            // This 0-to-0 alpha animation holds the already transparent back view at zero alpha
            // for the same 1000 ms as the bubble's fade-out. Because fillAfter is false, the
            // view's own alpha of 0 applies again afterwards.
            notAnimating.setDuration(1000);
            notAnimating.setFillAfter(false);

            // Posted to the main looper, so the fade-out and removal run on the UI thread
            // showForDuration milliseconds from now.
            new Handler(Looper.getMainLooper()).postDelayed(
                    () -> {
                        AlphaAnimation hideAnimation = new AlphaAnimation(1.0f, 0.0f);
                        hideAnimation.setDuration(1000);
                        // fillAfter keeps the bubble at zero alpha after the fade, until the end
                        // listener removes it, instead of letting it revert to full opacity.
                        hideAnimation.setFillAfter(true);

                        AnimationSet hideAnimationSet = new AnimationSet(false);
                        hideAnimationSet.addAnimation(hideAnimation);
                        hideAnimationSet.setDuration(1000);
                        hideAnimationSet.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                // Both views are removed before the callback fires, so a
                                // displayHelp started from readyForNextHelp finds neither view
                                // still in the parent.
                                parentView.removeView(tagLayout);
                                parentView.removeView(tagBackView);

                                if (helpCallback != null) {
                                    helpCallback.readyForNextHelp();
                                }
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }
                        });
                        tagLayout.startAnimation(hideAnimationSet);
                        tagBackView.startAnimation(notAnimating);
                    }, showForDuration);

        } catch (Exception e) {
            // The exception is logged under the method and class names and the caller gets no sign
            // of failure. Views added before the exception may stay in the parent.
            Message.logException("displayHelp", "HelpTag", e);
        }
    }
}
