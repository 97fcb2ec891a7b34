/*
 * A presenter for a live preview. startPreview has the device manager create a player for the
 * current device inside the given view and registers this presenter as its listener. After that,
 * startPlay, stopPlay and releasePlayer all drive that same player. Channel state changes are
 * passed on to the host view, and one channel error code triggers recovery followed by a playback
 * restart. startPreview must run before the other player calls, since they use the player field it
 * sets.
 */
package preview;

import android.view.View;
import android.view.ViewGroup;

import com.lib.MsgContent;
import com.lib.sdk.struct.SDBDeviceInfo;

import core.BaseManager;

import event.DeviceEvent;

import devicedata.BleDevInfo;
import device.DeviceDataCenter;

import helper.DeviceSettingsHelper;

import app.host.ActivityHost;

import device.DeviceManager;

import com.xm.activity.base.BasePresenter;

import fisheye.PlayerController;

import player.PlayerView;

import config.OnRefreshListener;

public final class PreviewPresenter extends BasePresenter<DeviceManager> implements PlayerController.PlayerListener {
    public final ActivityHost monitorView;
    public PlayerView player;

    public PreviewPresenter(ActivityHost monitorView) {
        this.monitorView = monitorView;
    }

    @Override
    public DeviceManager getDeviceManager() {
        return DeviceManager.getInstance();
    }

    @Override
    public void onChannelChanged(DeviceEvent<?> event, int state) {
        this.monitorView.onStatusChanged(state);
    }

    @Override
    public void onChannelError(DeviceEvent<?> event, int msgId, int errorId) {
        // Error -11301: let the settings helper handle it, then restart playback
        if (-11301 == errorId) {
            // The current device must exist in DeviceDataCenter, because its record is
            // dereferenced directly.
            BleDevInfo devInfo = DeviceDataCenter.getInstance().getDevice(getDevId());
            SDBDeviceInfo sdbDeviceInfo = devInfo.getSdbDeviceInfo();
            DeviceSettingsHelper.handlePlayError(this.monitorView.getActivity(), sdbDeviceInfo, msgId, new OnRefreshListener() {
                @Override
                public final void onRefresh(int result) {
                    // The restart reuses the existing player, so startPreview must already have
                    // run.
                    PreviewPresenter.this.startPlay();
                }
            });
        }
    }

    @Override
    public void onMsgContent(DeviceEvent<?> event, MsgContent msgContent) {
    }

    @Override
    public void onPlayStatus(DeviceEvent<?> event, boolean success, String path, String message) {
    }

    @Override
    public void onViewReady(View view) {
    }

    /** The title of the preview screen: the device's name. */
    public String getMonitorTitle() {
        return DeviceDataCenter.getInstance().getDevice(getDevId()).getDeviceName();
    }

    public void startPreview(ViewGroup surfaceView) {
        // The manager is cast to DeviceManager, and createPlayer binds the player to the current
        // device id.
        BaseManager manager = getManager();
        this.player = ((DeviceManager) manager).createPlayer(surfaceView, getDevId());
        this.player.setPlayerListener(this);
    }

    public void startPlay() {
        this.player.startPlay();
    }

    public void stopPlay() {
        this.player.stop();
    }

    public void releasePlayer() {
        this.player.release();
    }
}
