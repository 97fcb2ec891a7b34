package com.sydevia.activity.playback;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.mobile.base.BaseFragment;
import com.mobile.main.DataCenter;
import com.sydevia.dialog.BaseBottomDialog;
import com.sydevia.dialog.SimpleDialog;
import com.sydevia.widget.SortPlaybackRecyclerView;

import app.binding.PlayBackBinding;
import app.binding.PlaybackFilterBinding;
import app.common.CloudStatus;
import app.dialog.ChannelSelectDialog;
import app.player2.RecordSearchView;
import app.util.DeviceFeatureUtils;
import common.DateFormatUtils;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import ui.playback.PlaybackViewModel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The playback page of the live view's bottom pager: the records of the chosen device and channel
 * on the chosen day ("dateTimeStr", else the month's latest day with records; from the SD card or,
 * with "isCloud", the cloud), listed by hour; the one picked plays in the screen's playback window
 * (the screen is the page's RecordSearchView). The pager tells it when it shows.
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
    public PlayBackBinding binding;
    /** The records of the chosen device, channel and day; null until the view is made. */
    public PlaybackViewModel viewModel;
    /** Where the record list shows, when one is attached. */
    public RecordSearchView recordSearchView;
    public boolean loading;

    @Override
    public View createContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        readArguments();
        binding = PlayBackBindingInflater.INSTANCE.invoke(inflater, container, false);
        viewModel = new ViewModelProvider(this).get(PlaybackViewModel.class);
        if (getActivity() instanceof RecordSearchView) {
            recordSearchView = (RecordSearchView) getActivity();
        }
        viewModel.getFileListLive().observe(getViewLifecycleOwner(), this::showRecords);
        viewModel.getDateLive().observe(getViewLifecycleOwner(), day -> refreshView());
        binding.sortPlaybackRecyclerView.setPlayingItemChangeListener((file, time, force) -> play(file, time, force));
        // a device of several channels picks the channel whose records show (a record played is forgotten first)
        binding.ivSelectChannel.setVisibility(DeviceFeatureUtils.isBaseCode(DataCenter.getInstance().getCurrentDevType())
                || DeviceFeatureUtils.hasMultipleChannels(getContext(), devId) ? View.VISIBLE : View.GONE);
        binding.ivSelectChannel.setOnClickListener(v -> new ChannelSelectDialog().show(getActivity(), devId, chnId, false,
                currentFileData != null ? new PlayBackRefreshListener(this) : new PlayBackSelectionListener(this)));
        viewModel.getStatusLive().observe(getViewLifecycleOwner(), this::showStatus);
        binding.ivDateLeft.setOnClickListener(v -> requestRefresh(new PlayBackTimeCallback(this, shownDay(-1))));
        binding.ivDateRight.setOnClickListener(v -> requestRefresh(new PlayBackTimeCallback(this, shownDay(1))));
        binding.tvDateSelect.setOnClickListener(v -> showCalendar());
        binding.ivFilter.setOnClickListener(v -> new BaseBottomDialog<>(FilterDialogInflater.INSTANCE, FilterDialogConsumer.INSTANCE,
                this::bindFilter).show(getChildFragmentManager(), "filter"));
        binding.ivPlaySDCloud.setOnClickListener(v -> switchSource());
        SortPlaybackRecyclerView list = binding.sortPlaybackRecyclerView;
        binding.ivEditMenu.setOnClickListener(v -> list.enterSelectMode());
        binding.tvClose.setOnClickListener(v -> list.exitSelectMode());
        binding.tvAllSelect.setOnClickListener(v -> list.toggleSelectAll(list.fileList));
        binding.tvDownload.setOnClickListener(v -> viewModel.downloadSelected(getActivity(), list.getSelectFiles()));
        binding.tvDelete.setOnClickListener(v -> viewModel.deleteSelected(list.getSelectFiles()));
        refreshView();
        if (shown) {
            search();
        }
        return binding.getRoot();
    }

    /** The day's records, newest first: listed by hour (a day without any shows the empty view); the screen gets the day's player. */
    public void showRecords(List<H264_DVR_FILE_DATA> files) {
        setLoading(false);
        binding.sortPlaybackRecyclerView.setData(files);
        binding.myEmptyView.setState(files.isEmpty() ? 2 : 0);
        if (recordSearchView != null && !files.isEmpty()) {
            recordSearchView.setDate(viewModel.getDateLive().getValue());
            recordSearchView.showRecordList(viewModel.getFindInfo(), viewModel.getSourceType(), viewModel.getChannel());
        }
    }

    /** A search that ended without records (none that day, no card, no cloud) ends the loading and empties the list. */
    public void showStatus(Integer status) {
        if (status != CloudStatus.LOADING.getCode()) {
            showRecords(new ArrayList<>());
        }
    }

    /** The shown day (today before any), moved by days. */
    public Calendar shownDay(int days) {
        Calendar day = Calendar.getInstance();
        if (viewModel.getDateLive().getValue() != null) {
            day.setTimeInMillis(viewModel.getDateLive().getValue().getTimeInMillis());
        }
        day.add(Calendar.DAY_OF_MONTH, days);
        return day;
    }

    /** The calendar: the day picked there is searched. */
    public void showCalendar() {
        SimpleDialog calendar = new SimpleDialog(getActivity(), shownDay(0), devId, "h264", isCloud ? 1 : 0, chnId, isCloud);
        calendar.setOnDateSelectListener((type, date, sn, channel) -> {
            Calendar day = Calendar.getInstance();
            day.setTime(date);
            requestRefresh(new DateSelectCallback(this, day));
            return true;
        });
        calendar.show();
    }

    /** The filter: all records or alarm records only; its confirm searches the shown day again with the choice. */
    public Unit bindFilter(Dialog dialog, PlaybackFilterBinding filter) {
        int[] fileType = {viewModel.getFileType()};
        filter.clPlayBackAllVideo.setOnClickListener(v -> fileType[0] = 0);
        filter.clPlayBackAlarmVideo.setOnClickListener(v -> fileType[0] = 1);
        filter.ivClose.setOnClickListener(v -> dialog.dismiss());
        filter.tvFilterConfirm.setOnClickListener(v -> {
            viewModel.setFileType(fileType[0]);
            requestRefresh(new DateSelectConfirmCallback(this, shownDay(0)));
            dialog.dismiss();
        });
        return Unit.INSTANCE;
    }

    /** The card/cloud switch: the shown day's records from the other source. */
    public void switchSource() {
        isCloud = !isCloud;
        viewModel.setSourceType(isCloud ? 1 : 0);
        requestRefresh(new PlayBackDateRefreshCallback(this));
    }

    /** Plays the picked record (from time minutes into its day, when given) in the screen's window. */
    public void play(H264_DVR_FILE_DATA file, Float time, boolean force) {
        currentFileData = file;
        viewModel.updatePlayerData(recordSearchView, file, time, force);
    }

    /** Searches the records of the device's channel once the cloud state is known; the page loads from now on. */
    public void search() {
        if (viewModel == null || devId == null) {
            return;
        }
        viewModel.setDeviceSn(devId);
        viewModel.setChannel(chnId);
        viewModel.setSourceType(isCloud ? 1 : 0);
        setLoading(true);
        requestRefresh(new PlayBackSearchCallback(this));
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
        search();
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

    /** While a search runs the page shows it loads: its stale list is hidden (it takes no finger) until the answer shows. */
    public void setLoading(boolean loading) {
        this.loading = loading;
        if (binding != null) {
            binding.sortPlaybackRecyclerView.setVisibility(loading ? View.INVISIBLE : View.VISIBLE);
        }
    }

    /**
     * The played record is forgotten (before a channel switch).
     */
    public void resetRecordState() {
        currentFileData = null;
        if (viewModel != null) {
            viewModel.setSelectedFile(null);
        }
    }

    public void selectChannel(String devSn, int channel) {
        if (viewModel != null) {
            viewModel.setChannel(channel);
        }
        setDevice(devSn, channel);
    }

    /**
     * Asks the device's cloud state again; the callback gets it.
     */
    public void requestRefresh(Function1<? super Integer, Unit> callback) {
        if (viewModel != null) {
            viewModel.queryCloudState(getActivity(), callback);
        }
    }

    /**
     * Searches the records of the day of dateTimeStr on the device's channel; without a day, the
     * month's, then the records of its last day with any.
     */
    public void searchRecords(String devSn, Integer channel) {
        if (viewModel == null) {
            return;
        }
        viewModel.setDeviceSn(devSn == null ? "" : devSn);
        if (channel != null) {
            viewModel.setChannel(channel);
        }
        if (dateTimeStr != null) {
            viewModel.queryRecords(DateFormatUtils.timeStringToCalendar(dateTimeStr));
        } else {
            viewModel.openCalendar();
        }
    }

    /** Shows the searched day. */
    public void refreshView() {
        Calendar day = viewModel == null ? null : viewModel.getDateLive().getValue();
        if (binding != null && day != null) {
            binding.tvDateSelect.setText(DateFormatUtils.format(day, "yyyy-MM-dd"));
        }
    }
}
