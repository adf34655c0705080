/*
 * Draws quadrilateral selection shapes and lets the user reshape the first one by touch. A
 * touch-down picks the nearest handle among its four corners, four edge midpoints and center.
 * Dragging then moves one corner, the two corners of an edge, or all four corners. After every
 * move the shape is rebuilt from the shared corner array, which recomputes its midpoints and
 * center, and the view redraws. The nested shape type pairs an Android Shape with its fill and
 * border paints and its handle points.
 */
package com.prilavio.vpsxprint.scan;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.shapes.PathShape;
import android.graphics.drawable.shapes.Shape;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

import org.opencv.core.Point;

public class ScanCanvasView extends View {

    private final ArrayList<ScanShape> shapes;
    /**
     * Pixel radius for grabbing a handle: the nearest handle must lie less than 200 from the
     * touch-down point, or moves leave the points unchanged.
     */
    private final double THRESHOLD = 200;
    private double minDistance;
    /**
     * Index into the corner or midpoint array chosen at touch-down, or -1 when the center is
     * chosen; the two flags below decide which array applies.
     */
    private int minIndex;
    private boolean midPointSelected;
    private boolean middlePointSelected;

    public ScanCanvasView(Context context){
        super(context);
        shapes = new ArrayList<>();
        minIndex = -1;
        midPointSelected = false;
        middlePointSelected = false;
    }

    public ScanCanvasView(Context context, AttributeSet attrs) {
        super(context, attrs);
        shapes = new ArrayList<>();
        minIndex = -1;
        midPointSelected = false;
        middlePointSelected = false;
    }

    public ScanCanvasView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        shapes = new ArrayList<>();
        minIndex = -1;
        midPointSelected = false;
        middlePointSelected = false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        int action = event.getAction();
        int eventX = (int) event.getX();
        int eventY = (int) event.getY();

        // Only the shape at index 0 responds to touch; with no shapes the event is not consumed.
        if (shapes.size() == 0) return false;
        ScanShape shape = shapes.get(0);

        // Four corner points, four edge midpoints and the center point
        Point[] pts = shape.getPoints();
        Point[] midPts = shape.getMidPoints();
        Point midPt = shape.getMiddlePoint();

        switch (action) {

            case MotionEvent.ACTION_DOWN:

                // Candidates are checked corners first, then midpoints, then the center, and each
                // replaces the choice only if strictly closer, so ties go to the earlier
                // candidate.
                minDistance = Math.sqrt(Math.pow(eventX - pts[0].x, 2) + Math.pow(eventY - pts[0].y, 2));
                minIndex = 0;
                midPointSelected = false;
                middlePointSelected = false;

                for (int itr = 1; itr < pts.length; itr++) {
                    double distance = Math.sqrt(Math.pow(eventX - pts[itr].x, 2) + Math.pow(eventY - pts[itr].y, 2));
                    if (distance < minDistance) {
                        minDistance = distance;
                        minIndex = itr;
                        midPointSelected = false;
                        middlePointSelected = false;
                    }
                }

                for (int itr = 0; itr < midPts.length; itr++) {
                    double distance = Math.sqrt(Math.pow(eventX - midPts[itr].x, 2) + Math.pow(eventY - midPts[itr].y, 2));
                    if (distance < minDistance) {
                        minDistance = distance;
                        minIndex = itr;
                        midPointSelected = true;
                        middlePointSelected = false;
                    }
                }

                double distance = Math.sqrt(Math.pow(eventX - midPt.x, 2) + Math.pow(eventY - midPt.y, 2));
                if (distance < minDistance) {
                    minDistance = distance;
                    minIndex = -1;
                    midPointSelected = false;
                    middlePointSelected = true;
                }

                break;

            case MotionEvent.ACTION_MOVE:

                // A corner drag places that corner exactly under the finger.
                if (minIndex != -1 && minDistance < THRESHOLD && !midPointSelected && !middlePointSelected) pts[minIndex].set(new double[]{eventX, eventY});

                else if (minIndex != -1 && minDistance < THRESHOLD && midPointSelected && !middlePointSelected) {
                    // The edge moves by the finger's offset from its midpoint, and both corners of
                    // that edge get the same offset; for example, midpoint 0 at (50,0) touched to
                    // (50,20) shifts corners 0 and 1 down by 20.
                    double xTransl = midPts[minIndex].x, yTransl = midPts[minIndex].y;
                    xTransl = eventX - xTransl;
                    yTransl = eventY - yTransl;
                    midPts[minIndex].set(new double[]{eventX, eventY});
                    if (minIndex == 0) {
                        pts[0].set(new double[]{pts[0].x + xTransl, pts[0].y + yTransl});
                        pts[1].set(new double[]{pts[1].x + xTransl, pts[1].y + yTransl});
                    } else if (minIndex == 1) {
                        pts[1].set(new double[]{pts[1].x + xTransl, pts[1].y + yTransl});
                        pts[2].set(new double[]{pts[2].x + xTransl, pts[2].y + yTransl});
                    } else if (minIndex == 2) {
                        pts[2].set(new double[]{pts[2].x + xTransl, pts[2].y + yTransl});
                        pts[3].set(new double[]{pts[3].x + xTransl, pts[3].y + yTransl});
                    } else if (minIndex == 3) {
                        pts[0].set(new double[]{pts[0].x + xTransl, pts[0].y + yTransl});
                        pts[3].set(new double[]{pts[3].x + xTransl, pts[3].y + yTransl});
                    }
                }

                else if (minIndex == -1 && minDistance < THRESHOLD && !midPointSelected && middlePointSelected) {
                    // A center drag translates all four corners by the finger's offset from the
                    // center, moving the shape without changing its form.
                    double xTransl = midPt.x, yTransl = midPt.y;
                    xTransl = eventX - xTransl;
                    yTransl = eventY - yTransl;
                    midPt.set(new double[]{eventX, eventY});
                    pts[0].set(new double[]{pts[0].x + xTransl, pts[0].y + yTransl});
                    pts[1].set(new double[]{pts[1].x + xTransl, pts[1].y + yTransl});
                    pts[2].set(new double[]{pts[2].x + xTransl, pts[2].y + yTransl});
                    pts[3].set(new double[]{pts[3].x + xTransl, pts[3].y + yTransl});
                }

                // The path is rebuilt on every move even when no handle was grabbed, which redraws
                // the shape unchanged.
                Path path = new Path();
                path.moveTo((float) pts[0].x, (float) pts[0].y);
                path.lineTo((float) pts[1].x, (float) pts[1].y);
                path.lineTo((float) pts[2].x, (float) pts[2].y);
                path.lineTo((float) pts[3].x, (float) pts[3].y);

                path.close();

                // The standard size equals the view size, so path coordinates are view pixels;
                // onDraw later resizes the shape to the padded area, which scales the path when
                // padding is non-zero.
                PathShape pathShape = new PathShape(path, getWidth(), getHeight());

                // Replacing index 0 with a new ScanShape built from the same pts array recomputes
                // the midpoints and center from the moved corners.
                removeShape(0);
                Paint pt = new Paint();
                Paint border = new Paint();
                border.setStrokeWidth(12);
                pt.setColor(Color.argb(30, 0, 225, 0));
                border.setColor(Color.argb(80, 0, 0, 255));
                addShape(pathShape, pts, pt, border);
                invalidate();

                break;
        }

