/*
 * Fetches the HCM token for the configured app id from HmsInstanceId.
 */
package pushclient;

import android.content.Context;

import com.huawei.hms.aaid.HmsInstanceId;

import app.push.PlatformPushClient;

/**
 * Huawei push: the token of the app id (com_hw_app_id).
 */
public class HuaweiPushClient implements PlatformPushClient {
    public String appId;

    public HuaweiPushClient(String appId) {
        this.appId = appId;
    }

    @Override
    public String getToken(Context context) {
        // Any exception from getToken yields null, so callers must handle a missing token.
        try {
            return HmsInstanceId.getInstance(context).getToken(appId, "HCM");
        } catch (Exception e) {
            return null;
        }
    }
}
