package sleep;

import android.os.Message;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;

import java.util.HashSet;
import java.util.Set;

import cache.DeviceCacheHelper;

/**
 * Keeps doorbells awake or lets them sleep for the sleep service: logging in to a device (reading
 * its SystemInfo) wakes it, logging out lets it sleep. Devices marked "only AV" are started for
 * audio and video alone.
 */
public class SleepManager implements IFunSDKResult {
    public static final Set<String> onlyStartAvSns = new HashSet<>();
    public int userId;

    public SleepManager() {
        userId = FunSDK.RegUser(this);
    }

    public static void setOnlyStartAv(String sn) {
        onlyStartAvSns.add(sn);
    }

    public void loginRemote(String sn) {
        FunSDK.DevGetConfigByJson(userId, sn, "SystemInfo", 1024, -1, 8000, 0);
    }

    public void logoutRemote(String sn) {
        onlyStartAvSns.remove(sn);
        DeviceCacheHelper.sleepDevice(null, sn);
    }

    public void release() {
        FunSDK.UnRegUser(userId);
    }

    /** The devices answer nothing the service waits for. */
    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }
}
