/*
 * Receives Oppo data-message callbacks through the compatible service, but processMessage is
 * empty, so each message is dropped.
 */
package com.xm.platformpush.services;

import android.content.Context;

import com.heytap.msp.push.mode.DataMessage;
import com.heytap.msp.push.service.CompatibleDataMessageCallbackService;

/**
 * 透传 消息 回调
 */
public final class OppoReceiveMsgService extends CompatibleDataMessageCallbackService {

    @Override
    public void processMessage(Context context, DataMessage dataMessage) {}

}
