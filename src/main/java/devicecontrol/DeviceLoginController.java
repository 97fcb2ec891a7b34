/*
 * Logs in to one device at a time by fetching its configuration through FunSDK, and reports the
 * outcome through LoginCallback. loginDevice answers at once from cached device info unless
 * forceRefresh is set, refuses locked devices, and otherwise requests either SystemInfo directly
 * or the channel names first. A channel-name reply stores the channel list and count, then
 * requests SystemInfo and SystemFunction. OnFunSDKResult saves what the replies carry into
 * DataCenter and PreferenceStore, may link alarm push once per device, and shows dialogs or passes
 * errors to ErrorHandler. Because deviceSn and the flags are fields, every reply is handled with
 * the settings of the latest login.
 */
package devicecontrol;

import android.app.Activity;
import android.content.Context;
import android.os.Message;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.SystemFunctionBean;
import com.lib.sdk.bean.SystemInfoBean;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.lib.sdk.struct.SDK_ChannelNameConfigAll;
import com.mobile.main.DataCenter;
import com.sydevia.activity.cloud.view.CloudWebActivity;
import com.sydevia.dialog.CommonDialogs;

import app.activity2.ActivityHolder;
import app.base.ErrorHandler;
import app.brivezo.AlarmPushController;
import app.util.DeviceFeatureUtils;
import app.util.LogUtils2;

import common.PreferenceStore;

import convert.ByteConverter;

import cache.DeviceCacheHelper;

/**
 * 设备登录逻辑控制器
 * 根据能力集判断是否多通道设备，多通道设备需要获取通道信息
 */
public class DeviceLoginController implements IFunSDKResult {

    /** FunSDK 用户ID */
    public int userId;

    /** 当前设备SN */
    public String deviceSn;
    /** 登录回调 */
    public LoginCallback callback;

    public boolean silentMode = false; // 默认显示错误提示
    /**
     * When false, a successful channel-name reply leaves the loading state on while the follow-up
     * requests run; every other reply clears it.
     */
    public boolean showErrors = true;
	/**
	 * Stays set after loginDeviceWithFlag, so later loginDevice calls, including dialog retries,
	 * also bypass the cached-info check.
	 */
	public boolean forceRefresh;


    /**
     * 构造器
     * 
     * @param callback 登录回调接口
     */
    public DeviceLoginController(LoginCallback callback) {
        // The id is used for every request made here, and their results come back to
        // OnFunSDKResult.
        this.userId = FunSDK.GetId(userId, this);
        this.callback = callback;
    }


    // 辅助方法：重试登录
    private void retryAfterPassword(int functionType) {
        // The function type from the dialog is not used; the retry repeats the whole login for the
        // current deviceSn with the current flags.
        loginDevice(deviceSn);
    }

    private void retryAfterExit(int functionType) {
        loginDevice(deviceSn);
    }

