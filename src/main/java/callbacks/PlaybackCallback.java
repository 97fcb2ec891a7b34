package callbacks;

import com.lib.sdk.struct.H264_DVR_FILE_DATA;

import kotlin.Pair;

/**
 * Asked for the thumbnail of a record that has no local picture yet: the record's position in
 * its list, and the record.
 */
public interface PlaybackCallback {
    void onLoadThumbnail(Pair<Integer, H264_DVR_FILE_DATA> item);
}
