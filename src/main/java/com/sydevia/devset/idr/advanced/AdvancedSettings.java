package com.sydevia.devset.idr.advanced;

/**
 * What the advanced settings page saves for a doorbell: main stream quality, record length and
 * recording; snapshot quality, capture type and manual snapshots; push interval, Wi-Fi wake type,
 * the low battery alarm, forced shutdown mode, notify light and staying awake while charging.
 */
public class AdvancedSettings {
    public final MainSettings mainSettings = new MainSettings();
    public final SnapSettings snapSettings = new SnapSettings();
    public final OtherSettings otherSettings = new OtherSettings();

    public static class MainSettings {
        /** Quality index, one less than the device's value. */
        public int quality;
        public int recordLatch;
        public boolean recordEnabled;
    }

    public static class SnapSettings {
        /** Quality index, one less than the device's value. */
        public int quality;
        public int captureType;
        public boolean manualSnap;
    }

    public static class OtherSettings {
        public int pushInterval;
        public int wifiType;
        public boolean batteryLowEnabled;
        public int shutDownMode;
        public boolean notifyEnabled;
        public boolean chargeEnabled;
    }
}
