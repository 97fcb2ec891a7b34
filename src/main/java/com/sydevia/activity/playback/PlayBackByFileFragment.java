package com.sydevia.activity.playback;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.lib.sdk.struct.H264_DVR_FILE_DATA;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.media2.RecordFileManager;
import listener.PlayStateListener;
import listener.SeekListener;
import player.PlaybackView;

/**
 * The playback screen's list of the day's record files: searched through a RecordFileManager,
 * one row per file (start - end). A tap seeks the screen to that file; in edit mode taps select
 * files for download.
 */
public class PlayBackByFileFragment extends Fragment {

    /** A file or time was chosen: seek to hour24Time (seconds of the day); targetCls is the sender. */
    public interface OnTimeJumpListener {
        void onActivityResultSeek(Class<?> targetCls, int hour24Time);
    }

    /** Asked and told about the play speed while files are listed. */
    public interface OnEditListener {
        boolean isSpeedAdjusted();

        void onSpeedChange(int which);
    }

    /** The cloud screens' side: the first back press, and a search asked again. */
    public interface OnFileLoadListener {
        boolean shouldIgnoreBack();

        boolean isNeedRefresh();

        void onNeedRefresh(boolean refresh);
    }

    /** What the list asks of and tells its screen. */
    public interface FileFragmentCallback extends OnTimeJumpListener, OnEditListener {
        boolean isSupported();

        boolean shouldIgnoreBack();

        void onDeviceStateChanged(String id, boolean has);

        void onStreamStateChanged(boolean is);

        void onViewStateChanged(boolean is);

        boolean isReady();
    }

    public interface OnListVisibleListener {
        void onListVisible(boolean visible);
    }