    @Override
    public int OnFunSDKResult(Message message, MsgContent msgContent) {
        // For example, showErrors false with a successful 5100 reply keeps loading on, while the
        // same reply with showErrors true, or any error, clears it.
        if (showErrors || message.arg1 < 0 || message.what != 5100) {
            callback.setLoading(false);
        }

        if (message.arg1 < 0) {
            // These codes and -11302 open a login dialog whose retry calls loginDevice again. They
            // skip both the failure callback and ErrorHandler.
            if (message.arg1 == -11301 || message.arg1 == -11318) {
                // 密码错误对话框
                CommonDialogs.showDeviceLoginDialog(
                        ActivityHolder.getCurrentActivity(),
                        DataCenter.getInstance().getDeviceByMac(deviceSn),
                        message.what,
                        FunSDK.TS("input_device_psd"),
                        2,
                        true,
                        this::retryAfterPassword,
                        true);
            } else if (message.arg1 == -11302) {
                // 用户已登录对话框
                CommonDialogs.showDeviceLoginDialog(
                        ActivityHolder.getCurrentActivity(),
                        DataCenter.getInstance().getDeviceByMac(deviceSn),
                        message.what,
                        FunSDK.TS("TR_Dlg_User_Exit_Title"),
                        1,
                        true,
                        this::retryAfterExit,
                        true);
            } else {
                // Only the direct SystemInfo request uses seq 0, so it is the only failure
                // reported through onLoginResult; other failures reach only the dialogs and
                // ErrorHandler below.
                if (StringUtils.contrast(msgContent.str, "SystemInfo") && msgContent.seq == 0) {
                    // 登录失败回调
                    callback.onLoginResult(deviceSn, false, message.arg1);
                }
                // The current screen is told to finish on back only when it is a CloudWebActivity.
                if (message.arg1 == -11303) {
                    Activity activity = ActivityHolder.getCurrentActivity();
                    if (activity != null && activity instanceof CloudWebActivity) {
                        ((CloudWebActivity) activity).setFinishOnBack(true);
                    }

                }

                // This code gets its own not-supported dialog and returns before ErrorHandler, so
                // it is not reported twice.
                if (message.arg1 == -400009){
                    CommonDialogs.showOkDialog(ActivityHolder.getCurrentActivity(),FunSDK.TS("EE_MNETSDK_NOTSUPPORT"),null);
                    return 0;
                }
                // 错误处理
                ErrorHandler.getInstance().handleError(message.what, message.arg1, msgContent.str,silentMode);
            }
        } else {
            switch (message.what) {
                case 5100:
                    // 获取设备通道名称信息
                    SDK_ChannelNameConfigAll info = new SDK_ChannelNameConfigAll();
                    ByteConverter.fillStruct(info, msgContent.pData);
                    // Set after fillStruct, so arg3 overrides any count the payload filled in.
                    info.nChnCount = msgContent.arg3;
                    SDBDeviceInfo dev = DataCenter.getInstance().getDeviceByMac(deviceSn);
                    if (dev != null) dev.setChannel(info);
                    // The follow-up SystemInfo and SystemFunction requests below use seq 1 and 2,
                    // so their replies never trigger the seq 0 success report.
                    PreferenceStore.getInstance(callback.getContext()).putInt("device_chn_count"+deviceSn,info.nChnCount);
                    // 获取系统信息
                    FunSDK.DevGetConfigByJson(userId, deviceSn, "SystemInfo", 1024, -1, 8000, 1);
                    // 获取系统功能信息
                    FunSDK.DevGetConfigByJson(userId, deviceSn, "SystemFunction", 1024, -1, 8000, 2);
                    break;

                case 5128:
                    // Handled for any seq, so both the direct request (seq 0) and the follow-up
                    // (seq 1) update state here.
                    if ("SystemInfo".equals(msgContent.str)) {
                        HandleConfigData<SystemInfoBean> backInfo = new HandleConfigData<>();

                        if (msgContent.pData != null
                                && backInfo.getDataObj(ByteConverter.bytesToString(msgContent.pData), SystemInfoBean.class)) {

                            SystemInfoBean systemInfo = backInfo.getObj();
                            if (systemInfo != null) {
                                String deviceHardWare = systemInfo.getHardWare();
                                String deviceSoftWare = systemInfo.getSoftWareVersion();
                                // Stored under the serial number the device reports rather than
                                // under deviceSn.
                                DataCenter.getInstance().setDeviceStateValueWithInfo(systemInfo.getSerialNo(),systemInfo, message.arg2);
                                PreferenceStore.getInstance(callback.getContext()).putString("device_hardware" + systemInfo.getSerialNo(),deviceHardWare );
                                PreferenceStore.getInstance(callback.getContext()).putString("device_software" + systemInfo.getSerialNo(),deviceSoftWare);
                                //系统推送
                                int subscribeStatus = PreferenceStore.getInstance(callback.getContext()).getInt("device_subscribe_status_" + systemInfo.getSerialNo(),0);
                                boolean pushStatus = PreferenceStore.getInstance(callback.getContext()).getBoolean("device_push_" + systemInfo.getSerialNo(),false);
                                // Push is linked only when the login type is valid, the device has
                                // permission, and neither the subscribe status nor the push flag
                                // has been set for this serial. Both are written below, so this
                                // runs once per serial.
                                if (DataCenter.getInstance().hasValidLoginType(callback.getContext()) && subscribeStatus == 0 && !pushStatus && DataCenter.getInstance().hasAlarmPushPermission(systemInfo.getSerialNo())){
                                    PreferenceStore.getInstance(callback.getContext()).putInt("device_subscribe_status_" + systemInfo.getSerialNo(),2);
                                    SDBDeviceInfo info_dev = DataCenter.getInstance().getDeviceByMac(systemInfo.getSerialNo());
                                    new AlarmPushController(this).linkDeviceEx(systemInfo.getSerialNo(), info_dev != null ? info_dev.getDevName() : systemInfo.getSerialNo(),2);
                                    PreferenceStore.getInstance(callback.getContext()).putBoolean("device_push_" + systemInfo.getSerialNo(),true);
                                }

                            }
                        }
                    } else if ("SystemFunction".equals(msgContent.str)) {
                        HandleConfigData<SystemFunctionBean> backInfo = new HandleConfigData<>();
                        // This payload goes through the safe conversion. A successful parse stores
                        // MultiChannel as 1 or 0 under the device's MAC bytes converted to text.
                        if (backInfo.getDataObj(ByteConverter.bytesToStringSafe(msgContent.pData), SystemFunctionBean.class)) {
                            SystemFunctionBean systemFunctionBean = backInfo.getObj();
                            SDBDeviceInfo device = DataCenter.getInstance().getDeviceByMac(deviceSn);
                            if (device != null) {
                                PreferenceStore.getInstance(callback.getContext())
                                        .putInt("MultiChannel" + ByteConverter.bytesToString(device.st_0_Devmac),
                                                systemFunctionBean.EncodeFunction.MultiChannel ? 1 : 0);

                            }
                        }
                    }
                    break;
            }
            // Success is reported after any successful reply whose seq is 0, which in the direct
            // path is the SystemInfo reply.
            if (msgContent.seq == 0) {
                callback.onLoginResult(deviceSn, true, 0);
            }
        }
        return 0;
    }

