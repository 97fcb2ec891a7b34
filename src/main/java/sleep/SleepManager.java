package sleep;

import android.os.Message;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import cache.DeviceCacheHelper;

/**
 * Keeps doorbells awake or lets them sleep for the sleep service: logging in to a device (reading
 * its SystemInfo) wakes it, and once it answers its state is awake; logging out lets it sleep.
 * Devices marked "only AV" are started for audio and video alone. When no login is left waiting
 * for its answer, "IDRSleepService_QUEUE_EMPTY" is posted, which lets the service stop.
 */
public class SleepManager implements IFunSDKResult {
    public static final String QUEUE_EMPTY = "IDRSleepService_QUEUE_EMPTY";
    public static final Set<String> onlyStartAvSns = new HashSet<>();
    /** The devices whose login waits for its answer, by the login's seq. */
    public final Map<Integer, String> waking = new HashMap<>();
    public int nextSeq = 1;
    public int userId;

    public SleepManager() {
        userId = FunSDK.RegUser(this);
    }

    public static void setOnlyStartAv(String sn) {
        onlyStartAvSns.add(sn);
    }

    public void loginRemote(String sn) {
        waking.put(nextSeq, sn);
        FunSDK.DevGetConfigByJson(userId, sn, "SystemInfo", 1024, -1, 8000, nextSeq++);
    }

    public void logoutRemote(String sn) {
        onlyStartAvSns.remove(sn);
        waking.values().remove(sn);
        DeviceCacheHelper.sleepDevice(null, sn);
        postIfEmpty();
    }

    public final void postIfEmpty() {
        if (waking.isEmpty()) {
            EventBus.getDefault().post(QUEUE_EMPTY);
        }
    }

    public void release() {
        FunSDK.UnRegUser(userId);
    }

    /** A device that answered its login is awake. */
    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        if (msg.what == 5128 && msgContent != null && waking.containsKey(msgContent.seq)) {
            String sn = waking.remove(msgContent.seq);
            if (msg.arg1 >= 0) {
                DeviceCacheHelper.states.put(sn, DeviceCacheHelper.STATE_AWAKE);
            }
            postIfEmpty();
        }
        return 0;
    }
}
