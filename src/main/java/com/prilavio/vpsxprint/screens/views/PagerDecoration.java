/*
 * Draws a row of page-indicator dots beneath the items of a RecyclerView that uses a
 * LinearLayoutManager, and reserves space for them. getItemOffsets adds a 16 dp bottom gap to
 * every item. onDrawOver draws one inactive dot per adapter item, centred horizontally in that
 * gap, then draws a highlighted dot that slides between slots as the first visible item moves
 * left. All sizes derive from the system display density, read once when the class loads.
 */
package com.prilavio.vpsxprint.screens.views;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class PagerDecoration extends RecyclerView.ItemDecoration{

    /**
     * For example, a density of 2.0 makes the 16 dp strip 32 px high and each dot slot 24 px wide.
     */
    private static final float DP = Resources.getSystem().getDisplayMetrics().density;

    private final int mIndicatorHeight = (int) (DP * 16);


    /**
     * Indicator stroke width.
     */
    private final float mIndicatorStrokeWidth = DP * 4;

    /**
     * Indicator width.
     */
    private final float mIndicatorItemLength = DP * 4;
    /**
     * Padding between indicators.
     */
    private final float mIndicatorItemPadding = DP * 8;

    /**
     * Some more natural animation
     * interpolation
     */
    private final Interpolator mInterpolator = new AccelerateDecelerateInterpolator();

    private final Paint mPaint = new Paint();

    private int colorActive = 0xDE0693CE;
    private int colorInactive = 0x33000000;

    public PagerDecoration() {
        mPaint.setStrokeWidth(mIndicatorStrokeWidth);
        // In stroke style, a circle of radius 2 dp with a 4 dp stroke centred on its outline
        // covers a solid disc of 4 dp radius, so the dots appear filled.
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setAntiAlias(true);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        //draw one indicator per item, centered at the bottom
        int itemCount = parent.getAdapter().getItemCount();

        //no indicators when there is exactly one item
        if (itemCount!=1) {
            // Example at density 2: three items give 3 × 8 = 24 px of dots plus 2 × 16 = 32 px of
            // gaps, 56 px in all. On a 1080 px wide list, indicatorStartX is 512 and the dots are
            // centred at x = 512, 536 and 560.
            float totalLength = mIndicatorItemLength * itemCount;
            // max keeps the gap count at 0 for an empty adapter. In that case no dots are drawn
            // and no position is visible, so no highlight is drawn either.
            float paddingBetweenItems = Math.max(0, itemCount - 1) * mIndicatorItemPadding;
            float indicatorTotalWidth = totalLength + paddingBetweenItems;
            float indicatorStartX = (parent.getWidth() - indicatorTotalWidth) / 2f;

            // The dots are centred vertically in the bottom strip reserved by getItemOffsets, half
            // its height above the list's bottom edge.
            float indicatorPosY = parent.getHeight() - mIndicatorHeight / 2f;

            drawInactiveIndicators(c, indicatorStartX, indicatorPosY, itemCount);

            // The layout manager must be a LinearLayoutManager, because this cast fails otherwise.
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) parent.getLayoutManager();
            int highlightPosition = linearLayoutManager.findFirstVisibleItemPosition();

            if (highlightPosition != RecyclerView.NO_POSITION) {
                View currentFirstVisibleItem = linearLayoutManager.findViewByPosition(highlightPosition);
                int left = currentFirstVisibleItem.getLeft();
                int width = currentFirstVisibleItem.getWidth();
                int right = currentFirstVisibleItem.getRight();

                //fraction of the first visible item scrolled off to the left
                float progress = mInterpolator.getInterpolation((left * -1) / (float) (width));

                drawHighlights(c, indicatorStartX, indicatorPosY, highlightPosition, progress);
            }
        }
    }

    private void drawInactiveIndicators(Canvas c, float indicatorStartX, float indicatorPosY, int itemCount) {
        mPaint.setColor(colorInactive);

        final float itemWidth = mIndicatorItemLength + mIndicatorItemPadding;

        float start = indicatorStartX;
        for (int i = 0; i < itemCount; i++) {
            // draw a dot for every item
            c.drawCircle(start, indicatorPosY, mIndicatorItemLength / 2f, mPaint);
            start += itemWidth;
        }
    }

    private void drawHighlights(Canvas c, float indicatorStartX, float indicatorPosY,
                                int highlightPosition, float progress) {
        mPaint.setColor(colorActive);

        // width of item indicator including padding
        final float itemWidth = mIndicatorItemLength + mIndicatorItemPadding;

        // highlightStart is the centre of the first visible item's own dot slot.
        float highlightStart = indicatorStartX + itemWidth * highlightPosition;

        if (progress == 0f) {
            c.drawCircle(highlightStart, indicatorPosY, mIndicatorItemLength/2, mPaint);
        }
        else
        {
            // The dot moves by progress times one slot (dot length plus gap), so at progress 1 it
            // reaches the next item's dot. With 24 px slots and progress 0.146, it shifts about
            // 3.5 px.
            float highlightEnd = highlightStart +
                    (mIndicatorItemLength * progress + mIndicatorItemPadding * progress);
            c.drawCircle(highlightEnd, indicatorPosY, mIndicatorItemLength/2, mPaint);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        // Every item gets this bottom inset, which is the strip onDrawOver draws the dots into.
        outRect.bottom = mIndicatorHeight;
    }
}
