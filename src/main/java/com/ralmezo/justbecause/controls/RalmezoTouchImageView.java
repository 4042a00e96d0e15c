/*
 * Shows an image through a matrix that gestures change. A scroll pans it through the
 * GestureDetector, and a pinch zooms it through the ScaleGestureDetector; both then call
 * applyMatrix, which pushes the image back over the crop rectangle. The crop rectangle arrives in
 * window coordinates from setCropRectangle and is converted to view coordinates on each use. Until
 * it is set, fitting does nothing and the matrix is applied without clamping. fitImageToView sets
 * minScale, the lower zoom limit in onScale; before any fit, zoom is limited to 1 through
 * MAX_ZOOM.
 */
package com.ralmezo.justbecause.controls;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Image that the user pans with one finger and zooms with two behind a crop rectangle. The image
 * always covers the rectangle: it can be zoomed out no further than that, and panned no further
 * than its edges.
 */
public class RalmezoTouchImageView extends ImageView {

    /**
     * The upper limit is relative to minScale; with minScale 0.5, the image can reach a scale of
     * 2.
     */
    private static final float MAX_ZOOM = 4;

    private final Matrix imageMatrix = new Matrix();
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;

    /** Top left corner in window coordinates, as the crop rectangle's view reports it. */
    private PointF cropTopLeft;
    private int cropHeight;
    private int cropWidth;
    private boolean canFitImageToView;
    /**
     * Stays 1 until fitImageToView computes the scale that covers the crop rectangle.
     */
    private float minScale = 1;

    public RalmezoTouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);

        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down event lets the GestureDetector go on to report scrolls for
                // this gesture.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // The distances are the previous position minus the current one, so they are
                // negated to move the image with the finger.
                imageMatrix.postTranslate(-distanceX, -distanceY);
                applyMatrix();
                return true;
            }
        });

        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float[] values = new float[9];
                imageMatrix.getValues(values);
                // Every scale applied here is uniform and nothing rotates the matrix, so the X
                // scale is the whole zoom.
                float scale = values[Matrix.MSCALE_X];
                // Example: minScale 0.5, scale 1.8 and factor 1.5 give 2.7, which is clamped to
                // 2.0.
                float newScale = Math.max(minScale, Math.min(scale * detector.getScaleFactor(), minScale * MAX_ZOOM));
                // The change is applied as a ratio about the focus point, so the point between the
                // fingers stays under them.
                imageMatrix.postScale(newScale / scale, newScale / scale, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
    }

    public void setOnDoubleTapListener(GestureDetector.OnDoubleTapListener listener) {
        gestureDetector.setOnDoubleTapListener(listener);
    }

    /**
     * The point object is kept as given, and the height comes before the width.
     */
    public void setCropRectangle(PointF topLeftInWindow, int height, int width) {
        cropTopLeft = topLeftInWindow;
        cropHeight = height;
        cropWidth = width;
    }

    /**
     * Turning fitting on fits the image to the crop rectangle, and so does every new image while
     * it stays on.
     */
    public void setCanFitImageToView(boolean canFit) {
        // Fits only on a change from off to on; turning it on again while it is already on does
        // not refit.
        boolean turnedOn = canFit && !canFitImageToView;
        canFitImageToView = canFit;
        if (turnedOn)
            fitImageToView();
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
        if (canFitImageToView)
            fitImageToView();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The scale detector sees every event, but panning is skipped during a pinch so two moving
        // fingers do not also drag the image.
        scaleDetector.onTouchEvent(event);
        if (!scaleDetector.isInProgress())
            gestureDetector.onTouchEvent(event);
        // Always true, so the view keeps receiving the rest of each gesture.
        return true;
    }

    /**
     * Scales the image to the smallest size that covers the crop rectangle and centres it there.
     */
    private void fitImageToView() {
        Drawable drawable = getDrawable();
        RectF crop = getCropRect();
        if (drawable == null || crop == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0)
            return;

        float width = drawable.getIntrinsicWidth();
        float height = drawable.getIntrinsicHeight();
        // The larger ratio makes both sides cover the crop. Example: a 300x300 crop and a 600x400
        // image give max(0.5, 0.75) = 0.75, so the image becomes 450x300.
        minScale = Math.max(crop.width() / width, crop.height() / height);
        imageMatrix.setScale(minScale, minScale);
        // Centres the scaled image on the crop; in the example, x moves by crop.centerX() - 225.
        imageMatrix.postTranslate(crop.centerX() - width * minScale / 2, crop.centerY() - height * minScale / 2);
        setImageMatrix(imageMatrix);
    }

    /**
     * Moves the image back over any part of the crop rectangle it has uncovered, then shows it.
     */
    private void applyMatrix() {
        Drawable drawable = getDrawable();
        RectF crop = getCropRect();
        if (drawable != null && crop != null) {
            RectF image = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            // Maps the image bounds through the current matrix to find where the image now lies in
            // view coordinates.
            imageMatrix.mapRect(image);
            // When the image is at least as wide as the crop, only one side can be uncovered; the
            // left edge is checked first. Example: image left 20 and crop left 0 give dx = -20.
            float dx = image.left > crop.left ? crop.left - image.left : image.right < crop.right ? crop.right - image.right : 0;
            float dy = image.top > crop.top ? crop.top - image.top : image.bottom < crop.bottom ? crop.bottom - image.bottom : 0;
            imageMatrix.postTranslate(dx, dy);
        }
        setImageMatrix(imageMatrix);
    }

    /**
     * The crop rectangle in this view's coordinates, or null before it is set.
     */
    private RectF getCropRect() {
        if (cropTopLeft == null)
            return null;
        int[] location = new int[2];
        // The view's own window position is subtracted from the window point to get view
        // coordinates.
        getLocationInWindow(location);
        float left = cropTopLeft.x - location[0];
        float top = cropTopLeft.y - location[1];
        return new RectF(left, top, left + cropWidth, top + cropHeight);
    }
}
