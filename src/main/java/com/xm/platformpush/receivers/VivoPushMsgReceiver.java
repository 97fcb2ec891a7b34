/*
 * Receives Vivo push callbacks, but all three have empty bodies, so clicks, registration ids and
 * pass-through messages are dropped and no broadcast reaches the rest of the app.
 */
package com.xm.platformpush.receivers;

import android.content.Context;

import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.model.UnvarnishedMessage;
import com.vivo.push.sdk.OpenClientPushMessageReceiver;

public final class VivoPushMsgReceiver extends OpenClientPushMessageReceiver {
    @Override
    public void onNotificationMessageClicked(Context context, UPSNotificationMessage message){}

    /**
     * 获取RegId
     */
    @Override
    public void onReceiveRegId(Context context, String regId){
    }

    /**
     * vivo push 提供的透传消息，透传消息格式的数据，在该接口中回调 。
     */
    @Override
    public void onTransmissionMessage(Context context, UnvarnishedMessage message){
    }
}
