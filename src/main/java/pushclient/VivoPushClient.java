/*
 * Reads the reg id asynchronously through PushClient.getRegId and forwards it to the
 * RegisterCallback; getToken returns null.
 */
package pushclient;

import android.content.Context;

import com.vivo.push.IPushQueryActionListener;
import com.vivo.push.PushClient;

import app.push.PlatformPushClient;
import callback.RegisterCallback;

/**
 * vivo push: the reg id comes through register's callback; getToken has none to give.
 */
public class VivoPushClient implements PlatformPushClient {

    @Override
    public String getToken(Context context) {
        return null;
    }

    public void register(Context context, final RegisterCallback callback) {
        PushClient.getInstance(context).getRegId(new IPushQueryActionListener() {
            @Override
            public void onSuccess(String regId) {
                // The reg id is passed on as received.
                callback.onSuccess(regId);
            }

            @Override
            public void onFail(Integer errorCode) {
                // A null error code is reported as -1 instead of being unboxed.
                callback.onError(errorCode == null ? -1 : errorCode);
            }
        });
    }
}
