package com.sydevia.data;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.lib.sdk.struct.H264_DVR_FILE_DATA;

/**
 * One row of the sorted playback list: a record file (type 0) or an hour heading such as "08:00"
 * (type 1).
 */
public class SortPlaybackItemBean implements MultiItemEntity {
    public static final int TYPE_FILE = 0;
    public static final int TYPE_TIME = 1;

    public H264_DVR_FILE_DATA h264Data;
    public String time;
    public int itemType;

    public SortPlaybackItemBean(H264_DVR_FILE_DATA h264Data) {
        this.h264Data = h264Data;
        this.itemType = TYPE_FILE;
    }

    public SortPlaybackItemBean(String time) {
        this.time = time;
        this.itemType = TYPE_TIME;
    }

    public H264_DVR_FILE_DATA getH264Data() {
        return h264Data;
    }

    public String getTime() {
        return time;
    }

    @Override
    public int getItemType() {
        return itemType;
    }
}
