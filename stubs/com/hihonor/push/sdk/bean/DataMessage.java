package com.hihonor.push.sdk.bean;

/**
 * Stand-in for the Honor push SDK's data message; a() is its data payload. A test builds one to
 * deliver a message.
 */
public class DataMessage {
    private final String data;

    public DataMessage(String data) {
        this.data = data;
    }

    public String a() {
        return data;
    }

    @Override
    public String toString() {
        return "DataMessage{data=" + data + "}";
    }
}
