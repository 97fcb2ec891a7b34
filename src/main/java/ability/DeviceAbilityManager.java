/*
 * Caches the abilities the SDK reports for each device and answers queries either from that cache
 * or by asking the SDK again. A query that may not use the cache adds its callback to the device's
 * waiting list and sends FunSDK.SysGetDevCloudAbilities. OnFunSDKResult parses the JSON answer,
 * replaces the device's cached set and hands it to each callback waiting for that device. The
 * single-ability and cloud-state readers only read a cached set, or a map the caller passes, and
 * never ask the SDK themselves. The cache, the waiting lists and the SDK registration are shared
 * state guarded by this object's lock.
 */
package ability;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.SysDevAbilityInfoBean;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.util.DeviceFeatureUtils;

/**
 * Keeps each device's abilities as the cloud reports them through the SDK (keys
 * "xmc.css.vid.support", "xmc.service.support", "net.cellular.enable" ...), one
 * SysDevAbilityInfoBean a device, and answers ability queries from it: a query asks the SDK unless
 * it may use what is kept. Answers arrive on the main looper. A device with no abilities known
 * reads as an empty set: no cloud service, nothing bought.
 */
public class DeviceAbilityManager implements IFunSDKResult {

    /**
     * Created lazily on the first getInstance call and then shared, so every caller sees the same
     * cache and waiting lists.
     */
    private static DeviceAbilityManager instance;

    /**
     * One ability bean per device id. Entries are replaced whole and never merged, so a query for
     * a few key groups leaves only those groups cached.
     */
    private final Map<String, SysDevAbilityInfoBean> abilities = new HashMap<>();
    /**
     * Cached and single-ability answers are posted here, so those callbacks run on the main thread
     * after the calling method has returned.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /** The queries waiting for the SDK's answer, by device. */
    private final Map<String, List<ConfigCallback<Map<String, Object>>>> waiting = new HashMap<>();
    /**
     * Zero until the first SDK query registers this object; the id then returned is passed with
     * every later query.
     */
    private int sdkUser;

    public static synchronized DeviceAbilityManager getInstance() {
        if (instance == null) {
            instance = new DeviceAbilityManager();
        }
        return instance;
    }

    /** Called when a device chosen by selectDevice: null when no device has cloud playback. */
    public interface OnDeviceSelectListener {
        void onDeviceSelected(SDBDeviceInfo device, boolean isNvr, int channel, Map<String, Object> cloudStateMap);
    }

    // ---- the cache ----

    public synchronized boolean isCached(String devId) {
        return devId != null && abilities.containsKey(devId);
    }

    public synchronized SysDevAbilityInfoBean getAbility(Context context, String devId) {
        return devId == null ? null : abilities.get(devId);
    }

    public SysDevAbilityInfoBean getAbilityInfo(Context context, String devId) {
        return getAbility(context, devId);
    }

    public SysDevAbilityInfoBean getCachedAbility(Context context, String devId) {
        return getAbility(context, devId);
    }

    /** Stores what the cloud reported for the device. */
    public synchronized void setAbilities(String devId, Map<String, Object> configSupports) {
        // The new bean replaces any earlier one for the device; OnFunSDKResult calls this with the
        // parsed answer.
        SysDevAbilityInfoBean bean = new SysDevAbilityInfoBean();
        bean.setConfigSupports(configSupports);
        abilities.put(devId, bean);
    }

    public synchronized void clearAbilityCache(String devId) {
        abilities.remove(devId);
    }

    public void clearDevice(String devId) {
        clearAbilityCache(devId);
    }

    public void release(String devId) {
        clearAbilityCache(devId);
    }

    public void updateAbility(Context context, String devId) {
        // Clearing first makes isCached false, so the request below cannot be answered from the
        // cache. Until the answer arrives, single-ability reads see an empty set and return their
        // defaults.
        clearAbilityCache(devId);
        requestAbility(context, devId, false, null);
    }

