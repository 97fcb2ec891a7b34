package common;

import android.content.Context;

/**
 * Counts repeated taps on the same target (see ClickGuard).
 */
public class ClickCounter {

    public static ClickGuard getInstance() {
        return ClickGuard.getInstance();
    }

    public static int getClickCount(Context context, Object key) {
        return ClickGuard.getInstance().getClickCount(context, key);
    }
}
