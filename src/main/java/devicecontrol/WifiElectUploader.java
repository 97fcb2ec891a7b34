/*
 * Keeps per-channel Wi-Fi and elect-capacity readings that a device pushes through a FunSDK data
 * upload, and forwards each reading to one listener. The constructor builds a single OPTUpData
 * JSON payload used by every start and stop call. OnFunSDKResult retries failed starts up to three
 * times and, when uploadState is 1, restarts one second after a stop result. It also routes pushed
 * data by its dateType field to parseWifiList or parseElectList, which cache by channel and notify
 * the listener. pauseUpload and close set flags that block retries and further startUpload calls.
 */
package devicecontrol;

import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.OPTUpDataBean;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.WiFiInfoBean;
import com.xm.device.idr.entity.ElectCapacityBean;

import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import convert.ByteConverter;

import log.AppLog;

public class WifiElectUploader implements IFunSDKResult {

	/**
	 * Latest Wi-Fi reading per channel, replaced on each report.
	 */
	public HashMap<Integer, WiFiInfoBean> wifiInfos;
	public HashMap<Integer, ElectCapacityBean> electInfos;

	public String uploadPayload;
	/**
	 * Counts start retries; at 3 or more no retry is sent, and pauseUpload sets MAX_VALUE for that
	 * purpose.
	 */
	public int uploadRetryCount = 0;
	/**
	 * Only the value 1 makes a stop result restart the upload; pauseUpload resets it to 0.
	 */
	public int uploadState = 0;
	/**
	 * Set by pauseUpload, and while true startUpload does nothing. Only the restart timer clears
	 * it.
	 */
	public boolean uploadStopped = false;
	public int userId;
	public Disposable timerSubscription;

	public UploadListener listener;

	public interface UploadListener {
		void onWifiChanged(int channel, int level, int percent);

		void onElectChanged(int channel, int electable, int level, int percent);
	}

	public WifiElectUploader() {
		userId = FunSDK.GetId(userId, this);

		JSONObject config = new JSONObject();
		try {
			// One payload serves both start and stop requests.
			config.put("Name", "OPTUpData");
			config.put("SessionID", "0x08");

			OPTUpDataBean uploadConfig = new OPTUpDataBean();
			uploadConfig.setSpecificType("wifi/elect");
			uploadConfig.setUpLoadDataType(8);
			config.put("OPTUpData", uploadConfig);
			uploadPayload = config.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}

		wifiInfos = new HashMap<>();
		electInfos = new HashMap<>();
	}

	@Override
	public int OnFunSDKResult(Message message, MsgContent msgContent) {
		switch (message.what) {
		case 5135:
			AppLog.info("start upload result " + uploadRetryCount + "   "
					+ message.arg1 + " " + msgContent.seq);
			if (message.arg1 < 0) {
				// Starting from 0, retries are sent at counts 0, 1 and 2, giving at most four
				// attempts. Each retry targets the device id carried in msgContent.str.
				if (uploadRetryCount < 3) {
					uploadRetryCount++;
					FunSDK.DevGeneralStartUploadData(userId, msgContent.str,
							uploadPayload, 0, 8, 3);
				}
			}
			break;

		case 5136:
			// Disables retries for any later start failure until startUpload resets the counter.
			uploadRetryCount = 3;
			if (uploadState == 1) {
				// RxJava runs the delay on its default computation scheduler, so accept runs off
				// the thread that delivered this result. It clears uploadStopped so a pause does
				// not block the restart, then disposes its own subscription.
				timerSubscription = Flowable.just(0).delay(1, TimeUnit.SECONDS)
						.subscribe(new Consumer<Integer>() {
							@Override
							public void accept(Integer i) throws Exception {
								uploadStopped = false;
								startUpload(msgContent.str);
								if (timerSubscription != null) {
									timerSubscription.dispose();
								}
							}
						});
			}
			break;

		case 5137:
			dispatchUploadData(ByteConverter
					.bytesToString(msgContent.pData));
			break;

		default:
			break;
		}

		return 0;
	}

	public ElectCapacityBean getElectCapacity(int channel) {
		if (electInfos != null && electInfos.containsKey(channel)) {
			return electInfos.get(channel);
		}

		return null;
	}

