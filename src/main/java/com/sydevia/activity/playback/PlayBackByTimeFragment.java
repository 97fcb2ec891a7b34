package com.sydevia.activity.playback;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.util.Calendar;

import common.DateFormatUtils;

/**
 * The playback screen's time axis for one day and channel: the day's record slots (144 cells of
 * ten minutes, as the record search gives them) and the play time, shown as text.
 */
public class PlayBackByTimeFragment extends Fragment {

    public interface TimeSelectionListener {
        /** A record file on the axis was chosen, by its position in the file list. */
        void onSelected(int position);

        void onRefresh();

        void onCancel();
    }

    /** One day's record slots: 144 ten-minute cells, each the 5 chars the search gives, or null. */
    public static class RecordData {
        public char[][] data;

        public char[][] createEmpty() {
            return new char[144][];
        }

        /** How many ten-minute cells hold records. */
        public int countRecordCells() {
            int count = 0;
            if (data != null) {
                for (char[] cell : data) {
                    if (cell != null) {
                        count++;
                    }
                }
            }
            return count;
        }
    }

    public final RecordData recordData = new RecordData();
    public Calendar date = Calendar.getInstance();
    public int channel;
    /** Minutes between axis marks: 10 or 60. */
    public int timeInterval = 60;
    public boolean searchDone;
    public boolean cloudVisible;
    public boolean seeking;
    public int scrollState;
    /** The play time shown, in seconds of the day. */
    public int currentTime;
    public TextView timeText;
    public TimeSelectionListener timeSelectionListener;
    public PlayBackByFileFragment.OnTimeJumpListener timeChangeListener;
    /** Whether the date shows before the time. */
    public boolean showDateTitle = true;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        timeText = new TextView(inflater.getContext());
        timeText.setGravity(Gravity.CENTER);
        refresh();
        return timeText;
    }

    public void setOnTimeSelectListener(TimeSelectionListener listener) {
        timeSelectionListener = listener;
    }

    public void setOnTimeChangeListener(PlayBackByFileFragment.OnTimeJumpListener listener) {
        timeChangeListener = listener;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public void setDate(Calendar calendar) {
        date = (Calendar) calendar.clone();
    }

    public RecordData getRecordData() {
        return recordData;
    }

    public void setRecordData(Calendar calendar, char[][] data) {
        setDate(calendar);
        recordData.data = data;
    }

    public void setSearchDone(boolean done) {
        searchDone = done;
    }

    public void setShowDateTitle(boolean show) {
        showDateTitle = show;
        refresh();
    }

    public void setCloudVisible(boolean visible) {
        cloudVisible = visible;
    }

    public void setTimeInterval(int minutes) {
        timeInterval = minutes;
        refresh();
    }

    /** Empties the axis for a new search. */
    public void reset() {
        recordData.data = null;
        searchDone = false;
        seeking = false;
        scrollState = 0;
        currentTime = 0;
        refresh();
    }

    public void setSeeking(boolean seeking) {
        this.seeking = seeking;
    }

    /** 0 when the axis is still; the play time moves it only then. */
    public void setScrollState(int state) {
        scrollState = state;
    }

    public boolean canUpdateTime() {
        return scrollState == 0;
    }

    /** The play time shown, in seconds of the day. */
    public int getCurrentTime() {
        return currentTime;
    }

    /** Moves the axis to seconds of the day. */
    public void scrollToTime(int seconds) {
        currentTime = seconds;
        refresh();
    }

    /** Follows the play time: hour, minute and seconds (the first two chars of the third part). */
    public void updateTime(String[] rangeTime) {
        try {
            currentTime = Integer.parseInt(rangeTime[0]) * 3600 + Integer.parseInt(rangeTime[1]) * 60
                    + Integer.parseInt(rangeTime[2].substring(0, 2));
        } catch (RuntimeException e) {
            return;
        }
        seeking = false;
        refresh();
    }

    public void updateLayout() {
        if (timeText != null) {
            timeText.requestLayout();
        }
    }

    public void refresh() {
        if (timeText == null) {
            return;
        }
        timeText.setText((showDateTitle ? DateFormatUtils.format(date, DateFormatUtils.DATE) + "  " : "")
                + DateFormatUtils.formatClock(currentTime) + "  (" + recordData.countRecordCells() * 10 + " min)");
    }
}
