/*
 * Gets its id only through register: getToken always returns null, and register hands the
 * HeytapPushManager register id to the RegisterCallback.
 */
package pushclient;

import android.content.Context;

import com.heytap.msp.push.HeytapPushManager;
import com.heytap.msp.push.callback.ICallBackResultService;

import app.push.PlatformPushClient;
import callback.RegisterCallback;

/**
 * OPPO push: registers with the app key and secret; the reg id comes through the callback.
 */
public class OppoPushClient implements PlatformPushClient {

    @Override
    public String getToken(Context context) {
        return null;
    }

    public void register(Context context, String appKey, String appSecret, final RegisterCallback callback) {
        HeytapPushManager.register(context, appKey, appSecret, new ICallBackResultService() {
            @Override
            public void onRegister(int responseCode, String registerId) {
                // A responseCode of 0 is success and passes the register id on; any other code
                // goes to onError unchanged.
                if (responseCode == 0) {
                    callback.onSuccess(registerId);
                } else {
                    callback.onError(responseCode);
                }
            }
        });
    }
}
