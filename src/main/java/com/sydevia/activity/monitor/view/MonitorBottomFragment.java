/*
 * Runs the bottom half of a device monitoring screen: a pager with up to three tabs (live monitor,
 * playback, alarm messages) and a slide-up function panel for intercom, light, picture-in-picture
 * sensors and playback speed. createContentView inflates the layout and takes the hosting activity
 * as monitorHost when it implements VideoPlaybackView. initViews then wires the tabs, panels and
 * listeners, and calls initPages, which with a valid login type fills the page list only inside an
 * asynchronous device-ability callback. The page index fields are shared by page building, tab
 * clicks and onPageSelected, and are shifted or set to -1 when the monitor or alarm page is left
 * out. Most remaining public methods forward to the embedded MonitorFragment, PlayBackFragment or
 * MonitorBottomAlarmMsgFragment, or pass speed, volume, preview and snapshot requests to the host
 * activity.
 */
package com.sydevia.activity.monitor.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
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
import com.ui.controls.ListSelectItem;
import com.ui.controls.PtzView;
import com.sydevia.activity.cloud.view.CloudWebActivity;
import com.sydevia.activity.cloud.view.OldCloudWebActivity;
import com.sydevia.activity.playback.PlayBackFragment;
import com.sydevia.activity.wbs.view.WbsMonitorActivity;
import com.sydevia.widget.MyViewPager;

import ability.ConfigCallback;
import ability.DeviceAbilityManager;

import app.brivezo.AnimatorHolder;

import app.player2.DeviceEventCallback;
import app.player2.VideoPlaybackView;
import app.player2.DetectTrackView;

import events.EventCenter;

import app.util.ImageLoader;

import player.PlayerRecordConfig;
import player.ScaleController;
import player.WbsPlayerImpl;

import ability.AbilityChecker;

import common.AppUtils;
import common.DateFormatUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Implements several listener interfaces so the host activity and SDK layers can push track,
 * device status, PTZ, page change and event-center callbacks into it; many of these are handed
 * straight to monitorFragment without further logic.
 */
public class MonitorBottomFragment extends BaseFragment
        implements DetectTrackView, View.OnClickListener,
        ButtonCheck.OnButtonCheckListener, DeviceEventCallback,
        PtzView.OnPtzListener, ViewPager.OnPageChangeListener, AnimatorHolder.Listener,
        EventCenter.OnEventListener

