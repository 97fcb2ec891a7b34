// Stands in for a struct of the device SDK (SInitParam), written from its callers.
package com.lib.sdk.struct;

public class SInitParam {
    public int st_0_nAppType;
    public byte[] st_1_nSource = new byte[64];
    public byte[] st_2_language = new byte[32];
}
