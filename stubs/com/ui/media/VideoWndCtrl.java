// Stands in for the maker UI library's VideoWndCtrl, the control that holds the video windows, their
// render surfaces, zoom and gestures: here a frame with one PlayVideoWnd that renders nothing. The
// one-letter methods are the library's own (obfuscated) names as the callers use them; each keeps
// or returns the plain state its callers read. The nested listeners are the gesture callbacks the
// callers implement, under the names they use (each a set of the window's gestures, one extending
// another where it adds to it); every method has an empty default.
package com.ui.media;

import android.content.Context;
import android.graphics.Color;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import com.ui.controls.ButtonCheck;
import com.xmgl.vrsoft.VRSoftGLView;

import java.util.ArrayList;
import java.util.List;

/**
 * Every index argument is ignored, so all windows share the single PlayVideoWnd, one ButtonCheck
 * and one set of state fields, and the last value set wins for every index. Touches reach the
 * GestureDetector through the touch listener set in the constructor, and only the simple
 * GestureListener hears them. onDown always returns true so that the detector goes on to report
 * taps, scrolls and flings, and onTouchUp is sent on ACTION_UP after the detector has seen the
 * event. The other gesture, zoom and VR listeners are kept or dropped but never called, and
 * several getters give fixed values (D true, battery 0).
 */
public class VideoWndCtrl extends FrameLayout {
    public interface GestureListener {
        default boolean onSingleTapUp(View v, MotionEvent e) {
            return false;
        }

        default boolean onFling(View v, MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }

        default boolean onDoubleTap(View v, MotionEvent e) {
            return false;
        }

        default boolean onTouchDown(View v, MotionEvent e) {
            return false;
        }

        default void onTouchUp(View v, MotionEvent e) {
        }

        default boolean onLongPress(View v, MotionEvent e) {
            return false;
        }

        default boolean onScroll(View v, MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return false;
        }

        default boolean onShowPress(View v, MotionEvent e) {
            return false;
        }
    }

    public interface OnWndEventListener {
        default boolean onDown(View v, MotionEvent e) {
            return false;
        }

        default void onLongPress(View v, MotionEvent e) {
        }

        default boolean onScroll(View v, MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return false;
        }

        default boolean onFling(View v, MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }

        default boolean onSingleTap(View v, MotionEvent e) {
            return false;
        }

        default boolean onSingleTapUp(View v, MotionEvent e) {
            return false;
        }

        default boolean onDoubleTap(View v, MotionEvent e) {
            return false;
        }
    }

    public interface OnVideoWndTouchListener extends OnWndEventListener {
        default boolean onDoubleTapEvent(View v, MotionEvent e) {
            return false;
        }
    }

    public interface OnVideoWndGestureListener extends OnVideoWndTouchListener {
        default boolean onSingleTapConfirmed(View v, MotionEvent e) {
            return false;
        }
    }

    public interface OnWndGestureListener extends OnWndEventListener {
        default boolean onTouchUp(View v, MotionEvent e) {
            return false;
        }

        default boolean onZoom(View v, MotionEvent e) {
            return false;
        }

        default boolean onZoomEnd(View v, MotionEvent e) {
            return false;
        }
    }

    public interface WndCtrlCallback {
        default boolean onVideoTouch(View v, MotionEvent e) {
            return false;
        }

        default boolean onVideoCancel(View v, MotionEvent e) {
            return false;
        }

        default void onVideoDown(View v, MotionEvent e) {
        }

        default boolean onVideoSingleTap(View v, MotionEvent e) {
            return false;
        }

        default boolean onVideoScroll(View v, MotionEvent e) {
            return false;
        }

        default boolean onVideoDoubleTap(View v, MotionEvent e) {
            return false;
        }

        default boolean onVideoScale(View v, MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return false;
        }

        default boolean onVideoZoom(View v, MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return false;
        }
    }

    private final PlayVideoWnd wnd;
    private final ButtonCheck controlButton;
    private final FrameLayout leftExtraLayout;
    private final List<Integer> openWndList = new ArrayList<>();
    private Object playInfo;
    private int state;
    private int playState;
    private int zoomState;
    private int selected;
    private int vrSoftShapeType;
    private int twoLensesScreen;
    private int twoLensesDrawMode;
    private int drawMode = -1;
    private float scale = 1f;
    private float maxScale = 1f;
    private float offsetX;
    private float offsetY;
    private boolean recording;
    private int recordingTime;
    private int wifiSignalResId;
    private String chnName;
    private String chnBottomLeftTips;
    private GestureListener simpleGestureListener;
    private GestureDetector.OnGestureListener gestureListener;
    private VRSoftGLView.OnViewChangedListener vrShapeListener;
    private View.OnTouchListener vrSoftTouchListener;

