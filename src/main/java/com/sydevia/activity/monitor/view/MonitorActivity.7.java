package com.sydevia.activity.monitor.view;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jftech.jficsee.R;
import com.lib.FunSDK;
import com.lib.sdk.bean.SystemFunctionBean;
import com.mobile.main.DataCenter;
import com.ui.controls.BatteryView;
import com.ui.controls.ButtonCheck;
import com.ui.controls.PtzView;
import com.ui.controls.listselectitem.extra.view.ExtraSpinner;
import com.xm.ui.media.image.XMVrImageView;
import com.xm.ui.widget.XMScaleSeekBar;
import com.xm.ui.widget.XMScaleVerticalSeekBar;
import com.sydevia.fragment.device.DeviceFragment;
import com.sydevia.widget.ArcProgressBar;
import com.sydevia.widget.MultiWinLayout;
import com.sydevia.widget.RingProgressView;

import app.brivezo.AutoHideController;

import app.base.PermissionActivity;

import devicecontacts.DeviceUserManager;

import listeners.AlarmStateListener;
import listeners.ChannelInfoListener;
import listeners.ConfigListener;
import listeners.LiveStreamListener;
import listeners.OnAlarmListener;
import listeners.OnFishEyeListener;
import listeners.OnPlaybackListener;

import app.util.LogUtils2;

import base.MonitorCallback;
import base.MonitorStateListener;

import app.player2.ContextView;
import app.player2.RecordSearchView;
import app.player2.VideoPlaybackView;

import player.PlayerView;
import prefs.PreferenceStore;
import app.ui.spinner.ExtraSpinnerAdapter;
import videoplay.VideoPlayFragment;

/**
 * Desc:  实时监控页面
 */
