package com.sydevia.data;

import com.google.gson.annotations.SerializedName;

/**
 * The capability server's answer: ret (200 on success) and whether the cloud disk is on.
 */
public class ResponseCaps {
    public int ret;
    public Caps caps;

    public int getRet() {
        return ret;
    }

    public Caps getCaps() {
        return caps;
    }

    public static class Caps {
        @SerializedName("xmc.cloud.disk")
        public boolean enable;

        public boolean isEnable() {
            return enable;
        }
    }
}
