package pushclient;

import android.content.Context;

import app.push.PlatformPushClient;
import common.AppUtils;

/**
 * The app's own push (no phone maker's service): the phone's id is its token.
 */
public class DefaultPushClient implements PlatformPushClient {

    @Override
    public String getToken(Context context) {
        return AppUtils.getDeviceToken(context);
    }
}