	public WiFiInfoBean getWifiInfo(int channel) {
		if (wifiInfos != null && wifiInfos.containsKey(channel)) {
			return wifiInfos.get(channel);
		}

		return null;
	}

	/**
	 * Expects a JSON array of objects with a Channel and an ElectCapacity JSON string. An
	 * exception on one entry stops the loop, keeping entries already stored.
	 */
	public final void parseElectList(String elect) {
		if (StringUtils.isStringNULL(elect)) {
			return;
		}
		try {
			JSONArray jArray = JSON.parseArray(elect);
			if (jArray != null) {
				for (int i = 0; i < jArray.size(); i++) {
					JSONObject jObj = jArray.getJSONObject(i);
					if (jObj != null) {
						int channel = jObj.getInteger("Channel");
						String elRstr = jObj.getString("ElectCapacity");
						ElectCapacityBean electCapacity = JSON.parseObject(
								elRstr, ElectCapacityBean.class);
						electInfos.put(channel, electCapacity);
						if (listener != null) {
							listener.onElectChanged(channel,
									electCapacity.getElectable(),
									electCapacity.getLevel(),
									electCapacity.getPercent());
						}
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	public final void dispatchUploadData(String json) {
		if (StringUtils.isStringNULL(json)) {
			return;
		}

		try {
			JSONObject jsonObject = JSON.parseObject(json);
			if (jsonObject != null) {
				// The key is spelled dateType, and Remote holds the array as a string; other types
				// are ignored.
				if (jsonObject.containsKey("dateType")) {
					String dataType = jsonObject.getString("dateType");
					String remote = jsonObject.getString("Remote");
					if (StringUtils.contrast(dataType, "wifi")) {
						parseWifiList(remote);
					} else if (StringUtils.contrast(dataType, "elect")) {
						parseElectList(remote);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public final void parseWifiList(String wifi) {
		if (StringUtils.isStringNULL(wifi)) {
			return;
		}

		try {
			JSONArray jArray = JSON.parseArray(wifi);
			if (jArray != null) {
				for (int i = 0; i < jArray.size(); i++) {
					JSONObject jObj = jArray.getJSONObject(i);
					if (jObj != null) {
						int channel = jObj.getInteger("Channel");
						String wifijson = jObj.getString("Wifi");
						WiFiInfoBean wiFiInfoBean = JSON.parseObject(wifijson,
								WiFiInfoBean.class);
						wifiInfos.put(channel, wiFiInfoBean);
						if (listener != null) {
							listener.onWifiChanged(channel,
									wiFiInfoBean.getLevel(),
									wiFiInfoBean.getPercent());
						}
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * Unlike pauseUpload, this leaves the retry counter and flags as they are.
	 */
	public void stopUpload(String deviceID) {
		if (StringUtils.isStringNULL(deviceID)) {
			return;
		}

		FunSDK.DevGeneralStopUploadData(userId, deviceID, uploadPayload, 0, 8,
				0);
	}

	/**
	 * The timer is disposed as well, so a pending restart does not start the upload again.
	 */
	public void close(String deviceID) {
		pauseUpload(deviceID);
		listener = null;
		FunSDK.UnRegUser(userId);
		if (timerSubscription != null) {
			timerSubscription.dispose();
		}
	}

	public void setListener(UploadListener listener) {
		this.listener = listener;
	}

	/**
	 * A null or empty id, or a pause not yet cleared by the restart timer, sends nothing.
	 */
	public void startUpload(String deviceID) {
		if (uploadStopped) {
			return;
		}
		if (StringUtils.isStringNULL(deviceID)) {
			return;
		}
		uploadRetryCount = 0;
		FunSDK.DevGeneralStartUploadData(userId, deviceID, uploadPayload, 0, 8,
				3);
	}

	public void pauseUpload(String deviceID) {
		if (StringUtils.isStringNULL(deviceID)) {
			return;
		}

		// MAX_VALUE keeps any late start failure from retrying.
		uploadRetryCount = Integer.MAX_VALUE;
		uploadStopped = true;
		uploadState = 0;
		FunSDK.DevGeneralStopUploadData(userId, deviceID, uploadPayload, 0, 8,
				0);
	}
}
