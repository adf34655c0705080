/*
 * Shows one captured or browsed image, finds a four-cornered document outline in it with OpenCV,
 * and lets the user crop that outline to a flat rectangle saved as JPEG. After layout,
 * onCreateView decodes the image from its argument URI, rotates it 90 degrees, scales it to the
 * frame and runs scan(), which places one quadrilateral shape on ScanCanvasView. The crop button
 * reads that shape's corners back, warps the image and writes it under the Cropped folder, adding
 * its URI to the host activity's croppedUris. The scan and retake buttons replace this fragment
 * with a new camera fragment for the same folder, and the done button ends the session through
 * ScanInterface.onScanComplete. The host must be ScanImageActivity, because the buttons cast to it
 * to reach the shared URI lists.
 */
package com.prilavio.vpsxprint.scan;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.shapes.PathShape;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.prilavio.vpsxprint.R;
import com.prilavio.vpsxprint.screens.views.VxNotificationView;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import org.opencv.android.Utils;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.MatOfPoint;
import org.opencv.core.MatOfPoint2f;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;
import org.opencv.utils.Converters;

public class ScanImageFragment extends Fragment {
    private View view;
    private Button doneButton;
    private Button cropButton;
    private Button scanButton;
    private Button retakeButton;
    private ImageView sourceImage;
    private FrameLayout sourceFrame;
    private ScanInterface scanner;
    private ScanCanvasView scanCanvasView;
    private String scanFolder;
    private Bitmap originalBitmap;
    private Uri originalUri;
    /**
     * Area in square pixels, compared with maxWidth times maxHeight in scan(); a detected 300 by
     * 300 outline (90000) is below it and gets replaced by a default 500 by 500 square.
     */
    private static final int AREA_THRESHOLD = 100000;

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_scan_image, container, false);
        // The host must implement ScanInterface, or this cast throws ClassCastException.
        scanner = (ScanInterface) getActivity();

        sourceImage = view.findViewById(R.id.sourceImageView);
        sourceFrame = view.findViewById(R.id.sourceFrame);
        cropButton = view.findViewById(R.id.cropButton);
        scanButton = view.findViewById(R.id.scanButton);
        doneButton = view.findViewById(R.id.doneButton);
        retakeButton = view.findViewById(R.id.retakeButton);
        scanCanvasView = view.findViewById(R.id.scanCanvasView);

        Bundle args = getArguments();

        if (args != null) {
            scanFolder = args.getString(ScanImageActivity.SCAN_FOLDER);
            originalUri = args.getParcelable(ScanImageActivity.SELECTED_BITMAP);

            // A missing folder or image URI shows a blocking error whose OK finishes the host; the
            // view is returned early with no listeners set and no image loaded.
            if (scanFolder == null || scanFolder.length() == 0 || originalUri == null) {
                Activity activity = getActivity();
                if (activity != null) {
                    new MaterialAlertDialogBuilder(activity)
                            .setTitle(R.string.Error)
                            .setMessage(R.string.InvalidInput)
                            .setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    activity.finish();
                                }
                            })
                            .setCancelable(false)
                            .show();
                }
                return view;
            }
        }

        // Load, rotate and scale the captured image once the frame has been laid out.
        sourceFrame.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // decodeFile returns null for a file it cannot decode; createBitmap then
                    // throws and the catch leaves the view empty with no outline.
                    originalBitmap = BitmapFactory.decodeFile(originalUri.getPath());

                    Matrix matrix = new Matrix();
                    // Rotating 90 degrees swaps width and height, so a 4000 by 3000 capture
                    // becomes 3000 by 4000.
                    matrix.postRotate(90);
                    originalBitmap = Bitmap.createBitmap(originalBitmap, 0, 0,
                            originalBitmap.getWidth(), originalBitmap.getHeight(), matrix, false);

                    // Scaled to exactly the frame size, ignoring aspect ratio, so bitmap pixels
                    // and frame coordinates match one to one; scan() and the crop button both rely
                    // on this.
                    originalBitmap = Bitmap.createScaledBitmap(originalBitmap,
                            sourceFrame.getWidth(), sourceFrame.getHeight(), false);

                    sourceImage.setImageBitmap(originalBitmap);

                    // scan() reads the bitmap back from sourceImage's drawable, so it must run
                    // after setImageBitmap.
                    scan();
                } catch (Exception ignored) {
                    ignored.printStackTrace();
                }
            }
        });

        // Crop the selected area of the captured document image with a perspective transform.
        cropButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty shape list means scan() found no quadrilateral or this page was already
                // cropped, so the tap does nothing.
                if (scanCanvasView.getShapes().isEmpty()) {
                    return;
                }
                // Corners in the order scan() stored them: top-left, top-right, bottom-right,
                // bottom-left.
                @SuppressLint("RestrictedApi") org.opencv.core.Point[] ps = ((ScanCanvasView.ScanShape) scanCanvasView.getShapes().get(0)).getPoints();

                double frameHeight = sourceFrame.getHeight();
                double frameWidth = sourceFrame.getWidth();

                float x1, y1, x2, y2, x3, y3, x4, y4;

                // Maps frame coordinates to bitmap coordinates by ratio; the bitmap was scaled to
                // the frame, so the ratio is 1 unless the frame size has changed since (frame 1080
                // wide, bitmap 1080, x 540 stays 540).
                x1 = (float) (ps[0].x / frameWidth * originalBitmap.getWidth());
                y1 = (float) (ps[0].y / frameHeight * originalBitmap.getHeight());
                x2 = (float) (ps[1].x / frameWidth * originalBitmap.getWidth());
                y2 = (float) (ps[1].y / frameHeight * originalBitmap.getHeight());
                // Bottom-left (ps[3]) is stored as x3,y3 and bottom-right (ps[2]) as x4,y4, so pts
                // runs top-left, top-right, bottom-left, bottom-right, the same order as the
                // destination corners below.
                x3 = (float) (ps[3].x / frameWidth * originalBitmap.getWidth());
                y3 = (float) (ps[3].y / frameHeight * originalBitmap.getHeight());
                x4 = (float) (ps[2].x / frameWidth * originalBitmap.getWidth());
                y4 = (float) (ps[2].y / frameHeight * originalBitmap.getHeight());

                float[] pts = new float[]{x1, y1, x2, y2, x3, y3, x4, y4};

                // Widths come from the top edge (top-right x minus top-left x) and the bottom edge
                // (bottom-right x minus bottom-left x); heights are bottom-right y minus top-left
                // y and bottom-left y minus top-right y. The larger of each pair is kept, so a 400
                // top and 420 bottom width give dstW 420.
                int srcW1 = (int) (pts[2] - pts[0]);
                int srcH1 = (int) (pts[7] - pts[1]);
                int srcW2 = (int) (pts[6] - pts[4]);
                int srcH2 = (int) (pts[5] - pts[3]);

                int dstW = Math.max(srcW1, srcW2);
                int dstH = Math.max(srcH1, srcH2);

                // Four 8-bit channels match the RGBA layout that bitmapToMat produces from an
                // ARGB_8888 bitmap.
                Mat src = new Mat(originalBitmap.getHeight(), originalBitmap.getWidth(), CvType.CV_8UC4);

                Bitmap mutBitmap = originalBitmap;
                // bitmapToMat accepts only ARGB_8888 or RGB_565 bitmaps, so a copy in ARGB_8888 is
                // converted rather than the displayed bitmap.
                mutBitmap = mutBitmap.copy(Bitmap.Config.ARGB_8888, true);
                Utils.bitmapToMat(mutBitmap, src);

                Mat dst = new Mat(dstH, dstW, CvType.CV_8UC4);

                org.opencv.core.Point p1 = new org.opencv.core.Point(pts[0], pts[1]);
                org.opencv.core.Point p2 = new org.opencv.core.Point(pts[2], pts[3]);
                org.opencv.core.Point p3 = new org.opencv.core.Point(pts[4], pts[5]);
                org.opencv.core.Point p4 = new org.opencv.core.Point(pts[6], pts[7]);

                List<org.opencv.core.Point> source = new ArrayList<>();
                source.add(p1);
                source.add(p2);
                source.add(p3);
                source.add(p4);
                // getPerspectiveTransform needs exactly four float point pairs, which the
                // Converters call packs into a Mat.
                Mat startM = Converters.vector_Point2f_to_Mat(source);
                // Destination corners follow the same order as the source: top-left, top-right,
                // bottom-left, bottom-right of a dstW by dstH rectangle.
                org.opencv.core.Point ocvPOut1 = new org.opencv.core.Point(0, 0);
                org.opencv.core.Point ocvPOut2 = new org.opencv.core.Point(dstW, 0);
                org.opencv.core.Point ocvPOut3 = new org.opencv.core.Point(0, dstH);
                org.opencv.core.Point ocvPOut4 = new org.opencv.core.Point(dstW, dstH);
                List<org.opencv.core.Point> dest = new ArrayList<>();
                dest.add(ocvPOut1);
                dest.add(ocvPOut2);
                dest.add(ocvPOut3);
                dest.add(ocvPOut4);
                Mat endM = Converters.vector_Point2f_to_Mat(dest);
                Mat perspectiveTransform = Imgproc.getPerspectiveTransform(startM, endM);

                Imgproc.warpPerspective(src,
                        dst,
                        perspectiveTransform,
                        new Size(dstW, dstH));

                // matToBitmap needs a bitmap of the same size as dst, so one is created at dstW by
                // dstH.
                mutBitmap = Bitmap.createBitmap(dstW, dstH, Bitmap.Config.ARGB_8888);
                Utils.matToBitmap(dst, mutBitmap);

                String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
                // One-based page number: with two crops already saved, the next file is
                // IMG_3_<timestamp>.jpg in the Cropped folder.
                int viewerIndex = ((ScanImageActivity) requireActivity()).croppedUris.size() + 1;
                String filePath = scanFolder + ScanImageActivity.CROPPED_DIRECTORY + "/IMG_" + viewerIndex + "_" + timeStamp + ".jpg";
                File file = new File(filePath);
                FileOutputStream fOut;
                // On a write failure it returns before the URI is added or the outline removed, so
                // the user can press crop again.
                try {
                    fOut = new FileOutputStream(file);
                    mutBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
                    fOut.close();
                } catch (Exception ignored) {
                    ignored.printStackTrace();
                    return;
                }

                Uri uri = Uri.fromFile(file);
                ((ScanImageActivity) requireActivity()).croppedUris.add(uri);

                // Removing the outline makes a second crop tap return early at the isEmpty check.
                scanCanvasView.removeShape(0);
                scanCanvasView.invalidate();

                // After a crop, only scanning another page or finishing is offered.
                cropButton.setVisibility(View.INVISIBLE);
                retakeButton.setVisibility(View.INVISIBLE);
                scanButton.setVisibility(View.VISIBLE);
                doneButton.setVisibility(View.VISIBLE);

                // Displays the cropped result while originalBitmap stays unchanged.
                sourceImage.setImageBitmap(mutBitmap);
            }
        });

        // Scan the next document image.
        scanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The next page gets the same scanFolder, so every page of one session lands in
                // one folder.
                ScanCameraFragment fragment = new ScanCameraFragment();
                Bundle args = new Bundle();
                args.putString(ScanImageActivity.SCAN_FOLDER, scanFolder);
                fragment.setArguments(args);

                FragmentManager fragmentManager = getParentFragmentManager();
                fragmentManager.popBackStack();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.add(R.id.content, fragment);
                fragmentTransaction.commit();
            }
        });

        // Done scanning images.
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The host pops the fragments, returns the URI lists and finishes.
                scanner.onScanComplete();
            }
        });

        // Delete "original" image and return to image taker.
        retakeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retake deletes the captured file and drops its URI from the host's originalUris;
                // pages already cropped are left in place.
                if (originalUri != null && originalUri.getPath() != null) {
                    new File(Objects.requireNonNull(originalUri.getPath())).delete();
                    ((ScanImageActivity)requireActivity()).originalUris.remove(originalUri);
                    ScanCameraFragment fragment = new ScanCameraFragment();
                    Bundle args = new Bundle();
                    args.putString(ScanImageActivity.SCAN_FOLDER, scanFolder);
                    fragment.setArguments(args);

                    FragmentManager fragmentManager = getParentFragmentManager();
                    fragmentManager.popBackStack();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.add(R.id.content, fragment);
                    fragmentTransaction.commit();
                }
                else {
                    // Without a usable path the user stays on this screen and only sees an error
                    // notice.
                    VxNotificationView.post(getString(R.string.Error), getString(R.string.FileNotFound));
                }
            }
        });

        return view;
    }

    /**
     * Converts the displayed image to grayscale, binarizes it, finds outer contours, and tries
     * them from largest to smallest until one simplifies to four corners. That contour becomes the
     * single outline on ScanCanvasView. If no contour has four corners, no outline is added and
     * the crop button does nothing.
     */
    private void scan() {
        final double requiredAreaThreshold = AREA_THRESHOLD;
        Bitmap bitmap = ((BitmapDrawable) sourceImage.getDrawable()).getBitmap();
        // Copied to ARGB_8888 because bitmapToMat accepts only that or RGB_565.
        bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);

        Mat src = new Mat();
        Utils.bitmapToMat(bitmap, src);
        Mat threshold = new Mat(src.rows(), src.cols(), CvType.CV_8UC1);

        Imgproc.cvtColor(src, threshold, Imgproc.COLOR_RGBA2GRAY, 1);
        // With THRESH_OTSU OpenCV computes the threshold itself from the histogram, so the 150
        // passed here is ignored; pixels become 0 or 255.
        Imgproc.threshold(threshold, threshold, 150, 255, Imgproc.THRESH_OTSU);

        List<MatOfPoint> contourList = new ArrayList<>();
        Mat hierarchy = new Mat();
        // RETR_EXTERNAL keeps only outermost contours, and CHAIN_APPROX_SIMPLE keeps only the end
        // points of straight runs.
        Imgproc.findContours(threshold, contourList, hierarchy, Imgproc.RETR_EXTERNAL, Imgproc.CHAIN_APPROX_SIMPLE);
        if (contourList.size() == 0) {
            return;
        }
        // Sorting by area, largest first, makes the biggest four-cornered shape the one chosen.
        Collections.sort(contourList, new Comparator<MatOfPoint>() {
            @Override
            public int compare(MatOfPoint lhs, MatOfPoint rhs) {
                return Double.compare(Imgproc.contourArea(rhs), Imgproc.contourArea(lhs));
            }
        });

        for (int i = 0; i < contourList.size(); i++) {
            MatOfPoint2f mMOP2f1 = new MatOfPoint2f(contourList.get(i).toArray());
            // The tolerance is 2% of the perimeter: a closed contour 2000 pixels long may be
            // simplified by up to 40 pixels.
            double approxDistance = Imgproc.arcLength(mMOP2f1, true) * 0.02;
            org.opencv.core.Point[] cornerPoints;

            MatOfPoint2f mMOP2f2 = new MatOfPoint2f();
            Imgproc.approxPolyDP(mMOP2f1, mMOP2f2, approxDistance, true);
            cornerPoints = mMOP2f2.toArray();

            // Only contours that simplify to exactly four vertices are taken; the first one found
            // ends the loop.
            if (mMOP2f2.rows() == 4) {
                ArrayList<org.opencv.core.Point> points = new ArrayList<org.opencv.core.Point>(Arrays.asList(cornerPoints));
                final org.opencv.core.Point[] orderedPoints = new org.opencv.core.Point[4];
                // The smallest x+y is top-left and the largest is bottom-right; the smallest y-x
                // is top-right and the largest is bottom-left. For corners (10,10), (300,20),
                // (310,400), (5,390) the sums are 20, 320, 710, 395 and the differences 0, -280,
                // 90, 385, giving TL (10,10), TR (300,20), BR (310,400), BL (5,390).
                Comparator<org.opencv.core.Point> sumComparator = new Comparator<org.opencv.core.Point>() {
                    @Override
                    public int compare(org.opencv.core.Point lhs, org.opencv.core.Point rhs) {
                        return Double.compare(lhs.y + lhs.x, rhs.y + rhs.x);
                    }
                };
                Comparator<org.opencv.core.Point> differenceComparator = new Comparator<org.opencv.core.Point>() {
                    @Override
                    public int compare(org.opencv.core.Point lhs, org.opencv.core.Point rhs) {
                        return Double.compare(lhs.y - lhs.x, rhs.y - rhs.x);
                    }
                };
                orderedPoints[0] = Collections.min(points, sumComparator);
                orderedPoints[2] = Collections.max(points, sumComparator);
                orderedPoints[1] = Collections.min(points, differenceComparator);
                orderedPoints[3] = Collections.max(points, differenceComparator);

                // Widths from the top and bottom edges, heights from the left and right edges;
                // only their product is used, for the size test below.
                int width1 = (int) (orderedPoints[1].x - orderedPoints[0].x);
                int width2 = (int) (orderedPoints[2].x - orderedPoints[3].x);

                int height1 = (int) (orderedPoints[3].y - orderedPoints[0].y);
                int height2 = (int) (orderedPoints[2].y - orderedPoints[1].y);

                int maxWidth = Math.max(width1, width2);
                int maxHeight = Math.max(height1, height2);

                // Outlines that are too small are replaced by a 500 by 500 square centred on the
                // frame: a frame at (0,0) sized 1080 by 1920 gives offsets (290, 710).
                if (maxWidth * maxHeight < requiredAreaThreshold) {
                    double offsetX = sourceFrame.getLeft() + sourceFrame.getWidth() / 2.0 - 250.0;
                    double offsetY = sourceFrame.getTop() + sourceFrame.getHeight() / 2.0 - 250.0;

                    orderedPoints[0] = new org.opencv.core.Point(offsetX, offsetY);
                    orderedPoints[1] = new org.opencv.core.Point(offsetX + 500, offsetY);
                    orderedPoints[2] = new org.opencv.core.Point(offsetX + 500, offsetY + 500);
                    orderedPoints[3] = new org.opencv.core.Point(offsetX, offsetY + 500);
                }

                Path mPath = new Path();

                float sourceWidth = src.width();
                float sourceHeight = src.height();
                // The canvas is laid out to the image size, which equals the frame size after
                // scaling, so outline coordinates are drawn at face value.
                scanCanvasView.layout(0, 0, src.width(), src.height());
                mPath.moveTo((float) orderedPoints[0].x, (float) orderedPoints[0].y);
                mPath.lineTo((float) orderedPoints[1].x, (float) orderedPoints[1].y);
                mPath.lineTo((float) orderedPoints[2].x, (float) orderedPoints[2].y);
                mPath.lineTo((float) orderedPoints[3].x, (float) orderedPoints[3].y);
                mPath.close();

                // Using the image size as the PathShape's standard size keeps the path at one to
                // one scale when the shape is drawn at that size.
                PathShape mPathShape = new PathShape(mPath, sourceWidth, sourceHeight);
              Paint fillPaint = new Paint();
                Paint borderPaint = new Paint();
                borderPaint.setStrokeWidth(12f);
                // A faint green fill (alpha 30) with a semi-transparent blue border 12 pixels
                // wide.
                fillPaint.setColor(Color.argb(30, 0, 225, 0));
              borderPaint.setColor(Color.argb(80, 0, 0, 255));
                // Clears any earlier outline at index 0 before adding the new one, which the crop
                // button then reads as shape 0.
                scanCanvasView.removeShape(0);
                scanCanvasView.addShape(mPathShape, orderedPoints, fillPaint, borderPaint);
                scanCanvasView.invalidate();

                break;
            }
        }
    }
}