public class MonitorActivity extends PermissionActivity implements ButtonCheck.OnButtonCheckListener, MultiWinLayout.OnWindowSelectListener, LiveStreamListener, AdapterView.OnItemSelectedListener, ChannelInfoListener, OnPlaybackListener, OnAlarmListener, CompoundButton.OnCheckedChangeListener,
        MonitorCallback, MonitorStateListener, AlarmStateListener, ConfigListener, OnFishEyeListener, VideoPlaybackView, View.OnLongClickListener, DeviceFragment.Callback, ContextView, AutoHideController.Listener, RecordSearchView {

    public ButtonCheck btnBroadcast;
    public CheckBox cbMonitorMode;
    public CheckBox audioCheck;
    public RingProgressView loadingRing;
    public ButtonCheck btnFullScreen;
    public ButtonCheck btnCloudDevice;
    public ButtonCheck btnTrack;
    public String[] deviceIds;
    public ButtonCheck alarmMsgVoiceScr;
    public PtzView ptzView;
    public XMScaleSeekBar seekBarZoom;
    public XMScaleVerticalSeekBar zoomSeekBar;
    public XMScaleSeekBar seekBarFocus;
    public AutoHideController animator;
    public XMScaleVerticalSeekBar focusSeekBar;
    public ExtraSpinner<Integer> extraSpinner;
    public MonitorBottomFragment bottomFragment;
    public ButtonCheck btnSplit;
    public ImageView toggle1;
    public TextView tipTextView;
    public PlayerView playerView;
    public View viewOverlay;
    public ImageView ivCloseExtraView;
    public ArcProgressBar arcProgress;
    public ButtonCheck alarmMsgStopScr;
    public ImageView extraLensView;
    public VideoPlayFragment[] devices;
    public MultiWinLayout multiWinLayout2;
    public XMVrImageView vrImageView;
    public BatteryView battaryView;
    public ImageView alarmMsgVoice;
    public int displayMode = 1;

    private static final String LAST_CHANGE_SCALE_TIMES = "last_change_scale_times";// 最后改变的倍数value

    /**
     * 查询设备的 AppBindFlag 配置
     *
     * @param devId
     */
    public final void requestAppBindFlag(String devId, SystemFunctionBean benef) {
        // Query only when the function bean is present and reports SupportAppBindFlag, and only
        // for the master account of the device; otherwise nothing is sent.
        if (benef != null && benef.OtherFunction.SupportAppBindFlag) {
            if (DeviceUserManager.isMasterAccount(this, devId)) {
                // Reads the General.AppBindFlag config as JSON with an 8000 ms timeout; the result
                // arrives through the callback registered with FunSDK.
                FunSDK.DevGetConfigByJson(MonitorActivity.this.registerFunSdk(), devId, "General.AppBindFlag", 1024, -1, 8000, 0);
            }
        }
    }

    /**
     * 显示低电量画面和电池电量
     */
    public final void showLowPowerBattery(String strjson) {
        // Clear any image path first so the low-power drawable is what gets shown.
        vrImageView.setImagePath(null);
        vrImageView.setResource(R.drawable.low_power_bg);
        // A negative level means no usable battery level, so the battery view is hidden instead of
        // showing a percentage.
        int battaryLevel = parseBatteryLevel(strjson);
        if (battaryLevel >= 0) {
            battaryView.setShowPercent(true);
            battaryView.setPercent(battaryLevel);
            battaryView.setVisibility(View.VISIBLE);
        } else {
            battaryView.setVisibility(View.GONE);
        }
    }

    @Override
    public void setPlaying(boolean isOnPlaying) {
        MonitorBottomFragment fragment = bottomFragment;
        if (fragment != null) {
            fragment.showLightLayout(isOnPlaying);
        }
    }

    @Override
    public void onWindowSelected(int wndId, boolean isPlaying) {
        // Callbacks are rebound for every channel before the selection is acted on.
        bindAllChannelCallbacks();
        if (!isPlaying) {
            // A window with nothing playing switches to display mode 4 and refreshes the other
            // device buttons; a playing window instead pauses the other channels.
            displayMode = 4;
            animator.showAll();
            updateOtherDeviceButtons(wndId);
        } else {
            animator.showAll();
            pauseOtherChannels(wndId);
        }
    }

    @Override
    public void setWindowMode(int paramInt, boolean paramBoolean) {
        // Applies to the currently selected window; the selected id must be a valid index into
        // devices.
        devices[multiWinLayout2.getSelectedId()].setWindowMode(paramInt, paramBoolean);
    }

    public final void updateMonitorTrackState() {
        String deviceId = deviceIds[multiWinLayout2.getSelectedId()];
        boolean canShow = DataCenter.getInstance().hasModifyConfigPermission(deviceId);
        // Without config-modify permission, tracking is turned off in the bottom panel and the
        // mode checkbox is left as it is. With permission, the checkbox is shown unchecked and
        // tracking is enabled.
        if (!canShow)
            bottomFragment.setMonitorTrack(false);
        else {
            if (cbMonitorMode.getVisibility() != View.VISIBLE)
                cbMonitorMode.setVisibility(View.VISIBLE);
            cbMonitorMode.setChecked(false);
            bottomFragment.setMonitorTrack(true);
            if (btnSplit.getVisibility() != View.VISIBLE)
                btnSplit.setVisibility(View.VISIBLE);
        }
    }

    public final void initScaleViews() {
        seekBarZoom = findViewById(R.id.sb_video_scale);
        seekBarFocus = findViewById(R.id.sb_video_scale_playBack);
        zoomSeekBar = findViewById(R.id.sb_video_scale_vertical);
        focusSeekBar = findViewById(R.id.sb_video_scale_vertical_play_back);
        seekBarZoom.setOnScaleSeekBarListener(new XMScaleSeekBar.OnScaleSeekBarListener() {
            @Override
            public void onScaleChanged(int progress, boolean isFromUser) {
                if (isFromUser) {
                    // The saved scale is keyed per device id and stored as progress divided by the
                    // bar's sub-step count. For example, progress 6 with 3 sub-steps stores 2.0.
                    PreferenceStore.getInstance(MonitorActivity.this).putFloat(LAST_CHANGE_SCALE_TIMES + getWindows(MonitorActivity.this)[getWinLayout(MonitorActivity.this).getSelectedId()].getDevId(),
                            progress * (1.0F / getSeekBarZoom(MonitorActivity.this).getSmallSubCount()));
                    // The last argument selects mode 2 while isLbActive is true and mode 1
                    // otherwise.
                    getDeviceManager(MonitorActivity.this).changeScale(getWindows(MonitorActivity.this)[getWinLayout(MonitorActivity.this).getSelectedId()], progress, -1, isLbActive(MonitorActivity.this) ? 2 : 1);
                }
            }
        });
        seekBarFocus.setOnScaleSeekBarListener(new XMScaleSeekBar.OnScaleSeekBarListener() {
            @Override
            public void onScaleChanged(int progress, boolean isFromUser) {
                if (isFromUser) {
                    float progressValue = progress;
                    setLastFocusValue(MonitorActivity.this, progressValue);
                    // The zoom value is offset by 1.0, so progress 0 means 1x. With 4 sub-steps,
                    // progress 4 gives 2.0.
                    setLastZoomValue(MonitorActivity.this, progressValue * (1.0F / getSeekBarFocus(MonitorActivity.this).getSmallSubCount()) + 1.0F);
                    if (getMediaPresenter(MonitorActivity.this) != null) {
                        getMediaPresenter(MonitorActivity.this).updateScale(1.0, getMaxWindowCount(MonitorActivity.this), getFishEyeRatio(MonitorActivity.this), getLastZoomValue(MonitorActivity.this));
                    }
                    // Copy the progress to the vertical twin so both bars show the same value; the
                    // copy is not from the user, so the twin's listener skips it.
                    getFocusSeekBar(MonitorActivity.this).setProgress(getSeekBarFocus(MonitorActivity.this).getProgress());
                }
            }
        });

        zoomSeekBar.setOnScaleSeekBarListener(new XMScaleSeekBar.OnScaleSeekBarListener() {
            @Override
            public void onScaleChanged(int progress, boolean isFromUser) {
                if (isFromUser) {
                    // Same persistence and scale change as the horizontal zoom bar, using this
                    // bar's own sub-step count.
                    PreferenceStore.getInstance(MonitorActivity.this).putFloat(LAST_CHANGE_SCALE_TIMES + getWindows(MonitorActivity.this)[getWinLayout(MonitorActivity.this).getSelectedId()].getDevId(),
                            progress * (1.0F / getZoomSeekBar(MonitorActivity.this).getSmallSubCount()));
                    getDeviceManager(MonitorActivity.this).changeScale(getWindows(MonitorActivity.this)[getWinLayout(MonitorActivity.this).getSelectedId()], progress, -1, isLbActive(MonitorActivity.this) ? 2 : 1);
                }
            }
        });

        focusSeekBar.setOnScaleSeekBarListener(new XMScaleSeekBar.OnScaleSeekBarListener() {
            @Override
            public void onScaleChanged(int progress, boolean isFromUser) {
                if (isFromUser) {
                    float progressValue = progress;
                    setLastFocusValue(MonitorActivity.this, progressValue);
                    setLastZoomValue(MonitorActivity.this, progressValue * (1.0F / getFocusSeekBar(MonitorActivity.this).getSmallSubCount()) + 1.0F);
                    if (getMediaPresenter(MonitorActivity.this) != null) {
                        getMediaPresenter(MonitorActivity.this).updateScale(1.0, getMaxWindowCount(MonitorActivity.this), getFishEyeRatio(MonitorActivity.this), getLastZoomValue(MonitorActivity.this));
                    }
                    // Mirror of the horizontal focus bar: keeps the two bars in step without
                    // feedback, because the copied change is not from the user.
                    getSeekBarFocus(MonitorActivity.this).setProgress(getFocusSeekBar(MonitorActivity.this).getProgress());
                }
            }
        });
        extraLensView = findViewById(R.id.iv_show_pip);
        extraLensView.setOnClickListener(view -> handleSinglePipClick(view));
        extraSpinner = findViewById(R.id.sp_select_extra_sensor);
        extraSpinner.setOnExtraSpinnerItemListener(new ExtraSpinnerAdapter.OnItemSelectListener<Integer>() {
            @Override
            public void onItemSelected(int position, String text, Integer data) {
                MonitorActivity.this.setVolume(data);
            }
        });
        viewOverlay = findViewById(R.id.view_select_area);
        ivCloseExtraView = findViewById(R.id.iv_close_extra_view);
        ivCloseExtraView.setOnClickListener(view -> resetOverlayState(view));

        arcProgress = findViewById(R.id.arc_progress_bar);
        View coverView = findViewById(R.id.view_cover);
        coverView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Only the finger lift triggers a locate request, so one tap sends at most one
                // command.
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    boolean hasPermission = DataCenter.getInstance().hasPTZPermission(getWindows(MonitorActivity.this)[getWinLayout(MonitorActivity.this).getSelectedId()].getDevId());
                    if (!hasPermission) {
                        return false;
                    }
                    // 将点击位置换算到设备坐标 [-4096, 4096]
                    int singleWidth = coverView.getWidth();
                    // Map the tap onto an 8192-unit span centred on zero, so the view's left edge
                    // is -4096 and its right edge +4096. On a 1000 px wide view, a tap at x = 750
                    // gives 750 * 8192 / 1000 - 4096 = 2048.
                    int multiWidth = 8192;
                    int xOffset = (int) ((motionEvent.getX() * multiWidth / singleWidth) - (multiWidth / 2));

                    int yMultiSWidth = 8192;
                    // Y is negated so the top of the view is +4096 and the bottom -4096, the
                    // reverse of screen coordinates. A zero width or height makes the float
                    // division give Infinity or NaN, and the int cast then falls outside the range
                    // check below or lands on 0.
                    int yOffset = -(int) ((motionEvent.getY() * yMultiSWidth / coverView.getHeight()) - (yMultiSWidth / 2));
                    Log.e("kvh", "View width:" + coverView.getWidth() + " height:" + coverView.getHeight() + " x:" + motionEvent.getX() + " y:" + motionEvent.getY() + " xOffset:" + xOffset + " yOffset:" + yOffset);
                    // A touch that ends outside the view can still fire ACTION_UP with coordinates
                    // beyond its bounds; those taps are dropped here instead of being sent to the
                    // device.
                    if (xOffset >= -4096 && xOffset <= 4096 && yOffset >= -4096 && yOffset <= 4096) {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("Name", "OPPtzLocate");
                        JSONObject item = new JSONObject();
                        item.put("xoffset", xOffset);
                        item.put("yoffset", yOffset);
                        item.put("zoomScale", 0);
                        JSONArray array = new JSONArray();
                        array.add(item);
                        jsonObject.put("OPPtzLocate", array);
                        LogUtils2.d("kvh", "json:" + jsonObject.toString());
                        // The body is a single OPPtzLocate item with zoomScale 0, sent as command
                        // 3032 with an 8000 ms timeout to the device in the selected window.
                        FunSDK.DevCmdGeneral(MonitorActivity.this.registerFunSdk(), getWindows(MonitorActivity.this)[getWinLayout(MonitorActivity.this).getSelectedId()].getDevId(), 3032, "OPPtzLocate", 0, 8000, jsonObject.toString().getBytes(), -1, 0);
                    }
                }
                // The listener always returns false so the touch is never consumed and views below
                // the cover still get it, including when PTZ permission is missing.
                return false;
            }
        });
    }

    public final void initPtzDirection() {
        // Horizontal-only takes precedence: the vertical ability is checked only when
        // horizontal-only is not reported. If neither is reported, the PTZ view is left unchanged.
        boolean onlyHorizontal = FunSDK.GetDevAbility(getDevId(), "OtherFunction/SupportPTZDirectionHorizontalControl") == 1;
        if (onlyHorizontal) {
            ptzView.setOnlySupportHorizontal(true);
            ptzView.setNormalBgSrcId(R.drawable.ic_ptz_ctrl_horizontal_nor_full);
            ptzView.setSelectedLeftBgSrcId(R.drawable.ic_ptz_ctrl_horizontal_left_full);
            ptzView.setSelectedRightBgSrcId(R.drawable.ic_ptz_ctrl_horizontal_right_full);
            // In horizontal-only mode the up and down states reuse the left and right drawables.
            ptzView.setSelectedUpBgSrcId(R.drawable.ic_ptz_ctrl_horizontal_left_full);
            ptzView.setSelectedDownBgSrcId(R.drawable.ic_ptz_ctrl_horizontal_right_full);
            ptzView.setImageResource(R.drawable.ic_ptz_ctrl_horizontal_nor_full);
        } else if (FunSDK.GetDevAbility(getDevId(), "OtherFunction/SupportPTZDirectionVerticalControl") == 1) {
            ptzView.setOnlySupportVertical(true);
            ptzView.setNormalBgSrcId(R.drawable.ic_ptz_ctrl_vertical_nor_full);
            // In vertical-only mode the left and right states reuse the up and down drawables.
            ptzView.setSelectedLeftBgSrcId(R.drawable.ic_ptz_ctrl_vertical_up_full);
            ptzView.setSelectedRightBgSrcId(R.drawable.ic_ptz_ctrl_vertical_down_full);
            ptzView.setSelectedUpBgSrcId(R.drawable.ic_ptz_ctrl_vertical_up_full);
            ptzView.setSelectedDownBgSrcId(R.drawable.ic_ptz_ctrl_vertical_down_full);
            ptzView.setImageResource(R.drawable.ic_ptz_ctrl_vertical_nor_full);
        }
    }

}
