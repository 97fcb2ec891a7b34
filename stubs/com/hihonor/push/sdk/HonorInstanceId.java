// Stand-in for the Honor push SDK's instance id: getPushToken always succeeds and hands back a
// token made from the app's package name.
package com.hihonor.push.sdk;

import android.content.Context;

public class HonorInstanceId {
    private final Context context;

    private HonorInstanceId(Context context) {
        this.context = context;
    }

    public static HonorInstanceId getInstance(Context context) {
        return new HonorInstanceId(context);
    }

    public String getPushToken() {
        return "honor-" + context.getPackageName();
    }
}
