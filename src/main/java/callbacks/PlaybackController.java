package callbacks;

import com.lib.sdk.struct.H264_DVR_FILE_DATA;

/**
 * Told which record is now the one playing, with the time in it to start from (or none) and
 * whether to restart it even if it is already playing.
 */
public interface PlaybackController {
    void onPlayingItemChanged(H264_DVR_FILE_DATA item, Float time, boolean force);

    default void onPlayingItemChanged(H264_DVR_FILE_DATA item) {
        onPlayingItemChanged(item, null, false);
    }
}
