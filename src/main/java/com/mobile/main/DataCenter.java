/*
 * Holds one process-wide store of session and device state: account, session and token values, the
 * bound device list, per-device caches, and alarm and push data. The device list is filled by
 * decoding fixed-size native records from a byte buffer, and most per-device queries (permissions,
 * type, online state, share owner) go through getDeviceByMac, which scans that list. Shared
 * devices are added to and removed from both this list and the SDK's own data center through
 * FunSDK. Login type and access token are filled lazily, from stored preferences and the SDK, on
 * first read. Group device lists are fetched over HTTP once per pid and then served from a cache.
 */
package com.mobile.main;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.wifi.ScanResult;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.SPUtils;
import com.lib.FunSDK;
import com.lib.Mps.SMCInitInfoV2;
import com.lib.sdk.bean.AlarmInfoBean;
import com.lib.sdk.bean.ConsumerSensorAlarm;
import com.lib.sdk.bean.NetWorkWiFiBean;
import com.lib.sdk.bean.PushMsgBean;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.SystemInfoBean;
import com.lib.sdk.bean.XMUserInfoBean;
import com.lib.sdk.bean.alarm.AlarmGroup;
import com.lib.sdk.bean.alarm.AlarmInfo;
import com.lib.sdk.bean.alarm.AlarmPicVideoInfo;
import com.lib.sdk.bean.share.OtherShareDevUserBean;
import com.lib.sdk.entity.AlarmInfoMapEntity;
import com.lib.sdk.entity.PushDeviceInfo;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.lib.sdk.struct.SDK_CONFIG_NET_COMMON_V2;
import com.sydevia.activity.adddevice.DeviceListAdapter;
import com.sydevia.data.DownloadInfo;
import com.sydevia.data.GroupDeviceListResp;
import com.sydevia.manager.request.BaseResponse;
import com.sydevia.manager.request.RequestCallBack;

import common.AppUtils;
import common.DateFormatUtils;
import common.PreferenceStore;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

import network.ApiCall;
import network.ApiResponse;

import convert.ByteConverter;

import app.util.DeviceTypeHelper;

import api.ApiFactory;
import api.CapsApi;

import ability.AbilityChecker;

/**
 * 数据中心类
 */
public class DataCenter {
    /**
     * Created lazily by getPushDevices, so callers should read it through that getter rather than
     * the field.
     */
    public Vector<PushDeviceInfo> pushDevices;
    /**
     * Set by getInstance on its first call; being public, it can also be replaced directly.
     */
    public static DataCenter instance;
    public List<AlarmInfo> alarmInfos;
    public String accountName;
    public String sessionKey;
    public String appKey;
    /**
     * Cached by getAccessToken after the first successful SDK read; setting it back to null makes
     * the next getAccessToken call ask the SDK again.
     */
    public volatile String accessToken;
    public String pushRegId = "";
    public XMUserInfoBean userInfo;
    public String deviceModel = "";
    public AlarmInfoBean alarmInfo;
    public Bitmap bitmap;
    public boolean online;
    public List<AlarmInfoMapEntity> alarmInfoMaps;
    /**
     * names and values are set together by setNamesAndValues; nothing checks that the two arrays
     * have the same length.
     */
    public String[] names;
    public int[] values;
    public SMCInitInfoV2 smcInitInfo;
    public SDK_CONFIG_NET_COMMON_V2 netCommonConfig;
    public List<AlarmGroup> alarmGroups;
    public List<AlarmPicVideoInfo> alarmPicVideos;
    public String currentDevId;
    public int currentDevType;
    public int currentChannel;
    public String deskDevId;
    public String pendingDevId;
    public int pushType;
    public int channelCount;
    public PushMsgBean pushMsg;
    public NetWorkWiFiBean wifiInfo;
    public SDBDeviceInfo currentDevice;
    public String serverId;
    public int lastLoginType;
    public int unreadCount = 0;
    /**
     * The central device list that every lookup scans linearly. addDevice, clearDevices and the
     * removal methods lock on this list object, while the byte loaders and readers do not. Because
     * setDevices can swap in another list, the lock is whichever list is current at the time.
     */
    public List<SDBDeviceInfo> devices = new ArrayList<>();
    /**
     * Keyed by device id; entries are created on demand by getOrCreateDeviceState.
     */
    public HashMap<String, SystemInfoHolder> deviceStates = new HashMap<>();
    /**
     * 系统属性信息
     */
    public Map<String, SystemInfoBean> systemInfos = new HashMap<>(4);
    /**
     * TreeMap, so iteration over the switches runs in ascending key order.
     */
    public TreeMap<Integer, Boolean> switchStates = new TreeMap<>();
    /**
     * Created lazily by putDeviceStringValue; getDeviceStringValue returns an empty string while
     * it is null or has no entry.
     */
    public HashMap<String, String> deviceStringMap;
    /**
     * Created lazily by putDeviceIntValue; getDeviceIntValue returns -1 while it is null or has no
     * entry.
     */
    public HashMap<String, Integer> deviceIntMap;
    public ConsumerSensorAlarm sensorAlarm;
    public List<DownloadInfo> downloadInfos;
    public List<ScanResult> wifiScanResults;
    /**
     * Cache for fetchGroupDeviceList keyed by pid. A pid whose response carried null data is still
     * stored, and it counts as a hit from then on.
     */
    public HashMap<String, GroupDeviceListResp> groupDeviceLists = new HashMap<>();
    /**
     * countryCodeValue follows countryCode only when setCountryCode receives a numeric string;
     * otherwise the value keeps whatever it held before.
     */
    public String countryCode;
    public int countryCodeValue;

