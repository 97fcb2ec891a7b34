/*
 * Gson form of the device config Storage.MultiLensSplicing, with one Enable flag in a nested
 * object that is read and written through its getter and setter.
 */
package com.sydevia.data;

import com.google.gson.annotations.SerializedName;

/**
 * The device config Storage.MultiLensSplicing: whether the spliced multi-lens stream is recorded.
 */
public class VideoZoomBean {
    @SerializedName("Storage.MultiLensSplicing")
    public RecordStream RecordStream;

    public RecordStream getRecordStream() {
        return RecordStream;
    }

    public static class RecordStream {
        /**
         * A primitive, so it reads false when the reply has no Enable key.
         */
        public boolean Enable;

        public boolean isEnable() {
            return Enable;
        }

        public void setEnable(boolean enable) {
            Enable = enable;
        }
    }
}
