package ability;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

import com.lib.sdk.struct.SDBDeviceInfo;

import app.util.DeviceFeatureUtils;
import common.PreferenceStore;

/**
 * Device type and per-device ability checks: which types are doorbells (IDR), peepholes, door
 * locks and other battery devices, and the talk, push and battery settings kept per device.
 */
public class AbilityChecker {

    /** Application context, set by MyApplication. */
    public static Context context;

    // Doorbell types: the doorbell, the peephole, the low-power camera and the CZ doorbell.
    private static final int TYPE_IDR = 21;
    private static final int TYPE_PEEPHOLE = 26;
    private static final int TYPE_LOW_POWER = 285409282;
    private static final int TYPE_CZ_IDR = 286457857;
    // Door lock types (the peephole, a door-lock camera, is one too).
    private static final int TYPE_DOORLOCK = 286326823;
    private static final int TYPE_DOORLOCK_2 = 286326835;

    /** Devices now shown on a monitor screen; a call for one of them opens no call view. */
    private static final Set<String> activeDevices = new HashSet<>();

    // ---- device types ----

    public static boolean isIdr(int type) {
        return type == TYPE_IDR || type == TYPE_PEEPHOLE || type == TYPE_LOW_POWER || type == TYPE_CZ_IDR;
    }

    public static boolean isIdrDevice(int type) {
        return isIdr(type);
    }

    public static boolean isIdrType(int type) {
        return isIdr(type);
    }

    public static boolean isDoorBell(int type) {
        return isIdr(type);
    }

    public static boolean isDoorBellDevice(int type) {
        return isIdr(type);
    }

    public static boolean isPeephole(int type) {
        return type == TYPE_PEEPHOLE;
    }

    public static boolean isDoorLock(int type) {
        return type == TYPE_PEEPHOLE || type == TYPE_DOORLOCK || type == TYPE_DOORLOCK_2;
    }

    public static boolean isDoorLockType(int type) {
        return isDoorLock(type);
    }

    public static boolean isDoorLockDevice(int type) {
        return isDoorLock(type);
    }

    /** Battery devices: doorbells and door locks. They sleep and must be woken before use. */
    public static boolean isLowPowerDevice(int type) {
        return isIdr(type) || isDoorLock(type);
    }

    public static boolean supportsSleep(int type) {
        return isLowPowerDevice(type);
    }

    public static boolean needsWakeUp(int type) {
        return isLowPowerDevice(type);
    }

    public static boolean needsDeviceRefresh(int type) {
        return isLowPowerDevice(type);
    }

    /** Types that the ability handling (wake, sleep, call) covers. */
    public static boolean isSupported(int type) {
        return isLowPowerDevice(type);
    }

    public static boolean isSupportedType(int type) {
        return isSupported(type);
    }

    /** Battery devices have no motion detect alarm to switch. */
    public static boolean isUnsupported(int type) {
        return isLowPowerDevice(type);
    }

    public static boolean isVideoConfigSupported(int type) {
        return !isLowPowerDevice(type);
    }

    public static boolean isThermalDevice(int type) {
        return false;
    }

    public static boolean isKitDevice(int type) {
        return DeviceFeatureUtils.isSupportedCode(type);
    }

    /** Doorbells and door locks have two-way talk by type (the lock's page names it). */
    public static boolean supportTwoWayTalk(int type) {
        return isIdr(type) || isDoorLock(type);
    }

    public static boolean supportsTwoWayTalk(int type) {
        return supportTwoWayTalk(type);
    }

    public static boolean isSupportTwoWayTalk(int type) {
        return supportTwoWayTalk(type);
    }

    public static boolean isTwoWayTalkType(int type) {
        return supportTwoWayTalk(type) || isDoorLock(type);
    }

    public static boolean supportTalkType(int type) {
        return supportTwoWayTalk(type);
    }

    public static boolean isTalkChannel(int type) {
        return supportTwoWayTalk(type);
    }

    /** The talk mode row is hidden for an unknown device and for types without two-way talk. */
    public static boolean isTalkModeHidden(SDBDeviceInfo device) {
        return device == null || !supportTwoWayTalk(device.st_7_nType);
    }

    // ---- alarm types by device type ----

    public static boolean isPirDeviceType(int type) {
        return isIdr(type);
    }

    public static boolean hasExtendedAlarmTypes(int type) {
        return isIdr(type);
    }

    public static boolean isDoorDeviceType(int type) {
        return isDoorLock(type);
    }

    public static boolean hasDoorAlarmTypes(int type) {
        return isDoorLock(type);
    }

    // ---- talk mode, kept per device; on only where the device supports two-way talk ----

    private static boolean talkMode(Context ctx, String devId, boolean supported) {
        return supported && PreferenceStore.getInstance(ctx).getBoolean("talk_mode_" + devId, true);
    }

    private static void putTalkMode(Context ctx, String devId, boolean on) {
        PreferenceStore.getInstance(ctx).putBoolean("talk_mode_" + devId, on);
    }

    public static boolean isTalkModeOn(Context ctx, String devId, boolean supported) {
        return talkMode(ctx, devId, supported);
    }

