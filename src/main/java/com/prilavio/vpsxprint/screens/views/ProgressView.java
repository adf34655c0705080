/*
 * A RelativeLayout subclass that wraps a progress bar and a label, declared in an activity's
 * layout as progress_view_layout. setup looks the view up, binds its two children and tints the
 * bar's background for the light or dark theme. The instance methods then set the maximum, the
 * value and the text. The static show and hide accept null, so callers can pass setup's result
 * straight through when the layout lacks the view.
 */
package com.prilavio.vpsxprint.screens.views;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.prilavio.vpsxprint.R;

public class ProgressView extends RelativeLayout {

    private ProgressBar progressBar;
    private TextView label;

    public ProgressView(Context context) {
        super(context);
    }

    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public static ProgressView setup(Activity activity) {
        return setup(activity, 1);
    }

    /**
     * Returns null when the activity has no progress_view_layout. setupProgress, updateProgress
     * and updateLabel rely on progressBar and label being bound here, because the constructors
     * leave them unset.
     */
    private static ProgressView setup(Activity activity, float alpha) {
        ProgressView progressView = (ProgressView) activity.findViewById(R.id.progress_view_layout);
        if (progressView != null) {
            progressView.setAlpha(alpha);
            progressView.progressBar = progressView.findViewById(R.id.progress_bar);

            // The light-theme gray is applied first and is overwritten with the dark-theme gray
            // when VxInterface.isDarkMode returns true.
            progressView.progressBar.setProgressBackgroundTintList(
                    ColorStateList.valueOf(ContextCompat.getColor(activity, R.color.light_theme_gray)));
            if (VxInterface.isDarkMode(activity)) {
                progressView.progressBar.setProgressBackgroundTintList(
                        ColorStateList.valueOf(ContextCompat.getColor(activity, R.color.dark_theme_gray)));
            }
            progressView.label = (TextView) progressView.findViewById(R.id.label);
        }
        return progressView;
    }

    public void setupProgress(int max) {
        progressBar.setMax(max);
    }

    public void updateProgress(int value) {
        progressBar.setProgress(value);
    }

    public void updateLabel(String label) {
        this.label.setText(label);
    }

    public static void show(ProgressView progressView) {
        // A null message sets the label's text to null, which a TextView shows as empty, so the
        // plain show clears any earlier label.
        show(progressView, null);
    }

    public static void show(ProgressView progressView, String message) {
        if (progressView != null) {
            progressView.setVisibility(VISIBLE);
            progressView.updateLabel(message);
        }
    }

    public static void hide(ProgressView progressView) {
        if (progressView != null) {
            progressView.setVisibility(GONE);
        }
    }
}
