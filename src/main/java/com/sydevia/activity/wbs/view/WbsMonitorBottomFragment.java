/*
 * Runs the bottom half of a device viewing screen: a ViewPager of live-monitor, playback and
 * alarm-message pages with a tab strip above it, plus a slide-up function area that shows
 * intercom, light or playback-speed controls. createContentView inflates the layout and calls
 * initViews, which sets the page indexes from the device's online state, builds the adapter and
 * wires the tabs, then calls setupPages. setupPages fetches device abilities asynchronously and,
 * in the callback, rebuilds the shared fragments list, shows or hides each tab and may jump to a
 * page named by the arguments. The fields monitorPage, playbackPage and alarmPage map tabs to
 * pager positions, with -1 marking a page that is not present. Most monitor calls are passed
 * straight to the inner WbsMonitorFragment, and playback and alarm calls go to their fragments
 * only when those exist.
 */
package com.sydevia.activity.wbs.view;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.jftech.jficsee.R;
import com.lib.FunSDK;
import com.lib.sdk.bean.DetectTrackBean;
import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.base.BaseActivity;
import com.mobile.base.BaseFragment;
import com.mobile.main.DataCenter;
import com.ui.controls.ButtonCheck;
import com.ui.controls.PtzView;
import com.sydevia.activity.monitor.view.MonitorActivity;
import com.sydevia.activity.monitor.view.MonitorBottomAlarmMsgFragment;
import com.sydevia.activity.playback.PlayBackFragment;
import com.sydevia.widget.MyViewPager;

import ability.ConfigCallback;
import ability.DeviceAbilityManager;

import contract.FunctionPanelListener;
import contract.MonitorDataSource;
import contract.PanoramaView2;

import player.PlayerRecordConfig;
import player.ScaleController;
import player.WbsPlayerImpl;

import common.AppUtils;
import common.PreferenceStore;

import devicecontrol.AbilityManager;

import app.player2.DeviceEventCallback;

import events.EventCenter;

import app.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Host fragment and listener hub for the bottom panel. It receives tab clicks, pager changes,
 * device and detection events and PTZ input, and routes each to the page fragment or panorama view
 * that handles it.
 */
