/*
 * Backs a device function panel by answering capability and permission queries for the bound
 * device and channel, driving PTZ moves, loading detect-track and human-detection configs through
 * ConfigManager, and collecting a day's alarm records page by page. Callers bind a device with
 * bindDevice and then call setChannel, and both rebuild configManager with this as its listener;
 * capability checks also need setCapabilityChecker first. An alarm search starts at
 * searchAlarmsByTime. Each SDK reply with message 6003 arrives in OnFunSDKResult, which adds
 * records to alarmGroup and then either requests the next, earlier page or hands the finished list
 * to the view.
 */
package devicepanel;

import android.os.Message;
import android.util.Log;

import app.brivezo.ConfigManager;
import app.brivezo.IndexListener;
import app.util.DeviceAbilityUtils;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.Mps.MpsClient;
import com.lib.Mps.XPMS_SEARCH_ALARMINFO_REQ;
import com.lib.MsgContent;
import com.lib.sdk.bean.DetectTrackBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.HumanDetectionBean;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.alarm.AlarmGroup;
import com.lib.sdk.bean.alarm.AlarmInfo;
import com.mobile.main.DataCenter;
import com.xm.device.idr.entity.CallRecordNew;

import contract.FunctionPanelListener;
import contract.MonitorDataSource;

import devicecontrol.AbilityManager;

import common.AppUtils;
import common.PreferenceStore;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import convert.ByteConverter;

import listener.LifecycleListener;

import ability.AbilityChecker;

import app.db.CallRecordDao;

public class DeviceFunctionPresenter implements MonitorDataSource, IFunSDKResult, LifecycleListener, IndexListener {

	/**
	 * SDK user id returned by FunSDK.GetId. Every FunSDK and MpsClient call in this class passes
	 * it.
	 */
	public int handle;
	public String deviceId;
	public int channel;
	public boolean supportVrFollow;
	public ConfigManager configManager;
	/**
	 * Factor set by loadTurnAroundSpeed: 0.5, 1 or 2, and 0 for any other saved value. controlPtz
	 * sends it multiplied by four.
	 */
	public double turnSpeed;
	public AbilityManager capabilityChecker;
	/**
	 * True while no PTZ move is running. controlPtz compares the requested stop flag against it to
	 * drop a repeated start or stop.
	 */
	public boolean ptzIdle = true;

	/**
	 * Records gathered across alarm search pages. It is null between searches, is created on the
	 * first kept record, and is set back to null once the result goes to the view or an error ends
	 * the search.
	 */
	public AlarmGroup alarmGroup = null;

	public DetectTrackBean detectTrack;
	public HumanDetectionBean humanDetection;
	public FunctionPanelListener view;
	public HashMap<String, Boolean> flags = new HashMap<>();
	public HandleConfigData configData = new HandleConfigData<>();
	/**
	 * Registers with the SDK at construction, so handle is set before any request is made.
	 */
	public DeviceFunctionPresenter(FunctionPanelListener view) {
		this.view = view;
		registerSdk();
	}

	/**
	 * GetId receives the current handle, which is 0 on the first call from the constructor, and
	 * the id it returns replaces that value.
	 */
	public final void registerSdk() {
		handle = FunSDK.GetId(handle, this);
	}

