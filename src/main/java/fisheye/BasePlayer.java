/*
 * Drives one video window (index 0 of a VideoWndCtrl created with a count of 1) for one bound
 * device channel held in playerInfo, turning play, pause, record, snapshot and sound requests into
 * FunSDK calls on playerInfo.playHandle. Each state change goes through updateState, which writes
 * the value into the window and reports it to statusListener. FunSDK results come back through
 * OnFunSDKResult, which maps message codes and error codes to state values, dialogs and listener
 * calls, and sends frame data to onFrameData. onFrameData parses the parameter block that follows
 * an 8-byte prefix into fisheye structs, stores lens flags in PreferenceStore under devId+chnId
 * keys, keeps the latest struct in FishEyeFrameCache, and renders it or hands it to
 * frameDispatcher. Recording time is counted on a one-thread scheduled executor whose task posts
 * to callbackHandler, so playListener is called on the handler's thread.
 */
package fisheye;

import android.annotation.SuppressLint;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.jftech.jficsee.R;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.entity.PipHumanDetectInfo;
import com.lib.sdk.struct.MultiLensParam;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.lib.sdk.struct.SDK_FishEyeFrame;
import com.lib.sdk.struct.SDK_FishEyeFrameCM;
import com.lib.sdk.struct.SDK_FishEyeFrameHW;
import com.lib.sdk.struct.SDK_FishEyeFrameSW;
import com.mobile.main.DataCenter;
import com.ui.controls.ButtonCheck;
import com.ui.media.PlayVideoWnd;
import com.ui.media.VideoWndCtrl;
import com.vatics.dewarp.GL2JNIView;
import com.xmgl.vrsoft.VRSoftGLView;
import com.sydevia.dialog.CommonDialogs;

import app.activity2.ActivityHolder;
import app.base.ErrorHandler;
import app.brivezo.IndexListener;
import common.AppUtils;
import common.DateFormatUtils;
import common.PreferenceStore;
import convert.ByteConverter;
import events.EventCenter;
import videoplay.VideoPlayFragment;
import app.util.DeviceFeatureUtils;
import util.DeviceFilter;
import app.util.FileUtils2;
import app.util.FishEyeFrameCache;
import app.util.LogUtils2;
import app.util.MediaNotifier;
import videoplay.VideoPlayFragment;

import java.io.File;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import fisheye.FishEyeFrameHandler;
import render.FishEyeParams;
import fisheye.FishEyeType;
import render.WndListener;

import listener.AlarmStateListener;
import listener.ChannelInfoListener;
import listener.ConfigListener;
import listener.LiveStreamListener;
import listener.OnAlarmListener;
import listener.OnFishEyeListener;
import listener.PlayerOwner;
import listener.RecordTimeListener;

public abstract class BasePlayer<T extends FishEyeFrameHandler> implements WndListener, IFunSDKResult, IndexListener, PlayVideoWnd.OnPlayInfoListener {
    /**
     * Used for toasts, dialogs, the sensor service and PreferenceStore, and OnFunSDKResult
     * compares its class name with the current activity's before showing a credentials dialog.
     */
    public Context context;
    /**
     * Created by both constructors with a window count of 1; the window calls that take an index
     * pass 0.
     */
    public VideoWndCtrl wndCtrl;

    /**
     * Singleton that is told about finished recordings (notifyMediaAdded with 1) and saved images
     * (notifyMediaSaved with 0).
     */
    public MediaNotifier settings;
    /**
     * Null until bindDevice, and most methods return early or return a default while it is null.
     * It is also the monitor for reads and writes of playHandle in getPlayHandle, getPlayState,
     * stopPlay and the handle checks in startRecording and the snapshot methods.
     */
    public T playerInfo; // 玩家信息
    public int mode = 1;

    public StateListener stateListener;
    public FrameCallback frameCallback;
    public InfoCallback infoCallback;
    public RecordTimeListener playListener;
    public PlayerOwner attachment;

    public int pendingCount = 0;
    /**
     * Seconds counted since the last startRecording: reset to 0 there and raised by one on each
     * RecordTimerTask tick. stopRecording does not reset it, so isRecordingLong keeps the last
     * value after recording ends.
     */
    public int recordElapsed = 0;
    /**
     * Set together with recordTask in startRecording and cleared together in stopRecording and
     * stopPlay; the old executor is shut down before a new one is made, so one timer runs at a
     * time.
     */
    public ScheduledExecutorService recordExecutor;
    public RecordTimerTask recordTask;
    /**
     * One-byte array used only as the monitor for starting and stopping a recording, separate from
     * the playerInfo lock.
     */
    public byte[] recordLock = new byte[1];
    public String tag = "";

