/*
 * Coordinates a primary and a secondary device video player with a multi-lens controller,
 * switching lenses as the zoom level crosses a threshold. setDevId creates the lens controller,
 * and bindViews builds both players for the current device id, so both must run before playback or
 * zoom events. When play state becomes 0, lens info is requested, and multi-lens fish-eye frames
 * record the active sensor and set zoomState the first time one arrives. updateZoom tracks the
 * zoom level, switches lenses when the level crosses the threshold, and rescales the player when
 * the reported sensor matches zoomState.
 */
package app.player;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.lib.MsgContent;
import com.lib.sdk.bean.SensorInfoBean;
import com.lib.sdk.struct.MultiLensParam;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.lib.sdk.struct.SDK_FishEyeFrame;
import com.xm.activity.base.BasePresenter;

import java.io.File;
import java.util.ArrayList;

import device.DeviceDataCenter;
import event.DeviceEvent;
import helper.DeviceSettingsHelper;
import lens.MultiLensManager;
import config.OnRefreshListener;
import device.DeviceManager;
import fisheye.PlayerController;
import storage.StoragePathUtils;
import touch.TouchSlideListener;
import ui.callback.ActivityCallback;
import widget.PlayerWidget;

public class PlayerPresenter extends BasePresenter<DeviceManager> implements PlayerController.OnPlayStateListener, PlayerController.OnPlayInfoListener, MultiLensManager.OnLensListener {
    public PlayerWidget player;

    public ActivityCallback host;
    public MultiLensManager lensController;

    /**
     * A value of -1 means no lens state is known yet. Otherwise it holds 0 or 1 as set by
     * updateZoom, or the first sensor value seen in onFishEyeFrame.
     */
    public int zoomState = -1;

    /**
     * Set when the zoom moves without crossing the threshold, and cleared after a lens switch.
     */
    public boolean pending = false;
    /**
     * Channel given to both players and to lens requests. Fish-eye frames from any other channel
     * are ignored.
     */
    public int channel = 1;
    public int sensorMainValue;
    /**
     * Zoom level at or above which updateZoom selects lens 1. Below it, lens 0 is selected.
     */
    public float threshold = 1.6f;
    /**
     * Last zoom value passed to updateZoom. It starts at 0.
     */
    public float zoomLevel;
    public PlayerWidget secondaryPlayer;

    public PlayerPresenter(ActivityCallback host) {
        this.host = host;
    }

    @Override
    public void onPlayFailed(DeviceEvent event, int msgId, int errorId) {
        // Only error -11301 is handled. The helper receives the device's stored info and resumes
        // playback once it reports a result.
        if (errorId == -11301) {
            SDBDeviceInfo info = DeviceDataCenter.getInstance().getDevice(getDevId()).getSdbDeviceInfo();
            DeviceSettingsHelper.handleError(host.getActivity(), info, msgId, new OnRefreshListener() {
                @Override
                public void onResult(int result) {
                    resumePlayback();
                }
            });
        }
    }

    @Override
    public DeviceManager getDeviceManager() {
        return DeviceManager.getInstance();
    }

    @Override
    public void onPlayStateChanged(DeviceEvent event, int state) {
        host.setStatus(state);
        if (state == 19) {
            if (host != null) host.showMessage(event.getStateMessage());
        } else if (state == 0) {
            // State 0 requests lens info for this presenter's channel.
            lensController.requestLensInfo(event.getDevId(), channel, -1);
        }

    }

    @Override
    public void onPlayResult(DeviceEvent event, boolean success, String path, String message) {

    }

    @Override
    public void onFishEyeFrame(DeviceEvent event, SDK_FishEyeFrame frame) {
        // Only frames for this presenter's channel update the sensor and zoom state.
        if (event.getChannel() != channel) {
            return;
        }

        if (frame instanceof MultiLensParam) {
            MultiLensParam lensParam = (MultiLensParam) frame;
            sensorMainValue = lensParam.st_1_sensorMain;
            // On the first multi-lens frame, zoomState takes the reported sensor value and the
            // host receives sensor times threshold as progress. For example, sensor 1 gives 1.6.
            if (zoomState == -1) {
                zoomState = sensorMainValue;
                float value = lensParam.st_1_sensorMain * threshold;
                if (host != null)
                    host.onProgressChanged(value);
            } else if (sensorMainValue == zoomState) {
                // The scale is zoomLevel modulo threshold plus 1. For example, zoom 2.0 gives 2.0
                // % 1.6 + 1 = 1.4.
                player.setScale(zoomLevel % threshold + 1);
            }
        }

    }

