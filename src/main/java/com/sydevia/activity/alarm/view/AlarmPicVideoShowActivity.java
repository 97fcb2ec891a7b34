/*
 * Shows one device's alarm pictures and videos as a list, plays the selected entry in a surface
 * above it, and offers date, type and channel filters, multi-select delete and share, and links to
 * live view and cloud pages. onSetup only builds views and listeners. The adapter and presenter
 * are created in initData on the first window focus, and initData then runs handleIntent, which
 * asks the presenter to reloadState. The presenter reports back through setPageState, setMuted and
 * setMode, and download progress arrives over EventBus. presenter, listAdapter and animationHelper
 * stay null until initData runs, so callbacks that can fire earlier check them for null first.
 */
package com.sydevia.activity.alarm.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import ability.AbilityChecker;

import app.alarm.AlarmPicVideoAdapter;

import api.ApiFactory;
import api.CapsApi;

import ability.DeviceAbilityManager;

import com.jftech.jficsee.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.alarm.AlarmInfo;
import com.lib.sdk.bean.alarm.AlarmPicVideoInfo;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.lib.sdk.struct.SDK_FishEyeFrame;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.squareup.timessquare.CalendarPickerView;
import com.ui.controls.BatteryView;
import com.ui.controls.BubbleSeekBar;
import com.ui.controls.ButtonCheck;
import com.ui.controls.XTitleBar;
import com.ui.controls.listselectitem.extra.view.ExtraSpinner;
import com.xm.ui.media.image.XMVrImageView;
import com.sydevia.activity.alarm.presenter.AlarmPicVideoShowPresenter;
import com.sydevia.activity.cloud.view.CloudServiceChannelListActivity;
import com.sydevia.activity.cloud.view.CloudWebActivity;
import com.sydevia.activity.cloud.view.OldCloudWebActivity;
import com.sydevia.activity.cloud_store.CloudMemberData;
import com.sydevia.activity.localset.LocalImageShowActivity;
import com.sydevia.activity.localset.LocalVideoActivity;
import com.sydevia.activity.monitor.view.MonitorActivity;
import com.sydevia.activity.playback.CloudPlayBackActivity;
import com.sydevia.activity.wbs.view.WbsMonitorActivity;
import com.sydevia.data.CloudInfo;
import com.sydevia.dialog.CommonDialogs;
import com.sydevia.manager.request.BaseResponse;
import com.sydevia.manager.request.RequestCallBack;
import com.sydevia.widget.SpinnerPopup;

import app.alarm2.AlarmItemListener;
import app.alarm2.AlarmPlayerView;

import convert.ByteConverter;

import cache.DeviceCacheHelper;

import devicecontrol.ChannelStateProvider;
import devicecontrol.DeviceLoginController;

import download.DownloadEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.brivezo.AutoHideController;
import app.brivezo.BriveZoManager;
import app.brivezo.FullscreenHelper;
import app.brivezo.ThumbLoader;

import network.ApiResponse;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import loading.LoadingDialog;

import org.greenrobot.eventbus.ThreadMode;

import app.event.EventLogBuilder;
import app.event.EventType;

import app.util.DeviceFeatureUtils;
import app.util.FileNameUtils;
import app.util.LogUtils2;
import app.util.NoticeDialog;

import common.AppUtils;
import common.ClickGuard;
import common.DateFormatUtils;
import common.PreferenceStore;

/**
 * Acts as the presenter's AlarmPlayerView, receives list item callbacks registered through
 * listAdapter.setActionListener(this), and handles the ButtonCheck toggles for the filter and edit
 * bars in onButtonCheck, which dispatches on the view id.
 */
