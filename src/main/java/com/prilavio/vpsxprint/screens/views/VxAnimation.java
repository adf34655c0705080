/*
 * Helpers for view animations: playing four XML animations by type, and expanding or collapsing a
 * view by animating its layout height. animateSize is the shared engine: it writes each animated
 * height into the view's layout params and requests a layout pass, using an accelerate-decelerate
 * curve. It starts at once and returns the running set, so collapseAndHide can hide the view when
 * it ends. fadeIn and fadeOut play alpha animations whose end state is held by fillAfter.
 */
package com.prilavio.vpsxprint.screens.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.prilavio.vpsxprint.R;

public class VxAnimation {
    public enum Type {
        SLIDE_UP, SLIDE_DOWN, FADE_IN, FADE_OUT
    }
    public static final int DEFAULT_DURATION = 500;

    public static void animateView(final Type type, View v) {
        // The animation is loaded fresh on each call, so the duration defined in its XML applies;
        // the overload below replaces that duration.
        v.startAnimation(AnimationUtils.loadAnimation(v.getContext(), getAnimationLayoutId(type)));
    }

    public static void animateView(final Type type, long duration, View v) {
        Animation animation = AnimationUtils.loadAnimation(v.getContext(), getAnimationLayoutId(type));
        animation.setDuration(duration);
        v.startAnimation(animation);
    }

    public static void expand(View v, int duration) {
        // UNSPECIFIED specs of size 0 let the view report its full natural height, for example 240
        // px, which becomes the target of a 0-to-240 animation.
        v.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        expand(v, v.getMeasuredHeight(), duration);
    }

    public static void collapse(View view, int duration) {
        // Starts from the height measured in the last layout pass, so the view must already have
        // been measured. A view that reports 0 has nothing to collapse.
        collapse(view, view.getMeasuredHeight(), duration);
    }

    public static void expand(View v, int desiredHeight, int duration) {
        animateSize(v, 0, desiredHeight, duration);
    }

    public static void collapse(View v, int desiredHeight, int duration) {
        animateSize(v, desiredHeight, 0, duration);
    }

    /**
     * Collapses v from desiredHeight to 0 and then leaves it GONE, as a bar's instant hide does.
     */
    public static void collapseAndHide(View v, int desiredHeight, int duration) {
        animateSize(v, desiredHeight, 0, duration).addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The view becomes GONE only after its height reaches 0, and its layout height
                // stays at 0 if it is made visible again later.
                v.setVisibility(View.GONE);
            }
        });
    }

    static AnimatorSet animateSize(View v, int from, int to, int duration) {
        ValueAnimator va = ValueAnimator.ofInt(from, to).setDuration(duration);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
                // The height is left at the final value, for example a fixed 240 px after an
                // expand, not WRAP_CONTENT, so later changes to the content will not resize the
                // view.
                layoutParams.height = value;
                v.requestLayout();
            }
        });
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(va);
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.start();
        return animatorSet;
    }

    private static int getAnimationLayoutId(final Type animationType) {
        switch (animationType) {
            case SLIDE_UP:
                return R.anim.slide_up;
            case SLIDE_DOWN:
                return R.anim.slide_down;
            case FADE_IN:
                return R.anim.fade_in;
            case FADE_OUT:
                return R.anim.fade_out;
            default:
                return 0;
        }
    }

    void fadeOut(View view, int duration) {
        Animation fadeOut = new AlphaAnimation(1, 0);
        fadeOut.setInterpolator(new AccelerateInterpolator());
        fadeOut.setStartOffset(0);
        fadeOut.setDuration(duration);

        // fillAfter keeps the view drawn transparent after the animation, but the view's own alpha
        // and visibility are unchanged.
        fadeOut.setFillAfter(true);
        view.startAnimation(fadeOut);
    }

    void fadeIn(View view, int duration) {
        Animation fadeIn = new AlphaAnimation(0, 1);
        fadeIn.setInterpolator(new AccelerateInterpolator());
        fadeIn.setStartOffset(0);
        fadeIn.setDuration(duration);

        fadeIn.setFillAfter(true);
        view.startAnimation(fadeIn);
    }
}
