/*
 * Contract for push clients: given a Context, return the device push token.
 */
package app.push;

import android.content.Context;

public interface PlatformPushClient {

    String getToken(Context context);

}
