// Stands in for a struct of the device SDK (SDK_TitleDot), written from its callers: a channel
// title drawn as a dot matrix, one bit a pixel, each row filling whole bytes.
package com.lib.sdk.struct;

public class SDK_TitleDot {
    public int st_0_width;
    public int st_1_height;
    public byte[] st_3_pDotBuf;

    public SDK_TitleDot(int width, int height) {
        st_0_width = width;
        st_1_height = height;
        st_3_pDotBuf = new byte[(width + 7) / 8 * height];
    }
}