{
    /**
     * Called once by openPlaybackFromIntent, after the playback fragment's arguments have been
     * replaced and it has been marked for refresh.
     */
    public interface SuccessCallback {
        void success();
    }
    /**
     * Created when this fragment is constructed, so the forwarding methods below can reach it
     * before any view exists; it is the page at position 0 only when the device is online.
     */
    public MonitorFragment monitorFragment = new MonitorFragment();

    public TextView tvMonitor;
    public TextView tvPlayback;
    public TextView tvAlarmMsg;
    public View vLineMonitor;
    public View vLinePlayback;
    public View vLineAlarmMsg;
    public MyViewPager viewPager;
    public RelativeLayout bottomBgLayout;
    public VideoPlaybackView monitorHost;
    /**
     * Created once in initViews, or in initPages if still null; getCount and getItem read pages
     * live, so every change to pages must be followed by notifyDataSetChanged before the pager
     * touches it again.
     */
    public FragmentPagerAdapter pagerAdapter;
    /**
     * Pager order is monitor (online only), playback, then alarm messages (only with a valid login
     * type and alarm push permission).
     */
    public List<Fragment> pages = new ArrayList<>();

    public ButtonCheck btnTalk;
    public TextView tvTalkHint;

    public ImageView ivTalkWave;

    public PlayBackFragment playBackFragment;
    public MonitorBottomAlarmMsgFragment alarmMsgFragment;
    /**
     * Set true when the alarm tab is selected and false when the monitor or playback tab is;
     * initPages also reads it from the arguments.
     */
    public boolean isToAlarmMsg;
    public String devId;

    /**
     * Filled from the DataCenter device entry for devId; when no entry matches, it keeps its
     * previous value, which is false at first.
     */
    public boolean online;
    /**
     * The defaults 0, 1, 2 assume all three pages exist; -1 marks an absent page, which
     * onPageSelected never matches because pager positions are never negative.
     */
    public int monitorPageIndex = 0;
    public int playbackPageIndex = 1;

    public int alarmMsgPageIndex = 2;

    /**
     * Stored by setTouchListener, which can run before the views exist; it is applied to btnTalk
     * once the talk views are found.
     */
    public View.OnTouchListener touchListener;
    public LinearLayout functionLayout;
    public ViewGroup lightLayout;
    public View intercomLayout;
    public View pipLayout;
    public View playbackSpeedLayout;
    public TextView tvSpeedTitle;
    /**
     * These five labels stand for the speed codes -2, -1, 0, 1 and 2 in updateSpeedSelection.
     */
    public TextView tvSpeed_4x_1, tvSpeed_2x_1, tvSpeed_1x, tvSpeed_2x, tvSpeed_4x;
    public ListSelectItem sensorDetectedFast, sensorDetectedFar, sensorClose;
    /**
     * Held until the ability result arrives and cleared after one call, so a second result for the
     * same request does nothing.
     */
    public SuccessCallback successCallback;
    /**
     * Vertical drag state of the function panel: offsetY is positive when the panel is dragged
     * down, and hideFunctionLayout starts its slide-out from that offset.
     */
    public float touchStartY;
    public float offsetY = 0f;

    /**
     * The no-argument Handler binds to the looper of the thread that creates this fragment. It
     * drives the once-a-second "connecting" timer, started by updateTalkState(true) with what=1
     * and stopped by updateTalkState(false) or onDestroy.
     */
    public Handler connectHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // Example: a message with what=65 shows the connecting label followed by
            // formatSeconds(65), then schedules what=66 one second later, so the chain runs until
            // its messages are removed.
            tvTalkHint.setText(FunSDK.TS("TR_Connecting") + " " + DateFormatUtils.formatSeconds(msg.what));

            // msg.what counts the seconds since the talk connection started
            connectHandler.sendEmptyMessageDelayed(msg.what + 1, 1000);

        }
    };

    /**
     * Inflates with a null parent, so the root's XML layout params are not applied here. Many
     * handlers call monitorHost without a null check, so the host activity is expected to
     * implement VideoPlaybackView.
     */
    @Override
    public View createContentView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_monitor_bottom, null);
        if (getActivity() != null && getActivity() instanceof VideoPlaybackView) {
            monitorHost = (VideoPlaybackView) getActivity();
        }
        // Must run before translateViews, because intercomLayout is only assigned inside
        // initViews.
        initViews();
        setStatusBarEnabled(false);
        BaseActivity.translateViews((ViewGroup) intercomLayout);
        return rootView;
    }

    /**
     * Resolves devId and the online state, then decides whether the monitor page exists. Wires the
     * tabs, panels and touch handling, and finally calls initPages and attaches the adapter.
     */
    public void initViews() {
        // The pager view is looked up only once and reused on later calls.
        if (viewPager==null){
            viewPager = rootView.findViewById(R.id.viewPager);
        }
        // Falls back to the current device id when AppUtils.isEmpty reports devId empty, such as
        // when setDeviceId was never called.
        devId = AppUtils.isEmpty(devId)? DataCenter.getInstance().getCurrentDevId():devId;
        // get monitor is online
        SDBDeviceInfo deviceInfo = DataCenter.getInstance().getDeviceByMac(devId);
        if (deviceInfo != null) {
            online = deviceInfo.isOnline;
        }
        // Cleared so that a repeat call does not add the monitor fragment twice.
        pages.clear();
        if (online) {
            pages.add(monitorFragment);
            rootView.findViewById(R.id.rl_monitor).setVisibility(View.VISIBLE);
        } else {
            rootView.findViewById(R.id.rl_monitor).setVisibility(View.GONE);
            // Offline, the playback and alarm indices each drop by one to match a list without the
            // monitor page: playback 1 becomes 0 and alarm 2 becomes 1.
            monitorPageIndex = -1;
            playbackPageIndex -= 1;
            alarmMsgPageIndex -= 1;
        }
        // The adapter is built only once; its two methods read pages directly, so later rebuilds
        // of pages reach the pager through notifyDataSetChanged.
        if (pagerAdapter==null) {

            pagerAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {
                @Override
                public int getCount() {
                    return pages.size();
                }

                @NonNull
                @Override
                public Fragment getItem(int i) {
                    return pages.get(i);
                }
            };
        }

        // tab Views
        tvMonitor = rootView.findViewById(R.id.tv_monitor);
        tvPlayback = rootView.findViewById(R.id.tv_playback);
        tvAlarmMsg = rootView.findViewById(R.id.tv_alarm_msg);
        vLineMonitor = rootView.findViewById(R.id.monitor_line);
        vLinePlayback = rootView.findViewById(R.id.playback_line);
        vLineAlarmMsg = rootView.findViewById(R.id.alarm_msg_line);
        vLinePlayback.setVisibility(View.GONE);
        vLineAlarmMsg.setVisibility(View.GONE);
        // This fragment listens for page changes so it can restyle the tabs and notify the page
        // that became current.
        viewPager.addOnPageChangeListener(this);

        tvMonitor.setOnClickListener(MonitorBottomFragment.this);
        tvPlayback.setOnClickListener(MonitorBottomFragment.this);
        tvAlarmMsg.setOnClickListener(MonitorBottomFragment.this);

        tvMonitor.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        tvPlayback.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tvAlarmMsg.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);

        tvMonitor.setTextColor(Color.BLACK);
        tvPlayback.setTextColor(Color.GRAY);
        tvAlarmMsg.setTextColor(Color.GRAY);

        // bottom fragment Views
        bottomBgLayout = rootView.findViewById(R.id.ll_bottom_bg);
        functionLayout = rootView.findViewById(R.id.ll_function_view);
        intercomLayout = rootView.findViewById(R.id.fragment_monitor_intercom);
        lightLayout = rootView.findViewById(R.id.fragment_monitor_light);
        pipLayout = rootView.findViewById(R.id.monitor_pip_layout);
        // These helpers read from rootView and intercomLayout, so those must already be found at
        // this point.
        initTalkViews();
        initSensorViews();
        initSpeedViews();
        if (touchListener != null) btnTalk.setOnTouchListener(touchListener);

        // Lets the user drag the panel down. While moving, a translate animation with equal start
        // and end offsets and fillAfter holds the panel offsetY pixels lower. Upward drags snap it
        // back to 0. Returning true consumes every event, so this view keeps receiving the move
        // and up events.
        functionLayout.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint({"ClickableViewAccessibility", "Recycle"})
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // getY is relative to this view, so the start and later positions share one
                    // origin.
                    touchStartY = event.getY();
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    float touchY = event.getY();
                    // Example: down at y=100 and a move to y=160 give offsetY=60, so the panel is
                    // drawn 60px lower.
                    offsetY = touchY - touchStartY;
                    TranslateAnimation animation;
                    if (offsetY > 0) {
                        animation = new TranslateAnimation(0, 0, offsetY, offsetY);
                    } else {
                        animation = new TranslateAnimation(0, 0, 0, 0);
                    }
                    animation.setFillAfter(true);
                    functionLayout.startAnimation(animation);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Releasing after any downward drag slides the panel out from its current
                    // offset; an upward or zero drag leaves it shown.
                    if (offsetY > 0) {
                        hideFunctionLayout();
                    }
                }
                return true;
            }
        });

        // Each sensor row routes to a handler that ends in monitorHost.setVolume with its own
        // code.
        sensorDetectedFast.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNearSensorClick(v);
            }
        });
        sensorDetectedFar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onFarSensorClick(v);
            }
        });
        sensorClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCloseSensorClick(v);
            }
        });

        // The monitor fragment reports whether its panel is visible; paging swipes are turned off
        // while it is.
        monitorFragment.setVisibilityListener(visible -> setViewPagerSwipeEnabled(visible));

        // The adapter is attached after initPages, so with a valid login type it first sees only
        // what initViews added (the monitor page when online); the ability callback adds the rest
        // later.
        refreshMonitor();
        initPages();
        viewPager.setAdapter(pagerAdapter);
    }

    public void refreshMonitor(){
        monitorFragment.bindExtraListeners();
    }

    /**
     * With a valid login type, requests abilities for the current device twice: first with true
     * and no callback, then with false and a callback. The page list is rebuilt only inside that
     * callback, so it is complete only once the result arrives. Without a valid login type, it
     * appends a playback fragment built with all cloud flags false and hides the alarm tab.
     */
    public void initPages() {
        devId = AppUtils.isEmpty(devId)? DataCenter.getInstance().getCurrentDevId():devId;
        // check if device is online
        SDBDeviceInfo deviceInfo = DataCenter.getInstance().getDeviceByMac(devId);
        if (deviceInfo != null) {
            online = deviceInfo.isOnline;
        }


        if (DataCenter.getInstance().hasValidLoginType(getContext())) {
            DeviceAbilityManager.getInstance().requestAbility(getContext(),
                    DataCenter.getInstance().getCurrentDevId(), true, null);
            // A one-element array, because the anonymous callback can only capture effectively
            // final locals; it makes sure the delayed selectPlaybackTab is posted at most once per
            // initPages call, even if the callback runs more than once.
            int[] flag = {0};
            // get device ability to check if supports cloud storage
            DeviceAbilityManager.getInstance().requestAbility(getContext(),
                    DataCenter.getInstance().getCurrentDevId(),false, new ConfigCallback<Map<String,Object>>(){
                                @Override
                                public void onResult(Map<String, Object> data) {
                                    boolean isBuyCloud = DataCenter.getInstance().hasViewCloudWebPermission(
                                            DataCenter.getInstance().getCurrentDevId());
                                    boolean hasCloudVideoDevPermission = DataCenter.getInstance().hasViewCloudVideoPermission(
                                            DataCenter.getInstance().getCurrentDevId());
                                    // get cloud video ability
                                    boolean hasCloudVideoAblility = data.containsKey("xmc.css.vid.support") ? ((Boolean)
                                            data.get("xmc.css.vid.support")).booleanValue() : false;
                                    // Only a cloud state of 1 counts as normal cloud storage
                                    // below.
                                    int cloudState = DeviceAbilityManager.getInstance().getCloudState(data);
                                    // get cloud video view permission
                                    boolean hasCloudVideoViewPermission = hasCloudVideoAblility && hasCloudVideoDevPermission;
                                    boolean isNormalCloudStorage = cloudState == 1;
                                    boolean canBuy = isBuyCloud;
                                    // The list is rebuilt from scratch, so the monitor page is
                                    // added again here when online.
                                    pages.clear();
                                    if (online) {
                                        pages.add(monitorFragment);
                                        rootView.findViewById(R.id.rl_monitor).setVisibility(View.VISIBLE);
                                    } else {
                                        rootView.findViewById(R.id.rl_monitor).setVisibility(View.GONE);
                                        // Only the monitor index changes here; the playback and
                                        // alarm indices were already shifted by initViews.
                                        monitorPageIndex = -1;
                                    }
                                    // add Playback fragment
                                    if (playBackFragment == null) {
                                        playBackFragment = createPlayBackFragment(hasCloudVideoViewPermission,
                                                isNormalCloudStorage, canBuy);
                                    }
                                    pages.add(playBackFragment);
                                    rootView.findViewById(R.id.rl_playback).setVisibility(View.VISIBLE);
                                    // The alarm page needs both a valid login type and alarm push
                                    // permission for the current device.
                                    if (DataCenter.getInstance().hasValidLoginType(getContext())
                                            && DataCenter.getInstance().hasAlarmPushPermission(DataCenter.getInstance().getCurrentDevId())) {
                                        if (alarmMsgFragment == null) {
                                            alarmMsgFragment = new MonitorBottomAlarmMsgFragment();
                                        }
                                        alarmMsgFragment.setDeviceId(DataCenter.getInstance().getCurrentDevId());
                                        // The pending alarm time and jump flag from the arguments
                                        // go to the alarm fragment; isToAlarmMsg is then reset so
                                        // this field does not carry the request forward.
                                        if (getArguments() != null) {
                                            String alarmTime = getArguments().getString("alarmTime");
                                            alarmMsgFragment.setPendingAlarmTime(alarmTime);
                                            isToAlarmMsg = getArguments().getBoolean("isToAlarmMsg", false);
                                            alarmMsgFragment.setJumpToAlarmTime(isToAlarmMsg);
                                            isToAlarmMsg = false;
                                        }
                                        rootView.findViewById(R.id.rl_alarm_msg).setVisibility(View.VISIBLE);
                                        pages.add(alarmMsgFragment);
                                        // The offscreen limit equals the alarm page index (2
                                        // online, 1 offline), so every page stays alive while
                                        // switching tabs. The pager re-reads the pages first:
                                        // a changed list it has not been told of throws.
                                        pagerAdapter.notifyDataSetChanged();
                                        viewPager.setOffscreenPageLimit(alarmMsgPageIndex);
                                    } else {
                                        rootView.findViewById(R.id.rl_alarm_msg).setVisibility(View.GONE);
                                        // Without an alarm page its tab is hidden and its index is
                                        // -1.
                                        alarmMsgPageIndex = -1;
                                    }
                                    // Builds and attaches the adapter only if initViews did not;
                                    // otherwise the pager is told that the rebuilt list changed.
                                    if (pagerAdapter==null) {
                                        pagerAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {
                                            @Override
                                            public int getCount() {
                                                return pages.size();
                                            }

                                            @NonNull
                                            @Override
                                            public Fragment getItem(int i) {
                                                return pages.get(i);
                                            }
                                        };
                                        viewPager.setAdapter(pagerAdapter);
                                    } else {
                                        pagerAdapter.notifyDataSetChanged();
                                    }
                                    // Handles navigation requested through the arguments, once the
                                    // pages exist.
                                    if (getArguments() != null) {
                                        if (getArguments().getBoolean("isToPlayBack")) {
                                            if (playBackFragment != null) {
                                                // When online, playback sits at position 1, so the
                                                // pager is moved there after 500 ms. Offline it sits
                                                // at 0, which is already the current item, and
                                                // selecting the current item does not run
                                                // onPageSelected; so selectPlaybackTab is called
                                                // directly after 1000 ms.
                                                if (playbackPageIndex != 0) {
                                                    new Handler(Looper.myLooper()).postDelayed(()-> viewPager.setCurrentItem(playbackPageIndex), 500);
                                                } else {
                                                    if (flag[0] == 0) {
                                                        flag[0]++;
                                                        new Handler().postDelayed(()-> selectPlaybackTab(), 1000);
                                                    }
                                                }
                                            }
                                        }
                                        // Read again from the arguments, since the alarm-page
                                        // block above reset the field to false.
                                        isToAlarmMsg = getArguments().getBoolean("isToAlarmMsg");
                                        if (isToAlarmMsg && alarmMsgFragment != null) {
                                            new Handler(Looper.myLooper()).postDelayed(
                                                    () -> viewPager.setCurrentItem(alarmMsgPageIndex), 500);
                                        }
                                    }
                                }});
        } else {
            // The playback fragment is built with no cloud support. pages is not cleared here,
            // because initViews cleared it just before and added only the monitor page when
            // online.
            playBackFragment = createPlayBackFragment(false, false, false);
            pages.add(playBackFragment);
            rootView.findViewById(R.id.rl_playback).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.rl_alarm_msg).setVisibility(View.GONE);
            alarmMsgPageIndex = -1;
        }
    }

    /**
     * Builds a new playback fragment and its argument bundle. Navigation fields are copied from
     * this fragment's arguments when present; device id and storage permissions come from
     * DataCenter; the three cloud flags come from the caller.
     */
    public final PlayBackFragment createPlayBackFragment(boolean hasCloudVideoViewPermission, boolean isNormalCloudStorage,
            boolean canBuy) {
        PlayBackFragment playBackFragment = new PlayBackFragment();
        Bundle bundle = new Bundle();
        if (getArguments() != null) {
            bundle.putString("dateTimeStr", getArguments().getString("dateTimeStr"));
            bundle.putBoolean("isCloud", getArguments().getBoolean("isCloud", false));
            bundle.putBoolean("isPlayAsSoon", getArguments().getBoolean("isPlayAsSoon", false));
        }
        bundle.putString("devId", DataCenter.getInstance().getCurrentDevId());
        bundle.putInt("chnId", DataCenter.getInstance().getChannelCount());
        bundle.putBoolean("hasPermissionLocalStorage",
                DataCenter.getInstance().hasLocalStoragePermission(
                        DataCenter.getInstance().getCurrentDevId()
                        ));
        bundle.putBoolean("hasPermissionViewCloudVideo",
                DataCenter.getInstance().hasViewCloudVideoPermission(
                        DataCenter.getInstance().getCurrentDevId()
                        ));
        // Uses the online field as it stands at this call, so the online state must be resolved
        // before the fragment is built.
        bundle.putBoolean("isOnline", online);
        bundle.putBoolean("isSupportCloud", hasCloudVideoViewPermission);
        bundle.putBoolean("isNormalCloud", isNormalCloudStorage);
        bundle.putBoolean("canBuyCloud", canBuy);
        playBackFragment.setArguments(bundle);
        return playBackFragment;
    }
    /**
     * Each of the five speed labels gets a click handler. A handler ignores a tap on the speed
     * already selected; otherwise it marks that label and sends the same speed code to the host.
     */
    public final void initSpeedViews() {
        playbackSpeedLayout = rootView.findViewById(R.id.playback_speed_layout);
        tvSpeedTitle = rootView.findViewById(R.id.tv_speed_title);
        tvSpeed_4x_1 = rootView.findViewById(R.id.tv_speed_negative_4x);
        tvSpeed_2x_1 = rootView.findViewById(R.id.tv_speed_negative_2x);
        tvSpeed_1x = rootView.findViewById(R.id.tv_speed_1x);
        tvSpeed_2x = rootView.findViewById(R.id.tv_speed_2x);
        tvSpeed_4x = rootView.findViewById(R.id.tv_speed_4x);
        tvSpeedTitle.setText(FunSDK.TS("speed_fast_play") + "/" + FunSDK.TS("speed_slow_play"));
        tvSpeed_4x_1.setOnClickListener(view-> onNegative4xClick(view));
        tvSpeed_2x_1.setOnClickListener(view-> onNegative2xClick(view));
        tvSpeed_1x.setOnClickListener(view-> { onSpeed1xClick(view);});
        tvSpeed_2x.setOnClickListener(view-> onSpeed2xClick(view));
        tvSpeed_4x.setOnClickListener(view-> onSpeed4xClick(view));
    }

    /**
     * Code -2 goes both to updateSpeedSelection and to monitorHost.setSpeed, so the highlighted
     * label and the host speed change together; the other speed handlers follow the same pattern
     * with -1, 0, 1 and 2.
     */
    private void onNegative4xClick(View view) {
        if (!tvSpeed_4x_1.isSelected()) {
            updateSpeedSelection(-2);
            monitorHost.setSpeed(-2);
        }
    }

    private void onNegative2xClick(View view) {
        if (!tvSpeed_2x_1.isSelected()) {
            updateSpeedSelection(-1);
            monitorHost.setSpeed(-1);
        }
    }

    private void onSpeed1xClick(View view) {
        if (!tvSpeed_1x.isSelected()) {
            updateSpeedSelection(0);
            monitorHost.setSpeed(0);
        }
    }

    private void onSpeed2xClick(View view) {
        if (!tvSpeed_2x.isSelected()) {
            updateSpeedSelection(1);
            monitorHost.setSpeed(1);
        }
    }

    private void onSpeed4xClick(View view) {
        if (!tvSpeed_4x.isSelected()) {
            updateSpeedSelection(2);
            monitorHost.setSpeed(2);
        }
    }

    /**
     * A right value of 1 is the checked mark. Choosing near clears the far mark and sends volume
     * code 0; the far handler does the reverse and sends 1. A tap on the already-checked row does
     * nothing.
     */
    private void onNearSensorClick(View view) {
        if (sensorDetectedFast.getRightValue() != 1) {
            sensorDetectedFast.setRightImage(1);
            sensorDetectedFar.setRightImage(0);
            monitorHost.setVolume(0);
        }
    }

    private void onFarSensorClick(View view) {
        if (sensorDetectedFar.getRightValue() != 1) {
            sensorDetectedFast.setRightImage(0);
            sensorDetectedFar.setRightImage(1);
            monitorHost.setVolume(1);
        }
    }

    /**
     * Sends code -1 without changing either mark.
     */
    private void onCloseSensorClick(View view) {
        monitorHost.setVolume(-1);
    }

    /**
     * Requests abilities for the current device. Once they arrive, it replaces the existing
     * playBackFragment's arguments with the intent extras plus the permission and cloud flags,
     * marks the fragment for refresh and calls the callback once. playBackFragment is used without
     * a null check, so initPages must already have created it.
     */
    public void openPlaybackFromIntent(Intent intent,SuccessCallback callback){
        successCallback = callback;
        DeviceAbilityManager.getInstance().requestAbility(getContext(), DataCenter.getInstance().getCurrentDevId(),false,new ConfigCallback<Map<String, Object>>() {
            @Override
            public void onResult(Map<String, Object> m) {
                // A later call replaces a pending callback, and clearing it after use makes any
                // further result for this request do nothing.
                if(successCallback != null) {
                    // 获取云点播观看权限
                    boolean isBuyCloud = DataCenter.getInstance().hasViewCloudWebPermission(
                            DataCenter.getInstance().getCurrentDevId());
                    boolean hasCloudVideoDevPermission = DataCenter.getInstance().hasViewCloudVideoPermission(
                            DataCenter.getInstance().getCurrentDevId());
                    boolean hasCloudVideoAblility = m.containsKey("xmc.css.vid.support") ? ((Boolean) m
                            .get("xmc.css.vid.support")).booleanValue() : false;
                    // 是否支持云点播
                    boolean hasCloudVideoViewPermission = hasCloudVideoAblility && hasCloudVideoDevPermission;
                    // 是否开启正常云点播
                    boolean isNormalCloudStorage = DeviceAbilityManager.getInstance().getChannelCloudState(
                            m, DataCenter.getInstance().getChannelCount()) == 1;
                    // 是否可以购买云点播
                    boolean canBuy = isBuyCloud
                            && DeviceAbilityManager.getInstance().canBuyCloud(m);
                    Bundle bundle = new Bundle();
                    bundle.putString("dateTimeStr", intent.getStringExtra("dateTimeStr"));
                    bundle.putBoolean("isCloud", intent.getBooleanExtra("isCloud", false));
                    bundle.putBoolean("isPlayAsSoon", intent.getBooleanExtra("isPlayAsSoon", false));
                    // The channel comes from the intent and defaults to 0 when the extra is
                    // missing.
                    int chnId = intent.getIntExtra("chnId", 0);
                    bundle.putString("devId", DataCenter.getInstance().getCurrentDevId());
                    bundle.putInt("chnId", chnId);
                    bundle.putBoolean("hasPermissionLocalStorage",
                            DataCenter.getInstance().hasLocalStoragePermission(
                                    DataCenter.getInstance().getCurrentDevId()));
                    bundle.putBoolean("hasPermissionViewCloudVideo",
                            DataCenter.getInstance().hasViewCloudVideoPermission(
                                    DataCenter.getInstance().getCurrentDevId()));
                    bundle.putBoolean("isOnline", online);
                    bundle.putBoolean("isSupportCloud", hasCloudVideoViewPermission);
                    bundle.putBoolean("isNormalCloud", isNormalCloudStorage);
                    bundle.putBoolean("canBuyCloud", canBuy);
                    // This path always marks the device as not an NVR.
                    bundle.putBoolean("isNVR", false);
                    playBackFragment.setArguments(bundle);
                    playBackFragment.setNeedRefresh(true);
                    successCallback.success();
                    successCallback = null;
                }
            }
        });
    }

    /**
     * Needs intercomLayout to be found first, since all three talk views live inside it;
     * ImageLoader puts the wave drawable into ivTalkWave.
     */
    public final void initTalkViews() {
        btnTalk = intercomLayout.findViewById(R.id.monitor_talk);
        if (touchListener != null) btnTalk.setOnTouchListener(touchListener);
        ivTalkWave = intercomLayout.findViewById(R.id.monitor_talk_wave);
        tvTalkHint = intercomLayout.findViewById(R.id.monitor_talk_hint);
        ImageLoader.with(activity).load(R.drawable.monitor_talk_wave).into(ivTalkWave);
    }
    public final void initSensorViews() {
        sensorDetectedFast = (ListSelectItem)rootView.findViewById(R.id.lsi_pip_sensor_near);
        sensorDetectedFar = (ListSelectItem)rootView.findViewById(R.id.lsi_pip_sensor_far);
        sensorClose = (ListSelectItem)rootView.findViewById(R.id.lsi_pip_sensor_close);
    }
    public boolean isMonitorPlaying() {
        return monitorFragment.hasZoom();
    }
    public boolean isMonitorTalking() {
        return monitorFragment.hasFocus();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing every queued message ends the once-a-second connecting timer, which would
        // otherwise keep reposting itself after the view is gone.
        connectHandler.removeCallbacksAndMessages(null);
        EventCenter.getInstance().unregister(this);
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Restyles the tabs for playback, points the playback fragment at the current device and tells
     * it it is shown, then asks MonitorActivity to update its layout. It is called from
     * onPageSelected and directly from initPages when playback is page 0.
     */
    public final void selectPlaybackTab() {
        tvMonitor.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tvPlayback.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        tvAlarmMsg.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);

        tvMonitor.setTextColor(Color.GRAY);
        tvPlayback.setTextColor(Color.BLACK);
        tvAlarmMsg.setTextColor(Color.GRAY);

        vLineMonitor.setVisibility(View.GONE);
        vLinePlayback.setVisibility(View.VISIBLE);
        vLineAlarmMsg.setVisibility(View.GONE);
        isToAlarmMsg = false;

        if (playBackFragment != null) {
            playBackFragment.setDevice(DataCenter.getInstance().getCurrentDevId(),
                    DataCenter.getInstance().getChannelCount());
            playBackFragment.onPageShown();
            if (getActivity() != null && getActivity() instanceof MonitorActivity) {
                ((MonitorActivity) getActivity()).onLayoutChanged(false);
            }
        }
        // The host snapshot runs even when no playback fragment exists.
        monitorHost.takeSnapshot();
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
     * The DetectTrackView methods below forward to monitorFragment without other logic.
     */
    @Override
    public void showTrack(DetectTrackBean detectTrackBean) {
        monitorFragment.showTrack(detectTrackBean);
    }
    @Override
    public boolean hasTrack() {
        return monitorFragment.hasTrack();
    }
    @Override
    public boolean isActive() {
        return monitorFragment.isActive();
    }
    @Override
    public void setRecording(boolean selected, boolean alarm) {
        monitorFragment.setRecording(selected, alarm);
    }
    @Override
    public void setMuted(boolean muted) {
        monitorFragment.setMuted(muted);
    }
    public boolean isTalkActive() {
        // A button value of 1 means talk is on; updateTalkState sets it.
        return btnTalk != null && btnTalk.getBtnValue() == 1;
    }
    public boolean isIntercomShown() {
        // These visibility checks return false until initViews has assigned the views.
        return intercomLayout != null && intercomLayout.getVisibility() == View.VISIBLE;
    }
    public boolean isLightLayoutShown() {
        return lightLayout != null && lightLayout.getVisibility() == View.VISIBLE;
    }
    public boolean isPipShown() {
        return pipLayout != null && pipLayout.getVisibility() == View.VISIBLE;
    }
    public boolean isPtzShown() {
        return monitorFragment.ptzPanel != null && monitorFragment.ptzPanel.getVisibility() == View.VISIBLE;
    }
    /** The page indicator dot of the monitor page; kept as a flag. */
    public boolean indicatorVisible;
    public void setIndicatorVisible(boolean visible) {
        indicatorVisible = visible;
    }
    public boolean isMonitorPageSelected() {
        return viewPager.getCurrentItem() == playbackPageIndex;
    }
    public boolean isSpeedLayoutShown() {
        return playbackSpeedLayout != null && playbackSpeedLayout.getVisibility() == View.VISIBLE;
    }
    public void clearAlarmMsgItems() {
        // Does nothing when no alarm page was ever created.
        if (alarmMsgFragment != null) alarmMsgFragment.resetClickTime();
    }
    public void updateMonitorView() {
        monitorFragment.updateView();
    }

    public void setMonitorWindowMode(int mode) {
        monitorFragment.setSpanCount(mode);
    }

    public void setMonitorAudio(boolean open) {
        monitorFragment.setShowSourceItems(open);
    }

    public void setMonitorRecord(boolean open) {
        monitorFragment.setShowItem3(open);
    }

    /**
     * Shows the panel with only its picture-in-picture section: intercom and light are hidden, the
     * monitor panel is closed and the panel slides up. false hides both panels. The speed section
     * is not touched here.
     */
    public void showFunctionLayout(boolean visible) {
        if (functionLayout == null) return;
        if (visible) {
            functionLayout.setVisibility(View.VISIBLE);
            intercomLayout.setVisibility(View.GONE);
            lightLayout.setVisibility(View.GONE);
            pipLayout.setVisibility(View.VISIBLE);
            monitorFragment.hidePanel();
            slideInView(functionLayout);
        } else {
            hideBottomPanel();
        }
    }
    /**
     * Slides the panel from its current drag offset to one full root height down. The duration
     * scales with the distance left, up to 500 ms. Example: height 1000 and offsetY 200 give
     * |1000-200|*500/1000 = 400 ms.
     */
    public void hideFunctionLayout() {
        // Nothing happens before the view is created.
        if (rootView == null) return;
        if (functionLayout.getVisibility() == View.VISIBLE) {
            TranslateAnimation animation =
                    new TranslateAnimation(0, 0, offsetY, rootView.getHeight());
            animation.setDuration((long) (Math.abs(rootView.getHeight() - offsetY) * 500 / rootView.getHeight()));
            animation.setAnimationListener(new TranslateAnimation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) { }
                @Override
                public void onAnimationEnd(Animation animation) {
                    functionLayout.setVisibility(View.GONE);
                    intercomLayout.setVisibility(View.GONE);
                    if (lightLayout.getVisibility() == View.VISIBLE) {
                        monitorHost.attachPreview(lightLayout, false);
                        lightLayout.setVisibility(View.GONE);
                    }
                    pipLayout.setVisibility(View.GONE);
                    if (playbackSpeedLayout.getVisibility() == View.VISIBLE) {
                        playbackSpeedLayout.setVisibility(View.GONE);
                    }
                    monitorHost.hideProgress();
                    if (getActivity() instanceof MonitorActivity) {
                        ((MonitorActivity) getActivity()).updateControlStates();
                    }
                }
                @Override
                public void onAnimationRepeat(Animation animation) { }
            });
            functionLayout.startAnimation(animation);
        }
    }

    /**
     * Resets offsetY so that a later hide starts from 0, then slides the view up from one full
     * root height below over 500 ms.
     */
    public void slideInView(View view) {
        offsetY = 0;
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, rootView.getHeight(), 0);
        translateAnimation.setDuration(500);
        view.startAnimation(translateAnimation);
    }

    /**
     * pauseMonitor runs for both show and hide and hides the monitor fragment's bottom bar;
     * showing leaves only the intercom section visible.
     */
    public void showIntercomLayout(boolean visible) {
        if (functionLayout == null) return;
        pauseMonitor();
        if (visible) {
            functionLayout.setVisibility(View.VISIBLE);
            intercomLayout.setVisibility(View.VISIBLE);
            lightLayout.setVisibility(View.GONE);
            pipLayout.setVisibility(View.GONE);
            monitorFragment.hidePanel();

            slideInView(functionLayout);
        } else {
            hideBottomPanel();
        }
    }

    /**
     * Adds the speed section without hiding the intercom, light or pip sections. The label to
     * highlight comes from the host's getWindowIndex() value, used directly as the speed code.
     */
    public void showSpeedLayout(boolean visible) {
        if (functionLayout == null) return;
        if (visible) {
            functionLayout.setVisibility(View.VISIBLE);
            playbackSpeedLayout.setVisibility(View.VISIBLE);
            monitorFragment.hidePanel();
            updateSpeedSelection(monitorHost.getWindowIndex());
            slideInView(functionLayout);
        } else {
            hideBottomPanel();
        }
    }

    // select speed by current index
    public final void updateSpeedSelection(int speed) {
        // Exactly one label is selected for codes -2 to 2; any other value leaves the current
        // selection as it is.
        if (speed == -2) {
            tvSpeed_4x_1.setSelected(true);
            tvSpeed_2x_1.setSelected(false);
            tvSpeed_1x.setSelected(false);
            tvSpeed_2x.setSelected(false);
            tvSpeed_4x.setSelected(false);
        } else if (speed == -1) {
            tvSpeed_4x_1.setSelected(false);
            tvSpeed_2x_1.setSelected(true);
            tvSpeed_1x.setSelected(false);
            tvSpeed_2x.setSelected(false);
            tvSpeed_4x.setSelected(false);
        } else if (speed == 0) {
            tvSpeed_4x_1.setSelected(false);
            tvSpeed_2x_1.setSelected(false);
            tvSpeed_1x.setSelected(true);
            tvSpeed_2x.setSelected(false);
            tvSpeed_4x.setSelected(false);
        } else if (speed == 1) {
            tvSpeed_4x_1.setSelected(false);
            tvSpeed_2x_1.setSelected(false);
            tvSpeed_1x.setSelected(false);
            tvSpeed_2x.setSelected(true);
            tvSpeed_4x.setSelected(false);
        } else if (speed == 2) {
            tvSpeed_4x_1.setSelected(false);
            tvSpeed_2x_1.setSelected(false);
            tvSpeed_1x.setSelected(false);
            tvSpeed_2x.setSelected(false);
            tvSpeed_4x.setSelected(true);
        }
    }
    /**
     * Slides the function panel out, animated, and closes the monitor fragment's panel straight
     * away.
     */
    public void hideBottomPanel() {
        hideFunctionLayout();
        monitorFragment.hidePanel();
    }
    @Override
    public boolean onButtonCheckChanged(ButtonCheck buttonCheck, boolean checked) {
        return false;
    }
    @Override
    public void onDeviceStatus(String devMac, int type, boolean state) {
        monitorFragment.onDeviceStatus(devMac, type, state);
    }
    /**
     * Ignores both arguments and opens the cloud web page; AppUtils.isNewCloud chooses which of
     * the two activities is started.
     */
    @Override
    public void onAlarmState(String state, boolean on) {
        Intent it = null;
        if (AppUtils.isNewCloud()) {
            it = new Intent(getActivity(), CloudWebActivity.class);
        } else {
            it = new Intent(getActivity(), OldCloudWebActivity.class);
        }
        startActivity(it);
    }
    public void setTouchListener(View.OnTouchListener listener) {
        // A null listener is ignored, so a listener set earlier is kept.
        if (null != listener) {
            touchListener = listener;
        }
    }
    /**
     * Must be called before the view is created for initViews to use this id; otherwise the
     * current device id is used. The id is also passed on to monitorFragment.
     */
    public void setDeviceId(String devId) {
        this.devId = devId;
        if (monitorFragment != null) monitorFragment.setDeviceId(devId);
    }
    /**
     * A tab click only moves the pager to the stored index; onPageSelected then restyles the tabs
     * and notifies the page.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_monitor:
                viewPager.setCurrentItem(monitorPageIndex);
                break;
            case R.id.tv_playback:
                viewPager.setCurrentItem(playbackPageIndex);
                break;
            case R.id.tv_alarm_msg:
                viewPager.setCurrentItem(alarmMsgPageIndex);
                break;
        }
    }
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // The last argument tells the playback fragment whether the page being scrolled is its
        // own.
        if (playBackFragment != null) playBackFragment.onParentPageScrolled(position, positionOffset,
                positionOffsetPixels, playbackPageIndex == position);
    }

    /**
     * Compares the position with the three indices in order. Example offline: playback 0 and alarm
     * 1 match, while monitor -1 never does.
     */
    @Override
    public void onPageSelected(int position) {
        if (position == monitorPageIndex) {
            vLineMonitor.setVisibility(View.VISIBLE);
            vLinePlayback.setVisibility(View.GONE);
            vLineAlarmMsg.setVisibility(View.GONE);
            isToAlarmMsg = false;
            // Returning to live view leaves pip mode in MonitorActivity or full screen in
            // WbsMonitorActivity, then shows the title for the monitor fragment's device.
            if (getActivity() instanceof MonitorActivity) {
                ((MonitorActivity) getActivity()).setPipMode(false);
            }else if (getActivity() instanceof WbsMonitorActivity) {
                ((WbsMonitorActivity) getActivity()).applyFullScreen(false);
            }
            monitorHost.showTitle(monitorFragment.getDeviceId());
            tvMonitor.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            tvPlayback.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tvAlarmMsg.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tvMonitor.setTextColor(Color.BLACK);
            tvPlayback.setTextColor(Color.GRAY);
            tvAlarmMsg.setTextColor(Color.GRAY);
            monitorHost.takeSnapshot();
        } else if (position == playbackPageIndex) {
            selectPlaybackTab();
        } else if (position == alarmMsgPageIndex) {
            tvMonitor.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tvPlayback.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tvAlarmMsg.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            tvMonitor.setTextColor(Color.GRAY);
            tvPlayback.setTextColor(Color.GRAY);
            tvAlarmMsg.setTextColor(Color.BLACK);
            vLineMonitor.setVisibility(View.GONE);
            vLinePlayback.setVisibility(View.GONE);
            vLineAlarmMsg.setVisibility(View.VISIBLE);
            // Marks the alarm tab as current and switches the alarm list to the current device.
            isToAlarmMsg = true;
            if (alarmMsgFragment != null) {
                alarmMsgFragment.switchDevice(DataCenter.getInstance().getCurrentDevId());
            }
            monitorHost.takeSnapshot();
        }
    }
    @Override
    public void onPageScrollStateChanged(int state) {

    }
    // paging is locked while the monitor panel is shown
    private void setViewPagerSwipeEnabled(boolean panelShown) {
        // The monitor panel's visibility is inverted: swipes are allowed only while the panel is
        // hidden.
        viewPager.setSwipeEnabled(!panelShown);
    }

    public void refreshAlarmMsg() {
        // Asks the alarm page to release its resources; does nothing when there is no alarm page.
        if (alarmMsgFragment != null) alarmMsgFragment.releaseResources();
    }

    /**
     * The boolean parameter is not read. The pending alarm time comes from this fragment's
     * arguments, and then the alarm list is requested again.
     */
    public void refreshAlarmTime(boolean isToAlarmMsg) {
        if (alarmMsgFragment != null) {
            if (getArguments() != null) {
                String alarmTime = getArguments().getString("alarmTime");
                alarmMsgFragment.setPendingAlarmTime(alarmTime);
            }
            alarmMsgFragment.requestAlarmList();
        }
    }

    public void pauseMonitor() {
        // Only hides the monitor fragment's bottom bar.
        monitorFragment.hideBottomBar();
    }
    public void releaseMonitor() {
        monitorFragment.refreshIfReady();
    }
    public void stopMonitorStream() {
        monitorFragment.hideTourFragment();
    }

    public void hideAlarmMsg() {
        if (alarmMsgFragment != null) alarmMsgFragment.clearSelectedAlarmTime();
    }
    public void hideAlarmMsgIfNotSelected(int position) {
        // MonitorActivity passes its playback type here, not a page position: 2 is the playback
        // of an alarm message, online or offline.
        if (position != 2) {
            if (alarmMsgFragment != null) alarmMsgFragment.clearSelectedAlarmTime();
        }
    }
    @Override
    public void showStatus(String time, boolean isMessage) {
        monitorFragment.showStatus(time, isMessage);
    }
    /**
     * Chooses between two talk UIs with isNewTalkMode, given two-way support when the device type
     * supports it or the SDK ability "OtherFunction/SupportTwoWayVoiceTalk" is above 0. New mode
     * shows a hang-up label and a running connecting timer. Old mode toggles the wave image
     * instead.
     */
    public void updateTalkState(boolean isIntercoming) {
        if (btnTalk != null) {
            boolean isNewTalk = AbilityChecker.isNewTalkMode(getContext(), monitorFragment.getDeviceId(), AbilityChecker.supportsTwoWayTalk(DataCenter.getInstance()
                    .getDeviceTypeOrZero(monitorFragment.getDeviceId()))
                    || FunSDK.GetDevAbility(monitorFragment.getDeviceId(), "OtherFunction/SupportTwoWayVoiceTalk") > 0);
            if (isNewTalk) {
                if (isIntercoming) {
                    btnTalk.setBtnValue(1);
                    btnTalk.setBottomText(FunSDK.TS("TR_Click_To_Hang_Up"));
                    tvTalkHint.setVisibility(View.VISIBLE);
                    // The timer shows 0 seconds at once, and the first tick arrives after 1 s with
                    // what=1, so the count continues from there.
                    tvTalkHint.setText(FunSDK.TS("TR_Connecting") + " " + DateFormatUtils.formatSeconds(0));
                    connectHandler.sendEmptyMessageDelayed(1, 1000);
                } else {
                    btnTalk.setBtnValue(0);
                    btnTalk.setBottomText(FunSDK.TS("TR_Click_To_Intercom"));
                    // Removing all messages stops the timer chain started above.
                    connectHandler.removeCallbacksAndMessages(null);
                    tvTalkHint.setVisibility(View.GONE);
                }
            } else {
                if (isIntercoming) {
                    btnTalk.setBtnValue(1);
                    btnTalk.setBottomText(FunSDK.TS("TR_Intercoming"));
                    ivTalkWave.setVisibility(View.VISIBLE);
                } else {
                    btnTalk.setBtnValue(0);
                    btnTalk.setBottomText(FunSDK.TS("monitor_intercom"));
                    ivTalkWave.setVisibility(View.GONE);
                }
            }
        }
    }
    /**
     * Uses the same two-way-talk test as updateTalkState to choose the label and the
     * normal/selected background pair. INVISIBLE keeps the button's layout space when the monitor
     * fragment has no focus.
     */
    public void updateTalkButton() {
        if (btnTalk == null) return;
        Context context = getContext();
        String devId = monitorFragment.getDeviceId();
        boolean isNewTalk = AbilityChecker.isNewTalkMode(context, devId, AbilityChecker.supportsTwoWayTalk(DataCenter.getInstance()
                .getDeviceTypeOrZero(monitorFragment.getDeviceId()))
                || FunSDK.GetDevAbility(monitorFragment.getDeviceId(), "OtherFunction/SupportTwoWayVoiceTalk") > 0);
        if (isNewTalk) {
            btnTalk.setBottomText(FunSDK.TS("TR_Click_To_Intercom"));
            btnTalk.setNormalBg(R.drawable.live_btn_call);
            btnTalk.setSelectedBg(R.drawable.live_btn_call_pre);
        } else {
            btnTalk.setBottomText(FunSDK.TS("monitor_intercom"));
            btnTalk.setNormalBg(R.drawable.talk);
            btnTalk.setSelectedBg(R.drawable.talk_pressed);
        }
        btnTalk.setVisibility(monitorFragment.hasFocus() ? View.VISIBLE : View.INVISIBLE);
    }
    /**
     * Resets the monitor view, then returns the button to its idle look.
     */
    public void stopTalk() {
        monitorFragment.resetView();
        updateTalkState(false);
    }
    /**
     * Showing attaches the host preview into lightLayout, which the end of hideFunctionLayout
     * detaches again. The host progress is hidden in both branches.
     */
    public void showLightLayout(boolean visible) {
        if (functionLayout == null) return;
        if (visible) {
            functionLayout.setVisibility(View.VISIBLE);
            intercomLayout.setVisibility(View.GONE);
            lightLayout.setVisibility(View.VISIBLE);
            pipLayout.setVisibility(View.GONE);
            monitorFragment.hidePanel();
            monitorHost.attachPreview(lightLayout, true);
            slideInView(functionLayout);
        } else {
            hideBottomPanel();
        }
        monitorHost.hideProgress();
    }
    @Override
    public void onPtzCommand(int command, boolean stop) {
        monitorFragment.onPtzDirection(command, stop);
    }
    public void setMonitorDetect(boolean open) {
        monitorFragment.setFocusMode(open);
    }
    public void setMonitorTrack(boolean open) {
        monitorFragment.setZoomMode(open);
    }

    /** Shows the detect-track switch value (1 on) on the grid's detect-track button (item 9). */
    public void updateDetectTrackSwitch(Integer value) {
        // value == 1 unboxes the Integer, so a null value throws NullPointerException; any value
        // other than 1 shows the switch as off.
        monitorFragment.updateItemState(9, value == 1);
    }
    public void setMonitorTitle(String devName) {
        monitorFragment.setChannelName(devName);
    }
    public void updatePlaybackDevice() {
        // Switches the playback fragment to the current device while keeping its own channel.
        if (playBackFragment != null) {
            playBackFragment.setDevice(DataCenter.getInstance().getCurrentDevId(),
                playBackFragment.getChannel());
        }
    }

    public void refreshPlayback() {
        if (playBackFragment != null) playBackFragment.refresh();
    }

    @Override
    public void onStateChanged(EventCenter.EventInfo info) {
        monitorFragment.onStateChanged(info);
    }
    public void setMonitorSnapshotEnabled(boolean enabled) {
        monitorFragment.setShowItem15(enabled);
    }
    public void setMonitorPreviewSize(int total, boolean single) {
        monitorFragment.updateItemState(total, single);
    }
    public void setMonitorStreamType(int type) {
        monitorFragment.updateChannel(type);
    }
    public void setMonitorWindowCount(int count) {
        monitorFragment.updateSourceItems(count);
    }

    /**
     * A negative type leaves both marks unchanged, 0 checks near and any positive type checks far.
     * Unlike the click handlers, no volume code is sent to the host.
     */
    public void setSensorSelection(int type) {
        if (type >= 0) {
            if (type == 0) {
                sensorDetectedFast.setRightImage(1);
                sensorDetectedFar.setRightImage(0);
            } else {
                sensorDetectedFast.setRightImage(0);
                sensorDetectedFar.setRightImage(1);
            }
        }
    }

    public void clearAlarmMsg() {
        if (alarmMsgFragment != null) alarmMsgFragment.saveAlarmMedia();
    }

    /**
     * Returns null when the controller is null or the fragment that would supply the file does not
     * exist.
     */
    public H264_DVR_FILE_DATA getSelectedFileData(ScaleController controller) {
        if (controller == null) return null;
        // Wbs players and normal-length records come from the playback page
        boolean isPlaybackFile = controller instanceof WbsPlayerImpl
                || controller.getRecordLength() == PlayerRecordConfig.RecordLength.RECORD_LEN_NORMAL;
        if (isPlaybackFile) {
            if (playBackFragment == null) return null;
            return playBackFragment.getCurrentFileData();
        } else {
            if (alarmMsgFragment == null) return null;
            return alarmMsgFragment.getCloudMediaFileData();
        }
    }
    public void setPlaybackFilter(String[] devNames, String[] devMac, int index) {

        // Does nothing when no playback fragment exists.
        if (playBackFragment!=null) playBackFragment.setFilter(devNames,devMac,index);
    }

    public void setPlaybackAudio(boolean audio) {
        // Notifies the playback fragment that audio changed; the flag itself is not passed on.
        if (playBackFragment != null) playBackFragment.onAudioChanged();
    }

    public void setPlaybackSound(boolean sound) {
        if (playBackFragment !=null) playBackFragment.setSoundEnabled(sound);
    }
    /**
     * true asks the alarm page to update its monitor state; false tells the playback page its
     * source was switched. Either way nothing happens when the target fragment is null.
     */
    public void setPlaybackAlarmMode(boolean alarm) {
        if (alarm) {
            if (alarmMsgFragment != null) alarmMsgFragment.updateMonitorState();
        } else {
            if (playBackFragment != null) playBackFragment.onSourceSwitched();
        }
    }
}