    /**
     * Each empty message sent by RecordTimerTask causes one onRecordTime call with the current
     * recordElapsed. The no-argument Handler binds to the Looper of the thread that built the
     * player, so the listener runs there and not on the executor thread.
     */
    public Handler callbackHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (playListener != null) {
                playListener.onRecordTime(recordElapsed);
            }
            super.handleMessage(msg);
        }
    };

    public OnFishEyeListener renderListener;
    public LiveStreamListener statusListener;
    public ChannelInfoListener dataCallback;
    public ConfigListener eventListener;
    /**
     * Receives parsed frame parameters: MultiLensParam from the 5548 result and from frame type
     * 10, and fisheye structs from onFrameData.
     */
    public AlarmStateListener frameDispatcher;

    /**
     * When true, onFrameData renders each fisheye struct itself through renderFrameSafe and then
     * notifies frameDispatcher; when false only the dispatcher gets the struct.
     */
    public boolean useDirectFrames = true;

    /**
     * Set when the 5501 branch shows a credentials dialog, so later errors of the same kind open
     * no second dialog; onRetryClicked and resetExitPrompt clear it.
     */
    public boolean exitPrompted = false;

    /**
     * Last factor in isFisheyeActive: false makes it return false whatever frames were seen.
     */
    public boolean enabled = true;

    public int[] viewport;

    /**
     * Non-null only between registerSensor and unregisterSensor, which is what hasSensor reports.
     */
    public SensorManager sensorManager;
    public Sensor sensor;

    /**
     * While true, a VR shape change with op 1 and type 0 restarts EventCenter and binds it to this
     * window; setAutoFollow changes it.
     */
    public boolean autoFollow = true;
    /**
     * When true at the end of setAutoFollow, wndCtrl.s(0, mode) is called; turning follow on
     * clears it.
     */
    public boolean deferredSwitch = false;
    /**
     * lastCenterX to lastHeight hold the last human box passed to the window. Starting at -1, a
     * first box is taken unless its centre is within 150 of (-1, -1) and its width and height are
     * within 400 of -1.
     */
    public int lastCenterX = -1;
    public int lastCenterY = -1;
    public int lastWidth = -1;
    public int lastHeight = -1;
    /**
     * Third condition, after frame type 11 and the "is_single_pip_follow" preference, for applying
     * a human box in onFrameData.
     */
    public boolean followHuman = true;
    public boolean dualLensEnabled;
    /**
     * Set when onFrameData accepts a fisheye struct and cleared again for frame types 13 and 14;
     * isFisheyeActive accepts it in place of the cached frame plus "is_fish" preference.
     */
    public boolean hasFrame;
    public int dualLensValue = -1;
    /**
     * Set by captureSnapshotMarked; while true the 5507 result skips eventListener.onRecordStop,
     * and that result clears it.
     */
    public boolean snapPending = false;
    /**
     * Defaults to true, which makes the 5513 result return at once with no stop and no dialog.
     */
    public boolean ignoreDisconnect = true;
    /**
     * When false, type 12 frames have their lens type forced to 7 before caching and rendering.
     */
    public boolean useAltLens = false;
    public boolean scaleLocked = false;
    /**
     * Cached copy of the value given to setDrawMode; -1 until then.
     */
    public int drawMode = -1;

    /**
     * Adds the window at position 0 of group with both dimensions MATCH_PARENT; the other
     * constructor leaves placement to attachToGroup.
     */
    public BasePlayer(Context context, int wndNum, ViewGroup group) {
        this.context = context;
        wndCtrl = new VideoWndCtrl(context, 1, this, this);
        settings = MediaNotifier.getInstance();
        group.addView(wndCtrl, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public BasePlayer(Context context, int wndNum) {
        this.context = context;
        wndCtrl = new VideoWndCtrl(context, 1, this, this);
        settings = MediaNotifier.getInstance();
    }

    public VideoWndCtrl getWndCtrl() {
        return wndCtrl;
    }

    public void setPlayerOption(int playerOption) {
        if (playerInfo == null) {
            return;
        }
        playerInfo.setOption(playerOption);
    }

    /**
     * Needs a bound playerInfo. The cache and preference keys join devId and chnId with no
     * separator, matching the keys onFrameData writes; devId "dev" and channel 1 give "dev1" and
     * "is_fishdev1". True only when enabled and either hasFrame is set or a cached frame exists
     * with that preference true.
     */
    public boolean isFisheyeActive() {
        SDK_FishEyeFrame fishEyeFrame = FishEyeFrameCache.getInstance().getFrame(playerInfo.devId + playerInfo.chnId);
        boolean enable = fishEyeFrame != null && PreferenceStore.getInstance(context).getBoolean("is_fish" + playerInfo.devId + playerInfo.chnId, false);
        return (enable || hasFrame) && enabled;
    }

    public boolean isWndReady() {
        if (wndCtrl != null) {
            return wndCtrl.D();
        }
        return false;
    }

    /**
     * True when no player is bound or when getState() is 0, 4 or 8; updateZoomWindow uses it as
     * its gate.
     */
    public boolean canOperate() {
        if (playerInfo != null) {
            int state = playerInfo.getState();
            if (state != 0
                    && state != 4
                    && state != 8) {
                return false;
            } else {
                return true;
            }
        }

        return true;
    }

    public void setButtonListener(PlayVideoWnd.PlaybackCallback listener, View.OnClickListener clickListener) {
        wndCtrl.y(0).z(listener, clickListener);
    }

    public String getDeviceSn() {
        return playerInfo != null ? playerInfo.devId : null;
    }

    public int getChannelNo() {
        return playerInfo != null ? playerInfo.chnId : 0;
    }

    /**
     * Defaults to 1 when no player is bound.
     */
    public int getMediaType() {
        return playerInfo != null ? playerInfo.streamType : 1;
    }

    /**
     * Joins device and channel with a colon, e.g. "dev:1"; the empty string when unbound.
     */
    public String getUniqueId() {
        return playerInfo != null ? playerInfo.devId + ":" + playerInfo.chnId : "";
    }

    /**
     * Changes only the streamType field of the bound handler; no FunSDK call is made here.
     */
    public void setMediaType(int chn, int mediaType) {
        if (playerInfo != null) {
            playerInfo.streamType = mediaType;
        }
    }

    public void setZoomPaused(boolean pause) {
        if (wndCtrl != null) {
            wndCtrl.setStopZoom(pause);
        }
    }


    public void setChannelNo(int chn) {

        if (playerInfo != null) {
            playerInfo.chnId = chn;
        }
    }

    /**
     * Adds 1 before passing the value on, so 0 gives scale 1.0 and 0.5 gives 1.5.
     */
    public void setScaleOffset(float rate) {
        if (wndCtrl != null) {
            wndCtrl.setScale(rate + 1.0F);
        }
    }

    public void setWifiSignalIcon(int signalIcon) {
        wndCtrl.setWiFiSignalIco(0, signalIcon);
    }

    public void setScaleLocked(boolean scaleLocked) {
        this.scaleLocked = scaleLocked;
    }

    public void setPanOffsetY(float offsetY) {
        if (wndCtrl != null) {
            wndCtrl.setOffsetY(offsetY);
        }
    }

    /**
     * Requires a bound playerInfo, since it reads the field directly.
     */
    public float getAspectRatio() {
        return playerInfo.aspectRatio;
    }

    /**
     * Read under the playerInfo lock that stopPlay holds while zeroing the handle; 0 when unbound.
     */
    public int getPlayHandle() {
        if (playerInfo != null) {
            synchronized (playerInfo) {
                return playerInfo.playHandle;
            }
        }

        return 0;
    }

    /**
     * Returns 4 when unbound or when the handle is 0, and otherwise whatever wndCtrl.B(0) returns.
     */
    public int getPlayState() {
        if (playerInfo == null) {
            return 4;
        }
        synchronized (playerInfo) {
            System.out.println("info.lPlayHandle:" + playerInfo.playHandle);
            if (playerInfo.playHandle == 0) {
                return 4;
            }

            return wndCtrl.B(0);
        }
    }

    public int getWindowState() {
        return wndCtrl.v(0);
    }

    /**
     * Adds the window only to an empty group; a group that already has children is left alone and
     * only a log line is written.
     */
    public void attachToGroup(ViewGroup group) {
        if (group.getChildCount() == 0) {
            group.addView(wndCtrl, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            Log.e("XMMediaPlayer", "窗口已经绑定");
        }
    }

    public void setPanOffsetX(float offsetX) {
        if (wndCtrl != null) {
            wndCtrl.setOffsetX(offsetX);
        }
    }

    public void hideControls() {
        wndCtrl.J(0);
    }

    /**
     * The value is cached only when a window exists, and getDrawMode returns that cached value,
     * not one read back from the window.
     */
    public void setDrawMode(int drawMode) {
        if (wndCtrl != null) {
            this.drawMode = drawMode;
            wndCtrl.setDrawMode(drawMode);
        }
    }

    public int getDrawMode() {
        if (wndCtrl != null)
            return drawMode;
        return -1;
    }

    public boolean isDrawingActive() {
        if (wndCtrl != null) {
            return wndCtrl.E(0);
        }
        return false;
    }

    public void setZoomListener(int mod, Object listener) {
        wndCtrl.setOnZoomListener(mod, listener);
    }

    public void setWindowSize(int width, int height) {
        wndCtrl.p(width, height);
    }

    public void setStatusListener(LiveStreamListener listener) {
        statusListener = listener;
    }

    public void setStateListener(StateListener listener) {
        stateListener = listener;
    }

    public void setInfoCallback(InfoCallback onInfoListener) {
        this.infoCallback = onInfoListener;
    }

    public void setIgnoreDisconnect(boolean ignore) {
        ignoreDisconnect = ignore;
    }

    public boolean isRecording() {
        return playerInfo != null ? playerInfo.isRecord : false;
    }

    /**
     * Ticks start 1000 ms after startRecording and repeat each second, so this turns true about
     * four seconds into a recording.
     */
    public boolean isRecordingLong() {
        return recordElapsed >= 4;
    }

    /**
     * Returns the bound handler's getState() value, not a window value; 0 when unbound.
     */
    public int getWindowType() {
        return playerInfo != null ? playerInfo.getState() : 0;
    }

    public void setFrameDispatcher(AlarmStateListener listener) {
        frameDispatcher = listener;
    }

    public void setEventListener(ConfigListener callback) {
        eventListener = callback;
    }

    /**
     * Window button callback: disabled buttons are ignored, and of the buttons only btn_chn_state
     * does anything, toggling pause.
     */
    @Override
    public void d(View btn, int event) {
        if (!btn.isEnabled()) {
            return;
        }

        int id = btn.getId();
        if (id == R.id.btn_chn_state) {
            togglePause();
        }
    }

    public void setWindowShape(int mode) {
        wndCtrl.setShape(0, mode);
    }

    public boolean is360Fish() {
        return playerInfo != null ? playerInfo.isFish360 : false;
    }

    public boolean is180Fish() {
        return playerInfo != null ? playerInfo.isFish180 : false;
    }

    public boolean isVrSupported() {
        return playerInfo != null ? playerInfo.supportVr : false;
    }

    public void setZoomBounds(double[] point) {
        if (wndCtrl != null) {
            wndCtrl.H(point);
        }
    }

    public void setVrShapeType(int type) {
        if (wndCtrl != null) {
            wndCtrl.setVRSoftShapeType(type);
        }
    }

    /**
     * Installs nothing unless VR is supported. On op 1 the wrapper stops EventCenter and restarts
     * it bound to this window only for type 0 with autoFollow on; every change is then forwarded
     * to the caller's listener when one was given.
     */
    public void setVrShapeListener(final VRSoftGLView.OnViewChangedListener listener) {
        if (wndCtrl != null && isVrSupported()) {
            wndCtrl.setOnVRShapeChangeListener(0, new VRSoftGLView.OnViewChangedListener() {

                @Override
                public void onViewChanged(int op, int type) {
                    if (op == 1) {
                        EventCenter.getInstance().stop();
                        if (type == 0) {
                            if (autoFollow) {
                                EventCenter.getInstance().start();
                                EventCenter.getInstance().bindView(wndCtrl);
                            }
                        }

                    }
                    if (listener != null) {
                        listener.onViewChanged(op, type);
                    }

                }
            });
        }
    }

    public int getVrShapeType() {
        if (wndCtrl != null) {
            return wndCtrl.getVRSoftShapeType();
        }
        return -1;
    }

    public void setVrDoubleClickEnabled(boolean enable) {
        if (wndCtrl != null) {
            wndCtrl.setVRDoubleClickEnable(0, enable, null);
        }
    }

    public void setVrTouchListener(View.OnTouchListener touchListener) {
        if (wndCtrl != null) {
            wndCtrl.setVRSoftTouchListener(touchListener);
        }
    }

    public void setRenderListener(OnFishEyeListener listener) {
        this.renderListener = listener;
    }

    /**
     * When VR is not supported this needs a bound playerInfo to build the "is_single_pip" key,
     * which onFrameData sets for type 12 frames; without either condition the listener is not
     * installed.
     */
    public void setGestureListener(GestureDetector.OnGestureListener listener) {
        if (listener != null && wndCtrl != null) {
            if (isVrSupported() || PreferenceStore.getInstance(context).getBoolean("is_single_pip" + playerInfo.devId + playerInfo.chnId, false)) {
                wndCtrl.setOnGestureListener(0, listener);
            }
        }
    }

    public void setDataCallback(ChannelInfoListener dataCallback) {
        this.dataCallback = dataCallback;
    }

    /**
     * The second argument tells listeners the kind of owner: 7 for VideoPlayFragment, 6 for
     * VideoPlayFragment, and -1 for any other.
     */
    public void notifyPlayState(int playState) {
        if (playerInfo == null) {
            return;
        }
        if (statusListener != null) {
            if (this instanceof VideoPlayFragment) {
                statusListener.onPlayStateChanged(getDeviceSn(), 7, playerInfo.chnId, playState);
            } else if (this instanceof VideoPlayFragment) {
                statusListener.onPlayStateChanged(getDeviceSn(), 6, playerInfo.chnId, playState);
            } else {
                statusListener.onPlayStateChanged(getDeviceSn(), -1, playerInfo.chnId, playState);
            }

        }
    }

    public void applyZoomRect(float viewCenterX, int width, int height, int maskMode) {
        wndCtrl.o(viewCenterX, width, height, maskMode);
    }

    public void setLogicZoomRect(double viewCenterX, double viewCenterY, double width, double height) {
        if (wndCtrl != null) {
            wndCtrl.setLogicZoom(viewCenterX, viewCenterY, width, height);
        }
    }

    public void setFrameCallback(FrameCallback cb) {
        frameCallback = cb;
    }

    public float getRelativeXOffset() {
        if (wndCtrl != null) {
            return wndCtrl.getRelativeXOffset();
        }
        return 0;
    }

    public void setUseAltLens(boolean useAltLens) {
        this.useAltLens = useAltLens;
    }

    public void setSimpleGestureListener(VideoWndCtrl.GestureListener listener) {
        wndCtrl.setOnViewSimpleGestureListener(listener);
    }

    /**
     * 断线重连
     */
    public void onRetryClicked() {
        updateState(11);
        exitPrompted = false;
    }

    public void resetExitPrompt() {
        // Sets state 7 and clears exitPrompted so a later credentials error can prompt again.
        updateState(7);
        exitPrompted = false;
    }

    /**
     * When wndCtrl.A(0) already equals newVal, neither the window nor statusListener is touched;
     * otherwise both get the value, and notifyPlayState returns early if no player is bound.
     */
    public void updateState(int newVal) {
        if (wndCtrl.A(0) == newVal) {
            return;
        }
        wndCtrl.setState(0, newVal);
        notifyPlayState(newVal);

    }

    /**
     * For a GL2JNIView the gyroscope drives the view and always-scroll is turned off. For a
     * VRSoftGLView the accelerometer is picked for type 0 with camera mount 0 and the orientation
     * sensor for type 1. The sensor is chosen only when the manager is first created, so repeated
     * calls reuse it; surfaces of other kinds are left as they are.
     */
    public void registerSensor() {
        SurfaceView glSurfaceView = wndCtrl.d(0);
        if (glSurfaceView instanceof GL2JNIView) {
            if (sensorManager == null) {
                sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
                sensor = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
            }
            GL2JNIView view = (GL2JNIView) glSurfaceView;
            view.setAlwaysScroll(false);
            sensorManager.registerListener(view, sensor, SensorManager.SENSOR_DELAY_UI);
        } else if (glSurfaceView instanceof VRSoftGLView) {
            if (sensorManager == null) {
                sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
                VRSoftGLView view = (VRSoftGLView) glSurfaceView;
                int type = view.getType();
                int cameraMount = view.getCameraMount();
                if (type == 0 && cameraMount == 0) {
                    sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
                } else if (type == 1) {
                    sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
                }
            }
            sensorManager.registerListener((VRSoftGLView) glSurfaceView, sensor, SensorManager.SENSOR_DELAY_UI);
        }
    }

    /**
     * Turns always-scroll back on for a GL2JNIView and drops the manager and sensor, so the next
     * registerSensor chooses a sensor again for whatever surface is current.
     */
    public void unregisterSensor() {
        SurfaceView glSurfaceView = wndCtrl.d(0);
        if (glSurfaceView instanceof GL2JNIView) {
            if (sensorManager != null) {
                GL2JNIView view = (GL2JNIView) glSurfaceView;
                view.setAlwaysScroll(true);
                sensorManager.unregisterListener(view);
                sensorManager = null;
                sensor = null;
            }
        } else if (glSurfaceView instanceof VRSoftGLView) {
            if (sensorManager != null) {
                sensorManager.unregisterListener((VRSoftGLView) glSurfaceView);
                sensorManager = null;
                sensor = null;
            }
        }
    }

    public boolean hasSensor() {
        return sensorManager != null ? true : false;
    }

    /**
     * Exceptions from building FishEyeParams or from rendering are caught and printed, so one bad
     * struct does not end onFrameData before frameDispatcher is told.
     */
    public void renderFrameSafe(SDK_FishEyeFrame frame) {
        try {
            renderFrame(new FishEyeParams(frame));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean renderFrame(FishEyeParams param) {
        if (playerInfo == null) {
            return false;
        }

        if (!param.matches(wndCtrl.d(0))) {
            FunSDK.SetIntAttr(playerInfo.playHandle, 10015, 0);
            wndCtrl.a(0);
            wndCtrl.I(-1, param);
            FunSDK.MediaSetPlayView(playerInfo.playHandle, wndCtrl.d(0), 0);
            FunSDK.SetIntAttr(playerInfo.playHandle, 10015, 1);
        } else {
            wndCtrl.I(-1, param);
        }

        if (renderListener != null) {
            renderListener.onFishEyeChanged();
        }
        return true;
    }

    public void setZoomRegion(double centerX, double centerY, double left, double top) {
        if (wndCtrl != null) {
            wndCtrl.F(centerX, centerY, left, top);
        }
    }

    public void refreshWindow() {
        if (wndCtrl != null) {
            wndCtrl.G();
        }
    }

    /**
     * Acts only when the bound device reports VR support, setting attribute 10014 to the user id
     * and the window shape to 5.
     */
    public final void enableVrMode() {
        if (playerInfo == null) {
            return;
        }

        if (playerInfo.supportVr) {
            FunSDK.SetIntAttr(playerInfo.playHandle, 10014, playerInfo.userId);
            setWindowShape(5);
        }
    }

    public void setEnabledFlag(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Applies GENERAL_VIDEO params straight to the window, with none of the surface check,
     * rebinding or renderListener call that renderFrame does.
     */
    public void setGeneralVideoMode() {
        if (wndCtrl != null) {
            wndCtrl.I(-1, new FishEyeParams(FishEyeType.GENERAL_VIDEO));
        }

    }

    /**
     * 切屏
     */
    public void setTwoLensesScreen(int screen) {
        if (wndCtrl != null) {
            wndCtrl.setTwoLensesScreen(screen);
        }
    }

    public void setTwoLensesDrawMode(int mode) {
        if (wndCtrl != null) {
            wndCtrl.setTwoLensesDrawMode(mode);
        }
    }

    public int getTwoLensesScreen() {
        if (wndCtrl != null) {
            return wndCtrl.getTwoLensesScreen();
        }
        return -1;
    }

    /**
     * Does the teardown only when a handle exists. The handle is read before stopPlay clears it,
     * and MediaSetSound is called before stopPlay resets it to 0.
     */
    public void closeVideo() {
        if (playerInfo == null) {
            return;
        }

        // Does nothing when no stream is open; after stopPlay it clears the sound flag, releases
        // sensor listeners and calls wndCtrl.a(0).
        if (playerInfo.playHandle != 0) {
            FunSDK.MediaSetSound(playerInfo.playHandle, 0, 0);
            stopPlay();
            playerInfo.isSound = false;
            unregisterSensor();
            wndCtrl.a(0);
        }
    }

    /**
     * Inside the lock a running recording is reported to MediaNotifier only if its file exists,
     * before MediaStop, then the handle is zeroed and the record timer shut down. updateState(4)
     * runs outside the lock and even when the handle was already 0.
     */
    public void stopPlay() {
        if (playerInfo == null) {
            return;
        }

        synchronized (playerInfo) {
            if (playerInfo.playHandle != 0) {
                if (playerInfo.isRecord) {
                    if (AppUtils.isFileExists(playerInfo.recordPath)) {
                        settings.notifyMediaAdded(1, playerInfo.recordPath);
                    }
                }
                FunSDK.MediaStop(playerInfo.playHandle);
                playerInfo.playHandle = 0;
                playerInfo.isRecord = false;
                if (recordExecutor != null) {
                    recordExecutor.shutdown();
                    recordExecutor = null;
                    recordTask = null;
                }
            }
        }
        updateState(4);
    }

    public void resetZoom() {
        wndCtrl.C(0);
    }


    public void setFollowHuman(boolean followHuman) {
        this.followHuman = followHuman;
    }


    /**
     * Unregisters the bound user id and drops statusListener, so later state changes are not
     * reported.
     */
    public void releaseUser() {
        if (playerInfo != null) {
            FunSDK.UnRegUser(this.playerInfo.userId);
        }
        statusListener = null;
    }

    public void setDoorbellWallMode(boolean flag) {
        wndCtrl.setDoorBellWallMode(0, flag);
    }

    /**
     * info must not be null. pauseState starts at 1, so pausePlay makes no MediaPause call until
     * the stream is resumed, and the first togglePause resumes rather than pauses; the window
     * state is set to 4.
     */
    public void bindDevice(T info) {
        playerInfo = info;
        playerInfo.pauseState = 1;
        wndCtrl.h(0, playerInfo);
        wndCtrl.setSelect(0);
        wndCtrl.j(1);
        updateState(4);
    }

    public void setDualLensState(boolean enable, int value) {
        dualLensEnabled = enable;
        dualLensValue = value;
    }

    /**
     * Sound on uses volume 100 and reports 9; turnSoundOff uses 0 and reports 10. Both return true
     * whenever a player is bound.
     */
    public boolean turnSoundOn() {
        if (playerInfo == null) {
            return false;
        }
        playerInfo.isSound = true;
        FunSDK.MediaSetSound(playerInfo.playHandle, 100, 0);
        notifyPlayState(9);
        return true;
    }

    public boolean turnSoundOff() {
        if (playerInfo == null) {
            return false;
        }
        playerInfo.isSound = false;
        FunSDK.MediaSetSound(playerInfo.playHandle, 0, 0);
        notifyPlayState(10);
        return true;
    }

    public void applyZoom(float scaleFactor) {
        wndCtrl.n(scaleFactor);
    }

    /**
     * 切换自动跟随，关闭跟随时按缩放状态决定是否延后切换画面
     */
    public void setAutoFollow(int mode, boolean follow) {
        // Turning follow off: if getZoomState() is non-zero, deferredSwitch is left alone now and
        // set 500 ms later to true only if follow is still off; at zoom 0 it is set at once. For
        // example, on to off at zoom 0 calls wndCtrl.s(0, mode) in this call, while on to off when
        // zoomed resets the shape to 0 and, since deferredSwitch was cleared while follow was on,
        // s waits for a later call.
        if (autoFollow && !follow) {
            if (getZoomState() != 0) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        deferredSwitch = !autoFollow;
                    }
                }, 500L);
            } else {
                deferredSwitch = true;
            }
        }
        autoFollow = follow;
        if (follow) {
            deferredSwitch = false;
        }
        if (getZoomState() != 0) {
            setWindowShape(0);
        }
        if (deferredSwitch) {
            wndCtrl.s(0, mode);
        }
    }

    @SuppressLint("SimpleDateFormat")
    public boolean startRecording(String fileDir) {
        if (playerInfo == null) {
            return false;
        }

        // 判断状态，如果不是播放状态则不给录像
        synchronized (playerInfo) {
            if (playerInfo.playHandle == 0) {
                Toast.makeText(context, FunSDK.TS("TR_Need_Video_Play_Can_Operation"), Toast.LENGTH_SHORT).show();
                return false;
            }
        }

        if (wndCtrl.B(0) == 1 && !playerInfo.isRecord) {
            Toast.makeText(context, FunSDK.TS("TR_Need_Video_Play_Can_Operation"), Toast.LENGTH_SHORT).show();
            return false;
        }
        if (wndCtrl.B(0) != 0 && !playerInfo.isRecord) {
            Toast.makeText(context, FunSDK.TS("TR_Need_Video_Play_Can_Operation"), Toast.LENGTH_SHORT).show();
            return false;
        }
        synchronized (recordLock) {

            // isRecord is set before MediaStartRecord so stopPlay and stopRecording see the
            // recording from this point.
            playerInfo.isRecord = true;

            String fileName = playerInfo.devId + "_" + System.currentTimeMillis();
            SDK_FishEyeFrame frame = FishEyeFrameCache.getInstance().getFrame(playerInfo.devId + playerInfo.chnId);
            if (frame != null) {
                FishEyeParams param = new FishEyeParams(frame);
                playerInfo.recordPath = fileDir + File.separator + fileName + ".mp4";
            } else {
                playerInfo.recordPath = fileDir + File.separator + fileName + ".mp4";
            }

            String filePath = playerInfo.recordPath;
            FunSDK.MediaStartRecord(playerInfo.playHandle, filePath, 0);

            if (recordTask != null && recordExecutor != null) {
                recordExecutor.shutdown();
                recordExecutor = null;
                recordTask = null;
            }

            recordTask = new RecordTimerTask();
            recordExecutor = Executors.newScheduledThreadPool(1);
            recordExecutor.scheduleAtFixedRate(recordTask, 1000L, 1000L, TimeUnit.MILLISECONDS);
            recordElapsed = 0;
            return true;
        }
    }


    /**
     * Unpauses whenever a handle exists, whatever pauseState holds, and sets state 0.
     */
    public void resumePlay() {
        if (playerInfo == null) {
            return;
        }

        if (playerInfo.playHandle != 0) {
            FunSDK.MediaPause(playerInfo.playHandle, 0, 0);
            playerInfo.pauseState = 0;
            updateState(0);
        }

    }

    /**
     * 拍照
     * fileDir 文件路径
     *
     * @return
     */
    public String captureSnapshot(String fileDir) {
        if (playerInfo == null) {
            return null;
        }

        synchronized (playerInfo) {
            if (playerInfo.playHandle == 0) {
                Toast.makeText(context, FunSDK.TS("TR_Need_Video_Play_Can_Operation"), Toast.LENGTH_SHORT).show();
                return null;
            }
        }
        // 判断是否播放
        if (wndCtrl.B(0) != 0) {
            Toast.makeText(context, FunSDK.TS("TR_Need_Video_Play_Can_Operation"), Toast.LENGTH_SHORT).show();
            return null;
        }

        String fileName = getDeviceSn() + "_" + System.currentTimeMillis();
        String filePath = fileDir + File.separator + fileName + ".jpg";
        String imagePath = FileUtils2.resolvePath(filePath);
        FunSDK.MediaSnapImage(playerInfo.playHandle, imagePath, 0);
        return imagePath;
    }

    /**
     * 拍照
     *
     * @param fileDir 文件路径
     * @return
     */
    public String captureSnapshotMarked(String fileDir, boolean isAdd) {
        if (playerInfo == null) {
            return null;
        }

        synchronized (playerInfo) {
            if (playerInfo.playHandle == 0) {
                Toast.makeText(context, FunSDK.TS("TR_Need_Video_Play_Can_Operation"), Toast.LENGTH_SHORT).show();
                return null;
            }
        }
        // 判断是否播放
        if (wndCtrl.B(0) != 0) {
            Toast.makeText(context, FunSDK.TS("TR_Need_Video_Play_Can_Operation"), Toast.LENGTH_SHORT).show();
            return null;
        }

        String fileName = getDeviceSn() + "_" + System.currentTimeMillis();
        String filePath = fileDir + File.separator + fileName + ".jpg";
        String imagePath = FileUtils2.resolvePath(filePath);
        // Set before MediaSnapImage so the matching 5507 result sees it when it decides whether to
        // call eventListener.onRecordStop.
        snapPending = isAdd;
        FunSDK.MediaSnapImage(playerInfo.playHandle, imagePath, 0);
        return imagePath;
    }

    /**
     * Returns null when nothing is recording; otherwise under recordLock stops the timer, calls
     * MediaStopRecord, clears isRecord, and returns the path that startRecording stored.
     */
    public String stopRecording() {
        FishEyeFrameHandler info = this.playerInfo;
        if (info == null || !info.isRecord) {
            return null;
        }

        synchronized (recordLock) {
            if (recordTask != null && recordExecutor != null) {
                recordExecutor.shutdown();
                recordExecutor = null;
                recordTask = null;
            }

            FunSDK.MediaStopRecord(playerInfo.playHandle, 0);
            info = playerInfo;
            info.isRecord = false;
        }

        return info.recordPath;
    }

    /**
     * MediaPause is skipped when already paused, but any running recording is stopped whenever a
     * handle exists.
     */
    public void pausePlay() {
        if (playerInfo == null) {
            return;
        }

        if (playerInfo.playHandle != 0) {
            if (playerInfo.pauseState != 1) {
                FunSDK.MediaPause(playerInfo.playHandle, 1, 0);
                playerInfo.pauseState = 1;
                updateState(1);
            }

            stopRecording();
        }
    }

    /**
     * Flips between paused (state 1) and playing (state 0) and stops any running recording in both
     * directions; returns false only when no player is bound or no handle is open.
     */
    public boolean togglePause() {
        if (playerInfo == null) {
            return false;
        }
        if (playerInfo.playHandle != 0) {
            if (playerInfo.pauseState != 1) {
                FunSDK.MediaPause(playerInfo.playHandle, 1, 0);
                playerInfo.pauseState = 1; // 暂停
                updateState(1);
            } else {
                FunSDK.MediaPause(playerInfo.playHandle, 0, 0);
                playerInfo.pauseState = 0; // 正在播放
                updateState(0);
            }
            stopRecording();
            return true;
        }
        return false;
    }

    public int getChannel() {
        // Returns the device type field of the bound handler, 0 when unbound.
        return playerInfo != null ? playerInfo.devType : 0;
    }

    public void setViewport(int[] viewport) {
        this.viewport = viewport;
    }

    public void setCameraMount(int direction) {
        wndCtrl.setCameraMount(0, direction);
    }

    public void updateZoomWindow(boolean flag, int x, int y) {
        // Passes the request on only when canOperate allows the current state.
        if (wndCtrl != null && canOperate()) {
            wndCtrl.m(0, flag, x, y);
        }
    }

    public boolean isSoundOn() {
        if (playerInfo != null) {
            return playerInfo.isSound;
        }
        return false;
    }

    public int getBatteryPercent() {
        if (wndCtrl != null) {
            return wndCtrl.getBatteryPercent();
        }
        return -1;
    }

    public int getWifiSignalRes() {
        return wndCtrl.getWifiSignalResId();
    }

    /**
     * 录像定时器
     */
    public final class RecordTimerTask implements Runnable {

        @Override
        public void run() {
            // Runs on the executor thread; the handler message moves the listener call onto the
            // handler's thread.
            recordElapsed++;
            callbackHandler.sendEmptyMessage(0);
        }
    }

    public void setScaleLevel(int scaleLevel) {
        if (wndCtrl != null) {
            wndCtrl.setScaleLevel(scaleLevel);
        }
    }

    public float getZoomAt(double viewCenterX, double viewCenterY) {
        if (wndCtrl != null) {
            return wndCtrl.w(viewCenterX, viewCenterY);
        }
        return 0;
    }

    public void setMaxZoom(float maxZoom) {
        if (wndCtrl != null) {
            wndCtrl.setMaxScale(maxZoom);
        }
    }

    /**
     * setAutoFollow uses a non-zero value to reset the window shape and to postpone setting
     * deferredSwitch.
     */
    public int getZoomState() {
        return wndCtrl.z(0);
    }

    public FrameLayout getExtraLayout() {
        if (wndCtrl != null) {
            return wndCtrl.getLeftExtraLayout();
        }

        return null;
    }

    public ButtonCheck getControlButton() {
        if (wndCtrl != null) {
            return wndCtrl.x(0);
        }

        return null;
    }

    public void setUseDirectFrames(boolean flag) {
        useDirectFrames = flag;
    }

    public boolean isUsingDirectFrames() {
        return useDirectFrames;
    }

    public void setRecordingState(boolean flag) {
        wndCtrl.setRecording(0, flag);
    }

    public void setRecordingSeconds(int record) {
        wndCtrl.setRecordingTime(0, record);
    }

    @Override
    public void onPortraitChanged(Object info, boolean flag) {
    }

    @Override
    public void onBufferStateChanged(Object info, boolean flag) {
    }

    public VideoWndCtrl getVideoWndCtrl() {
        return wndCtrl;
    }

    /**
     * Dispatches on message.what, and every path returns 0. A negative 5501 first pauses, which
     * also stops recording, then: -11301, -11318 and -11302 show a credentials dialog once, and
     * only while context's class is the current activity's; -70127 gives state 14; -10005 gives
     * 11; -70121 gives 20 for device types DeviceFeatureUtils accepts; -70128 gives 21; -215124
     * stops and calls onStreamError; any other goes to ErrorHandler with state 1. A non-negative
     * 5501 does nothing.
     */
    @Override
    public int OnFunSDKResult(Message message, MsgContent msgContent) {
        LogUtils2.logWarn("pvdbg", "mag.what:" + message.what);
        switch (message.what) {
            case 5501: {
                if (message.arg1 < 0) {
                    pausePlay();
                    if (message.arg1 == -11301 || message.arg1 == -11318) { // 用户名或密码错误
                        // Any exception from the activity lookup or the dialog is caught and
                        // printed, so result handling goes on.
                        try {
                            if (!exitPrompted && context.getClass().getName().equals(ActivityHolder.getCurrentActivity().getClass().getName())) {
                                exitPrompted = true;
                                // An attachment that is an OnAlarmListener gets the titled dialog
                                // with its own callback; any other gets the plain password-error
                                // dialog.
                                if (attachment instanceof OnAlarmListener) {
                                    CommonDialogs.showTitledPasswordDialog(ActivityHolder.getCurrentActivity(), DataCenter.getInstance().getDeviceByMac(playerInfo.devId), message.what, FunSDK
                                            .TS("input_device_psd"), 2, true, this, ((OnAlarmListener) attachment).getDialogCallback());
                                } else {
                                    CommonDialogs.showPasswordErrorLoginDialog(ActivityHolder.getCurrentActivity(), DataCenter.getInstance().getDeviceByMac(playerInfo.devId), message.what, this, true);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (message.arg1 == -11302) {
                        try {
                            if (!exitPrompted && context.getClass().getName().equals(ActivityHolder.getCurrentActivity().getClass().getName())) {
                                exitPrompted = true;
                                if (attachment instanceof OnAlarmListener) {
                                    CommonDialogs.showTitledPasswordDialog(ActivityHolder.getCurrentActivity(), DataCenter.getInstance().getDeviceByMac(playerInfo.devId), message.what, FunSDK
                                            .TS("TR_Dlg_User_Exit_Title"), 1, true, this, ((OnAlarmListener) attachment).getDialogCallback());
                                } else {
                                    CommonDialogs.showPasswordErrorLoginDialog(ActivityHolder.getCurrentActivity(), DataCenter.getInstance().getDeviceByMac(playerInfo.devId), message.what, this, true);
                                }

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return 0;
                    } else if (message.arg1 == -70127) {
                        stopPlay();
                        updateState(14);
                    } else if (isConnectionError(message.arg1)) {
                        updateState(11);
                        return 0;
                    } else if (DeviceFeatureUtils.isSupportedCode(playerInfo.devType) && message.arg1 == -70121) {
                        System.out.println(playerInfo.chnId + " 前端数字通道未连接");
                        stopPlay();
                        updateState(20);
                        return 0;
                    } else if (message.arg1 == -70128) {
                        stopPlay();
                        updateState(21);
                    } else if (message.arg1 != -215124) {
                        ErrorHandler.getInstance().handleError(message.what, message.arg1, msgContent.str, false);
                        updateState(1);
                        return 0;
                    } else {
                        stopPlay();
                        if (stateListener != null) {
                            stateListener.onStreamError();
                        }
                    }
                }
            }
            break;

            // Both codes set state 0.
            case 5514:
            case 5520: {
                updateState(0);
            }
            break;

            case 5545:
                // Stops playback, reports 17 and, when a context exists, shows a data error
                // dialog.
                stopPlay();
                notifyPlayState(17);
                if (context != null) {
                    CommonDialogs.showOkDialog(context, FunSDK.TS("TR_Video_Data_Error"), null);
                }
                break;

            case 5548: {
                if (playerInfo == null) { // 判断播放器信息对象是否释放
                    return 0;
                }
                MultiLensParam data = null;
                // Only a payload longer than 8 bytes is parsed; the first 8 bytes are skipped, as
                // in onFrameData.
                if (msgContent.pData != null && msgContent.pData.length > 8) {
                    data = new MultiLensParam();
                    byte[] allData = msgContent.pData;
                    byte[] hParam = new byte[allData.length - 8];
                    System.arraycopy(allData, 8, hParam, 0, hParam.length);
                    ByteConverter.fromBytes(data, hParam);
                }

                if (data != null && wndCtrl != null) {
                    if (frameDispatcher != null) {
                        frameDispatcher.onFrameInfo(playerInfo, data);
                    }
                }
            }
            break;

            case 5551: {
                // arg2 carries the frame type that onFrameData switches on; 5526 takes the same
                // path.
                onFrameData(msgContent.pData, message.arg2);
            }
            break;

            case 5513:
                // With the default ignoreDisconnect the result is dropped; otherwise playback
                // stops and the dialog's confirm button calls onRetryClicked.
                if (ignoreDisconnect) {
                    return 0;
                }
                stopPlay();
                if (context != null) {
                    CommonDialogs.showConfirmDismissDialog(context, FunSDK.TS("TR_Preview_Media_Lost_Connection_Tip"), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            onRetryClicked();
                        }
                    }, null);
                }
                break;

            case 5505: {
                if (message.arg1 < 0) {
                    ErrorHandler.getInstance().handleError(message.what, message.arg1, msgContent.str, false);
                }
            }
            break;

            case 5506: {
                if (message.arg1 < 0) {
                    ErrorHandler.getInstance().handleError(message.what, message.arg1, msgContent.str, false);
                } else {
                    settings.notifyMediaAdded(1, msgContent.str);
                }
            }
            break;

            case 5507: {
                // A seq of -1 returns at once, so snapPending stays as it was for the next result.
                if (msgContent.seq == -1) {
                    return 0;
                }

                if (message.arg1 < 0) {
                    ErrorHandler.getInstance().handleError(message.what, message.arg1, msgContent.str, false);
                } else {
                    // On success the saved file is reported; onRecordStop is skipped for a marked
                    // snapshot, and snapPending is cleared after either outcome.
                    settings.notifyMediaSaved(0, msgContent.str);
                    if (eventListener != null && !snapPending) {
                        eventListener.onRecordStop(message.arg1, msgContent.str, getPlayHandle());
                    }
                }
                snapPending = false;
            }
            break;

            case 5508: {
                if (playerInfo == null) {
                    return 0;
                }
                // Handles the same credentials codes as 5501 but with no exitPrompted or activity
                // check, so each such result can open a dialog.
                if (message.arg1 == -11301 || message.arg1 == -11318) {
                    pausePlay();
                    if (attachment instanceof OnAlarmListener) {
                        CommonDialogs.showTitledPasswordDialog(ActivityHolder.getCurrentActivity(), DataCenter.getInstance().getDeviceByMac(playerInfo.devId), message.what, FunSDK
                                .TS("input_device_psd"), 2, true, this, ((OnAlarmListener) attachment).getDialogCallback());
                    } else {
                        CommonDialogs.showPasswordErrorLoginDialog(ActivityHolder.getCurrentActivity(), DataCenter.getInstance().getDeviceByMac(playerInfo.devId), message.what, this, true);
                    }
                } else if (message.arg1 == -11302) {
                    pausePlay();
                    if (attachment instanceof OnAlarmListener) {
                        CommonDialogs.showTitledPasswordDialog(ActivityHolder.getCurrentActivity(), DataCenter.getInstance().getDeviceByMac(playerInfo.devId), message.what, FunSDK
                                .TS("TR_Dlg_User_Exit_Title"), 1, true, this, ((OnAlarmListener) attachment).getDialogCallback());
                    } else {
                        CommonDialogs.showPasswordErrorLoginDialog(ActivityHolder.getCurrentActivity(), DataCenter.getInstance().getDeviceByMac(playerInfo.devId), message.what, this, true);
                    }
                } else {
                    // Any other result sets state 0, and when fisheye is active the channel time
                    // parsed from msgContent.str is shown in the window.
                    updateState(0);
                    if (isFisheyeActive()) {
                        wndCtrl.setChnTime(0, DateFormatUtils.parseTime(msgContent.str));
                    }
                }
            }
            break;

            case 5509:
                stopPlay();
                break;

            case 5516: {
                updateState(2);
            }
            break;

            case 5517: {
                updateState(0);
                if (dataCallback != null) {
                    dataCallback.onDataReceived(msgContent);
                }
            }
            break;

            case 5518:
                notifyPlayState(16);
                break;

            case 5524: {
                if (frameCallback != null) {
                    // arg1 gives the byte count, so the callback gets its own array of that length
                    // taken from the start of pData, along with arg2 and arg3.
                    byte[] b = new byte[message.arg1];
                    System.arraycopy(msgContent.pData, 0, b, 0, b.length);
                    frameCallback.onFrame(b, message.arg2, msgContent.arg3);
                }
            }
            break;

            case 5525: {
                updateState(0);
            }
            break;

            case 5526: {
                onFrameData(msgContent.pData, message.arg2);
            }
            break;

            default:
                break;
        }
        return 0;
    }

    /**
     * Only -10005 counts; the 5501 branch sets state 11 for it.
     */
    public boolean isConnectionError(int arg) {
        return arg == -10005;
    }


    /**
     * Each byte is masked with 0xff before formatting, so -1 prints as "ff" rather than a
     * sign-extended value; bytes {0x0A, -1} give "0a ff ".
     */
    public final void logFrameBytes(byte[] frameBytes) {
        String hex = "";
        for (int i = 0; i < frameBytes.length; i++) {
            hex += String.format("%02x ", frameBytes[i] & 0xff);
        }
        LogUtils2.logInfo("test", "--> Frame : " + hex);
    }


    /**
     * arg2 picks the struct: 3 hardware, 4/12/13/14 software, 5 CM unless DeviceFilter lists the
     * device, 10 MultiLensParam, 11 human-box tracking. Any path that leaves param null, including
     * a null or 8-byte-or-shorter payload, type 11, a filtered device and unknown types, ends in
     * the block that clears every stored fisheye flag and the cached frame for this channel.
     */
    public void onFrameData(byte[] frameData, int arg2) {
        SDK_FishEyeFrame param = null;

        if (playerInfo == null) { // 判断播放器信息对象是否释放
            return;
        }

        LogUtils2.logDebug("pvlog", "XMMediaPlayer ON_FRAME_DATA_SYNC_CB arg2:" + arg2);
        // The 8-byte prefix is skipped in each case, so a payload of 8 bytes or fewer has no
        // parameter data and is treated as no frame.
        if (frameData != null && frameData.length > 8) {
            byte[] localParam;
            // 参数数据从第 8 字节开始
            switch (arg2) {
                case 3:
                    logFrameBytes(frameData);

                    param = new SDK_FishEyeFrameHW();
                    localParam = new byte[frameData.length - 8];
                    System.arraycopy(frameData, 8, localParam, 0, localParam.length);
                    ByteConverter.fromBytes(param, localParam);
                    break;
                case 4:
                case 12:
                case 13:
                case 14:
                    logFrameBytes(frameData);
                    param = new SDK_FishEyeFrameSW();
                    localParam = new byte[frameData.length - 8];
                    System.arraycopy(frameData, 8, localParam, 0, localParam.length);
                    ByteConverter.fromBytes(param, localParam);

                    break;
                case 5:
                    logFrameBytes(frameData);
                    // A device in DeviceFilter gets no CM struct, so its flags and cached frame
                    // are cleared below.
                    if (!DeviceFilter.getInstance().contains(playerInfo.devId)) {
                        param = new SDK_FishEyeFrameCM();
                        localParam = new byte[frameData.length - 8];
                        System.arraycopy(frameData, 8, localParam, 0, localParam.length);
                        ByteConverter.fromBytes(param, localParam);
                        ByteConverter.fromBytes(param, localParam);
                    } else {
                        param = null;
                    }

                    break;
                case 10:
                    param = new MultiLensParam();
                    localParam = new byte[frameData.length - 8];
                    System.arraycopy(frameData, 8, localParam, 0, localParam.length);
                    ByteConverter.fromBytes(param, localParam);
                    break;

                default:
                    // 智能跟踪
                    if (arg2 == 11 && PreferenceStore.getInstance(context).getBoolean("is_single_pip_follow" + playerInfo.devId, false) && followHuman) {
                        PipHumanDetectInfo humanDetectInfo = new PipHumanDetectInfo();
                        humanDetectInfo.parseInfo(frameData);
                        // Needs at least two points (the first taken as top-left, the second as
                        // bottom-right) and a positive smallViewScale.
                        if (humanDetectInfo.points != null && humanDetectInfo.points.length > 1 && playerInfo.smallViewScale > 0.0F) {
                            int nLeft = humanDetectInfo.points[0].x;
                            int nRight = humanDetectInfo.points[1].x;
                            int nTop = humanDetectInfo.points[0].y;
                            int nBottom = humanDetectInfo.points[1].y;

                            int width = nRight - nLeft;
                            int height = nBottom - nTop;

                            // Points (100,50) and (300,250) give width 200, height 200 and centre
                            // (200,150). If the last centre was (120,140) with the same size, the
                            // moves of 80 and 10 are within 150 and the sizes within 400, so the
                            // box is not applied.
                            int mcenterX = (nLeft + nRight) / 2;
                            int mcenterY = (nTop + nBottom) / 2;
                            // 此处设置偏移阈值  150
                            if (Math.abs(lastCenterX - mcenterX) > 150 || Math.abs(lastCenterY - mcenterY) > 150 || Math.abs(lastWidth - width) > 400
                                    || Math.abs(lastHeight - height) > 400) {

                                lastCenterX = mcenterX;
                                lastCenterY = mcenterY;
                                lastWidth = width;
                                lastHeight = height;
                                // Only a box that moved or resized past the thresholds is passed
                                // to wndCtrl.t and remembered as the new reference.
                                wndCtrl.t(0, nLeft, nTop, nRight, nBottom);
                            }
                        }
                    }
                    param = null;
                    break;
            }
        }

        if (param != null && wndCtrl != null) {
            // A MultiLensParam only goes to frameDispatcher and returns, skipping hasFrame, the
            // preferences, the cache and the clearing block.
            if (param instanceof MultiLensParam) {
                if (frameDispatcher != null) {
                    frameDispatcher.onFrameInfo(playerInfo, param);
                }
                return;
            }
            hasFrame = true;

            SDBDeviceInfo deviceInfo = DataCenter.getInstance().getDeviceByMac(playerInfo.devId);

            // A device type still 0 is set to 17 for frame type 4 or 10 for frame type 3 and
            // pushed with SysChangeDevInfo; for other frame types it stays 0 and nothing is sent.
            if (deviceInfo != null && deviceInfo.st_7_nType == 0) {
                if (arg2 == 4) {
                    deviceInfo.st_7_nType = 17;
                } else if (arg2 == 3) {
                    deviceInfo.st_7_nType = 10;
                }

                if (deviceInfo.st_7_nType != 0) {
                    byte[] pdata = ByteConverter.toBytes(deviceInfo);
                    FunSDK.SysChangeDevInfo(0, pdata, "", "", 0);
                }
            }

            if (param instanceof SDK_FishEyeFrameSW) {
                // Type 12 takes lens type 7 unless useAltLens is set, and records "is_single_pip",
                // which setGestureListener checks.
                if (arg2 == 12) {
                    if (!useAltLens) {
                        ((SDK_FishEyeFrameSW) param).st_1_lensType = 7;
                    }
                    PreferenceStore.getInstance(context).putBoolean("is_single_pip" + playerInfo.devId + playerInfo.chnId, true);
                } else if (arg2 == 13) {
                    hasFrame = false;
                    SDK_FishEyeFrameSW temp = (SDK_FishEyeFrameSW) param;
                    if (temp.st_1_lensType == 1) {
                        temp.st_1_lensType = 8;
                    }

                } else if (arg2 == 14) {
                    hasFrame = false;
                    ((SDK_FishEyeFrameSW) param).st_1_lensType = 9;
                    PreferenceStore.getInstance(context).putBoolean("is_two_lens_view" + playerInfo.devId + playerInfo.chnId, true);
                } else {

                    // Only type 4 reaches this branch: lens types 1 and 2 mark 360, 3 and 6 mark
                    // 180, and 6 also turns on VR. Lens type 6 gives isFish180 true, isFish360
                    // false and supportVr true, so enableVrMode sets shape 5; supportVr is never
                    // cleared here, so a later frame of another lens type still passes that check.
                    playerInfo.isFish360 = (((SDK_FishEyeFrameSW) param).st_1_lensType == 1 || ((SDK_FishEyeFrameSW) param).st_1_lensType == 2);
                    PreferenceStore.getInstance(context).putBoolean("is_fish_sw_360" + playerInfo.devId + playerInfo.chnId, playerInfo.isFish360);
                    playerInfo.isFish180 = (((SDK_FishEyeFrameSW) param).st_1_lensType == 3 || ((SDK_FishEyeFrameSW) param).st_1_lensType ==
                            6);
                    if (((SDK_FishEyeFrameSW) param).st_1_lensType == 6) {
                        playerInfo.supportVr = true;
                        PreferenceStore.getInstance(context).putBoolean("is_support_vr_follow" + playerInfo.devId, true);
                    }
                    PreferenceStore.getInstance(context).putBoolean("is_fish_sw_180" + playerInfo.devId + playerInfo.chnId, playerInfo.isFish180);
                    PreferenceStore.getInstance(context).putBoolean("is_fish" + playerInfo.devId + playerInfo.chnId, true);

                    //判断VR模式
                    enableVrMode();
                }
            } else if (param instanceof SDK_FishEyeFrameHW) {
                // Hardware structs set both the hardware flag and the general "is_fish" flag; CM
                // structs set only their own flag.
                PreferenceStore.getInstance(context).putBoolean("is_fish_hw" + playerInfo.devId + playerInfo.chnId, true);
                PreferenceStore.getInstance(context).putBoolean("is_fish" + playerInfo.devId + playerInfo.chnId, true);
            } else if (param instanceof SDK_FishEyeFrameCM) {
                PreferenceStore.getInstance(context).putBoolean("is_distortion_cm" + playerInfo.devId + playerInfo.chnId, true);
            }

            // 缓存最新的鱼眼参数
            SDK_FishEyeFrame item = FishEyeFrameCache.getInstance().getFrame(playerInfo.devId + playerInfo.chnId);
            // The put is skipped when the cached entry equals param, which relies on
            // SDK_FishEyeFrame's equals.
            if (item == null || !item.equals(param)) {
                FishEyeFrameCache.getInstance().putFrame(playerInfo.devId + playerInfo.chnId, param);
            }

            // Direct mode renders before notifying the dispatcher; renderFrameSafe catches its own
            // exceptions, so the dispatcher is still told.
            if (isUsingDirectFrames()) {
                renderFrameSafe(param);
                if (frameDispatcher != null) {
                    frameDispatcher.onFrameInfo(playerInfo, param);
                }
                return;
            }

            if (frameDispatcher != null) {
                frameDispatcher.onFrameInfo(playerInfo, param);
            }

        }
        // Reached only when param is null, since every non-null struct returns or falls through
        // with param set; this resets the flags that isFisheyeActive and setGestureListener later
        // read.
        if (param == null) {
            PreferenceStore.getInstance(context).putBoolean("is_fish_sw_360" + playerInfo.devId + playerInfo.chnId, false);
            PreferenceStore.getInstance(context).putBoolean("is_fish_sw_180" + playerInfo.devId + playerInfo.chnId, false);
            PreferenceStore.getInstance(context).putBoolean("is_fish" + playerInfo.devId + playerInfo.chnId, false);
            PreferenceStore.getInstance(context).putBoolean("is_fish_hw" + playerInfo.devId + playerInfo.chnId, false);
            PreferenceStore.getInstance(context).putBoolean("is_distortion_cm" + playerInfo.devId + playerInfo.chnId, false);
            FishEyeFrameCache.getInstance().removeFrame(playerInfo.devId + playerInfo.chnId);
        }
    }

    public interface InfoCallback {

    }

    public interface StateListener {
        void onStreamError();

        void onStreamReady();
    }

    /**
     * Receives the copy made in the 5524 branch together with message.arg2 and msgContent.arg3.
     */
    public interface FrameCallback {
        void onFrame(byte[] jpegData, int frameType, int frameWidth);
    }

}
