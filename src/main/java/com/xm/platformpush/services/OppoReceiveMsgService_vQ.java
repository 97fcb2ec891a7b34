/*
 * Receives Oppo data messages through DataMessageCallbackService, but processMessage is empty, so
 * each message is dropped.
 */
package com.xm.platformpush.services;

import android.content.Context;

import com.heytap.msp.push.mode.DataMessage;
import com.heytap.msp.push.service.DataMessageCallbackService;

/**
 * 透传 消息 回调
 */
public final class OppoReceiveMsgService_vQ extends DataMessageCallbackService {
    @Override
    public void processMessage(Context context, DataMessage dataMessage) {}
}
