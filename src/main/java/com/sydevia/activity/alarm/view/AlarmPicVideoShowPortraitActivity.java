/*
 * Shows one device's alarm pictures and videos in portrait: a list of alarm entries, a 16:9
 * preview that shows either a still image or playback, a horizontal strip of video items, a
 * date-range calendar, an alarm-type filter popup and a multi-select edit mode for deleting or
 * sharing entries. The activity is the view for AlarmPicVideoShowPresenter, which it creates in
 * initData on the first window-focus gain; the presenter runs the searches and playback and
 * reports back through setPageState, setMuted, setMode and setProgress2. Intent extras are checked
 * in handleIntent, which runs on first setup and again from onNewIntent and can switch the shown
 * device. The title bar's right button value is the edit-mode flag: enterEditMode sets it to 1,
 * exitEditMode sets it to 0, and the back and right-click handlers read it. The anonymous
 * listeners reach fields and methods through the static accessors, passing the activity instance
 * explicitly.
 */
package com.sydevia.activity.alarm.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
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

import com.jftech.jficsee.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.alarm.AlarmPicVideoInfo;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.lib.sdk.struct.SDK_FishEyeFrame;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.squareup.timessquare.CalendarPickerView;
import com.ui.controls.BatteryView;
import com.ui.controls.BubbleSeekBar;
import com.ui.controls.ButtonCheck;
import com.ui.controls.XTitleBar;
import com.ui.controls.listselectitem.extra.view.ExtraSpinner;
import com.sydevia.activity.alarm.presenter.AlarmPicVideoShowPresenter;
import com.sydevia.activity.cloud.view.CloudWebActivity;
import com.sydevia.activity.cloud.view.OldCloudWebActivity;
import com.sydevia.activity.cloud_store.CloudMemberData;
import com.sydevia.activity.doorlock.DoorLockMonitorPortraitActivity;
import com.sydevia.activity.localset.LocalImageShowActivity;
import com.sydevia.activity.playback.CloudPlayBackPortraitActivity;
import com.sydevia.adapter.CenterLayoutManager;
import com.sydevia.data.CloudInfo;
import com.sydevia.dialog.CommonDialogs;
import com.sydevia.manager.request.BaseResponse;
import com.sydevia.manager.request.RequestCallBack;
import com.sydevia.widget.SpinnerPopup;

import app.alarm.AlarmPicVideoAdapter;
import app.alarm2.AlarmItemListener;
import app.alarm2.AlarmPlayerView;
import app.brivezo.AutoHideController;
import app.brivezo.BriveZoManager;
import app.brivezo.FullscreenHelper;
import app.brivezo.ThumbLoader;

import network.ApiResponse;
import convert.ByteConverter;
import api.ApiFactory;
import api.CapsApi;
import ability.AbilityChecker;
import cache.DeviceCacheHelper;

import ui.adapter.AlarmPicAdapter;

import common.AppUtils;
import common.ClickGuard;
import common.DateFormatUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as the presenter's AlarmPlayerView, as the AlarmItemListener for taps on list and strip
 * items, and as the ButtonCheck listener for the edit-mode bottom buttons.
 */
public class AlarmPicVideoShowPortraitActivity extends BaseActivity implements AlarmPlayerView, AlarmItemListener, ButtonCheck.OnButtonCheckListener {
    /**
     * Time in milliseconds of the last accepted pull-to-refresh. A new refresh within 1500 ms of
     * it is refused with a toast, and the spinner is stopped.
     */
    public long lastRefreshTime;
    /**
     * True while enterFullscreen's layout is in effect. toggleFullscreen reads it to choose
     * between entering and leaving full screen.
     */
    public boolean isFullscreen;
    /**
     * Guards initData so that it runs on the first window-focus gain only. Without it, each
     * refocus would build a second adapter, presenter and controller.
     */
    public boolean isInitialized;
    /**
     * Set by setControls when cloud is not activated. While true, the cloud button opens cloud
     * playback at the selected alarm's time instead of the cloud web page.
     */
    public boolean cloudNeedsSetup;

    public XTitleBar titleBar; // 头部
    public Button turnToMonitorBtn;
    public LinearLayout emptyCloudEntrance; // 空列表时的云存储入口
    public Button turnToCloudBtn;
    public FrameLayout playSurface; // 播放界面
    public RelativeLayout calendarLayout;
    /**
     * Layout params of the play surface, captured in bindViews, where their height is first set to
     * 16:9 of the screen width.
     */
    public ViewGroup.LayoutParams playSurfaceParams;
    public FrameLayout fullPlaySurface;
    public RelativeLayout filesIncludeLayout;
    public RecyclerView filesRv;
    public LinearLayout dateFlagLayout; // 日期标记
    public TextView dateFlagTv;  // 日期标记
    public TextView jumpCloudTv;  // 跳转购买云存储
    public ImageView imageSurface; // 图片界面
    public SwipeRefreshLayout refreshLayout; // 下拉刷新
    public RecyclerView alarmListRv; // 列表
    public LinearLayoutManager listLayoutManager;
    /**
     * Adapter of the horizontal file strip. It is assigned only in setMuted, when the list holds
     * video items, and is replaced on each such call.
     */
    public AlarmPicAdapter filesAdapter;

    public ViewGroup ctrlBar; // 控制条
    public ProgressBar waitProgress;
    public BubbleSeekBar seekBar;
    public TextView progressTimeTv; // 播放进度时间
    public TextView totalTimeTv; // 视频总时长
    public TextView dateSelectTv; // 日期
    public ImageView preDateIv; // 上一天
    public ImageView nextDateIv; // 下一天
    public ImageView videoPlayIv; // 播放按钮

    public ButtonCheck playBtn;  // 播放暂停
    public ButtonCheck voiceBtn;  // 静音打开
    public ButtonCheck downloadBtn;  // 触发下载
    public ButtonCheck fullWndBtn;  // 全屏
    public ButtonCheck selectInfoBtn; // 报警信息
    public ButtonCheck editDeleteBtn;
    public ButtonCheck editCancelBtn;
    public ButtonCheck editSelectBtn;
    public TextView selectInfoTv;
    public TextView calendarCancelTv; // 取消
    public TextView calendarOkTv; // 确认
    public TextView jumpToEntranceTv; // 入口
    public CalendarPickerView calendarView;
    public CalendarPickerView.FluentInitializer calendarInitializer;
    public LinearLayout selectInfoLayout; // 报警信息
    public LinearLayout showCalendarLayout;

    /**
     * True when the cloudState extra is 2 or 3, or when setControls reports cloud as activated.
     * While true, the buy-cloud link is hidden on entering edit mode and shown again on leaving
     * it.
     */
    public boolean cloudActive;
    public ButtonCheck shareCloudBtn;
    /**
     * Time of the last cloud info request. updateShareCloudButton returns at once when called
     * within 1000 ms of it.
     */
    public long lastCloudCheckTime = 0L;
    public AlarmPicVideoAdapter alarmAdapter;
    public String localImagePath; // 图片路径
    public String alarmTime; // 选择告警时间
    /**
     * Created in initData with a timeout of 5. It groups the control bar and, in full screen, the
     * file strip, so that they are shown and hidden together.
     */
    public AutoHideController autoHideController; // 控制条
    public SpinnerPopup alarmTypePopup; // 报警信息列表
    public FullscreenHelper fullscreenHelper;

    public BatteryView batteryView;
    /**
     * Copied from the cloudState extra, or -1 when the extra is absent. The values 2 and 3 mark
     * cloud as active and let the empty-list cloud entrance appear.
     */
    public int cloudState;
    /**
     * Horizontal CenterLayoutManager of the file strip. It is used to find the playing item's view
     * and to scroll the strip to a tapped position.
     */
    public CenterLayoutManager filesLayoutManager;
    public AlarmPicVideoShowPresenter presenter;

    /**
     * The static accessors and setters below let anonymous listeners and callbacks read and write
     * this activity's fields and call its methods through an explicit instance argument.
     */
    public static XTitleBar getTitleBar(AlarmPicVideoShowPortraitActivity activity) {
        return activity.titleBar;
    }


    public static boolean isCloudActive(AlarmPicVideoShowPortraitActivity activity) {
        boolean state = activity.cloudActive;
        return state;
    }

    public static SwipeRefreshLayout getRefreshLayout(AlarmPicVideoShowPortraitActivity activity) {
        return activity.refreshLayout;
    }

    public static LinearLayoutManager getListLayoutManager(AlarmPicVideoShowPortraitActivity activity) {
        return activity.listLayoutManager;
    }

    public static TextView getDateFlagView(AlarmPicVideoShowPortraitActivity activity) {
        return activity.dateFlagTv;
    }