    @Override
    public void onZoomRatios(String devId, ArrayList<Float> ratios) {

    }

    @Override
    public void onZoomChanged(String devId, float zoom, boolean success) {

    }

    @Override
    public void onSensorInfo(String devId, int lens, SensorInfoBean info) {
    }

    @Override
    public void setDevId(String devId) {
        super.setDevId(devId);
        // The lens controller is recreated on every device id change. It must exist before state 0
        // arrives or updateZoom runs.
        lensController = MultiLensManager.create(this);
    }

    public void takeSnapshot() {
        // A trailing separator is appended so that capture receives a directory path.
        String directory = StoragePathUtils.getPath(host.getActivity()) + File.separator;
        player.capture(directory);
    }

    public void toggleChannel() {
        player.pause();
        PlayerController s = player;
        // Channel 0 becomes 1 and any other value becomes 0. The channel field itself is not
        // changed.
        s.setChannel(s.getChannel() == 0 ? 1 : 0);
        player.resume();
    }

    public void stopPlayback() {
        player.stop();
        secondaryPlayer.stop();

    }

    public void releasePlayer() {
        // player is null until bindViews has run.
        if (player != null)
            player.release();
    }


    public void bindViews(ViewGroup primaryLayout, ViewGroup secondaryLayout) {
        // Both players are created for the current device id, so setDevId must be called first.
        player = (PlayerWidget) getManager().createPlayer(primaryLayout, getDevId());
        player.setGestureEnabled(true);
        player.setChannel(channel);
        player.setOnPlayStateListener(this);
        player.setOnPlayInfoListener(this);
        player.setOnTouchSlideListener(new TouchSlideListener() {
            @Override
            public void onSlideMove(float x, float y, View view, MotionEvent event) {

            }

            @Override
            public void onSlideStateChanged(boolean atStart, boolean atEnd) {

            }

            @Override
            public void onSlideRelease(float dx, float dy) {

            }
        });

        // The secondary player shares the channel and the state listener but gets no info listener
        // and no gesture setup.
        secondaryPlayer = (PlayerWidget) getManager().createPlayer(secondaryLayout, getDevId());
        secondaryPlayer.setChannel(channel);
        secondaryPlayer.setOnPlayStateListener(this);
    }

    public boolean isPlayerReady() {
        return player != null && player.isReady();
    }

    // Switches the lens once the zoom crosses the threshold in either direction
    public void updateZoom(float zoom) {
        // When the zoom rises and reaches the threshold, the presenter switches to lens 1 once. A
        // rise that stays below the threshold only sets pending. For example, going from 1.2 to
        // 1.7 with threshold 1.6 sets zoomState to 1.
        if (zoom > zoomLevel) {
            zoomLevel = zoom;
            if (zoom >= threshold) {
                if (zoomState != 1) {
                    zoomState = 1;
                    lensController.switchLens(getDevId(), zoomState, channel, -1);
                    pending = false;
                }
            } else {
                pending = true;
            }
        } else if (zoom < zoomLevel) {
            zoomLevel = zoom;
            if (zoom < threshold) {
                if (zoomState != 0) {
                    zoomState = 0;
                    lensController.switchLens(getDevId(), zoomState, channel, -1);
                    pending = false;
                }
            } else {
                pending = true;
            }

        }
        // This runs on every call. When the sensor last seen in onFishEyeFrame matches zoomState,
        // the view is rescaled by the same formula used there and switchLens is sent for that
        // lens.
        if (sensorMainValue == zoomState) {
            player.setScale(zoomLevel % threshold + 1);
            lensController.switchLens(getDevId(), zoomState, channel, -1);
        }
    }

    public void resumePlayback() {
        player.resume();
    }

    public void pausePlayback() {
        player.pause();
        secondaryPlayer.pause();
    }

    @Override
    public void onPlayMessage(DeviceEvent event, MsgContent content) {

    }

    @Override
    public void onLensSwitched(String devId, boolean success) {

    }

    @Override
    public void onViewClicked(View view) {

    }

}
