// Stands in for the maker UI library's PanoramaView: a panorama picture of the camera's sweep with
// selectable positions; here a plain view with a solid colour.
package com.ui.controls;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;

public class PanoramaView extends View {
    /** Told when the panorama picture changes and when a position on it is picked. */
    public interface OnPanoramaListener {
        void onBitmapChanged(Bitmap bitmap);

        void onPositionSelected(int seq);

        void onRefresh();

        void onStop();
    }

    /** Told of the panorama's load, readiness, picture and drag. */
    public interface PanoramaListener {
        void onPanoramaLoaded();

        void onPanoramaReady();

        void onBitmapLoaded(Bitmap bitmap);

        void onPanoramaDrag(int position);
    }

    private OnPanoramaListener listener;
    private PanoramaListener panoramaListener;
    private Bitmap bitmap;
    private boolean showTouchFlag;
    private int positions;
    private int selected;
    private String imagePath;
    private boolean positiveSitching = true;

    public PanoramaView(Context context) {
        this(context, null);
    }

    public PanoramaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.DKGRAY);
    }

    public void setOnPanormaViewListener(OnPanoramaListener listener) {
        this.listener = listener;
    }

    public void setPanoramaListener(PanoramaListener listener) {
        panoramaListener = listener;
    }

    /** A touch lifted over the picture picks the position under it (of the g(...) positions across the width). */
    @Override
    public boolean onTouchEvent(android.view.MotionEvent event) {
        if (event.getAction() == android.view.MotionEvent.ACTION_UP && positions > 0 && getWidth() > 0) {
            selected = Math.min(positions, Math.max(0, (int) (event.getX() * positions / getWidth())));
            if (listener != null) {
                listener.onPositionSelected(selected);
            }
            if (panoramaListener != null) {
                panoramaListener.onPanoramaDrag(selected);
            }
        }
        return true;
    }

    public void setShowTouchFlag(boolean show) {
        showTouchFlag = show;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        setBackground(bitmap == null ? null : new BitmapDrawable(getResources(), bitmap));
        if (listener != null) {
            listener.onBitmapChanged(bitmap);
        }
    }

    /** Shows the panorama picture saved in the file. */
    public void setImagePath(String path) {
        setBitmap(path == null ? null : BitmapFactory.decodeFile(path));
    }

    /** Whether the picture is stitched in the forward direction (true) or reversed. */
    public void setPositiveSitching(boolean positive) {
        positiveSitching = positive;
    }

    public boolean isPositiveSitching() {
        return positiveSitching;
    }

    public boolean hasImage() {
        return bitmap != null;
    }

    /** Marks the position with the given number as picked. */
    public void refresh(int position) {
        invalidate();
    }

    // The library's short names, as the monitor screen calls them: g sets the number of positions
    // and the picture's size, k picks a position, i names the file the picture is kept in, and e
    // redraws.

    public void g(int positions, int width, int height) {
        this.positions = positions;
    }

    public void k(int position) {
        selected = position;
    }

    public void i(String path) {
        imagePath = path;
    }

    public void e() {
        invalidate();
    }

    public void reset() {
        bitmap = null;
        setBackgroundColor(Color.DKGRAY);
    }
}
