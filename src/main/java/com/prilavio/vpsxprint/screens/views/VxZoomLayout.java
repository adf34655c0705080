/*
 * FrameLayout that turns touches into pinch zoom and one-finger panning for its first child,
 * leaving subclasses to apply the result through applyScaleAndTranslation(). Touch events reach
 * handleScalingAndTranslation both from onInterceptTouchEvent, which always returns false so
 * children still get the events, and from the touch listener set in init(). A small NONE/DRAG/ZOOM
 * state machine decides whether a move pans or zooms. Scale stays within [1, 10], and dx/dy are
 * clamped to between -(child size × (scale - 1)) and 0, so the zoomed content always covers the
 * view.
 */
package com.prilavio.vpsxprint.screens.views;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public abstract class VxZoomLayout
        extends FrameLayout {

    private enum Mode {NONE, DRAG, ZOOM}

    protected float scale = 1f;
    private float startX = 0f;
    private float startY = 0f;
    /**
     * Pixel offset of the content's top-left corner; it is 0 or negative after clamping.
     */
    protected float dx = 0f;
    protected float dy = 0f;
    /**
     * Offset saved at ACTION_UP, so the next drag continues from where the last one ended.
     */
    private float prevDx = 0f;
    private float prevDy = 0f;

    /**
     * We can be in one of these 3 states
     */
    private Mode mode = Mode.NONE;


    /**
     * Determine the space between the first two fingers
     */
    private float initialTouchDistance = 0f;
    private float currentTouchDistance = 0f;

    /**
     * Save the midpoint between the first two fingers
     */
    private PointF fingerMidPoint = new PointF();
    /**
     * At the minimum zoom of 1 the clamp range for dx/dy is zero, so no panning is possible.
     */
    private final static float MIN_ZOOM = 1f;
    private final static float MAX_ZOOM = 10f;


    public VxZoomLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context);
    }


    public VxZoomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }


    public VxZoomLayout(Context context) {
        super(context);

        init(context);
    }


    /**
     * Calculate the distance between the first two fingers
     */
    private float touchPointSpacing(MotionEvent event) {

        // Uses only pointers 0 and 1; it is called only after a second finger is down.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);

        return (float) Math.sqrt(x * x + y * y);
    }


    /**
     * Calculate the mid point between the first two fingers
     **/
    private void touchMidPoint(PointF point, MotionEvent event) {

        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);

        point.set(x / 2, y / 2);
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        handleScalingAndTranslation(ev);

        // Returning false never takes events away from children; the gesture is only observed
        // here.
        return false;
    }


    protected void init(Context context) {

        setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                return handleScalingAndTranslation(event);
            }
        });
    }


    private boolean handleScalingAndTranslation(MotionEvent event) {

        // ACTION_MASK strips the pointer index bits, so the second-finger events match the POINTER
        // cases.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {

            /**
             * first finger touched
             */
            case MotionEvent.ACTION_DOWN:
                // Panning starts only when zoomed in; subtracting the saved offset makes dx equal
                // the finger movement plus the previous offset.
                if (scale > MIN_ZOOM) {
                    mode = Mode.DRAG;
                    startX = event.getX() - prevDx;
                    startY = event.getY() - prevDy;
                }
                break;

            /**
             * second finger touched
             */
            case MotionEvent.ACTION_POINTER_DOWN:

                initialTouchDistance = touchPointSpacing(event);
                touchMidPoint(fingerMidPoint, event);

                mode = Mode.ZOOM;

                break;

            case MotionEvent.ACTION_MOVE:

                if (mode == Mode.DRAG) {

                    /**
                     * Moving
                     */
                    dx = event.getX() - startX;
                    dy = event.getY()
                            - startY;

                } else if (mode == Mode.ZOOM) {

                    /**
                     * Zooming
                     */
                    currentTouchDistance = touchPointSpacing(event);

                    // Scale updates are skipped while the two fingers are within 5 px of each
                    // other.
                    if (currentTouchDistance > 5f) {

                        calculateScaleAndTranslation();
                    }

                    touchMidPoint(fingerMidPoint, event);

                    // The baseline resets on each move, so every scale change is relative to the
                    // previous move event.
                    initialTouchDistance = currentTouchDistance;
                }

                break;

            // Lifting one of two fingers ends the gesture; the remaining finger does not pan until
            // a new ACTION_DOWN.
            case MotionEvent.ACTION_POINTER_UP:
                mode = Mode.NONE;

                break;

            case MotionEvent.ACTION_UP:
                mode = Mode.NONE;
                prevDx = dx;
                prevDy = dy;
        }

        if ((mode == Mode.DRAG
                && scale >= MIN_ZOOM)
                || mode == Mode.ZOOM) {

            // Stops ancestors such as scroll containers from taking over the gesture mid-drag or
            // mid-zoom.
            getParent().requestDisallowInterceptTouchEvent(true);

            // For example, a child 1000 px wide at scale 2 allows dx from -1000 to 0.
            float maxDx = (getChild().getWidth() * (scale - 1));
            float maxDy = (getChild().getHeight() * (scale - 1));
            dx = Math.min(Math.max(dx, -maxDx), 0);
            dy = Math.min(Math.max(dy, -maxDy), 0);

            applyScaleAndTranslation();
        }

        // Returning true keeps the touch listener receiving the rest of the gesture.
        return true;
    }


    private void calculateScaleAndTranslation() {

        /**
         * Scaling based on the amount the second touch is remote from the first one
         */
        float temp = currentTouchDistance / initialTouchDistance;

        float prevScale = scale;

        scale *= temp;
        scale = Math.max(MIN_ZOOM, scale);
        scale = Math.min(MAX_ZOOM, scale);

        // The offset shifts so the point under the finger midpoint stays put: with dx 0, midpoint
        // x 300 and scale going from 1 to 1.1, dx becomes -30.
        float scaleFactor = (scale / prevScale) - 1;

        dx += (dx - fingerMidPoint.x) * scaleFactor;
        dy += (dy - fingerMidPoint.y) * scaleFactor;
    }


    public abstract void applyScaleAndTranslation();


    /**
     * Assumes the layout has at least one child; that child is the zoomed content.
     */
    protected View getChild() {
        return getChildAt(0);
    }


    /**
     * Used by subclasses to keep overlay items at about their on-screen size.
     */
    public float getInverseScale() {
        return 1f / scale;
    }


    public float getScale() {
        return scale;
    }
}
