/*
 * Links a panoramic image view to the device's panoramic PTZ. It loads the GoToPosition config to
 * learn the horizontal step range and current position, shows cached panorama images, and turns
 * drags into GoToPosition commands sent through ConfigManager. setDevice must be called first,
 * because position stays null until that config arrives in onConfigSuccess and drags are ignored
 * until then. While a command is in flight, newer targets only overwrite pendingSeq, and
 * onConfigResult sends the latest one when the reply arrives.
 */
package devicepanel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;

import app.brivezo.ConfigManager;
import app.util.FileUtils2;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.GoToPositionBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.OPPPanoramaPTZControlBean;
import com.lib.sdk.bean.StringUtils;
import com.mobile.main.MyApplication;
import com.ui.controls.PanoramaView;

import contract.PanoramaView2;

import java.io.File;
import java.util.ArrayList;

import listener.LifecycleListener;

public class PanoramaPresenter implements LifecycleListener, IFunSDKResult, PanoramaView.PanoramaListener {

	public ConfigManager configManager;
	public PanoramaView2 view;
	public int handle;
	public String deviceId;
	/**
	 * -1 when no command is in flight. Otherwise it holds the newest target position until the
	 * current reply arrives.
	 */
	public int pendingSeq = -1;
	public GoToPositionBean position;
	/**
	 * One eighth of the horizontal step count, set when the config loads.
	 */
	public int stepSize;
	public ArrayList<String> positionHistory = new ArrayList<>();



    public PanoramaPresenter(Context context, PanoramaView2 view) {
		this.view = view;
		handle = FunSDK.GetId(handle, this);
		configManager = ConfigManager.getInstance(context, getClass().getName(), null, this);
	}


	@Override
	public void onConfigFailed(String jsonName, int msgId) {
		// Only a failed GoToPosition load with code 2 is reported to the view as a failure.
		if (msgId == 2) {
			if (StringUtils.contrast(jsonName, "GoToPosition")) {
				if (view != null)
					view.updatePanorama(false, null, 0, 0);
			}
		}

	}

	// 已有请求在处理中时只记录目标位置，待返回后再发送
	public final void sendGoToPosition(int position) {
		// While a command is in flight, or after release has set handle to 0, only the target is
		// stored.
		if (handle == 0 || pendingSeq >= 0) {
			pendingSeq = position;
			return;
		}

		// The target is also passed to sendConfig, and onConfigResult compares pendingSeq with the
		// reply's seq to detect a newer target.
		pendingSeq = position;
		OPPPanoramaPTZControlBean bean = new OPPPanoramaPTZControlBean();
		bean.setCommand("GoToPosition");
		bean.getParameter().getPoint().setLeft(position);
		// The vertical coordinate is always the config's vertical start, so a drag moves only
		// horizontally.
		bean.getParameter().getPoint().setTop(this.position.getVerStart());
		configManager.sendConfig("OPPTZControl", 1400, HandleConfigData.getSendData("OPPTZControl", "0x08", bean), null, position, true, false);
	}

	@Override
	public void onPanoramaLoaded() {
		if (view != null)
			view.notifyPanoramaLoaded();
	}

	@Override
	public void onPanoramaReady() {
		if (view != null)
			view.notifyPanoramaReady();
	}

	@Override
	public void onBitmapLoaded(Bitmap bitmap) {

	}

	public void setDevice(String deviceId) {
		this.deviceId = deviceId;
		configManager.setDeviceId(deviceId);
		configManager.requestCommand("GoToPosition", 1360, null, GoToPositionBean.class, true);

	}


    /**
     * Unregisters the SDK id and sets handle to 0, which makes sendGoToPosition store targets
     * instead of sending them.
     */
    public void release() {
		FunSDK.UnRegUser(handle);
		handle = 0;
		configManager.removeListener(getClass().getName());
	}

	public void onResume() {
		if (configManager != null) {
			configManager.addListener(getClass().getName(), this);
		}
	}

	public void onPause() {
		if (configManager != null) {
			configManager.removeListener(getClass().getName());
		}
	}

	@Override
	public int OnFunSDKResult(Message message, MsgContent msgContent) {
		return 0;
	}

	@Override
	public void onConfigSuccess(String jsonName, int code) {
		if (code == 2) {
			if (StringUtils.contrast(jsonName, "GoToPosition")) {
				this.position = (GoToPositionBean) configManager.getConfig(jsonName);
				if (position != null) {
					// Integer division, so 800 horizontal steps gives 100 and 803 also gives 100.
					stepSize = position.getHorSteps() / 8;
					if (view != null) {
						Bitmap bitmap = null;
						// A full panorama cached as deviceId_Panoramic.jpg is shown if the file
						// exists; otherwise the view receives a null bitmap.
						String filePath = MyApplication.cachePath + File.separator + deviceId + "_Panoramic.jpg";
						if (FileUtils2.exists(filePath)) {
							bitmap = BitmapFactory.decodeFile(filePath);
						}
						view.updatePanorama(true, bitmap, position.getHorSteps(), position.getHorNow());
					}
				}
			}else if(StringUtils.contrast(jsonName, "OPPTZControl")){

			}
		}
	}

	@Override
	public void onPanoramaDrag(int position) {
		if (view == null || this.position == null)
			return;

		// Maps the drag position to one of nine image slices and clamps the index to 8. For
		// example, 450 of 900 steps gives 4, and 900 of 900 gives 9, which becomes 8.
		int index = position * 9 / this.position.getHorSteps();
        if (index >= 9) {
            index = 8;
        }
		String filePath = MyApplication.cachePath + File.separator + deviceId + "_Panoramic_" + index + ".jpg";
		view.showPanoramaImage(filePath);
		sendGoToPosition(position);
	}


	@Override
	public void onConfigResult(Message message, MsgContent msgContent) {
		if (message != null && msgContent != null) {
			if (StringUtils.contrast(msgContent.str, "OPPTZControl")) {
				// If a newer target arrived, meaning pendingSeq differs from the replied seq, it
				// is sent now. pendingSeq is cleared first so the send is not held back. Otherwise
				// the in-flight marker is simply cleared.
				if (pendingSeq >= 0 && pendingSeq != msgContent.seq) {
					int pos = pendingSeq;
					pendingSeq = -1;
					sendGoToPosition(pos);
				} else {
					pendingSeq = -1;
				}
			}
		}
	}

}
