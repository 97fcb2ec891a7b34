// Stands in for the device SDK (com.lib.CS, cloud storage): written from the app's call sites. No cloud
// storage is bought here: a query answers "none" (a negative result), thumbnails download nothing.
package com.lib;

public class CS {
    public static final int MSG_QUERY_VIDEO_CLIPS = 6300;
    public static final int MSG_DOWNLOAD_THUMBNAIL = 6301;

    public static class CloudStorage {
        public static int QueryVideoClipsByTime(int userId, String params, int seq) {
            FunSDK.reply(userId, MSG_QUERY_VIDEO_CLIPS, FunSDK.EE_NOT_FOUND, 0, "", null, seq, 0);
            return 0;
        }

        public static int DownloadVideoClipThumbnail(int userId, String params, int seq) {
            return 0;
        }

        public static int StopDownloadVideoClipThumbnail() {
            return 0;
        }
    }
}
