/*
 * Searches one day of a device's card recordings and plays from a time in that day through FunSDK.
 * findInfo is the shared search state: setDay and the channel setters write it, search sends it,
 * and timeOfDay borrows its date for playByTime. A search answer arrives in OnFunSDKResult, which
 * rebuilds files and hands the listeners a day map from recordCells. playByTime builds its own
 * request, stops the current play and starts the new one.
 */
package player;

import android.content.Context;
import android.os.Message;
import android.view.ViewGroup;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.lib.sdk.struct.H264_DVR_FINDINFO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import convert.ByteConverter;

/**
 * Plays the recordings on a device's card: searches a day's records (all, or of some types),
 * and plays from a time of that day.
 */
public class WbsPlayerImpl extends ScaleController {

    /** SDK message of a record search's answer. */
    private static final int MSG_FIND_FILE = 5101;

    /**
     * Kept for the life of the player; its start date is the day last searched, which playByTime
     * also plays on.
     */
    public final H264_DVR_FINDINFO findInfo;
    public int splitMode;
    public boolean splicingStream;
    public int selectedSplitWindow;
    /**
     * Replaced by a new list on each good answer but cleared in place on a failed one, so a list
     * fetched earlier sees only the clear.
     */
    public List<H264_DVR_FILE_DATA> files = new ArrayList<>();

    public WbsPlayerImpl(Context context, int wndNum, ViewGroup group, H264_DVR_FINDINFO findInfo, String devId) {
        super(context, wndNum, group, devId);
        // A null findInfo is replaced by a fresh one; the channel and stream type start from it.
        this.findInfo = findInfo != null ? findInfo : new H264_DVR_FINDINFO();
        setChnId(this.findInfo.st_0_nChannelN0);
        playerInfo.streamType = this.findInfo.st_6_StreamType;
    }

    public void setChannel(int chnId) {
        setChnId(chnId);
        // Both playerInfo and findInfo get the channel; search copies the playerInfo value into
        // findInfo again before sending.
        findInfo.st_0_nChannelN0 = chnId;
    }

    public void prepareChannel(int chnId) {
        // Stops the running play first so it does not keep going on the old channel.
        stopPlay();
        setChannel(chnId);
    }

    // ---- search ----

    /** Searches all records of the day {year, month, day}. */
    public void searchByDay(int[] day) {
        setDay(day);
        findInfo.st_1_nFileType = 0;
        findInfo.SetFileTypes(0, 0);
        search();
    }

    /** Searches the day's records of the given file types. */
    public void searchByTypes(int[] day, int[] types) {
        setDay(day);
        int mask = 0;
        if (types != null) {
            for (int type : types) {
                // Each type sets its own bit: types {0, 2} give mask 1 | 4 = 5, and null or empty
                // types give 0.
                mask |= 1 << type;
            }
        }
        findInfo.SetFileTypes(1, mask);
        search();
    }

    public void setSearchDate(int[] day) {
        searchByDay(day);
    }

    public void setSearchDateAndTypes(int[] day, int[] types) {
        searchByTypes(day, types);
    }

    /**
     * Spans the whole day from 00:00:00 to 23:59:59; day must hold year, month and day in its
     * first three entries.
     */
    private void setDay(int[] day) {
        findInfo.st_2_startTime.st_0_dwYear = day[0];
        findInfo.st_2_startTime.st_1_dwMonth = day[1];
        findInfo.st_2_startTime.st_2_dwDay = day[2];
        findInfo.st_2_startTime.st_3_dwHour = 0;
        findInfo.st_2_startTime.st_4_dwMinute = 0;
        findInfo.st_2_startTime.st_5_dwSecond = 0;
        findInfo.st_3_endTime.st_0_dwYear = day[0];
        findInfo.st_3_endTime.st_1_dwMonth = day[1];
        findInfo.st_3_endTime.st_2_dwDay = day[2];
        findInfo.st_3_endTime.st_3_dwHour = 23;
        findInfo.st_3_endTime.st_4_dwMinute = 59;
        findInfo.st_3_endTime.st_5_dwSecond = 59;
    }

    private void search() {
        findInfo.st_0_nChannelN0 = playerInfo.chnId;
        // The channel is copied from playerInfo on every search so a setChnId through the base is
        // followed; the answer comes back as MSG_FIND_FILE.
        FunSDK.DevFindFile(playerInfo.userId, playerInfo.devId, ByteConverter.objToBytes(findInfo), 10000, 10000, 0);
    }

    @Override
    public int OnFunSDKResult(Message message, MsgContent msgContent) {
        if (message.what != MSG_FIND_FILE) {
            return super.OnFunSDKResult(message, msgContent);
        }
        // A negative arg1 means the search failed; otherwise arg1 is the number of files in pData.
        if (message.arg1 < 0) {
            files.clear();
            notifySearchFailed(message, msgContent);
            return 0;
        }
        H264_DVR_FILE_DATA[] found = new H264_DVR_FILE_DATA[message.arg1];
        for (int i = 0; i < found.length; i++) {
            found[i] = new H264_DVR_FILE_DATA();
        }
        // pData is read only when the count is above zero.
        if (found.length > 0) {
            ByteConverter.bytesToObjs(found, msgContent.pData);
        }
        files = new ArrayList<>(Arrays.asList(found));
        // the screens read the answer as the day's time bar, null when nothing was recorded
        notifySearchResult(found.length > 0 ? recordCells(files) : null, true);
        if (playbackViewListener != null) {
            playbackViewListener.onSearchFinished(true);
        }
        return 0;
    }

