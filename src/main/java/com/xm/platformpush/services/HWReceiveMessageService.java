/*
 * Forwards Huawei HMS push events to this app as package-limited broadcasts tagged with push type
 * 3. Non-blank message data is sent under "_action_push_message". A new token and a token failure
 * both go out under "action_new_push_token".
 */
package com.xm.platformpush.services;

import android.content.Intent;

import com.huawei.hms.push.HmsMessageService;
import com.huawei.hms.push.RemoteMessage;

import log.AppLog;

import kotlin.text.StringsKt;

public final class HWReceiveMessageService extends HmsMessageService {
    @Override
    public void onMessageReceived(RemoteMessage message) {
        super.onMessageReceived(message);
        if (message != null) {
            CharSequence data = (CharSequence) message.getData();
            // Null or whitespace-only data is dropped without a broadcast.
            if (!(data == null || StringsKt.isBlank(data))) {
                String payload = message.getData();
                Intent intent = new Intent();
                intent.setAction("_action_push_message");
                intent.putExtra("_extra_push_data", payload);
                intent.putExtra("_extra_push_type", 3);
                intent.setPackage(this.getPackageName());
                this.sendBroadcast(intent);
            }
        }
    }

    @Override
    public void onNewToken(String token) {
        // Only the event is logged, not the token value.
        AppLog.i("pushdev", "HMS onNewToken token received");
        Intent intent = new Intent();
        intent.setAction("action_new_push_token");
        intent.putExtra("_extra_token", token);
        intent.putExtra("_extra_push_type", 3);
        intent.setPackage(this.getPackageName());
        this.sendBroadcast(intent);
    }

    @Override
    public void onTokenError(Exception e) {
        AppLog.e("on Token error----------");
        Intent intent = new Intent();
        intent.setAction("action_new_push_token");
        // A failure reuses the token action with an empty token, so receivers must treat "" as
        // having no token.
        intent.putExtra("_extra_token", "");
        intent.putExtra("_extra_push_type", 3);
        intent.setPackage(this.getPackageName());
        this.sendBroadcast(intent);
    }
}
