package com.sydevia.activity.monitor.view;

import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jftech.jficsee.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.CameraParamExBean;
import com.lib.sdk.bean.DevAppBindFlagBean;
import com.lib.sdk.bean.FishEyePlatformBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.IntelliAlertAlarmBean;
import com.lib.sdk.bean.SensorInfoBean;
import com.lib.sdk.bean.SystemFunctionBean;
import com.lib.sdk.bean.SystemInfoBean;
import com.lib.sdk.bean.WifiRouteInfo;
import com.lib.sdk.bean.doorlock.DoorLockAdded;
import com.lib.sdk.struct.H264_DVR_FINDINFO;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.lib.sdk.struct.SDK_FishEyeFrame;
import com.lib.sdk.struct.SDK_FishEyeFrameSW;
import com.mobile.main.DataCenter;
import com.ui.controls.BatteryView;
import com.ui.controls.ButtonCheck;
import com.xm.ui.widget.XMScaleSeekBar;
import com.xm.ui.widget.XMScaleVerticalSeekBar;
import com.sydevia.data.MessageEvent;
import com.sydevia.dialog.CommonDialogs;
import com.sydevia.fragment.device.DeviceFragment;
import com.sydevia.widget.MultiWinLayout;

import app.base.ErrorHandler;
import app.base.PermissionActivity;
import bus.MessageBus;
import base.MonitorCallback;
import base.MonitorStateListener;
import app.brivezo.AlarmPushController;
import app.brivezo.AutoHideController;
import app.brivezo.NetworkStateChecker;
import app.brivezo.UpgradeChecker;
import common.AppUtils;
import common.PreferenceStore;
import device.DeviceCacheHelper;
import app.event.EventLogBuilder;
import app.event.EventType;
import java.util.HashMap;
import java.util.Map;

import listener.AlarmStateListener;
import listener.ChannelInfoListener;
import listener.ConfigListener;
import listener.LiveStreamListener;
import listener.OnAlarmListener;
import listener.OnFishEyeListener;
import listener.OnPlaybackListener;

import org.apache.commons.lang3.StringUtils;

import app.player2.ContextView;
import app.player2.RecordSearchView;
import app.player2.VideoPlaybackView;
import player.PlayerView;
import scale.ScaleController;
import stream.RequestType;
import stream.StreamRequest;
import text.ByteConverter;
import app.util.DeviceAbilityUtils;
import util.DeviceUpdateHelper;
import util.FirmwareVersionRegistry;
import app.util.FishEyeFrameCache;
import util.UpdateNotifier;
import videoplay.VideoPlayFragment;
import zoom.LensZoomController;

