// Stands in for the maker UI library's XMVrImageView, which shows a (panoramic) picture from a file
// with VR gestures: here an image view that loads the picture as a plain bitmap.
package com.xm.ui.media.image;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class XMVrImageView extends ImageView {
    /** The picture's gesture callbacks; every method has an empty default. */
    public interface OnViewSimpleGestureListener {
        default boolean onDown(View view, MotionEvent event) {
            return false;
        }

        default boolean onTap(View view, MotionEvent event) {
            return false;
        }

        default boolean onSingleTapUp(View view, MotionEvent event) {
            return false;
        }

        default boolean onSingleTapConfirmed(View view, MotionEvent event) {
            return false;
        }

        default boolean onDoubleTap(View view, MotionEvent event) {
            return false;
        }

        default boolean onDoubleTapEvent(View view, MotionEvent event) {
            return false;
        }

        default void onLongPress(View view, MotionEvent event) {
        }

        default boolean onScroll(View view, MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return false;
        }

        default boolean onFling(View view, MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }
    }

    private boolean vrEnabled = true;
    private boolean hasGestureOperate;
    private OnViewSimpleGestureListener gestureListener;

    public XMVrImageView(Context context) {
        super(context);
    }

    public XMVrImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the picture in the file; null clears it. */
    public void setImagePath(String path) {
        setImageBitmap(path == null ? null : BitmapFactory.decodeFile(path));
    }

    /** Shows a drawable in place of a picture file. */
    public void setResource(int resId) {
        setImageResource(resId);
    }

    public void setVrEnabled(boolean enabled) {
        vrEnabled = enabled;
    }

    public void setHasGestureOperate(boolean has) {
        hasGestureOperate = has;
    }

    public void setOnViewSimpleGestureListener(OnViewSimpleGestureListener listener) {
        gestureListener = listener;
    }

    public void pause() {
    }

    public void resume() {
    }
}
