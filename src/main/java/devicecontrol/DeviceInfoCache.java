/*
 * Reads a channel's "SystemInfo" config from the device once and keeps it under "devId_channel".
 * Callers that ask while a read is running join that key's waiting list instead of sending another
 * request. Each request carries its own seq number, mapped to its key. OnFunSDKResult uses that
 * number to find the key, stores the parsed bean when the read succeeded, and hands the result, or
 * null, to every waiting callback. Both methods hold the instance lock, so a request and its
 * answer never interleave over the maps.
 */
package devicecontrol;

import android.os.Message;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.SystemInfoBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import convert.ByteConverter;

/**
 * Each device channel's SystemInfo, read once from the device and kept.
 */
public class DeviceInfoCache implements IFunSDKResult {

    /** SDK message of a config read. */
    private static final int MSG_GET_CONFIG = 5128;

    private static DeviceInfoCache instance;

    /** Given the channel and its SystemInfo; null when it could not be read. */
    public interface Callback {
        void onSystemInfo(int channel, SystemInfoBean info);
    }

    /**
     * A single SDK user registered when the singleton is made; every SystemInfo answer arrives
     * through it.
     */
    private final int userId;
    private final Map<String, SystemInfoBean> infos = new HashMap<>();
    private final Map<String, List<Callback>> waiting = new HashMap<>();
    private final Map<Integer, String> seqKeys = new HashMap<>();
    /**
     * Pre-incremented before use, so the first request carries seq 1.
     */
    private int nextSeq;

    private DeviceInfoCache() {
        userId = FunSDK.RegUser(this);
    }

    public static synchronized DeviceInfoCache getInstance() {
        if (instance == null) {
            instance = new DeviceInfoCache();
        }
        return instance;
    }

    /**
     * The SystemInfo kept for the channel (-1: the device), or null. With a callback, it is also
     * read from the device when not kept, and the callback gets it.
     */
    public synchronized SystemInfoBean getSystemInfo(String devId, int channel, Callback callback) {
        String key = devId + "_" + channel;
        SystemInfoBean info = infos.get(key);
        if (callback != null) {
            if (info != null) {
                // A cached value reaches the callback at once, inside the lock, before this method
                // returns.
                callback.onSystemInfo(channel, info);
            } else {
                List<Callback> list = waiting.get(key);
                // Only the first caller for a key sends a request. For example, two screens asking
                // for "dev_0" cause one read, and both get its answer.
                if (list == null) {
                    list = new ArrayList<>();
                    waiting.put(key, list);
                    int seq = ++nextSeq;
                    seqKeys.put(seq, key);
                    FunSDK.DevGetConfigByJson(userId, devId, "SystemInfo", 1024, channel, 8000, seq);
                }
                list.add(callback);
            }
        }
        return info;
    }

    @Override
    public synchronized int OnFunSDKResult(Message msg, MsgContent ex) {
        if (msg.what != MSG_GET_CONFIG || ex == null || !"SystemInfo".equals(ex.str)) {
            return 0;
        }
        // The seq is removed, so a repeated answer with the same seq is ignored.
        String key = seqKeys.remove(ex.seq);
        if (key == null || !waiting.containsKey(key)) {
            return 0;
        }
        // The channel is the text after the last underscore, so "dev_-1" gives -1 even when the id
        // itself contains underscores.
        int channel = Integer.parseInt(key.substring(key.lastIndexOf('_') + 1));
        SystemInfoBean info = null;
        // On a failed or unparsable read, info stays null and nothing is stored, so the next
        // request with a callback reads again.
        if (msg.arg1 >= 0) {
            HandleConfigData<SystemInfoBean> data = new HandleConfigData<>();
            if (data.getDataObj(ByteConverter.bytesToString(ex.pData), SystemInfoBean.class)) {
                info = (SystemInfoBean) data.getObj();
                infos.put(key, info);
            }
        }
        for (Callback callback : waiting.remove(key)) {
            callback.onSystemInfo(channel, info);
        }
        return 0;
    }

    public synchronized void release() {
        infos.clear();
        waiting.clear();
        seqKeys.clear();
    }
}
