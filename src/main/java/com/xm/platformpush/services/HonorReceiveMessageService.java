/*
 * Forwards Honor push callbacks to this app as package-limited broadcasts with push type 10. The
 * a(DataMessage) override logs the message and, when the string from message.a() is not blank,
 * sends it under "_action_push_message". The b(String) override sends its argument under
 * "action_new_push_token". onStartCommand only delegates.
 */
package com.xm.platformpush.services;

import android.content.Intent;

import com.hihonor.push.sdk.HonorMessageService;
import com.hihonor.push.sdk.bean.DataMessage;

import log.AppLog;

import kotlin.text.StringsKt;

public final class HonorReceiveMessageService extends HonorMessageService {
    @Override
    public void a(DataMessage message) {
        super.a(message);
        StringBuilder builder = (new StringBuilder()).append(" honor message Received ============== ");
        // For a null message the log line ends with "null".
        String text = null;
        if (message != null) {
            text = message.toString();
        }

        AppLog.i("pushdev", builder.append(text).toString());
        if (message != null) {
            CharSequence data = (CharSequence) message.a();
            // A null or blank value skips the broadcast.
            if (!(data == null || StringsKt.isBlank(data))) {
                Intent intent = new Intent();
                intent.setAction("_action_push_message");
                intent.putExtra("_extra_push_data", message.a());
                intent.putExtra("_extra_push_type", 10);
                intent.setPackage(this.getPackageName());
                this.sendBroadcast(intent);
            }
        }
    }

    @Override
    public void b(String token) {
        // The superclass runs first, then the argument is broadcast as is, with no blank check.
        super.b(token);
        Intent intent = new Intent();
        intent.setAction("action_new_push_token");
        intent.putExtra("_extra_token", token);
        intent.putExtra("_extra_push_type", 10);
        intent.setPackage(this.getPackageName());
        this.sendBroadcast(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }
}
