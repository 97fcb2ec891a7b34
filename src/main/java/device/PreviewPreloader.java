package device;

import com.lib.FunSDK;

/**
 * Gets a device ready to show its live picture before its screen opens, by asking it for its
 * SystemInfo (which logs the SDK in to it).
 */
public class PreviewPreloader {

    private static final PreviewPreloader instance = new PreviewPreloader();

    public static PreviewPreloader getInstance() {
        return instance;
    }

    public void preload(String devId) {
        FunSDK.DevGetConfigByJson(0, devId, "SystemInfo", 1024, -1, 8000, 0);
    }
}