    /**
     * 登录设备
     * 
     * @param deviceSn 设备SN
     */
    public void loginDevice(String deviceSn) {
        // A null serial, an unknown device or an offline device returns with no callback, leaving
        // the loading state unchanged.
        if (deviceSn == null) return;

        // 获取设备信息
        SDBDeviceInfo dev = DataCenter.getInstance().getDeviceByMac(deviceSn);
        if (dev == null || !dev.isOnline) return;

        // Set before any request, so replies and dialog retries refer to this device.
        this.deviceSn = deviceSn;
        callback.setLoading(true);

        try {
            // 检查是否需要重新登录
            if (!forceRefresh && !DataCenter.getInstance().isDeviceInfoMissing(callback.getContext(), deviceSn)) {
                // Cached info is enough unless forceRefresh is set, and success is reported
                // without contacting the device.
                callback.setLoading(false);
                callback.onLoginResult(deviceSn, true, 0);
                return;
            }
            // 检查登录锁定
            if (DeviceCacheHelper.isLoginLocked(deviceSn)) {
                // A locked device fails with code -1 and no request is sent.
                callback.setLoading(false);
                callback.onLoginResult(deviceSn, false, -1);
                return;
            }
            // 检查在线状态
            if (!dev.isOnline) {
                callback.setLoading(false);
                callback.onLoginResult(deviceSn, false, -2);
                return;
            }
            // 确保连接
            ConnectionManager.getInstance().ensureConnection(deviceSn);
            // 判断是否需要获取通道信息
            if (!DeviceFeatureUtils.isBaseCode(dev.st_7_nType) && dev.st_7_nType != 0 && !DeviceFeatureUtils.hasMultipleChannels(callback.getContext(), deviceSn)) {
                // 非多通道设备直接获取SystemInfo
                LogUtils2.logInfo("deviceToken","checkDevLogin: "+(FunSDK.DevGetLocalEncToken(deviceSn) != null ? "token present" : "no token"));
                // Devices whose type is neither a base code nor 0, and that are not multichannel,
                // take this direct path. Seq 0 marks this as the request whose reply completes the
                // login; all others fetch channel names first.
                FunSDK.DevGetConfigByJson(userId, deviceSn, "SystemInfo", 1024, -1, 8000, 0);

            } else {
                // 否则获取通道名称
                FunSDK.DevGetChnName(userId, deviceSn, "", "", 0);
            }
        } catch (Exception e) {
            // Exceptions from the checks or requests are only printed, and no result is reported.
            e.printStackTrace();
        }
    }

    /**
     * Sets forceRefresh before logging in; a null serial leaves it unchanged.
     */
    public void loginDeviceWithFlag(String deviceSn,boolean refresh) {
        if (deviceSn == null) return;
        this.forceRefresh = refresh;
        loginDevice(deviceSn);
    }

    /**
     * showErrors is set even for a null serial, since the null check comes later.
     */
    public void loginDeviceWithOptions(String deviceSn, boolean refresh, boolean showErrors) {
        this.showErrors = showErrors;
        loginDeviceWithFlag(deviceSn, refresh);
    }

    /**
     * Returns this so the call can be chained; silentMode is handed to ErrorHandler on errors.
     */
    public DeviceLoginController withSilentMode(boolean silent) {
        this.silentMode = silent;
        return this;
    }

    /**
     * 释放资源
     */
    public void release() {
        if (userId != 0) {
            FunSDK.UnRegUser(userId);
            // Zeroed so that a second release does not unregister again.
            userId = 0;
        }
        callback = null;
    }

    /**
     * 登录回调接口
     */
    public interface LoginCallback {

        /**
         * Used to reach PreferenceStore and the DataCenter login checks.
         */
        Context getContext ();
        /**
         * 登录结果回调
         * 
         * @param deviceSn 设备SN
         * @param success 是否成功
         * @param errorCode 错误码
         */
        void onLoginResult(String deviceSn, boolean success, int errorCode);

        /**
         * 设置加载状态
         * 
         * @param loading 是否加载中
         */
        void setLoading(boolean loading);
    }
}
