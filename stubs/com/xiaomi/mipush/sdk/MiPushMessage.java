package com.xiaomi.mipush.sdk;

/**
 * Stand-in for the Xiaomi (Mi) push SDK's message: only the content the receiver reads. A test
 * builds one to deliver a message.
 */
public class MiPushMessage {
    private String content;

    public MiPushMessage(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    @Override
    public String toString() {
        return "MiPushMessage{content=" + content + "}";
    }
}
