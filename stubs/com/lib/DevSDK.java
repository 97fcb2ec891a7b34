// Stands in for the device SDK (com.lib.DevSDK, encoder capability arithmetic): written from the
// app's call sites. The stand-in's cameras accept any sub-stream setting the app picks; the main
// stream's frame rate is limited by the device's encode power (its EncodeCapability), and its bit
// rate follows from its pixels, frame rate and quality.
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

    /**
     * The bit rate (kbps) suggested for a stream at the resolution index, frame rate and quality
     * (1 poor to 6 best), as the app passes them: its pixels per second, times the quality, over
     * 80 Ki (1080P at 25 fps, good quality 4: 2531).
     */
    public static int GetDefaultBitRate(int codec, int resolution, int quality, int gop, int fps, int streamType, int devType) {
        return (int) ((long) app.media2.EncodeCapabilityHelper.resolutionPixels[resolution] * fps * quality / 81920);
    }
}
