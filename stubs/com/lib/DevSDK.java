// Stands in for the device SDK (com.lib.DevSDK, encoder capability arithmetic): written from the
// app's call sites. The stand-in's cameras accept what the app picks: any sub-stream setting is
// allowed, the main stream's frame rate is not limited below the one asked for.
package com.lib;

public class DevSDK {
    /** > 0 when the main/sub stream settings in res fit the device. */
    public static int CheckSubResRate(int[] res) {
        return 1;
    }

    /** The highest main-stream frame rate: here the rate the caller asks about. */
    public static int GetMainMaxRateEx(int maxEncPower, int resMask, int mainRes, int extra, int fps) {
        return fps;
    }

    /** A default bit rate: none is suggested (0). */
    public static int GetDefaultBitRate(int codec, int resolution, int streamType, int gop, int fps, int quality, int devType) {
        return 0;
    }
}