    public static long getLastRefreshTime(AlarmPicVideoShowPortraitActivity activity) {
        return activity.lastRefreshTime;
    }

    /**
     * Returns the stored value so a caller can record the time and use it in the same expression.
     */
    public static long setLastRefreshTime(AlarmPicVideoShowPortraitActivity activity, long timeValue) {
        activity.lastRefreshTime = timeValue;
        return timeValue;
    }

    public static ButtonCheck getShareCloudButton(AlarmPicVideoShowPortraitActivity activity) {
        ButtonCheck shareCloudButton = activity.shareCloudBtn;
        return shareCloudButton;
    }

    public static ProgressBar getWaitProgress(AlarmPicVideoShowPortraitActivity activity) {
        return activity.waitProgress;
    }

    public static ImageView getImageSurface(AlarmPicVideoShowPortraitActivity activity) {
        return activity.imageSurface;
    }

    public static BatteryView getBatteryView(AlarmPicVideoShowPortraitActivity activity) {
        return activity.batteryView;
    }

    public static TextView getJumpCloudView(AlarmPicVideoShowPortraitActivity activity) {
        TextView jumpCloudView = activity.jumpCloudTv;
        return jumpCloudView;
    }

    /**
     * Forwarders so that the title bar's right-click listener can enter or leave edit mode through
     * the instance.
     */
    public static void startEditMode(AlarmPicVideoShowPortraitActivity activity) {
        activity.enterEditMode();
    }

    public static void applyEditMode(AlarmPicVideoShowPortraitActivity activity, boolean editMode) {
        activity.exitEditMode(editMode);
    }

    public static void openCloudWebPage(AlarmPicVideoShowPortraitActivity activity) {
        activity.jumpToCloudWeb();
    }

    public static boolean isCloudNeedsSetup(AlarmPicVideoShowPortraitActivity activity) {
        boolean state = activity.cloudNeedsSetup;
        return state;
    }

    public static AlarmPicVideoAdapter getAlarmAdapter(AlarmPicVideoShowPortraitActivity activity) {
        return activity.alarmAdapter;
    }

    public static AlarmPicVideoShowPresenter getPresenter(AlarmPicVideoShowPortraitActivity activity) {
        return activity.presenter;
    }

    public static String getLocalImagePath(AlarmPicVideoShowPortraitActivity activity) {
        return activity.localImagePath;
    }

    public static String setLocalImagePath(AlarmPicVideoShowPortraitActivity activity, String imagePath) {
        activity.localImagePath = imagePath;
        return imagePath;
    }

    /**
     * Inflates the layout and adds window flags that show the page over the lock screen, dismiss
     * the keyguard, keep the screen on and turn it on. bindViews must run before setListeners,
     * because the listeners are attached to the views that bindViews finds. Data loading is
     * deferred to onWindowFocusChanged.
     */
    @Override
    public void onSetup(Bundle savedInstanceState) {
        setContentView(R.layout.activity_alarm_pic_video_show_portrait);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        bindViews();
        setListeners();
    }