    public RecordFileManager fileList;
    public ListView listView;
    public ArrayAdapter<String> adapter;
    public OnTimeJumpListener callback;
    public OnEditListener editListener;
    public OnFileLoadListener fileLoadListener;
    /** Given to RecordFileManager.downloadFile: the download type (1 for the cloud list), and checkUserId. */
    public int downloadType;
    public boolean checkUserId = true;
    public SeekListener seekListener;
    public PlayStateListener playListener;
    public OnListVisibleListener listVisibleListener;
    public String devId;
    public int channel;
    public boolean isCloud;
    public boolean searchDone;
    public boolean fishEyeMode;
    /** 0: plain list, 1: taps select files. */
    public int editMode;
    public int selectedPosition = -1;
    public final List<H264_DVR_FILE_DATA> selectedFiles = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        listView = new ListView(inflater.getContext());
        listView.setNestedScrollingEnabled(true); // a drag on it scrolls it, not the screen's column
        adapter = new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1, new ArrayList<>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> onFileClicked(position));
        refresh();
        return listView;
    }

    public void setDevice(String devId, int channel, boolean isCloud) {
        this.devId = devId;
        this.channel = channel;
        this.isCloud = isCloud;
        getFileList();
    }

    /** The search results; made on first use, its results refresh the list. */
    public RecordFileManager getFileList() {
        if (fileList == null) {
            fileList = new RecordFileManager(getActivity(), new PlaybackView.PlaybackViewListener() {
                @Override
                public void onSuccess(Object data, boolean value) {
                    refresh();
                }
            });
        }
        return fileList;
    }

    public void searchFiles(String devId, int channel, Date date, int level) {
        this.devId = devId;
        this.channel = channel;
        searchDone = false;
        getFileList().findFiles(devId, channel, date, level, 0);
    }

    public void searchFilesByTypes(String devId, int channel, Date date, int level, int... types) {
        this.devId = devId;
        this.channel = channel;
        searchDone = false;
        getFileList().findFilesByType(devId, channel, date, level, 0, types);
    }

    public void setSearchDone(boolean done) {
        searchDone = done;
        refresh();
    }

    public void refresh() {
        if (adapter == null) {
            return;
        }
        adapter.clear();
        for (H264_DVR_FILE_DATA file : getFileList().fileList) {
            if (file != null) {
                String row = file.getStartTimeOfDay() + " - " + file.getEndTimeOfDay();
                adapter.add(selectedFiles.contains(file) ? "* " + row : row);
            }
        }
        adapter.notifyDataSetChanged();
        if (listVisibleListener != null) {
            listVisibleListener.onListVisible(!adapter.isEmpty());
        }
    }

    public void clearList() {
        getFileList().fileList.clear();
        getFileList().clearCurrentFile();
        selectedFiles.clear();
        selectedPosition = -1;
        refresh();
    }

    public final void onFileClicked(int position) {
        H264_DVR_FILE_DATA file = fileAt(position);
        if (file == null) {
            return;
        }
        if (editMode == 1) {
            if (!selectedFiles.remove(file)) {
                selectedFiles.add(file);
            }
            refresh();
            return;
        }
        selectedPosition = position;
        if (callback != null) {
            callback.onActivityResultSeek(getClass(), (int) file.getLongStartTime());
        }
    }

    public final H264_DVR_FILE_DATA fileAt(int position) {
        int index = 0;
        for (H264_DVR_FILE_DATA file : getFileList().fileList) {
            if (file != null && index++ == position) {
                return file;
            }
        }
        return null;
    }

    public void scrollToPosition(int position) {
        if (listView != null && position >= 0) {
            listView.setSelection(position);
        }
    }

    /** Marks the file that holds hour24Time (seconds of the day) as the one playing. */
    public void selectByTime(int hour24Time) {
        selectedPosition = getFileList().seekToTime(hour24Time);
        scrollToPosition(selectedPosition);
    }

    /** Follows the play time (hour, minute, seconds) to the file that holds it. */
    public void highlightByTime(String[] rangeTime) {
        int position = getFileList().seekToTimeParts(rangeTime);
        if (position != selectedPosition) {
            selectedPosition = position;
            scrollToPosition(position);
        }
    }

    /** The file playing now, or null. */
    public H264_DVR_FILE_DATA getSelectedFile() {
        return getFileList().getCurrentFile();
    }

    public void setEditMode(int mode) {
        editMode = mode;
        if (listView != null) {
            listView.setChoiceMode(mode == 1 ? AbsListView.CHOICE_MODE_MULTIPLE : AbsListView.CHOICE_MODE_NONE);
        }
    }

    /** Switches between the plain list and selecting files. */
    public void toggleEditMode() {
        setEditMode(editMode == 1 ? 0 : 1);
    }

    public void setListVisible(boolean visible) {
        if (listView != null) {
            listView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void selectAll(boolean all) {
        selectedFiles.clear();
        if (all) {
            for (H264_DVR_FILE_DATA file : getFileList().fileList) {
                if (file != null) {
                    selectedFiles.add(file);
                }
            }
        }
        refresh();
    }

    public void refreshEditList() {
        refresh();
    }

    /** Queues the selected files for download, then leaves the selection empty. */
    public void downloadSelected() {
        for (H264_DVR_FILE_DATA file : selectedFiles) {
            getFileList().downloadFile(downloadType, file, checkUserId);
        }
        selectedFiles.clear();
        refresh();
    }

    public void setFishEyeMode(boolean fishEye) {
        fishEyeMode = fishEye;
    }

    public void setCallback(FileFragmentCallback callback) {
        this.callback = callback;
    }

    public void setOnSeekListener(SeekListener listener) {
        seekListener = listener;
    }

    public void setOnPlayListener(PlayStateListener listener) {
        playListener = listener;
    }

    public void setOnListVisibleListener(OnListVisibleListener listener) {
        listVisibleListener = listener;
    }

    public void setDeviceInfo(String devId, int type, boolean useUserId) {
        this.devId = devId;
        downloadType = type;
        checkUserId = useUserId;
        getFileList().deviceSn = devId;
    }

    public void setChannelId(int channel) {
        this.channel = channel;
        getFileList().channelId = channel;
    }

    /** Shows files found elsewhere (the cloud's): refresh replaces the list, else they are added. */
    public void setFileData(List<H264_DVR_FILE_DATA> files, boolean refresh) {
        if (refresh) {
            getFileList().fileList.clear();
        }
        if (files != null) {
            getFileList().fileList.addAll(files);
        }
        refresh();
    }

    /** The list positions of the selected files. */
    public List<Integer> getSelectedPositions() {
        List<Integer> positions = new ArrayList<>();
        int index = 0;
        for (H264_DVR_FILE_DATA file : getFileList().fileList) {
            if (file != null) {
                if (selectedFiles.contains(file)) {
                    positions.add(index);
                }
                index++;
            }
        }
        return positions;
    }

    /** Takes the selected files off the list. */
    public void deleteSelected() {
        getFileList().fileList.removeAll(selectedFiles);
        selectedFiles.clear();
        refresh();
    }

    public void setOnTimeJumpListener(OnTimeJumpListener listener) {
        callback = listener;
    }

    public void setOnEditListener(OnEditListener listener) {
        editListener = listener;
    }

    public void setFileLoadListener(OnFileLoadListener listener) {
        fileLoadListener = listener;
    }
}