	@Override
	public int OnFunSDKResult(Message message, MsgContent msgContent) {
		switch (message.what) {
			case 6003: {
				try {
					// A page with zero or fewer records means nothing earlier is left. The search
					// ends with whatever was collected, or with a null date and false if nothing
					// was collected.
					if (msgContent.arg3 <= 0) {
						if (alarmGroup != null) {
							List<AlarmInfo> alarmInfoList = buildAlarmList();
							DataCenter.getInstance().setAlarmInfos(alarmInfoList);
							view.onAlarmClick(alarmGroup.getDate(), AbilityChecker.isSupportedType(DataCenter.getInstance().getDeviceTypeOrZero(deviceId)), msgContent.seq);
							// Cleared so the next search starts with a fresh group.
							alarmGroup = null;
						} else {
							view.onAlarmClick(null, false, msgContent.seq);
						}
						return 0;
					}

					int[] reallen = new int[1];
					int offset = 0;
					AlarmInfo info = null;
					AlarmInfo parsed = null;
					String date = "";
					String alarm = "";
					// readString writes the end offset of each string into reallen[0], and that
					// value becomes the start offset of the next string.
					for (int i = 0; i < msgContent.arg3; i++) {
						alarm = ByteConverter.readString(msgContent.pData, offset, reallen);
						offset = reallen[0];
						info = new AlarmInfo();
						// If parsing fails, the string is retried with a leading left brace. A
						// record that still fails is skipped and leaves parsed unchanged.
						if (!info.onParse(alarm)) {		//解析失败时，补一个左花括号后再尝试解析
							if (!info.onParse("{" + alarm)) {
								continue;
							}
						}
						parsed = info;
						// Records whose ext info has non-empty ExtUserData are left out of the
						// group but still count as parsed.
						if ((info.getExtInfo() != null)) {     //排除扩展字段不为空，且有ExtUserData字段的数据
							String ext = info.getExtUserData();
							if (ext != null && ext.length() > 0) {
								continue;
							}
						}

						// The date is the part of the start time before the first space, for
						// example yyyy-MM-dd from "yyyy-MM-dd HH:mm:ss". An empty start time keeps
						// the previous value.
						if (AppUtils.isNotEmpty(info.getStartTime()) && info.getStartTime().split(" ").length > 0) {
							date = info.getStartTime().split(" ")[0];
						}

						// The group takes its date from its first kept record only; later records
						// do not change it.
						if (null == alarmGroup) {
							alarmGroup = new AlarmGroup();
							alarmGroup.setDate(date);
						}

						alarmGroup.getInfoList().add(info);
					}

					SimpleDateFormat simpleDataFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					try {
						// parsed is the last record that parsed in the loop, even if it was skipped. Its
						// start time drives the next page.
						Date date1 = simpleDataFormat.parse(parsed.getStartTime());
						// The next window ends one second before that start time and begins at
						// midnight of the same day, so the record already received is not
						// requested again. A start of 00:00:30 gives an end of 00:00:29, which is
						// after midnight, so another page is requested. A start of 00:00:01 gives
						// 00:00:00, which is not later than midnight, so the search ends.
						Calendar calendar = Calendar.getInstance();
						calendar.setTime(date1);
						calendar.add(Calendar.SECOND, -1);
						Calendar calendarBenchmarkTime = Calendar.getInstance();
						calendarBenchmarkTime.setTime(date1);
						calendarBenchmarkTime.set(Calendar.HOUR_OF_DAY, 0);
						calendarBenchmarkTime.set(Calendar.MINUTE, 0);
						calendarBenchmarkTime.set(Calendar.SECOND, 0);
						if (calendar.getTimeInMillis() > calendarBenchmarkTime.getTimeInMillis()) {
							//如果报警时间大于0点，继续请求报警信息
							searchAlarmsByTime(calendarBenchmarkTime, calendar, msgContent.seq);
						} else {
							// When the window reaches midnight, the collected group goes to the
							// view. If no record was kept, the view is not called.
							if (alarmGroup != null) {
								List<AlarmInfo> alarmInfoList = buildAlarmList();
								DataCenter.getInstance().setAlarmInfos(alarmInfoList);
								view.onAlarmClick(alarmGroup.getDate(), AbilityChecker.isSupportedType(DataCenter.getInstance().getDeviceTypeOrZero(deviceId)), msgContent.seq);
								alarmGroup = null;
							}
						}
					} catch (ParseException e) {
						// A start time that is not in yyyy-MM-dd HH:mm:ss form ends the search
						// with a null result.
						Log.e("ccy", "查询报警消息时，服务器返回的时间格式不对");
						e.printStackTrace();
						alarmGroup = null;
						view.onAlarmClick(null, false, msgContent.seq);
					}
				} catch (Exception e) {
					// Any other failure clears the group and reports a null result to the view.
					// This includes a page in which no record parsed, because parsed is then null.
					e.printStackTrace();
					alarmGroup = null;
					view.onAlarmClick(null, false, msgContent.seq);
				}
			}
			break;
		}
		return 0;
	}