    /**
     * Opens the new or the old cloud web page, depending on AppUtils.isNewCloudWeb. It copies the
     * devId and devType extras from the current intent. Any exception while building or starting
     * the intent is printed and not rethrown.
     */
    public final void jumpToCloudWeb() {
        try {
            Intent intent = getIntent();
            String devId = intent.getStringExtra("devId");
            String devType = intent.getStringExtra("devType");
            Intent newIntent;
            if (AppUtils.isNewCloudWeb()) {
                newIntent = new Intent(this, CloudWebActivity.class);
            } else {
                newIntent = new Intent(this, OldCloudWebActivity.class);
            }
            newIntent.putExtra("devId", devId);
            newIntent.putExtra("devType", devType);
            startActivity(newIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reverses enterFullscreen. It restores the turn-to row, sizes the play surface to the screen
     * width at 16:9, removes the fullscreen and no-limits window flags, hides the file strip and
     * removes it from the auto-hide group.
     */
    public final void exitFullscreen() {
        setViewVisibility2(R.id.ll_alarm_pic_video_turn_to, View.VISIBLE);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) playSurface.getLayoutParams();
        if (params != null) {
            int width = screenWidth;
            // 高度按16:9比例计算
            int height = (int) (width / 1.77777777778F);
            // For example, a 1080-pixel screen width gives 1080 / 1.7777778, which is 607.5 and is
            // truncated to 607 by the int cast.
            params.height = height;
            params.width = width;
            playSurface.requestLayout();
        }

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // FLAG_FULLSCREEN is masked out of a copy of the current attributes, and the copy is
        // written back with setAttributes so the change takes effect.
        lp.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setAttributes(lp);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        filesIncludeLayout.setVisibility(View.GONE);
        // Once removed from the group, the controller no longer reveals the strip when it shows
        // the controls in portrait.
        autoHideController.removeView(filesIncludeLayout);
        isFullscreen = false;
        // The title bar's right (edit) button is available again outside full screen.
        titleBar.setRightVisible(View.VISIBLE);
    }

    /**
     * Shows or hides the cloud-share button from the user's cloud info. It throttles requests to
     * one per second and hides the button at once when cloud is disabled. Otherwise it asks
     * CapsApi for cloud info by user id: a failure hides the button, and a reply with data stores
     * it in CloudMemberData.cloudInfo and shows the button.
     */
    public final void updateShareCloudButton() {
        // lastCloudCheckTime starts at 0, so the first call always passes this check.
        if ((System.currentTimeMillis() - lastCloudCheckTime) <= 1000) {
            return;
        }

        if (!CloudMemberData.isCloudEnabled()) {
            if (shareCloudBtn != null) {
                shareCloudBtn.setVisibility(View.GONE);
            }
            return;
        }

        // The time is recorded only when a request is actually sent, so the disabled-cloud branch
        // above does not renew the throttle window.
        lastCloudCheckTime = System.currentTimeMillis();
        CapsApi api = ApiFactory.create(CapsApi.class);
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", DataCenter.getUserId());
        api.getCloudInfo(map).enqueue(new RequestCallBack<BaseResponse<CloudInfo>>() {
            @Override
            public void onFailure(String msg) {
                if (getShareCloudButton(AlarmPicVideoShowPortraitActivity.this) != null) {
                    getShareCloudButton(AlarmPicVideoShowPortraitActivity.this).setVisibility(View.GONE);
                }
            }

            @Override
            public void onSuccess(ApiResponse<BaseResponse<CloudInfo>> result) {
                BaseResponse<CloudInfo> body = result.getBody();
                // A reply without a body or data returns here and leaves the button's visibility
                // as it was.
                if (body == null || body.getData() == null) {
                    return;
                }
                // Stored in the shared CloudMemberData so that other screens can read the latest
                // cloud info.
                CloudMemberData.cloudInfo = body.getData();
                if (getShareCloudButton(AlarmPicVideoShowPortraitActivity.this) != null) {
                    getShareCloudButton(AlarmPicVideoShowPortraitActivity.this).setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * setIntent is called first so that later getIntent calls, such as the one in jumpToCloudWeb,
     * see the new extras. handleIntent then reloads, switching devices if the devId changed.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntent(intent);
    }

    @Override
    public void onFrame(SDK_FishEyeFrame frame) {

    }

    /**
     * Called by the presenter as playback advances. Both times are in seconds and are formatted by
     * DateFormatUtils.formatSeconds for the two labels beside the seek bar.
     */
    @Override
    public void setProgress2(int progress, int curTime, int totalTime) {

        //0-100  秒数
        progressTimeTv.setText(DateFormatUtils.formatSeconds(curTime));
        totalTimeTv.setText(DateFormatUtils.formatSeconds(totalTime));
        seekBar.setProgress(progress);
    }

    @Override
    public void onError() {
        exitEditMode(false);
    }

    /**
     * Maps the presenter's play states onto the controls. State 0 marks playback as started, 1, 4
     * and 15 mark it as stopped, a negative value shows the error view, and 9 and 10 set the voice
     * button to 1 and 0. For example, state 15 sets the play button to 0, switches the strip
     * item's icon to play, copies the total time into the progress label, sets the bar to 100 and
     * calls onPlayCompleted.
     */
    @Override
    public void setMode(int playState) {
        System.out.println("playState:" + playState);
        if (playState == 0) {  // start play
            playBtn.setBtnValue(1);
            setViewVisibility2Helper(playState);
            onPlayStarted();
        } else if (playState == 1 || playState == 15 || playState == 4) {    //stop play
            playBtn.setBtnValue(0);
            setViewVisibility2Helper(playState);
        } else if (playState < 0) {
            showVideoError();
        }
        // This check is separate from the chain above, so states 4 and 15 both reset the play
        // button and also complete the progress display.
        if (playState == 15 || playState == 4) {
            progressTimeTv.setText(totalTimeTv.getText().toString());
            seekBar.setProgress(100);
            onPlayCompleted();
        }

        if (playState == 9) {
            voiceBtn.setBtnValue(1);
        } else if (playState == 10) {
            voiceBtn.setBtnValue(0);
        }
    }

    @Override
    public boolean isPlaying() {
        return false;
    }

    @Override
    public void refreshView() {

    }

    /**
     * Replaces the preview with an error image and hides the control bar and the centre play icon.
     * It is used for negative play states and when seeking to an alarm's time fails.
     */
    public final void showVideoError() {
        getHelper().hideLoading();
        imageSurface.setVisibility(View.VISIBLE);
        ctrlBar.setVisibility(View.GONE);
        videoPlayIv.setVisibility(View.GONE);
        imageSurface.setImageResource(R.drawable.ic_alarm_open_video_error);
        Toast.makeText(this, FunSDK.TS("TR_Can_Not_Search_Video"), Toast.LENGTH_LONG).show();
    }

    /**
     * Hides the still image and the centre play icon, and adds the control bar to the auto-hide
     * group with bottom slide animations before showing everything. The download button becomes 1
     * when the presenter reports a local file, otherwise 0.
     */
    public final void onPlayStarted() {
        getHelper().hideLoading();
        imageSurface.setVisibility(View.GONE);
        videoPlayIv.setVisibility(View.GONE);
        autoHideController.addViewWithAnimations(ctrlBar, R.anim.bottom_in, R.anim.bottom_out);
        autoHideController.showAll();

        if (presenter.hasLocalFile()) {
            downloadBtn.setBtnValue(1);
        } else {
            downloadBtn.setBtnValue(0);
        }
        fullscreenHelper.showSystemUi(this);
    }

    /**
     * Prepares the preview for a picture: the image surface and the wait spinner are shown, and
     * the control bar and play icon are hidden until the thumbnail arrives.
     */
    public final void showImageLoading() {
        imageSurface.setVisibility(View.VISIBLE);
        ctrlBar.setVisibility(View.GONE);
        waitProgress.setVisibility(View.VISIBLE);
        videoPlayIv.setVisibility(View.GONE);
    }

    /**
     * Receives the outcome of the presenter's state load. On success it searches at the alarmTime
     * extra when one was passed, otherwise from the current date. Error -1 shows a wake-up notice
     * whose OK button closes the page, -2 shows a not-exist toast and closes it, and any other
     * error id only hides the loading.
     */
    @Override
    public void setPageState(boolean success, int errorId) {
        if (success) {
            if (alarmTime != null) {
                presenter.setSelectedTime(alarmTime);
            } else {
                presenter.startSearch(Calendar.getInstance());
            }
        } else {
            getHelper().hideLoading();
            if (errorId == -1) {
                CommonDialogs.showOkButtonDialog(this, FunSDK.TS("TR_First_To_Login_Need_Wake_Up_Dev"),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                finish();
                            }
                        }, false);
            } else if (errorId == -2) {
                Toast.makeText(getContext(), FunSDK.TS("TR_First_to_login_tips") + "\n" + FunSDK.TS("Device_NotExist"),
                        Toast.LENGTH_LONG).show();
                finish();
            }
        }
    }

    /**
     * With cloud activated, this hides the go-to-monitor button, shows the buy-cloud link and
     * clears cloudNeedsSetup. Otherwise it shows the monitor button, relabels the cloud button and
     * sets cloudNeedsSetup, which changes where that button leads.
     */
    @Override
    public void setControls(boolean cloudActivated, boolean isFishEye) {
        if (cloudActivated) {
            turnToMonitorBtn.setVisibility(View.GONE);
            cloudActive = true;
            jumpCloudTv.setVisibility(View.VISIBLE);
            cloudNeedsSetup = false;
        } else {
            turnToMonitorBtn.setVisibility(View.VISIBLE);
            turnToCloudBtn.setText(FunSDK.TS("TR_Complete_Cloud_Video"));
            cloudNeedsSetup = true;
        }
    }

    /**
     * Hides loading and leaves edit mode without showing the cloud entrance. When the flag is
     * true, it rebuilds the list through setMuted(true), so no item is reselected, refreshes the
     * adapter and shows the Delete_S text.
     */
    @Override
    public void setFullscreen(boolean cloudActivated) {
        getHelper().hideLoading();
        exitEditMode(false);
        if (cloudActivated) {
            setMuted(true);
            alarmAdapter.notifyDataSetChanged();
            Toast.makeText(this, FunSDK.TS("Delete_S"), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Mirrors the adapter's select-all state on the select button: true gives 1 and false gives 0.
     */
    @Override
    public void setSelectAll(boolean isFishEye) {
        editSelectBtn.setBtnValue(isFishEye ? 1 : 0);
    }

    /**
     * True shows the loading indicator. False hides it and also stops the pull-to-refresh spinner,
     * so one call ends both kinds of waiting.
     */
    @Override
    public void setVisible(boolean isPlaceholder) {
        if (isPlaceholder) {
            getHelper().showLoading();
        } else {
            getHelper().hideLoading();
            refreshLayout.setRefreshing(false);
        }
    }

    /**
     * Refills the alarm list with the presenter's results for the current alarm type. With
     * shouldClean true, -1 is passed as the selected position so no item is reselected, and the
     * day label and strip are left alone. Otherwise the current index is kept and the strip is
     * rebuilt. An empty result shows the cloud entrance only for cloudState 2 or 3.
     */
    @Override
    public void setMuted(boolean shouldClean) {
        List<AlarmPicVideoInfo> data = presenter.searchAlarms(presenter.getAlarmType(), 0, false);
        int currSelectPosition = presenter.findCurrentIndex();

        if ((data == null || data.size() == 0)) {
            if (cloudState == 2 || cloudState == 3) {
                emptyCloudEntrance.setVisibility(View.VISIBLE);
            } else {
                emptyCloudEntrance.setVisibility(View.GONE);
            }
        } else {
            emptyCloudEntrance.setVisibility(View.GONE);
        }

        // The adapter's boolean result chooses between showing the list with its date flag and
        // showing the no-message tip with the preview cleared.
        boolean result = alarmAdapter.setData(data, shouldClean ? -1 : currSelectPosition);
        if (result) {
            setViewVisibility2(R.id.iv_alarm_pic_video_no_msg_tip, View.GONE);
            setViewVisibility2(R.id.rv_alarm_pic_video, View.VISIBLE);
            dateFlagLayout.setVisibility(View.VISIBLE);
        } else {
            // While a search is still running, the empty state is held back, so the toast and the
            // tip appear only after searching has ended.
            if (!presenter.isSearching()) {
                Toast.makeText(this, FunSDK.TS("TR_HAVE_NO_ALARM_PIC_OR_VIDEO"), Toast.LENGTH_SHORT).show();
                setViewVisibility2(R.id.iv_alarm_pic_video_no_msg_tip, View.VISIBLE);
                setViewVisibility2(R.id.rv_alarm_pic_video, View.GONE);
                resetPreview();
                dateFlagLayout.setVisibility(View.GONE);
            }
        }

        if (!shouldClean) {
            refreshLayout.requestLayout();
            // The label is the presenter's day count followed by the translated word for day.
            dateSelectTv.setText(presenter.getDayCount() + FunSDK.TS("day"));

            // The strip is rebuilt from the adapter's video items each time. When there are none,
            // the previous strip adapter stays attached.
            List<AlarmPicVideoInfo> imgData = alarmAdapter.getVideoItems();
            if (imgData != null && imgData.size() > 0) {
                filesAdapter = new AlarmPicAdapter(this, imgData, filesRv);
                filesAdapter.setItemClickListener(this);
                filesAdapter.setDevice(presenter.getDeviceSn());
                filesRv.setAdapter(filesAdapter);
            }
        }
    }

    /**
     * Click handler whose index is compared with view ids. The cases are the play icon, the
     * previous and next day arrows, the filter row, the calendar opener and the calendar's cancel
     * and OK buttons.
     */
    @Override
    public void onChannelChanged(int index) {
        switch (index) {
            case R.id.iv_alarm_pic_video_video_play:
                togglePlay();
                break;
            case R.id.pre_date_iv:
                // A day change is refused with a toast while the list is still settling from a
                // fling.
                if (alarmListRv.getScrollState() == RecyclerView.SCROLL_STATE_SETTLING) {
                    Toast.makeText(AlarmPicVideoShowPortraitActivity.this, FunSDK.TS("TR_Data_Is_Smooth_Tip"), Toast.LENGTH_LONG).show();
                    return;
                }
                getHelper().showLoading();
                // When previousDay returns false, the loading just shown is hidden again and a tip
                // toast is shown instead.
                if (!presenter.previousDay()) {
                    getHelper().hideLoading();
                    Toast.makeText(this, FunSDK.TS("TR_Search_Info_Min_Tip"), Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.next_date_iv:
                if (alarmListRv.getScrollState() == RecyclerView.SCROLL_STATE_SETTLING) {
                    Toast.makeText(AlarmPicVideoShowPortraitActivity.this, FunSDK.TS("TR_Data_Is_Smooth_Tip"), Toast.LENGTH_LONG).show();
                    return;
                }
                getHelper().showLoading();
                // Same pattern as the previous-day case: a false result from nextDay undoes the
                // loading and shows the other tip.
                if (!presenter.nextDay()) {
                    getHelper().hideLoading();
                    Toast.makeText(this, FunSDK.TS("TR_Search_Info_Max_Tip"), Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.ll_alarm_pic_video_select_info:
                // The alarm-type popup is built once, on first use, with size -1 by -2 (the
                // Android values for match-parent and wrap-content). Later clicks reuse the same
                // popup and its spinner.
                if (alarmTypePopup == null) {
                    alarmTypePopup = new SpinnerPopup.Builder(this)
                            .setContentView(createAlarmTypeSpinner())
                            .setOnDismiss(this::onPopupDismissed)
                            .setSize(-1, -2)
                            .build();

                }
                if (alarmTypePopup != null) {
                    alarmTypePopup.showAt(selectInfoLayout, 0, 0);
                    // Value 1 marks the filter as open. onPopupDismissed and onAlarmTypeSelected
                    // set it back to 0.
                    selectInfoBtn.setBtnValue(1);
                }
                break;
            case R.id.show_calendar_ll:
                showCalendar();
                break;
            case R.id.tv_alarm_pic_video_calendar_cancel:
                hideCalendar();
                break;
            case R.id.tv_alarm_pic_video_calendar_ok:
                List<Date> dates = calendarView.getSelectedDates();
                // In range mode the calendar returns each date of the range, so more than seven
                // dates is rejected. For example, selecting the 1st through the 8th gives eight
                // dates and only shows a toast.
                if (dates != null && dates.size() > 7) {
                    Toast.makeText(this, FunSDK.TS("TR_Search_Info_Max_Tip"), Toast.LENGTH_SHORT).show();
                    return;
                }
                setVisible(true);
                resetPreview();
                hideCalendar();
                setViewVisibility2(R.id.rl_alarm_pic_video_calendar, View.GONE);
                // The search is anchored on the last selected date at 00:00:00 and spans size
                // days. For example, selecting the 3rd through the 5th passes the 5th at midnight
                // with a size of 3.
                int size = dates.size();
                Calendar lastDay = Calendar.getInstance();
                lastDay.setTime(dates.get(size - 1));
                lastDay.set(Calendar.HOUR_OF_DAY, 0);
                lastDay.set(Calendar.MINUTE, 0);
                lastDay.set(Calendar.SECOND, 0);
                presenter.setSearchDay(lastDay, size);
                break;
            default:
                break;
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Data setup runs here on the first focus gain instead of in onSetup. isInitialized prevents
     * later focus changes from creating a second presenter and adapters.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && !isInitialized) {
            initData();
            isInitialized = true;
        }
    }

    /**
     * Rechecks cloud info on each resume, subject to the one-second throttle in
     * updateShareCloudButton.
     */
    @Override
    public void onResume() {
        super.onResume();
        updateShareCloudButton();
    }

    /**
     * Calls the presenter's resumePlay when the page stops. The same call is made before a
     * refresh, before handling an item tap and for an already-shown device.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (presenter != null) {
            presenter.resumePlay();
        }
    }

    /**
     * Both objects are null if initData never ran, for example when the window never gained focus,
     * hence the checks before resetting the adapter and releasing the presenter.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (alarmAdapter != null) {
            alarmAdapter.resetState(true);
        }
        if (presenter != null) {
            presenter.release();
        }
    }


    @Override
    public void release() {

    }

    @Override
    public void showLoading() {
    }

    /**
     * Toggles the auto-hide group: it hides the group when it is shown and shows it when it is
     * hidden. Before initData creates the controller, nothing happens.
     */
    @Override
    public void hideControls() {
        if (autoHideController != null) {
            if (autoHideController.isShowing()) {
                autoHideController.hideAll();
            } else {
                autoHideController.showAll();
            }
        }
    }

    /**
     * Handles the edit-mode bottom buttons. Delete asks for confirmation and passes the checked
     * items to presenter.selectAlarms. Cancel leaves edit mode with the cloud entrance shown.
     * Select toggles select-all. Share uploads the checked items, or shows a toast when nothing is
     * checked. The result is false for every id.
     */
    @Override
    public boolean onButtonCheck(ButtonCheck v, boolean isChecked) {
        switch (v.getId()) {
            case R.id.edit_delete:
                if (alarmAdapter.hasCheckedItems()) {
                    CommonDialogs.showConfirmDismissDialog(this, FunSDK.TS("TR_Is_Sure_To_Delete_Msg"),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    getHelper().showLoading();
                                    presenter.selectAlarms(alarmAdapter.getCheckedItems());
                                }
                            }, null);
                } else {
                    Toast.makeText(this, FunSDK.TS("delete_failed_no_item_checked"), Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.edit_cancle:
                exitEditMode(true);
                break;
            case R.id.edit_select:
                alarmAdapter.toggleSelectAll();
                break;
            case R.id.edit_shareCloud:
                if (alarmAdapter.hasCheckedItems()) {
                    HashMap<Integer, AlarmPicVideoInfo> checkedItems = alarmAdapter.getCheckedItems();
                    presenter.uploadSelectedAlarms(AlarmPicVideoShowPortraitActivity.this, checkedItems);
                } else {
                    Toast.makeText(this, FunSDK.TS("AT_LEAST_ONE"), Toast.LENGTH_LONG).show();
                }
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Switches to multi-select mode. It disables and stops pull-to-refresh, hides the function
     * row, turn-to row and cloud entrance, shows the edit bar, sets the title bar button to 1 and
     * calls setPaused(true) on the presenter. exitEditMode reverses each of these steps.
     */
    public final void enterEditMode() {
        emptyCloudEntrance.setVisibility(View.GONE);
        refreshLayout.setEnabled(false);
        refreshLayout.setRefreshing(false);

        setViewVisibility2(R.id.rl_alarm_pic_video_function, View.GONE);
        setViewVisibility2(R.id.ll_alarm_pic_video_turn_to, View.GONE);
        setViewVisibility2(R.id.media_edit_bottom, View.VISIBLE);
        titleBar.setRightBtnValue(1);
        alarmAdapter.setMultiSelectMode(true);
        presenter.setPaused(true);
    }

    private boolean onPlayButtonClick(ButtonCheck v, boolean isChecked) {
        return togglePlay();
    }

    /**
     * Passes the inverse of the checked state to presenter.playOrPause and shows a toast when the
     * presenter returns false. The presenter's result is returned to the button.
     */
    private boolean onVoiceButtonClick(ButtonCheck v, boolean isChecked) {
        boolean success = presenter.playOrPause(!isChecked);
        if (!success) {
            Toast.makeText(this, FunSDK.TS("TR_Cur_Can_Not_Opreation"), Toast.LENGTH_LONG).show();
        }
        return success;
    }

    private boolean onFullWndButtonClick(ButtonCheck v, boolean isChecked) {
        toggleFullscreen();
        return true;
    }

    /**
     * If a local file already exists, this only shows a toast. Otherwise it calls
     * playFirstCloudFile. Both paths return false to the button.
     */
    private boolean onDownloadButtonClick(ButtonCheck v, boolean isChecked) {
        if (presenter.hasLocalFile()) {
            Toast.makeText(this, FunSDK.TS("TR_File_Is_Already_Download"), Toast.LENGTH_LONG).show();
            return false;
        } else {
            presenter.playFirstCloudFile();
        }
        return false;
    }

    /**
     * Delegates to presenter.onBackPressed and shows a cannot-operate toast when that returns
     * false. The method itself returns false in every case.
     */
    public final boolean togglePlay() {
        boolean success = presenter.onBackPressed();
        if (!success) {
            Toast.makeText(this, FunSDK.TS("TR_Cur_Can_Not_Opreation"), Toast.LENGTH_LONG).show();
        }
        return false;
    }

    public final void toggleFullscreen() {
        if (this.isFullscreen) {
            // 退出全屏
            exitFullscreen();
        } else {
            // 进入全屏
            enterFullscreen();
        }
    }

    /**
     * initCalendar runs first so that the calendar stub is inflated even if the calendar was never
     * shown. The layout is then hidden with the hide animation.
     */
    public final void hideCalendar() {
        initCalendar();
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.pophidden_anim);
        calendarLayout.setAnimation(animation);
        calendarLayout.setVisibility(View.GONE);
    }

    /**
     * The flag decides whether the empty-list cloud entrance is shown and whether the first item
     * is clicked again after leaving edit mode. onError and setFullscreen pass false, and the
     * cancel, back and title actions pass true. In both cases the list scrolls to the top and
     * pull-to-refresh is enabled again.
     */
    public final void exitEditMode(boolean visible) {
        emptyCloudEntrance.setVisibility(visible ? View.VISIBLE : View.GONE);

        setViewVisibility2(R.id.rl_alarm_pic_video_function, View.VISIBLE);
        setViewVisibility2(R.id.ll_alarm_pic_video_turn_to, View.VISIBLE);
        setViewVisibility2(R.id.media_edit_bottom, View.GONE);
        titleBar.setRightBtnValue(0);

        alarmAdapter.setMultiSelectMode(false);
        presenter.setPaused(false);
        alarmListRv.scrollToPosition(0);
        refreshLayout.setEnabled(true);
        if (visible) {
            alarmAdapter.onItemClicked(0);
        }
    }

    /**
     * Hides the control bar and shows the centre play icon unless the presenter still reports
     * playing. It then hides the system UI through the fullscreen helper.
     */
    public final void onPlayCompleted() {
        ctrlBar.setVisibility(View.GONE);
        videoPlayIv.setVisibility(presenter.isPlaying() ? View.GONE : View.VISIBLE);
        fullscreenHelper.setSystemUiVisible(this, false);
    }

    /**
     * Inflates the calendar ViewStub once; a non-null calendarView marks it as done, so the stub
     * is never inflated twice. Selectable dates run from ten years before today to one year after,
     * in range-selection mode.
     */
    public final void initCalendar() {
        if (calendarView == null) {
            ViewStub viewStub = (ViewStub) findViewById(R.id.vs_alarm_pic_video_calendar);
            viewStub.inflate();
            calendarView = findViewById(R.id.cv_alarm_pic_video_calendar);

            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.YEAR, -10);

            Calendar calendar1 = Calendar.getInstance();
            calendar1.add(Calendar.YEAR, 1);

            calendarInitializer = calendarView.init(calendar.getTime(), calendar1.getTime());
            calendarInitializer.inMode(CalendarPickerView.SelectionMode.RANGE);
        }
    }

    private void onPopupDismissed() {
        selectInfoBtn.setBtnValue(0);
    }

    /**
     * Builds the alarm-type filter from the device's abilities. Extended alarm types give eight
     * entries, door types give ten, and other devices give three. Each translated label matches
     * the event value at the same index, and the chosen value is passed to searchAlarms.
     */
    public final ExtraSpinner createAlarmTypeSpinner() {
        ExtraSpinner<String> spinner = new ExtraSpinner<>(this);
        // The extended check comes first, so a device that passes both checks gets the eight-entry
        // list.
        if (AbilityChecker.hasExtendedAlarmTypes(presenter.getMode())) {
            spinner.setData(new String[]{FunSDK.TS("TR_All_Info"),
                            FunSDK.TS("IDR_MSG_MISS_CALL"),
                            FunSDK.TS("IDR_MSG_LOITERING"),
                            FunSDK.TS("IDR_MSG_RECEIVED_CALL"),
                            FunSDK.TS("IDR_MSG_INTERVAL_WAKE"),
                            FunSDK.TS("IDR_MSG_RESERVER_WAKE"),
                            FunSDK.TS("IDR_MSG_FORCE_DISMANTLE"),
                            FunSDK.TS("TR_Battery_reminder")},
                    new String[]{"", "LocalAlarm", "PIRAlarm", "TYPE_RECEIVED_CALL", "IntervalWakeAlarm", "ReserveWakeAlarm",
                            "ForceDismantleAlarm", "LowBatteryAlarm"});
        } else if (AbilityChecker.hasDoorAlarmTypes(presenter.getMode())) {
            spinner.setData(new String[]{FunSDK.TS("TR_All_Info"),
                            FunSDK.TS("IDR_MSG_MISS_CALL"),
                            FunSDK.TS("IDR_MSG_LOITERING"),
                            FunSDK.TS("IDR_MSG_RECEIVED_CALL"),
                            FunSDK.TS("IDR_MSG_INTERVAL_WAKE"),
                            FunSDK.TS("IDR_MSG_RESERVER_WAKE"),
                            FunSDK.TS("IDR_MSG_FORCE_DISMANTLE"),
                            FunSDK.TS("TR_Battery_reminder"),
                            FunSDK.TS("Notice_Message_2"),
                            FunSDK.TS("Exception_Message")},
                    new String[]{"", "LocalAlarm", "PIRAlarm", "TYPE_RECEIVED_CALL", "IntervalWakeAlarm", "ReserveWakeAlarm",
                            "ForceDismantleAlarm", "LowBatteryAlarm", "Door_Noice_Msg", "Exception_Message"});
        } else {
            spinner.setData(new String[]{FunSDK.TS("TR_All_Info"), FunSDK.TS("Video_Motion"), FunSDK.TS("Human_Detection")},
                    new String[]{"", "VideoMotion", "appEventRenraNiaAlarm"});
        }

        spinner.setOnExtraSpinnerItemListener(this::onAlarmTypeSelected);
        return spinner;
    }

    /**
     * Shows the chosen label, closes the popup, clears the preview and runs a new search for the
     * chosen value after setFirstLoad(true). Unlike setMuted, it keeps the current index, scrolls
     * to the top and does not rebuild the strip.
     */
    private void onAlarmTypeSelected(int index, String text, String value) {
        selectInfoTv.setText(text);
        alarmTypePopup.dismiss();
        selectInfoBtn.setBtnValue(0);
        resetPreview();
        presenter.setFirstLoad(true);

        List<AlarmPicVideoInfo> data = presenter.searchAlarms(value, 0, true);
        int currSelectPosition = presenter.findCurrentIndex();
        if (data == null || data.size() == 0) {
            if (cloudState == 2 || cloudState == 3) {
                emptyCloudEntrance.setVisibility(View.VISIBLE);
            } else {
                emptyCloudEntrance.setVisibility(View.GONE);
            }
        } else {
            emptyCloudEntrance.setVisibility(View.GONE);
        }

        boolean result = alarmAdapter.setData(data, currSelectPosition);
        if (result) {
            setViewVisibility2(R.id.iv_alarm_pic_video_no_msg_tip, View.GONE);
            setViewVisibility2(R.id.rv_alarm_pic_video, View.VISIBLE);
            alarmListRv.scrollToPosition(0);
        } else {
            if (!presenter.isSearching()) {
                Toast.makeText(this, FunSDK.TS("TR_HAVE_NO_ALARM_PIC_OR_VIDEO"), Toast.LENGTH_SHORT).show();
                videoPlayIv.setVisibility(View.GONE);
            }
            // Unlike setMuted, the no-message tip is shown here even while a search is still
            // running. Only the toast waits for the search to end.
            setViewVisibility2(R.id.iv_alarm_pic_video_no_msg_tip, View.VISIBLE);
            setViewVisibility2(R.id.rv_alarm_pic_video, View.GONE);

        }
    }

    /**
     * initCalendar guarantees calendarInitializer exists before use. Each time the calendar opens,
     * it preselects the presenter's current day.
     */
    public final void showCalendar() {
        initCalendar();
        calendarLayout.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.popshow_anim);
        calendarLayout.setAnimation(animation);
        calendarInitializer.withSelectedDate(presenter.getNowCalendar().getTime());
    }

    /**
     * Hides the turn-to row, adds the strip to the auto-hide group with show and hide animations,
     * calls setEnabled(false) on the controller and shows everything. The play surface is then
     * stretched to match-parent in both directions. The title bar's edit button is hidden while in
     * full screen.
     */
    public final void enterFullscreen() {
        setViewVisibility2(R.id.ll_alarm_pic_video_turn_to, View.GONE);
        autoHideController.addViewWithAnimations(filesIncludeLayout, R.anim.show, R.anim.hide);
        autoHideController.setEnabled(false);
        autoHideController.showAll();

        android.widget.RelativeLayout.LayoutParams params = (android.widget.RelativeLayout.LayoutParams) playSurface.getLayoutParams();
        if (params != null) {
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            playSurface.requestLayout();
        }
        isFullscreen = true;
        filesIncludeLayout.setVisibility(View.VISIBLE);
        titleBar.setRightVisible(View.GONE);
    }

    /**
     * Clears the preview before a new search, a filter change or a device switch. It hides and
     * empties the image, hides the play icon, removes the control bar from the auto-hide group and
     * calls setPlayWndVisible(false) on the presenter.
     */
    public final void resetPreview() {
        imageSurface.setVisibility(View.GONE);
        videoPlayIv.setVisibility(View.GONE);
        imageSurface.setImageBitmap(null);
        autoHideController.removeView(ctrlBar);
        presenter.setPlayWndVisible(false);
    }

    /**
     * Updates the play icon of the strip item at the adapter's playing position: state 0 shows
     * pause, and 1, 4 or 15 show play. When that item is off-screen, findViewByPosition returns
     * null and nothing changes.
     */
    public final void setViewVisibility2Helper(int playState) {
        View childAt = filesLayoutManager.findViewByPosition(filesAdapter.getPlayingPosition());
        if (childAt != null) {
            ImageView viewById = childAt.findViewById(R.id.iv_play);
            if (viewById != null) {
                if (playState == 0) {
                    viewById.setImageResource(R.drawable.horizontal_item_pause);
                } else if (playState == 1 || playState == 15 || playState == 4) {
                    viewById.setImageResource(R.drawable.hori_item_play);
                }
            }
        }
    }

    /**
     * Loads the thumbnail for the position while loading is shown. If a bitmap comes back, it
     * opens LocalImageShowActivity with the result path; otherwise it shows a no-picture toast.
     */
    @Override
    public void onItemRemoved(int position) {
        setVisible(true);
        alarmAdapter.loadPicThumb(position, new ThumbLoader.ThumbCallback() {
            @Override
            public void onThumbResult(boolean success, String resultPath, Bitmap bitmap, int width, int height) {
                setVisible(false);
                if (bitmap != null) {
                    Intent intent = new Intent(AlarmPicVideoShowPortraitActivity.this, LocalImageShowActivity.class);
                    intent.putExtra("isAlarmPicVideo", true);
                    intent.putExtra("iamgePath", resultPath);
                    startActivity(intent);
                } else {
                    Toast.makeText(AlarmPicVideoShowPortraitActivity.this, FunSDK.TS("No_Picture"), Toast.LENGTH_LONG).show();
                }

            }
        });
    }

    @Override
    public AlarmPicVideoInfo getAlarmInfo3() {
        // Returns null before initData has created the adapter, instead of failing.
        return alarmAdapter == null ? null : alarmAdapter.getCurrentInfo();
    }

    @Override
    public void setEditMode(boolean isNvr) {
        enterEditMode();
    }

    @Override
    public void onTouch2(View v, MotionEvent event) {

    }

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * Looks up each view field and sets the starting state. The play surface height is set to 16:9
     * of the screen width, the battery percentage is shown, the buy-cloud text gets a trailing
     * arrow, and the share button is hidden without a valid login type. setListeners and initData
     * rely on these fields being bound first.
     */
    public final void bindViews() {
        titleBar = findViewById(R.id.xb_alarm_pic_video_title);
        turnToMonitorBtn = findViewById(R.id.tv_alarm_pic_video_turn_to_monitor);
        emptyCloudEntrance = findViewById(R.id.ll_empty_cloud_entrance);
        turnToCloudBtn = findViewById(R.id.tv_alarm_pic_video_turn_to_cloud);
        playSurface = findViewById(R.id.fl_alarm_pic_video_play_surface);
        playSurfaceParams = playSurface.getLayoutParams();
        // For example, a 720-pixel screen width gives 720 / 1.7777778, which is 405.
        int height = (int) (screenWidth / 1.7777778f);
        playSurfaceParams.height = height;
        imageSurface = findViewById(R.id.iv_alarm_pic_video_image_surface);
        refreshLayout = findViewById(R.id.pl_alarm_msg_list);
        alarmListRv = findViewById(R.id.rv_alarm_pic_video);
        ctrlBar = findViewById(R.id.layout_alarm_pic_video_ctrl_bar);
        waitProgress = findViewById(R.id.pb_alarm_pic_video_show_wait);

        selectInfoLayout = findViewById(R.id.ll_alarm_pic_video_select_info);
        seekBar = findViewById(R.id.sb_alarm_pic_video);
        progressTimeTv = findViewById(R.id.tv_alarm_pic_video_progress_time);
        totalTimeTv = findViewById(R.id.tv_alarm_pic_video_total_time);
        dateSelectTv = findViewById(R.id.date_select_tv);
        preDateIv = findViewById(R.id.pre_date_iv);
        nextDateIv = findViewById(R.id.next_date_iv);
        videoPlayIv = findViewById(R.id.iv_alarm_pic_video_video_play);
        playBtn = findViewById(R.id.btn_alarm_pic_video_play);
        voiceBtn = findViewById(R.id.btn_alarm_pic_video_voice);
        downloadBtn = findViewById(R.id.btn_alarm_pic_video_download);
        fullWndBtn = findViewById(R.id.btn_alarm_pic_video_full_wnd);
        selectInfoBtn = findViewById(R.id.btn_alarm_pic_video_select_info);
        editDeleteBtn = findViewById(R.id.edit_delete);
        editCancelBtn = findViewById(R.id.edit_cancle);
        editSelectBtn = findViewById(R.id.edit_select);
        selectInfoTv = findViewById(R.id.tv_alarm_pic_video_select_info);

        jumpToEntranceTv = findViewById(R.id.tv_jumpto_entrance);
        shareCloudBtn = findViewById(R.id.edit_shareCloud);
        // Without a valid login type the share button starts hidden. updateShareCloudButton can
        // still change it later, on resume.
        if (!DataCenter.getInstance().hasValidLoginType(this)) {
            shareCloudBtn.setVisibility(View.GONE);
        }

        calendarCancelTv = findViewById(R.id.tv_alarm_pic_video_calendar_cancel);
        calendarOkTv = findViewById(R.id.tv_alarm_pic_video_calendar_ok);
        calendarLayout = findViewById(R.id.rl_alarm_pic_video_calendar);
        showCalendarLayout = findViewById(R.id.show_calendar_ll);

        listLayoutManager = new LinearLayoutManager(this);
        alarmListRv.setLayoutManager(listLayoutManager);
        setViewVisibility2(R.id.edit_share, View.GONE);

        fullPlaySurface = findViewById(R.id.fl_alarm_pic_video_play_surface_full);
        filesIncludeLayout = findViewById(R.id.rl_rv_files_include);
        filesRv = findViewById(R.id.rv_files_include);
        selectInfoLayout.setOnClickListener(this);

        batteryView = findViewById(R.id.iv_alarm_pic_video_batteryView);
        batteryView.setShowPercent(true);
        dateFlagLayout = findViewById(R.id.ll_date_flag);
        dateFlagTv = findViewById(R.id.tv_date_flag);
        jumpCloudTv = findViewById(R.id.tv_jump_cloud);
        // The text is the translated buy-cloud string followed by a space and ">".
        jumpCloudTv.setText(FunSDK.TS("TR_buy_Cloud_Watch_Video") + " >");

    }

    /**
     * Attaches every input handler. These cover the title bar's back and edit buttons, the cloud
     * and monitor entrances, the playback buttons, taps on the image, list scrolling and refresh,
     * and the views routed to onChannelChanged and onButtonCheck.
     */
    public final void setListeners() {
        titleBar.setLeftClick(this::onTitleBackClick);
        titleBar.setRightIvClick(new XTitleBar.OnRightClickListener() {
            @Override
            public void onRightClick() {
                // A value of 1 enters edit mode and, when cloud is active, hides the buy-cloud
                // link. Any other value leaves edit mode with the cloud entrance shown and
                // restores the link.
                if (getTitleBar(AlarmPicVideoShowPortraitActivity.this).getRightBtnValue() == 1) {
                    if (isCloudActive(AlarmPicVideoShowPortraitActivity.this)) {
                        getJumpCloudView(AlarmPicVideoShowPortraitActivity.this).setVisibility(View.GONE);
                    }
                    startEditMode(AlarmPicVideoShowPortraitActivity.this);
                } else {
                    if (isCloudActive(AlarmPicVideoShowPortraitActivity.this)) {
                        getJumpCloudView(AlarmPicVideoShowPortraitActivity.this).setVisibility(View.VISIBLE);
                    }
                    applyEditMode(AlarmPicVideoShowPortraitActivity.this, true);
                }
            }
        });

        jumpToEntranceTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openCloudWebPage(AlarmPicVideoShowPortraitActivity.this);
            }
        });

        turnToMonitorBtn.setOnClickListener(this::onTurnToMonitorClick);

        turnToCloudBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // When cloud still needs setup, this opens cloud playback at the selected alarm's
                // time, or at the current time when no alarm is selected. Otherwise it opens the
                // new or old cloud web page with the goodsType extra and the presenter's device
                // serial.
                if (isCloudNeedsSetup(AlarmPicVideoShowPortraitActivity.this)) {
                    Calendar calendar = Calendar.getInstance();

                    AlarmPicVideoInfo data = getAlarmAdapter(AlarmPicVideoShowPortraitActivity.this).getCurrentInfo();
                    if (data != null) {
                        calendar = DateFormatUtils.parseCalendar(data.getAlarmTime());
                        // Playback starts ten seconds before the alarm time, rolling back into
                        // the previous minute when needed. For example, 12:30:05 becomes 12:29:55.
                        calendar.add(Calendar.SECOND, -10);
                    }
                    Intent intent = new Intent(AlarmPicVideoShowPortraitActivity.this, CloudPlayBackPortraitActivity.class);
                    // Calendar.MONTH is zero-based, so March is passed as 2. The receiving
                    // activity gets the value unchanged.
                    intent.putExtra("year", calendar.get(Calendar.YEAR));
                    intent.putExtra("month", calendar.get(Calendar.MONTH));
                    intent.putExtra("day", calendar.get(Calendar.DAY_OF_MONTH));
                    intent.putExtra("hour", calendar.get(Calendar.HOUR_OF_DAY));
                    intent.putExtra("min", calendar.get(Calendar.MINUTE));
                    intent.putExtra("sec", calendar.get(Calendar.SECOND));
                    intent.putExtra("devId", getPresenter(AlarmPicVideoShowPortraitActivity.this).getDeviceSn());
                    startActivity(intent);
                } else {
                    Intent intent;
                    if (AppUtils.isNewCloudWeb()) {
                        intent = new Intent(AlarmPicVideoShowPortraitActivity.this, CloudWebActivity.class);
                    } else {
                        intent = new Intent(AlarmPicVideoShowPortraitActivity.this, OldCloudWebActivity.class);
                    }
                    intent.putExtra("goodsType", "xmc.css");
                    intent.putExtra("devId", getPresenter(AlarmPicVideoShowPortraitActivity.this).getDeviceSn());
                    startActivity(intent);
                }
            }
        });

        videoPlayIv.setOnClickListener(this);

        playBtn.setOnButtonClick(this::onPlayButtonClick);

        voiceBtn.setOnButtonClick(this::onVoiceButtonClick);

        fullWndBtn.setOnButtonClick(this::onFullWndButtonClick);

        downloadBtn.setOnButtonClick(this::onDownloadButtonClick);

        imageSurface.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ClickGuard drops a repeated tap on the same view id. The viewer opens only when
                // a thumbnail callback has stored a local path.
                if (ClickGuard.getInstance().isDuplicateClick(v.getId())) return;
                if (!StringUtils.isStringNULL(getLocalImagePath(AlarmPicVideoShowPortraitActivity.this))) {
                    Intent intent = new Intent(AlarmPicVideoShowPortraitActivity.this, LocalImageShowActivity.class);
                    intent.putExtra("isAlarmPicVideo", true);
                    intent.putExtra("iamgePath", getLocalImagePath(AlarmPicVideoShowPortraitActivity.this));
                    startActivity(intent);
                }
            }
        });
        alarmListRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // While a refresh is running, scroll events are ignored, so neither the adapter's
                // scrolling flag nor the search position changes during the refresh.
                if (getRefreshLayout(AlarmPicVideoShowPortraitActivity.this).isRefreshing()) return;
                // Settling marks the adapter as scrolling. Idle clears the mark and, unless the
                // adapter is in compact mode or a refresh has started, redraws all items.
                if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    getAlarmAdapter(AlarmPicVideoShowPortraitActivity.this).setScrolling(true);
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    getAlarmAdapter(AlarmPicVideoShowPortraitActivity.this).setScrolling(false);
                    if (!getAlarmAdapter(AlarmPicVideoShowPortraitActivity.this).isCompactMode()) {
                        if (!getRefreshLayout(AlarmPicVideoShowPortraitActivity.this).isRefreshing()) {
                            getAlarmAdapter(AlarmPicVideoShowPortraitActivity.this).notifyDataSetChanged();
                        }
                    }
                }
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                if (getRefreshLayout(AlarmPicVideoShowPortraitActivity.this).isRefreshing()) return;
                // The first visible position drives continueSearch and the date flag. With no
                // visible item the position is -1: it is clamped to 0 for getItem but passed
                // unchanged to the presenter.
                int pos = getListLayoutManager(AlarmPicVideoShowPortraitActivity.this).findFirstVisibleItemPosition();
                getPresenter(AlarmPicVideoShowPortraitActivity.this).continueSearch(pos);
                AlarmPicVideoInfo info = getAlarmAdapter(AlarmPicVideoShowPortraitActivity.this).getItem(Math.max(0, pos));
                if (info != null) {
                    getDateFlagView(AlarmPicVideoShowPortraitActivity.this).setText(info.getAlarmDate());
                }
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh proceeds only while the layout is enabled (edit mode disables it) and
                // more than 1500 ms after the last accepted one. For example, a pull 1.2 s after
                // the last refresh shows the too-often toast and stops the spinner. An accepted
                // refresh shows loading, calls resumePlay, re-runs the search range and records
                // the time.
                if (getRefreshLayout(AlarmPicVideoShowPortraitActivity.this).isEnabled()) {
                    if ((System.currentTimeMillis() - getLastRefreshTime(AlarmPicVideoShowPortraitActivity.this)) > 1500) {
                        setVisible(true);
                        getPresenter(AlarmPicVideoShowPortraitActivity.this).resumePlay();
                        getPresenter(AlarmPicVideoShowPortraitActivity.this).refreshSearchRange();
                        setLastRefreshTime(AlarmPicVideoShowPortraitActivity.this, System.currentTimeMillis());
                    } else {
                        Toast.makeText(AlarmPicVideoShowPortraitActivity.this, FunSDK.TS("xlistview_header_pull_prompt_often"), Toast.LENGTH_LONG).show();
                        getRefreshLayout(AlarmPicVideoShowPortraitActivity.this).setRefreshing(false);
                    }
                } else {
                    getRefreshLayout(AlarmPicVideoShowPortraitActivity.this).setRefreshing(false);
                }
            }
        });

        // The ids of these views are the cases handled in onChannelChanged. The four edit buttons
        // below are handled in onButtonCheck.
        calendarCancelTv.setOnClickListener(this);
        calendarOkTv.setOnClickListener(this);
        preDateIv.setOnClickListener(this);
        nextDateIv.setOnClickListener(this);
        showCalendarLayout.setOnClickListener(this);
        selectInfoLayout.setOnClickListener(this);
        editDeleteBtn.setOnButtonClick(this);
        editSelectBtn.setOnButtonClick(this);
        editCancelBtn.setOnButtonClick(this);
        shareCloudBtn.setOnButtonClick(this);
    }

    /**
     * In edit mode (title button value 1), back leaves edit mode with the cloud entrance shown
     * instead of closing the page.
     */
    private void onTitleBackClick() {
        int rightBtnValue = titleBar.getRightBtnValue();
        if (rightBtnValue == 1) {
            exitEditMode(true);
            return;
        }
        finish();
    }

    /**
     * Refuses with a toast when DeviceCacheHelper marks wake-up as blocked for this device.
     * Otherwise it checks flow through BriveZoManager and opens the door-lock monitor only when
     * the result allows continuing and hasFlow is false. The monitor receives four-slot arrays
     * with this device in the first slot and empty entries after it.
     */
    private void onTurnToMonitorClick(View v) {
        if (DeviceCacheHelper.isWakeUpBlocked(presenter.getDeviceSn())) {
            Toast.makeText(getContext().getApplicationContext(), FunSDK.TS("Can_Not_Wake_Up"), Toast.LENGTH_SHORT).show();
            return;
        }

        BriveZoManager.getInstance().checkFlowAndNotify(presenter.getDeviceSn(), getContext(), new BriveZoManager.FlowCheckCallback() {
            @Override
            public void onResult(boolean canContinue, boolean hasFlow) {
                if (!canContinue || hasFlow) {
                    return;
                }

                Intent intent = new Intent(AlarmPicVideoShowPortraitActivity.this, DoorLockMonitorPortraitActivity.class);
                intent.putExtra("devIds", new String[]{getPresenter(AlarmPicVideoShowPortraitActivity.this).getDeviceSn(), null, null, null});
                intent.putExtra("devTypes", new int[]{DataCenter.getInstance().getCurrentDevType(), 0, 0, 0});
                startActivity(intent);
            }
        });
    }

    /**
     * Builds the auto-hide controller, list adapter and presenter, binds the video window to the
     * play surface and sizes it, sets up the horizontal strip, reads cloudState and then handles
     * the intent. The presenter must exist before handleIntent, which skips its loading steps when
     * presenter is null.
     */
    public final void initData() {
        final Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }

        autoHideController = new AutoHideController();
        autoHideController.setTimeout(5);
        fullscreenHelper = FullscreenHelper.getInstance();

        alarmAdapter = new AlarmPicVideoAdapter(this, alarmListRv);
        alarmAdapter.setActionListener(this);
        alarmListRv.setAdapter(alarmAdapter);
        presenter = new AlarmPicVideoShowPresenter(this);
        presenter.initVideoWindow(this, playSurface);

        android.widget.RelativeLayout.LayoutParams params = (android.widget.RelativeLayout.LayoutParams) playSurface.getLayoutParams();
        if (params != null) {
            params.height = (int) (screenWidth / 1.7777778f);
            playSurface.requestLayout();
            alarmAdapter.notifyDataSetChanged();
        }
        playSurface.setVisibility(View.VISIBLE);

        setViewVisibility2(R.id.layoutRoot, View.VISIBLE);

        filesLayoutManager = new CenterLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        filesRv.setLayoutManager(filesLayoutManager);

        // A missing extra gives -1, which leaves cloudActive and the buy-cloud link unchanged.
        int cloudState = intent.getIntExtra("cloudState", -1);
        this.cloudState = cloudState;
        if (cloudState == 2 || cloudState == 3) {
            cloudActive = true;
            jumpCloudTv.setVisibility(View.VISIBLE);
        }

        handleIntent(intent);
    }

    /**
     * Closes the page when the devId fails the format, known-device or login check. For the device
     * the presenter already has, it only calls resumePlay. A different device loads its config,
     * sets the mode from devType, clears the preview and resets the adapter. In both cases the
     * adapter gets the id, the day label is refreshed, and reloadState is called with loading
     * shown.
     */
    public final void handleIntent(Intent intent) {
        if (intent == null) return;

        String devId = intent.getStringExtra("devId");
        if (!AppUtils.isValidDevId(devId) || !DataCenter.getInstance().containsDeviceMac(devId) || !DataCenter.getInstance().hasValidLoginType(this)) {
            Toast.makeText(this, FunSDK.TS("TR_Not_Login_Or_Dev_Not_In_List"), Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        // Null when the extra is absent. setPageState then searches from the current date instead
        // of selecting this time.
        alarmTime = intent.getStringExtra("alarmTime");
        int devType = intent.getIntExtra("devType", 0);

        SDBDeviceInfo device = DataCenter.getInstance().getDeviceByMac(devId);
        if (device != null) {
            titleBar.setTitleText(ByteConverter.toDisplayString(device.st_1_Devname));
        }

        if (presenter != null) {
            // StringUtils.contrast compares the new devId with the presenter's current device. The
            // result decides between a plain resume and a full device switch.
            boolean result = StringUtils.contrast(devId, presenter.getDeviceSn());
            if (result) {
                presenter.resumePlay();
            } else {
                presenter.loadDeviceConfig(devId);
                presenter.setMode(devType);
                resetPreview();
            }

            if (alarmAdapter != null) {
                if (!result) {
                    alarmAdapter.resetState(true);
                }
                alarmAdapter.setDeviceId(devId);
            }

            dateSelectTv.setText(presenter.getDayCount() + FunSDK.TS("day"));
            dateSelectTv.setTextColor(getResources().getColor(R.color.default_normal_text_color));
            getHelper().showLoading();
            presenter.reloadState();
        }
        // The seek bar is disabled, so it only displays progress set through setProgress2 and
        // setMode.
        seekBar.setEnabled(false);
    }


    /**
     * Handles a tap on a list or strip item. It is ignored in select mode, or when ClickGuard
     * counts more than one click for this view and position; a null view counts as 0. Low-battery
     * alarms show the battery picture. Otherwise menuId 2 loads and shows the picture, and menuId
     * 1 seeks playback to the item's start time and channel and scrolls the strip to the position.
     */
    @Override
    public void onItemMenu(View v, int menuId, int position) {
        // The click key is the view's hash code, an underscore and the position. For example, hash
        // 12345 at position 3 gives "12345_3".
        int clickCount = !(v == null) ?
                ClickGuard.getInstance().getClickCount(
                        this, v.hashCode() + "_" + position) : 0;
        if (!alarmAdapter.isSelectMode() && clickCount <= 1) {
            presenter.resumePlay();
            // The stored path is cleared first, so a tap on the image does nothing until the new
            // thumbnail callback stores a path.
            localImagePath = null;
            AlarmPicVideoInfo currInfo = alarmAdapter.getCurrentInfo();
            if (StringUtils.contrast(currInfo.getAlarmInfo().getEvent(), "LowBatteryAlarm")) {
                showImageLoading();
                showLowBatteryPic(currInfo);
            } else {
                batteryView.setVisibility(View.GONE);
                if (menuId == 2) {
                    showImageLoading();
                    alarmAdapter.loadPicThumb(position, new ThumbLoader.ThumbCallback() {

                        @Override
                        public void onThumbResult(boolean success, String resultPath, Bitmap bitmap, int width, int height) {
                            getWaitProgress(AlarmPicVideoShowPortraitActivity.this).setVisibility(View.GONE);
                            setLocalImagePath(AlarmPicVideoShowPortraitActivity.this, resultPath);
                            // A recycled bitmap is treated like a missing one and shows the
                            // no-picture drawable. The battery view is hidden either way.
                            if (bitmap != null && !bitmap.isRecycled()) {
                                getImageSurface(AlarmPicVideoShowPortraitActivity.this).setImageBitmap(bitmap);
                                getBatteryView(AlarmPicVideoShowPortraitActivity.this).setVisibility(View.GONE);
                            } else {
                                getImageSurface(AlarmPicVideoShowPortraitActivity.this).setImageResource(R.drawable.ic_alarm_no_pic);
                                getBatteryView(AlarmPicVideoShowPortraitActivity.this).setVisibility(View.GONE);
                            }
                        }
                    });
                } else if (menuId == 1) {
                    getHelper().showLoading();
                    batteryView.setVisibility(View.GONE);

                    String startTime = alarmAdapter.getStartTime(position);
                    int channel = alarmAdapter.getChannel(position);
                    boolean result = presenter.seekToAlarmTime(startTime, channel);
                    if (!result) {
                        showVideoError();
                    }

                    // Scrolls the strip so that the tapped position comes into view through the
                    // CenterLayoutManager.
                    filesLayoutManager.smoothScrollToPosition(filesRv, new RecyclerView.State(), position);
                }
            }
        }
    }

    /**
     * Calls resumePlay and then shows the delete confirmation. OK shows loading and passes this
     * single entry to presenter.selectAlarm; cancel does nothing more.
     */
    @Override
    public void onItemClick(View v, AlarmPicVideoInfo info, int position) {
        presenter.resumePlay();
        CommonDialogs.showConfirmDismissDialog(this, FunSDK.TS("TR_Is_Sure_To_Delete_Msg"),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setVisible(true);
                        getPresenter(AlarmPicVideoShowPortraitActivity.this).selectAlarm(info);
                    }
                }, null);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }

    /**
     * Shows the low-power background. When parseElectricity reads a level of 0 or more from the
     * alarm's extra info, the battery view shows that percentage; for example, 35 shows 35
     * percent. A negative result hides the battery view.
     */
    public final void showLowBatteryPic(AlarmPicVideoInfo info) {
        waitProgress.setVisibility(View.GONE);
        imageSurface.setImageResource(R.drawable.low_power_bg);
        int batteryCurVolume = presenter.parseElectricity(info.getAlarmInfo().getExtInfo());
        if (batteryCurVolume >= 0) {
            batteryView.setShowPercent(true);
            batteryView.setPercent(batteryCurVolume);
            batteryView.setVisibility(View.VISIBLE);
            waitProgress.setVisibility(View.GONE);
        } else {
            batteryView.setVisibility(View.GONE);
        }
    }
}
