/*
 * Draws a single filled, anti-aliased circle centred at (x, y) with a given radius. Moving it
 * animates the view's translation, while resizing animates the radius and keeps the centre equal
 * to the radius, so the circle stays anchored to the view's top-left corner. getX and getY return
 * that centre rather than the view's position.
 */
package com.prilavio.vpsxprint.screens.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class VxCircle extends View {

    /**
     * Duration of the move animation in milliseconds; resizing uses a fixed 2000.
     */
    static long ANIMATION_DURATION = 600;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    float radius;
    float x, y;

    public VxCircle(Context context) {
        super(context);
    }

    public VxCircle(Context context, float x, float y, float radius, int color, int opacity) {
        super(context);
        paint.setColor(color);
        paint.setAlpha(opacity);
        this.x = x;
        this.y = y;
        this.radius = radius;
    }

    public VxCircle(Context context, float radius, int color, int opacity) {
        super(context);
        paint.setColor(color);
        paint.setAlpha(opacity);
        // The centre sits at (radius, radius), so the circle fits a square of side 2 × radius
        // starting at the view origin.
        this.x = radius;
        this.y = radius;
        this.radius = radius;
    }

    public VxCircle(Context context, AttributeSet attributeSet) {
        // The XML constructor leaves the radius at 0, so nothing is drawn until the fields are
        // set.
        super(context, attributeSet);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawCircle(this.x, this.y, this.radius, this.paint);
    }

    public float getRadius() {
        return radius;
    }

    @Override
    public float getX() {
        return x;
    }

    @Override
    public float getY() {
        return y;
    }

    public Paint getPaint() {
        return paint;
    }



    //region Public Methods for Moving Animation

    public void moveCircle(float x, float y, int radius) {
        // A radius of 0 or less keeps the current size. Otherwise the 2-second resize and the
        // shorter move run at the same time.
        if (radius > 0) {
            resizeCircle(radius);
        }
        moveCircle(x, y);
    }

    /**
     * Applies the radius and centre at once, then jumps the translation with a zero-duration
     * animator.
     */
    void moveCircleWithoutAnimation(float x, float y, int radius) {

        if (radius > 0) {
            this.radius = radius;
            this.x = radius;
            this.y = radius;
            invalidate();
        }

        ObjectAnimator animation = ObjectAnimator.ofPropertyValuesHolder(
                VxCircle.this,
                PropertyValuesHolder.ofFloat(VxCircle.TRANSLATION_X,x),
                PropertyValuesHolder.ofFloat(VxCircle.TRANSLATION_Y, y)
        );
        animation.setDuration(0);
        animation.start();
    }

    private void moveCircle(float x, float y) {
        ObjectAnimator animation = ObjectAnimator.ofPropertyValuesHolder(
          VxCircle.this,
          PropertyValuesHolder.ofFloat(VxCircle.TRANSLATION_X,x),
          PropertyValuesHolder.ofFloat(VxCircle.TRANSLATION_Y, y)
        );
        animation.setDuration(ANIMATION_DURATION);
        animation.start();
    }

    //endregion

    //region Public Methods for Resizing Animation

    public void resizeCircle(int radius) {
        // Animates the radius as an integer, from the current (truncated) value to the target.
        // Each frame sets the radius and both centre coordinates to the same value and redraws.
        // For example, going from 10 to 40 grows the circle from the top-left corner.
        ValueAnimator animation2 = ValueAnimator.ofInt((int)this.radius, radius);
        animation2.setDuration(2000);
        animation2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                VxCircle.this.radius = (int)valueAnimator.getAnimatedValue();
                VxCircle.this.x = (int)valueAnimator.getAnimatedValue();
                VxCircle.this.y = (int)valueAnimator.getAnimatedValue();
                VxCircle.this.invalidate();
            }
        });
        animation2.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);
            }
        });
        animation2.start();
    }

    //endregion

}