	public String getDeviceId() {
		return deviceId;
	}

	@Override
	public boolean isAvailable() {
		// PTZ needs both channel support and PTZ permission. The saved turn speed is reloaded
		// whenever support is found, even if the user lacks the permission.
		boolean b = DeviceAbilityUtils.supportsPtz(deviceId, channel);
		if (b) {
			loadTurnAroundSpeed();
		}
		return b && DataCenter.getInstance().hasPTZPermission(deviceId);
	}

	/**
	 * Needs a non-null alarmGroup with at least one record. Call records are read from
	 * CallRecordDao using the start time of the last record in the list. Each record whose id
	 * equals a call record's alarm id, and whose event is LocalAlarm, is renamed to
	 * TYPE_RECEIVED_CALL. The list is changed in place and returned.
	 */
	public final List<AlarmInfo> buildAlarmList() {
		List<AlarmInfo> alarmGroupInfoList = alarmGroup.getInfoList();

		int lastPos = alarmGroupInfoList.size() - 1;
		//取列表最后一条报警的开始时间，用于查询通话记录
		String lastAlamStartTime = alarmGroupInfoList.get(lastPos).getStartTime();
		List<CallRecordNew> twoWayAudios = CallRecordDao.queryCallRecords(view.getContext(), deviceId, lastAlamStartTime);
		int twoWayAudioSize = twoWayAudios.size();
		int alarmSize = alarmGroupInfoList.size();
		for (int t = 0; t < twoWayAudioSize; t++) {
			CallRecordNew dev = twoWayAudios.get(t);
			String alarmId = String.valueOf(dev.getAlarmID());
			for (int i = 0; i < alarmSize; i++) {
				boolean isBreak = false;
				int alarmGroupInfoListSize = alarmGroupInfoList.size();
				// Only the first record whose id matches is examined; the break ends the search
				// for this call record.
				for (int j = 0; j < alarmGroupInfoListSize; j++) {
					if (StringUtils.contrast(alarmId, alarmGroupInfoList.get(j).getId())) {
						isBreak = true;
						if (StringUtils.contrast(alarmGroupInfoList.get(j).getEvent(), "LocalAlarm")) {
							alarmGroupInfoList.get(j).setEvent("TYPE_RECEIVED_CALL");
						}
						break;
					}
				}
				if (isBreak)
					break;
			}
		}
		return alarmGroupInfoList;
	}


	public int getChannel() {
		return channel;
	}


	/**
	 * 请求智能侦测的配置
	 */
	public void requestHumanDetection() {
		// A request is made only while no bean is cached; the reply is stored in onConfigSuccess.
		if (humanDetection == null) {
			configManager.requestConfig("Detect.HumanDetection", channel, HumanDetectionBean.class, false, false);
		}
	}

	@Override
	public  void onConfigSuccess(String jsonName, int result) {
		if (0 == result) {
			if (StringUtils.contrast("Detect.DetectTrack", jsonName)
					|| StringUtils.contrast("bypass@Detect.DetectTrack", jsonName)) {
				Object config = configManager.getConfig(jsonName);
				// The instanceof check skips a config that is null or of another type.
				if (config instanceof DetectTrackBean) {
					detectTrack = (DetectTrackBean) config;
					if (view.isActive()) {
						view.onDetectTrack(detectTrack);
					}
				}
			} else if (StringUtils.contrast("Detect.HumanDetection", jsonName)) {   //智能侦测
				Object config = configManager.getConfig(jsonName);
				if (config instanceof HumanDetectionBean) {
					humanDetection = (HumanDetectionBean) config;
				}
			}
		} else if (2 == result) {
			if (StringUtils.contrast(jsonName, "SetPreset")) {
				if (view.isActive()) {
					view.onWatchSet(true);
				}
			}
		} else if (1 == result) {
			if ((StringUtils.contrast("Detect.DetectTrack", jsonName)
					|| StringUtils.contrast("bypass@Detect.DetectTrack", jsonName))) {
				Object config = configManager.getConfig(jsonName);
				if (config instanceof DetectTrackBean) {
					detectTrack = (DetectTrackBean) config;
					if (view.isActive()) {
						view.onDetectTrack(detectTrack);
					}
				}
			}
		}
	}

