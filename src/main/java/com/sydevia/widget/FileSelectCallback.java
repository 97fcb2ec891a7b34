package com.sydevia.widget;

import com.lib.sdk.struct.H264_DVR_FILE_DATA;

/**
 * Told which record of the playback file list was tapped (outside select mode).
 */
public interface FileSelectCallback {
    void onItemClick(H264_DVR_FILE_DATA item);
}
