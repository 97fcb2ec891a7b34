// Stands in for the device SDK (com.lib): a plain in-memory stand-in written from the app's call sites.
package com.lib;

public class Mps {
    public static class MpsClient {
    }
    public static class SMCInitInfoV2 {
    }
    public static class XPMS_SEARCH_ALARMINFO_REQ {
    }
    public static class SDevAlarmMsgQueryReqParams {
    }
}