public class WbsMonitorBottomFragment extends BaseFragment implements FunctionPanelListener, View.OnClickListener, ButtonCheck.OnButtonCheckListener, DeviceEventCallback, PtzView.OnPtzViewListener,
        ViewPager.OnPageChangeListener, EventCenter.DetectEventListener
{
    /**
     * Created with this object, so the constructor can hand it device state before any view
     * exists; it becomes the monitor page only while the device is online.
     */
    private WbsMonitorFragment monitorFragment = new WbsMonitorFragment();
    private MonitorBottomAlarmMsgFragment alarmMsgFragment;
    private PlayBackFragment playbackFragment;
    private PanoramaView2 panoramaView;
    private FragmentPagerAdapter pagerAdapter;
    /**
     * Backing list for the pager adapter, so list order is page order. initViews and setupPages
     * clear and refill it, and the adapter reads its size and items directly.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private TextView tabMonitor; //监控TextView
    private TextView tabPlayback; //回放TextView
    private TextView tabAlarmMsg; //报警消息TextView
    private View monitorLine; //监控下的线
    private View playbackLine; //回放下的线
    private View alarmMsgLine; //报警消息下的线
    /**
     * Taken from the device record in initViews and setupPages. It decides whether the monitor
     * page is added and is passed to the playback fragment as its "isOnline" argument.
     */
    public boolean isOnline;
    private MyViewPager viewPager;
    private View intercomLayout; //屏幕底部的对讲布局
    private ViewGroup lightLayout; //屏幕底部的灯光布局
    private ButtonCheck talkButton; //屏幕底部的对讲布局中的对讲按钮
    private ImageView talkWave;
    /**
     * Default pager positions for an online device (monitor 0, playback 1, alarm 2). Offline,
     * initViews shifts them to -1, 0 and 1. Any page without permission gets -1, and
     * onPageSelected then never matches it.
     */
    private int monitorPage = 0;
    private int playbackPage = 1;
    private int alarmPage = 2;
    private RelativeLayout bottomBg;
    private LinearLayout functionLayout;
    private View playbackSpeedLayout;
    private TextView speedTitle;
    private TextView speedNegative4x;
    private TextView speedNegative2x;
    private TextView speed1x;
    private TextView speed2x;
    private TextView speed4x;
    /**
     * Y of the last ACTION_DOWN on the function area. Each move event's drag distance is measured
     * from it.
     */
    private float touchStartY;
    /**
     * Current downward drag of the function area in pixels; positive means dragged down.
     * hideFunctionLayout starts its slide-out from this offset, and slideInView resets it to 0.
     */
    private float slideOffset = 0;
    /**
     * One-shot callback for requestPlaybackData. It is cleared after it fires, so later ability
     * results do nothing.
     */
    private SuccessCallback successListener;
    /**
     * Device id set by setDeviceAndChannel; when empty, setupPages falls back to the current
     * device.
     */
    private String devId;
    /**
     * True while the alarm tab is the selected page; set and cleared by the page-selection and
     * tab-styling code.
     */
    private boolean alarmMsgSelected; //是否选中的是报警消息Item

    /**
     * Notified once, after requestPlaybackData has given the playback fragment new arguments and
     * reloaded it.
     */
    public static interface SuccessCallback {
        void success();
    }

    /**
     * Leaves panoramaView null. Of the methods here, only setLightVisible checks for that before
     * using it.
     */
    public WbsMonitorBottomFragment() {}

    /**
     * Forwards the panorama view and ability manager to the monitor fragment before any view is
     * created.
     */
    public WbsMonitorBottomFragment(PanoramaView2 panoramaView, AbilityManager abilityManager) {
        this.panoramaView = panoramaView;
        monitorFragment.initDevice(panoramaView, abilityManager);
    }

    public void initListeners() {
        monitorFragment.initListeners();
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // initViews must run before translateViews, because that is where intercomLayout is looked
        // up.
        rootView = inflater.inflate(R.layout.fragment_monitor_bottom, null);
        initViews();
        BaseActivity.translateViews((ViewGroup) intercomLayout);
        return rootView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Looks up its views inside intercomLayout, so intercomLayout must already be assigned;
     * initViews keeps that order.
     */
    private void initTalkButton() {
        talkButton = (ButtonCheck) intercomLayout.findViewById(R.id.monitor_talk);
        talkWave = (ImageView) intercomLayout.findViewById(R.id.monitor_talk_wave);
        ImageLoader.with(this.activity).load(R.drawable.monitor_talk_wave).into(talkWave);
    }

    /**
     * Binds the five speed buttons. Each click handler applies its level only when that button is
     * not already selected, so tapping the active speed again sends nothing to the player.
     */
    private void initSpeedViews() {
        playbackSpeedLayout = rootView.findViewById(R.id.playback_speed_layout);
        speedTitle = rootView.findViewById(R.id.tv_speed_title);
        speedNegative4x = rootView.findViewById(R.id.tv_speed_negative_4x);
        speedNegative2x = rootView.findViewById(R.id.tv_speed_negative_2x);
        speed1x = rootView.findViewById(R.id.tv_speed_1x);
        speed2x = rootView.findViewById(R.id.tv_speed_2x);
        speed4x = rootView.findViewById(R.id.tv_speed_4x);

        // The panel title joins the two translated labels with a slash.
        speedTitle.setText(FunSDK.TS("speed_fast_play") + "/" + FunSDK.TS("speed_slow_play"));

        speedNegative4x.setOnClickListener(this::onSpeedNegative4xClick);
        speedNegative2x.setOnClickListener(this::onSpeedNegative2xClick);
        speed1x.setOnClickListener(this::onSpeed1xClick);
        speed2x.setOnClickListener(this::onSpeed2xClick);
        speed4x.setOnClickListener(this::onSpeed4xClick);
    }

    /**
     * Level -2: the button is highlighted first, then the same level is sent to the player. The
     * four handlers below follow the same pattern for levels -1, 0, 1 and 2.
     */
    private void onSpeedNegative4xClick(View view) {
        if (!speedNegative4x.isSelected()) {
            setSpeedSelection(-2);
            panoramaView.setPlaySpeed(-2);
        }
    }

    private void onSpeedNegative2xClick(View view) {
        if (!speedNegative2x.isSelected()) {
            setSpeedSelection(-1);
            panoramaView.setPlaySpeed(-1);
        }
    }

    private void onSpeed1xClick(View view) {
        if (!speed1x.isSelected()) {
            setSpeedSelection(0);
            panoramaView.setPlaySpeed(0);
        }
    }

    private void onSpeed2xClick(View view) {
        if (!speed2x.isSelected()) {
            setSpeedSelection(1);
            panoramaView.setPlaySpeed(1);
        }
    }

    private void onSpeed4xClick(View view) {
        if (!speed4x.isSelected()) {
            setSpeedSelection(2);
            panoramaView.setPlaySpeed(2);
        }
    }

    /**
     * Highlights exactly one of the five buttons for levels -2 to 2, in button order from negative
     * 4x to 4x. For example, a player speed of 1 selects speed2x and clears the rest. Any other
     * value leaves the current highlight unchanged.
     */
    public final void setSpeedSelection(int speedLevel) {
        if (speedLevel == -2) {
            speedNegative4x.setSelected(true);
            speedNegative2x.setSelected(false);
            speed1x.setSelected(false);
            speed2x.setSelected(false);
            speed4x.setSelected(false);
        } else if (speedLevel == -1) {
            speedNegative4x.setSelected(false);
            speedNegative2x.setSelected(true);
            speed1x.setSelected(false);
            speed2x.setSelected(false);
            speed4x.setSelected(false);
        } else if (speedLevel == 0) {
            speedNegative4x.setSelected(false);
            speedNegative2x.setSelected(false);
            speed1x.setSelected(true);
            speed2x.setSelected(false);
            speed4x.setSelected(false);
        } else if (speedLevel == 1) {
            speedNegative4x.setSelected(false);
            speedNegative2x.setSelected(false);
            speed1x.setSelected(false);
            speed2x.setSelected(true);
            speed4x.setSelected(false);
        } else if (speedLevel == 2) {
            speedNegative4x.setSelected(false);
            speedNegative2x.setSelected(false);
            speed1x.setSelected(false);
            speed2x.setSelected(false);
            speed4x.setSelected(true);
        }
    }

    /**
     * Drag handle for the function area. ACTION_DOWN records the start, ACTION_MOVE shifts the
     * panel down by the drag distance, and ACTION_UP hides it if it was dragged down at all. For
     * example, a press at y=100 moved to y=160 gives an offset of 60, so the panel is drawn 60 px
     * lower; on release it slides out from 60. Returning true consumes every event, so the rest of
     * the gesture keeps coming here.
     */
    private View.OnTouchListener dragTouchListener = (v, event) -> {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchStartY = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            float currentY = event.getY();
            final float offset = currentY - touchStartY;
            slideOffset = offset;
            TranslateAnimation anim;
            // Upward drags are clamped to the rest position, so the panel never moves above where
            // it started.
            if (slideOffset > 0) {
                anim = new TranslateAnimation(0, 0, slideOffset, slideOffset);
            } else {
                anim = new TranslateAnimation(0, 0, 0, 0);
            }
            // The animation has no duration, so fill-after keeps the panel at the offset between
            // move events instead of letting it snap back.
            anim.setFillAfter(true);
            functionLayout.startAnimation(anim);
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            if (slideOffset > 0) {
                hideFunctionLayout();
            }
        }
        return true;
    };

    /**
     * 显示功能面板
     */
    public void setFunctionVisible(boolean flag) {
        // Closes any tour first, even if the views are not built yet.
        hideTour();
        if (flag) {
            if (functionLayout == null)
                return;
            // Monitor-page panels are dismissed so they do not sit on top of the function area.
            // Intercom is shown and light hidden, because both share the function area.
            monitorFragment.dismissPanels();
            functionLayout.setVisibility(View.VISIBLE);
            intercomLayout.setVisibility(View.VISIBLE);
            lightLayout.setVisibility(View.GONE);
            slideInView(functionLayout);
        } else {
            hideFunctionPanels();
        }
    }

    /**
     * 显示灯光面板
     */
    public void setLightVisible(boolean flag) {
        // The only method here that guards against a null panorama view, as left by the
        // no-argument constructor.
        if (this.panoramaView == null)
            return;
        if (flag) {
            if (functionLayout == null)
                return;
            // Swaps the intercom controls for the light controls and attaches the light layout to
            // the panorama view. Unlike the other panels, it does not slide in.
            monitorFragment.dismissPanels();
            functionLayout.setVisibility(View.VISIBLE);
            lightLayout.setVisibility(View.VISIBLE);
            intercomLayout.setVisibility(View.GONE);
            this.panoramaView.setLightLayout(lightLayout, true);
        } else {
            hideFunctionPanels();
        }
        // Runs after both showing and hiding, so the panorama view relays out either way.
        this.panoramaView.refreshLayout();
    }

    /**
     * 显示倍速面板
     */
    public void showSpeedPanel(boolean flag) {
        // Does nothing until initViews has found the function area.
        if (functionLayout == null)
            return;
        if (flag) {
            monitorFragment.dismissPanels();
            functionLayout.setVisibility(View.VISIBLE);
            playbackSpeedLayout.setVisibility(View.VISIBLE);
            // Syncs the highlighted button with the player's current speed before the panel slides
            // in.
            setSpeedSelection(this.panoramaView.getPlaySpeed());
            slideInView(functionLayout);
        } else {
            hideFunctionPanels();
        }
    }

    /**
     * 显示云台（Ptz）面板
     */
    public void showPtzPanel(boolean flag) {
        monitorFragment.showPtzPanel(flag);
    }

    /**
     * 显示反转面板
     */
    public void showReversePanel(boolean flag) {
        monitorFragment.showReversePanel(flag);
    }

    /**
     * 设置功能面板按钮的选中状态
     */
    public void setFunctionChecked(int type, boolean flag) {
        monitorFragment.setFunctionChecked(type, flag);
    }

    /** Shows the detect-track switch value (1 on) on the grid's detect-track button (item 9). */
    public void updateDetectTrackSwitch(Integer value) {
        // The Integer is auto-unboxed for the comparison, so a null value throws
        // NullPointerException.
        setFunctionChecked(9, value == 1);
    }

    /**
     * Slides the function area from its current drag offset down to the root height. Visibility
     * only changes when the animation ends, so for the whole animation the panel and its
     * sub-layout still report themselves as visible. Does nothing if the function area is not
     * showing.
     */
    public void hideFunctionLayout() {
        if (rootView == null)
            return;
        if (functionLayout.getVisibility() == View.VISIBLE && rootView != null) {
            TranslateAnimation anim = new TranslateAnimation(0, 0, slideOffset, rootView.getHeight());
            // Duration is scaled to the distance left: 500 ms × |height − offset| / height. With a
            // 1000 px root and a 200 px drag that gives 400 ms; from rest it gives the full 500
            // ms.
            anim.setDuration((long) (500 * Math.abs(rootView.getHeight() - slideOffset) / rootView.getHeight()));
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {}

                @Override
                public void onAnimationRepeat(Animation animation) {}

                @Override
                public void onAnimationEnd(Animation animation) {
                    functionLayout.setVisibility(View.GONE);
                    intercomLayout.setVisibility(View.GONE);
                    // Detaches the light layout from the panorama view only if it was showing,
                    // matching the attach in setLightVisible.
                    if (lightLayout.getVisibility() == View.VISIBLE) {
                        panoramaView.setLightLayout(lightLayout, false);
                        lightLayout.setVisibility(View.GONE);
                    }
                    if (playbackSpeedLayout.getVisibility() == View.VISIBLE) {
                        playbackSpeedLayout.setVisibility(View.GONE);
                    }
                    // Relays out the panorama view once the panels are gone.
                    panoramaView.refreshLayout();
                }
            });
            functionLayout.startAnimation(anim);
        }
    }

    /**
     * Resets the drag offset so the next hide starts from rest, then slides the view up from the
     * root's height to its place over 500 ms. rootView must already be inflated.
     */
    public void slideInView(View view) {
        slideOffset = 0;
        TranslateAnimation anim = new TranslateAnimation(0, 0, rootView.getHeight(), 0);
        anim.setDuration(500);
        view.startAnimation(anim);
    }

    /**
     * The function area hides with an animation, but the monitor fragment's panels are dismissed
     * at once.
     */
    public void hideFunctionPanels() {
        hideFunctionLayout();
        monitorFragment.dismissPanels();
    }

    public boolean isSpeedVisible() {
        return playbackSpeedLayout != null && playbackSpeedLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * MyViewPager uses the opposite flag, so enabled=true turns swiping on. The monitor fragment
     * drives this through the listener set in initViews.
     */
    private void setPagingEnabled(final boolean enabled) {
        viewPager.setNoScroll(!enabled);
    }

    /**
     * Updates the talk button's label, wave and value. A single channel gets the intercom labels.
     * Multiple channels get broadcast labels, where the active label inserts a channel count read
     * from PreferenceStore under "device_chn_count" plus the device id, defaulting to 0. The value
     * is set to 1 while talking, which isTalkChecked reads.
     */
    public void updateTalkButton(boolean talking) {
        if (talkButton != null) {
            if (panoramaView.isSingleChannel()) {
                if (talking) {
                    talkButton.setBottomText(FunSDK.TS("TR_Intercoming"));
                } else {
                    talkButton.setBottomText(FunSDK.TS("monitor_intercom"));
                }
            } else {
                if (talking) {
                    int chnCount = PreferenceStore.getInstance(activity).getInt("device_chn_count" + monitorFragment.getDeviceId(), 0);
                    talkButton.setBottomText(String.format(FunSDK.TS("TR_Start_All_Chn_Broadcast_Initiated"), chnCount));
                } else {
                    talkButton.setBottomText(FunSDK.TS("TR_Long_Press_Broadcast"));
                }
            }
            talkWave.setVisibility(talking ? View.VISIBLE : View.GONE);
            talkButton.setBtnValue(talking ? 1 : 0);
        }
    }

    private View.OnTouchListener onTouchListener;

    /**
     * A null argument keeps the listener stored earlier. The stored listener is applied now if the
     * button exists; otherwise initViews applies it once the button is created.
     */
    public void setTouchListener(View.OnTouchListener onTouchListener) {
        if (onTouchListener != null)
            this.onTouchListener = onTouchListener;
        if (talkButton != null)
            talkButton.setOnTouchListener(this.onTouchListener);
    }

    public boolean isLightVisible() {
        return lightLayout != null && lightLayout.getVisibility() == View.VISIBLE;
    }

    public void updatePlayback() {
        if (playbackFragment != null)
            playbackFragment.refreshPlayback();
    }

    /**
     * Points the playback fragment at the current device while keeping the channel it already has.
     */
    public void reloadPlayback() {
        if (playbackFragment != null) {
            playbackFragment.setDevice(DataCenter.getInstance().getCurrentDevId(), playbackFragment.getChnId());
        }
    }

    public void refreshPlaybackState(boolean playing) {
        if (playbackFragment != null) {
            playbackFragment.refreshState();
        }
    }

    @Override
    public boolean isBusy() {
        return monitorFragment.isBusy();
    }

    @Override
    public boolean isActive() {
        return monitorFragment.isActive();
    }

    public void hideTour() {
        monitorFragment.hideTour();
    }

    public MonitorDataSource getMonitorDataSource() {
        return monitorFragment.getDataSource();
    }

    public boolean isIntercomVisible() {
        return intercomLayout != null && intercomLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * Any position other than 2 clears the alarm fragment's selected time. In the default online
     * layout, 2 is the alarm page.
     */
    public void clearAlarmTimeUnlessAlarm(int position) {
        if (position != 2) {
            if (alarmMsgFragment != null) {
                alarmMsgFragment.clearSelectedAlarmTime();
            }
        }
    }

    /**
     * Styles the playback tab as active: it gets the underline and 17sp black text, while the
     * other tabs get 15sp gray. The playback fragment is pointed at the current device and channel
     * and told it is shown. A WbsMonitorActivity host is told the panel changed, passing false.
     * Reached from onPageSelected and from the delayed selectPlaybackTab.
     */
    public final void updatePlaybackTab() {
        monitorLine.setVisibility(View.GONE);
        playbackLine.setVisibility(View.VISIBLE);
        alarmMsgLine.setVisibility(View.GONE);
        alarmMsgSelected = false;
        if (this.playbackFragment != null) {
            playbackFragment.setDevice(DataCenter.getInstance().getCurrentDevId(), DataCenter.getInstance().getCurrentChannel());
            playbackFragment.onPageShown();
            if (getActivity() != null && getActivity() instanceof WbsMonitorActivity) {
                ((WbsMonitorActivity) getActivity()).onBottomPanelChanged(false);
            }
        }
        tabMonitor.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tabPlayback.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        tabAlarmMsg.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tabMonitor.setTextColor(Color.GRAY);
        tabPlayback.setTextColor(Color.BLACK);
        tabAlarmMsg.setTextColor(Color.GRAY);
        this.panoramaView.updateToolbar();
    }

    public void setupPages() {
        // Falls back to the current device when no id was set through setDeviceAndChannel.
        devId = AppUtils.isStringEmpty(devId) ? DataCenter.getInstance().getCurrentDevId() : devId;
        SDBDeviceInfo dev = DataCenter.getInstance().getDeviceByMac(devId);
        if (dev != null)
            isOnline = dev.isOnline;
        // Without a valid login type, the else branch adds only a playback page with no cloud
        // options and hides the alarm tab. Because that branch does not clear the list, an online
        // device keeps the monitor page initViews added in front of it.
        if (DataCenter.getInstance().hasValidLoginType(getContext())) {
            // Called with true and no callback, so its result is not used here. The call after it
            // with a callback is the one that builds the pages.
            DeviceAbilityManager.getInstance().getAbility(getContext(), DataCenter.getInstance().getCurrentDevId(), true, null);
            // 回放页延迟选中只执行一次
            final int[] updateMarkTime = {0};
            DeviceAbilityManager.getInstance().getAbility(getContext(), DataCenter.getInstance().getCurrentDevId(), false, new ConfigCallback<Map<String, Object>>() {
                @Override
                public void onResult(final Map<String, Object> ability)
                {
                    boolean hasPermissionBuyCloud = DataCenter.getInstance().hasViewCloudWebPermission(DataCenter.getInstance().getCurrentDevId());
                    boolean hasPermissionViewCloudOrWifiCloudVideo = DataCenter.getInstance().hasViewCloudVideoPermission(DataCenter.getInstance().getCurrentDevId());
                    // A missing key means no cloud support; when the key is present, its value is
                    // cast to boolean.
                    boolean isSupportCloud = ability.containsKey("xmc.css.vid.support") ? (boolean) ability.get("xmc.css.vid.support") : false;
                    // Cloud playback needs both device support and the user's permission to view
                    // cloud video.
                    boolean isSupportCloudPlayback = isSupportCloud && hasPermissionViewCloudOrWifiCloudVideo;

                    // A cloud type of 1 is passed to the playback fragment as isNormalCloud.
                    int flag = DeviceAbilityManager.getInstance().getCloudType(ability, DataCenter.getInstance().getCurrentChannel());

                    boolean isFunBuyCloud = hasPermissionBuyCloud && DeviceAbilityManager.getInstance().isSupportBuyCloud(ability);
                    // The list is rebuilt from scratch on each callback, so repeated results never
                    // duplicate pages.
                    fragments.clear();
                    if (isOnline)
                    {
                        fragments.add(monitorFragment);
                        rootView.findViewById(R.id.rl_monitor).setVisibility(View.VISIBLE);
                    } else
                    {
                        rootView.findViewById(R.id.rl_monitor).setVisibility(View.GONE);
                        // Offline, only monitorPage changes here; playbackPage and alarmPage keep
                        // the values initViews already gave them.
                        monitorPage = -1;
                    }

                    // Created only once and reused by later callbacks, so its arguments carry the
                    // first callback's cloud flags unless requestPlaybackData replaces them.
                    if (playbackFragment == null) {
                        playbackFragment = createPlaybackFragment(isSupportCloudPlayback, flag == 1, isFunBuyCloud);
                    }
                    fragments.add(playbackFragment);
                    rootView.findViewById(R.id.rl_playback).setVisibility(View.VISIBLE);

                    /**
                     * 支持报警消息查询才显示相关界面
                     */
                    if (DataCenter.getInstance().hasValidLoginType(getContext())
                            && DataCenter.getInstance().hasAlarmPushPermission(DataCenter.getInstance().getCurrentDevId())) {
                        if (alarmMsgFragment == null) {
                            alarmMsgFragment = (new MonitorBottomAlarmMsgFragment());
                        }
                        // The alarm fragment is created once and reused, but it is pointed at the
                        // current device on every callback.
                        alarmMsgFragment.setDeviceId(DataCenter.getInstance().getCurrentDevId());

                        // The pending alarm time and the jump flag come from the arguments. The
                        // jump flag is handed to the alarm fragment and then reset here; it is
                        // read again further down to decide navigation.
                        if (getArguments() != null) {
                            alarmMsgFragment.setPendingAlarmTime(getArguments().getString("alarmTime"));
                            alarmMsgSelected = getArguments().getBoolean("isToAlarmMsg", false);
                            alarmMsgFragment.setJumpToAlarmTime(alarmMsgSelected);
                            alarmMsgSelected = false;
                        }
                        rootView.findViewById(R.id.rl_alarm_msg).setVisibility(View.VISIBLE);
                        fragments.add(alarmMsgFragment);
                        // With alarmPage at 2, all three pages stay alive at once. The pager
                        // re-reads the pages first: a changed list it has not been told of throws.
                        pagerAdapter.notifyDataSetChanged();
                        viewPager.setOffscreenPageLimit(alarmPage);
                    } else {
                        rootView.findViewById(R.id.rl_alarm_msg).setVisibility(View.GONE);
                        // Without alarm permission the alarm tab is hidden and its index becomes
                        // -1.
                        alarmPage = -1;
                    }

                    // The adapter is normally created by initViews, so this branch usually just
                    // notifies it of the rebuilt list.
                    if (pagerAdapter == null)
                    {
                        pagerAdapter = new FragmentPagerAdapter(getChildFragmentManager())
                        {

                            @Override
                            public int getCount()
                            {
                                return fragments.size();
                            }

                            @NonNull
                            @Override
                            public Fragment getItem(int position)
                            {
                                return fragments.get(position);
                            }
                        };
                        viewPager.setAdapter(pagerAdapter);
                    } else
                    {
                        pagerAdapter.notifyDataSetChanged();
                    }

                    // Optional navigation requested by whoever opened this fragment.
                    Bundle bundle = getArguments();
                    if (bundle != null) {
                        if (bundle.getBoolean("isToPlayBack")) {
                            if (playbackFragment != null)
                            {
                                // When playback is not the first page (online device), the pager
                                // switches to it after 500 ms. When it is page 0, the pager
                                // already shows it and switching would not fire onPageSelected, so
                                // only the tab styling is applied, after 1000 ms.
                                if (playbackPage != 0) {
                                    new Handler(Looper.myLooper()).postDelayed(() -> {
                                        showPlaybackPage();
                                    }, 500);
                                } else if (updateMarkTime[0] == 0) {
                                    // The counter is local to one setupPages call, so a repeated
                                    // ability result within that call styles the playback tab only
                                    // once.
                                    updateMarkTime[0]++;
                                    new Handler().postDelayed(() -> {
                                        selectPlaybackTab();
                                    }, 1000);
                                }
                            }
                        }

                        // If "isToAlarmMsg" is set and an alarm fragment exists, the pager moves
                        // to the alarm page after 500 ms.
                        alarmMsgSelected = bundle.getBoolean("isToAlarmMsg");
                        if (alarmMsgSelected && alarmMsgFragment != null) {
                            new Handler(Looper.myLooper()).postDelayed(()->{
                                showAlarmPage();
                            }, 500);
                        }
                    }
                }
            });
        } else {
            // This path creates a fresh playback fragment on every call, with all cloud flags off.
            playbackFragment = createPlaybackFragment(false, false, false);
            fragments.add(playbackFragment);
            rootView.findViewById(R.id.rl_playback).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.rl_alarm_msg).setVisibility(View.GONE);
            alarmPage = -1;
        }
    }

    private void showPlaybackPage() {
        // setCurrentItem triggers onPageSelected when the page actually changes, and that restyles
        // the tabs.
        viewPager.setCurrentItem(playbackPage);
    }

    private void showAlarmPage() {
        viewPager.setCurrentItem(alarmPage);
    }

    private void selectPlaybackTab(){
        updatePlaybackTab();
    }

    /**
     * 初始化ViewPage
     */
    public void initViews()
    {
        viewPager = rootView.findViewById(R.id.viewPager);
        fragments.clear();
        SDBDeviceInfo dev = DataCenter.getInstance().getDeviceByMac(devId);
        if (dev != null)
            isOnline = dev.isOnline;
        fragments.clear();
        if (isOnline)
        {
            fragments.add(monitorFragment);
            rootView.findViewById(R.id.rl_monitor).setVisibility(View.VISIBLE);
        }
        else
        {
            rootView.findViewById(R.id.rl_monitor).setVisibility(View.GONE);
            // An offline device has no monitor page, so playback moves to position 0 and alarm to
            // 1.
            monitorPage = -1;
            playbackPage = 0;
            alarmPage = 1;
        }
        if (pagerAdapter == null)
        {
            pagerAdapter = new FragmentPagerAdapter(getChildFragmentManager())
            {

                @Override
                public int getCount()
                {
                    return fragments.size();
                }

                @NonNull
                @Override
                public Fragment getItem(int position)
                {
                    return fragments.get(position);
                }
            };
        }
        tabMonitor = rootView.findViewById(R.id.tv_monitor);
        tabPlayback = rootView.findViewById(R.id.tv_playback);
        tabAlarmMsg = rootView.findViewById(R.id.tv_alarm_msg);
        monitorLine = rootView.findViewById(R.id.monitor_line);
        playbackLine = rootView.findViewById(R.id.playback_line);
        alarmMsgLine = rootView.findViewById(R.id.alarm_msg_line);
        playbackLine.setVisibility(View.GONE);
        alarmMsgLine.setVisibility(View.GONE);
        viewPager.addOnPageChangeListener(this);
        tabMonitor.setOnClickListener(this);
        tabPlayback.setOnClickListener(this);
        tabAlarmMsg.setOnClickListener(this);
        tabMonitor.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        tabPlayback.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tabAlarmMsg.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tabMonitor.setTextColor(Color.BLACK);
        tabPlayback.setTextColor(Color.GRAY);
        tabAlarmMsg.setTextColor(Color.GRAY);

        intercomLayout = rootView.findViewById(R.id.fragment_monitor_intercom);
        lightLayout = (ViewGroup)rootView.findViewById(R.id.fragment_monitor_light);
        bottomBg = rootView.findViewById(R.id.ll_bottom_bg);
        functionLayout = rootView.findViewById(R.id.ll_function_view);
        initTalkButton();
        initSpeedViews();
        // Applies a touch listener that was stored by setTouchListener before the views existed.
        if (onTouchListener != null)
            talkButton.setOnTouchListener(onTouchListener);
        functionLayout.setOnTouchListener(dragTouchListener);
        // Lets the monitor fragment turn pager swiping on and off.
        monitorFragment.setListener2(flag -> setPagingEnabled(flag));
        // setupPages may fill the list right away on the no-login path, and the adapter is
        // attached only after that. The ability callback may arrive later and notify the adapter
        // instead.
        setupPages();
        viewPager.setAdapter(pagerAdapter);
    }

    public void resumeMonitor() {
        monitorFragment.refreshIfReady();
    }

    public void refreshIfReady()
    {
        monitorFragment.refreshIfReady();
    }

    public void refreshMonitor() {
        monitorFragment.refreshIfReady();
    }

    /**
     * The stored id is read by initViews and setupPages when the view is built, so it takes effect
     * there only if set before then.
     */
    public void setDeviceAndChannel(String devId, int channel) {
        this.devId = devId;
        monitorFragment.setDeviceAndChannel(devId, channel);
    }

    /**
     * True only while updateTalkButton(true) has set the button value to 1.
     */
    public boolean isTalkChecked() {
        return talkButton != null && talkButton.getBtnValue() == 1;
    }

    public void clearAlarmTime() {
        if (alarmMsgFragment != null) {
            alarmMsgFragment.clearSelectedAlarmTime();
        }
    }

    public void stopAlarmPlay() {
        if (alarmMsgFragment != null) {
            alarmMsgFragment.release();
        }
    }

    @Override
    public boolean onButtonCheckChanged(ButtonCheck buttonCheck, boolean isChecked) {
        // Only the zoom-in button is handled; returning false does not report the change as
        // consumed.
        if(buttonCheck.getId() == R.id.btn_zoom_in){
            panoramaView.zoomIn();
        }
        return false;
    }

    /**
     * A tab tap only moves the pager; onPageSelected then styles the tabs. A hidden page's index
     * is -1.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_alarm_msg) {
            viewPager.setCurrentItem(alarmPage);
        } else if (id == R.id.tv_monitor) {
            viewPager.setCurrentItem(monitorPage);
        } else if (id == R.id.tv_playback) {
            viewPager.setCurrentItem(playbackPage);
        }
    }

    @Override
    public void onDetectTrack(DetectTrackBean bean) {
        monitorFragment.onDetectTrack(bean);
    }

    @Override
    public void onAlarmClick(String alarmID, boolean isMsg, int alarmSenderType) {
        monitorFragment.onAlarmClick(alarmID, isMsg, alarmSenderType);
    }

    @Override
    public void onPtzDirection(int direction, boolean stop) {
        monitorFragment.onPtzDirection(direction, stop);
    }

    public void setCheckBtnChecked(int viewId, boolean value) {
        monitorFragment.setFunctionChecked(viewId, value);
    }

    public void saveAlarmMedia() {
        if (this.alarmMsgFragment != null) {
            this.alarmMsgFragment.saveAlarmMedia();
        }
    }

    /**
     * Compares the pager's current item with the playback index, which is 1 online and 0 offline.
     */
    public boolean isPlaybackPage() {
        return viewPager.getCurrentItem() == playbackPage;
    }

    @Override
    public void onAlarmState(String eventId, boolean saveMedia) {
        monitorFragment.onAlarmState(eventId, saveMedia);
    }

    public boolean isPtzShown() {
        return monitorFragment.isPtzShown();
    }

    public boolean isReverseShown() {
        return monitorFragment.isReverseShown();
    }

    public void onChannelChanged(int newChannel, boolean switchModeOnly) {
        monitorFragment.onChannelChanged(newChannel, switchModeOnly);
    }

    /**
     * true refreshes the alarm fragment's monitor state; false refreshes the playback fragment's
     * view.
     */
    public void updateCurrentPanel(boolean isAlarm) {
        if (isAlarm) {
            if (alarmMsgFragment != null) {
                alarmMsgFragment.updateMonitorState();
            }
        } else {
            if (playbackFragment != null) {
                playbackFragment.refreshView();
            }
        }
    }

    public void reloadAlarmList(boolean keepPlaying) {
        if (alarmMsgFragment != null) {
            // The pending alarm time from the arguments is applied again before the list is
            // requested, so the fragment can select it once the list loads.
            if (getArguments() != null) {
                alarmMsgFragment.setPendingAlarmTime(getArguments().getString("alarmTime"));
            }
            alarmMsgFragment.requestAlarmList();
        }
    }

    public void setPlaybackVisible(boolean show) {
        if (playbackFragment != null) {
            playbackFragment.onVisibilityChanged(show);
        }
    }

    public void setIotSceneEnabled(boolean enabled) {
        monitorFragment.setIotSceneEnabled(enabled);
    }

    @Override //监听页面切换
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Also tells the playback fragment whether the position being scrolled is its own page.
        if (playbackFragment != null) {
            playbackFragment.onPagerScrolled(position, positionOffset, positionOffsetPixels, playbackPage == position);
        }
    }

    public void resetAlarmClick() {
        if (alarmMsgFragment != null) {
            alarmMsgFragment.resetClickTime();
        }
    }

    @Override //监听跳转到页面
    public void onPageSelected(int position) {

        // Positions are checked in the order monitor, playback, alarm; an index of -1 never
        // matches. On the monitor page, the panorama view selects the monitor channel's window and
        // the host leaves PiP or playback mode, depending on which activity type it is.
        if (position == monitorPage) { //跳转到监控页面
            monitorLine.setVisibility(View.VISIBLE);
            playbackLine.setVisibility(View.GONE);
            alarmMsgLine.setVisibility(View.GONE);
            alarmMsgSelected = false;
            panoramaView.selectWindow(monitorFragment.monitorDevice.getChannel());
            if (getActivity() instanceof MonitorActivity) {
                ((MonitorActivity) getActivity()).setPipMode(false);
            } else if (getActivity() instanceof WbsMonitorActivity) {
                ((WbsMonitorActivity) getActivity()).setPlaybackMode(false);
            }
            tabMonitor.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            tabPlayback.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tabAlarmMsg.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tabMonitor.setTextColor(Color.BLACK);
            tabPlayback.setTextColor(Color.GRAY);
            tabAlarmMsg.setTextColor(Color.GRAY);
            this.panoramaView.updateToolbar();
            return;
        }

        if (position == playbackPage) { //跳转到回放页面
            updatePlaybackTab();
            return;
        }

        // On the alarm page the alarm fragment is switched to the current device before the alarm
        // tab is styled active.
        if (position == alarmPage) { //跳转到报警消息页面
            monitorLine.setVisibility(View.GONE);
            playbackLine.setVisibility(View.GONE);
            alarmMsgLine.setVisibility(View.VISIBLE);
            alarmMsgSelected = true;
            if (alarmMsgFragment != null) {
                alarmMsgFragment.switchDevice(DataCenter.getInstance().getCurrentDevId());
            }
            tabMonitor.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tabPlayback.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tabAlarmMsg.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            tabMonitor.setTextColor(Color.GRAY);
            tabPlayback.setTextColor(Color.GRAY);
            tabAlarmMsg.setTextColor(Color.BLACK);
            this.panoramaView.updateToolbar();
        }
    }

    @Override //viewPager的滑动状态监听
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Fetches abilities again, then replaces the playback fragment's arguments with values from
     * the intent plus fresh permission and cloud flags, and reloads it. The callback fires once
     * and is then cleared, so later results are ignored. If the method is called again before a
     * result arrives, the newer callback replaces the older one. playbackFragment must exist by
     * the time the result arrives.
     */
    public void requestPlaybackData(final Intent intent, SuccessCallback callback) {
        this.successListener = callback;
        DeviceAbilityManager.getInstance().getAbility(getContext(), DataCenter.getInstance().getCurrentDevId(), false, new ConfigCallback<Map<String, Object>>() {
            @Override
            public void onResult(final Map<String, Object> ability)
            {
                if (successListener != null) {
                    boolean hasPermissionBuyCloud = DataCenter.getInstance().hasViewCloudWebPermission(DataCenter.getInstance().getCurrentDevId());
                    boolean hasPermissionViewCloudOrWifiCloudVideo = DataCenter.getInstance().hasViewCloudVideoPermission(DataCenter.getInstance().getCurrentDevId());
                    boolean isSupportCloud = ability.containsKey("xmc.css.vid.support") ? (boolean) ability.get("xmc.css.vid.support") : false;
                    boolean isSupportCloudPlayback = isSupportCloud && hasPermissionViewCloudOrWifiCloudVideo;

                    int flag = DeviceAbilityManager.getInstance().getCloudType(ability, DataCenter.getInstance().getCurrentChannel());
                    boolean isFunBuyCloud = hasPermissionBuyCloud && DeviceAbilityManager.getInstance().isSupportBuyCloud(ability);
                    final Bundle bundle = new Bundle();
                    bundle.putString("dateTimeStr", intent.getStringExtra("dateTimeStr"));
                    bundle.putBoolean("isCloud", intent.getBooleanExtra("isCloud", false));
                    // The channel comes from the intent and defaults to 0, whereas
                    // createPlaybackFragment uses the current channel.
                    int chnid = intent.getIntExtra("chnId", 0);
                    bundle.putString("devId", DataCenter.getInstance().getCurrentDevId());
                    bundle.putInt("chnId", chnid);
                    bundle.putBoolean("hasPermissionLocalStorage", DataCenter.getInstance().hasLocalStoragePermission(DataCenter.getInstance().getCurrentDevId()));
                    bundle.putBoolean("hasPermissionViewCloudVideo", DataCenter.getInstance().hasViewCloudVideoPermission(DataCenter.getInstance().getCurrentDevId()));
                    bundle.putBoolean("isOnline", isOnline); //设备在线
                    bundle.putBoolean("isSupportCloud", isSupportCloudPlayback);
                    bundle.putBoolean("isNormalCloud", flag == 1);
                    bundle.putBoolean("canBuyCloud", isFunBuyCloud);
                    bundle.putBoolean("isNVR", true);
                    playbackFragment.setArguments(bundle);
                    playbackFragment.reload(true);
                    successListener.success();
                    successListener = null;
                }
            }
        });
    }

    /**
     * Builds a playback fragment's arguments. dateTimeStr and isCloud are copied only when this
     * fragment has arguments of its own; the device, channel and permission values come from
     * DataCenter for the current device.
     */
    private PlayBackFragment createPlaybackFragment(boolean isSupportCloudPlayback, boolean isNormalCloud, boolean isFunBuyCloud) {
        PlayBackFragment playbackFragment = new PlayBackFragment();
        Bundle bundle = new Bundle();
        Bundle bundleArguments = getArguments();
        if (null != bundleArguments) {
            bundle.putString("dateTimeStr", bundleArguments.getString("dateTimeStr"));
            bundle.putBoolean("isCloud", bundleArguments.getBoolean("isCloud", false));
        }
        bundle.putBoolean("isNVR", true);
        bundle.putString("devId", DataCenter.getInstance().getCurrentDevId());
        bundle.putInt("chnId", DataCenter.getInstance().getCurrentChannel());
        bundle.putBoolean("hasPermissionLocalStorage", DataCenter.getInstance().hasLocalStoragePermission(DataCenter.getInstance().getCurrentDevId()));
        bundle.putBoolean("hasPermissionViewCloudVideo", DataCenter.getInstance().hasViewCloudVideoPermission(DataCenter.getInstance().getCurrentDevId()));
        bundle.putBoolean("isOnline", isOnline); //设备在线
        bundle.putBoolean("isSupportCloud", isSupportCloudPlayback);
        bundle.putBoolean("isNormalCloud", isNormalCloud);
        bundle.putBoolean("canBuyCloud", isFunBuyCloud);
        playbackFragment.setArguments(bundle);
        return playbackFragment;
    }

    public boolean isZoomSupported() {
        return monitorFragment.isZoomSupported();
    }

    public boolean isFocusSupported() {
        return monitorFragment.isFocusSupported();
    }

    @Override
    public void onWatchSet(boolean showing) {
        monitorFragment.onWatchSet(showing);
    }

    /**
     * Returns null for a null source. Otherwise, a WbsPlayerImpl source or a normal-length
     * recording takes its file from the playback page, and any other source takes the cloud media
     * file from the alarm page. Either result is null when that page's fragment was never created.
     */
    public H264_DVR_FILE_DATA getRecordFileData(ScaleController streamDataSource) {
        if (streamDataSource == null) {
            return null;
        }

        // 回放播放器或普通录像从回放页取文件，否则从报警消息页取
        if (streamDataSource instanceof WbsPlayerImpl
                || streamDataSource.getRecordType() == PlayerRecordConfig.RecordLen.RECORD_LEN_NORMAL) { //回放
            return playbackFragment == null ? null : playbackFragment.getCurrentFileData();
        } else { //报警消息
            return alarmMsgFragment == null ? null : alarmMsgFragment.getCloudMediaFileData();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes this fragment from EventCenter's listeners so no events arrive after
        // destruction.
        EventCenter.getInstance().removeListener(this);
    }

    @Override
    public void onEvent(EventCenter.EventInfo event) {
        monitorFragment.onEvent(event);
    }

    @Override
    public void onDeviceStatus(String devId, int channel, boolean online) {
        monitorFragment.onDeviceStatus(devId, channel, online);
    }

    public void onDeviceIdChanged(String channelName) {
    }

    public void onTalkModeChanged(int mode) {
    }

    public void onDisplayChanged() {
        monitorFragment.onDisplayChanged();
    }

    public void onPresetSelected(int pointId) {
        monitorFragment.onPresetSelected(pointId);
    }

    public void setSpecialFunctionEnabled(boolean supported) {
        monitorFragment.setSpecialFunctionEnabled(supported);
    }

    public void updateFunctionChecks(int type) {
        monitorFragment.updateFunctionChecks(type);
    }

    public void updatePlaybackDisplay(String[] timeTexts, String[] normalColors, int selectedColor) {
        if (playbackFragment != null) {
            playbackFragment.setTimeTexts(timeTexts, normalColors, selectedColor);
        }
    }

    /**
     * Sets the talk button's label and images for intercom (single channel) or broadcast (multiple
     * channels), then decides visibility.
     */
    public void updateTalkButtonState() {
        if (talkButton == null) {
            return;
        }

        if (panoramaView.isSingleChannel()) {
            talkButton.setBottomText(FunSDK.TS("monitor_intercom"));
            talkButton.setNormalBg(R.drawable.talk);
            talkButton.setSelectedBg(R.drawable.talk_pressed);
        } else {
            talkButton.setBottomText(FunSDK.TS("TR_Long_Press_Broadcast"));
            talkButton.setNormalBg(R.drawable.ic_broadcast);
            talkButton.setSelectedBg(R.drawable.ic_broadcast_sel);
        }

        // The button is visible only with intercom permission and, on a single channel, only when
        // focus is also supported. For example, single channel with permission but no focus
        // support gives hidden; multiple channels with permission gives visible; no permission
        // always gives hidden. INVISIBLE keeps the button's space in the layout.
        boolean isVisible = !(panoramaView.isSingleChannel() && !monitorFragment.isFocusSupported() || !DataCenter.getInstance().hasIntercomPermission(monitorFragment.getDeviceId()));
        talkButton.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
    }
}
