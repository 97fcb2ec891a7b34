package ui.playback

import com.lib.sdk.struct.H264_DVR_FILE_DATA

/**
 * A downloaded record thumbnail: the record's index in the list and the record, whose local
 * picture path is now set.
 */
data class DownloadResult(val index: Int, val data: H264_DVR_FILE_DATA)