    public static boolean getTalkMode(Context ctx, String devId, boolean supported) {
        return talkMode(ctx, devId, supported);
    }

    public static boolean isTalkEnabled(Context ctx, String devId, boolean supported) {
        return talkMode(ctx, devId, supported);
    }

    public static boolean isTwoWayTalkEnabled(Context ctx, String devId, boolean supported) {
        return talkMode(ctx, devId, supported);
    }

    public static boolean isNewTalkMode(Context ctx, String devId, boolean supported) {
        return talkMode(ctx, devId, supported);
    }

    public static boolean canTwoWayTalk(Context ctx, String devId, boolean supported) {
        return talkMode(ctx, devId, supported);
    }

    public static boolean canTalk(Context ctx, String devId, boolean supported) {
        return talkMode(ctx, devId, supported);
    }

    public static boolean isIntercomEnabled(Context ctx, String devId, boolean supported) {
        return talkMode(ctx, devId, supported);
    }

    public static void setTalkModeOn(Context ctx, String devId, boolean on) {
        putTalkMode(ctx, devId, on);
    }

    public static void setTalkEnabled(Context ctx, String devId, boolean on) {
        putTalkMode(ctx, devId, on);
    }

    public static boolean saveTalkMode(Context ctx, String devId, boolean on) {
        putTalkMode(ctx, devId, on);
        return true;
    }

    // ---- push and battery settings per device ----

    public static void setDevicePushEnabled(Context ctx, String devId, boolean enabled) {
        PreferenceStore.getInstance(ctx).putBoolean("device_push_" + devId, enabled);
    }

    public static void setLowBatteryPush(Context ctx, String devId, boolean enabled) {
        PreferenceStore.getInstance(ctx).putBoolean("low_battery_push_" + devId, enabled);
    }

    public static void setBatteryLowPush(Context ctx, String devId, boolean enabled) {
        setLowBatteryPush(ctx, devId, enabled);
    }

    public static void saveLowBatteryPush(Context ctx, String devId, boolean enabled) {
        setLowBatteryPush(ctx, devId, enabled);
    }

    /** The low battery tip shows while the device's low battery push is on (the default). */
    public static boolean isLowPowerRemindEnabled(Context ctx, String devId) {
        return PreferenceStore.getInstance(ctx).getBoolean("low_battery_push_" + devId, true);
    }

    public static boolean shouldShowLowBatteryTip(Context ctx, String devId) {
        return isLowPowerRemindEnabled(ctx, devId);
    }

    /** Last battery level saved for the device (low 8 bits: percent); full when none. */
    public static int getBatteryLevel(Context ctx, String devId) {
        return PreferenceStore.getInstance(ctx).getInt("battery_level_" + devId, 100);
    }

    public static int getEndState(Context ctx, String devId) {
        return PreferenceStore.getInstance(ctx).getInt("end_state_" + devId, 0);
    }

    /** Saved preload frame: stream type and frame data joined by "___". */
    public static String getPreloadFrame(Context ctx, String devId) {
        return PreferenceStore.getInstance(ctx).getString("preload_frame_" + devId, "");
    }

    public static void saveAccountInfo(Context ctx, String userName, String password) {
        PreferenceStore.getInstance(ctx).putString("ability_user_name", userName);
        PreferenceStore.getInstance(ctx).putString("ability_user_pwd", password);
    }

    // ---- devices now in use ----

    public static void setDeviceId(String devId) {
        synchronized (activeDevices) {
            activeDevices.clear();
            if (devId != null) activeDevices.add(devId);
        }
    }

    public static void setDeviceSns(String[] devIds) {
        synchronized (activeDevices) {
            activeDevices.clear();
            if (devIds == null) return;
            for (String id : devIds) {
                if (id != null) activeDevices.add(id);
            }
        }
    }

    /** No call view opens for a device that is already shown. */
    public static boolean isCallDisabled(String devId) {
        synchronized (activeDevices) {
            return devId != null && activeDevices.contains(devId);
        }
    }

    public static boolean supportsLocalCall(int chnId) {
        return chnId >= 0;
    }

    // A device added or refreshed drops what was kept for it; the other shown devices stay.
    public static void refreshDevice(String devId) {
        clear(devId);
    }

    public static void updateDevAbility(String devId) {
        clear(devId);
    }

    public static void recordAddedDevice(String devId) {
        clear(devId);
    }

    public static void clear(String devId) {
        synchronized (activeDevices) {
            activeDevices.remove(devId);
        }
    }

    public static void clearDevice(String devId) {
        clear(devId);
    }

    public static void clearState(String devId) {
        clear(devId);
    }

    public static void release(String devId) {
        clear(devId);
    }

    public static void onDeviceSleep(String devId) {
        clear(devId);
    }

    public static void resetAbilities(String[] devIds) {
        if (devIds == null) return;
        for (String id : devIds) {
            if (id != null) clear(id);
        }
    }

    public static void clear() {
        synchronized (activeDevices) {
            activeDevices.clear();
        }
    }

    public static void release() {
        clear();
    }

    public static void reset() {
        clear();
    }
}
