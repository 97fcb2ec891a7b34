package app.brivezo;

import android.content.Context;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.Mps.MpsClient;

import alarmpush.AlarmPushHelper;

/**
 * Subscribes devices to alarm push (MPS link / unlink) and answers the push questions pages ask;
 * the link records and the push service are AlarmPushHelper's.
 */
public class AlarmPushController extends AlarmPushHelper {

    public AlarmPushController(IFunSDKResult listener) {
        super(listener);
    }

    public AlarmPushController(Context context, IFunSDKResult listener) {
        super(context, listener);
    }

    public static boolean isDeviceLinked(String devId) {
        return isLinked(devId);
    }

    public static boolean isPushLinked(String devId) {
        return isLinked(devId);
    }

    public static boolean isSubscribed(String devId) {
        return isLinked(devId);
    }

    /** Push is on for the account while the push service runs. */
    public static boolean isPushEnabled(Context context) {
        return isPushServiceRunning(context);
    }

    public static String getAlarmText(String event) {
        return getEventName(event);
    }

    public static String getAlarmMessage(Context context, String event, String userName, String subType) {
        return getAlarmName(context, event, userName, subType);
    }

    public static void setNewPushMsg(Context context, String sn, boolean hasNew) {
        setHasNewPushMsg(context, sn, hasNew);
    }

    public static boolean hasNewPush(Context context, String sn) {
        return hasNewPushMsg(context, sn);
    }

    public static void disableGooglePush(Context context) {
        closeGooglePush(context);
    }

    /** Links the device to this phone's push token under the device's name. */
    public void linkDeviceEx(String devId, String devName, int type) {
        if (sdkUserId == 0) {
            sdkUserId = FunSDK.GetId(sdkUserId, this);
        }
        MpsClient.LinkDevEx(sdkUserId, devId, "", "", token, devName, type);
    }

    public void linkDevice(Context context, String devId, String devName, int type) {
        this.context = context;
        linkDeviceEx(devId, devName, type);
    }

    public void unlinkDevice(String devId, int type) {
        unlinkDev(devId, type);
    }

    public void subscribe(String devId, String devName, int type) {
        linkDeviceEx(devId, devName, type);
    }

    public void unsubscribe(String devId, int type) {
        unlinkDev(devId, type);
    }

    public void openAlarmPush(Context context, String devId, String devName, int type) {
        linkDevice(context, devId, devName, type);
    }

    public void refreshAlarmPush(String devId, String devName, int type) {
        linkDeviceEx(devId, devName, type);
    }

    public void closeAlarmPush(Context context, String devId, int type) {
        unlink(context, devId, type);
    }

    /** Called once the page turned the device's push off: the device is unlinked. */
    public void updatePushState(String devId, int type) {
        unlinkDev(devId, type);
    }
}
