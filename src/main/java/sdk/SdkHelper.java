package sdk;

/**
 * Shared helper of the device settings screens; a screen releases it when it closes, and the
 * next screen gets a fresh one.
 */
public class SdkHelper {
    public static SdkHelper instance;

    public static synchronized SdkHelper getInstance() {
        if (instance == null) {
            instance = new SdkHelper();
        }
        return instance;
    }

    public synchronized void release() {
        if (instance == this) {
            instance = null;
        }
    }
}