    /** The window count and two listeners of the player that owns the windows. */
    public VideoWndCtrl(Context context, int wndCount, Object wndListener, Object playInfoListener) {
        super(context);
        setBackgroundColor(Color.BLACK);
        wnd = new PlayVideoWnd(context);
        addView(wnd, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        controlButton = new ButtonCheck(context);
        leftExtraLayout = new FrameLayout(context);
        openWndList.add(0);
        final GestureDetector detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                if (simpleGestureListener != null) {
                    simpleGestureListener.onTouchDown(VideoWndCtrl.this, e);
                }
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return simpleGestureListener != null && simpleGestureListener.onSingleTapUp(VideoWndCtrl.this, e);
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                return simpleGestureListener != null && simpleGestureListener.onDoubleTap(VideoWndCtrl.this, e);
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (simpleGestureListener != null) {
                    simpleGestureListener.onLongPress(VideoWndCtrl.this, e);
                }
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return simpleGestureListener != null && simpleGestureListener.onScroll(VideoWndCtrl.this, e1, e2, distanceX, distanceY);
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return simpleGestureListener != null && simpleGestureListener.onFling(VideoWndCtrl.this, e1, e2, velocityX, velocityY);
            }
        });
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean handled = detector.onTouchEvent(event);
                if (event.getActionMasked() == MotionEvent.ACTION_UP && simpleGestureListener != null) {
                    simpleGestureListener.onTouchUp(VideoWndCtrl.this, event);
                }
                return handled;
            }
        });
    }

    // Windows and what they play.

    public PlayVideoWnd y(int index) {
        return wnd;
    }

    public SurfaceView d(int index) {
        return wnd.getSurface();
    }

    public SurfaceView getPlayView(int index) {
        return wnd.getSurface();
    }

    public ButtonCheck x(int index) {
        return controlButton;
    }

    public FrameLayout getLeftExtraLayout() {
        return leftExtraLayout;
    }

    public List<Integer> getOpenWndList() {
        return openWndList;
    }

    public void h(int index, Object info) {
        playInfo = info;
    }

    public Object getPlayInfo(int index) {
        return playInfo;
    }

    public Object getCurPlayInfo() {
        return playInfo;
    }

    /** The channel information of the window: the play information set for it. */
    public Object getChannelInfo(int index) {
        return playInfo;
    }

    public boolean D() {
        return true;
    }

    public void releaseWnd(int index) {
    }

    public void recreateWnd(int index, Object listener, int type) {
    }

    public void a(int index) {
    }

    public void I(int index, Object fishEyeParams) {
    }

    public void setFecParam(int a, int b, int c, int d, int e) {
    }

    // Window state.

    public void setState(int index, int state) {
        this.state = state;
    }

    public int A(int index) {
        return state;
    }

    public int v(int index) {
        return state;
    }

    /** The window's play state, as setState left it: 0 playing, 1 paused, 4 nothing open ... */
    public int B(int index) {
        return state;
    }

    public void s(int index, int mode) {
        playState = mode;
    }

    public void j(int mode) {
        playState = mode;
    }

    public void setSelect(int index) {
        selected = index;
    }

    public void J(int index) {
    }

    public void setChnName(int index, String name) {
        chnName = name;
    }

    public void setChnBottomLeftTips(int index, String tips) {
        chnBottomLeftTips = tips;
    }

    public void setChnTime(int index, Object time) {
    }

    public void setRecording(int index, boolean recording) {
        this.recording = recording;
    }

    public void setRecordingTime(int index, int seconds) {
        recordingTime = seconds;
    }

    public void setWiFiSignalIco(int index, int resId) {
        wifiSignalResId = resId;
    }

    public int getWifiSignalResId() {
        return wifiSignalResId;
    }

    public int getBatteryPercent() {
        return 0;
    }

    public void setDoorBellWallMode(int index, boolean wallMode) {
    }

    public void setCameraMount(int index, int mount) {
        View view = d(index);
        if (view instanceof VRSoftGLView) {
            ((VRSoftGLView) view).setCameraMount(mount);
        }
    }

    // Zoom and drawing.

    public void setScale(float scale) {
        this.scale = scale;
    }

    public void n(float scale) {
        this.scale = scale;
    }

    public void setMaxScale(float maxScale) {
        this.maxScale = maxScale;
    }

    public void setScaleLevel(int level) {
    }

    public void setOffsetX(float offsetX) {
        this.offsetX = offsetX;
    }

    public void setOffsetY(float offsetY) {
        this.offsetY = offsetY;
    }

    public float getRelativeXOffset() {
        return offsetX;
    }

    public void setStopZoom(boolean stop) {
    }

    public void setLogicZoom(double centerX, double centerY, double width, double height) {
    }

    public void F(double centerX, double centerY, double left, double top) {
    }

    public void G() {
        scale = 1f;
    }

    public void C(int index) {
        scale = 1f;
        offsetX = 0;
        offsetY = 0;
    }

    public void H(double[] point) {
    }

    public float w(double centerX, double centerY) {
        return scale;
    }

    public int z(int index) {
        return zoomState;
    }

    public void m(int index, boolean flag, int x, int y) {
    }

    public void o(float centerX, int width, int height, int maskMode) {
    }

    public void p(int width, int height) {
    }

    public void t(int index, int left, int top, int right, int bottom) {
    }

    public void setDrawMode(int mode) {
        drawMode = mode;
    }

    public boolean E(int index) {
        return drawMode >= 0;
    }

    /** Shows the window's picture in the shape (a fisheye's view mode); z() reports it. */
    public void setShape(int index, int shape) {
        zoomState = shape;
    }

    public void setVRSoftShapeType(int type) {
        vrSoftShapeType = type;
    }

    public int getVRSoftShapeType() {
        return vrSoftShapeType;
    }

    public void setTwoLensesScreen(int screen) {
        twoLensesScreen = screen;
    }

    public int getTwoLensesScreen() {
        return twoLensesScreen;
    }

    public void setTwoLensesDrawMode(int mode) {
        twoLensesDrawMode = mode;
    }

    // Listeners.

    public void setOnViewSimpleGestureListener(GestureListener listener) {
        simpleGestureListener = listener;
    }

    public void setOnGestureListener(int index, GestureDetector.OnGestureListener listener) {
        gestureListener = listener;
    }

    public void setOnZoomListener(int mode, Object listener) {
    }

    public void setOnVRShapeChangeListener(int index, VRSoftGLView.OnViewChangedListener listener) {
        vrShapeListener = listener;
    }

    public void setVRSoftTouchListener(View.OnTouchListener listener) {
        vrSoftTouchListener = listener;
    }

    public void setVRDoubleClickEnable(int index, boolean enable, Object listener) {
    }
}
