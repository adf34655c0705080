/*
 * Drives a loading overlay that already exists in an activity's layout: a spinner view that
 * rotates and a line of text, shown and hidden by toggling the overlay's visibility. The
 * constructor binds the views and leaves the overlay hidden. show sets the text and starts an
 * endless rotation; hide makes the overlay GONE and stops the spinner.
 */
package com.prilavio.vpsxprint.screens.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.prilavio.vpsxprint.R;

public class LoadingIndicator {

    RelativeLayout view;
    RelativeLayout loadingView;
    TextView loadingText;
    RelativeLayout progressBoxLayout;
    RelativeLayout progressBoxTextLayout;


    Activity activity;
    /**
     * The context must be an Activity whose content contains progress_bar_layout, since it is cast
     * and searched right away.
     */
    public LoadingIndicator(Context context) {
        init((Activity)context);
    }

    private void init(Activity parent) {
        this.activity = parent;
        this.view = activity.findViewById(R.id.progress_bar_layout);
        this.loadingText = view.findViewById(R.id.progress_text);
        this.loadingView = view.findViewById(R.id.loading_view);
        this.progressBoxLayout = view.findViewById(R.id.progress_box_layout);
        this.progressBoxTextLayout = view.findViewById(R.id.progress_box_text_layout);

        // start hidden
        hide();

        this.loadingView.setAlpha(1);

        // When a background is set, it is tinted with the app's progress box color at full opacity
        // (0xff).
        GradientDrawable drawable = (GradientDrawable)progressBoxTextLayout.getBackground();
        if (drawable != null) {
            drawable.setColor(ContextCompat.getColor(parent, R.color.progress_box_background));
            drawable.setAlpha(0xff);
        }
    }

    public void show() {
        show(null);
    }

    public void show(String message) {
        // The default loading text is set first and replaced only by a non-null, non-empty
        // message, so show() and show("") both display the default.
        loadingText.setText(activity.getResources().getString(R.string.Loading));
        if (!TextUtils.isEmpty(message)) {
            loadingText.setText(message);
        }
        view.setVisibility(View.VISIBLE);
        animateLoadingView();
    }

    public void hide() {
        view.setVisibility(View.GONE);
        this.loadingView.clearAnimation();
    }

    private void animateLoadingView() {
        RotateAnimation aniRotate = new RotateAnimation(0.0f, 360.0f, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        aniRotate.setDuration(1000);
        aniRotate.setInterpolator(new LinearInterpolator());  //make the rotation constant

        // -1 is Animation.INFINITE, so the spinner turns once per second about its centre until
        // hide clears it. Calling show again replaces the running rotation with a new one.
        aniRotate.setRepeatCount(-1);
        this.loadingView.startAnimation(aniRotate);
    }
}
