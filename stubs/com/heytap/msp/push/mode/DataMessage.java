package com.heytap.msp.push.mode;

/**
 * Stand-in for the OPPO (Heytap) push SDK's pass-through message: only its content. A test builds
 * one to deliver a message.
 */
public class DataMessage {
    private final String content;

    public DataMessage(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