    /** The day's 144 ten-minute cells of five two-minute marks (1: recorded); null cells hold none. */
    private static char[][] recordCells(List<H264_DVR_FILE_DATA> files) {
        // A cell is allocated only when a mark falls in it, so an empty day stays all null.
        char[][] cells = new char[144][];
        for (H264_DVR_FILE_DATA file : files) {
            // Sets each two-minute mark from the one holding the file's start until the mark
            // reaches its end, stopping at mark 720, the day's end. A file from 600 to 900 seconds
            // sets marks 5, 6 and 7 (840 is below 900, 960 is not), which are slots 0, 1 and 2 of
            // cell 1.
            for (long mark = file.getLongStartTime() / 120; mark * 120 < file.getLongEndTime24Hours() && mark < 720; mark++) {
                if (cells[(int) mark / 5] == null) {
                    cells[(int) mark / 5] = new char[5];
                }
                cells[(int) mark / 5][(int) mark % 5] = 1;
            }
        }
        return cells;
    }

    // ---- play ----

    /** The screens pass the time of day and the same moment in seconds since 1970: play from it. */
    @Override
    public void seekToTime(int time, int absTime, Object extra) {
        // Only time is used; passing end 0 makes playByTime play to the day's end.
        playByTime(time, 0, extra);
    }

    /** From start (seconds into the day, or seconds since 1970 as live view passes it, then on that date) to end, when end is later that day, else to the day's end. */
    @Override
    public void playByTime(int start, int end, Object extra) {
        // A fresh request is built, so findInfo's search fields stay as they were.
        H264_DVR_FINDINFO info = new H264_DVR_FINDINFO();
        info.st_0_nChannelN0 = playerInfo.chnId;
        info.st_6_StreamType = playerInfo.streamType;
        info.st_2_startTime = timeOfDay(start);
        // End counts only when it is after start and within the day: start 3600 and end 7200 play
        // 01:00:00 to 02:00:00, while end 0 plays to 23:59:59.
        info.st_3_endTime = timeOfDay(end > start && end < 24 * 3600 ? end : 24 * 3600 - 1);
        // A start of one day or more is read as seconds since 1970. Its local time of day becomes
        // the start, and its date replaces the searched day in both start and end. The end is then
        // 23:59:59, because no end can be above such a start and still below a day.
        if (start >= 24 * 3600) {
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(start * 1000L);
            info.st_2_startTime = timeOfDay(c.get(Calendar.HOUR_OF_DAY) * 3600 + c.get(Calendar.MINUTE) * 60 + c.get(Calendar.SECOND));
            for (H264_DVR_FINDINFO.H264_DVR_TIME t : new H264_DVR_FINDINFO.H264_DVR_TIME[]{info.st_2_startTime, info.st_3_endTime}) {
                t.st_0_dwYear = c.get(Calendar.YEAR);
                // Calendar months count from 0, so 1 is added.
                t.st_1_dwMonth = c.get(Calendar.MONTH) + 1;
                t.st_2_dwDay = c.get(Calendar.DAY_OF_MONTH);
            }
        }
        // The old play stops before the new handle replaces it; the play and pause states then
        // reset to 0 and listeners are told.
        stopPlay();
        playerInfo.playHandle = FunSDK.MediaNetRecordPlayByTime(playerInfo.userId, playerInfo.devId,
                ByteConverter.objToBytes(info), wndCtrl.getPlayView(0), 0);
        playerInfo.playState = 0;
        playerInfo.pauseState = 0;
        notifyPlayState(0);
    }

    private H264_DVR_FINDINFO.H264_DVR_TIME timeOfDay(int seconds) {
        H264_DVR_FINDINFO.H264_DVR_TIME time = new H264_DVR_FINDINFO.H264_DVR_TIME();
        time.st_0_dwYear = findInfo.st_2_startTime.st_0_dwYear;
        time.st_1_dwMonth = findInfo.st_2_startTime.st_1_dwMonth;
        time.st_2_dwDay = findInfo.st_2_startTime.st_2_dwDay;
        // For example, 3725 seconds gives 1:02:05 on the last searched day.
        time.st_3_dwHour = seconds / 3600;
        time.st_4_dwMinute = seconds % 3600 / 60;
        time.st_5_dwSecond = seconds % 60;
        return time;
    }

    public void setSplicingStream(boolean splicing) {
        splicingStream = splicing;
    }

    // ---- fisheye split and mount ----

    public int getSplitMode() {
        return splitMode;
    }

    public void setSplitMode(int mode) {
        splitMode = mode;
    }

    public void selectSplitWindow(int index) {
        selectedSplitWindow = index;
    }

    public boolean isCeilingMount() {
        // Ceiling and wall mount both need fisheye to be active plus the matching flag in
        // playerInfo.
        return isFisheyeActive() && playerInfo.isFish360;
    }

    public boolean isWallMount() {
        return isFisheyeActive() && playerInfo.isFish180;
    }

    public boolean isPanoramaMode() {
        return isFisheyeActive();
    }

    public boolean isWndAdjustable() {
        return !isFisheyeActive();
    }
}
