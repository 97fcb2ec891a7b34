// Stands in for the maker UI library's PlayVideoWnd, one video window with its render surface and
// overlay buttons: here a frame with a solid colour that holds a VRSoftGLView stand-in.
package com.ui.media;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import com.xmgl.vrsoft.VRSoftGLView;

public class PlayVideoWnd extends FrameLayout {
    /** What the window's playback overlay offers. */
    public enum PlaybackCallback {
        SHOW_NORAML, SHOW_NO_FILE, SHOW_CLOUD_ENTRANCE
    }

    /** Told when the window starts or stops buffering and when the video turns portrait or not. */
    public interface OnPlayInfoListener {
        void onBufferStateChanged(Object info, boolean isBuffering);

        void onPortraitChanged(Object info, boolean isPortrait);
    }

    private final VRSoftGLView surface;
    private PlaybackCallback playbackCallback;
    private View.OnClickListener overlayClick;

    public PlayVideoWnd(Context context) {
        this(context, null);
    }

    public PlayVideoWnd(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        surface = new VRSoftGLView(context);
        addView(surface, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public SurfaceView getSurface() {
        return surface;
    }

    /** Sets what the playback overlay offers and who hears its clicks. */
    public void z(PlaybackCallback callback, View.OnClickListener listener) {
        playbackCallback = callback;
        overlayClick = listener;
        setOnClickListener(listener);
    }
}