        invalidate();

        return true;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Account for padding
        int elementWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int elementHeight = getHeight() - getPaddingTop() - getPaddingBottom();

        for (ScanShape shape : shapes) {
            shape.getShape().resize(elementWidth, elementHeight);
            shape.draw(canvas);
        }
    }

    public void addShape(Shape shape, Point[] pts, Paint paint, Paint border){
        ScanShape scanShape = new ScanShape(shape, paint, border, pts);
        shapes.add(scanShape);
    }

    public void removeShape(int index) {
        // if index exceeds arraylist bounds -> not performing any remove
        if (shapes.size() > index) shapes.remove(index);
    }

    /**
     * Returns the live list, so changes made by callers affect what is drawn and touched.
     */
    public ArrayList<ScanShape> getShapes(){
        return shapes;
    }

    public static class ScanShape {

        private final Shape shape;
        private final Paint paint;
        private final Paint border;

        private final Point[] pts;
        private final Point[] midPts;
        private final Point midPt;

        /**
         * points must hold at least four entries and is kept by reference, so corner edits made
         * through getPoints change this shape directly.
         */
        ScanShape(Shape shape, Paint paint, Paint border, Point[] points){
            this.shape = shape;
            this.paint = paint;
            this.border = border;
            // Forcing STROKE makes the border paint outline the path instead of filling it.
            this.border.setStyle(Paint.Style.STROKE);
            pts = points;

            // Midpoint i sits halfway along the edge from corner i to corner i+1, wrapping to
            // corner 0; for corners (0,0),(100,0),(100,100),(0,100) they are
            // (50,0),(100,50),(50,100),(0,50).
            Point pt1 = new Point((pts[1].x + pts[0].x) / 2, (pts[1].y + pts[0].y) / 2);
            Point pt2 = new Point((pts[2].x + pts[1].x) / 2, (pts[2].y + pts[1].y) / 2);
            Point pt3 = new Point((pts[3].x + pts[2].x) / 2, (pts[3].y + pts[2].y) / 2);
            Point pt4 = new Point((pts[3].x + pts[0].x) / 2, (pts[3].y + pts[0].y) / 2);
            midPts = new Point[]{pt1, pt2, pt3, pt4};

            // The center averages the midpoints of edges 1 and 3; in the square example it is
            // (50,50).
            Point center = new Point((midPts[1].x + midPts[3].x) / 2, (midPts[1].y + midPts[3].y) / 2);
            midPt =  center;
        }

        void draw(Canvas canvas){
            // The fill is painted first and the stroke border over it.
            shape.draw(canvas, paint);
            if(border != null)
                shape.draw(canvas, border);
        }

        public Shape getShape(){
            return shape;
        }

        Point[] getPoints() { return pts; }

        Point[] getMidPoints() { return midPts; }

        Point getMiddlePoint() { return midPt; }
    }
}
