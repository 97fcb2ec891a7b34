package session;

import android.content.Context;
import android.webkit.CookieManager;

/**
 * The account's session on the app's web pages (their cookies); release ends it at logout.
 */
public class SessionManager {

    private static SessionManager instance;

    public static synchronized SessionManager getInstance(Context context) {
        if (instance == null) {
            instance = new SessionManager();
        }
        return instance;
    }

    public void release() {
        CookieManager manager = CookieManager.getInstance();
        manager.removeAllCookies(null);
        manager.flush();
    }
}
