// Stands in for the device SDK (com.lib.decoder.DecoderManaer, the decoder switches): written from the
// app's call sites. Nothing is decoded here, so the switches are only kept.
package com.lib.decoder;

public class DecoderManaer {
    private static boolean hardDecode;
    private static int sdkInHardDecode;

    public static void SetEnableHDec(boolean enable) {
        hardDecode = enable;
    }

    public static void SetEnableSDKInHardDec(int enable) {
        sdkInHardDecode = enable;
    }
}
