package crypto;

import com.mobile.main.MyApplication;

import app.util.FeatureFlags;

/**
 * The app's AES keys, from the manifest's meta-data (APP_AES_KEY): the device login sent to the
 * web pages and the QR codes of the app's own servers are encrypted with it.
 */
public class KeyProvider {

    public static final String META_KEY = "APP_AES_KEY";

    public static String getKey() {
        return MyApplication.getInstance() == null ? "" : FeatureFlags.getValue(MyApplication.getInstance(), META_KEY);
    }

    public static String getAesKey() {
        return getKey();
    }
}
