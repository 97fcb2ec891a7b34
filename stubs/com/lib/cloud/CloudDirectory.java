// Stands in for the device SDK (com.lib.cloud.CloudDirectory, the cloud media directory): written from the
// app's call sites. No cloud service is bought here: every search answers "none" (a negative result).
package com.lib.cloud;

public class CloudDirectory {
    public static final int MSG_SEARCH_MEDIA_BY_TIME = 6203;

    public static int SearchMediaByTimeV2(int userId, String devId, int channel, String type, int startTime, int endTime, String msgType, int a, int seq) {
        com.lib.FunSDKAccess.reply(userId, MSG_SEARCH_MEDIA_BY_TIME, com.lib.FunSDK.EE_NOT_FOUND, seq);
        return 0;
    }
}