    /** The device's abilities as kept; an empty set where none are known. */
    private synchronized Map<String, Object> loadAbilities(String devId) {
        // A null id gives null rather than an empty set, so a query for no device hands its
        // callback null.
        if (devId == null) {
            return null;
        }
        SysDevAbilityInfoBean bean = abilities.get(devId);
        // An unknown device, or a bean without a set, gives a new empty map, so toBoolean falls
        // back to each caller's default.
        return bean == null || bean.getConfigSupports() == null ? new HashMap<>() : bean.getConfigSupports();
    }

    /** The SDK's answer to a query: the device's abilities (str the device, pData them as JSON), kept and handed to the queries waiting. */
    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        // Only cloud ability answers are handled; any other message is ignored and 0 is still
        // returned.
        if (msg.what == FunSDK.MSG_SYS_GET_CLOUD_ABILITY) {
            Map<String, Object> map = null;
            // A negative arg1 or an empty payload counts as failure: the cache is left as it was
            // and the waiting callbacks get null.
            if (msg.arg1 >= 0 && ex.pData != null) {
                map = JSON.parseObject(new String(ex.pData, java.nio.charset.StandardCharsets.UTF_8));
                setAbilities(ex.str, map);
            }
            List<ConfigCallback<Map<String, Object>>> callbacks;
            synchronized (this) {
                // Removing the whole list hands this answer to every query made for the device
                // since the last answer. When several requests for one device are outstanding, the
                // first answer serves them all, and later answers find no list: they update the
                // cache and call nobody.
                callbacks = waiting.remove(ex.str);
            }
            // These callbacks are called directly in this method, not posted through the handler.
            // Null entries come from requests made without a callback.
            for (ConfigCallback<Map<String, Object>> callback : callbacks == null ? new ArrayList<ConfigCallback<Map<String, Object>>>() : callbacks) {
                if (callback != null) {
                    callback.onResult(map);
                }
            }
        }
        return 0;
    }

    private <T> void post(final ConfigCallback<T> callback, final T result) {
        if (callback != null) {
            // Nothing is posted for a null callback.
            handler.post(() -> callback.onResult(result));
        }
    }

    // ---- queries of the whole set ----

    /** The device's abilities; keys name the groups wanted ("xmc.service" ...). Asks the SDK unless useCache and known. */
    public void requestAbility(Context context, String devId, boolean useCache, ConfigCallback<Map<String, Object>> callback, String... keys) {
        synchronized (this) {
            // The cache is used only when useCache is set and the device has an entry; a null id
            // is answered at once with null.
            if (devId == null || (useCache && isCached(devId))) {
                post(callback, loadAbilities(devId));
                return;
            }
            // A null callback is queued as well; OnFunSDKResult skips it when the answer arrives.
            waiting.computeIfAbsent(devId, k -> new ArrayList<>()).add(callback);
            // Registration happens once, under the lock, so two first queries on different threads
            // cannot register twice.
            if (sdkUser == 0) {
                sdkUser = FunSDK.RegUser(this);
            }
        }
        // Sent after leaving the lock, so the lock is not held during the SDK call. Keys are
        // joined with ";": "xmc.css" and "xmc.service" become "xmc.css;xmc.service". Each call
        // sends a new request, even while one is pending for the device.
        FunSDK.SysGetDevCloudAbilities(sdkUser, devId, String.join(";", keys), 0);
    }

    public void requestCloudState(Context context, String devId, boolean useCache, ConfigCallback<Map<String, Object>> callback, String... keys) {
        requestAbility(context, devId, useCache, callback, keys);
    }

    public void getAbility(Context context, String devId, boolean useCache, ConfigCallback<Map<String, Object>> callback, String... keys) {
        requestAbility(context, devId, useCache, callback, keys);
    }

    public void requestAbilities(Context context, String devId, boolean useCache, ConfigCallback<Map<String, Object>> callback, String... keys) {
        requestAbility(context, devId, useCache, callback, keys);
    }

    public void requestAbilities(Context context, String devId, ConfigCallback<Map<String, Object>> callback, String... keys) {
        requestAbility(context, devId, false, callback, keys);
    }

    public void queryAbility(Context context, String devId, boolean useCache, ConfigCallback<Map<String, Object>> callback, String... keys) {
        requestAbility(context, devId, useCache, callback, keys);
    }

    public void queryAbilities(Context context, String devId, boolean useCache, ConfigCallback<Map<String, Object>> callback, String... keys) {
        requestAbility(context, devId, useCache, callback, keys);
    }

    public void fetchAbilities(Context context, String devId, boolean useCache, ConfigCallback<Map<String, Object>> callback, String... keys) {
        requestAbility(context, devId, useCache, callback, keys);
    }

    public void getDevAbility(Context context, String devId, boolean useCache, ConfigCallback<Map<String, Object>> callback, String... keys) {
        requestAbility(context, devId, useCache, callback, keys);
    }

    public void getCloudAbility(Context context, String devId, boolean useCache, ConfigCallback<Map<String, Object>> callback, String... keys) {
        requestAbility(context, devId, useCache, callback, keys);
    }

    public void queryCloudAbility(Context context, String devId, boolean useCache, ConfigCallback<Map<String, Object>> callback, String... keys) {
        requestAbility(context, devId, useCache, callback, keys);
    }

    public void checkCloudVideo(Context context, String devId, boolean useCache, ConfigCallback<Map<String, Object>> callback, String... keys) {
        requestAbility(context, devId, useCache, callback, keys);
    }

    public void queryServiceConfig(Context context, String devId, boolean useCache, ConfigCallback<Map<String, Object>> callback, String... keys) {
        requestAbility(context, devId, useCache, callback, keys);
    }

    public void getAbilityConfig(Context context, String devId, boolean useCache, ConfigCallback<Map<String, Object>> callback, String... keys) {
        requestAbility(context, devId, useCache, callback, keys);
    }

    public void requestAbilityConfig(Context context, String devId, ConfigCallback<Map<String, Object>> callback, String... keys) {
        requestAbility(context, devId, false, callback, keys);
    }

    public void requestConfig(Context context, String devId, ConfigCallback<Map<String, Object>> callback, String... keys) {
        requestAbility(context, devId, false, callback, keys);
    }

    /** Reads the abilities again. */
    public void refreshAbility(Context context, String devId, boolean clearCache, ConfigCallback<Map<String, Object>> callback, String... keys) {
        // The SDK is asked even without clearCache, since useCache is false below. Clearing only
        // changes what readers see meanwhile: with it they get defaults; without it they keep the
        // old set until a successful answer replaces it.
        if (clearCache) {
            clearAbilityCache(devId);
        }
        requestAbility(context, devId, false, callback, keys);
    }

    public void refreshAbilities(Context context, String devId, boolean clearCache, ConfigCallback<Map<String, Object>> callback, String... keys) {
        refreshAbility(context, devId, clearCache, callback, keys);
    }

    // ---- single abilities ----

    /** The ability read as true/false; def when unknown. The callback, if any, gets the same. */
    public boolean getBooleanAbility(Context context, String devId, String key, boolean def, ConfigCallback<Boolean> callback) {
        // Reads only the cached set and never asks the SDK, so the result is def until a request
        // for the device has been answered.
        boolean value = toBoolean(loadAbilities(devId), key, def);
        post(callback, value);
        return value;
    }

    public boolean isSupported(Context context, String devId, String key, boolean def, ConfigCallback<Boolean> callback) {
        return getBooleanAbility(context, devId, key, def, callback);
    }

    public boolean isAbilitySupported(Context context, String devId, String key, boolean def, ConfigCallback<Boolean> callback) {
        return getBooleanAbility(context, devId, key, def, callback);
    }

    public boolean checkAbility(Context context, String devId, String key, boolean def, ConfigCallback<Boolean> callback) {
        return getBooleanAbility(context, devId, key, def, callback);
    }

    public boolean querySupport(Context context, String devId, String key, boolean def, ConfigCallback<Boolean> callback) {
        return getBooleanAbility(context, devId, key, def, callback);
    }

    public boolean getAbility(Context context, String devId, String key, boolean def, ConfigCallback<Boolean> callback) {
        return getBooleanAbility(context, devId, key, def, callback);
    }

    // ---- reading an ability set ----

    private static boolean toBoolean(Map<?, ?> map, String key, boolean def) {
        // A missing key and a key mapped to null both give def.
        if (map == null || !map.containsKey(key) || map.get(key) == null) {
            return def;
        }
        Object value = map.get(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof Number) {
            // Numbers are cut to int first: 1 and 2.0 give true, while 0 and 0.5 give false.
            return ((Number) value).intValue() != 0;
        }
        // Other values are read as text: "true" in any case, or exactly "1", gives true; "yes" or
        // "0" gives false.
        return "true".equalsIgnoreCase(value.toString()) || "1".equals(value.toString());
    }

    private static long toLong(Object value) {
        try {
            // Blank, missing or non-numeric values give 0, which the cloud-state checks read as
            // already expired.
            return value == null ? 0 : Long.parseLong(value.toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Cloud video state: 0 unsupported (or not opened), 1 opened and in force, 2 opened but
     * expired, 3 supported for viewing only, without normal cloud recording.
     */
    public int getCloudState(Map<?, ?> map) {
        // This also covers a null map: toBoolean then returns false, and the lines below never
        // touch the map.
        if (!toBoolean(map, "xmc.css.vid.support", false)) {
            return 0;
        }
        // The viewing-only state is chosen only when the normal key is present and reads false; a
        // set without that key goes on to the enable check.
        if (map.containsKey("xmc.css.vid.normal") && !toBoolean(map, "xmc.css.vid.normal", false)) {
            return 3;
        }
        if (!toBoolean(map, "xmc.css.vid.enable", false)) {
            return 0;
        }
        long expiration = toLong(map.get("xmc.css.vid.expirationtime"));
        // Expiration is compared in seconds. An expiration 100 s ahead gives 100 > 0, state 1. An
        // expiration equal to now gives 0, state 2, and so does a missing expiration, which reads
        // as 0.
        return expiration - System.currentTimeMillis() / 1000 <= 0 ? 2 : 1;
    }

    /** The same state for one channel, from the "_"-separated channel lists. */
    public int getCloudState(Map<?, ?> map, int channel) {
        // Without a channel list the whole-device state is used; this also covers a null map.
        if (map == null || !(map.get("xmc.css.vid.enable.channels") instanceof String)) {
            return getCloudState(map);
        }
        if (!toBoolean(map, "xmc.css.vid.support", false)) {
            return 0;
        }
        String[] enabled = ((String) map.get("xmc.css.vid.enable.channels")).split("_");
        // With "1_0_1", channel 1 reads "0" and gives 0, channel 2 reads "1" and goes on, and
        // channel 3 is out of range and gives 0. The viewing-only key is not checked on this path.
        if (channel < 0 || channel >= enabled.length || !"1".equals(enabled[channel].trim())) {
            return 0;
        }
        Object times = map.get("xmc.css.vid.expirationtime.channels");
        if (times instanceof String) {
            String[] expirations = ((String) times).split("_");
            // With expirations "100_200", channel 2 has no entry, so it falls through to 1 without
            // an expiry check.
            if (channel < expirations.length) {
                return toLong(expirations[channel]) - System.currentTimeMillis() / 1000 <= 0 ? 2 : 1;
            }
        }
        return 1;
    }

    public int getCloudType(Map<?, ?> map, int channel) {
        return getCloudState(map, channel);
    }

    public int getChannelCloudState(Map<?, ?> map, int channel) {
        return getCloudState(map, channel);
    }

    public int getCloudStatus(Map<?, ?> map) {
        return getCloudState(map);
    }

    public boolean isCloudSupported(Map<?, ?> map) {
        return toBoolean(map, "xmc.css.vid.support", false);
    }

    /** Cloud service can be bought for the device. */
    public boolean isSupportBuyCloud(Map<?, ?> map) {
        return toBoolean(map, "xmc.service.support", false);
    }

    public boolean canBuyCloud(Map<?, ?> map) {
        return isSupportBuyCloud(map);
    }

    /** 1 while the device's paid cloud service is in force, else 0. */
    public int getChargeState(Map<?, ?> map) {
        return toBoolean(map, "xmc.service.enable", false) ? 1 : 0;
    }

    // ---- kind of device ----

    public boolean isMultiChannel(Context context, String devId) {
        return DeviceFeatureUtils.hasMultipleChannels(context, devId);
    }

    public boolean isNvrSupported(Context context, String devId) {
        return isMultiChannel(context, devId);
    }

    /** A kit: a base station (WBS) with its cameras as channels. */
    public boolean isNvrKit(Context context, String devId) {
        // Both tests must hold: a type passing the kit code check, and more than one channel.
        return isWbsDevice(context, devId) && isMultiChannel(context, devId);
    }

    public boolean isWbsDevice(Context context, String devId) {
        // A device missing from DataCenter gets type zero, which goes through the same code check.
        return DeviceFeatureUtils.isSupportedCode(DataCenter.getInstance().getDeviceTypeOrZero(devId));
    }

    public boolean isLinkDevice(Context context, String devId) {
        return isWbsDevice(context, devId);
    }

    public boolean hasSmartAlertAbility(Context context, String devId) {
        return isWbsDevice(context, devId);
    }

    public boolean isFishEyeSetting(Context context, String devId) {
        return false;
    }

    public boolean isPreviewSupported(String devId) {
        return DataCenter.getInstance().getDeviceByMac(devId) != null;
    }

    public boolean hasChannelList(Context context, String devId) {
        List<Integer> list = getChannelList(context, devId);
        return list != null && !list.isEmpty();
    }

    /** Channels with cloud video opened ("xmc.css.vid.enable.channels"), or null. */
    public List<Integer> getChannelList(Context context, String devId) {
        Map<String, Object> map;
        // Only the cache is read, so an uncached device gives null, not an empty list.
        synchronized (this) {
            SysDevAbilityInfoBean bean = abilities.get(devId);
            map = bean == null ? null : bean.getConfigSupports();
        }
        if (map == null || !(map.get("xmc.css.vid.enable.channels") instanceof String)) {
            return null;
        }
        String[] enabled = ((String) map.get("xmc.css.vid.enable.channels")).split("_");
        List<Integer> list = new ArrayList<>();
        // "0_1_1" gives the list [1, 2]; entries are trimmed, so " 1" counts too.
        for (int i = 0; i < enabled.length; i++) {
            if ("1".equals(enabled[i].trim())) {
                list.add(i);
            }
        }
        return list;
    }

    /** Picks the first device with cloud video opened, for cloud playback. */
    public void selectDevice(Context context, final OnDeviceSelectListener listener) {
        List<SDBDeviceInfo> devices = DataCenter.getInstance().getDevices();
        if (devices != null) {
            // Devices are checked in list order, using only cached abilities, so a device whose
            // answer has not arrived reads as having no cloud video.
            for (SDBDeviceInfo device : new ArrayList<>(devices)) {
                String devId = device.getSN();
                Map<String, Object> map = loadAbilities(devId);
                boolean isNvr = isMultiChannel(context, devId);
                // A multi-channel device counts when any channel has cloud video opened. Other
                // devices need state 1, so expired (2) and viewing-only (3) devices are passed
                // over.
                int state = isNvr ? (hasChannelList(context, devId) ? 1 : 0) : getCloudState(map);
                if (state == 1) {
                    // Only the first match is reported, with channel -1 and its cached set as
                    // cloudStateMap.
                    handler.post(() -> listener.onDeviceSelected(device, isNvr, -1, map));
                    return;
                }
            }
        }
        // With no device list or no match, the listener still gets exactly one call, with a null
        // device.
        handler.post(() -> listener.onDeviceSelected(null, false, -1, null));
    }
}