	public void refreshDetectTrack() {
		// A cached bean goes straight to the view. Otherwise the bypass@ config is requested, and
		// its reply reaches the view through onConfigSuccess.
		if (detectTrack == null) {
			configManager.requestConfig("bypass@Detect.DetectTrack", channel, DetectTrackBean.class, false, false);
		} else {
			if (view.isActive()) {
				view.onDetectTrack(detectTrack);
			}
		}
	}

	public boolean canUseVrFollow() {
		// Needs the flag read in bindDevice, view.isBusy() returning true, and modify-config
		// permission.
		return supportVrFollow && view.isBusy() && DataCenter.getInstance().hasModifyConfigPermission(deviceId);
	}

	public boolean isSupportedVr() {
		return false;
	}

	public AbilityManager getCapabilityChecker() {
		return capabilityChecker;
	}

	// 该通道是否支持设备支持球机伸缩
	public boolean supportsBallTelescopic() {
		// False when there is no capability checker. Otherwise both the ball telescopic ability on
		// this channel and modify-config permission are needed.
		return capabilityChecker != null && capabilityChecker.isSupport(deviceId, channel, "OtherFunction/SupportBallTelescopic")
				&& DataCenter.getInstance().hasModifyConfigPermission(deviceId);
	}

	public boolean supportsDetectTrackWatchPoint() {
		boolean supportsDetectTrack = false;
		if (capabilityChecker == null) return false;
		boolean supportsSetDetectTrackWatchPoint = capabilityChecker.isSupport(deviceId, channel, "OtherFunction/SupportSetDetectTrackWatchPoint");
		supportsDetectTrack= capabilityChecker.isSupport(deviceId, channel, "OtherFunction/SupportDetectTrack");
		// Both detect-track abilities and modify-config permission are required.
		return DataCenter.getInstance().hasModifyConfigPermission(deviceId) && supportsDetectTrack && supportsSetDetectTrackWatchPoint;
	}

	public boolean supportsWhiteLight() {
		if (capabilityChecker == null) return false;
		// The two isSupportOf checks pass true as their last argument, unlike the path-style
		// isSupport checks. Any one of the six abilities is enough, provided the user has
		// modify-config permission.
		boolean w1 = capabilityChecker.isSupportOf(deviceId, channel, "SupportCameraWhiteLight", true);
		boolean w2 = capabilityChecker.isSupportOf(deviceId, channel, "SupportDoubleLightBoxCamera", true);
		boolean w5 = capabilityChecker.isSupport(deviceId, channel, "IntellAlertAlarm");
		boolean w6 = capabilityChecker.isSupport(deviceId, channel, "OtherFunction/LP4GSupportDoubleLightSwitch");

		boolean w3 = capabilityChecker.isSupport(deviceId, channel, "OtherFunction/SupportDoubleLightBoxCamera");
		boolean w4 = capabilityChecker.isSupport(deviceId, channel, "OtherFunction/SupportCameraWhiteLight");
		return DataCenter.getInstance().hasModifyConfigPermission(deviceId) && (w1 || w2 || w3 || w4 || w5 || w6);
	}

	// 该通道是否支持设备Ipc对讲
	public boolean supportsIpcTalk() {
		// Needs the IPC talk ability and intercom permission, not modify-config permission.
		return capabilityChecker != null && capabilityChecker.isSupport(deviceId, channel, "SupportIPCTalk")
				&& DataCenter.getInstance().hasIntercomPermission(deviceId);
	}

	public void controlPtz(int command, boolean stop) {
		// A call whose stop flag matches the current state is ignored, so repeated starts or stops
		// send only one command. The SDK receives 1 for stop and 0 for start, plus the speed
		// multiplied by four; for example, turnSpeed 0.5 becomes 2.
		if (ptzIdle == stop)
			return;

		ptzIdle = stop;
		FunSDK.DevPTZControl(handle, deviceId, channel, command, stop ? 1 : 0, (int) (turnSpeed * 4), 0);
	}

