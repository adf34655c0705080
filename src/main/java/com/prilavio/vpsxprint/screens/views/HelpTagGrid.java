/*
 * Draws a black grid over the full size of a given FrameLayout, with a line every 10 px and a
 * thicker one every 100 px, and then fades itself out. The constructor that takes the FrameLayout
 * stores it for onDraw, copies its layout params and posts a delayed one-second fade. When the
 * fade ends the view's alpha is set to 0, but the view stays attached to whatever holds it.
 */
package com.prilavio.vpsxprint.screens.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.FrameLayout;

public class HelpTagGrid extends View {

    /**
     * Set only by the third constructor. onDraw reads its width and height, not this view's own
     * size, to span the grid.
     */
    FrameLayout parentView;
    Paint paint = new Paint();

    public HelpTagGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HelpTagGrid(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public HelpTagGrid(Context context, FrameLayout fromView, int forDuration) {
        super(context);
        parentView = fromView;

        paint.setColor(Color.BLACK);

        // Reuses the parent's layout params object, so this view follows the same width and height
        // rules as the parent.
        this.setLayoutParams(parentView.getLayoutParams());
        AlphaAnimation notAnimating = new AlphaAnimation(0.0f, 0.0f);
        notAnimating.setDuration(1000);
        notAnimating.setFillAfter(false);

        // The fade starts forDuration milliseconds after construction, on the UI thread.
        new Handler(Looper.getMainLooper()).postDelayed(
                () -> {
                    AlphaAnimation hideAnimation = new AlphaAnimation(1.0f, 0.0f);
                    hideAnimation.setDuration(1000);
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
                            // Setting alpha to 0 makes the hidden state last once the animation
                            // and its fillAfter no longer apply.
                            setAlpha(0.0f);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                    HelpTagGrid.this.startAnimation(hideAnimationSet);
                }, forDuration);

    }

    @Override
    public void onDraw(Canvas canvas) {
        int i;
        for (i=0; i < this.parentView.getWidth(); i+=10) {
            // The width is reset for every line because the shared paint still holds the 3 set for
            // the previous multiple of 100. For example, lines at 90 and 110 get width 1, and the
            // line at 100 gets width 3.
            paint.setStrokeWidth(1);
            if (i%100==0) {
                paint.setStrokeWidth(3);

            }
            canvas.drawLine((float)(i), 0, (float)i, (float)this.parentView.getHeight(),paint);
        }
        for (i=0; i < this.parentView.getHeight(); i+=10) {
            paint.setStrokeWidth(1);
            if (i%100==0) {
                paint.setStrokeWidth(3);

            }
            canvas.drawLine(0, (float)i, (float)this.parentView.getWidth(), (float)i,paint);
        }
    }
}
