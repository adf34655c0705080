/*
 * Zoomable layout that applies the scale and offset tracked by VxZoomLayout to its single
 * RelativeLayout child, pivoting at the top-left corner. Every child of that child after the first
 * is counter-scaled by 1 / scale when it is exactly a RelativeLayout and does not have
 * TAG_VIEW_ID, so those items keep about the same on-screen size while the content zooms. The
 * counter-scale is clamped to [0.4, 2]: at scale 4 the inverse 0.25 becomes 0.4, so such an item
 * then appears 1.6 times its normal size.
 */
package com.prilavio.vpsxprint.screens.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public class VxZoomImageLayout
        extends VxZoomLayout {

    /**
     * Id of one item that is left out of counter-scaling and so zooms along with the content.
     */
    private static final int TAG_VIEW_ID = 998877;
    public static final float MIN_PRINTER_SIZE = 0.4f;
    public static final float MAX_PRINTER_SIZE = 2f;

    public static final float MIN_TAG_SIZE = 0.2f;
    public static final float MAX_TAG_SIZE = 2f;


    public VxZoomImageLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context);
    }


    public VxZoomImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }


    public VxZoomImageLayout(Context context) {
        super(context);

        init(context);
    }


    @Override
    public void applyScaleAndTranslation() {

        View child = getChild();
        child.setScaleX(scale);
        child.setScaleY(scale);
        // A top-left pivot matches how VxZoomLayout computes and clamps dx and dy.
        child.setPivotX(0f);
        child.setPivotY(0f);
        child.setTranslationX(dx);
        child.setTranslationY(dy);

        View[] grandChildren = getGrandChildren();
        if (grandChildren != null) {
            for (int i = 0; i < grandChildren.length; i++) {
                // getClass() compares exact classes, so subclasses of RelativeLayout are not
                // counter-scaled.
                if (grandChildren[i].getClass() == RelativeLayout.class
                        && grandChildren[i].getId() != TAG_VIEW_ID) {
                    grandChildren[i].setScaleX(checkForMinMaxIconSize(getInverseScale()));
                    grandChildren[i].setScaleY(checkForMinMaxIconSize(getInverseScale()));
                }
            }
        }
    }


    /**
     * Returns the child's children except the one at index 0; for 3 children the array holds
     * indices 1 and 2. Returns null when there is at most one, and the child must be a
     * RelativeLayout or the cast fails.
     */
    private View[] getGrandChildren() {

        RelativeLayout child = (RelativeLayout) getChild();

        if (child.getChildCount() > 1) {

            View[] grandChildren = new View[child.getChildCount() - 1];

            for (int i = 0; i < child.getChildCount(); i++) {
                if (i != 0) {
                    grandChildren[i - 1] = child.getChildAt(i);
                }
            }

            return grandChildren;

        } else

            return null;
    }


    /**
     * Clamps an icon scale to [MIN_PRINTER_SIZE, MAX_PRINTER_SIZE]; for example 0.25 becomes 0.4
     * and 3 becomes 2.
     */
    public static float checkForMinMaxIconSize(float withoutCheckForMinMax) {


        if (withoutCheckForMinMax <= MIN_PRINTER_SIZE) {
            return MIN_PRINTER_SIZE;
        }

        return Math.min(withoutCheckForMinMax, MAX_PRINTER_SIZE);
    }

    /**
     * Same clamp as above, with the range [MIN_TAG_SIZE, MAX_TAG_SIZE].
     */
    public static float checkForMinMaxTagSize(float withoutCheckForMinMax) {

        if (withoutCheckForMinMax <= MIN_TAG_SIZE) {
            return MIN_TAG_SIZE;
        }

        return Math.min(withoutCheckForMinMax, MAX_TAG_SIZE);
    }
}
