// Stands in for a struct of the device SDK (SDK_ChannelNameConfigAll), written from its callers.
package com.lib.sdk.struct;

public class SDK_ChannelNameConfigAll {
    public int nChnCount;
    public byte[][] st_channelTitle = new byte[32][64];

    public int getCanUsedChannelSize() {
        return nChnCount;
    }
}
