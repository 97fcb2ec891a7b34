package com.sydevia.activity.playback;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lib.FunSDK;
import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.mobile.base.BaseFragment;

/**
 * The playback page of the live view's bottom pager: the records of the chosen device and channel
 * on the chosen day ("dateTimeStr", from the SD card or, with "isCloud", the cloud). It keeps the
 * device, channel, sound and the record file being played; the pager tells it when it shows.
 */
public class PlayBackFragment extends BaseFragment {
    public String devId;
    public int chnId;
    public String dateTimeStr;
    public boolean isCloud;
    public boolean soundEnabled = true;
    public boolean needRefresh;
    public boolean shown;
    public boolean visible = true;
    public String[] filterNames;
    public String[] filterMacs;
    public int filterIndex;
    public String[] timeTexts;
    public String[] timeColors;
    public int selectedColor;
    public H264_DVR_FILE_DATA currentFileData;
    public TextView infoText;

    @Override
    public View createContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        readArguments();
        infoText = new TextView(getContext());
        infoText.setGravity(Gravity.CENTER);
        refreshView();
        return infoText;
    }

    public final void readArguments() {
        Bundle args = getArguments();
        if (args == null) {
            return;
        }
        devId = args.getString("devId", devId);
        chnId = args.getInt("chnId", chnId);
        dateTimeStr = args.getString("dateTimeStr", dateTimeStr);
        isCloud = args.getBoolean("isCloud", isCloud);
    }

    public void setDevice(String devId, int chnId) {
        this.devId = devId;
        this.chnId = chnId;
        currentFileData = null;
        refreshView();
    }

    public int getChannel() {
        return chnId;
    }

    public int getChnId() {
        return chnId;
    }

    /**
     * The record file being played, null when none.
     */
    public H264_DVR_FILE_DATA getCurrentFileData() {
        return currentFileData;
    }

    public void setNeedRefresh(boolean needRefresh) {
        this.needRefresh = needRefresh;
    }

    /**
     * Shown in the pager: a pending refresh (new arguments) is applied now.
     */
    public void onPageShown() {
        shown = true;
        if (needRefresh) {
            reload(true);
        }
    }

    public void onVisibilityChanged(boolean visible) {
        this.visible = visible;
    }

    public void onPagerScrolled(int position, float positionOffset, int positionOffsetPixels, boolean isCurrent) {
        shown = isCurrent;
    }

    public void onParentPageScrolled(int position, float positionOffset, int positionOffsetPixels, boolean isCurrent) {
        onPagerScrolled(position, positionOffset, positionOffsetPixels, isCurrent);
    }

    /**
     * Reads the arguments again (day, cloud or card); with clear the played file is forgotten.
     */
    public void reload(boolean clear) {
        needRefresh = false;
        readArguments();
        if (clear) {
            currentFileData = null;
        }
        refreshView();
    }

    public void refresh() {
        reload(false);
    }

    public void refreshPlayback() {
        reload(true);
    }

    public void refreshState() {
        refreshView();
    }

    public void onSourceSwitched() {
        isCloud = !isCloud;
        reload(true);
    }

    public void onAudioChanged() {
        soundEnabled = !soundEnabled;
    }

    public void setSoundEnabled(boolean soundEnabled) {
        this.soundEnabled = soundEnabled;
    }

    public void setFilter(String[] names, String[] macs, int index) {
        filterNames = names;
        filterMacs = macs;
        filterIndex = index;
    }

    public void setTimeTexts(String[] texts, String[] colors, int selectedColor) {
        timeTexts = texts;
        timeColors = colors;
        this.selectedColor = selectedColor;
    }

    public void refreshView() {
        if (infoText != null) {
            infoText.setText((dateTimeStr == null ? "" : dateTimeStr + "\n")
                    + FunSDK.TS(isCloud ? "TR_Cloud_Video" : "TR_SD_Card_Video"));
        }
    }
}
