package login;

import android.content.Context;

import com.mobile.main.MyApplication;

import app.util.PrivacyPrefs;

/**
 * Tells whether the app is in a state a page cannot work in: the process was restarted into a
 * page and the application's start-up (SDK and paths) never ran.
 */
public class LoginGate {
    public static LoginGate instance;

    public static synchronized LoginGate getInstance() {
        if (instance == null) {
            instance = new LoginGate();
        }
        return instance;
    }

    public boolean isAppAbnormal(Context context) {
        // Before privacy consent the start-up is not due yet (initOnce runs on Agree).
        return PrivacyPrefs.isPrivacyAgreed(context) && MyApplication.sdkStoragePath == null;
    }
}