    /**
     * Creates the shared instance on its first call and returns that same object on every later
     * call.
     */
    public static DataCenter getInstance() {
        if (instance == null)
            instance = new DataCenter();
        return instance;
    }

    /**
     * Reduces the default locale to one of a few codes. For example, language zh with country TW
     * gives zh_TW, zh with any other country gives zh_CN, and any unlisted language such as fr
     * falls back to en. The auto check is case-sensitive, unlike the others. The result is sent as
     * the locale argument of the group device list request.
     */
    public static String getLocaleCode() {
        String language = Locale.getDefault().getLanguage();
        String lc = "en";
        if (language.equalsIgnoreCase("zh")) {
            lc = "TW".equalsIgnoreCase(Locale.getDefault().getCountry()) ? "zh_TW" : "zh_CN";
        } else if (language.equalsIgnoreCase("tw")) {
            lc = "zh_TW";
        } else if (language.equalsIgnoreCase("en")) {
            lc = "en";
        } else if (language.equals("auto")) {
            lc = AppUtils.getAutoLocale();
        }
        return lc;
    }

    /**
     * Returns an empty string when no user info is set or when reading it throws.
     */
    public static String getUserId() {
        try {
            XMUserInfoBean user = DataCenter.getInstance().getUserInfo();
            return user != null ? user.getUserId() : "";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Builds a fastjson object {"uid": id} and returns its text; the uid is empty when there is no
     * user, and the whole result is empty if building it throws.
     */
    public static String getUserIdJsonString() {
        try {
            XMUserInfoBean user = DataCenter.getInstance().getUserInfo();
            JSONObject paramsObject = new JSONObject();
            paramsObject.put("uid", user != null ? user.getUserId() : "");
            return paramsObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    public void setNamesAndValues(String[] names, int[] values) {
        this.names = names;
        this.values = values;
    }

    public XMUserInfoBean getUserInfo() {
        return userInfo;
    }

    /**
     * Returns the existing holder for this key, or else creates one labelled with the key, stores
     * it and returns it, so the result is never null. HashMap accepts a null key, so a null devMac
     * shares a single holder.
     */
    public SystemInfoHolder getOrCreateDeviceState(String devMac) {
        if (deviceStates.containsKey(devMac)) {
            return deviceStates.get(devMac);
        } else {
            SystemInfoHolder tmp = new SystemInfoHolder();
            tmp.label = devMac;
            deviceStates.put(devMac, tmp);
            return tmp;
        }
    }

    public void setUserInfo(XMUserInfoBean userInfo) {
        this.userInfo = userInfo;
    }

    public void clearUserInfo() {
        userInfo = null;
    }

    /**
     * 添加设备
     */
    public void addDevice(@NonNull SDBDeviceInfo deviceInfo) {

        // Appends without checking for an existing entry with the same id, so calling it twice
        // adds a duplicate; the null guard covers callers that ignore the @NonNull hint.
        if (devices != null && deviceInfo != null) {
            synchronized (devices) {
                devices.add(deviceInfo);
            }
        }
    }

    /**
     * Same guard pattern as every permission check below it: a null or empty id gives false, an id
     * not found by getDeviceByMac gives false, and otherwise the answer comes from the matching
     * device record.
     */
    public boolean isSharedDevice(String Mac) {
        if (StringUtils.isStringNULL(Mac)) {
            return false;
        }
        SDBDeviceInfo deviceInfo = getDeviceByMac(Mac);
        if (null != deviceInfo)
            return deviceInfo.isSharedDev();
        return false;
    }

    /**
     * Like isSharedDevice, but asks the record for its local storage permission flag.
     */
    public boolean hasLocalStoragePermission(String Mac) {
        if (StringUtils.isStringNULL(Mac)) {
            return false;
        }
        SDBDeviceInfo deviceInfo = getDeviceByMac(Mac);
        if (null != deviceInfo)
            return deviceInfo.hasPermissionLocalStorage();
        return false;
    }

    public boolean hasDeleteCloudVideoPermission(String Mac) {
        if (StringUtils.isStringNULL(Mac)) {
            return false;
        }
        SDBDeviceInfo deviceInfo = getDeviceByMac(Mac);
        if (null != deviceInfo)
            return deviceInfo.hasPermissionDeleteCloudVideo();
        return false;
    }

    public boolean hasViewCloudVideoPermission(String Mac) {
        if (StringUtils.isStringNULL(Mac)) {
            return false;
        }
        SDBDeviceInfo deviceInfo = getDeviceByMac(Mac);
        if (null != deviceInfo)
            return deviceInfo.hasPermissionViewCloudVideo();
        return false;
    }

    public boolean hasViewCloudWebPermission(String Mac) {
        if (StringUtils.isStringNULL(Mac)) {
            return false;
        }
        SDBDeviceInfo deviceInfo = getDeviceByMac(Mac);
        if (null != deviceInfo)
            return deviceInfo.hasPermissionViewCloudWeb();
        return false;
    }

    public boolean hasIntercomPermission(String Mac) {
        if (StringUtils.isStringNULL(Mac)) {
            return false;
        }
        SDBDeviceInfo deviceInfo = getDeviceByMac(Mac);
        if (null != deviceInfo)
            return deviceInfo.hasPermissionIntercom();
        return false;
    }

    public boolean hasAlarmPushPermission(String Mac) {
        if (StringUtils.isStringNULL(Mac)) {
            return false;
        }
        SDBDeviceInfo deviceInfo = getDeviceByMac(Mac);
        if (null != deviceInfo)
            return deviceInfo.hasPermissionAlarmPush();
        return false;
    }

    public boolean hasModifyConfigPermission(String Mac) {
        if (StringUtils.isStringNULL(Mac)) {
            return false;
        }
        SDBDeviceInfo deviceInfo = getDeviceByMac(Mac);
        if (null != deviceInfo)
            return deviceInfo.hasPermissionModifyConfig();
        return false;
    }

    public boolean hasDeleteAlarmPermission(String Mac) {
        if (StringUtils.isStringNULL(Mac)) {
            return false;
        }
        SDBDeviceInfo deviceInfo = getDeviceByMac(Mac);
        if (null != deviceInfo)
            return deviceInfo.hasPermissionDeleteAlarmInfo();
        return false;
    }

    public boolean hasModifyPwdPermission(String Mac) {
        if (StringUtils.isStringNULL(Mac)) {
            return false;
        }
        SDBDeviceInfo deviceInfo = getDeviceByMac(Mac);
        if (null != deviceInfo)
            return deviceInfo.hasPermissionModifyPwd();
        return false;
    }

    public boolean hasPTZPermission(String Mac) {
        if (StringUtils.isStringNULL(Mac)) {
            return false;
        }
        SDBDeviceInfo deviceInfo = getDeviceByMac(Mac);
        if (null != deviceInfo)
            return deviceInfo.hasPermissionPTZ();
        return false;
    }

    /**
     * Returns the live list, not a copy, so changes a caller makes alter the shared state.
     */
    public List<SDBDeviceInfo> getDevices() {
        return devices;
    }

    public void setDevices(List<SDBDeviceInfo> devices) {
        this.devices = devices;
    }

    /**
     * Treats data as back-to-back native records of a fixed size; count is length divided by
     * record size, so trailing partial bytes are ignored. For example, with a 500-byte record,
     * 1250 bytes give 2 devices and the last 250 bytes are dropped. The records are appended to
     * the current list with no clearing or de-duplication, and a null or empty buffer leaves the
     * list unchanged.
     */
    public List<SDBDeviceInfo> loadDevicesFromBytes(byte[] data) {
        if (data != null && data.length > 0) {
            int infoSize = ByteConverter.sizeOf(new SDBDeviceInfo());
            int count = data.length / infoSize;
            SDBDeviceInfo[] infos = new SDBDeviceInfo[count];
            for (int i = 0; i < count; i++) {
                infos[i] = new SDBDeviceInfo();
            }
            // 转换SDBDeviceInfo
            ByteConverter.fromBytes(infos, data);
            for (int i = 0; i < count; i++) {
                // Decodes the name bytes to a String and writes that string's UTF-8 bytes back
                // into the same field. UTF-8 is always supported on the Java platform, so the
                // catch does not run in practice.
                String devName = ByteConverter.bytesToString(infos[i].st_1_Devname);
                try {
                    ByteConverter.copyBytes(infos[i].st_1_Devname, devName.getBytes("UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                devices.add(infos[i]);
            }
        }
        return devices;
    }

    /**
     * 清空设备列表后从字节数据重新加载
     */
    public List<SDBDeviceInfo> replaceDevicesFromBytes(byte[] data) {
        // Clears before decoding, so a null or empty buffer leaves an empty device list; the
        // decoding matches loadDevicesFromBytes.
        devices.clear();
        if (data != null && data.length > 0) {
            int infoSize = ByteConverter.sizeOf(new SDBDeviceInfo());
            int count = data.length / infoSize;
            SDBDeviceInfo[] infos = new SDBDeviceInfo[count];
            for (int i = 0; i < count; i++) {
                infos[i] = new SDBDeviceInfo();
            }
            // 转换SDBDeviceInfo
            ByteConverter.fromBytes(infos, data);
            for (int i = 0; i < count; i++) {
                String devName = ByteConverter.bytesToString(infos[i].st_1_Devname);
                try {
                    ByteConverter.copyBytes(infos[i].st_1_Devname, devName.getBytes("UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                devices.add(infos[i]);
            }
        }
        return devices;
    }

    /* ------- refresh devices ---------------*/

    public List<SDBDeviceInfo> mergeDevicesFromBytes(byte[] data, List<SDBDeviceInfo> inList, List<SDBDeviceInfo> outList) {
        // Snapshots the old devices by serial before clearing. If the old list holds two entries
        // with one serial, only the later one stays in the map. Example: old A and B with new B
        // and C gives inList C, outList A, and devices [B, C], where B is the newly decoded record
        // and not the old object. inList must be non-null whenever new serials appear, and outList
        // whenever old ones are left over.
        HashMap<String, SDBDeviceInfo> fullSNMap = new HashMap<>();
        for (SDBDeviceInfo info : devices) {
            fullSNMap.put(info.getSN(), info);
        }

        devices.clear();
        if (data != null && data.length > 0) {
            int infoSize = ByteConverter.sizeOf(new SDBDeviceInfo());
            int count = data.length / infoSize;
            SDBDeviceInfo[] infos = new SDBDeviceInfo[count];
            for (int i = 0; i < count; i++) {
                infos[i] = new SDBDeviceInfo();
            }
            // 转换SDBDeviceInfo
            ByteConverter.fromBytes(infos, data);
            for (int i = 0; i < count; i++) {
                String devName = ByteConverter.bytesToString(infos[i].st_1_Devname);
                try {
                    ByteConverter.copyBytes(infos[i].st_1_Devname, devName.getBytes("UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                // If the new data repeats a serial that was already known, the first copy removes
                // it from the map and the second copy lands in inList as if it were new.
                if (fullSNMap.containsKey(infos[i].getSN())) {
                    fullSNMap.remove(infos[i].getSN());
                } else {
                    inList.add(infos[i]);
                }
                devices.add(infos[i]);
            }
        }

        // Whatever is left in the map after the loop is a device that is gone from the new
        // data, and it is appended to outList. When data is null or empty every held device
        // is appended to outList.
        for (Map.Entry<String,SDBDeviceInfo> entry : fullSNMap.entrySet()) {
            outList.add(entry.getValue());
        }
        return devices;
    }

    /**
     * A null info is ignored, and an existing entry for the id is overwritten.
     */
    public void putSystemInfo(String deviceId, SystemInfoBean info) {
        if (systemInfos != null && info != null)
            systemInfos.put(deviceId, info);
    }

    /**
     * Locks on the list so the clear does not interleave with addDevice or the removal methods.
     */
    public void clearDevices() {
        if (devices != null) {
            synchronized (devices) {
                devices.clear();
            }
        }
    }

    /**
     * 判断设备是否支持
     */
    public boolean isSupportedDevice(String devId) {
        // A type of -1 means the id is not in the device list, so the device is reported as
        // unsupported without asking AbilityChecker.
        int type = getDeviceType(devId);
        if (type == -1) {
            return false;
        }
        return AbilityChecker.isSupported(type);
    }

    /**
     * Returns -1 for an unknown device, whereas getDeviceTypeOrZero returns 0 for the same case.
     */
    public int getDeviceType(String devMac) {
        SDBDeviceInfo deviceInfo = DataCenter.getInstance().getDeviceByMac(devMac);
        if (deviceInfo != null) {
            return deviceInfo.st_7_nType;
        }
        return -1;
    }

    /**
     * Reads the value stored under pushType in the event_info preferences, not the pushType field.
     * Values 1 to 9 each map to a fixed label, and any other stored value returns an empty string.
     */
    public String getPushTypeName() {
        switch (SPUtils.getInstance("event_info").getInt("pushType")) {
            case 1:
                return "XM";
            case 2:
                return "XM&Google";
            case 3:
                return "XM&HuaWei";
            case 4:
                return "XM&XG";
            case 5:
                return "WECHAT";
            case 6:
                return "LINE";
            case 7:
                return "XM&XiaoMi";
            case 8:
                return "XM&ViVo";
            case 9:
                return "XM&Oppo";
            default:
                return "";
        }
    }

    /**
     * Returns the cache map itself; the request callback writes fetched results through it.
     */
    public static HashMap getGroupDeviceMap(DataCenter instance) {
        return instance.groupDeviceLists;
    }

    public void clearGroupDeviceLists() {
        groupDeviceLists.clear();
    }

    /**
     * Walks from the end and stops at the first record whose id matches. The record is removed,
     * from both the list and the SDK data center, only if it is a shared device. A matching own
     * device therefore ends the search with nothing removed.
     */
    public void removeSharedDevice(String sn) {
        if (devices != null && sn != null) {
            synchronized (devices) {
                for (int i = devices.size() - 1; i >= 0; i--) {
                    SDBDeviceInfo deviceInfo = devices.get(i);
                    if (deviceInfo != null
                            && StringUtils.contrast(ByteConverter.bytesToString(deviceInfo.st_0_Devmac), sn)) {
                        if (deviceInfo.isSharedDev()) {
                            FunSDK.DeleteDevsInfoFromDataCenter(sn);
                            devices.remove(deviceInfo);
                        }
                        break;
                    }
                }
            }
        }
    }

    /**
     * Does nothing if the share, its id or the list is null, or if a record with this id already
     * exists. Otherwise it builds a new record from the share's id, login name, name, password and
     * type, stores credentials locally, appends the record, and hands its bytes to the SDK data
     * center.
     */
    public void addSharedDevice(Context context, OtherShareDevUserBean shareDevBean) {
        if (shareDevBean != null && devices != null && shareDevBean.getDevId() != null) {
            for (SDBDeviceInfo deviceInfo : devices) {
                if (deviceInfo != null
                        && StringUtils.contrast(ByteConverter.bytesToString(deviceInfo.st_0_Devmac), shareDevBean.getDevId())) {
                    return;
                }
            }

            SDBDeviceInfo deviceInfo = new SDBDeviceInfo();
            ByteConverter.setString(deviceInfo.st_0_Devmac, shareDevBean.getDevId());
            ByteConverter.setString(deviceInfo.st_4_loginName, shareDevBean.getLoginName());
            String devName = shareDevBean.getDevName();
            // When the SDK reports the given name as a serial number (result 1), a display name
            // derived from it is used instead.
            if (1 == FunSDK.IsDevSN(devName))
                devName = AppUtils.snToDevName(devName);
            ByteConverter.setString(deviceInfo.st_1_Devname, devName);
            String oriLoginPsw = shareDevBean.getPassword();
            ByteConverter.setString(deviceInfo.st_5_loginPsw, oriLoginPsw);
            {
                // Local login info is written only when the SDK holds no local password for this
                // device, so an existing local password is left as it is.
                String loginPsw = FunSDK.DevGetLocalPwd(shareDevBean.getDevId());
                if (loginPsw == null || loginPsw.length() == 0) {
                    String username = FunSDK.DevGetLocalUserName(shareDevBean.getDevId());
                    if (username == null || username.length() == 0 || !StringUtils.contrast(loginPsw, username)) {
                        username = shareDevBean.getLoginName();
                    }
                    AppUtils.saveDevLoginInfo(shareDevBean.getDevId(), username, oriLoginPsw);
                }
                // The admin token is passed to the SDK only when the share carries a non-empty
                // one.
                if (!TextUtils.isEmpty(shareDevBean.getDeviceToken("AdminToken")))
                    FunSDK.DevSetLocalEncToken(shareDevBean.getDevId(), shareDevBean.getDeviceToken("AdminToken"));
            }
            // The type arrives as an Object; only a numeric String sets st_7_nType, and any other
            // value leaves the record's default type in place.
            if (shareDevBean.getDevType() instanceof String) {
                String devType = (String) shareDevBean.getDevType();
                if (AppUtils.isNumeric(devType)) {
                    deviceInfo.st_7_nType = Integer.parseInt(devType);
                }
            }
            deviceInfo.setOtherShareDevUserBean(shareDevBean);
            devices.add(deviceInfo);
            FunSDK.AddDevInfoToDataCenter(ByteConverter.toBytes(deviceInfo), 0, 0, "");
        }
    }

    /**
     * Updates only the first record with this id, and only when it is a shared device; an own
     * device with the same id is left unchanged.
     */
    public void updateSharedDevice(OtherShareDevUserBean shareDevBean) {
        if (shareDevBean != null && devices != null && shareDevBean.getDevId() != null) {
            for (SDBDeviceInfo deviceInfo : devices) {
                if (deviceInfo != null
                        && StringUtils.contrast(ByteConverter.bytesToString(deviceInfo.st_0_Devmac), shareDevBean.getDevId())) {
                    if (deviceInfo.isSharedDev()) {
                        deviceInfo.setOtherShareDevUserBean(shareDevBean);
                    }
                    return;
                }
            }
        }
    }

    /**
     * Iterates backwards by index so that removing an entry does not skip the next one. Unlike
     * removeSharedDevice, it does not delete anything from the SDK data center.
     */
    public void removeSharedDevices() {
        if (devices != null) {
            synchronized (devices) {
                for (int i = devices.size() - 1; i >= 0; i--) {
                    SDBDeviceInfo deviceInfo = devices.get(i);
                    if (deviceInfo != null && deviceInfo.isSharedDev()) {
                        devices.remove(i);
                    }
                }
            }
        }
    }

    public int getChannelCount() {
        return channelCount;
    }

    public void setChannelCount(int channelCount) {
        this.channelCount = channelCount;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    /**
     * True on the first non-null record whose id matches; a null id or an empty list gives false.
     */
    public boolean containsDevice(String devId) {
        if (devId != null && devices != null && !devices.isEmpty())
            for (SDBDeviceInfo deviceInfo : devices) {
                if (deviceInfo != null
                        && StringUtils.contrast(ByteConverter.bytesToString(deviceInfo.st_0_Devmac), devId)) {
                    return true;
                }
            }
        return false;
    }

    /**
     * Same matching as containsDevice, with the null and empty checks written as early returns.
     */
    public boolean containsDeviceMac(String devMac) {
        if (devMac == null) {
            return false;
        }
        if (devices == null || devices.isEmpty()) {
            return false;
        }
        for (SDBDeviceInfo deviceInfo : devices) {
            if (deviceInfo != null
                    && StringUtils.contrast(ByteConverter.bytesToString(deviceInfo.st_0_Devmac), devMac)) {
                return true;
            }
        }
        return false;
    }

    public PushMsgBean getPushMsg() {
        return pushMsg;
    }

    public void setPushMsg(PushMsgBean pushMsg) {
        this.pushMsg = pushMsg;
    }

    public NetWorkWiFiBean getWifiInfo() {
        return wifiInfo;
    }

    public void setWifiInfo(NetWorkWiFiBean wifiInfo) {
        this.wifiInfo = wifiInfo;
    }

    public SDBDeviceInfo getCurrentDevice() {
        return currentDevice;
    }

    public void setCurrentDevice(SDBDeviceInfo currentDevice) {
        this.currentDevice = currentDevice;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public String getCurrentDevId() {
        return currentDevId;
    }

    public void setCurrentDevId(String currentDevId) {
        this.currentDevId = currentDevId;
    }

    public int getCurrentDevType() {
        return currentDevType;
    }

    public void setCurrentDevType(int currentDevType) {
        this.currentDevType = currentDevType;
    }

    public int getCurrentChannel() {
        return currentChannel;
    }

    public void setCurrentChannel(int currentChannel) {
        this.currentChannel = currentChannel;
    }

    public String getDeskDevId() {
        return deskDevId;
    }

    public void setDeskDevId(String deskDevId) {
        this.deskDevId = deskDevId;
    }

    public String getPendingDevId() {
        return pendingDevId;
    }

    public void setPendingDevId(String pendingDevId) {
        this.pendingDevId = pendingDevId;
    }

    public int getPushType() {
        return pushType;
    }

    public void setPushType(int pushType) {
        this.pushType = pushType;
    }

    public String getCountryCode() {
        return countryCode;
    }

    /**
     * An unknown id gives false, the same as an offline device.
     */
    public boolean isDeviceOnline(String devId) {
        SDBDeviceInfo deviceInfo = getDeviceByMac(devId);
        return deviceInfo != null && deviceInfo.isOnline;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    /**
     * Example: "123" also sets countryCodeValue to 123, while "abc" stores the string and leaves
     * the previous numeric value unchanged.
     */
    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
        if (DeviceTypeHelper.isNumeric(countryCode)) {
            countryCodeValue = DeviceTypeHelper.toInt(this.countryCode);
        }
    }

    public int getCountryCodeValue() {
        return countryCodeValue;
    }

    public void setCountryCodeValue(int countryCodeValue) {
        this.countryCodeValue = countryCodeValue;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /**
     * An out-of-range index is ignored silently rather than throwing.
     */
    public void removeDeviceAt(int index) {
        if (devices != null) {
            if (index < 0 || index >= devices.size())
                return;
            devices.remove(index);
        }
    }

    /**
     * Returns null for an out-of-range index or a null list instead of throwing.
     */
    public SDBDeviceInfo getDeviceAt(int index) {
        if (devices != null) {
            if (index < 0 || index >= devices.size())
                return null;
            return devices.get(index);
        }
        return null;
    }

    /**
     * A null id is treated as an empty string. The list is scanned in order and the first record
     * whose st_0_Devmac text matches is returned, or null if none does. Almost every per-device
     * query in this class goes through here.
     */
    public SDBDeviceInfo getDeviceByMac(String sn) {
        int i = 0;
        if (null == sn) sn = "";
        for (int j = devices.size(); i < j; i++) {
            if (StringUtils.contrast(ByteConverter.bytesToString(devices.get(i).st_0_Devmac), sn))
                return devices.get(i);
        }
        return null;
    }

    /**
     * Compares String.hashCode of each serial. Different serials can share a hash, in which case
     * the first one in list order is returned.
     */
    public SDBDeviceInfo getDeviceBySnHash(int snHash) {
        for (SDBDeviceInfo deviceInfo : devices) {
            if (deviceInfo.getSN().hashCode() == snHash) {
                return deviceInfo;
            }
        }
        return null;
    }

    /**
     * Reads preferences keyed by name plus devId. The result is false if a channel count above 0
     * is stored, or if both the hardware and the software strings are stored. It is true
     * otherwise, and also true when reading throws.
     */
    public boolean isDeviceInfoMissing(Context context, String devId) {
        try {
            String devHardware = PreferenceStore.getInstance(context)
                    .getString("device_hardware" + devId, null);
            String devSoftware = PreferenceStore.getInstance(context)
                    .getString("device_software" + devId, null);
            int chnNumber = PreferenceStore.getInstance(context)
                    .getInt("device_chn_count" + devId, 0);
            if (chnNumber > 0)
                return false;
            if (devHardware != null && devSoftware != null)
                return false;
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return true;
    }

    /**
     * Checks four stored flags in a fixed order and returns true at the first one that is set;
     * each key is the flag name followed by devId and channel, so devId abc with channel 1 reads
     * is_fish_sw_360abc1 first.
     */
    public boolean hasFishEyeSetting(Context context, String devId, int channel) {
        if (null == context)
            return false;
        boolean hasFishEye = PreferenceStore.getInstance(context).getBoolean(
                ("is_fish_sw_360") + (devId) + (channel), false);
        if (hasFishEye)
            return true;
        hasFishEye = PreferenceStore.getInstance(context).getBoolean(
                ("is_fish_sw_180") + (devId) + (channel), false);
        if (hasFishEye)
            return true;
        hasFishEye = PreferenceStore.getInstance(context).getBoolean(
                ("is_single_pip") + (devId) + (channel), false);
        if (hasFishEye)
            return true;
        hasFishEye = PreferenceStore.getInstance(context).getBoolean(
                ("is_two_lens_view") + (devId) + (channel), false);
        return hasFishEye;
    }

    /**
     * Creates a holder for currentDevId if it has none yet; a null currentDevId maps to the shared
     * null-key holder.
     */
    public SystemInfoHolder getCurrentDeviceState() {
        return getOrCreateDeviceState(currentDevId);
    }

    /**
     * getOrCreateDeviceState always returns a holder, so the value is always written, even for a
     * device seen for the first time.
     */
    public void setDeviceStateValue(String devMac, int value) {
        SystemInfoHolder holder = getOrCreateDeviceState(devMac);
        if (holder != null) {
            holder.index = value;
        }
    }

    /**
     * Stores the info first, which is skipped if it is null, and then sets the index exactly as
     * setDeviceStateValue does.
     */
    public void setDeviceStateValueWithInfo(String devMac, SystemInfoBean info, int value) {
        putSystemInfo(devMac, info);
        SystemInfoHolder holder = getOrCreateDeviceState(devMac);
        if (holder != null) {
            holder.index = value;
        }
    }

    /**
     * Created on first access, so this getter never returns null.
     */
    public List<DownloadInfo> getDownloadInfos() {
        if (downloadInfos == null) {
            downloadInfos = new ArrayList<>();
        }
        return downloadInfos;
    }

    public void setDownloadInfos(List<DownloadInfo> downloadInfos) {
        this.downloadInfos = downloadInfos;
    }

    public List<ScanResult> getWifiScanResults() {
        return wifiScanResults;
    }

    public void setWifiScanResults(List<ScanResult> wifiScanResults) {
        this.wifiScanResults = wifiScanResults;
    }

    public Map<String, SystemInfoBean> getSystemInfos() {
        return systemInfos;
    }

    /**
     * On a cache hit the callback runs synchronously with the cached value, which may be null. On
     * a miss the result arrives asynchronously from requestGroupDeviceList, and two misses for one
     * pid made before the first reply both send a request.
     */
    public void fetchGroupDeviceList(String pid, DeviceListAdapter.OnGroupDeviceListListener callBack) {
        if (groupDeviceLists != null && groupDeviceLists.containsKey(pid)) {
            if (callBack != null) {
                callBack.onGroupDeviceList(groupDeviceLists.get(pid));
            }
        } else
            requestGroupDeviceList(pid, callBack);
    }

    /**
     * Creates the map on first use; a later put for the same id overwrites the earlier value.
     */
    public void putDeviceIntValue(String deviceId, int intValue) {
        if (this.deviceIntMap == null)
            deviceIntMap = new HashMap<String, Integer>();
        deviceIntMap.put(deviceId, intValue);
    }

    /**
     * Sends the pid and a fixed style key along with the locale code from getLocaleCode. The reply
     * is handled asynchronously by the callback below.
     */
    public void requestGroupDeviceList(
            String pid, final DeviceListAdapter.OnGroupDeviceListListener callBack) {
        final HashMap<String, String> params = new HashMap<>();
        params.put("pid", pid);
        params.put("styleKey", "JFicsee");

        final ApiCall<BaseResponse<GroupDeviceListResp>> call = ApiFactory.create(
                CapsApi.class).getGroupDeviceList(getLocaleCode(), params);

        call.enqueue(new RequestCallBack<BaseResponse<GroupDeviceListResp>>() {
            @Override
            public void onSuccess(
                    ApiResponse<BaseResponse<GroupDeviceListResp>> response) {
                // A null body calls the callback with null and caches nothing, so the next fetch
                // for this pid asks the server again.
                BaseResponse<GroupDeviceListResp> body = response.body();
                // When the body is null the callback gets null.
                if (body != null) {
                    FunSDK.Log("Http-request:["
                            + DateFormatUtils.formatTime(System
                            .currentTimeMillis())
                            + "]" + "getDevTypeInfoFromServer-----"
                            + ">"
                            + call.request().url()
                            + "requestBody:"
                            + params);
                    FunSDK.Log("Http-response:["
                            + DateFormatUtils.formatTime(System
                            .currentTimeMillis())
                            + "]" + "getDevTypeInfoFromServer-----"
                            + ">" + response.toString());
                    if (body.getData() != null) {
                        FunSDK.Log("getDevTypeInfoFromServer data:"
                                + JSON.toJSONString(body.getData()));
                    }

                    // Caches whatever data arrived, including null, before notifying the callback,
                    // so later fetches for this pid are served from the cache.
                    getGroupDeviceMap(DataCenter.this).put(pid, body.getData());
                    if (callBack != null) {
                        callBack.onGroupDeviceList(body.getData());
                    }
                } else if (callBack != null) {
                    callBack.onGroupDeviceList(null);
                }

            }

            @Override
            public void onFailure(String description) {
                // A failure is reported as null and leaves no cache entry, so the next fetch
                // retries.
                if (callBack != null) {
                    callBack.onGroupDeviceList(null);
                }
            }
        });
    }

    public List<AlarmPicVideoInfo> getAlarmPicVideos() {
        return alarmPicVideos;
    }

    public void setAlarmPicVideos(List<AlarmPicVideoInfo> alarmPicVideos) {
        this.alarmPicVideos = alarmPicVideos;
    }

    public List<AlarmGroup> getAlarmGroups() {
        return alarmGroups;
    }

    public void setAlarmGroups(List<AlarmGroup> alarmGroups) {
        this.alarmGroups = alarmGroups;
    }

    public SDK_CONFIG_NET_COMMON_V2 getNetCommonConfig() {
        return netCommonConfig;
    }

    public void setNetCommonConfig(SDK_CONFIG_NET_COMMON_V2 netCommonConfig) {
        this.netCommonConfig = netCommonConfig;
    }

    public SMCInitInfoV2 getSmcInitInfo() {
        return smcInitInfo;
    }

    public void setSmcInitInfo(SMCInitInfoV2 smcInitInfo) {
        this.smcInitInfo = smcInitInfo;
    }

    public String[] getNames() {
        return names;
    }

    public int[] getValues() {
        return values;
    }

    /**
     * Returns -1 when no value is stored for the id.
     */
    public int getDeviceIntValue(String devMac) {
        if (deviceIntMap != null && deviceIntMap.containsKey(devMac))
            return deviceIntMap.get(devMac).intValue();
        return -1;
    }

    /**
     * Returns 0 for an unknown device, unlike getDeviceType, which returns -1.
     */
    public int getDeviceTypeOrZero(String devMac) {
        SDBDeviceInfo deviceInfo = getDeviceByMac(devMac);
        if (null != deviceInfo)
            return deviceInfo.st_7_nType;
        return 0;
    }

    /**
     * The OEM id comes from the in-memory string map first, falling back to the stored preference
     * only when that is empty. The result is true only when both the OEM id and the stored
     * hardware string equal the fixed values below; a null context or id gives false.
     */
    public boolean isSpecificOemDevice(Context context, String devId) {
        if (null == context || null == devId)
            return false;
        String devHardware = PreferenceStore.getInstance(context)
                .getString("device_hardware" + devId, null);
        String devMfrsOem = getDeviceStringValue(devId);
        if (null == devMfrsOem || devMfrsOem.length() == 0) {
            devMfrsOem = PreferenceStore.getInstance(context).getString("DEV_MFRS_OEM_ID"
                            + devId,
                    "");
        }
        if ("334".equals(devMfrsOem) && "IPC_NT98562_80N40PSA-RG_S38".equals(devHardware))
            return true;
        return false;
    }

    /**
     * Returns an empty string for a missing key or a stored null value, so callers can test the
     * length without a null check.
     */
    public String getDeviceStringValue(String devMac) {
        if (deviceStringMap != null && deviceStringMap.containsKey(devMac) && deviceStringMap.get(devMac) != null)
            return deviceStringMap.get(devMac);
        return "";
    }

    /**
     * Creates the map on first use; a later put for the same id overwrites the earlier value.
     */
    public void putDeviceStringValue(String deviceId, String stringValue) {
        if (this.deviceStringMap == null)
            deviceStringMap = new HashMap<String, String>();
        deviceStringMap.put(deviceId, stringValue);
    }

    public ConsumerSensorAlarm getSensorAlarm() {
        return sensorAlarm;
    }

    public void setSensorAlarm(ConsumerSensorAlarm sensorAlarm) {
        this.sensorAlarm = sensorAlarm;
    }

    /**
     * Valid means the last login type is 1 or one of the types that isThirdPartyLogin accepts.
     */
    public boolean hasValidLoginType(Context context) {
        return getLastLoginType(context) == 1 || isThirdPartyLogin(context);
    }

    /**
     * A field value of 0 means the type has not been loaded, so the preference is read again on
     * every call while it stays 0. setLastLoginType(0) forces a re-read.
     */
    public int getLastLoginType(Context context) {
        if (lastLoginType == 0 && context != null) {
            lastLoginType = PreferenceStore.getInstance(context)
                    .getInt("last_login_type", 0);
        }
        return lastLoginType;
    }

    public void setLastLoginType(int lastLoginType) {
        this.lastLoginType = lastLoginType;
    }

    /**
     * Types 5, 6, 7 and 8 count as third-party logins.
     */
    public boolean isThirdPartyLogin(Context context) {
        int type = getLastLoginType(context);
        return type == 7 || type == 6
                || type == 8 || type == 5;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String key) {
        this.appKey = key;
    }

    /**
     * Synchronized, so only one thread fills the cache at a time. Without a valid login type it
     * returns null and leaves the cache unchanged. Otherwise it returns the cached token or reads
     * it from the SDK, and a null read is not cached, so the next call tries again.
     */
    public synchronized String getAccessToken() {
        if (!hasValidLoginType(MyApplication.getInstance())) {
            return null;
        }

        if (accessToken != null) {
            return accessToken;
        }

        accessToken = FunSDK.SysGetCurLoginParams();
        FunSDK.Log("SDK mAccessToken obtained: " + (accessToken != null));
        return accessToken;
    }

    /**
     * Writing null here makes the next getAccessToken call read the token from the SDK again.
     */
    public void setAccessToken(String mAccessToken) {
        this.accessToken = mAccessToken;
    }

    public String getPushRegId() {
        return pushRegId;
    }

    public void setPushRegId(String pushRegId) {
        this.pushRegId = pushRegId;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public boolean isOnline() {
        return online;
    }

    public List<AlarmInfoMapEntity> getAlarmInfoMaps() {
        return alarmInfoMaps;
    }

    public List<AlarmInfo> getAlarmInfos() {
        return alarmInfos;
    }

    public void setAlarmInfos(List<AlarmInfo> alarmInfos) {
        this.alarmInfos = alarmInfos;
    }

    public AlarmInfoBean getAlarmInfoBean() {
        return alarmInfo;
    }

    public void setAlarmInfoBean(AlarmInfoBean alarmInfo) {
        this.alarmInfo = alarmInfo;
    }

    /**
     * Created on first access, so this getter never returns null.
     */
    public Vector<PushDeviceInfo> getPushDevices() {
        if (pushDevices == null) {
            pushDevices = new Vector<PushDeviceInfo>();
        }
        return pushDevices;
    }

    public TreeMap<Integer, Boolean> getSwitchStates() {
        return switchStates;
    }

    /** Whether the phone is in mainland China (its SIM, else its region setting). */
    public boolean isChina(Context context) {
        return app.util.NetworkUtils.isDomestic(context);
    }

    /** The phone's connection: 0 none, 1 Wi-Fi, 2 mobile data, 3 another network. */
    public int getNetworkMode(Context context) {
        return app.util.NetworkUtils2.getNetworkType(context);
    }

    /** The account that shared the device with this user; null for an own or unknown device. */
    public String getShareOwner(String sn) {
        SDBDeviceInfo deviceInfo = getDeviceByMac(sn);
        if (deviceInfo == null || deviceInfo.getOtherShareDevUserBean() == null) {
            return null;
        }
        return deviceInfo.getOtherShareDevUserBean().getAccount();
    }

    /** Whether the app's cloud handling is the current one for this device. */
    public boolean checkCloudVersion(String devId) {
        return AppUtils.isNewCloudVersion();
    }

    /**
     * 退出设备
     */
    public void logoutDevice(int msgId, int chn) {
        // Does nothing without a current device. Otherwise it clears the record's channel before
        // asking the SDK to log out on the given channel, and it leaves currentDevId set.
        if (currentDevId == null) {
            return;
        }
        SDBDeviceInfo devInfo = DataCenter.getInstance().getDeviceByMac(
                currentDevId);
        if (devInfo != null) {
            devInfo.setChannel(null);
        }
        FunSDK.DevLogout(msgId, currentDevId, chn);
    }

    /** The play mode the monitor screen opens in, and the tab the main screen opens on. */
    public int playMode;
    public int mainTab;

    public void setPlayMode(int playMode) {
        this.playMode = playMode;
    }

    public void setMainTab(int mainTab) {
        this.mainTab = mainTab;
    }

    /** Whether a snapshot of this device is also put in the phone's album (a stored setting). */
    public boolean isSaveSnapshotToAlbum(Context context, String devId) {
        return PreferenceStore.getInstance(context).getBoolean("save_snapshot_to_album" + devId, false);
    }
}
