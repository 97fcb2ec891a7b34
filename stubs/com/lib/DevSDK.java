// Stands in for the device SDK (com.lib.DevSDK, encoder capability arithmetic): written from the
// app's call sites. The stand-in's cameras accept any sub-stream setting the app picks; the main
// stream's frame rate is limited by the device's encode power (its EncodeCapability).
package com.lib;

public class DevSDK {
    /** > 0 when the main/sub stream settings in res fit the device. */
    public static int CheckSubResRate(int[] res) {
        return 1;
    }

    /**
     * The highest main-stream frame rate at resolution mainRes: the encode power (per second) left
     * once the sub stream (resolution extraRes at extraFps) took its share, over mainRes's pixels
     * (the pixel counts of the resolution indexes are the app's EncodeCapabilityHelper table).
     */
    public static int GetMainMaxRateEx(int maxEncPower, int resMask, int mainRes, int extraRes, int extraFps) {
        int[] pixels = app.media2.EncodeCapabilityHelper.resolutionPixels;
        return (maxEncPower - pixels[extraRes] * extraFps) / pixels[mainRes];
    }

    /** A default bit rate: none is suggested (0). */
    public static int GetDefaultBitRate(int codec, int resolution, int streamType, int gop, int fps, int quality, int devType) {
        return 0;
    }
}
