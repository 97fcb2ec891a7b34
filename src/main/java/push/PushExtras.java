package push;

import android.content.Context;

import java.util.HashMap;

/**
 * Extras sent with a token upload: the app's package and the push platform.
 */
public final class PushExtras {

    private PushExtras() {
    }

    public static HashMap<String, String> buildExtras(Context context, PushPlatform platform) {
        HashMap<String, String> extras = new HashMap<>();
        extras.put("package_name", context.getPackageName());
        extras.put("push_platform", platform.name());
        return extras;
    }
}
