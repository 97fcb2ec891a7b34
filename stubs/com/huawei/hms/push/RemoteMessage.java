package com.huawei.hms.push;

/**
 * Stand-in for the Huawei push (HMS) message: only its data payload. A test builds one to deliver
 * a message.
 */
public class RemoteMessage {
    private final String data;

    public RemoteMessage(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }
}
