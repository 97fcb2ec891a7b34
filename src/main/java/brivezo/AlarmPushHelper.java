package brivezo;

import android.content.Context;

import com.blankj.utilcode.util.FileUtils;
import com.lib.IFunSDKResult;

/**
 * The alarm push helper as the message, media and door lock pages use it: alarm type names,
 * the new-message mark, file ids for uploads and unlinking a device.
 */
public class AlarmPushHelper extends alarmpush.AlarmPushHelper {

    public AlarmPushHelper(Context context, IFunSDKResult listener) {
        super(context, listener);
    }

    public static String getAlarmTypeName(String event) {
        return getEventName(event);
    }

    public static void setHasNewMessage(Context context, String sn, boolean hasNew) {
        setHasNewPushMsg(context, sn, hasNew);
    }

    /** The id of a local file: the MD5 of its content. */
    public static String getFileUuid(String path) {
        return FileUtils.getFileMD5ToString(path);
    }

    public void unlinkDevice(String devId, int type) {
        unlinkDev(devId, type);
    }
}
