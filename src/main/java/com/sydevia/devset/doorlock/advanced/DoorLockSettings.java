/*
 * Holds the values the user chose, grouped into video, snap and push settings, which saveSettings
 * compares with the loaded device beans; quality values use the UI scale, one below the device
 * value.
 */
package com.sydevia.devset.doorlock.advanced;

import androidx.annotation.NonNull;

public class DoorLockSettings {
    public DoorLockSettings() {
    }

    @NonNull
    public VideoSettings videoSettings;
    @NonNull
    public SnapSettings snapSettings;
    @NonNull
    public PushSettings pushSettings;

    public static class PushSettings {
        public int wifiType;
        public int threshold;
        public int pushInterval;
        public boolean batteryEnabled;
    }

    public static class SnapSettings {
        /**
         * In the UI scale; applySettings adds 1 before comparing it with the device value.
         */
        public int quality;
        public int type;
        public boolean manualSnap;
    }

    public static class VideoSettings {
        public int quality;
        public int resolution;
        public int recordLatch;
        public boolean enabled;
    }
}
