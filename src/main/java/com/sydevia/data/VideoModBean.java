/*
 * Gson form of the device config named Storage.RecordStream, with one optional MainStream number
 * inside a nested object.
 */
package com.sydevia.data;

import com.google.gson.annotations.SerializedName;

/**
 * The device config Storage.RecordStream: which stream is recorded (MainStream 0 or 1).
 */
public class VideoModBean {
    @SerializedName("Storage.RecordStream")
    public RecordStream RecordStream;

    public RecordStream getRecordStream() {
        return RecordStream;
    }

    public static class RecordStream {
        /**
         * An Integer rather than an int, so it stays null when the device's reply leaves the key
         * out.
         */
        public Integer MainStream;

        public Integer getMainStream() {
            return MainStream;
        }

        public void setMainStream(Integer mainStream) {
            MainStream = mainStream;
        }
    }
}
