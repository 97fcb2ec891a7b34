// Stand-in for the Huawei push (HMS) instance id: getToken always succeeds and hands back a token
// made from the app id it was asked with.
package com.huawei.hms.aaid;

import android.content.Context;

public class HmsInstanceId {
    private final Context context;

    private HmsInstanceId(Context context) {
        this.context = context;
    }

    public static HmsInstanceId getInstance(Context context) {
        return new HmsInstanceId(context);
    }

    public String getToken(String appId, String scope) {
        return "hms-" + appId + "-" + context.getPackageName();
    }
}