	/**
	 * Copies both calendars into the request field by field, adding one to Calendar's zero-based
	 * month. nId fills the channel field and is also passed as the last argument. OnFunSDKResult
	 * passes the reply's seq back in here when it requests later pages.
	 */
	public final void searchAlarmsByTime(Calendar startTime, Calendar endTime, int nId) {
		XPMS_SEARCH_ALARMINFO_REQ req = new XPMS_SEARCH_ALARMINFO_REQ();
		ByteConverter.writeString(req.st_00_Uuid, deviceId);
		req.st_02_StarTime.st_0_year = startTime.get(Calendar.YEAR);
		req.st_02_StarTime.st_1_month = startTime.get(Calendar.MONTH) + 1;
		req.st_02_StarTime.st_2_day = startTime.get(Calendar.DAY_OF_MONTH);
		req.st_02_StarTime.st_4_hour = startTime.get(Calendar.HOUR_OF_DAY);
		req.st_02_StarTime.st_5_minute = startTime.get(Calendar.MINUTE);
		req.st_02_StarTime.st_6_second = startTime.get(Calendar.SECOND);

		req.st_03_EndTime.st_0_year = endTime.get(Calendar.YEAR);
		req.st_03_EndTime.st_1_month = endTime.get(Calendar.MONTH) + 1;
		req.st_03_EndTime.st_2_day = endTime.get(Calendar.DAY_OF_MONTH);
		req.st_03_EndTime.st_4_hour = endTime.get(Calendar.HOUR_OF_DAY);
		req.st_03_EndTime.st_5_minute = endTime.get(Calendar.MINUTE);
		req.st_03_EndTime.st_6_second = endTime.get(Calendar.SECOND);

		req.st_04_Channel = nId;
		req.st_06_Number = 0;
		MpsClient.SearchAlarmInfoByTime(handle, ByteConverter.toBytes(req), nId);
	}

	/**
	 * The cached detect-track and human-detection beans belong to one channel, so changing the
	 * channel clears them. configManager is fetched again for the current deviceId, so bindDevice
	 * must come first, and then the SystemFunction config is requested for this channel.
	 */
	public void setChannel(int channel) {
		if (this.channel != channel) {
			detectTrack = null;
			humanDetection = null;
		}
		this.channel = channel;
		configManager = ConfigManager.getInstance(view.getContext(), getClass().getName(), deviceId, this);
		FunSDK.DevGetConfigByJson(handle, deviceId, "SystemFunction", 1024, channel, 8000, 0);
	}


	/**
	 * Gets a ConfigManager keyed by this class name with this as its listener, and reads the
	 * per-device VR follow flag, which defaults to false.
	 */
	public void bindDevice(String deviceId) {
		this.deviceId = deviceId;
		configManager = ConfigManager.getInstance(view.getContext(), getClass().getName(), deviceId, this);
		supportVrFollow = PreferenceStore.getInstance(view.getContext()).getBoolean("is_support_vr_follow" + deviceId, false);
	}

    @Override
    public void onConfigFailed(String jsonName, int result) {

    }

    @Override
    public void onConfigResult(Message message, MsgContent msgContent) {

    }

	@Override
	public void onIndexChanged(int index) {

	}


	public void setCapabilityChecker(AbilityManager manager) {
		this.capabilityChecker = manager;
	}

	/**
	 * Maps the saved setting, which defaults to 1, to a factor: 0 gives 0.5, 1 gives 1, 2 gives 2,
	 * and any other value leaves 0.
	 */
	public void loadTurnAroundSpeed() {
		int turn_around_speed = PreferenceStore.getInstance(view.getContext()).getInt("turn_around_speed" + deviceId, 1);
		turnSpeed = 0;
		if (0 == turn_around_speed) {
			turnSpeed = 0.5;
		} else if (1 == turn_around_speed) {
			turnSpeed = 1;
		} else if (2 == turn_around_speed) {
			turnSpeed = 2;
		}
	}
}
