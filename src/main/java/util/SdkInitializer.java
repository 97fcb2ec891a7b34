package util;

import android.content.Context;

/**
 * Marks the start of the device SDK's use: init runs once in the app's first-time setup, after
 * the SDK itself was set up.
 */
public final class SdkInitializer {

    public static final SdkInitializer INSTANCE = new SdkInitializer();

    private Context context;

    private SdkInitializer() {
    }

    public synchronized void init(Context context) {
        if (this.context == null) {
            this.context = context.getApplicationContext();
        }
    }

    public synchronized boolean isInitialized() {
        return context != null;
    }
}
