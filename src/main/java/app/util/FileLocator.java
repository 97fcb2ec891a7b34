package app.util;

import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.lib.sdk.struct.SDK_SYSTEM_TIME;

import java.util.List;

/**
 * Finds the record file that covers a time of day in a day's file list. A file that ends before
 * it starts runs to midnight.
 */
public final class FileLocator {

    public static final FileLocator INSTANCE = new FileLocator();

    private static float minutes(SDK_SYSTEM_TIME time) {
        return time.st_4_hour * 60f + time.st_5_minute + time.st_6_second / 60f;
    }

    private static boolean covers(H264_DVR_FILE_DATA file, float minute) {
        float start = minutes(file.st_3_beginTime);
        float end = minutes(file.st_4_endTime);
        if (end < start) {
            end = 1440f;
        }
        return start <= minute && minute <= end;
    }

    /** The index of the file covering the minute of the day; -1 when none does. */
    public static int binarySearchIndex(float minute, List<H264_DVR_FILE_DATA> files) {
        if (files == null) {
            return -1;
        }
        for (int i = 0; i < files.size(); i++) {
            H264_DVR_FILE_DATA file = files.get(i);
            if (file != null && covers(file, minute)) {
                return i;
            }
        }
        return -1;
    }

    public static H264_DVR_FILE_DATA findItemByTime(float minute, List<H264_DVR_FILE_DATA> files) {
        int index = binarySearchIndex(minute, files);
        return index < 0 ? null : files.get(index);
    }

    /** The file covering the second of the day; null when none does. */
    public H264_DVR_FILE_DATA findFileAtTime(float second, List<H264_DVR_FILE_DATA> files) {
        return findItemByTime(second / 60f, files);
    }
}
