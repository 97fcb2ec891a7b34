/*
 * Unlike the PhotoView library's attacher, which also pans a zoomed image and zooms on a double
 * tap, this stub only scales the whole view on a pinch.
 */
package uk.co.senab.photoview;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * Small replacement for the PhotoView library's attacher: attached to an ImageView, a pinch zooms
 * the view by scale (between 1x and 3x, about the pinch point).
 */
public class PhotoViewAttacher implements View.OnTouchListener {
    private static final float MIN_SCALE = 1f;
    private static final float MAX_SCALE = 3f;

    private final ImageView imageView;
    private final ScaleGestureDetector scaleDetector;
    private float scale = MIN_SCALE;

    @SuppressLint("ClickableViewAccessibility")
    public PhotoViewAttacher(ImageView imageView) {
        this.imageView = imageView;
        this.scaleDetector = new ScaleGestureDetector(imageView.getContext(),
                new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                    @Override
                    public boolean onScale(ScaleGestureDetector detector) {
                        setScale(scale * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                        return true;
                    }
                });
        imageView.setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return scaleDetector.onTouchEvent(event);
    }

    private void setScale(float newScale, float focusX, float focusY) {
        scale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, newScale));
        imageView.setPivotX(focusX);
        imageView.setPivotY(focusY);
        imageView.setScaleX(scale);
        imageView.setScaleY(scale);
    }
}
