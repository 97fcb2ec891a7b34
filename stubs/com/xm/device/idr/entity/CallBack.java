// Stands in for the maker's CallBack: the result of a doorbell request (wake-up and the like).
package com.xm.device.idr.entity;

import android.os.Message;

import com.lib.MsgContent;

public interface CallBack<T> {
    void onStartWakeUp();

    void onSuccess(T result);

    void onError(Message msg, MsgContent msgContent);

    void onFail(int reason);
}
