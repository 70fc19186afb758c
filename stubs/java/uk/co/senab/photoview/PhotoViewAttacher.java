// Stand-in for the PhotoView library's uk.co.senab.photoview.PhotoViewAttacher: pinch zoom, drag
// when zoomed, and photo taps on an ImageView, through the view's image matrix.
package uk.co.senab.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

public class PhotoViewAttacher implements View.OnTouchListener, View.OnLayoutChangeListener {

    private static final float MAX_SCALE = 3f;

    private final ImageView imageView;
    private final Matrix baseMatrix = new Matrix();
    private final Matrix suppMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private final float[] values = new float[9];
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    private ScaleType scaleType = ScaleType.FIT_CENTER;
    private OnPhotoTapListener photoTapListener;

    public interface OnPhotoTapListener {
        /** x and y are fractions (0..1) of the shown photo's width and height. */
        void onPhotoTap(View view, float x, float y);

        void onOutsidePhotoTap();
    }

    public PhotoViewAttacher(ImageView imageView) {
        this.imageView = imageView;
        imageView.setOnTouchListener(this);
        imageView.addOnLayoutChangeListener(this);
        scaleDetector = new ScaleGestureDetector(imageView.getContext(),
                new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                    @Override
                    public boolean onScale(ScaleGestureDetector detector) {
                        float scale = getScale();
                        float factor = Math.max(1f / scale, Math.min(detector.getScaleFactor(), MAX_SCALE / scale));
                        suppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                        apply();
                        return true;
                    }
                });
        // No double tap or fling is handled here, unlike PhotoView, whose double tap steps the
        // zoom through its middle and largest scales.
        gestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                suppMatrix.postTranslate(-dx, -dy);
                apply();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (photoTapListener != null) {
                    RectF rect = getDisplayRect();
                    if (rect != null && rect.contains(e.getX(), e.getY())) {
                        photoTapListener.onPhotoTap(PhotoViewAttacher.this.imageView,
                                (e.getX() - rect.left) / rect.width(), (e.getY() - rect.top) / rect.height());
                    } else {
                        photoTapListener.onOutsidePhotoTap();
                    }
                }
                return true;
            }
        });
        update();
    }

    public void setScaleType(ScaleType scaleType) {
        // MATRIX is accepted here and fits as centered, whereas PhotoView rejects it with an
        // IllegalArgumentException.
        this.scaleType = scaleType;
        update();
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        photoTapListener = listener;
    }

    /** Fits the current drawable to the view again and drops the zoom. */
    public void update() {
        imageView.setScaleType(ScaleType.MATRIX);
        baseMatrix.reset();
        suppMatrix.reset();
        Drawable d = imageView.getDrawable();
        float vw = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
        float vh = imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
        if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0 && vw > 0 && vh > 0) {
            // CENTER, CENTER_CROP and CENTER_INSIDE all fall through to a centered fit here,
            // unlike PhotoView, which sizes those as ImageView does.
            Matrix.ScaleToFit fit = scaleType == ScaleType.FIT_XY ? Matrix.ScaleToFit.FILL
                    : scaleType == ScaleType.FIT_START ? Matrix.ScaleToFit.START
                    : scaleType == ScaleType.FIT_END ? Matrix.ScaleToFit.END : Matrix.ScaleToFit.CENTER;
            baseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                    new RectF(0, 0, vw, vh), fit);
        }
        apply();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // While zoomed the gestures belong to the photo, not to a paging parent.
        if (v.getParent() != null) {
            // Unlike PhotoView, which lets the parent take over once a drag reaches the photo's
            // edge, a zoomed photo here keeps every gesture.
            v.getParent().requestDisallowInterceptTouchEvent(getScale() > 1.01f || scaleDetector.isInProgress());
        }
        return true;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
            update();
        }
    }

    private float getScale() {
        suppMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    private RectF getDisplayRect() {
        Drawable d = imageView.getDrawable();
        if (d == null) {
            return null;
        }
        RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        drawMatrix.mapRect(rect);
        return rect;
    }

    /** Draws base then zoom, keeping the photo placed in the view when smaller and edge to edge when larger. */
    private void apply() {
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        RectF rect = getDisplayRect();
        float vw = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
        float vh = imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
        if (rect != null && vw > 0 && vh > 0) {
            suppMatrix.postTranslate(shift(rect.left, rect.right, vw), shift(rect.top, rect.bottom, vh));
            drawMatrix.set(baseMatrix);
            drawMatrix.postConcat(suppMatrix);
        }
        imageView.setImageMatrix(drawMatrix);
    }

    /** The move that lines a photo edge pair up with the view: placed per scale type when smaller. */
    private float shift(float start, float end, float size) {
        float length = end - start;
        if (length <= size) {
            float offset = scaleType == ScaleType.FIT_START ? 0
                    : scaleType == ScaleType.FIT_END ? size - length : (size - length) / 2;
            return offset - start;
        }
        return start > 0 ? -start : end < size ? size - end : 0;
    }
}
