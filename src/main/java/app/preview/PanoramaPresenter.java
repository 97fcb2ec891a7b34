/*
 * Drives a panoramic PTZ view for one device. setDeviceId requests the GoToPosition config. When
 * that config arrives, onConfigSuccess derives a step size, loads a cached panorama image and
 * shows it on the view. A position picked in the view goes through onPositionSelected to
 * sendGoToPosition, which keeps at most one OPPTZControl command in flight. onConfigResult replays
 * the latest waiting target once the current move answers. attach and detach register and
 * unregister with ConfigManager, and destroy also releases the FunSDK handle.
 */
package app.preview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;

import androidx.annotation.NonNull;

import app.brivezo.ConfigManager;
import listener.LifecycleListener;
import app.player2.VideoPlaybackView;
import app.util.FileUtils2;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.GoToPositionBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.OPPPanoramaPTZControlBean;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.ui.controls.PanoramaView;

import java.io.File;
import java.util.ArrayList;

public class PanoramaPresenter implements LifecycleListener, IFunSDKResult, PanoramaView.OnPanoramaListener {

	/**
	 * Zero after destroy, which stops sendGoToPosition from sending.
	 */
	public int funSdkHandle;
	public String deviceId;
	public VideoPlaybackView view;
	public ConfigManager configManager;
	public GoToPositionBean positionBean;
	public int stepSize;
	/**
	 * Holds the seq of the move in flight or waiting, or -1 when there is none; sendGoToPosition
	 * and onConfigResult both read and overwrite it.
	 */
	public int pendingSeq = -1;
	public ArrayList<String> pendingList = new ArrayList<>();

	public PanoramaPresenter(Context context, VideoPlaybackView view) {
		this.view = view;
		// Registers this object for FunSDK results; destroy releases the handle.
		this.funSdkHandle = FunSDK.GetId(this.funSdkHandle, this);
		this.configManager = ConfigManager.getInstance(context, getClass().getName(), null, this);
	}


	@Override
	public int OnFunSDKResult(Message message, MsgContent msgContent) {
		return 0;
	}

	@Override
	public void onBitmapChanged(Bitmap bitmap) {

	}

	@Override
	public void onConfigFailed(String strType, int state) {
		// Only failure state 2 of GoToPosition hides the snapshot; other failures leave the view
		// unchanged.
		if(state == 2 && StringUtils.contrast(strType,"GoToPosition")) {
			if(view != null) {
				view.showSnapshot(false,null,0,0);
			}
		}
	}

	@Override
	public void onConfigSuccess(String strType, int jsonId) {
		// Only results with jsonId 2 are acted on.
		if(jsonId == 2) {
			if(StringUtils.contrast(strType,"GoToPosition")) {
				positionBean = (GoToPositionBean) configManager.getConfigBean(strType);
				if(positionBean != null) {
					// Integer division: 800 horizontal steps give a stepSize of 100.
					stepSize = positionBean.getHorSteps() / 8;
					if(view != null) {
						Bitmap big = null;
						// The cached image is optional; when the file is missing, the snapshot is
						// shown with a null bitmap.
						String path = MyApplication.cachePath + File.separator + deviceId + "_Panoramic.jpg";
						if(FileUtils2.isFileExists(path)) {
							big = BitmapFactory.decodeFile(path);
						}
						view.showSnapshot(true, big, positionBean.getHorSteps(), positionBean.getHorNow());
					}
				}
			}else if(StringUtils.contrast(strType,"OPPTZControl")) {

			}
		}
	}

	@Override
	public void onConfigResult(Message message, MsgContent msgContent) {
		if(message != null && msgContent != null) {
			if(StringUtils.contrast(msgContent.str,"OPPTZControl")) {
				// 转动完成后，若期间有新的目标位置则继续转到该位置
				if(pendingSeq >= 0 && pendingSeq != msgContent.seq) {
					// Example: a move to 100 is sent and the user then picks 300, so pendingSeq
					// becomes 300. The result for 100 then sends 300, and the result for 300
					// clears pendingSeq.
					int seq = pendingSeq;
					pendingSeq = -1;
					sendGoToPosition(seq);
				}else {
					pendingSeq = -1;
				}

			}
		}
	}

	public final void sendGoToPosition(int seq) {
		// While a move is in flight or the handle is gone, the target is only stored for
		// onConfigResult to send later, and newer picks overwrite older waiting ones. positionBean
		// must already be loaded, since its vertical start becomes the point's top.
		if(funSdkHandle != 0 && pendingSeq < 0) {
			pendingSeq = seq;
			OPPPanoramaPTZControlBean controlBean = new OPPPanoramaPTZControlBean();
			controlBean.setCommand("GoToPosition");
			controlBean.getParameter().getPoint().setLeft(seq);
			controlBean.getParameter().getPoint().setTop(positionBean.getVerStart());
			configManager.sendCommand("OPPTZControl", 1400, HandleConfigData.getSendData("OPPTZControl", "0x08", controlBean), null, seq, true, false);
		}else {
			pendingSeq = seq;
		}
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
		configManager.setDeviceId(deviceId);
		configManager.requestCommand("GoToPosition", 1360, null, GoToPositionBean.class, true, false);
	}

	public boolean isSharedDevice(@NonNull String devSn) {
		// Empty serials and devices not found in DataCenter are both treated as shared.
		if (StringUtils.isStringNULL(devSn)) return true;
		SDBDeviceInfo devInfo = DataCenter.getInstance().getDeviceByMac(devSn);
		if (devInfo != null)
			return devInfo.isSharedDev();
		return true;
	}

	public void destroy() {
		FunSDK.UnRegUser(funSdkHandle);
		funSdkHandle = 0;
		configManager.unregister(getClass().getName());
	}

	public void attach() {
		if(configManager != null) {
			configManager.register(getClass().getName(), this);
		}
	}

	public void detach() {
		if(configManager != null) {
			configManager.unregister(getClass().getName());
		}
	}

	@Override
	public void onRefresh() {
		if(view != null) {
			view.refreshFrame();
		}
	}

	@Override
	public void onPositionSelected(int seq) {
		if(view != null && positionBean != null) {
			// Maps the horizontal position to one of nine image tiles. With 900 steps, seq 450
			// gives tile 4; seq 900 gives 9, which is clamped to 8.
			int n = 9 * seq / positionBean.getHorSteps();
			if(n >= 9) n = 8;
			String path = MyApplication.cachePath + File.separator + deviceId + "_Panoramic_" + n + ".jpg";
			view.setDeviceName(path);
			sendGoToPosition(seq);
		}
	}

	@Override
	public void onStop() {
		if(view != null) {
			view.onPlaybackStopped();
		}
	}
}
