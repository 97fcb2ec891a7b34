package pushclient;

import android.content.Context;

import com.hihonor.push.sdk.HonorInstanceId;

import app.push.PlatformPushClient;

/**
 * Honor push: the push token of the app.
 */
public class HonorPushClient implements PlatformPushClient {

    @Override
    public String getToken(Context context) {
        return HonorInstanceId.getInstance(context).getPushToken();
    }
}
