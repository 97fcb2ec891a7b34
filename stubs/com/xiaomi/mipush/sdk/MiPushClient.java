// Stand-in for the Xiaomi (Mi) push SDK's client: registration always succeeds; the reg id is made
// from the app id and key it was registered with.
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {
    private static String regId;

    public static void registerPush(Context context, String appId, String appKey) {
        regId = "mi-" + appId + "-" + appKey;
    }

    public static String getRegId(Context context) {
        return regId;
    }
}