public class AlarmPicVideoShowActivity	extends BaseActivity
		implements AlarmPlayerView,
		AlarmItemListener,
		ButtonCheck.OnButtonCheckListener
{

	public XTitleBar titleBar;						// 标题
	public LinearLayout emptyCloudLayout; // 无云服务时的入口
	public TextView jumpToText;
	public RelativeLayout dateFlagLayout;
	public TextView dateFlagText;
	public TextView jumpCloudText;

	public XTitleBar fullTitleBar;					// 全屏标题
	public Button monitorButton;					// 实况按钮
	public Button cloudButton;						// 云录像按钮
	public FrameLayout playSurfaceLayout;
	public XMVrImageView imageView;
	public ImageView playButtonView;
	public ViewGroup controlBar;
	public ProgressBar loadingBar;
	public BubbleSeekBar progressSeekBar;
	public TextView progressTimeText;
	public TextView totalTimeText;
	public ButtonCheck playCheck;
	public ButtonCheck voiceCheck;
	public ButtonCheck downloadCheck;
	public ButtonCheck fullWndCheck;
	public SwipeRefreshLayout refreshLayout;
	public RecyclerView recyclerView;
	public AlarmPicVideoAdapter listAdapter;
	public TextView dateSelectText;
	public ImageView preDateButton;
	public ImageView nextDateButton;
	public LinearLayout showCalendarLayout;
	public BatteryView batteryView;

	public ButtonCheck typeSelectorCheck;			// 告警类型选择
	public ButtonCheck channelSelectorCheck;		// 告警通道选择

	public ButtonCheck editDeleteCheck;
	public ButtonCheck editCancelCheck;
	public ButtonCheck editSelectCheck;
	public ButtonCheck editShareCheck;
	public ButtonCheck editShareCloudCheck;

	public RelativeLayout calendarLayout;
	public CalendarPickerView calendarView;
	public TextView calendarCancelText;
	public TextView calendarOkText;
	
	public AlarmPicVideoShowPresenter presenter;
	public AutoHideController animationHelper;
	public LinearLayoutManager listLayoutManager;

	/**
	 * Created the first time initCalendar runs and null before then; showCalendar uses it to
	 * preselect the presenter's current date range.
	 */
	public CalendarPickerView.FluentInitializer calendarDecorator;	 // 日历初始化器

	// 用于popup对应spinnerView控件
	public SpinnerPopup typePopup;
	/**
	 * Both popups are built lazily in onButtonCheck. handleIntent hides and drops them, so the
	 * next device gets a type list and a channel count of its own.
	 */
	public SpinnerPopup channelPopup;
	public FullscreenHelper screenHelper;

	public boolean isFullScreen 	  	 = false;   // 是否全屏播放
	/**
	 * Records whether the cloud-jump label was made visible by the list or cloud logic, so edit
	 * mode can hide it and restore it on exit.
	 */
	public boolean isCloudJumpShown 	 = false;	// 跳转云的按钮是否显示
	/**
	 * Read by exitEditMode to decide whether emptyCloudLayout comes back after multi-select ends.
	 */
	public boolean isEmptyCloudShown	 = false;	// 无绑定云界面是否显示
	/**
	 * Chooses between cloud playback (true) and the cloud web page (false) when cloudButton is
	 * clicked.
	 */
	public boolean isCloudOpened		 = false;	// 云服务已开通
	/**
	 * Keeps initData from running again when the window regains focus, for example after a dialog
	 * closes.
	 */
	public boolean hasInitialized		 = false;	// 初始化标志
	/**
	 * True while an alarm video is being fetched for sharing. It makes onVideoSearched start the
	 * download, changes how receiveEventBusDownloadInfo finds the alarm, and is the value
	 * isPlaying reports. showVideoError and a status-3 download clear it.
	 */
	public boolean isDownloadingVideo	 = false;	// 下载视频标志
	/**
	 * Set from presenter.isVrPlayer in updatePlayerSize; when true, portrait height uses
	 * screenWidth / 0.8888889 instead of the 16:9 ratio.
	 */
	public boolean isVrLayout			 = false;	// 当前处于VR全景
	/**
	 * Set just before onItemRemoved in the share flow, so the thumbnail callback shares the file
	 * instead of opening the viewer. It is cleared after one use.
	 */
	public boolean isSavingImage        = false;

	/**
	 * When it is non-null at setPageState(true), the presenter is positioned at this time instead
	 * of searching from the current date.
	 */
	public String pendingDate;
	/**
	 * Path of the picture currently shown. Taps open it, onResume re-applies it, and it is cleared
	 * on every new item selection and on resetImageView.
	 */
	public String imagePath;
	/**
	 * Time of the last accepted pull-to-refresh; it starts at 0, so the first pull always passes
	 * the 1.5-second check.
	 */
	public long lastRefreshTime;
	/**
	 * Last time requestCloudInfo actually sent a request; starting at 0 lets the first call
	 * through.
	 */
	public long lastCloudQueryTime = 0;

	// 视图初始化工作
	@Override
	public void onSetup(Bundle savedInstanceState) {
		setContentView(R.layout.activity_alarm_pic_video_show);
		// 保持屏幕常亮，锁屏时也显示
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
						| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
						| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
						| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
		// Pairs with the unregister in onDestroy; without it receiveEventBusDownloadInfo gets no
		// download progress.
		EventBus.getDefault().register(this);
		// initEvent attaches listeners to the fields initView fills, so this order is required.
		// The presenter and adapter are not built here; initData creates them later.
		initView();
		initEvent();
	}

	// 获取布局文件中的控件
	public final void initView() {
		titleBar = findViewById(R.id.xb_alarm_pic_video_title);
		emptyCloudLayout = findViewById(R.id.ll_empty_cloud_entrance);
		jumpToText = findViewById(R.id.tv_jumpto_entrance);
		fullTitleBar = findViewById(R.id.xb_alarm_pic_video_title_full);
		monitorButton = findViewById(R.id.tv_alarm_pic_video_turn_to_monitor);
		cloudButton = findViewById(R.id.tv_alarm_pic_video_turn_to_cloud);
		playSurfaceLayout = findViewById(R.id.fl_alarm_pic_video_play_surface);
		imageView = findViewById(R.id.iv_alarm_pic_video_image_surface);
		refreshLayout = findViewById(R.id.pl_alarm_msg_list);
		recyclerView = findViewById(R.id.rv_alarm_pic_video);
		controlBar = findViewById(R.id.layout_alarm_pic_video_ctrl_bar);
		loadingBar = findViewById(R.id.pb_alarm_pic_video_show_wait);
		progressSeekBar = findViewById(R.id.sb_alarm_pic_video);
		progressTimeText = findViewById(R.id.tv_alarm_pic_video_progress_time);
		totalTimeText = findViewById(R.id.tv_alarm_pic_video_total_time);
		dateSelectText = findViewById(R.id.date_select_tv);
		preDateButton = findViewById(R.id.pre_date_iv);
		nextDateButton = findViewById(R.id.next_date_iv);
		playButtonView = findViewById(R.id.iv_alarm_pic_video_video_play);
		playCheck = findViewById(R.id.btn_alarm_pic_video_play);
		voiceCheck = findViewById(R.id.btn_alarm_pic_video_voice);
		downloadCheck = findViewById(R.id.btn_alarm_pic_video_download);
		fullWndCheck = findViewById(R.id.btn_alarm_pic_video_full_wnd);
		typeSelectorCheck = findViewById(R.id.btn_alarm_type_selector);
		channelSelectorCheck = findViewById(R.id.btn_alarm_chn_selector);
		
		// 删除时的视图
		editDeleteCheck = findViewById(R.id.edit_delete);
		editCancelCheck = findViewById(R.id.edit_cancle);
		editSelectCheck = findViewById(R.id.edit_select);
		editShareCheck = findViewById(R.id.edit_share);
		editShareCloudCheck = findViewById(R.id.edit_shareCloud);
		// The share-to-cloud button starts hidden without a valid login type. requestCloudInfo can
		// hide it or show it again later, depending on cloud info and the device ability.
		if (!DataCenter.getInstance().hasValidLoginType(this)) {
			editShareCloudCheck.setVisibility(View.GONE);
		}

		calendarCancelText = findViewById(R.id.tv_alarm_pic_video_calendar_cancel);
		calendarOkText = findViewById(R.id.tv_alarm_pic_video_calendar_ok);
		calendarLayout = findViewById(R.id.rl_alarm_pic_video_calendar);
		showCalendarLayout = findViewById(R.id.show_calendar_ll);

		// Kept in a field because the scroll listener asks it for the first visible position.
		listLayoutManager = new LinearLayoutManager(this);
		recyclerView.setLayoutManager(listLayoutManager);

		//设置显示百分比
		batteryView = findViewById(R.id.iv_alarm_pic_video_batteryView);
		batteryView.setShowPercent(true);

		dateFlagLayout = findViewById(R.id.ll_date_flag);
		dateFlagText = findViewById(R.id.tv_date_flag);
		jumpCloudText = findViewById(R.id.tv_jump_cloud);

		jumpCloudText.setText(FunSDK.TS("TR_buy_Cloud_Watch_Video") + " >");
	}

	// 初始化事件回调
	public final void initEvent() {
		titleBar.setLeftClick(this::handleBackClick);
		titleBar.setRightIvClick(new XTitleBar.OnRightClickListener() {
			@Override
			public void onRightClick() {
				// The right title button acts as an edit toggle. A value of 1 after the tap enters
				// multi-select; any other value leaves it and reselects row 0. onEditModeEntered
				// and exitEditMode set the value to 1 and 0, so the toggle stays in step with the
				// mode.
				if (titleBar.getRightBtnValue() == 1) {
					if (isCloudJumpShown) {
						jumpCloudText.setVisibility(View.GONE);
					}
					onEditModeEntered();
				} else {
					if (isCloudJumpShown) {
						jumpCloudText.setVisibility(View.VISIBLE);
					}
					exitEditMode(true);
				}
			}
		});

		fullTitleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {
			@Override
			public void onLeftClick() {
				// Acts only in landscape. Switching to portrait leads to onConfigurationChanged
				// and showPortraitLayout, which restore the normal title bar.
				if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
					screenHelper.switchToPortrait(AlarmPicVideoShowActivity.this, true);
				}
			}
		});

		jumpToText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openCloudWeb(false);
			}
		});

		monitorButton.setOnClickListener(this::onMonitorClick);

		cloudButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Starts from the presenter's filter channel clamped to 0, because the "all
				// channels" filter is -1 (see createChannelSpinner). A selected row's own channel
				// replaces it.
				int chnId = Math.max(presenter.getChannel(), 0);
				Calendar calendar = Calendar.getInstance();

				AlarmPicVideoInfo info = listAdapter.getCurrentInfo();
				if (info != null) {
					calendar = DateFormatUtils.toCalendar(info.getAlarmTime());
					// Subtracting 10 seconds lets Calendar roll back into the previous minute when
					// needed, so cloud playback starts ten seconds before the alarm time; for
					// example 12:30:05 becomes 12:29:55.
					calendar.add(Calendar.SECOND, -10);
					chnId = info.getAlarmInfo().getChannel();
				}

				// CloudPlayBackActivity gets the adjusted time split into fields. Calendar.MONTH
				// is zero-based, so "month" is 0–11; for example, March goes out as 2.
				if (isCloudOpened) {
					// 使用云的录像
					Intent intCloud = new Intent(AlarmPicVideoShowActivity.this, CloudPlayBackActivity.class);
					intCloud.putExtra("year", calendar.get(Calendar.YEAR));
					intCloud.putExtra("month", calendar.get(Calendar.MONTH));
					intCloud.putExtra("day", calendar.get(Calendar.DAY_OF_MONTH));
					intCloud.putExtra("hour", calendar.get(Calendar.HOUR_OF_DAY));
					intCloud.putExtra("min", calendar.get(Calendar.MINUTE));
					intCloud.putExtra("sec", calendar.get(Calendar.SECOND));
					intCloud.putExtra("devId", presenter.getDeviceSn());
					// The isNvr flag is added only when the presenter reports playback times.
					// Channel, by contrast, is passed on every cloud-playback launch.
					if (presenter.hasPlaybackTimes()) {
						intCloud.putExtra("isNvr", true);
					}
					intCloud.putExtra("chnId", chnId);
					startActivity(intCloud);
				} else {
					// Without cloud service, the purchase web page opens instead; the new or old
					// web activity is picked by AppUtils.useNewCloudWeb, and channel is passed
					// only together with isNvr.
					Intent tent;
					if (AppUtils.useNewCloudWeb()) {
						tent = new Intent(AlarmPicVideoShowActivity.this, CloudWebActivity.class);
					} else {
						tent = new Intent(AlarmPicVideoShowActivity.this, OldCloudWebActivity.class);
					}
					tent.putExtra("goodsType", "xmc.css");
					tent.putExtra("devId", presenter.getDeviceSn());
					if (presenter.hasPlaybackTimes()) {
						tent.putExtra("isNvr", true);
						tent.putExtra("chnId", chnId);
					}
					startActivity(tent);
				}
			}
		});

		// The play icon, date arrows and calendar buttons all use this activity as click listener;
		// their ids reach onViewClicked.
		playButtonView.setOnClickListener(this);
		playCheck.setOnButtonClick(this::onPlayCheck);
		voiceCheck.setOnButtonClick(this::onVoiceCheck);
		fullWndCheck.setOnButtonClick(this::onFullWndCheck);
		downloadCheck.setOnButtonClick(this::onDownloadCheck);

		imageView.setHasGestureOperate(true);
		imageView.setVrEnabled(false);
		imageView.setOnViewSimpleGestureListener(new XMVrImageView.OnViewSimpleGestureListener() {
			@Override
			public boolean onTap(View view, MotionEvent motionEvent) {
				// 防重复处理
				if (ClickGuard.getInstance().isFastClick(view.getId())) {
					return true;
				}
				// A ".jpg" whose EXIF header FunSDK can read opens in LocalVideoActivity; any
				// other file opens in LocalImageShowActivity. The extra key "iamgePath" is spelled
				// the same way in onItemRemoved, and the two must stay identical.
				if (!StringUtils.isStringNULL(imagePath)) {
					if (imagePath.endsWith(".jpg")
							&& FunSDK.JPGHead_Read_Exif(imagePath) != null) {
						Intent intent = new Intent(AlarmPicVideoShowActivity.this, LocalVideoActivity.class);
						intent.putExtra("isAlarmPicVideo", true);
						intent.putExtra("devId", presenter.getDeviceSn());
						intent.putExtra("filePath", imagePath);
						startActivity(intent);
					} else {
						Intent intent = new Intent(AlarmPicVideoShowActivity.this, LocalImageShowActivity.class);
						intent.putExtra("isAlarmPicVideo", true);
						intent.putExtra("iamgePath", imagePath);
						startActivity(intent);
					}
				}
				return true;
			}

			@Override
			public void onLongPress(View view, MotionEvent event) {

			}

			@Override
			public boolean onDown(View view, MotionEvent event) {
				return false;
			}

			@Override
			public boolean onFling(View view, MotionEvent event1, MotionEvent event2, float velocityX, float velocityY) {
				return false;
			}

			@Override
			public boolean onScroll(View v, MotionEvent event1, MotionEvent event2, float distanceX, float distanceY) {
				return false;
			}

			@Override
			public boolean onSingleTapUp(View view, MotionEvent event) {
				return false;
			}

			@Override
			public boolean onDoubleTap(View view, MotionEvent event) {
				return false;
			}

			@Override
			public boolean onDoubleTapEvent(View view, MotionEvent event) {
				return false;
			}
		});

		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
				// 如果正在刷新状态就不处理滚动
				if (refreshLayout.isRefreshing()) {
					return;
				}
				// findFirstVisibleItemPosition returns RecyclerView.NO_POSITION (-1) on an empty
				// list. continueSearch receives the raw value, while getItem is clamped to 0.
				int firstPosition = listLayoutManager.findFirstVisibleItemPosition();
				presenter.continueSearch(firstPosition);
				AlarmPicVideoInfo info = listAdapter.getItem(Math.max(0, firstPosition));
                if (info != null) {
					dateFlagText.setText(info.getAlarmDate());
				}
				super.onScrolled(recyclerView, dx, dy);
			}

			@Override
			public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
				// 如果是正在刷新，结束刷新前不处理滚动
				if (refreshLayout.isRefreshing()) {
					return;
				}
				// 2 and 0 are RecyclerView's SCROLL_STATE_SETTLING and SCROLL_STATE_IDLE. The flag
				// goes to the adapter, and on idle the whole list is rebound unless multi-select
				// is active.
				if (newState == 2) { // 滚动状态
					listAdapter.setScrolling(true);
				} else if (newState == 0) { // 滚动停止
					listAdapter.setScrolling(false);
					if (!listAdapter.isSelectMode() && !refreshLayout.isRefreshing()) {
						listAdapter.notifyDataSetChanged();
					}
				}
				super.onScrollStateChanged(recyclerView, newState);
			}
		});

		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Edit mode disables the layout, so a pull there only stops the spinner.
				if (refreshLayout.isEnabled()) {
					// 两次时间间隔大于1.5s才允许操作
					long curTime = System.currentTimeMillis();
					// Example: a refresh accepted at t=10,000 ms and a pull at 11,200 ms gives
					// 1,200 ≤ 1500, so a toast shows and the spinner stops. A pull at 11,600 ms
					// passes. setVisible(true) shows loading, and setVisible(false) later stops
					// the spinner.
					if (curTime - lastRefreshTime > 1500) {
						setVisible(true);
						presenter.resumePlay();
						presenter.refreshSearchRange();
						lastRefreshTime = System.currentTimeMillis();
					} else {
						String string = FunSDK.TS("xlistview_header_pull_prompt_often");
						Toast.makeText(AlarmPicVideoShowActivity.this
								, string
								, Toast.LENGTH_LONG).show();
						refreshLayout.setRefreshing(false);
					}
				} else {
					refreshLayout.setRefreshing(false);
				}
			}
		});

		// The cloud-jump label calls openCloudWeb(true), which opens the web page for the current
		// row even on devices with playback times.
		jumpCloudText.setOnClickListener(this::onJumpCloudClick);
		calendarCancelText.setOnClickListener(this);
		calendarOkText.setOnClickListener(this);
		preDateButton.setOnClickListener(this);
		nextDateButton.setOnClickListener(this);
		showCalendarLayout.setOnClickListener(this);

		// 上报菜单分类按钮
		typeSelectorCheck.setOnButtonClick(this);
		// Both filter selectors and the five edit buttons go to onButtonCheck, which switches on
		// the view id.
		channelSelectorCheck.setOnButtonClick(this);

		// 多选之后的一些按钮
		editDeleteCheck.setOnButtonClick(this);
		editSelectCheck.setOnButtonClick(this);
		editCancelCheck.setOnButtonClick(this);
		editShareCheck.setOnButtonClick(this);
		editShareCloudCheck.setOnButtonClick(this);
	}

	// BaseActivity.onClick hands the id of each view listened on with this screen to onChannelChanged
	@Override
	public void onChannelChanged(int id) {
		onViewClicked(id);
	}

	// 处理各个控件的点击事件
	@Override
	public void onViewClicked(int viewId) {
		boolean canSwitchDate = true;
		switch (viewId) {
			case R.id.pre_date_iv:
				// While a fling is still settling, date changes are refused before the loading
				// dialog is shown, so nothing has to be undone.
				if (recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_SETTLING) {
					Toast.makeText(this, FunSDK.TS("TR_Data_Is_Smooth_Tip"), Toast.LENGTH_LONG).show();
					return;
				}
				getHelper().showLoading();
				// previousDay returns false when the presenter will not move the date; the loading
				// just shown is then hidden and a tip is shown.
				canSwitchDate = presenter.previousDay();
				if (!canSwitchDate) {
					getHelper().hideLoading();
					Toast.makeText(this, FunSDK.TS("TR_Search_Info_Min_Tip"), Toast.LENGTH_LONG).show();
				}
				break;

			case R.id.next_date_iv:
				if (recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_SETTLING) {
					Toast.makeText(this, FunSDK.TS("TR_Data_Is_Smooth_Tip"), Toast.LENGTH_LONG).show();
					return;
				}
				getHelper().showLoading();
				// nextDay follows the same contract as previousDay, in the other direction.
				canSwitchDate = presenter.nextDay();
				if (!canSwitchDate) {
					getHelper().hideLoading();
					Toast.makeText(this, FunSDK.TS("TR_Search_Info_Max_Tip"), Toast.LENGTH_LONG).show();
				}
				break;

			case R.id.show_calendar_ll:
				showCalendar();
				break;

			case R.id.tv_alarm_pic_video_calendar_ok:
				// The size of the selected-dates list becomes the day count, and more than 7 is
				// refused. For example, a pick from the 3rd to the 10th gives 8 dates and a toast;
				// the 3rd to the 9th gives 7 and is accepted.
				List<Date> dateList = calendarView.getSelectedDates();
				if (dateList != null && dateList.size() > 7) {
					Toast.makeText(this, FunSDK.TS("TR_Search_Info_Max_Tip"), Toast.LENGTH_SHORT).show();
					return;
				}
				setVisible(true);
				resetImageView(false);
				hideCalendar();
				setViewVisibility2(R.id.rl_alarm_pic_video_calendar, View.GONE);
				int searchDayCount = dateList.size();
				// 取最后一个点击日期
				Calendar calendar = Calendar.getInstance();
				// The last selected date, with hour, minute and second zeroed, becomes the search
				// day, and the count tells the presenter how many days to cover. For example, the
				// 3rd to the 5th gives the 5th at 00:00:00 with count 3.
				calendar.setTime(dateList.get(searchDayCount - 1));
				calendar.set(Calendar.HOUR_OF_DAY, 0);
				calendar.set(Calendar.MINUTE, 0);
				calendar.set(Calendar.SECOND, 0);
				presenter.setSearchDay(calendar, searchDayCount);
				break;

			case R.id.tv_alarm_pic_video_calendar_cancel:
				hideCalendar();
				break;

			case R.id.iv_alarm_pic_video_video_play:
				// The large play icon only runs the fisheye check, which shows a toast when the
				// presenter is not in fisheye playback.
				checkOperationAllowed();
				break;

			default:
				break;
		}
	}

	/**
	 * Called from receiveEventBusDownloadInfo with the event's file name and state. Statuses 2 and
	 * 3 set the download button when the file is the presenter's temp file. Status 3, which the
	 * EventBus handler treats as complete, also hides loading and, in the share flow, opens the
	 * share dialog. Status 7 shows a failure toast, and any other status resets the button to 0.
	 */
	public void onDownloadState(String fileName, int status) {
		switch (status) {
			case 2:
				if (StringUtils.contrast(fileName, presenter.getTempFilePath())) {
					downloadCheck.setBtnValue(1);
				}
				break;
			case 3:
				if (StringUtils.contrast(fileName, presenter.getTempFilePath())) {
					downloadCheck.setBtnValue(1);
				}
				setVisible(false);
				// 如果是下载视频到分享，弹出分享页面显示
				if (isDownloadingVideo) {
					isDownloadingVideo = false;
					String path = presenter.getLocalFilePath();
					if (path != null) {
						NoticeDialog.getInstance(this).shareVideo(path);
					}
				}
				break;
			case 7:
				setVisible(false);
				Toast.makeText(this
						, FunSDK.TS("download_failure")
						, Toast.LENGTH_SHORT).show();
				break;
			default:
				downloadCheck.setBtnValue(0);
		}
		// The adapter is refreshed for every status except 2; for example, status 7 shows the
		// toast and refreshes, while status 2 only sets the button.
		if (listAdapter != null && status != 2) {
			listAdapter.refresh();
		}
	}

	// 切换到手机横屏,回调到此处Activity
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// The layout is switched before super is called; each show*Layout method then calls
		// updatePlayerSize and sets fullWndCheck.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			showLandscapeLayout();
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			showPortraitLayout();
		}
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onDestroy() {
		// Teardown mirrors onSetup: adapter state is reset, the presenter is released, and the
		// EventBus registration is removed. The null checks cover an activity destroyed before
		// initData ran.
		super.onDestroy();
		// 重置所有状态和监听
		if (listAdapter != null) {
			listAdapter.resetState(true);
		}
		if (presenter != null) {
			presenter.release();
		}
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent current, which openCloudWeb reads for devId and devType and
		// which initData reuses when no focus has arrived yet. With no presenter yet, handleIntent
		// only validates and updates titles.
		setIntent(intent);
		handleIntent(intent);
	}

	@Override
	public void onPause() {
		super.onPause();
		if (imageView != null) {
			imageView.pause();
		}
	}

	@Override
	public void onRestart() {
		super.onRestart();
		// After returning from another screen, the presenter reloads state when DataCenter reports
		// the device info missing.
		if (presenter != null
				&& DataCenter.getInstance().isDeviceInfoMissing(this, presenter.getDeviceSn())) {
			presenter.reloadState();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (imageView != null) {
			imageView.resume();
			// The path is cleared and then re-applied on the next main-loop turn, so the view
			// reloads the file after resuming. The runnable reads the field when it runs, so a
			// change made in between wins.
			imageView.setImagePath(null);
			Handler handler = new Handler(Looper.getMainLooper());
			handler.post(new Runnable() {
				@Override
				public void run() {
					imageView.setImagePath(imagePath);
				}
			});
		}
		// Before initData, requestCloudInfo returns at once because presenter is null; the first
		// real request comes from handleIntent.
		requestCloudInfo();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
		if (presenter != null) {
			// Uses the same presenter call that runs before a new item is played or the list is
			// refreshed.
			presenter.resumePlay();
		}
	}

	// 窗口完全显示在屏幕上的时候被调用(必须的)
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// 判断视图是否初始化完成
		if (hasFocus && !hasInitialized) {

			initData();
			hasInitialized = true;
		}
	}

	public final void initData() {
		Intent intent = getIntent();
		if (intent == null) {
			finish();
			return;
		}

		// 初始化控制栏自动隐藏
		animationHelper = new AutoHideController();
		// Views registered later with addViewWithAnimations, such as the control bar and the full
		// title bar, are hidden by this helper after its timeout.
		animationHelper.setTimeout(5);
		screenHelper = FullscreenHelper.getInstance();

		// 初始化告警列表
		listAdapter = new AlarmPicVideoAdapter(this, recyclerView);
		listAdapter.setActionListener(this);
		recyclerView.setAdapter(listAdapter);

		// 准备数据请求
		presenter = new AlarmPicVideoShowPresenter(this);
		presenter.initVideoWindow(this, playSurfaceLayout);

		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) playSurfaceLayout.getLayoutParams();
		if (layoutParams != null) {
			// The 16:9 height follows from the width: 1080 / 1.7777778 ≈ 607.5, which the int cast
			// truncates to 607.
			layoutParams.height = (int) (screenWidth / 1.7777778f);
			playSurfaceLayout.requestLayout();
			listAdapter.notifyDataSetChanged();
		}

		// 显示播放列表
		playSurfaceLayout.setVisibility(View.VISIBLE);
		setViewVisibility2(R.id.layoutRoot, View.VISIBLE);

		// 重点：运行到此处后，开始处理intent
		handleIntent(intent);
	}

	/**
	 * 加载图片后分享或打开大图
	 */
	@Override
	public void onItemRemoved(int currentPos) {
		// Loading shows until the thumbnail callback hides it. With isSavingImage set, the path is
		// shared, or "No_Picture" is shown when there is none. Otherwise a non-null bitmap opens
		// the viewer. The flag is reset on the first result, so the next call opens the viewer
		// again.
		setVisible(true);
		listAdapter.loadPicThumb(currentPos, new ThumbLoader.ThumbCallback() {
			@Override
			public void onThumbResult(boolean succ, String imagePath, Bitmap bitmap, int playVideoState, int cacheKey) {
				setVisible(false);
				if (isSavingImage) {
					isSavingImage = false;
					if (imagePath != null) {
						NoticeDialog.getInstance(AlarmPicVideoShowActivity.this).shareImage(imagePath);
					} else {
						Toast.makeText(AlarmPicVideoShowActivity.this, FunSDK.TS("No_Picture"), Toast.LENGTH_LONG).show();
					}
				} else {
					if (bitmap != null) {
						Intent intent = new Intent(AlarmPicVideoShowActivity.this, LocalImageShowActivity.class);
						intent.putExtra("isAlarmPicVideo", true);
						intent.putExtra("iamgePath", imagePath);
						startActivity(intent);
					} else {
						Toast.makeText(AlarmPicVideoShowActivity.this, FunSDK.TS("No_Picture"), Toast.LENGTH_LONG).show();
					}
				}
			}
		});
	}

	// 加载图片
	public final void showLoadingImage() {
		// Shows the image layer with a spinner and hides the play controls until a thumbnail or
		// video state arrives.
		imageView.setVisibility(View.VISIBLE);
		controlBar.setVisibility(View.GONE);
		loadingBar.setVisibility(View.VISIBLE);
		playButtonView.setVisibility(View.GONE);
	}

	// 加载电池
	public final void showLowBatteryImage(AlarmPicVideoInfo info) {
		loadingBar.setVisibility(View.GONE);
		imageView.setImagePath(null);
		imageView.setResource(R.drawable.low_power_bg);
		// parseElectricity reads the level from the alarm's extra info. A negative result hides
		// the battery view; for example, 35 shows the view at 35%.
		int power = presenter.parseElectricity(info.getAlarmInfo().getExtInfo());
		if (power >= 0) {
			batteryView.setShowPercent(true);
			batteryView.setPercent(power);
			batteryView.setVisibility(View.VISIBLE);
			loadingBar.setVisibility(View.GONE);
		} else {
			batteryView.setVisibility(View.GONE);
		}
	}

	// 进入多选状态
	public final void onEditModeEntered() {
		// Disabling refreshLayout turns pulls into no-ops (see onRefresh), pausing the presenter
		// stops list-driven playback, and right value 1 makes the back key leave edit mode first.
		refreshLayout.setEnabled(false);
		refreshLayout.setRefreshing(false);
		setViewVisibility2(R.id.rl_alarm_pic_video_function, View.GONE);
		setViewVisibility2(R.id.ll_alarm_pic_video_turn_to, View.GONE);
		setViewVisibility2(R.id.media_edit_bottom, View.VISIBLE);
		titleBar.setRightBtnValue(1);
		listAdapter.setMultiSelectMode(true);
		presenter.setPaused(true);
		emptyCloudLayout.setVisibility(View.GONE);
		if (isCloudJumpShown) {
			jumpCloudText.setVisibility(View.GONE);
		}
	}

	// 退出多选状态
	public final void exitEditMode(boolean refreshItem) {
		// The cloud entrance and jump label come back from the flags kept while editing. The list
		// scrolls to the top, and with refreshItem a click on row 0 reselects the first alarm.
		emptyCloudLayout.setVisibility(isEmptyCloudShown ? View.VISIBLE : View.GONE);
		setViewVisibility2(R.id.rl_alarm_pic_video_function, View.VISIBLE);
		setViewVisibility2(R.id.ll_alarm_pic_video_turn_to, View.VISIBLE);
		setViewVisibility2(R.id.media_edit_bottom, View.GONE);
		titleBar.setRightBtnValue(0);
		listAdapter.setMultiSelectMode(false);
		presenter.setPaused(false);
		recyclerView.scrollToPosition(0);
		refreshLayout.setEnabled(true);
		if (refreshItem) {
			listAdapter.onItemClicked(0);
		}
		if (isCloudJumpShown) {
			jumpCloudText.setVisibility(View.VISIBLE);
		}
	}

	// 显示过滤后的数据
	public final void updateListState(boolean show, boolean onResume) {
		// With no rows, the empty state is built only when the presenter is no longer searching.
		// While a search is still running, only the battery view and the date flag are hidden, and
		// control falls through to the onResume check.
		if (!show) {
			batteryView.setVisibility(View.GONE);
			dateFlagLayout.setVisibility(View.GONE);
			if (!presenter.isSearching()) {

				jumpCloudText.setVisibility(View.GONE);
				isCloudJumpShown = false;

				Toast.makeText(this, FunSDK.TS("TR_HAVE_NO_ALARM_PIC_OR_VIDEO"), Toast.LENGTH_SHORT).show();
				playButtonView.setVisibility(View.GONE);
				setViewVisibility2(R.id.iv_alarm_pic_video_no_msg_tip, View.VISIBLE);
				setViewVisibility2(R.id.rv_alarm_pic_video, View.GONE);

				// Devices with playback times hand the button state to presenter.fetchDeviceState.
				// Other devices use the presenter's vidState: 1 marks cloud as opened, 2 or 3
				// marks it as not opened, and other values leave the flags alone.
				if (presenter.hasPlaybackTimes()) {
					presenter.fetchDeviceState();
				} else {
					monitorButton.setVisibility(View.VISIBLE);
					cloudButton.setVisibility(View.GONE);
					emptyCloudLayout.setVisibility(View.GONE);
					isEmptyCloudShown = false;
					int vidState = presenter.getVidState();
					if (vidState == 1) {
						isCloudOpened = true;
						cloudButton.setEnabled(false);
					} else if (vidState == 2 || vidState == 3) {
						isCloudOpened = false;
						if (DataCenter.getInstance().hasViewCloudWebPermission(presenter.getDeviceSn())) {
							monitorButton.setVisibility(View.GONE);
							emptyCloudLayout.setVisibility(View.VISIBLE);
							isEmptyCloudShown = true;
						} else {
							cloudButton.setVisibility(View.GONE);
							emptyCloudLayout.setVisibility(View.GONE);
						}
					}
				}

				// 无数据时直接隐藏正在播放的内容
				resetImageView(true);
				return;
			}
		} else {
			dateFlagLayout.setVisibility(View.VISIBLE);
			setViewVisibility2(R.id.iv_alarm_pic_video_no_msg_tip, View.GONE);
			setViewVisibility2(R.id.rv_alarm_pic_video, View.VISIBLE);
			recyclerView.scrollToPosition(0);

			// With rows, a playback-times device tells the presenter the channel of row 0.
			// Otherwise the same vidState rules apply, but with cloud opened the cloud button
			// shows only with the video permission.
			if (presenter.hasPlaybackTimes()) {
				int newChannel = listAdapter.getChannel(0);
				presenter.notifyPlayState(newChannel);
			} else {
				monitorButton.setVisibility(View.VISIBLE);
				cloudButton.setVisibility(View.GONE);
				emptyCloudLayout.setVisibility(View.GONE);
				isEmptyCloudShown = false;

				int vidState = presenter.getVidState();
				if (vidState == 1) {
					isCloudOpened = true;
					jumpCloudText.setVisibility(View.GONE);
					isCloudJumpShown = false;
					if (DataCenter.getInstance().hasViewCloudVideoPermission(presenter.getDeviceSn())) {
						cloudButton.setEnabled(true);
						cloudButton.setText(FunSDK.TS("TR_Complete_Cloud_Video"));
						cloudButton.setVisibility(View.VISIBLE);
					}
				} else if (vidState == 2 || vidState == 3) {
					isCloudOpened = false;
					if (DataCenter.getInstance().hasViewCloudWebPermission(presenter.getDeviceSn())) {
						jumpCloudText.setVisibility(View.VISIBLE);
						isCloudJumpShown = true;
						monitorButton.setVisibility(View.GONE);
					} else {
						jumpCloudText.setVisibility(View.GONE);
						isCloudJumpShown = false;
						cloudButton.setVisibility(View.GONE);
					}
				}
			}
		}
		// 需要时停止当前播放
		if (onResume) {
			resetImageView(false);
		}
	}

	// 列表中每项的事件监听，播放视频需要定位时间
	@Override
	public void onItemMenu(View parent, int menu, int pos) {
		// ClickGuard counts taps on the same row of the same parent. A count above 1, or compact
		// mode, ignores the tap; a null parent counts as 0.
		int clickType = parent != null ? ClickGuard.getInstance().getClickCount(this, parent.hashCode() + "_" + pos) : 0;
		if (listAdapter.isCompactMode() || clickType > 1) {
			return;
		}
		// 设置正在播放通道
		presenter.notifyPlayState(listAdapter.getChannel(pos));
		presenter.resumePlay();
		imagePath = null;
		// The adapter's current item is read after the play state is set; a null item ends the
		// method with the surface reset to nothing new.
		final AlarmPicVideoInfo currentInfo = listAdapter.getCurrentInfo();
		if (currentInfo == null) {
			return;
		}
		// Low-battery alarms have no media, so a placeholder and the battery level are shown
		// instead of a picture or video.
		if (StringUtils.contrast(currentInfo.getAlarmInfo().getEvent(), "LowBatteryAlarm")) {
			showLoadingImage();
			showLowBatteryImage(currentInfo);
		} else {
			batteryView.setVisibility(View.GONE);
			if (menu == 2) { // 播放图片，把图片显示出来
				showLoadingImage();
				listAdapter.loadPicThumb(pos, new ThumbLoader.ThumbCallback() {
					@Override
					public void onThumbResult(boolean succ, String imagePath, Bitmap bitmap, int playVideoState, int cacheKey) {
						// 只显示最后一次选中的告警图片
						if (cacheKey == -1 || currentInfo.getAlarmInfo().getId().hashCode() == cacheKey) {
							loadingBar.setVisibility(View.GONE);
							AlarmPicVideoShowActivity.this.imagePath = imagePath;
							// The no-picture placeholder goes in first and is replaced by the file
							// only when the bitmap exists and is not recycled.
							imageView.setResource(R.drawable.ic_alarm_no_pic);
							if (bitmap != null && !bitmap.isRecycled()) {
								imageView.setImagePath(imagePath);
								batteryView.setVisibility(View.GONE);
							} else {
								imageView.setImagePath(null);
							}
						}
					}
				});
			} else if (menu == 1) { // 播放视频
				// Any running video is released before seeking. Loading then stays up until
				// setMode reports a state or showVideoError hides it; a false return from
				// seekToAlarmTime means no video was found.
				if (presenter.isPlaying()) {
					resetImageView(false);
				}
				getHelper().showLoading();
				batteryView.setVisibility(View.GONE);
				loadingBar.setVisibility(View.GONE);
				String filePath = listAdapter.getStartTime(pos);
				if (!presenter.seekToAlarmTime(filePath, listAdapter.getChannel(pos))) {
					showVideoError();
				}
			}
		}
	}

	// 停止播放
	public final void resetImageView(boolean isSwitchDate) {
		// Requires animationHelper and presenter, so it is usable only after initData.
		// isSwitchDate is passed through to presenter.releasePlayer.
		imagePath = null;
		imageView.setVisibility(View.GONE);
		playButtonView.setVisibility(View.GONE);
		imageView.setImagePath(null);
		animationHelper.removeView(controlBar);
		presenter.releasePlayer(isSwitchDate);
	}

	// 播放视频异常处理
	public final void showVideoError() {
		// Clearing isDownloadingVideo ends a pending share download, so later download events
		// follow the list path.
		isDownloadingVideo = false;
		getHelper().hideLoading();
		imageView.setVisibility(View.VISIBLE);
		controlBar.setVisibility(View.GONE);
		playButtonView.setVisibility(View.GONE);
		imageView.setImagePath(null);
		imageView.setResource(R.drawable.ic_alarm_open_video_error);
		Toast.makeText(this, FunSDK.TS("TR_Can_Not_Search_Video"), Toast.LENGTH_LONG).show();
		loadingBar.setVisibility(View.GONE);
	}

	// 开始播放，显示播放控制栏
	public final void showPlayEnded() {
		// Runs when setMode reports state 0. It hides the cover image, hands the control bar to
		// the auto-hide helper, reflects local-file presence on the download button, and enables
		// sensor-driven rotation.
		getHelper().hideLoading();
		imageView.setVisibility(View.GONE);
		playButtonView.setVisibility(View.GONE);
		animationHelper.addViewWithAnimations(controlBar, R.anim.bottom_in, R.anim.bottom_out);
		animationHelper.showAll();
		downloadCheck.setBtnValue(presenter.hasLocalFile() ? 1 : 0);
		screenHelper.enableSensor(this);
	}

	// 播放结束
	public final void onPlayFinished() {
		// The replay icon shows unless the presenter hides it, and the screen goes back to
		// portrait.
		controlBar.setVisibility(View.GONE);
		animationHelper.hideAll();
		playButtonView.setVisibility(!presenter.isPlayButtonHidden() ? View.VISIBLE : View.GONE);
		screenHelper.switchToPortrait(this, false);
	}

	// 进入横屏模式
	public final void showLandscapeLayout() {
		titleBar.setVisibility(View.GONE);
		fullTitleBar.setVisibility(View.VISIBLE);
		setViewVisibility2(R.id.ll_alarm_pic_video_turn_to, View.GONE);
		if (animationHelper != null) {
			// The full title bar is handed to the auto-hide helper only in landscape;
			// showPortraitLayout removes it again.
			animationHelper.addViewWithAnimations(fullTitleBar, R.anim.top_in, R.anim.top_out);
		}
		final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) playSurfaceLayout.getLayoutParams();
		if (layoutParams != null) {
			layoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
			layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
			playSurfaceLayout.requestLayout();
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		isFullScreen = true;

		// isFullScreen must be set first, because updatePlayerSize branches on it.
		updatePlayerSize();
		fullWndCheck.setBtnValue(1);
	}

	// 进入竖屏模式
	public final void showPortraitLayout() {
		titleBar.setVisibility(View.VISIBLE);
		fullTitleBar.setVisibility(View.GONE);
		setViewVisibility2(R.id.ll_alarm_pic_video_turn_to, View.VISIBLE);
		if (animationHelper != null) {
			animationHelper.removeView(fullTitleBar);
		}
		final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) playSurfaceLayout.getLayoutParams();
		if (layoutParams != null) {
			// Portrait height depends on the player type: with screenWidth 1080, VR gives 1080 /
			// 0.8888889 = 1215 and normal gives 607.
			if (isVrLayout) {
				layoutParams.height = (int) (screenWidth / 0.8888889f);
			} else {
				layoutParams.height = (int) (screenWidth / 1.7777778f);
			}
			layoutParams.width = screenWidth;
			playSurfaceLayout.requestLayout();
		}

		WindowManager.LayoutParams params = getWindow().getAttributes();
		// The fullscreen flag is cleared through the window attributes, then FLAG_LAYOUT_NO_LIMITS
		// is cleared as well.
		params.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setAttributes(params);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

		isFullScreen = false;
		updatePlayerSize();
		fullWndCheck.setBtnValue(0);
	}

	// 根据横竖屏和是否VR更新播放区域尺寸
	public final void updatePlayerSize() {
		// Also runs on every fisheye frame and video-size change, which can happen before
		// initData; the null check covers that case.
		if (presenter == null) {
			return;
		}
		// 判断当前是否vr播放界面
		isVrLayout = presenter.isVrPlayer();
		if (isFullScreen) {
			// Fullscreen passes the whole screen size. Portrait recomputes the surface from
			// screenWidth and passes the resulting width and height to presenter.setProgress.
			presenter.setProgress(AppUtils.getScreenWidth(this), AppUtils.getScreenHeight(this));
		} else {
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) playSurfaceLayout.getLayoutParams();
			if (layoutParams != null) {
				if (isVrLayout) {
					layoutParams.height = (int) (screenWidth / 0.8888889f);
					layoutParams.width = screenWidth;
					// In the VR branch the computed height is also stored in screenHeight.
					screenHeight = layoutParams.height;
					presenter.setProgress(layoutParams.width, layoutParams.height);
				} else {
					layoutParams.height = (int) (screenWidth / 1.7777778f);
					layoutParams.width = screenWidth;
					playSurfaceLayout.requestLayout();
					presenter.setProgress(screenWidth, layoutParams.height);
				}
			}
		}
	}

	// 删除单条告警
	@Override
	public void onItemClick(View view, final AlarmPicVideoInfo info, int position) {
		// The info is captured as final so that the confirm click deletes the row that was
		// long-selected, whatever is selected by then.
		presenter.resumePlay();
		CommonDialogs.showConfirmDismissDialog(this, FunSDK.TS("TR_Is_Sure_To_Delete_Msg"), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setVisible(true);
				presenter.selectAlarm(info);
			}
		}, null);
	}

	/**
	 * 实时监控点击
	 * @param mView
	 */
	private void onMonitorClick(View mView) {
		// Checks run in this order: an offline device shows a toast, a device marked unable to
		// wake shows another, and only then does monitoring proceed.
		SDBDeviceInfo devInfo = DataCenter.getInstance().getDeviceByMac(presenter.getDeviceSn());
		if (devInfo != null && !devInfo.isOnline) {
			Toast.makeText(this, FunSDK.TS("func_tip"), Toast.LENGTH_SHORT).show();
			return;
		}

		if (DeviceCacheHelper.isUnableToWake(presenter.getDeviceSn())) {
			Toast.makeText(getContext().getApplicationContext(), FunSDK.TS("Can_Not_Wake_Up"), Toast.LENGTH_SHORT).show();
			return;
		}

		// Base-code or multi-channel devices go to showMonitor with the selected row's channel,
		// falling back to the filter channel clamped to 0. Other devices go through the flow check
		// and MonitorActivity.
		if (DeviceFeatureUtils.isBaseCode(presenter.getMode())
				|| DeviceFeatureUtils.hasMultipleChannels(this, presenter.getDeviceSn())) {
			int chnId = Math.max(presenter.getChannel(), 0);
			final AlarmPicVideoInfo info = listAdapter.getCurrentInfo();
			if (info != null) {
				chnId = info.getAlarmInfo().getChannel();
			}
			if (devInfo != null) {
				// With no channel count yet, the device is logged in first and the monitor opens
				// only on a successful login. A null devInfo does nothing.
				if (devInfo.getChnCount() > 0) {
					showMonitor(devInfo, chnId);
				} else {
					int finalChnId = chnId;
					new DeviceLoginController(new DeviceLoginController.LoginCallback() {
						@Override
						public void setLoading(boolean loading) {
							if (loading) {
								LoadingDialog.getInstance(AlarmPicVideoShowActivity.this).showLoading();
							} else {
								LoadingDialog.getInstance(AlarmPicVideoShowActivity.this).hideLoading();
							}
						}

						@Override
						public Context getContext() {
							return AlarmPicVideoShowActivity.this;
						}

						@Override
						public void onLoginResult(String devSn, boolean result, int errId) {
							if (result) {
								showMonitor(devInfo, finalChnId);
							}
						}
					}).loginDeviceWithFlag(presenter.getDeviceSn(), true);
				}
			}
		} else {
			BriveZoManager.getInstance().checkFlowAndNotify(presenter.getDeviceSn(), getContext(), new BriveZoManager.FlowCheckCallback() {
				@Override
				public void onResult(boolean showOrNotCloudTips, boolean isNotNeedMonitor) {
					// 可以实况
					if (showOrNotCloudTips && !isNotNeedMonitor) {
						Intent intent = new Intent(AlarmPicVideoShowActivity.this
								, MonitorActivity.class);
						intent.putExtra("devIds", new String[]{presenter.getDeviceSn(), null, null, null});
						intent.putExtra("devTypes", new int[]{DataCenter.getInstance().getCurrentDevType(), 0, 0, 0});

						startActivity(intent);
					}
				}
			});
		}
	}

	public final void showMonitor(SDBDeviceInfo devInfo, int chnId) {
		Intent intent;
		// With more than one channel, every slot carries the same device, channel index i and that
		// channel's state, falling back to the last known state when the current one is 0. For
		// example, a count of 4 gives ids [0,1,2,3]. Otherwise a four-slot single-device
		// MonitorActivity intent is used.
		if (devInfo.getChnCount() > 1) { // 多通道设备
			String[] str_dev_conns = new String[devInfo.getChnCount()];
			int[] dev_types = new int[devInfo.getChnCount()];
			int[] dev_chn_ids = new int[devInfo.getChnCount()];
			int[] dev_chn_states = new int[devInfo.getChnCount()];

			for (int i = 0; i < devInfo.getChnCount(); i++) {
				str_dev_conns[i] = presenter.getDeviceSn();
				dev_types[i] = presenter.getMode();
				dev_chn_ids[i] = i;
				dev_chn_states[i] = ChannelStateProvider.getInstance().getChannelState(presenter.getDeviceSn(), i);
				if (dev_chn_states[i] == 0) {
					dev_chn_states[i] = ChannelStateProvider.getInstance().getLastChannelState(presenter.getDeviceSn(), i);
				}
			}
			intent = new Intent(this, WbsMonitorActivity.class);
			intent.putExtra("devIds", str_dev_conns);
			intent.putExtra("devTypes", dev_types);
			intent.putExtra("devChnIds", dev_chn_ids);
			intent.putExtra("devChnStates", dev_chn_states);
			intent.putExtra("chnId", chnId);
		} else {
			intent = new Intent(this, MonitorActivity.class);
			intent.putExtra("devIds", new String[]{presenter.getDeviceSn(), null, null, null});
			intent.putExtra("devTypes", new int[]{presenter.getMode(), 0, 0, 0});
		}

		startActivity(intent);
	}

	// 跳转云
	private void onJumpCloudClick(View view) {
		openCloudWeb(true);
	}

	// 打开云服务购买页或云服务通道列表
	public final void openCloudWeb(boolean fromJumpCloud) {
		// devId and devType come from the current intent, kept current by onNewIntent. With
		// playback times, the channel list opens unless this was the jump label with a row
		// selected; for example, openCloudWeb(true) with a row goes to the web page with that
		// row's channel. Any exception is only printed.
		try {
			new EventLogBuilder(EventType.CLICK_CLOUD_EVENT_BUY).send();
			int chnId = Math.max(presenter.getChannel(), 0);
			if (listAdapter.getCurrentInfo() != null) {
				chnId = listAdapter.getCurrentInfo().getAlarmInfo().getChannel();
			}
			Intent intent = getIntent();
			String devId = intent.getStringExtra("devId");
			String devType = intent.getStringExtra("devType");
			if (presenter.hasPlaybackTimes() && (!fromJumpCloud || listAdapter.getCurrentInfo() == null)) {
				// The ability query is asynchronous, and its map is handed to openCloudChannelList
				// when it arrives.
				DeviceAbilityManager.getInstance().queryCloudAbility(this, devId, false,
						map -> openCloudChannelList(devId, devType, map));
			} else {
				Intent webIntent;
				if (AppUtils.useNewCloudWeb()) {
					webIntent = new Intent(this, CloudWebActivity.class);
				} else {
					webIntent = new Intent(this, OldCloudWebActivity.class);
				}
				webIntent.putExtra("goodsType", "xmc.css");
				webIntent.putExtra("devId", devId);
				webIntent.putExtra("devType", devType);
				if (presenter.hasPlaybackTimes()) {
					webIntent.putExtra("isNvr", true);
					webIntent.putExtra("chnId", Math.max(chnId, 0));
				}
				startActivity(webIntent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each key is used only when present with the expected type. A missing or mistyped value
	 * becomes null for the two strings and 0 for max_channel, and a null map opens nothing.
	 */
	private void openCloudChannelList(String devId, String devType, Map map) {
		if (map != null) {
			try {
				String videoEnable = map.containsKey("xmc.css.vid.enable.channels")
						&& map.get("xmc.css.vid.enable.channels") instanceof String
						? (String) map.get("xmc.css.vid.enable.channels") : null;
				String expirationTime = map.containsKey("xmc.css.vid.expirationtime.channels")
						&& map.get("xmc.css.vid.expirationtime.channels") instanceof String
						? (String) map.get("xmc.css.vid.expirationtime.channels") : null;
				int maxChannel = map.containsKey("xmc.css.maxchannel") && map.get("xmc.css.maxchannel") instanceof Integer
						? ((Integer) map.get("xmc.css.maxchannel")).intValue() : 0;
				Intent intent = new Intent(this, CloudServiceChannelListActivity.class);
				intent.putExtra("devId", devId);
				intent.putExtra("devType", devType);
				intent.putExtra("expiration_time", expirationTime);
				intent.putExtra("video_enable", videoEnable);
				intent.putExtra("max_channel", maxChannel);
				startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onFrame(SDK_FishEyeFrame data) {
		// Each fisheye frame re-checks VR mode and re-applies the surface size through
		// updatePlayerSize.
		updatePlayerSize();
	}

	@Override
	public void onVideoSizeChanged() {
		updatePlayerSize();
	}

	@Override
	public void onError() {
		// A presenter error leaves multi-select and reselects row 0.
		exitEditMode(true);
	}

	private void handleBackClick() {
		// Back closes the innermost state first: edit mode, then the calendar, and only then the
		// activity.
		if (titleBar.getRightBtnValue() == 1) {
			exitEditMode(true);
		} else if (calendarLayout.getVisibility() == View.VISIBLE) {
			hideCalendar();
		} else {
			finish();
		}
	}

	// 播放/暂停
	private boolean onPlayCheck(ButtonCheck view, boolean isChecked) {

		// Returns checkOperationAllowed's result, which is false on both paths.
		return checkOperationAllowed();
	}

	// 静音
	private boolean onVoiceCheck(ButtonCheck view, boolean isChecked) {
		// 按钮状态取反后设置
		if (presenter.playOrPause(!isChecked)) {
			return true;
		}
		Toast.makeText(this, FunSDK.TS("TR_Cur_Can_Not_Opreation"), Toast.LENGTH_LONG).show();
		return false;
	}

	// 全屏切换
	private boolean onFullWndCheck(ButtonCheck view, boolean isChecked) {
		// Only starts the rotation; fullWndCheck gets its value later in showLandscapeLayout or
		// showPortraitLayout.
		showControlPanel();
		return true;
	}

	/**
	 * 点击之前，先判断是否已经下载过了
	 */
	private boolean onDownloadCheck(ButtonCheck view, boolean isChecked) {
		// Returns false on both paths. The button's value is set later by onDownloadState and
		// showPlayEnded.
		if (presenter.hasLocalFile()) {
			Toast.makeText(this
					, FunSDK.TS("TR_File_Is_Already_Download")
					, Toast.LENGTH_LONG).show();
		} else {
			presenter.playFirstCloudFile();
		}
		return false;
	}

	// 横竖屏切换
	public final void showControlPanel() {
		if (isFullScreen) {
			screenHelper.switchToPortrait(this, true);
		} else {
			screenHelper.switchToLandscape(this, true);
		}
	}

	// 视频播放前检查
	public final boolean checkOperationAllowed() {
		// Shows a toast when the presenter is not playing fisheye, and returns false in both
		// cases.
		if (!presenter.isPlayingFishEye()) {
			Toast.makeText(this, FunSDK.TS("TR_Cur_Can_Not_Opreation"), Toast.LENGTH_LONG).show();
		}
		return false;
	}

	// 显示时间控制
	public final void showCalendar() {
		// initCalendar inflates the stub on first use. Hiding the right title button keeps edit
		// mode from starting while the calendar is open.
		initCalendar();
		calendarLayout.setVisibility(View.VISIBLE);
		Animation in = AnimationUtils.loadAnimation(this, R.anim.popshow_anim);
		calendarLayout.setAnimation(in);
		calendarDecorator.withSelectedDates(presenter.getDateRange());
		titleBar.setRightVisible(View.GONE);
	}

	/**
	 * 隐藏日历布局，列表选择
	 */
	public final void hideCalendar() {
		// Calling initCalendar here inflates the stub even when the calendar was never shown,
		// before the layout is hidden.
		initCalendar();
		Animation out = AnimationUtils.loadAnimation(this, R.anim.pophidden_anim);
		calendarLayout.setAnimation(out);
		calendarLayout.setVisibility(View.GONE);
		titleBar.setRightVisible(View.VISIBLE);
	}

	/**
	 * Skips work before a device is loaded, and skips calls within 1000 ms of the last request;
	 * for example, a call at t=5,400 after one at t=5,000 returns. The timestamp is set only when
	 * a request is actually sent, so the cloud-disabled exit does not start the throttle.
	 */
	public final void requestCloudInfo() {
		if (presenter == null || presenter.getDeviceSn() == null) {
			return;
		}
		// 1秒内不重复请求
		if (System.currentTimeMillis() - lastCloudQueryTime <= 1000) {
			return;
		}
		if (!CloudMemberData.isCloudEnabled()) {
			if (editShareCloudCheck != null) {
				editShareCloudCheck.setVisibility(View.GONE);
			}
			return;
		}
		lastCloudQueryTime = System.currentTimeMillis();
		CapsApi service = ApiFactory.create(CapsApi.class);
		HashMap<String, String> params = new HashMap<>();
		params.put("uid", DataCenter.getUserId());
		service.queryCloudInfo(params).enqueue(new RequestCallBack<BaseResponse<CloudInfo>>() {
			@Override
			public void onFailure(String errorMsg) {
				if (editShareCloudCheck != null) {
					editShareCloudCheck.setVisibility(View.GONE);
				}
			}

			@Override
			public void onSuccess(ApiResponse<BaseResponse<CloudInfo>> result) {
				BaseResponse<CloudInfo> response = result.body();
				if (response != null && response.getData() != null) {
					// The response is stored in the static CloudMemberData.cloudInfo.
					// Share-to-cloud shows only when the device ability "xmc.service.support" is
					// true, which defaults to false, and a failure or empty body leaves or sets it
					// hidden.
					CloudMemberData.cloudInfo = response.getData();
					// 判断设备是否支持分享至云
					boolean isSupportCloud = presenter != null && presenter.getDeviceSn() != null
							? DeviceAbilityManager.getInstance().getBooleanAbility(getContext(), presenter.getDeviceSn(), "xmc.service.support", false, null) : false;
					if (editShareCloudCheck != null && isSupportCloud) {
						editShareCloudCheck.setVisibility(View.VISIBLE);
					} else {
						if (editShareCloudCheck != null) {
							editShareCloudCheck.setVisibility(View.GONE);
						}
					}
				}
			}
		});
	}

	// 初始化日历控件
	public final void initCalendar() {
		// Runs once, because calendarView is non-null afterwards. The range covers ten years back
		// to one year ahead of today, and RANGE mode lets one pick span several days.
		if (calendarView == null) {
			((ViewStub) findViewById(R.id.vs_alarm_pic_video_calendar)).inflate();
			calendarView = findViewById(R.id.cv_alarm_pic_video_calendar);
			Calendar minDate = Calendar.getInstance();
			minDate.add(Calendar.YEAR, -10);
			Calendar maxDate = Calendar.getInstance();
			maxDate.add(Calendar.YEAR, 1);
			calendarDecorator = calendarView.init(minDate.getTime(), maxDate.getTime());
			calendarDecorator.inMode(CalendarPickerView.SelectionMode.RANGE);
		}
	}

	/**
	 * 处理初始化结果
	 * @param show
	 * @param hasPresetList
	 */
	@Override
	public void setPageState(boolean show, int hasPresetList) {
		// The presenter's result after reloadState. On success, the search starts at pendingDate
		// or today. Otherwise loading is hidden; -1 shows a dialog whose button finishes the
		// activity, -2 shows a toast and finishes, and other values leave the screen open.
		if (show) {
			if (pendingDate != null) {
				presenter.setSelectedTime(pendingDate);
			} else {
				presenter.startSearch(Calendar.getInstance());
			}
		} else {
			getHelper().hideLoading();
			if (hasPresetList == -1) {
				CommonDialogs.showOkButtonDialog(AlarmPicVideoShowActivity.this
						, FunSDK.TS("TR_First_To_Login_Need_Wake_Up_Dev")
						, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				}, false);
			} else if (hasPresetList == -2) {
				Toast.makeText(getContext(), FunSDK.TS("TR_First_to_login_tips")
						+ "\n" + FunSDK.TS("Device_NotExist"), Toast.LENGTH_LONG)
						.show();
				finish();
			}
		}
	}

	@Override
	public void onVideoSearched() {
		// Acts only in the share flow. After the video is found, playFirstCloudFile starts the
		// file fetch and loading shows "Downloading ..."; a false result ends in showVideoError.
		if (isDownloadingVideo) {
			if (presenter.playFirstCloudFile()) {
				getHelper().showLoadingText(FunSDK.TS("Downloading") + " ...");
			} else {
				showVideoError();
			}
		}
	}

	@Override
	public void setMode(int state) {
		// Example traces: state 0 sets play to 1 and shows the controls; state 15 sets play to 0,
		// fills progress to 100 and runs onPlayFinished; state -3 shows the error; state 9 or 10
		// only sets voice to 1 or 0 after the other checks.
		System.out.println("playState:" + state);
		if (state == 0) {
			playCheck.setBtnValue(1);
			showPlayEnded();
		} else if (state != 1 && state != 15 && state != 4) {
			if (state < 0) {
				showVideoError();
			}
		} else {
			playCheck.setBtnValue(0);
		}
		if (state == 15 || state == 4) {
			progressTimeText.setText(totalTimeText.getText().toString());
			progressSeekBar.setProgress(100);
			onPlayFinished();
		}
		if (state == 9) {
			voiceCheck.setBtnValue(1);
		} else if (state == 10) {
			voiceCheck.setBtnValue(0);
		}
	}

	@Override
	public void onTouch2(View view, MotionEvent event) {
		// Acts only in fullscreen with a display mode of 0 or more. A non-zero mode resets to 0,
		// and mode 0 picks 1 or 2 by tap side; for example, on a 1920-wide view, x=800 gives 1.
		if (presenter != null && presenter.getDisplayMode() >= 0 && isFullScreen) {
			if (presenter.getDisplayMode() != 0) {
				presenter.setDisplayMode(0);
			} else if (event.getX() <= view.getWidth() / 2) {
				presenter.setDisplayMode(1);
			} else {
				presenter.setDisplayMode(2);
			}
		}
	}

	@Override
	public void setFullscreen(boolean success) {
		getHelper().hideLoading();
		exitEditMode(false);
		if (success) {
			setMuted(false);
			listAdapter.notifyDataSetChanged();
			Toast.makeText(this, FunSDK.TS("Delete_S"), Toast.LENGTH_SHORT).show();
		}
		if (listAdapter != null) {
			listAdapter.onItemClicked(0);
		}
	}

	@Override
	public void refreshView() {
		// The channel selector shows only for multi-channel devices, then the list is rebound.
		if (DeviceFeatureUtils.hasMultipleChannels(this, presenter.getDeviceSn())) {
			channelSelectorCheck.setVisibility(View.VISIBLE);
		} else {
			channelSelectorCheck.setVisibility(View.GONE);
		}
		if (listAdapter != null) {
			listAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public AlarmPicVideoInfo getAlarmInfo3() {
		if (listAdapter != null) {
			return listAdapter.getCurrentInfo();
		}
		return null;
	}

	// 设置视频播放时间
	@Override
	public void setProgress2(int progress, int currentTimes, int totalTimes) {
		// Both times go through DateFormatUtils.formatDuration, and the seek bar gets the
		// presenter's progress value directly.
		progressTimeText.setText(DateFormatUtils.formatDuration(currentTimes));
		totalTimeText.setText(DateFormatUtils.formatDuration(totalTimes));
		progressSeekBar.setProgress(progress);
	}

	//设置单选 全选按钮状态
	@Override
	public void setSelectAll(boolean userClick) {
		// The select-all button shows 1 only when the list has rows and the change came from a
		// user click; an empty or missing adapter gives 0.
		boolean isSelectAll = true;
		if (listAdapter == null || listAdapter.getItemCount() <= 0){
			isSelectAll = false;
		}
		editSelectCheck.setBtnValue(isSelectAll && userClick ? 1 : 0);
	}

	@Override
	public void onVideoWndDoubleClick() {
		// A double tap on the video toggles every view registered with the auto-hide helper.
		if (animationHelper != null) {
			if (animationHelper.isShowing()) {
				animationHelper.hideAll();
			} else {
				animationHelper.showAll();
			}
		}
	}

	@Override
	public boolean isPlaying() {
		// Answers with the share-download flag, not with the player's state.
		return isDownloadingVideo;
	}

	@Override
	public void setEditMode(boolean goCloud) {
		// goCloud is not used; every call enters multi-select the same way.
		onEditModeEntered();
	}

	@Override
	public void setVisible(boolean show) {
		// Hiding also stops the pull spinner, so each completed load ends a refresh animation as
		// well.
		if (show) {
			getHelper().showLoading();
		} else {
			getHelper().hideLoading();
			refreshLayout.setRefreshing(false);
		}
	}

	@Override
	public void setControls(boolean landscape, boolean cloudSupported) {
		// With the first flag true, cloud is treated as not opened. Without cloud support or web
		// permission live view is shown. With both web and video permission, rows show the jump
		// label and an empty list shows the cloud entrance; with web permission but no video
		// permission, live view is shown. With the flag false, cloud is opened and the cloud
		// button shows only with video permission and rows.
		if (landscape) {
			isCloudOpened = false;
			emptyCloudLayout.setVisibility(View.GONE);
			isEmptyCloudShown = false;
			jumpCloudText.setVisibility(View.GONE);
			if (!cloudSupported || !DataCenter.getInstance().hasViewCloudWebPermission(presenter.getDeviceSn())) { // 不支持云显示实况
				monitorButton.setVisibility(View.VISIBLE);
			} else if (DataCenter.getInstance().hasViewCloudVideoPermission(presenter.getDeviceSn())) {

				monitorButton.setVisibility(View.GONE);
				if (listAdapter != null && listAdapter.getItemCount() > 0) {
					jumpCloudText.setVisibility(View.VISIBLE);
					isCloudJumpShown = true;
				} else {
					isCloudJumpShown = false;
					emptyCloudLayout.setVisibility(View.VISIBLE);
					isEmptyCloudShown = true;
				}
			} else {
				monitorButton.setVisibility(View.VISIBLE);
			}
			cloudButton.setVisibility(View.GONE);
		} else {
			monitorButton.setVisibility(View.VISIBLE);
			if (DataCenter.getInstance().hasViewCloudVideoPermission(presenter.getDeviceSn())) {
				cloudButton.setEnabled(true);
				if (listAdapter != null && listAdapter.getItemCount() > 0) {
					cloudButton.setVisibility(View.VISIBLE);
				} else {
					cloudButton.setVisibility(View.GONE);
				}
			} else {
				cloudButton.setVisibility(View.GONE);
			}
			cloudButton.setText(FunSDK.TS("TR_Complete_Cloud_Video"));
			emptyCloudLayout.setVisibility(View.GONE);
			jumpCloudText.setVisibility(View.GONE);
			isEmptyCloudShown = false;
			isCloudOpened = true;
		}
	}

	// 刷新告警列表
	@Override
	public void setMuted(boolean hasPresetList) {
		// Rebuilds the rows from the presenter's current type and channel filters. A true argument
		// passes -1 as the position to keep and skips all screen-state updates.
		List<AlarmPicVideoInfo> dataList = presenter.searchAlarms(
				presenter.getAlarmType(), presenter.getChannel(), false);
		int submitPos = presenter.findCurrentIndex();
		if (hasPresetList) {
			submitPos = -1;
		}
		// setData reports whether rows were added, and that result drives updateListState's empty
		// or filled branch.
		boolean hasAdd = listAdapter.setData(dataList, submitPos);

		if (!hasPresetList) {
			updateListState(hasAdd, false);
			refreshLayout.requestLayout();
			// For example, a day count of 3 gives "3 days", and 1 or 0 uses the singular word.
			if (presenter.getDayCount() > 1) {
				dateSelectText.setText(presenter.getDayCount() + " " +
						FunSDK.TS("days"));
			} else {
				dateSelectText.setText(presenter.getDayCount() + " " +
						FunSDK.TS("day"));
			}
			if (hasAdd && listAdapter.getItem(0) != null) {
				dateFlagText.setText(listAdapter.getItem(0).getAlarmDate());
			}
		}
	}

	public final void handleIntent(Intent intent) {
		if (intent == null) {
			return;
		}
		final String deviceSn = intent.getStringExtra("devId");
		// An invalid id, an unknown device or a missing login shows a toast and finishes before
		// any state is touched.
		if (!AppUtils.isValidDevId(deviceSn) || !DataCenter.getInstance().containsDeviceMac(deviceSn)
				|| !DataCenter.getInstance().hasValidLoginType(this)) {
			Toast.makeText(this, FunSDK.TS("TR_Not_Login_Or_Dev_Not_In_List"),
					Toast.LENGTH_LONG).show();
			finish();
			return;
		}
		int fromDetailType = intent.getIntExtra("cloudState", -1);

		// cloudState 2 or 3 from the caller shows the cloud-jump label at once, when web
		// permission allows.
		if (fromDetailType == 2 || fromDetailType == 3) {
			if (DataCenter.getInstance().hasViewCloudWebPermission(deviceSn)) {
				isCloudJumpShown = true;
				jumpCloudText.setVisibility(View.VISIBLE);
			}
		}

		// 获取到设备的type
		int deviceType = intent.getIntExtra("devType", 0);
		if (DeviceFeatureUtils.isBaseCode(deviceType)
		|| DeviceFeatureUtils.hasMultipleChannels(this, deviceSn)) {
			channelSelectorCheck.setVisibility(View.VISIBLE);
		} else {
			channelSelectorCheck.setVisibility(View.GONE);
		}

		SDBDeviceInfo devInfo = DataCenter.getInstance().getDeviceByMac(deviceSn);
		if (devInfo != null) {
			titleBar.setTitleText(ByteConverter.bytesToString(devInfo.st_1_Devname));
			fullTitleBar.setTitleText(ByteConverter.bytesToString(devInfo.st_1_Devname));
			if (devInfo.hasPermissionDeleteAlarmInfo()) {
				titleBar.setRightVisible(View.VISIBLE);
			} else {
				titleBar.setRightVisible(View.GONE);
			}
		}
		// Popups are dropped so the next open rebuilds them for this device's type and channel
		// count.
		if (typePopup != null) {
			typePopup.hide();
			typePopup = null;
		}
		if (channelPopup != null) {
			channelPopup.hide();
			channelPopup = null;
		}

		if (presenter != null) {
			boolean isSameDevice = StringUtils.contrast(deviceSn, presenter.getDeviceSn());
			// The same device only resumes. A new device reloads its config and mode, clears the
			// surface and asks for cloud info, and only then is the adapter's state reset.
			if (isSameDevice) {
				presenter.resumePlay();
			} else {
				presenter.loadDeviceConfig(deviceSn);
				presenter.setMode(deviceType);
				resetImageView(false);
				requestCloudInfo();
			}
			if (listAdapter != null) {
				if (!isSameDevice) {
					listAdapter.resetState(true);
				}
				listAdapter.setDeviceId(deviceSn);
			}
			if (presenter.getDayCount() > 1) {
				dateSelectText.setText(presenter.getDayCount() + " " +
						FunSDK.TS("days"));
			} else {
				dateSelectText.setText(presenter.getDayCount() + " " +
						FunSDK.TS("day"));
			}
			getHelper().showLoading();
			// 重置上报分类选择，显示全部按钮
			typeSelectorCheck.setLeftText(FunSDK.TS("TR_All_Info"));
			// Loading stays up until the presenter answers through setPageState and the search
			// callbacks.
			presenter.reloadState();
		}

		// 禁止拖动进度条
		progressSeekBar.setEnabled(false);
	}

	// 创建通道选择列表
	public final ExtraSpinner createChannelSpinner() {
		// 全部 + 各通道
		int mChnSize = PreferenceStore.getInstance(this)
				.getInt("device_chn_count" + presenter.getDeviceSn()
						, 0) + 1;
		String[] dataText = new String[mChnSize];
		Integer[] dataValue = new Integer[mChnSize];
		for (int i = 0; i < mChnSize; i++) {
			if (i == 0) {
				dataText[i] = FunSDK.TS("TR_ALL_CHANNEL");
				dataValue[i] = -1;
			} else {
				dataText[i] = FunSDK.TS("TR_CHANNEL") + i;
				dataValue[i] = (i - 1);
			}
		}
		ExtraSpinner<Integer> extraSpinner = new ExtraSpinner<>(this);
		extraSpinner.setItems(dataText, dataValue);
		extraSpinner.setOnExtraSpinnerItemListener(
				(position, showStr, channelNO) -> onChannelFilterSelected(position, showStr, channelNO));
		return extraSpinner;
	}

	private void onChannelFilterSelected(int position, String name, Integer channelNO) {
		channelSelectorCheck.setLeftText(name);
		// Runs from the spinner inside channelPopup, so the popup exists here. The new channel is
		// then searched from the presenter's current calendar.
		channelPopup.hide();
		channelSelectorCheck.setBtnValue(0);

		setVisible(true);
		presenter.setChannel(channelNO);
		presenter.startSearch(presenter.getNowCalendar());
	}

	/**
	 * 创建告警类型选择列表
	 */
	public final ExtraSpinner createTypeSpinner() {
		ExtraSpinner<String> extraSpinner = new ExtraSpinner<>(this);
		// Text and value arrays are index-aligned: 9 pairs for PIR types, 10 for door types and 3
		// otherwise. The empty value on index 0 stands for all types.
		if (AbilityChecker.isPirDeviceType(presenter.getMode())) {
			String[] dataText = {FunSDK.TS("TR_All_Info"), FunSDK.TS("IDR_MSG_MISS_CALL"),
					FunSDK.TS("IDR_MSG_LOITERING"), FunSDK.TS("IDR_MSG_RECEIVED_CALL"),
					FunSDK.TS("IDR_MSG_INTERVAL_WAKE"), FunSDK.TS("IDR_MSG_RESERVER_WAKE"),
					FunSDK.TS("IDR_MSG_FORCE_DISMANTLE"), FunSDK.TS("TR_Battery_reminder"),
					FunSDK.TS("Human_Detection")};

			String[] dataValue = {"", "LocalAlarm", "PIRAlarm"
					, "TYPE_RECEIVED_CALL", "IntervalWakeAlarm"
					, "ReserveWakeAlarm", "ForceDismantleAlarm", "LowBatteryAlarm"
					, "RenraNia"};

			extraSpinner.setItems(dataText, dataValue);
		} else if (AbilityChecker.isDoorDeviceType(presenter.getMode())) {
			String[] dataText = {FunSDK.TS("TR_All_Info"), FunSDK.TS("IDR_MSG_MISS_CALL"),
					FunSDK.TS("IDR_MSG_LOITERING"), FunSDK.TS("IDR_MSG_RECEIVED_CALL"),
					FunSDK.TS("IDR_MSG_INTERVAL_WAKE"), FunSDK.TS("IDR_MSG_RESERVER_WAKE"),
					FunSDK.TS("IDR_MSG_FORCE_DISMANTLE"), FunSDK.TS("TR_Battery_reminder"),
					FunSDK.TS("Notice_Message_2"), FunSDK.TS("Exception_Message")};

			String[] dataValue = {"", "LocalAlarm", "PIRAlarm"
					, "TYPE_RECEIVED_CALL", "IntervalWakeAlarm"
					, "ReserveWakeAlarm", "ForceDismantleAlarm", "LowBatteryAlarm"
					, "Door_Noice_Msg", "Exception_Message"};

			extraSpinner.setItems(dataText, dataValue);
		} else {
			String[] dataText = {FunSDK.TS("TR_All_Info"),
					FunSDK.TS("Video_Motion"), FunSDK.TS("Human_Detection")};

			String[] dataValue = {"", "VideoMotion", "appEventRenraNiaAlarm"};

			extraSpinner.setItems(dataText, dataValue);
		}
		extraSpinner.setOnExtraSpinnerItemListener(
				(position, name, alarmType) -> onTypeFilterSelected(position, name, alarmType));
		return extraSpinner;
	}


	private void onTypeFilterSelected(int i, String name, String alarmType) {
		//选择成功后，显示点击的标题
		typeSelectorCheck.setLeftText(name);
		typePopup.hide();
		typeSelectorCheck.setBtnValue(0);
		// 重置首次加载
		presenter.setFirstLoad(true);
		List<AlarmPicVideoInfo> list = presenter.searchAlarms(
				alarmType, presenter.getChannel(), true);
		int submitPos = presenter.findCurrentIndex();
		boolean hasAdd = listAdapter.setData(list, submitPos);
		updateListState(hasAdd, false);
		if (hasAdd && listAdapter.getItem(0) != null) {
			dateFlagText.setText(listAdapter.getItem(0).getAlarmDate());
		}
	}

	/**
	 * 弹框消失后恢复按钮状态
	 */
	private void resetTypeSelector() {
		// Runs on popup dismissal, so the selector's value returns to 0 however the popup closes.
		typeSelectorCheck.setBtnValue(0);
	}

	private void resetChannelSelector() {
		channelSelectorCheck.setBtnValue(0);
	}

	//设备事件列表选择按钮回调
	@Override
	public boolean onButtonCheck(ButtonCheck buttonCheck, final boolean nextState) {
		switch (buttonCheck.getId()) {
			case R.id.btn_alarm_type_selector:
				// Each popup is built once per device and shown below its button; value 1 marks it
				// open until the dismiss listener resets it.
				if (typePopup == null) {
					typePopup = new SpinnerPopup.SpinnerPopupBuilder(this)
							.setContentView(createTypeSpinner())
							.setOnDismissListener(this::resetTypeSelector)
							.setSize(ViewGroup.LayoutParams.MATCH_PARENT
									, ViewGroup.LayoutParams.WRAP_CONTENT)
							.build();
				}
				if (typePopup != null) {
					typePopup.showBelow(typeSelectorCheck, 0, 0);
					typeSelectorCheck.setBtnValue(1);
				}
				break;

			case R.id.btn_alarm_chn_selector:
				int mChnCount = PreferenceStore
						.getInstance(this)
						.getInt("device_chn_count" + presenter
								.getDeviceSn(), 0);

				// With no stored channel count, the device is logged in first, and a successful
				// login clicks the selector again, re-entering this case.
				if (mChnCount == 0) { // 没有通道数据时先登录设备
					new DeviceLoginController(new DeviceLoginController.LoginCallback() {
						@Override
						public void setLoading(boolean loading) {
							if (loading) {
								LoadingDialog.getInstance(AlarmPicVideoShowActivity.this).showLoading();
							} else {
								LoadingDialog.getInstance(AlarmPicVideoShowActivity.this).hideLoading();
							}
						}

						@Override
						public Context getContext() {
							return AlarmPicVideoShowActivity.this;
						}

						@Override
						public void onLoginResult(String devId, boolean result, int errid) {
							if (result) {
								channelSelectorCheck.performClick();
							}
						}
					}).loginDeviceWithFlag(presenter.getDeviceSn(), true);
					return false;
				}
				if (channelPopup == null) {
					channelPopup = new SpinnerPopup.SpinnerPopupBuilder(this)
							.setContentView(createChannelSpinner())
							.setOnDismissListener(this::resetChannelSelector)
							.setSize(ViewGroup.LayoutParams.MATCH_PARENT
									, ViewGroup.LayoutParams.WRAP_CONTENT)
							.build();
				}
				if (channelPopup != null) {
					channelPopup.showBelow(channelSelectorCheck, 0, 0);
					channelSelectorCheck.setBtnValue(1);
				}
				break;

			case R.id.edit_select:
				listAdapter.toggleSelectAll();
				break;

			case R.id.edit_delete:
				// 判断是否有选中待删除的
				if (listAdapter.hasCheckedItems()) {
					CommonDialogs.showConfirmDismissDialog(this, FunSDK.TS("TR_Is_Sure_To_Delete_Msg"),
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									((ButtonCheck) findViewById(R.id.edit_select)).setBtnValue(0);
									getHelper().showLoading();
									presenter.selectAlarms(listAdapter.getCheckedItems());
								}
							}, null);
				} else {
					Toast.makeText(this,
							FunSDK.TS("delete_failed_no_item_checked"), Toast.LENGTH_LONG).show();
				}
				break;

			case R.id.edit_cancle:
				exitEditMode(true);
				break;

			case R.id.edit_share: // 分享到外部
				final HashMap<Integer, AlarmPicVideoInfo> mCheckedItems = listAdapter.getCheckedItems();
				if (mCheckedItems.size() == 0) {
					Toast.makeText(this, FunSDK.TS("share_tip"), Toast.LENGTH_SHORT).show();
				} else if (mCheckedItems.size() == 1) { // 目前只支持分享1个视频或图片
					AlarmPicVideoInfo temp = null;
					int id = 0;
					for (Map.Entry<Integer, AlarmPicVideoInfo> next : mCheckedItems.entrySet()) {
						id = next.getKey();
						temp = next.getValue();
					}
					if (temp == null) {
						Toast.makeText(this
								, FunSDK.TS("Data_exception")
								, Toast.LENGTH_SHORT).show();
					} else {
						if (StringUtils.contrast(temp.getAlarmInfo().getEvent(), "LowBatteryAlarm")) {
							Toast.makeText(this, FunSDK.TS("No_Picture"), Toast.LENGTH_SHORT).show();
						} else if (temp.isHaveVideo()
								&& DataCenter.getInstance().hasViewCloudVideoPermission(presenter.getDeviceSn())) {
							// 步骤1.如果下载过了，就不需要再下载了，直接打开就好了
							if (presenter.checkLocalFile(temp)) {
								String temp_path = presenter.getLocalFilePath();
								if (temp_path != null) {
									NoticeDialog.getInstance(this).shareVideo(temp_path);
								}
							} else {// 步骤2.需要去下载，才能分享
								setVisible(true);
								isDownloadingVideo = true;
								presenter.resumePlay();
								if (temp.getAlarmInfo() != null && temp.getAlarmTime() != null) {
									// 如果时间是null，就直接提示不能查询到视频
									String startTime = temp.getAlarmTime();
									if (startTime != null) {
										int channel = temp.getAlarmInfo().getChannel(); // 传录像查询时间和通道号
										if (channel >= 0) { // channel>=0 才请求
											presenter.seekToAlarmTime(startTime, channel);
										} else {
											showVideoError();
										}
									} else {
										showVideoError();
									}
								} else {
									showVideoError();
								}
							}
						} else {
							// 仅允许单个
							isSavingImage = true;
							onItemRemoved(id);
						}
					}
				} else {
					CommonDialogs.showOkDialog(AlarmPicVideoShowActivity.this
							, FunSDK.TS("TR_Share_Select_Single_File_Tip")
							, null);

					listAdapter.clearSelection();
				}
				break;

			case R.id.edit_shareCloud:
				// 分享到云平台
				if (listAdapter.hasCheckedItems()) {
					final HashMap<Integer, AlarmPicVideoInfo> selectInfoList = listAdapter.getCheckedItems();
					// The whole checked map goes to the presenter for upload; an empty selection
					// shows a toast instead.
					presenter.uploadSelectedAlarms(this, selectInfoList);
				} else {
					Toast.makeText(this
							, FunSDK.TS("AT_LEAST_ONE")
							, Toast.LENGTH_LONG).show();
				}
				break;

			default:
				break;
		}
		// Returns false for every button id.
		return false;
	}

	// 下载 监听到下载进度，这个写在Activity里面
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void receiveEventBusDownloadInfo(DownloadEvent eventBusInfo) {
		// Runs on the main thread and ignores events before initData. Outside the share flow, the
		// event's file name is compared with the path built for each video row, and the first
		// match wins; in the share flow, the first checked item is used.
		if (presenter == null || listAdapter == null) {
			return;
		}
		LogUtils2.logWarn("lmy", "receiveEventBusDownloadInfo2 fileName:" + eventBusInfo.getFileName()
				+ " state:" + eventBusInfo.getState()
				+ " progress:" + eventBusInfo.getProgress()
				+ "  getCurrentThumbFile:" + presenter.getTempFilePath());
		AlarmInfo alarmInfo = null;
		if (!isDownloadingVideo) { // 非分享下载时，在列表中查找对应文件
			for (AlarmPicVideoInfo alarmPicVideoInfo : listAdapter.getVideoItems()) {
				if (alarmPicVideoInfo.getAlarmInfo() != null) {
					String downloadFileName = MyApplication.createRecordDir(presenter.getDeviceSn())
							+ File.separator + FileNameUtils.buildAlarmFileName(presenter.getDeviceSn(), alarmPicVideoInfo.getAlarmInfo(), true); // 用于下载到SD卡的文件名
					if (StringUtils.contrast(eventBusInfo.getFileName(), downloadFileName)) {
						alarmInfo = alarmPicVideoInfo.getAlarmInfo();
						break;
					}
				}
			}
		} else {
			final HashMap<Integer, AlarmPicVideoInfo> mCheckedItems = listAdapter.getCheckedItems();
			if (mCheckedItems.size() > 0) {
				try {
					alarmInfo = mCheckedItems.get(mCheckedItems.keySet().iterator().next()).getAlarmInfo();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		if (alarmInfo != null) {
			String downloadFileName = MyApplication.createRecordDir(presenter.getDeviceSn())
					+ File.separator + FileNameUtils.buildAlarmFileName(presenter.getDeviceSn(), alarmInfo, true); // 用于下载到SD卡的文件名
			// Outside the share flow a found alarm always matches here. A mismatch can happen only
			// in the share flow, and then the item is simply rebound.
			if (StringUtils.contrast(eventBusInfo.getFileName(), downloadFileName)) {
				// 云视频文件
				final AlarmInfo alarmInfo2 = alarmInfo;
				alarmInfo.setDownloadState(eventBusInfo.getState());
				alarmInfo.setDownloadProgress(eventBusInfo.getProgress());
				// State 3 records the completion time and rebinds the item 5000 ms later, through
				// the adapter current at that moment.
				if (eventBusInfo.getState() == 3) {// 下载完毕
					alarmInfo.setDownloadCompleteTime(System.currentTimeMillis());
					Handler handler = new Handler(Looper.getMainLooper());
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							if (listAdapter != null){ // 刷新下载完成的条目
								listAdapter.refreshItem(alarmInfo2);
							}
						}
					}, 5000);
				}
			} else { // 直接刷新该AlarmInfo绑定的Item
				// Handler() binds to the current looper, which is the main one because the
				// subscriber runs with ThreadMode.MAIN.
				Handler handler = new Handler();
				final AlarmInfo alarmInfo2 = alarmInfo;
				handler.post(() -> notifyAlarmInfoChanged(alarmInfo2));
			}
			// Runs for any event tied to a found alarm, whether or not the file names matched.
			onDownloadState(eventBusInfo.getFileName(), eventBusInfo.getState());
		}
	}

	// 刷新该告警对应的条目
	private void notifyAlarmInfoChanged(AlarmInfo alarmInfo) {
		if (listAdapter != null) {
			listAdapter.refreshItem(alarmInfo);
		}
	}

	@Override
	public Context getContext() {
		return this;
	}

	@Override
	public int OnFunSDKResult(Message msg, MsgContent msgContent) {
		// SDK results are not handled here; the method returns 0.
		return 0;
	}
}
