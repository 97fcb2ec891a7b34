package com.sydevia.data;

import com.lib.sdk.bean.alarm.AlarmInfo;

/**
 * One alarm picture or cloud video clip to copy from cloud storage to the user's cloud disk.
 */
public class CloudToDiskRequestBody {
    public String file_type;
    public String alarm_id;
    public int channel;
    public String start_time;
    public String end_time;
    public String obj_name;
    public String bucket;
    public long file_size;

    public long getFile_size() {
        return file_size;
    }

    /**
     * Only an alarm that stored a picture has one in cloud storage to copy.
     */
    public static boolean hahStorageBucket(AlarmInfo info) {
        return info != null && info.isHavePic();
    }

    /**
     * The alarm's picture, or null when it stored none.
     */
    public static CloudToDiskRequestBody getInstancePic(AlarmInfo info) {
        if (!hahStorageBucket(info)) {
            return null;
        }
        CloudToDiskRequestBody body = new CloudToDiskRequestBody();
        body.file_type = "pic";
        body.alarm_id = info.getId();
        body.channel = info.getChannel();
        body.start_time = info.getStartTime();
        return body;
    }

    /**
     * The clip, or null when there is none.
     */
    public static CloudToDiskRequestBody getInstanceVideo(VidBean vid) {
        if (vid == null) {
            return null;
        }
        CloudToDiskRequestBody body = new CloudToDiskRequestBody();
        body.file_type = "video";
        body.start_time = vid.stime;
        body.end_time = vid.etime;
        body.obj_name = vid.indexfile;
        body.bucket = vid.bucket;
        body.file_size = vid.size;
        return body;
    }
}
