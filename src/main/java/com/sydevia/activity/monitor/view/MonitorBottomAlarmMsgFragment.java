/*
 * Shows the alarm messages of the current device for one chosen day inside a monitor screen, and
 * turns a tapped alarm into playback or a picture in the host activity, which is either
 * MonitorActivity or WbsMonitorActivity. Searches run in AlarmPicVideoShowPresenter; when one
 * finishes, the presenter calls setMuted, which pulls the list with searchAlarms, rebuilds the
 * wrapper list, restores scroll and selection, and performs any pending jump to an alarm time. Day
 * buttons, the date dialog, the channel dialog and pull-to-refresh each change the shared
 * calendar, channelId or searchType and start a new search. A tapped alarm with video asks
 * CloudVideoPresenter for the cloud file covering its time and passes that file's range to
 * sendTimeRange; pictures come from the adapter's thumbnail loader. Views are found at creation,
 * but the list and listeners are set up once per view, only after the fragment is also visible,
 * and onDestroyView resets this so the next view repeats it.
 */
package com.sydevia.activity.monitor.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jftech.jficsee.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.alarm.AlarmPicVideoInfo;
import com.lib.sdk.bean.cloudmedia.CloudMediaFileInfoBean;
import com.lib.sdk.bean.cloudmedia.CloudMediaFilesBean;
import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.lib.sdk.struct.SDK_FishEyeFrame;
import com.mobile.base.BaseFragment;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.sydevia.activity.alarm.AlarmMsgEditActivity;
import com.sydevia.activity.alarm.AlarmTypePopup;
import com.sydevia.activity.alarm.presenter.AlarmPicVideoShowPresenter;
import com.sydevia.activity.alarm.presenter.CloudVideoPresenter;
import com.sydevia.activity.cloud.view.CloudWebActivity;
import com.sydevia.activity.cloud.view.OldCloudWebActivity;
import com.sydevia.activity.wbs.view.WbsMonitorActivity;
import com.sydevia.data.AlarmPicVideoInfoVoBean;
import com.sydevia.dialog.SimpleDialog;
import com.sydevia.widget.AlarmLoadMoreView;
import com.sydevia.widget.MyEmptyView;

import ability.ConfigCallback;
import ability.DeviceAbilityManager;
import app.alarm.AlarmMsgAdapter;
import app.dialog.ChannelSelectDialog;
import app.dialog.OnChannelSelectListener;
import common.AppUtils;
import common.ClickGuard;
import common.DateFormatUtils;
import common.PreferenceStore;
import download.DownloadEvent;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import loading.LoadingDialog;
import picker.DateSearchDialog;
import app.alarm2.AlarmPlayerView;
import search.FileSearcher;
import app.brivezo.ThumbLoader;
import app.util.DeviceFeatureUtils;
import app.util.FileUtils2;
import app.util.LogUtils2;
import app.util.MediaNotifier;
import app.util.ToastUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;

/**
 * 报警信息UI
 *
 */
public class MonitorBottomAlarmMsgFragment extends BaseFragment implements AlarmPlayerView, SimpleDialog.OnDateSelectListener, AlarmMsgAdapter.OnItemClickListener, FileSearcher {
    /**
     * Device whose alarms are listed. It is read from DataCenter in createContentView and replaced
     * by switchDevice and setDeviceId. Every search, cloud query and buy-tip preference key uses
     * it.
     */
    public String devId;
    /**
     * Channel filter passed to the presenter, the dialogs and the cloud queries. It starts at -1,
     * and setDeviceId puts it back to -1. While it is -1, devices with playback times never show
     * the buy tip.
     */
    public int channelId = -1;
    /**
     * Current search result. setMuted, updateSearchType and the deletion event each replace it
     * whole. Its indexes line up with alarmVoList and with adapter positions, and onItemClick,
     * openCloudWeb and the day buttons index into it.
     */
    public List<AlarmPicVideoInfo> alarmInfoList = new ArrayList<>();
    public LinearLayoutManager layoutManager;
    /**
     * Day being searched. The day buttons, onDateSelected and a pending jump time in
     * requestAlarmList move it, and sendTimeRange uses its day when a range has no end time.
     */
    public Calendar calendar = Calendar.getInstance();
    public AlarmPicVideoShowPresenter presenter;
    public AlarmMsgAdapter alarmMsgAdapter;
    public SwipeRefreshLayout refreshLayout;
    /**
     * siftButton opens the filter screen, editButton the AlarmTypePopup, the two day buttons step
     * the search day, and channelSelectButton is shown only for devices that pass the channel
     * check in initAlarmList.
     */
    public ImageView siftButton, editButton, lastDayButton, nextDayButton, channelSelectButton;
    /**
     * 编辑
     */
    public AlarmTypePopup alarmDownloader;
    //区分报警信息
    public String selectedAlarmTime;
    /**
     * Created in initAlarmList and created again on every tap of the date label. releaseResources
     * dismisses whichever one is current.
     */
    public DateSearchDialog searchDialog;
    public TextView dateText, buyCloudTipsText;
    public RecyclerView alarmMsgList;
    public ConstraintLayout dateLayout;
    /**
     * Load state 1 is set while a search runs, and the edit, day, date and channel handlers ignore
     * taps while getLoadState() returns 1. States 0 and 2 are set for the list and empty layouts.
     */
    public MyEmptyView emptyView;     //当没有警报时的占位图
    /**
     * Wrapper beans, one per entry of alarmInfoList and in the same order. They are cleared and
     * rebuilt whenever the list is replaced.
     */
    public List<AlarmPicVideoInfoVoBean> alarmVoList = new ArrayList<>();
    /**
     * Start of the 2-second window in which onItemClick ignores further taps. The picture paths
     * and resetClickTime set it back to 0 so the next tap goes through at once.
     */
    public long lastClickTime;    // 用于确定用户的最后一次点击时间
    /**
     * Filter passed to presenter.searchAlarms and to AlarmMsgEditActivity. The empty string is its
     * starting value.
     */
    public String searchType = "";   //选中的搜索类型
    // 延迟播放
    public int pendingVideoIndex = -1;
    // 是否尚未初始化
    public boolean isInitPending = true;
    /**
     * True only between createContentView and onDestroyView. setUserVisibleHint checks it so
     * initialisation never runs before the views exist.
     */
    public boolean isViewCreated = false;
    /**
     * Time of the last accepted pull-to-refresh, used by the 1500 ms gate in the refresh listener.
     */
    public long lastRefreshTime;           // 用于记录最后一次刷新的时间
    /**
     * Passed to alarmDownloader.setDeviceType each time the edit popup opens.
     */
    public int currentPage;
    /**
     * Holds presenter.isLastPageReached() from the last setMuted call. onLoadMore ends loading
     * when it is true and only completes the current round when it is false.
     */
    public boolean hasCloudVideo;
    /**
     * Consumed by setMuted, which looks the time up, clicks the matching row and then sets it to
     * null. requestAlarmList parses it with the pattern yyyy-MM-dd HH:mm:ss.
     */
    public String pendingAlarmTime; // 报警信息，点击跳转  时间
    /**
     * Set through setJumpToAlarmTime. setMuted clears it after a jump, and showEmptyState clears
     * it when the search comes back empty.
     */
    public boolean jumpToAlarmTime; // 是否标记点击了报警信息
    /**
     * Written by each reloadCloudState result and forwarded to AlarmMsgEditActivity. The values 2
     * and 3 are the ones that enable buy prompts.
     */
    public int cloudState = 0;
    /**
     * Created once per view in initAlarmList. Its SDK user id is released in onDestroyView.
     */
    public CloudVideoPresenter cloudMediaPresenter;
    /**
     * Last non-null result of a cloud query. getCloudMediaFileData reads its first file.
     */
    public CloudMediaFilesBean cloudMediaFiles;
    public int deviceType;

