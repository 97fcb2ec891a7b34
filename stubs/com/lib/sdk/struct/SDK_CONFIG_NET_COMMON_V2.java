// Stands in for a struct of the device SDK (SDK_CONFIG_NET_COMMON_V2), written from its callers:
// the network settings of a device found on the LAN.
package com.lib.sdk.struct;

public class SDK_CONFIG_NET_COMMON_V2 {
    public byte[] st_00_HostName = new byte[64];
    public IPAddress st_01_HostIP = new IPAddress();
    public byte[] st_14_sSn = new byte[64];
    public int st_15_DeviceType;

    /** An IPv4 address, one byte a part. */
    public static class IPAddress {
        public byte[] c = new byte[4];

        /** "a.b.c.d". */
        public String getIp() {
            return (c[0] & 0xFF) + "." + (c[1] & 0xFF) + "." + (c[2] & 0xFF) + "." + (c[3] & 0xFF);
        }
    }
}
