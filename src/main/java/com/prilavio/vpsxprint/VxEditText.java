package com.prilavio.vpsxprint;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.EditText;

import com.prilavio.vpsxprint.screens.views.DrawableClickListener;
import com.prilavio.vpsxprint.screens.views.VxInterface;

/**
 * EditText that reports taps on its compound drawables to a DrawableClickListener and drops focus
 * and the keyboard on Back.
 */
public class VxEditText extends EditText  {
    private Drawable drawableRight;
    private Drawable drawableBottom;
    private Drawable drawableLeft;
    private Drawable drawableTop;
    private DrawableClickListener clickListener;

    int actionX, actionY;

    public VxEditText(Context context) {
        super(context);
    }

    public VxEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VxEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public VxEditText(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Both the down and the up of Back reach here. Each clears focus and hides the keyboard,
        // and returning true keeps the key from the IME.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            clearFocus();
            VxInterface.hideKeyboard(super.getContext());
            return true;
        }
        return super.onKeyPreIme(keyCode, event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void onSizeChanged(int cw, int ch, int oldw, int oldh) {
        super.onSizeChanged(cw, ch, oldw, oldh);
    }

    @Override
    public void setCompoundDrawables(Drawable left, Drawable top,
                                     Drawable right, Drawable bottom) {
        // A null argument clears the drawable stored earlier, so it is no longer hit-testable.
        drawableLeft = left;
        drawableRight = right;
        drawableTop = top;
        drawableBottom = bottom;

        super.setCompoundDrawables(left, top, right, bottom);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN is hit-tested; other actions go straight to super.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            actionX = (int) event.getX();
            actionY = (int) event.getY();

            // Top and bottom hits notify the listener and still pass the event on.
            if (drawableBottom != null && drawableBottom.getBounds().contains(
                    actionX - centeredLeft(drawableBottom),
                    actionY - (getHeight() - getPaddingBottom() - drawableBottom.getBounds().height()))) {
                if (clickListener != null) {
                    clickListener.onClick(DrawableClickListener.DrawablePosition.BOTTOM);
                }
                return super.onTouchEvent(event);
            }
            if (drawableTop != null && drawableTop.getBounds().contains(
                    actionX - centeredLeft(drawableTop), actionY - getPaddingTop())) {
                if (clickListener != null) {
                    clickListener.onClick(DrawableClickListener.DrawablePosition.TOP);
                }
                return super.onTouchEvent(event);
            }

            // this works for left since container shares 0,0 origin with bounds
            if (drawableLeft != null) {
                Rect bounds = drawableLeft.getBounds();
                // 13 dp rounded to pixels; for example, density 2.0 gives 26.
                final int offset = (int)(13 * getResources().getDisplayMetrics().density + 0.5f);

                int x, y;
                int extraTapArea = offset;
                x = actionX;
                y = actionY;
                // Worked example at density 2.0 with bounds 0,0,24,24: a tap at (30,40) shifts to
                // (4,14), y is lowered to 4, and (4,4) counts as a hit.
                if (!bounds.contains(actionX, actionY)) {
                    /* Gives extra area for tapping. */
                    x = (int) (actionX - extraTapArea);
                    y = (int) (actionY - extraTapArea);
                    if (x <= 0) {
                        x = actionX;
                    }
                    if (y <= 0) {
                        y = actionY;
                    }
                    /* Creates square from the smallest value */
                    if (x < y) {
                        y = x;

                    }
                }

                if (bounds.contains(x, y) && clickListener != null) {
                    clickListener.onClick(DrawableClickListener.DrawablePosition.LEFT);
                    // On a hit the down event is rewritten to CANCEL and false is returned, so
                    // super never sees this press. With no listener the tap falls through to
                    // super.
                    event.setAction(MotionEvent.ACTION_CANCEL);
                    return false;
                }
            }

            // this works for right since container shares 0,0 origin with bounds
            if (drawableRight != null) {
                Rect bounds = drawableRight.getBounds();
                // This is raw pixels, not scaled by density as the left margin is.
                int extraTapArea = 35;
                int x, y;

                /*
                 * IF USER CLICKS JUST OUT SIDE THE RECTANGLE TO THE RIGHT
                 * (+extraTapArea PIXELS) THAN CONSIDER THIS AS TOUCHING THE DRAWABLE
                 * extra padding is required in x axis because if we reduce x axis then 0 is its limit
                 * and if exceeds then the drawable boundary So just extending y axis it self to make square
                 */
                x = actionX + extraTapArea;
                y = actionY - extraTapArea;

                /* Since this is right drawable subtract the value of x from the width
                 * of view. so that width - x = original touch event's x coordinate
                 */
                x = getWidth() - x;

                /*
                * x can be negative if user taps at x co-ordinate just near the width.
                * e.g views width = 300 and user taps 290. Then as per previous calculation
                * 290 + 35 = 325, and subtracting it from total-width(300) will give -25.
                * In that case add extraTapArea back to x
                */
                if (x <= 0) {
                    x += extraTapArea;
                }

                 /* If Ydistance is less than 0 then reset to original y co-ordinate */
                if (y <= 0) {
                    y = actionY;
                }

                /* Check to see if the x, y values lie inside the right drawable bounds */
                if (bounds.contains(x, y) && clickListener != null) {
                    clickListener.onClick(DrawableClickListener.DrawablePosition.RIGHT);
                    event.setAction(MotionEvent.ACTION_CANCEL);
                    return false;
                }
                return super.onTouchEvent(event);
            }
            return super.onTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void finalize() throws Throwable {
        drawableRight = null;
        drawableBottom = null;
        drawableLeft = null;
        drawableTop = null;
        super.finalize();
    }

    public void setDrawableClickListener(DrawableClickListener listener) {
        this.clickListener = listener;
    }

    private int centeredLeft(Drawable d) {
        int hspace = getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
        return getCompoundPaddingLeft() + (hspace - d.getBounds().width()) / 2;
    }
}