    /**
     * Creates the presenter with this fragment as its view, so setDeviceId and switchDevice can
     * use it before any view exists. createContentView has not read devId yet at this point, and
     * initAlarmList loads the config again once devId is known.
     */
    public MonitorBottomAlarmMsgFragment() {
        presenter = new AlarmPicVideoShowPresenter(this);
        presenter.loadDeviceConfig(devId);
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the layout is not attached here; the fragment base class
        // places rootView.
        rootView = inflater.inflate(R.layout.fragment_alram_msg, null);
        calendar = Calendar.getInstance();
        devId = DataCenter.getInstance().getCurrentDevId();
        // The device type decides, together with the channel count, whether the channel button
        // shows and whether a tapped alarm updates the host's channel title.
        deviceType = DataCenter.getInstance().getCurrentDevType();
        // 注册EventBus
        EventBus.getDefault().register(this);
        findViews();
        isViewCreated = true;
        // Initialisation runs only once, when both the view exists and the fragment is visible.
        // This method and setUserVisibleHint each check the other's flag, so whichever arrives
        // second performs it. isInitPending stops a second run on the same view.
        if (isInitPending && userVisible) {
            initFragment(); // 初始化
            isInitPending = false;
        }
        return rootView;
    }

    /**
     * Last value given to setUserVisibleHint. setDeviceId requests a new list only while this is
     * true.
     */
    public boolean userVisible = false;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // 加载数据
        userVisible = isVisibleToUser;
        // Second half of the lazy start. When the view already exists, becoming visible runs
        // initFragment; otherwise createContentView will run it.
        if (isVisibleToUser && isInitPending && isViewCreated) {
            initFragment(); // 初始化
            isInitPending = false;
        }
    }

    /**
     * 切换设备
     *
     * @param pSN
     */
    public void switchDevice(String pSN) {
        // Unlike setDeviceId, this keeps channelId and requests the list whether or not the
        // fragment is visible.
        this.devId = pSN;
        presenter.loadDeviceConfig(pSN);
        requestAlarmList(); // 请求报警信息列表
        // The host is told with a null record and 2. Any other host type gets no call.
        if (getActivity() instanceof MonitorActivity) {
            MonitorActivity activity = (MonitorActivity) getActivity();
            activity.onRecordSelected(null, 2);
        } else if (getActivity() instanceof WbsMonitorActivity) {
            WbsMonitorActivity activity = (WbsMonitorActivity) getActivity();
            activity.refreshPlayer(null, 2);
        }
    }

    public void setDeviceId(String pSN) {
        this.devId = pSN;
        if (presenter != null) {
            presenter.loadDeviceConfig(devId);
            // The channel is reset only when a presenter exists, so the new device starts
            // unfiltered.
            channelId = -1;
            if (userVisible) {
                requestAlarmList(); // 请求报警信息列表
            }
        }
    }

    /**
     * Called once per view from initFragment, after findViews and initAlarmList, because the
     * handlers use layoutManager, alarmDownloader and the presenter that those steps prepare.
     */
    public final void setListeners() {
        // 滚动时显示的日期
        alarmMsgList.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                //如果正在刷新，则不更新日期
                if (refreshLayout.isRefreshing()) {
                    return;
                }
                // findFirstVisibleItemPosition returns -1 when no row is shown. The presenter gets
                // that raw value, but the adapter lookup is clamped to position 0.
                int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                presenter.continueSearch(firstVisiblePosition);
                AlarmPicVideoInfo alarmPicVideoInfo = alarmMsgAdapter.getAlarmInfo(Math.max(0, firstVisiblePosition));
                // Keeps the date label on the day of the top visible alarm while scrolling. This
                // step is skipped during a refresh so the label does not jump while rows are
                // replaced.
                setDateFromAlarm(alarmPicVideoInfo);
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        //编辑
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (emptyView.getLoadState() == 1)
                    return;
                alarmDownloader.setDeviceType(currentPage);
                alarmDownloader.setFragment(MonitorBottomAlarmMsgFragment.this);
                alarmDownloader.show();
            }
        });
        //筛选
        siftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), AlarmMsgEditActivity.class);
                intent.putExtra("startTime", presenter.getSearchStartTime());
                intent.putExtra("endTime", presenter.getSearchEndTime());
                intent.putExtra("cloudState", cloudState);
                intent.putExtra("searchType", searchType);
                intent.putExtra("devId", devId);
                intent.putExtra("chnId", channelId);
                // The full list and the alarm groups go through the DataCenter singleton rather
                // than as intent extras.
                DataCenter.getInstance().setAlarmPicVideos(alarmInfoList);
                DataCenter.getInstance().setAlarmGroups((presenter.getAlarmGroups()));
                startActivity(intent);
            }
        });
        // 向后的一天
        nextDayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (emptyView.getLoadState() == 1)
                    return;
                Calendar nextDay = Calendar.getInstance();
                int visiblePos = layoutManager.findFirstVisibleItemPosition();
                // With a visible row, the step is taken from that row's alarm time, so the day
                // after the one shown at the top is searched. Without a row, the stored calendar
                // is stepped.
                if (visiblePos != -1 && alarmInfoList != null && visiblePos < alarmInfoList.size()) {
                    nextDay = DateFormatUtils.timeStringToCalendar(alarmInfoList.get(visiblePos).getAlarmTime());
                    nextDay.set(Calendar.SECOND, 0);
                    nextDay.set(Calendar.MILLISECOND, 0);
                    // Seconds, milliseconds and the Calendar.HOUR field are set to zero before the
                    // day moves.
                    nextDay.set(Calendar.HOUR, 0);
                    // Calendar is lenient by default, so adding to DAY_OF_YEAR past the year's end
                    // rolls over. For example, day 365 of a 365-day year plus 1 becomes day 1 of
                    // the next year.
                    nextDay.set(Calendar.DAY_OF_YEAR, nextDay.get(Calendar.DAY_OF_YEAR) + 1);
                    // The parsed calendar replaces the field, so later searches and sendTimeRange
                    // use the new day.
                    calendar = nextDay;
                    presenter.setSearchDay(calendar, 1);
                    updateDateLabel(calendar);
                } else {
                    calendar.set(Calendar.SECOND, 0);
                    calendar.set(Calendar.MILLISECOND, 0);
                    calendar.set(Calendar.HOUR, 0);
                    calendar.set(Calendar.DAY_OF_YEAR, calendar.get(Calendar.DAY_OF_YEAR) + 1);
                    presenter.setSearchDay(calendar, 1);
                    updateDateLabel(calendar);
                }
            }
        });
        // 向前的一天
        lastDayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (emptyView.getLoadState() == 1)
                    return;
                int visiblePos = layoutManager.findFirstVisibleItemPosition();
                // Mirrors the next-day handler. The previous day is taken from the top visible
                // alarm when a row is shown, and from the stored calendar otherwise.
                if (visiblePos != -1 && alarmInfoList != null && visiblePos < alarmInfoList.size()) {
                    String time = alarmInfoList.get(visiblePos).getAlarmTime();
                    calendar = DateFormatUtils.timeStringToCalendar(time);
                    calendar.set(Calendar.SECOND, 0);
                    calendar.set(Calendar.MILLISECOND, 0);
                    calendar.set(Calendar.HOUR, 0);
                    // Day 1 minus 1 rolls back to the last day of the previous year through
                    // Calendar's lenient fields.
                    calendar.set(Calendar.DAY_OF_YEAR, calendar.get(Calendar.DAY_OF_YEAR) - 1);
                    presenter.setSearchDay(calendar, 1);
                    updateDateLabel(calendar);
                } else {
                    calendar.set(Calendar.SECOND, 0);
                    calendar.set(Calendar.MILLISECOND, 0);
                    calendar.set(Calendar.HOUR, 0);
                    calendar.set(Calendar.DAY_OF_YEAR, calendar.get(Calendar.DAY_OF_YEAR) - 1);
                    presenter.setSearchDay(calendar, 1);
                    updateDateLabel(calendar);
                }
            }
        });
        //修改时间
        dateText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Today's MM-dd is built fresh on every change, so the check follows the device
                // clock.
                Calendar cal = Calendar.getInstance();
                SimpleDateFormat sdf = new SimpleDateFormat("MM-dd");
                String today = sdf.format(cal.getTime());
                // The next-day button is disabled when the label shows either the translated today
                // text (from updateDateLabel) or today's MM-dd (from onDateSelected), so no day
                // after today can be reached by stepping.
                if (StringUtils.contrast(FunSDK.TS("TR_Today"), s.toString()) ||
                        StringUtils.contrast(today, s.toString())) {
                    nextDayButton.setClickable(false);
                    nextDayButton.setSelected(false);
                } else {
                    nextDayButton.setClickable(true);
                    nextDayButton.setSelected(true);
                }
            }
        });
        //搜索
        dateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (emptyView.getLoadState() == 1)
                    return;
                //防止多次点击
                if (ClickGuard.getInstance().isFastClick(v.getId()))
                    return;
                // A new dialog is built on each tap so it opens at the current calendar and
                // channel. Preview, cloud and record options are all hidden.
                searchDialog = new DateSearchDialog(getActivity(), calendar,
                        devId, "", -1, 0, false);
                searchDialog.setPreviewVisible(false);
                searchDialog.setChannel(channelId);
                searchDialog.setOnDateSelectedListener(MonitorBottomAlarmMsgFragment.this);
                searchDialog.setCloudVisible(false);
                searchDialog.setCloudChecked(false);
                searchDialog.setRecordVisible(false);
                searchDialog.setOnDismissListener(() -> {

                });
                searchDialog.show();
            }
        });
        //点击购买云服务
        emptyView.setBtnClick("", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent;
                // Same choice of web activity as openCloudWeb, but this one, from the empty view's
                // button, records no date for the 30-day tip rule.
                if (AppUtils.isNewCloudWeb()) {
                    intent = new Intent(getContext(), CloudWebActivity.class);
                } else {
                    intent = new Intent(getContext(), OldCloudWebActivity.class);
                }
                // Devices with playback times also get the NVR flag and the current channel, so
                // the purchase page targets one channel.
                if (presenter.hasPlaybackTimes()) {
                    intent.putExtra("isNvr", true);
                    intent.putExtra("chnId", channelId);
                }
                intent.putExtra("devId", devId);
                intent.putExtra("goodsType", "xmc.css");
                startActivity(intent);
            }
        });

        //下拉刷新
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //通过下拉来刷新
                if (refreshLayout.isEnabled()) {
                    //间隔大于1500
                    if (System.currentTimeMillis() - lastRefreshTime > 1500) {
                        // Resumes playback before the new search starts.
                        presenter.resumePlay();
                        requestAlarmList(); // 请求报警信息列表
                        lastRefreshTime = System.currentTimeMillis();
                    } else {
                        Toast.makeText(getContext(), FunSDK.TS("xlistview_header_pull_prompt_often"), Toast.LENGTH_LONG).show();
                        refreshLayout.setRefreshing(false);
                    }
                } else {
                    // A disabled layout can still reach this callback; stopping the spinner keeps
                    // it from turning forever.
                    refreshLayout.setRefreshing(false);
                }
            }
        });

        buyCloudTipsText.setOnClickListener(view -> openCloudWeb(view));

        //打开选择通道列表
        channelSelectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (emptyView.getLoadState() == 1)
                    return;
                //防止多次点击
                if (ClickGuard.getInstance().isFastClick(view.getId()))
                    return;
                ChannelSelectDialog channelSelectDialog = new ChannelSelectDialog();
                // The dialog is told to offer an all-channels choice as well as single channels.
                channelSelectDialog.setAllChannelFlag(true);
                channelSelectDialog.show(getActivity(), devId, channelId, false, new OnChannelSelectListener() {
                    @Override
                    public void onSelected(int channel) {
                        // The chosen channel is stored before the search so setMuted filters with
                        // it. The loading state is set first so other handlers ignore taps until
                        // results arrive. The cloud state is checked again for the new channel.
                        channelId = channel;
                        presenter.setChannel(channelId);
                        emptyView.setState(1);
                        presenter.startSearch(calendar);
                        emptyView.setVisibility(View.GONE);
                        reloadCloudState(devId, channelId, false);
                    }
                });
            }
        });
    }

    /**
     * 请求报警信息列表
     */
    public void requestAlarmList() {
        // Builds the calendar lazily in case this runs before createContentView has set it.
        if (calendar == null) {
            calendar = Calendar.getInstance();
        }
        boolean hasTimeJump = false;
        try {
            // With a jump pending, the search day becomes the day of pendingAlarmTime. If parsing
            // fails, the error is printed, the calendar stays as it was, and hasTimeJump stays
            // false. Both jump fields are left set; setMuted consumes them.
            if (jumpToAlarmTime && !AppUtils.isEmpty(pendingAlarmTime)) {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date date = simpleDateFormat.parse(pendingAlarmTime);
                calendar.setTime(date);
                hasTimeJump = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // emptyView is null before findViews, which happens when setDeviceId or switchDevice calls
        // here before any view exists.
        if (emptyView != null) {
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setState(1);
        }
        // Asks the presenter to search with the 7 and hasTimeJump values. The results come back
        // through setMuted.
        presenter.setSearchDay(calendar, 7, hasTimeJump);
    }

    @Override
    public void setMode(int widgetMode) {

    }


    /**
     * 初始化对象
     */
    public final void findViews() {
        dateText = rootView.findViewById(R.id.tv_alarm_date);
        siftButton = rootView.findViewById(R.id.iv_nav_sift);
        editButton = rootView.findViewById(R.id.iv_nav_edit);
        alarmMsgList = rootView.findViewById(R.id.rl_alarm_msg);
        layoutManager = new LinearLayoutManager(getContext());
        alarmMsgAdapter = new AlarmMsgAdapter(alarmMsgList, getContext());
        lastDayButton = rootView.findViewById(R.id.iv_change_last_day);
        nextDayButton = rootView.findViewById(R.id.iv_change_next_day);
        dateLayout = rootView.findViewById(R.id.ll_alarm_date);
        emptyView = rootView.findViewById(R.id.myEmptyView);
        refreshLayout = rootView.findViewById(R.id.pl_alarm_msg_list);
        buyCloudTipsText = rootView.findViewById(R.id.tv_buy_cloud_tips);
        // The tip text is the translated string with ">" appended.
        buyCloudTipsText.setText(FunSDK.TS("TR_buy_Cloud_Watch_Video") + ">");
        channelSelectButton = rootView.findViewById(R.id.ivSelectChannel);
        // The empty view starts in the loading state, so the guarded buttons ignore taps until the
        // first result arrives.
        emptyView.setState(1);
        emptyView.setEmptyImage(R.drawable.default_video);
        emptyView.setBtnClickVisible(false);
    }

    /**
     * Runs once per view, when both the view exists and the fragment is visible. The list must be
     * prepared before setListeners uses the popup and the presenter.
     */
    public final void initFragment() {
        setStatusBarEnabled(false);
        initAlarmList(); // 初始化列表的适配器，懒加载
        setListeners();
    }


    /**
     * 初始化列表、弹窗和云视频查询
     */
    public final void initAlarmList() {
        searchDialog = new DateSearchDialog(getActivity(), calendar,
                devId, "", -1, 0, false);
        presenter.loadDeviceConfig(devId);
        alarmMsgList.setAdapter(alarmMsgAdapter);
        alarmMsgAdapter.setListener(this);
        alarmMsgList.setLayoutManager(layoutManager);
        alarmMsgAdapter.getLoadMoreModule().setOnLoadMoreListener(this::onLoadMore);
        alarmMsgAdapter.getLoadMoreModule().setAutoLoadMore(true);
        alarmMsgAdapter.getLoadMoreModule().setLoadMoreView(new AlarmLoadMoreView());
        alarmDownloader = new AlarmTypePopup(getActivity());
        cloudMediaPresenter = new CloudVideoPresenter();
        cloudMediaPresenter.setContext(getContext());
        cloudMediaPresenter.setDeviceId(devId);
        cloudMediaPresenter.setCallback(new CloudVideoPresenter.CloudQueryCallback() {
            @Override
            public void onQueryResult(CloudMediaFilesBean filesBean) {
                // The loading dialog opened in onItemClick is closed here on both the found and
                // not-found paths. onQueryFailed closes it as well.
                setVisible(false);
                if (filesBean != null) {
                    cloudMediaFiles = filesBean;
                    // getContain picks the cloud file for the tapped alarm's time. Its start and
                    // end go to sendTimeRange as cloud video; when no file is found, the
                    // cannot-search toast shows.
                    CloudMediaFileInfoBean cloudMediaInfo = cloudMediaFiles.getContain(selectedAlarmTime);
                    if (cloudMediaInfo != null) {
                        sendTimeRange(cloudMediaInfo.startTime, cloudMediaInfo.endTime, true);
                    } else {
                        showCannotSearchVideo();
                    }
                } else {
                    showCannotSearchVideo();
                }
            }

            @Override
            public void onQueryFailed(Message msg, MsgContent ex) {
                // A failed query (no cloud service, say) only tells so: the live video goes on.
                setVisible(false);
                // Clears the pending row so no later step treats the failed lookup as still in
                // progress.
                pendingVideoIndex = -1;
                Toast.makeText(getContext(), FunSDK.TS("TR_Can_Not_Search_Video"), Toast.LENGTH_LONG).show();
            }
        });

        // The channel button shows for the base-code device type or for devices with more than one
        // channel. onItemClick uses the same test.
        if (DeviceFeatureUtils.isBaseCode(deviceType) || DeviceFeatureUtils.hasMultipleChannels(getContext(), devId)) {
            channelSelectButton.setVisibility(View.VISIBLE);
        } else {
            channelSelectButton.setVisibility(View.GONE);
        }
    }


    @Override
    public boolean onDateSelected(int day, Date date, String date2, int flag) {
        // Closes the dialog, moves the calendar to the picked day and searches one day.
        searchDialog.dismiss();
        Calendar mDate = Calendar.getInstance();
        mDate.setTime(date);
        calendar = mDate;
        calendar.setTime(date);
        presenter.setSearchDay(calendar, 1);
        // Unlike updateDateLabel, this always writes MM-dd, never the today or yesterday text.
        // afterTextChanged also checks today's MM-dd, so picking today still disables the next-day
        // button.
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd");
        String format = sdf.format(mDate.getTime());
        dateText.setText(format);
        // Returns false after handling the pick.
        return false;
    }


    /**
     * 显示空白界面
     */
    public final void showEmptyState() {
        buyCloudTipsText.setVisibility(View.GONE);
        siftButton.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        emptyView.setState(0);
        emptyView.setState(2);
        alarmMsgList.setVisibility(View.GONE);
        emptyView.setBtnText(FunSDK.TS("TR_Buy"));
        reloadCloudState(devId, channelId, true);
        // A pending jump cannot be satisfied without alarms, so the host's picture is cleared and
        // jumpToAlarmTime is dropped here.
        if (jumpToAlarmTime) {
            if (getActivity() instanceof MonitorActivity) {
                MonitorActivity activity = (MonitorActivity) getActivity();
                activity.showAlarmPicture("", "", null);
            } else if (getActivity() instanceof WbsMonitorActivity) {
                WbsMonitorActivity activity = (WbsMonitorActivity) getActivity();
                if (activity != null) {
                    activity.showAlarmPicture("", "", null);
                }
            }
            jumpToAlarmTime = false;
        }
    }


    public final void onNoAlarm() {
    }

    @Override
    public void setControlsDisplay() {

    }

    @Override
    public void setPageState(boolean isBus, int progress) {
    }


    /**
     * 有数据的时候显示
     */
    public final void showListState() {
        reloadCloudState(devId, channelId, false);
        siftButton.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        emptyView.setState(0);
        alarmMsgList.setVisibility(View.VISIBLE);
    }

    /**
     * 根据警报时间自动设置日期显示
     *
     * @param alarmPicVideoInfo
     */
    public final void setDateFromAlarm(AlarmPicVideoInfo alarmPicVideoInfo) {
        if (alarmPicVideoInfo != null) {
            // DateFormat.parse(String) reads from the start and ignores trailing text, so a full
            // yyyy-MM-dd HH:mm:ss alarm time yields just its day.
            SimpleDateFormat formatDate = new SimpleDateFormat("yyyy-MM-dd");
            Date date = null;
            try {
                date = formatDate.parse(alarmPicVideoInfo.getAlarmTime());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            updateDateLabel(calendar);
        }
    }

    /**
     * The label depends on daysFromToday: 0 shows the translated today text, 1 the yesterday text,
     * and any other count the MM-dd form. For example, a count of 3 shows MM-dd.
     */
    public final void updateDateLabel(Calendar calendar) {
        if (dateText != null) {
            int tmpSum = DateFormatUtils.daysFromToday(calendar);
            if (tmpSum == 0) {
                dateText.setText(FunSDK.TS("TR_Today"));
            } else if (tmpSum == 1) {
                dateText.setText(FunSDK.TS("TR_Yesterday"));
            } else {
                SimpleDateFormat sdf = new SimpleDateFormat("MM-dd");
                String timeG = sdf.format(calendar.getTime());
                dateText.setText(timeG);
            }
        }
    }

    /**
     * 显示事件
     *
     * @param alarmPicVideoInfo
     */
    public final void showAlarmEvent(AlarmPicVideoInfo alarmPicVideoInfo) {
        // Passes the event name with an empty path plus the extra info. onItemClick uses this for
        // low-battery alarms, which have no media.
        if (getActivity() instanceof MonitorActivity) {
            MonitorActivity activity = (MonitorActivity) getActivity();
            activity.showAlarmPicture(alarmPicVideoInfo.getAlarmInfo().getEvent(), "",
                    alarmPicVideoInfo.getAlarmInfo().getExtInfo());
        } else if (getActivity() instanceof WbsMonitorActivity) {
            WbsMonitorActivity activity = (WbsMonitorActivity) getActivity();
            if (activity != null) {
                activity.showAlarmPicture(alarmPicVideoInfo.getAlarmInfo().getEvent(), "",
                        alarmPicVideoInfo.getAlarmInfo().getExtInfo());
            }
        }
    }

    @Override
    public void setVisible(boolean isVisible) {
        // A single LoadingDialog from LoadingDialog.getInstance is shown or dismissed. onItemClick
        // opens it, and each of its result paths closes it.
        if (isVisible) {
            LoadingDialog.getInstance(getContext()).show();
        } else {
            LoadingDialog.getInstance(getContext()).dismiss();
        }
    }

    /**
     * 收到删除的消息，请求刷新
     *
     * @param alarmPicVideoInfos
     */
    @Subscribe(threadMode = ThreadMode.MAIN) //在ui线程执行
    public void receiveEventBusDeleteMsg(List<AlarmPicVideoInfo> alarmPicVideoInfos) {
        // EventBus delivers by the posted object's type, so any List posted on the default bus
        // reaches this handler. The list becomes the current list and the wrappers are rebuilt
        // from it.
        alarmInfoList = alarmPicVideoInfos;
        alarmVoList.clear();
        if (alarmInfoList == null || alarmInfoList.size() == 0) {
            showEmptyState();
            // With nothing left but a selection still recorded, the user is told no video can be
            // found for it.
            if (!AppUtils.isEmpty(selectedAlarmTime)) {
                showCannotSearchVideo();
            }
            alarmMsgAdapter.notifyDataSetChanged();
        } else {
            showListState();
            boolean isExitSeleced = false;
            int position = -1;
            for (int i = 0; i < alarmInfoList.size(); i++) {
                AlarmPicVideoInfo alarmPicVideoInfo = alarmPicVideoInfos.get(i);
                AlarmPicVideoInfoVoBean alarmPicVideoInfoVoBean = new AlarmPicVideoInfoVoBean();
                alarmPicVideoInfoVoBean.alarmPicVideoInfo = alarmPicVideoInfo;
                alarmVoList.add(alarmPicVideoInfoVoBean);
                //查找当前选中的报警是否仍存在
                if (!AppUtils.isEmpty(selectedAlarmTime)
                        && (alarmPicVideoInfo != null)) {
                    if (StringUtils.contrast(selectedAlarmTime, alarmPicVideoInfo.getAlarmTime())) {
                        isExitSeleced = true;
                        position = i;
                    }
                }
            }

            alarmMsgAdapter.notifyDataSetChanged();
            //如果该报警事件删除，跳转到第一个
            if (!isExitSeleced && !AppUtils.isEmpty(selectedAlarmTime)) {
                onItemClick(0, null);
            }
            //如果该报警事件没删除，跳转到当前选中的报警
            if (position >= 0 && position < alarmPicVideoInfos.size()) {
                if (!AppUtils.isEmpty(selectedAlarmTime)) {
                    onItemClick(position, null);
                }
            }
        }
    }


    /**
     * 收到下载完成的消息
     *
     * @param downloadInfo
     */
    @Subscribe(threadMode = ThreadMode.MAIN) //在ui线程执行
    public void receiveEventBusDownloadInfo(DownloadEvent downloadInfo) {
        if (downloadInfo == null) {
            return;
        }
        // Events are ignored while the fragment is hidden.
        if (isHidden()) {
            return;
        }
        //下载完成
        if (downloadInfo.getState() == 3) {
            //提示并刷新
            ToastUtils.showShortToast(FunSDK.TS("download_completed"));
            // Rows are redrawn so they can reflect the finished download.
            alarmMsgAdapter.notifyDataSetChanged();
        } else if (downloadInfo.getState() == 7) {
            //提示下载失败
            ToastUtils.showShortToast(FunSDK.TS("Download_F"));
        }
    }

    /**
     * 播放对应时间段的录像
     *
     * @param startTime
     * @param endTime
     */
    public final boolean sendTimeRange(String startTime, String endTime, boolean isCloudVideo) {
        // An empty start time returns false before any host call is made.
        if (StringUtils.isStringNULL(startTime)) {
            return false;
        }
        Calendar start = DateFormatUtils.stringToCalendar(startTime);
        Calendar end;
        //结束时间为空时取当天结束
        if (StringUtils.isStringNULL(endTime)) {
            end = Calendar.getInstance();
            end.setTime(calendar.getTime());
            end.set(Calendar.HOUR_OF_DAY,23);
            end.set(Calendar.MINUTE,59);
            end.set(Calendar.SECOND,59);
        } else {
            end = DateFormatUtils.stringToCalendar(endTime);
        }
        // Calendar months run from 0, so 1 is added. For example, MONTH 0 is sent as 1. The
        // six-field array goes to FunSDK.ToTimeType for both ends.
        int startTimeType = FunSDK.ToTimeType(new int[]{
                start.get(Calendar.YEAR),
                start.get(Calendar.MONTH) + 1,
                start.get(Calendar.DAY_OF_MONTH),
                start.get(Calendar.HOUR_OF_DAY),
                start.get(Calendar.MINUTE),
                start.get(Calendar.SECOND)});
        int endTimeType = FunSDK.ToTimeType(new int[]{
                end.get(Calendar.YEAR),
                end.get(Calendar.MONTH) + 1,
                end.get(Calendar.DAY_OF_MONTH),
                end.get(Calendar.HOUR_OF_DAY),
                end.get(Calendar.MINUTE),
                end.get(Calendar.SECOND)});
        // The host switches to page 2, plays the range as cloud or device video, and is marked as
        // searching. The method returns true even when the host is neither activity type.
        if (getActivity() instanceof MonitorActivity) {
            MonitorActivity activity = (MonitorActivity) getActivity();
            activity.setPage(2);
            // 播放对应的录像
            activity.showDateRange(startTimeType, endTimeType, isCloudVideo);
            activity.setSearching(true);
        } else if (getActivity() instanceof WbsMonitorActivity) {
            WbsMonitorActivity activity = (WbsMonitorActivity) getActivity();
            activity.setPage(2);
            // 播放对应的录像
            activity.showDateRange(startTimeType, endTimeType, isCloudVideo);
            activity.setSearching(true);
        }
        return true;
    }

    /**
     * 查找与报警时间对应的下标
     */
    public final int findAlarmIndex(String alarmTime) {
        // Returns the first row whose alarm-info start time equals alarmTime, or -1 when the time
        // is empty, the list is empty, or nothing matches. It compares getStartTime, not
        // getAlarmTime.
        int index = -1;
        if (StringUtils.isStringNULL(alarmTime)) {
            return index;
        }
        if (alarmInfoList == null || alarmInfoList.size() == 0) {
            return index;
        }
        for (int i = 0; i < alarmInfoList.size(); i++) {
            String infoTime = alarmInfoList.get(i).getAlarmInfo().getStartTime();
            if (StringUtils.contrast(alarmTime, infoTime)) {
                return i;
            }
        }
        return index;
    }

    /**
     * 刷新报警列表
     */
    @Override
    public void setMuted(boolean isPull) {
        // Called by the presenter when results are ready. The first visible row is read before the
        // list is replaced so the same position can be restored afterwards; it stays -1 when no
        // row is shown.
        int pos = 0;
        if (layoutManager != null) {
            pos = layoutManager.findFirstVisibleItemPosition();
        }
        // The false here contrasts with updateSearchType, which passes true for the same call.
        alarmInfoList = presenter.searchAlarms(searchType, channelId, false);
        hasCloudVideo = presenter.isLastPageReached();
        alarmVoList.clear();
        if (alarmInfoList == null || alarmInfoList.size() == 0) {
            showEmptyState();
            alarmMsgAdapter.notifyDataSetChanged();
        } else {
            showListState();
            for (AlarmPicVideoInfo info : alarmInfoList) {
                AlarmPicVideoInfoVoBean alarmPicVideoInfoVoBean = new AlarmPicVideoInfoVoBean();
                alarmPicVideoInfoVoBean.alarmPicVideoInfo = info;
                alarmVoList.add(alarmPicVideoInfoVoBean);
            }
            // A -1 or out-of-range position leaves the date label unchanged.
            if (pos >= 0 && pos < alarmInfoList.size()) {
                AlarmPicVideoInfo info = alarmInfoList.get(pos);
                // 重新设置日期为顶部的可见数据对应的日期
                setDateFromAlarm(info);
            }
            alarmMsgAdapter.setAlarmInfos(alarmInfoList);
            alarmMsgAdapter.setBeans(alarmVoList);
            alarmMsgList.scrollToPosition(pos);
            refreshLayout.requestLayout();
            refreshLayout.setRefreshing(false);
            // A pending jump is handled once. The matching row is clicked and scrolled to, or row
            // 0 is clicked when the time is not in the list. Then both jump fields are cleared.
            if (jumpToAlarmTime) {
                LogUtils2.logWarn("dzc", "alarmTime" + pendingAlarmTime);
                // 获取当前警报信息的位置下标
                int index = findAlarmIndex(pendingAlarmTime);
                if (index >= 0) {
                    onItemClick(index, null);
                    alarmMsgList.scrollToPosition(index);
                } else {  //没找到点击第一个
                    onItemClick(0, null);
                }
                pendingAlarmTime = null;
                jumpToAlarmTime = false;
            }
            // The highlight is reset from selectedAlarmTime because onItemClick sets the highlight
            // before its 2-second gate and can return without changing the selection. Without
            // this, a dropped click would leave the wrong row marked.
            boolean found = false;
            for (int i = 0; i < alarmInfoList.size(); i++) {
                if (StringUtils.contrast(selectedAlarmTime, alarmInfoList.get(i).getAlarmTime())) {
                    alarmMsgAdapter.setSelectedPosition(i);
                    found = true;
                    break;
                }
            }
            //没有选中项时清除选中
            if (!found) {
                alarmMsgAdapter.setSelectedPosition(-1);
            }
        }
    }

    @Override
    public void refreshAdapterMode() {

    }

    public final void showCannotSearchVideo() {
        // The host's picture is cleared with a null path, unlike the empty string used in the
        // other clear calls.
        Toast.makeText(getContext(), FunSDK.TS("TR_Can_Not_Search_Video"), Toast.LENGTH_LONG).show();
        if (getActivity() instanceof MonitorActivity) {
            MonitorActivity activity = (MonitorActivity) getActivity();
            activity.showAlarmPicture("", null, null);
        } else if (getActivity() instanceof WbsMonitorActivity) {
            WbsMonitorActivity activity = (WbsMonitorActivity) getActivity();
            activity.showAlarmPicture("", null, null);
        }
    }

    @Override
    public AlarmPicVideoInfo getAlarmInfo3() {
        // The alarm from the last accepted click, or null before any. saveAlarmMedia works on it.
        return selectedAlarmInfo;
    }

    public AlarmPicVideoInfo selectedAlarmInfo;

    /**
     * 条目选中
     *
     * @param position
     */
    @Override
    public void onItemClick(int position, View view) {
        // The highlight moves even if a later check rejects the click; setMuted realigns it with
        // selectedAlarmTime.
        alarmMsgAdapter.setSelectedPosition(position);
        if (alarmInfoList == null) {
            alarmVoList.clear();
            alarmMsgAdapter.notifyDataSetChanged();
            return;
        }
        // Math.abs makes a clock set backwards also fall inside the window. For example, taps at 0
        // and 1500 ms drop the second, while a tap at 2100 ms proceeds.
        if (Math.abs(System.currentTimeMillis() - lastClickTime) <= 2 * 1000) {
            return;
        }
        // The time is stamped before the range check, so an out-of-range position also starts a
        // new 2-second window.
        lastClickTime = System.currentTimeMillis();
        if (position >= alarmInfoList.size()) {
            return;
        }
        AlarmPicVideoInfo alarmPicVideoInfo = alarmInfoList.get(position);
        // 警报信息不存在
        if (alarmPicVideoInfo == null) {
            return;
        }
        // The loading dialog opened here is closed at once for low battery and for alarms with no
        // media, in the thumbnail callback for pictures, and by the cloud callbacks for video.
        setVisible(true);
        selectedAlarmInfo = alarmPicVideoInfo;
        selectedAlarmTime = alarmPicVideoInfo.getAlarmTime();
        // For channel-capable devices, the host's title and the buy state follow the tapped
        // alarm's channel.
        if (DeviceFeatureUtils.isBaseCode(deviceType) || DeviceFeatureUtils.hasMultipleChannels(getContext(), devId)) {
            notifyWbsActivity(alarmPicVideoInfo.getAlarmInfo().getChannel());
            reloadCloudState(devId, alarmPicVideoInfo.getAlarmInfo().getChannel(), false);
        }
        if (StringUtils.contrast(alarmPicVideoInfo.getAlarmInfo().getEvent(), "LowBatteryAlarm")) {
            // 低电量报警
            setVisible(false);
            onNoAlarm();
            showAlarmEvent(alarmPicVideoInfo);
        } else {
            //有视频，则播视频
            if (alarmPicVideoInfo.isHaveVideo()) {
                DateFormatUtils.stringToCalendar(selectedAlarmTime);
                // The row is remembered before the query starts. A query that cannot start shows
                // the toast and clears the row right away.
                pendingVideoIndex = position;
                if (!cloudMediaPresenter.queryMediaByTime(selectedAlarmTime, devId, channelId)) {
                    showCannotSearchVideo();
                    pendingVideoIndex = -1;
                }
            } else {
                if (alarmPicVideoInfo.isHavePic()) {
                    // Picture and no-media taps lift the 2-second gate so the next tap is not
                    // ignored.
                    lastClickTime = 0;
                    alarmMsgAdapter.loadThumbnail(alarmPicVideoInfo, new ThumbLoader.ThumbCallback() {
                        @Override
                        public void onThumbResult(boolean success, String path, Bitmap bitmap, int index, int hashId) {
                            // A hashId other than -1 must match the hash of this alarm's id; any
                            // other result is ignored, so a late thumbnail for a different alarm
                            // is not shown.
                            if (hashId != -1) {
                                if (alarmPicVideoInfo.getAlarmInfo().getId().hashCode() != hashId) {
                                    return;
                                }
                            }
                            LoadingDialog.getInstance(getContext()).dismiss();
                            if (getActivity() instanceof MonitorActivity) {
                                MonitorActivity activity = (MonitorActivity) getActivity();
                                activity.showAlarmPicture(
                                        alarmPicVideoInfo.getAlarmInfo().getEvent(),
                                        path, null);
                            } else if (getActivity() instanceof WbsMonitorActivity) {
                                WbsMonitorActivity activity = (WbsMonitorActivity) getActivity();
                                if (activity != null) {
                                    activity.showAlarmPicture(
                                            alarmPicVideoInfo.getAlarmInfo().getEvent(),
                                            path, null);
                                }
                            }
                        }
                    });
                } else {
                    lastClickTime = 0;
                    LoadingDialog.getInstance(getContext()).dismiss();
                    if (getActivity() instanceof MonitorActivity) {
                        MonitorActivity activity = (MonitorActivity) getActivity();
                        activity.showAlarmPicture(
                                alarmPicVideoInfo.getAlarmInfo().getEvent(),
                                "", null);
                    } else if (getActivity() instanceof WbsMonitorActivity) {
                        WbsMonitorActivity activity = (WbsMonitorActivity) getActivity();
                        activity.showAlarmPicture(
                                alarmPicVideoInfo.getAlarmInfo().getEvent(),
                                "", null);
                    }
                }
            }
        }
    }

    /**
     * 按搜索类型刷新列表
     */
    public void updateSearchType(String searchType) {
        // The new type is stored before searching, so later setMuted calls and the filter screen
        // use it. The list is read from the presenter synchronously here.
        this.searchType = searchType;
        alarmInfoList = presenter.searchAlarms(searchType, channelId, true);
        alarmVoList.clear();
        if (alarmInfoList != null && alarmInfoList.size() != 0) {
            for (AlarmPicVideoInfo info : alarmInfoList) {
                AlarmPicVideoInfoVoBean alarmPicVideoInfoVoBean = new AlarmPicVideoInfoVoBean();
                alarmPicVideoInfoVoBean.alarmPicVideoInfo = info;
                alarmVoList.add(alarmPicVideoInfoVoBean);
            }
            alarmMsgAdapter.setAlarmInfos(alarmInfoList);
            alarmMsgAdapter.setBeans(alarmVoList);
            alarmMsgAdapter.notifyDataSetChanged();
            showListState();
        } else {
            showEmptyState();
            alarmMsgAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 加载更多
     */
    @Override
    public void onLoadMore() {
        // No further page is fetched here. The module is either told loading has ended or that the
        // current round is complete.
        if (hasCloudVideo) {
            alarmMsgAdapter.getLoadMoreModule().loadMoreEnd();
        } else {
            alarmMsgAdapter.getLoadMoreModule().loadMoreComplete();
        }
    }

    /**
     * 显示时刷新搜索范围
     *
     * @param hidden
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // The presenter recomputes its search range each time the fragment is shown again.
            presenter.refreshSearchRange();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The cloud check runs again on every resume, with isEmpty true only when no alarms are
        // listed, so the buy prompts track subscription changes.
        if (alarmInfoList != null && alarmInfoList.size() > 0) {
            reloadCloudState(devId, channelId, false);
        } else {
            reloadCloudState(devId, channelId, true);
        }
    }

    @Override
    public void release() {
    }


    @Override
    public boolean isPlaying() {
        // Reports true unconditionally.
        return true;
    }

    @Override
    public void hideControls() {
    }

    @Override
    public void setFullscreen(boolean isFullscreen) {
    }

    @Override
    public void setProgress2(int width, int height, int i) {

    }

    @Override
    public void setControls(boolean showControls, boolean holderHide) {

    }

    @Override
    public void onFrame(SDK_FishEyeFrame frame) {
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void onTouch2(View v, MotionEvent event) {
    }

    /**
     * Gets the alarm's image through the adapter's thumbnail loader, then copies it to the path
     * from resolvePath. An existing target shows the already-saved toast and nothing is copied. A
     * copy that succeeds is announced to the media scanner with 0 and the new path.
     */
    public final void savePicture(AlarmPicVideoInfo alarmPicVideoInfo) {
        alarmMsgAdapter.loadThumbnail(alarmPicVideoInfo, new ThumbLoader.ThumbCallback() {

            @Override
            public void onThumbResult(boolean success, String path, Bitmap bitmap, int index, int hashCode) {
                if (success && !StringUtils.isStringNULL(path)) {
                    // 将下载的报警图片保存到相册里面。
                    String destPath = resolvePath(path);
                    if (FileUtils2.isFileExists(destPath)) {
                        ToastUtils.showShortToast(FunSDK.TS("TR_Pic_Has_Been_Saved_Tip"));
                    } else {
                        if (FileUtils2.copyFile(path, destPath)) {
                            ToastUtils.showShortToast(FunSDK.TS("Save_Success"));

                            MediaNotifier.getInstance().notifyScan(0, destPath);
                        } else {
                            ToastUtils.showShortToast(FunSDK.TS("Save_Failed"));
                        }
                    }
                } else {
                    ToastUtils.showShortToast(FunSDK.TS("download_pic_tip"));
                }
            }
        });
    }

    /**
     * 下载当前选中报警的录像或图片
     */
    public void saveAlarmMedia() {
        // The video check reads selectedAlarmInfo, which getAlarmInfo3 has just returned, so both
        // names refer to the same alarm.
        AlarmPicVideoInfo alarmPicVideoInfo = getAlarmInfo3();
        if (alarmPicVideoInfo != null) {
            if (selectedAlarmInfo.isHaveVideo()) {
                // Video alarms are downloaded by the cloud presenter; its progress comes back as
                // DownloadEvent posts to receiveEventBusDownloadInfo.
                cloudMediaPresenter.setAlarmInfo(selectedAlarmInfo);
                cloudMediaPresenter.downloadFirstFile();
            } else {
                if (alarmPicVideoInfo.isHavePic()) {
                    savePicture(alarmPicVideoInfo);
                } else {
                    ToastUtils.showShortToast(FunSDK.TS("download_pic_tip"));
                }
            }
        } else {
            ToastUtils.showShortToast(FunSDK.TS("TR_HAVE_NO_ALARM_PIC_OR_VIDEO"));
        }
    }

    /**
     * 转换为保存到本地的路径
     *
     * @param path
     */
    public final String resolvePath(String path) {
        // Replaces every occurrence of MyApplication.filePath with the device's media folder, or
        // with the general media path when devId is empty. For example, filePath + "/a.jpg"
        // becomes createMediaDir(devId) + "/a.jpg". A path that does not contain filePath is
        // returned unchanged.
        if (!StringUtils.isStringNULL(devId)) {
            path = path.replace(MyApplication.filePath,
                    MyApplication.createMediaDir(devId));
        } else {
            path = path.replace(MyApplication.filePath,
                    MyApplication.getMediaPath());
        }
        return path;
    }

    /**
     * Returns true when the buy tip may show. The preference key is per device, or per device and
     * channel for devices with playback times, matching the key openCloudWeb writes.
     */
    public final boolean canShowBuyTipsFor(int newChannelId) {
        String lastDateStr;
        if (presenter.hasPlaybackTimes()) {
            lastDateStr = PreferenceStore.getInstance(getContext()).getString("dev_alarm_msg_buy_cloud_tips" + devId + "_" + newChannelId, "");
        } else {
            lastDateStr = PreferenceStore.getInstance(getContext()).getString("dev_alarm_msg_buy_cloud_tips" + devId, "");
        }

        // A missing or unparsable stored date allows the tip.
        if (TextUtils.isEmpty(lastDateStr)) {
            return true;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        try {
            date = format.parse(lastDateStr);
        } catch (ParseException e) {
            e.printStackTrace();
            return true;
        }
        Calendar lastDate = Calendar.getInstance();
        lastDate.setTime(date);
        int lastDayOfCurrentYear = DateFormatUtils.daysFromToday(lastDate);
        // The tip comes back after 30 days. For example, a stored day 29 days before today returns
        // false, and one 30 days before returns true.
        if (lastDayOfCurrentYear >= 30) {
            return true;
        }
        return false;
    }


    /**
     * 刷新云服务状态
     */
    public final void reloadCloudState(String devId, int channel, boolean isEmpty) {
        // The ability query is asynchronous, so the two visibility decisions below happen in its
        // callback, possibly after later UI changes. The parameters hide the devId field and the
        // local cloudState hides the field until it is written back.
        DeviceAbilityManager.getInstance().getDevAbility(getActivity(), devId, false, new ConfigCallback<Map<String, Object>>() {
            @Override
            public void onResult(Map<String, Object> objectMap) {
                // A failed query answers null.
                if (objectMap == null) {
                    return;
                }
                boolean isGoodXbVersion = DataCenter.getInstance().checkCloudVersion(devId);
                // A missing key counts as no video support.
                boolean isVidSupport = objectMap.containsKey("xmc.css.vid.support") ? (boolean) objectMap.get("xmc.css.vid.support") : false;
                int cloudState = DeviceAbilityManager.getInstance().getCloudState(objectMap, channel);
                MonitorBottomAlarmMsgFragment.this.cloudState = cloudState;
                boolean monitorCloudSupport = false;
                // Cloud support is asked only when the version check passes; otherwise it stays
                // false and no buy prompt shows.
                if (isGoodXbVersion) {
                    monitorCloudSupport = DeviceAbilityManager.getInstance().isCloudSupported(objectMap);
                }
                // 设备支持云能力、存在报警信息、未订阅，则显示“购买云”提示信息
                if ((cloudState == 2 || cloudState == 3) && monitorCloudSupport && canShowBuyTipsFor(channel) && !isEmpty) {
                    if (presenter.hasPlaybackTimes()) {
                        buyCloudTipsText.setVisibility(channel != -1 ? View.VISIBLE : View.GONE);
                    } else {
                        buyCloudTipsText.setVisibility(View.VISIBLE);
                    }
                } else {
                    buyCloudTipsText.setVisibility(View.GONE);
                }

                //有可能没有消息列表，这时候点击空白图片跳转时同理
                if ((cloudState == 2 || cloudState == 3) && monitorCloudSupport && isVidSupport) {
                    if (isEmpty) {
                        emptyView.setState(2);
                        emptyView.setBtnClickVisible(true);
                        emptyView.setBtnText(FunSDK.TS("TR_Buy"));
                    }
                    emptyView.setEmptyText(FunSDK.TS("TR_Please_Buy_Cloud_Server"));
                } else {
                    emptyView.setBtnClickVisible(false);
                    emptyView.setEmptyText(FunSDK.TS("TR_No_Alarm_msg"));
                }
            }
        });
    }


    /**
     * 通知wbs 刷新界面的通道数量
     */
    public final void notifyWbsActivity(int newChannelId) {
        // Only WbsMonitorActivity hosts get the channel title update.
        if (getActivity() instanceof WbsMonitorActivity) {
            WbsMonitorActivity activity = (WbsMonitorActivity) getActivity();
            activity.updateChannelTitle(newChannelId);
        }
    }


    /**
     * 打开购买云网页
     * @param view
     */
    private void openCloudWeb(View view) {
        // Opens the purchase page and records today's date so canShowBuyTipsFor hides the tip for
        // the next 30 days.
        Intent intent;
        if (AppUtils.isNewCloudWeb()) {
            intent = new Intent(getContext(), CloudWebActivity.class);
        } else {
            intent = new Intent(getContext(), OldCloudWebActivity.class);
        }
        int channelId = this.channelId;
        // The selected row's channel replaces the field when a valid row is selected, so both the
        // purchase page and the saved date key refer to that alarm's channel.
        int selectedPosition = alarmMsgAdapter.getSelectedPosition();
        if (alarmInfoList != null && alarmInfoList.size() > 0 && selectedPosition >= 0 && selectedPosition < alarmInfoList.size()) {
            channelId = alarmInfoList.get(selectedPosition).getAlarmInfo().getChannel();
        }

        if (presenter.hasPlaybackTimes()) {
            intent.putExtra("isNvr", true);
            intent.putExtra("chnId", channelId);
        }
        intent.putExtra("devId", devId);
        intent.putExtra("goodsType", "xmc.css");
        startActivity(intent);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String formatDate = sdf.format(Calendar.getInstance().getTime());
        if (presenter.hasPlaybackTimes()) {
            PreferenceStore.getInstance(getContext()).putString("dev_alarm_msg_buy_cloud_tips" + devId + "_" + channelId, formatDate);
        } else {
            PreferenceStore.getInstance(getContext()).putString("dev_alarm_msg_buy_cloud_tips" + devId, formatDate);
        }
    }


    /**
     * 更新控制
     */
    public void updateMonitorState() {
        if (getActivity() instanceof MonitorActivity) {
            MonitorActivity activity = (MonitorActivity) getActivity();
            // Passes null, 2 and the current channel to whichever host type is present.
            activity.showRecordList(null, 2, channelId);
        } else if (getActivity() instanceof WbsMonitorActivity) {
            WbsMonitorActivity activity = (WbsMonitorActivity) getActivity();
            activity.updatePlayState(null, 2, channelId);
        }
    }

    public void setJumpToAlarmTime(boolean jumpToAlarmTime) {
        // Set together with setPendingAlarmTime before a search; requestAlarmList and setMuted
        // read both.
        this.jumpToAlarmTime = jumpToAlarmTime;
    }

    public void setPendingAlarmTime(String pendingAlarmTime) {
        this.pendingAlarmTime = pendingAlarmTime;
    }

    public void resetClickTime() {
        // Lifts onItemClick's 2-second gate so the next click is handled at once.
        this.lastClickTime = 0;
    }

    public void clearSelectedAlarmTime() {
        // With the empty string, the deletion handler neither reselects a row nor shows the
        // cannot-search toast.
        this.selectedAlarmTime = "";
    }

    public H264_DVR_FILE_DATA getCloudMediaFileData() {
        // Returns the first file of the last cloud result, or null before any result has arrived.
        if (cloudMediaFiles != null) {
            H264_DVR_FILE_DATA data = (H264_DVR_FILE_DATA) cloudMediaFiles.cloudMediaInfoToH264FileData().get(0);
            return data;
        }
        return null;
    }


    /**
     * Closes the popup and the date dialog if they were created.
     */
    public void releaseResources() {
        if (alarmDownloader != null) {
            alarmDownloader.dismissPopup();
        }
        if (searchDialog != null) {
            searchDialog.dismiss();
        }
    }

    /**
     * 移除EventBus注册
     */
    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        // The cloud presenter made by this view's initAlarmList leaves the SDK with the view.
        if (!isInitPending) {
            FunSDK.UnRegUser(cloudMediaPresenter.userId);
        }
        isViewCreated = false;
        // Resetting both flags makes the next created view run initFragment again once the
        // fragment is visible.
        isInitPending = true;
        super.onDestroyView();
    }
}