public class MonitorActivity extends PermissionActivity implements ButtonCheck.OnButtonCheckListener, MultiWinLayout.LayoutListener, LiveStreamListener, AdapterView.OnItemSelectedListener,
		ChannelInfoListener, OnPlaybackListener, OnAlarmListener, CompoundButton.OnCheckedChangeListener,
		MonitorCallback, MonitorStateListener, AlarmStateListener, ConfigListener, OnFishEyeListener,
		VideoPlaybackView, View.OnLongClickListener, DeviceFragment.Listener, ContextView, AutoHideController.Listener, RecordSearchView {


	public ImageView wifiSignalView;
	public BatteryView batteryView;
	public VideoPlayFragment[] devices; // 播放的通道

	public ScaleController scaleController;
	public MonitorBottomFragment bottomFragment;

	public CameraParamExBean cameraParam;

	public RelativeLayout.LayoutParams windowLayoutParams;

	public Button btnLowLux; // 低照度

	public String[] deviceIds;
	public Map<String, Integer> channelIndexMap; // 设备号-通道索引map
	public int[] devTypes;

	public CheckBox cbSoundEnabled;
	public ButtonCheck btnAudio;
	public boolean audioEnabled;
	public ButtonCheck btnMic;

	public ImageView extraLensView;
	public ImageView ptzUpArrow;
	public ImageView ptzDownArrow;
	public ImageView ptzRightArrow;
	public ImageView ptzLeftArrow;
	public RelativeLayout extraPanel;
	public RelativeLayout bottomFunctionLayout;
	public TextView statusText;
	public View controlView;

	public XMScaleSeekBar mainScaleBar;
	public XMScaleVerticalSeekBar mainVerticalScaleBar;
	public XMScaleSeekBar extraScaleBar;
	public XMScaleVerticalSeekBar extraVerticalScaleBar;

	public NetworkStateChecker channelManager;
	public LensZoomController lensZoomController;

	public MultiWinLayout multiWinLayout;

	public int displayMode = 1;
	public boolean scaleStreamSyncPending = true;

	public HandleConfigData<Object> configParser;

	public Map<String, SystemFunctionBean> systemFunctionMap = new HashMap<>();

	public Map<String, DoorLockAdded> doorLockMap = new HashMap<>();

	public HashMap<String, String> extraParams = new HashMap<>();

	public boolean useExtraScaleBars;
	public boolean extraScaleBarsReady = false;
	public boolean muted = false;

	public int maxSubCount = 8;
	public String currentDevSn = "";
	public IntelliAlertAlarmBean alarmBean;

	public DeviceCacheHelper deviceCacheHelper;
	public H264_DVR_FINDINFO findInfo; // 录像文件信息
	public int recordPlayType;
	public boolean upgradeInfoHandled;

	public PlayerView playerView;

	@Override
	public int OnFunSDKResult(Message arg0, MsgContent msgContent) {
		// Negative arg1 means the request failed; every failure path returns here, so the success
		// handling below never sees an error code.
		if (arg0.arg1 < 0) {
			getHelper().hideProgress();
			if (arg0.what == 5128) {
				switch (arg0.arg1) {
				// Codes -11301 and -11318 on a config fetch are left without any error report or
				// event log.
				case -11301:
					break;
				case -11318:
					break;
				default:
					// Only a failed "SystemInfo" fetch is reported and logged; other failed config
					// fetches return silently.
					if (msgContent.str.equals("SystemInfo")) {
						ErrorHandler.getInstance().handleError(arg0.what, arg0.arg1, msgContent.str,
								displayMode == 1);
						new EventLogBuilder(EventType.PAGE_MONITOR_ERROR)
								.addParam("request_id_str", "" + arg0.what)
								.addParam("error_code_str", "" + arg0.arg1)
								.addParam("error_message", msgContent.str)
								.send();
						return 0;
					}
					break;
				}
			} else if (arg0.what == 5129) {
				// Even when the password change fails, the windows showing that device are
				// refreshed.
				if ("ModifyPassword".equals(msgContent.str)) {
					SDBDeviceInfo info = DataCenter.getInstance().getDeviceBySnHash(msgContent.seq);
					for (VideoPlayFragment device : devices) {
						if (device.getDeviceSn() != null && device.getDeviceSn().equals(info.getSN())) {
							device.refresh();
						}
					}
				} else {
					Toast.makeText(getApplicationContext(),
							FunSDK.TS("Save_Failed"), Toast.LENGTH_SHORT).show();
				}
			}
			return 0;
		}

		// The selected window's serial and type are read before the switch, so each case starts
		// from them unless it resolves a more specific device from msgContent.seq.
		String devSn = deviceIds[multiWinLayout.getSelectedId()];

		int channel = devTypes[multiWinLayout.getSelectedId()];

		switch (arg0.what) {
		case 5131:
			if ("FishEyePlatform".equals(msgContent.str)) {
				if (msgContent.pData != null) {
					HandleConfigData config = new HandleConfigData();
					if (config.getDataObj(ByteConverter.toText(msgContent.pData), FishEyePlatformBean.class)) {
						fishEyePlatformBean = (FishEyePlatformBean) config.getObj();
						if (fishEyePlatformBean != null) {
							for (VideoPlayFragment device : devices) {
								// msgContent.seq carries the play handle of the window that made
								// the request, which is how the reply finds its window.
								if (msgContent.seq == device.getPlayHandle()) {
									if (fishEyePlatformBean.LedAbility == 1) {
										// The LED ability is stored per device serial: 0x1 when
										// supported, and 0xFFFFFFFF otherwise. Only the supported
										// case re-initialises the player.
										PreferenceStore.getInstance(getApplication()).putInt(device.getDeviceSn() + "_LedAbility", 0x1);
										initPlayer(device);
									} else {
										PreferenceStore.getInstance(getApplication()).putInt(device.getDeviceSn() + "_LedAbility", 0xFFFFFFFF);
									}
								}
							}
						}
					}
				}
			} else if ("WifiRouteInfo".equals(msgContent.str)) {
				if (null == msgContent.pData) {
					return 0;
				}
				try {
					HandleConfigData config = new HandleConfigData();
					if (config.getDataObj(ByteConverter.toText(msgContent.pData), WifiRouteInfo.class)) {
						WifiRouteInfo wifi = (WifiRouteInfo) config.getObj();
						// The signal icon is updated only when the device is on Wi-Fi and not on
						// wired Ethernet.
						if (wifi.isWlanStatus() && !wifi.isEth0Status()) {
							int wifiRes = R.drawable.device_wifi_none;
							// Signal level bands: 80 and up is strong, 60-79 general, 40-59 weak,
							// 5-39 weak_more, and below 5 the "none" icon is kept.
							if (wifi.getSignalLevel() >= 80) {
								wifiRes = R.drawable.device_wifi_strong;
							} else if (wifi.getSignalLevel() >= 60) {
								wifiRes = R.drawable.device_wifi_general;
							} else if (wifi.getSignalLevel() >= 40) {
								wifiRes = R.drawable.device_wifi_weak;
							} else if (wifi.getSignalLevel() >= 5){
								wifiRes = R.drawable.device_wifi_weak_more;
							}
							for (VideoPlayFragment device : devices) {
								if (msgContent.seq == device.getPlayHandle()) {
									device.setWifiSignalIcon(wifiRes);
								}
							}
							// The top-bar icon copies the selected window's icon. A stored
							// resource of 0 means no icon was set, so the view is left as it is.
							if (devices[multiWinLayout.getSelectedId()].getWifiSignalRes() != 0) {
								wifiSignalView.setImageResource(devices[multiWinLayout.getSelectedId()].getWifiSignalRes());
								wifiSignalView.setVisibility(View.VISIBLE);
							}
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;

		case 5125:
			// The upgrade reply is parsed only once per activity instance; later replies are
			// ignored.
			if (!upgradeInfoHandled) {
				upgradeInfoHandled = true;
				UpgradeChecker.getInstance().parseUpgradeMessage(this, arg0, msgContent);
			}
			break;
		case 5128:
			UpgradeChecker.getInstance().handleConfigResult(configParser, msgContent);
			if ("Camera.ParamEx".equals(msgContent.str)) {
				byte[] data = msgContent.pData;
				if (data != null) {
					// 获取配置
					if (configParser.getDataObj(ByteConverter.toText(data), CameraParamExBean.class)) {
						cameraParam = (CameraParamExBean) configParser.getObj();
						if (cameraParam != null) {
							if (cameraParam.LowLuxMode == 1) {
								btnLowLux.setBackgroundResource(R.drawable.starlight_sel);
							} else {
								btnLowLux.setBackgroundResource(R.drawable.starlight_nor);
							}
						}
					}
				}
			} else if ("SystemInfo".equals(msgContent.str)) {
				byte[] data = msgContent.pData;
				if (data != null) {
					if (configParser.getDataObj(ByteConverter.toText(data), SystemInfoBean.class)) {
						SystemInfoBean info = (SystemInfoBean) configParser.getObj();
						for (VideoPlayFragment device : devices) {
							if (msgContent.seq == device.getPlayHandle()) {
								DataCenter.getInstance().putSystemInfo(device.getDeviceSn(), info);
								// bottomFragment.releaseMonitor() runs for every window whose play
								// handle matches, before that device's versions and push state are
								// saved.
								bottomFragment.releaseMonitor();
								PreferenceStore.getInstance(MonitorActivity.this).putString("device_software" + device.getDeviceSn(), info.getSoftWareVersion());
								PreferenceStore.getInstance(MonitorActivity.this).putString("device_hardware" + device.getDeviceSn(), info.getHardWare());
								int status = PreferenceStore.getInstance(MonitorActivity.this).getInt("device_subscribe_status_" + info.getSerialNo(), 0);
								boolean flag = PreferenceStore.getInstance(MonitorActivity.this).getBoolean("device_push_" + info.getSerialNo(), false);
								// Alarm push is linked automatically only once per serial. It
								// needs a valid login, a stored subscribe status of 0, no
								// "device_push_" flag, and push permission. The status is then set
								// to 2 and the flag to true, so it does not run again.
								if (DataCenter.getInstance().hasValidLoginType(MonitorActivity.this) && status == 0 && !flag) {
									if (DataCenter.getInstance().hasAlarmPushPermission(info.getSerialNo())) {
										PreferenceStore.getInstance(MonitorActivity.this).putInt("device_subscribe_status_" + info.getSerialNo(), 2);
										AlarmPushController push = new AlarmPushController(MonitorActivity.this);
										SDBDeviceInfo dev = DataCenter.getInstance().getDeviceByMac(info.getSerialNo());
										// The device name is used as the push label when the
										// device is known by MAC; otherwise the serial itself is
										// used.
										push.linkDeviceEx(info.getSerialNo(), dev != null ? dev.getDevName() : info.getSerialNo(), 0);
										PreferenceStore.getInstance(MonitorActivity.this).putBoolean("device_push_" + info.getSerialNo(), true);
									}
								}
							}
						}
						// The firmware data is recorded first, so isRegistered can see it on the
						// next line.
						FirmwareVersionRegistry.getInstance().record(info.getHardWare(), info.getBuildTime(), info.getSerialNo());
						if (FirmwareVersionRegistry.getInstance().isRegistered(info.getSerialNo())) {
							// Only the visible windows (0 to displayMode-1) are searched. The
							// first window showing this serial is rebound to a general video
							// stream.
							for (int i = 0; i < displayMode; i++) {
								if (info.getSerialNo().equals(devices[i].getDeviceSn())) {
									StreamRequest request = new StreamRequest(RequestType.GENERAL_VIDEO);
									devices[i].bindDevice(request);
									break;
								}
							}
						}
					}
				}
			} else if ("SystemFunction".equals(msgContent.str)) {
				// A SystemFunction reply carries the hashCode of the device serial in seq. This
				// maps the reply to its device instead of the selected window, and falls back to
				// the selected window when nothing matches.
				if (deviceIds != null) {
					for (String sn : deviceIds) {
						if (sn != null) {
							if (sn.hashCode() == msgContent.seq) {
								devSn = sn;
							}
						}
					}
				}
				byte[] data = msgContent.pData;
				if (data != null) {
					// 获取配置
					if (configParser.getDataObj(ByteConverter.toText(data), SystemFunctionBean.class)) {
						SystemFunctionBean bean = (SystemFunctionBean) configParser.getObj();
						// The multi-lens and scale flags are saved per serial so that onSensorInfo
						// and other screens can read them without a new request.
						PreferenceStore.getInstance(this).putBoolean("MultiLensTwoSensor" + devSn, bean.OtherFunction.MultiLensTwoSensor);
						PreferenceStore.getInstance(this).putBoolean("MultiLensThreeSensor" + devSn, bean.OtherFunction.MultiLensThreeSensor);
						PreferenceStore.getInstance(this).putBoolean("SupportScaleTwoLens" + devSn, bean.OtherFunction.SupportScaleTwoLens);
						PreferenceStore.getInstance(this).putBoolean("SupportScaleThreeLens" + devSn, bean.OtherFunction.SupportScaleThreeLens);
						systemFunctionMap.put(devSn, bean);
						applySystemFunction(devSn);
					}
				}
				// 同步时间
				if (channelManager.isConnected()) {
					setDeviceTime(registerFunSdk(), devSn);
				}
			} else if ("Consumer.IsDoorLockAdded".equals(msgContent.str)) {
				getHelper().hideProgress();
				byte[] data = msgContent.pData;
				if (data != null) {
					if (configParser.getDataObj(ByteConverter.toText(data), DoorLockAdded.class)) {
						DoorLockAdded doorLockAdded = (DoorLockAdded) configParser.getObj();
						doorLockMap.put(devSn, doorLockAdded);
						showDoorLockPage(devSn, channel, doorLockAdded.ADD);
					}
				}
			} else if ("General.AppBindFlag".equals(msgContent.str)) {
				if (msgContent.pData != null) {
					try {
						HandleConfigData config = new HandleConfigData();
						if (config.getDataObj(ByteConverter.toText(msgContent.pData), DevAppBindFlagBean.class)) {
							DevAppBindFlagBean bean = (DevAppBindFlagBean) config.getObj();
							// An unbound device is marked as bound by writing the flag back. If
							// parsing or sending throws, the flag is requested again.
							if (bean != null && !bean.isBeBinded()) {
								bean.setBeBinded(true);
								FunSDK.DevSetConfigByJson(registerFunSdk(), devSn, "General.AppBindFlag", HandleConfigData.getSendData("General.AppBindFlag", "0x08", bean), -1, 8000, 0);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						FunSDK.DevGetConfigByJson(registerFunSdk(), devSn, "General.AppBindFlag", 1024, -1, 8000, 0);
					}
				}
			} else if ("Alarm.IntellAlertAlarm".equals(msgContent.str)) {
				HandleConfigData handleData = new HandleConfigData();
				if (handleData.getDataObj(ByteConverter.toText(msgContent.pData), IntelliAlertAlarmBean.class)) {
					alarmBean = (IntelliAlertAlarmBean) handleData.getObj();
				}
			}else if(com.lib.sdk.bean.StringUtils.contrast(msgContent.str,"System.ExUserMap")&&arg0.arg1>0) {
				JSONObject jsonObject = JSON.parseObject(ByteConverter.toText(msgContent.pData));
				updateLocalUserConfig(jsonObject);
			}
			break;
		case 5129:
			getHelper().hideProgress();
			if ("ModifyPassword".equals(msgContent.str)) {
				SDBDeviceInfo info = DataCenter.getInstance().getDeviceBySnHash(msgContent.seq);
				if (info != null) {
					String user = FunSDK.DevGetLocalUserName(info.getSN());
					// An empty local user name falls back to "admin". The password stored is the
					// one in extraParams for that serial.
					AppUtils.saveLocalUser(info.getSN(), TextUtils.isEmpty(user)?"admin":user, extraParams.get(info.getSN()));
					MessageBus.getInstance().post(new MessageEvent(2, info.getSN()));
					for (VideoPlayFragment device : devices) {
						if (device.getDeviceSn() != null && device.getDeviceSn().equals(info.getSN())) {
							device.refresh();
						}
					}
					DeviceUpdateHelper.startUpdate(getDevId(), "update", MonitorActivity.this, currentDevSn, new DeviceUpdateHelper.UpdateListener() {
						@Override
						public void onStarted() {

						}

						@Override
						public void onChecked() {
							UpdateNotifier.notifyChecked(this);
						}

						@Override
						public void onDownloading() {
							UpdateNotifier.notifyDownloading(this);
						}

						@Override
						public void onFinished() {

						}

						@Override
						public void onInstalled() {
							UpdateNotifier.notifyInstalled(this);
						}

						@Override
						public void onFailed() {
							UpdateNotifier.notifyFailed(this);
						}
					});
					Toast.makeText(this, FunSDK.TS("Modify_pwd_success"), Toast.LENGTH_SHORT).show();
					// The extended user map is fetched again after a successful password change,
					// so the local user config stays current.
					requestExUserMap(getDevId());
				}
			}
			break;
		}
		return 0;
	}

	@Override
	public void onRecordSelected(H264_DVR_FINDINFO childFindInfo, int playType) {
		findInfo = childFindInfo;
		recordPlayType = playType;
		// Any earlier cache or sleep helper is released before a new record is played, so only one
		// helper runs at a time.
		if (deviceCacheHelper != null) {
			deviceCacheHelper.release();
			deviceCacheHelper = null;
		}
		
		boolean flag = false;
		// For playType 0, or when device info is missing, a DeviceCacheHelper is started. A
		// missing-info device that is asleep instead shows a wake-up dialog that closes the
		// activity.
		if (playType != 0) {
			if (DataCenter.getInstance().isDeviceInfoMissing(MonitorActivity.this, getDevId())) {
				if (DeviceCacheHelper.isDeviceSleeping(getDevId())) {
					CommonDialogs.showOkButtonDialog(MonitorActivity.this, FunSDK.TS("TR_First_To_Login_Need_Wake_Up_Dev"),
							new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							MonitorActivity.this.finish();
						}
					}, false);
					return;
				}
				flag = true;
			}
		} else {
			flag = true;
		}
		if (flag) {
			deviceCacheHelper = new DeviceCacheHelper(MonitorActivity.this, getDeviceType(), getDevId());
			deviceCacheHelper.start();
			deviceCacheHelper.setCallback(sleepCheckCallBack);
		}else {
			// When the device info is already present, only the player audio is restored, matching
			// the mute state.
			if (isSingleWindowMode()) {
				bottomFragment.setPlayerAudio(!muted);
			}else {
				bottomFragment.refreshPlayerView(!muted);
			}
		}
	}

	public final void setSignalIcon(int index, VideoPlayFragment device) {
		// index selects from signalIcons. Out-of-range values and a null window are ignored.
		if (index >= 0 && index < signalIcons.length && device != null) {
			device.setWifiSignalIcon(signalIcons[index]);
			// 当前选中的窗口同步显示信号图标
			if (device == devices[multiWinLayout.getSelectedId()]) {
				wifiSignalView.setImageResource(signalIcons[index]);
				wifiSignalView.setVisibility(View.VISIBLE);
			}
		}
	}

	public FishEyePlatformBean fishEyePlatformBean;

	/**
	 * 当前通道是否为鱼眼镜头（lensType 为 9）
	 * @return
	 */
	public final boolean isFishEyeLensType() {
		// The fish-eye frame cache is keyed by the device id followed by the channel number of the
		// selected window.
		SDK_FishEyeFrame info = FishEyeFrameCache.getInstance().
				getFrame(getDevId() + devices[multiWinLayout.getSelectedId()].getChannelNo());
		boolean isFish = false;
		if (info instanceof SDK_FishEyeFrameSW) {
			isFish = ((SDK_FishEyeFrameSW)info).st_1_lensType == 9;
		}
		return isFish;
	}

	@Override
	public int getWindowIndex() {
		// Without a scale controller this reports window 0.
		if (scaleController != null) {
			return scaleController.getLensIndex();
		}
		return 0;
	}

	@Override
	public void showPtzArrow(int type) {
		// The PTZ hint arrows appear only in single-window mode on a device that supports PTZ. The
		// type sets the direction: 0 down, 1 right, 2 up, 3 left.
		if (displayMode != 1 || !DeviceAbilityUtils.supportsPtz(DataCenter.getInstance().getCurrentDevId(),
				DataCenter.getInstance().getChannelCount())) {
			return;
		}
		switch (type) {
		case 0:
			// When the extra lens panel is visible, its own arrow set (the ids ending in 2) is
			// used. Those only get the animation attached, not started.
			if (extraPanel.getVisibility() == View.VISIBLE) {
				findViewById(R.id.ptz_down_arrow2).setVisibility(View.VISIBLE);
				Animation animation = createBlinkAnimation(findViewById(R.id.ptz_down_arrow2));
				findViewById(R.id.ptz_down_arrow2).setAnimation(animation);
			} else {
				ptzDownArrow.setVisibility(View.VISIBLE);
				Animation animation = createBlinkAnimation(ptzDownArrow);
				ptzDownArrow.startAnimation(animation);
			}

			break;
		case 1:
			if (extraPanel.getVisibility() == View.VISIBLE) {
				findViewById(R.id.ptz_right_arrow2).setVisibility(View.VISIBLE);
				Animation animation = createBlinkAnimation(findViewById(R.id.ptz_right_arrow2));
				findViewById(R.id.ptz_right_arrow2).setAnimation(animation);
			} else {
				ptzRightArrow.setVisibility(View.VISIBLE);
				Animation animation = createBlinkAnimation(ptzRightArrow);
				ptzRightArrow.startAnimation(animation);
			}

			break;
		case 2:
			if (extraPanel.getVisibility() == View.VISIBLE) {
				findViewById(R.id.ptz_up_arrow2).setVisibility(View.VISIBLE);
				Animation animation = createBlinkAnimation(findViewById(R.id.ptz_up_arrow2));
				findViewById(R.id.ptz_up_arrow2).setAnimation(animation);
			} else {
				ptzUpArrow.setVisibility(View.VISIBLE);
				Animation animation = createBlinkAnimation(ptzUpArrow);
				ptzUpArrow.startAnimation(animation);
			}
			break;
		case 3:
			if (extraPanel.getVisibility() == View.VISIBLE) {
				findViewById(R.id.ptz_left_arrow2).setVisibility(View.VISIBLE);
				Animation animation = createBlinkAnimation(findViewById(R.id.ptz_left_arrow2));
				findViewById(R.id.ptz_left_arrow2).setAnimation(animation);
			} else {
				ptzLeftArrow.setVisibility(View.VISIBLE);
				Animation animation = createBlinkAnimation(ptzLeftArrow);
				ptzLeftArrow.startAnimation(animation);
			}

			break;
		}
	}

	/**
	 * Maps each serial to its window index. A duplicate serial keeps the last index, and null
	 * deviceIds leaves the map empty.
	 */
	public final void initChannelIndexMap() {
		channelIndexMap = new HashMap<>();
		if (deviceIds != null) {
			for (int i = 0; i < deviceIds.length; i++) {
				channelIndexMap.put(deviceIds[i], i);
			}
		}
	}

	@Override
	public void onSensorInfo(String devSn, int channel, SensorInfoBean bean) {
		// In extra-scale-bar mode, only the extra bars are updated. A null bean is not checked on
		// this path.
		if (useExtraScaleBars) {
			if (extraScaleBarsReady && !isFinishing()) {
				if (bean.getMaxTimes() > 0) {
					// A non-positive maximum keeps the previous maxSubCount, which starts at 8.
					// The bars get maxSubCount - 1 sub-steps, so 8 gives 7.
					maxSubCount = bean.getMaxTimes();
				}
				extraScaleBar.setSubCount(maxSubCount - 1);
				extraVerticalScaleBar.setSubCount(maxSubCount - 1);
				if (extraScaleBar.getSubCount() < 7) {
					extraScaleBar.setSmallSubCount(10);
					extraVerticalScaleBar.setSmallSubCount(10);
				} else {
					extraScaleBar.setSmallSubCount(5);
					extraVerticalScaleBar.setSmallSubCount(5);
				}
			}
			return;
		}
		if (bean == null) {
			return;
		}
		// The device's maximum wins. Otherwise two sensors default to 7 sub-steps and three
		// sensors to 19, which means a maximum of 8 or 20.
		if (bean.getMaxTimes() > 0) {
			if (mainScaleBar.getSubCount() != bean.getMaxTimes() - 1) {
				mainScaleBar.setSubCount(bean.getMaxTimes() - 1);
			}
			if (mainVerticalScaleBar.getSubCount() != bean.getMaxTimes() - 1) {
				mainVerticalScaleBar.setSubCount(bean.getMaxTimes() - 1);
			}
		} else if (lensZoomController.getSensorCount() == 2) {
			if (mainScaleBar.getSubCount() != 7) {
				mainScaleBar.setSubCount(7);
			}
			if (mainVerticalScaleBar.getSubCount() != 7) {
				mainVerticalScaleBar.setSubCount(7);
			}
		} else if (lensZoomController.getSensorCount() == 3) {
			if (mainScaleBar.getSubCount() != 19) {
				mainScaleBar.setSubCount(19);
			}
			if (mainVerticalScaleBar.getSubCount() != 19) {
				mainVerticalScaleBar.setSubCount(19);
			}
		}
		// Fewer than 7 sub-steps get 10 small ticks each, and more get 5, which keeps the tick
		// density comparable.
		if (mainScaleBar.getSubCount() < 7) {
			mainScaleBar.setSmallSubCount(10);
			lensZoomController.setSmallSubCount(10);
		} else {
			mainScaleBar.setSmallSubCount(5);
			lensZoomController.setSmallSubCount(5);
		}
		if (mainVerticalScaleBar.getSubCount() < 7) {
			mainVerticalScaleBar.setSmallSubCount(10);
		} else {
			mainVerticalScaleBar.setSmallSubCount(5);
		}
		// The saved value is the maximum zoom, so it is sub-steps plus 1, for example 19 is saved
		// as 20.
		PreferenceStore.getInstance(this).putInt("sensor_max_time" + devSn, mainScaleBar.getSubCount() + 1);
		Integer index = channelIndexMap.get(devSn);
		int position = index == null ? 0 : index;
		// An unknown serial maps to 0, and window 0 is skipped by the position > 0 test.
		if (position > 0 && position < devices.length) {
			boolean twoLens = PreferenceStore.getInstance(this).getBoolean("SupportScaleTwoLens" + devSn, false);
			boolean threeLens = PreferenceStore.getInstance(this).getBoolean("SupportScaleThreeLens" + devSn, false);
			if (twoLens || threeLens) {
				// Stream index 0 uses the main sensor and 1 uses the extra sensor; any other value
				// uses sensor 0.
				int sensor = devices[position].getStreamIndex() == 0 ? bean.getSensorMain()
						: devices[position].getStreamIndex() == 1 ? bean.getSensorExtra() : 0;
				lensZoomController.setCurrentSensor(sensor);
				// 首次与设备当前缩放码流不一致时切换一次
				if (scaleStreamSyncPending && devices[position].getStreamIndex() != bean.getScaleStream()) {
					lensZoomController.switchScaleStream(devSn, devices[position].getStreamIndex(), lensZoomController.getCurrentScale(), -1, 2);
					scaleStreamSyncPending = false;
				}
			}
		}
		updateScaleBars(devSn);
	}

	public final void restoreMultiLensView() {
		// The multi-lens view is restored only if it was last shown as type 2 on the main stream
		// (index 0) and the lens is not fish-eye.
		if (PreferenceStore.getInstance(this).getInt("last_multi_lens_view_type" + deviceIds[multiWinLayout.getSelectedId()], 0) == 2
				&& devices[multiWinLayout.getSelectedId()].getStreamIndex() == 0 && !isFishEyeLensType()) {
			showMultiLensView();
		}
		// Fish-eye lenses always hide the extra lens layout and its cover.
		if (isFishEyeLensType() && hasExtraLensLayout()) {
			hideExtraLensLayout();
			extraLensView.setVisibility(View.GONE);
			setViewVisibility(R.id.fl_extra_layout, View.GONE);
			setViewVisibility(R.id.view_cover, View.GONE);
		}
	}

	@Override
	public void onWifiSignalChanged(String devSn, boolean hasLevel, int level) {
		for (VideoPlayFragment device : devices) {
			// This is a substring match on the serial, so every window whose serial contains devSn
			// is updated.
			if (device != null && StringUtils.contains(device.getDeviceSn(), devSn)) {
				if (hasLevel) {
					setSignalIcon(level, device);
				} else if (FunSDK.GetDevAbility(devSn, "NetServerFunction/WifiRouteSignalLevel") > 0) {
					// 主动查询WiFi信号强度
					FunSDK.DevCmdGeneral(registerFunSdk(), devSn, 1020, "WifiRouteInfo", -1, 8000, null, 0, device.getPlayHandle());
				}
			}
		}
	}
}
