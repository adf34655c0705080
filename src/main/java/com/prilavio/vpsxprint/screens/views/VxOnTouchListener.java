/*
 * Turns raw touches on a view into swipe and single-tap callbacks through a GestureDetector. Each
 * touch passed to onTouch goes to the detector, whose inner listener sorts flings by direction and
 * calls the matching empty hook. Callers override the hooks they need; view holds the view that
 * was touched last.
 */
package com.prilavio.vpsxprint.screens.views;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.prilavio.vpsxprint.Message;

public class VxOnTouchListener implements View.OnTouchListener
{
    private final GestureDetector gestureDetector;
    public View view;

    /**
     * Protected, so instances are created through a subclass or from this package.
     */
    protected VxOnTouchListener( Context context )
    {
        gestureDetector = new GestureDetector( context, new VxGestureListener( ) );
    }

    public boolean onTouch( View view, MotionEvent event )
    {
        this.view = view;

        // The result tells the framework whether the event was consumed.
        return gestureDetector.onTouchEvent( event );
    }

    /**
     * No-op hooks for subclasses to override.
     */
    public void onSwipeLeft( ) { }
    public void onSwipeRight( ) { }
    public void onSwipeUp( ) { }
    public void onSwipeDown( ) { }
    public void onSingleTap( ) { }

    private final class VxGestureListener extends GestureDetector.SimpleOnGestureListener
    {
        private static final int SWIPE_THRESHOLD = 50;
        private static final int SWIPE_VELOCITY_THRESHOLD = 50;

        /**
         * Uses the axis with the larger movement. A fling counts only when both its distance and
         * speed on that axis exceed 50. For example, diffX -120, diffY 30 and velocityX -800 call
         * onSwipeLeft. If the main axis fails the thresholds, the other axis is not tried.
         */
        public boolean onFling( MotionEvent motionEvent1, MotionEvent motionEvent2, float velocityX, float velocityY )
        {
            try {
                float diffY = motionEvent2.getY() - motionEvent1.getY();
                float diffX = motionEvent2.getX() - motionEvent1.getX();

                if ( Math.abs( diffX ) > Math.abs( diffY ) ) {
                    if ( Math.abs( diffX ) > SWIPE_THRESHOLD && Math.abs( velocityX ) > SWIPE_VELOCITY_THRESHOLD ) {
                        if ( diffX > 0 ) { onSwipeRight( ); } else { onSwipeLeft( ); }
                        return true;
                    }
                } else if ( Math.abs( diffY ) > SWIPE_THRESHOLD && Math.abs( velocityY ) > SWIPE_VELOCITY_THRESHOLD ) {
                    if ( diffY > 0 ) { onSwipeDown( ); } else { onSwipeUp( ); }
                    return true;
                }
            } catch( Exception ex ) { Message.logException( "onFling", "VxOnSwipeTouchListener", ex ); }

            return false;
        }

        /**
         * Returning true for the down event makes onTouch consume it, so the view keeps getting
         * the rest of the gesture and flings can be detected.
         */
        public boolean onDown(MotionEvent event) { return true; }

        public boolean onSingleTapUp(MotionEvent event) { onSingleTap( ); return true; }
    }
}
