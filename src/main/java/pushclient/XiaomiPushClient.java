package pushclient;

import android.content.Context;
import android.text.TextUtils;

import com.xiaomi.mipush.sdk.MiPushClient;

import app.push.PlatformPushClient;

/**
 * Xiaomi push: registers with the app id and key on first use and gives the reg id.
 */
public class XiaomiPushClient implements PlatformPushClient {
    public String appId;
    public String appKey;

    public XiaomiPushClient(String appId, String appKey) {
        this.appId = appId;
        this.appKey = appKey;
    }

    @Override
    public String getToken(Context context) {
        if (TextUtils.isEmpty(MiPushClient.getRegId(context))) {
            MiPushClient.registerPush(context, appId, appKey);
        }
        return MiPushClient.getRegId(context);
    }
}
