package com.sydevia.activity.monitor.view;

import android.graphics.drawable.Drawable;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jftech.jficsee.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.doorlock.DoorLockAdded;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;
import com.ui.controls.BubbleSeekBar;
import com.ui.controls.ButtonCheck;
import com.ui.controls.PanoramaView;
import com.ui.controls.XTitleBar;
import com.xm.device.idr.entity.CallBack;
import com.xm.device.idr.entity.StorageInfo;
import com.xm.ui.widget.XMScaleSeekBar;
import com.xm.ui.widget.XMScaleVerticalSeekBar;
import com.sydevia.devset.doorlock.menu.DoorLockFragment;
import com.sydevia.dialog.CommonDialogs;
import com.sydevia.fragment.device.DeviceFragment;
import com.sydevia.widget.MultiWinLayout;
import com.sydevia.widget.RingProgressView;
import com.sydevia.widget.SwitchFishEyeView;

import app.brivezo.AutoHideController;
import autohide.HideHelper;
import app.base.PermissionActivity;
import extra.ExtraController;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import listener.AlarmStateListener;
import listener.ChannelInfoListener;
import listener.ConfigListener;
import listener.LiveStreamListener;
import listener.OnAlarmListener;
import listener.OnFishEyeListener;
import listener.OnPlaybackListener;

import base.BaseComponent;
import monitor.DetectComponent;
import monitor.DevicePushManager;
import base.MonitorCallback;
import base.MonitorStateListener;
import monitor.PlainComponent;

import player.ScaleController;

import app.player2.ContextView;
import app.player2.RecordSearchView;
import app.player2.VideoPlaybackView;

import app.preview.FocusManager;

import util.AppUtils;
import util.PreferenceStore;

import videoplay.VideoPlayFragment;

public class MonitorActivity extends PermissionActivity implements ButtonCheck.OnButtonCheckListener, MultiWinLayout.WindowListener,
        LiveStreamListener, AdapterView.OnItemSelectedListener, ChannelInfoListener, OnPlaybackListener, OnAlarmListener,
        CompoundButton.OnCheckedChangeListener, MonitorCallback, MonitorStateListener, AlarmStateListener,
        ConfigListener, OnFishEyeListener, VideoPlaybackView, View.OnLongClickListener, DeviceFragment.Listener, ContextView,
        AutoHideController.Listener, RecordSearchView {

    public ButtonCheck btnAudio;
    public CheckBox cbMonitorMode;
    public DoorLockFragment doorLockFragment;
    public ScaleController currentPlayer;
    public RingProgressView loadingRing;
    public int pageIndex;
    public boolean audioEnabled;
    // 标题控件
    public XTitleBar titleBar;
    public XTitleBar secondTitleBar;
    // 全景控件
    public PanoramaView panoramaView;
    public ButtonCheck btnScaleMode;
    public RingProgressView loadingViewSub;
    public ImageView settingImage;
    public TextView scaleTextView;
    public String[] deviceIds;
    public XMScaleSeekBar horizontalScaleBar;
    public XMScaleVerticalSeekBar seekBarVerticalScale;
    public XMScaleSeekBar mainScaleBar;
    public boolean featureEnabled;
    public XMScaleVerticalSeekBar focusSeekBar;
    public ButtonCheck btnAdaptation;
    public MonitorBottomFragment bottomFragment;
    public ButtonCheck btnExtra;
    public SwitchFishEyeView fishEyeView;
    public HideHelper hideHelper;
    public DeviceFragment deviceFragment;
    public FocusManager playerManager;
    public ButtonCheck btnSplit;
    public ButtonCheck btnOption;
    public ImageView imgBack;
    public BubbleSeekBar bubbleSeekBar;
    public ImageView imgExtra;
    public TextView txvTitle;
    public ExtraController extraController;
    public View viewOverlay;
    public Map<String, Integer> channelIndexMap;
    public VideoPlayFragment[] devices;
    public MultiWinLayout multiWinLayout;
    // 是否显示扩展区域
    public boolean extraLayoutShown;
    public RelativeLayout.LayoutParams windowLayoutParams;
    public TextView playbackSpeedText;
    // 监控窗口显示模式
    public int mode = 1;
    public boolean isFullScreen = false;
    public Map<String, DoorLockAdded> doorLockMap = new HashMap<>();
    public HashMap<String, String> extraParams = new HashMap<>();
    public boolean supportScale = false;
    public int playSpeed = 0;

    public CallBack<List<StorageInfo>> storageCallback = new CallBack<List<StorageInfo>>() {
        @Override
        public void onStartWakeUp() {
        }

        @Override
        public void onSuccess(List<StorageInfo> data) {
        }

        @Override
        public void onFail(int e) {
        }

        @Override
        public void onError(Message msg, MsgContent data) {
        }
    };

    public float lastScale = 0f;
    public float lastFocusValue = 0f;
    public int maxSubCount = 8;
    public float fishEyeRatio = 3.0f;
    public int extraCount = 0;

    public final void updateLocalUserConfig(JSONObject userMap) {
        try {
            JSONObject exUserMap = userMap.getJSONObject("System.ExUserMap");
            int i;
            JSONArray userArray = exUserMap.getJSONArray("User");
            for (i = 0; i < userArray.size(); i++) {
                JSONObject user = (JSONObject) userArray.get(i);
                // An existing entry whose name matches the local user name only has its password
                // refreshed, and is saved at once; the user count is left unchanged.
                if (com.lib.sdk.bean.StringUtils.contrast(user.getString("Name"), FunSDK.DevGetLocalUserName(getDevId()))) {
                    user.put("Password", AppUtils.encodePassword(FunSDK.DevGetLocalPwd(getDevId())));
                    // The whole System.ExUserMap object is sent back because the nested user entry
                    // was edited in place.
                    FunSDK.DevSetConfigByJson(registerFunSdk(), getDevId(), "System.ExUserMap", userMap.toString(), -1, 10000, 0);
                    return;
                }
            }
            JSONObject json = new JSONObject();
            json.put("Name", FunSDK.DevGetLocalUserName(getDevId()));
            json.put("Password", AppUtils.encodePassword(FunSDK.DevGetLocalPwd(getDevId())));
            // When no entry matches, a new user is appended and UserNum is raised by one to match
            // the grown User array.
            userArray.add(json);
            i = exUserMap.getIntValue("UserNum");
            exUserMap.put("UserNum", i + 1);
            FunSDK.DevSetConfigByJson(registerFunSdk(), getDevId(), "System.ExUserMap", userMap.toString(), -1, 10000, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void showDoorLockPage(String devId, int lockId, boolean isShow) {
        FragmentManager fm = getSupportFragmentManager();
        if (doorLockFragment == null) {
            doorLockFragment = DoorLockFragment.newInstance(false);
        }
        if (isShow) {
            fm.beginTransaction()
                    .setCustomAnimations(R.anim.quick_left_in, R.anim.quick_left_out)
                    .replace(R.id.fragment_container, doorLockFragment, DoorLockFragment.class.getName())
                    .commitAllowingStateLoss();
            // This needs a DoorLockAdded already stored in doorLockMap for devId with at least one
            // DoorLockID; otherwise it throws. It runs after the replace is queued, so the
            // fragment instance receives its info whether or not it is attached yet.
            doorLockFragment.setDoorlockInfo(devId, doorLockMap.get(devId).DoorLockID.get(0), lockId);
        } else if (!isShow && fm.findFragmentByTag(DoorLockFragment.class.getName()) != null) {
            // Removal happens only when a fragment with the door lock tag is attached; hiding a
            // page that is not shown does nothing.
            fm.beginTransaction().setCustomAnimations(R.anim.quick_left_in, R.anim.quick_left_out).remove(doorLockFragment).commit();
        }
    }

    // 切换自适应/全屏显示，并保存到当前窗口设备的配置
    @Override
    public void setAudioEnabled(boolean enabled) {
        if (enabled) {
            scaleTextView.setText(FunSDK.TS("TR_Adaptation_Display"));
            btnAdaptation.setBtnValue(1);
        } else {
            scaleTextView.setText(FunSDK.TS("TR_Full_Screen_Display"));
            btnAdaptation.setBtnValue(0);
        }
        // The choice is saved per device, keyed by the id of the device in the selected window, so
        // each device keeps its own display mode.
        PreferenceStore.getInstance(this).putBoolean("video_scale" + deviceIds[multiWinLayout.getSelectedId()], enabled);
        updateLiveLayout();
    }


    public final void showPreviewTips(String s) {
        if (s == null) {
            return;
        }
        CommonDialogs.showOkButtonDialog(this,
                String.format(FunSDK.TS("TR_Android_Not_Preview_Tips"), AppUtils.getDevName(s)),
                view1 -> onBackClicked(s, view1), false);
    }

    public final void applyScaleForDevice(String devId) {
        horizontalScaleBar.setProgress(playerManager.getScaleProgress());
        seekBarVerticalScale.setProgress(playerManager.getScaleProgress());
        Integer index = channelIndexMap.get(devId);
        if (index == null) {
            return;
        }
        // Index 0 is excluded along with out-of-range indices, so the window at slot 0 never gets
        // lens scale or zoom ratio applied here.
        if (index > 0 && index < devices.length) {
            boolean twoLens = PreferenceStore.getInstance(this).getBoolean("SupportScaleTwoLens" + devId, false);
            boolean threeLens = PreferenceStore.getInstance(this).getBoolean("SupportScaleThreeLens" + devId, false);
            // Devices flagged in preferences as two-lens or three-lens are skipped, so their scale
            // is never overwritten from the player manager.
            if (!twoLens && !threeLens) {
                if (playerManager.getLensConfig() != null) {
                    int count = playerManager.getLensCount();
                    if (count > 0) {
                        float lensScale = playerManager.getLensScale(count);
                        // With count lenses the scale is shared out between them: lensScale 3.0
                        // and count 2 give (3.0 + 1) / 2 = 2.0.
                        float scale = (lensScale + 1.0F) / count;
                        devices[index].setScaleTimes(scale);
                    } else {
                        // This branch is reached only when count is zero or negative, so
                        // getBaseScale receives that count and the result is offset by 1.0 so that
                        // a base of 0 means no zoom.
                        float baseScale = playerManager.getBaseScale(count);
                        float scale = baseScale + 1.0F;
                        devices[index].setScaleTimes(scale);
                    }
                }
                devices[index].setZoomRatio(playerManager.getZoomScale());
            }
        }
    }


    public final void stopPreviewIfNoStream(int index) {
        devices[index].releasePlayer();
        // After the release, the loading state is cleared only when no player is left or it is not
        // playing.
        if (devices[index].getPlayer() != null && devices[index].isPlaying()) {
            return;
        }
        loadingRing.stop();
        loadingViewSub.stop();
        devices[index].setPlayState(false);
    }

    public final void updateScaleBars() {
        // Bars are only re-shown when scaling is supported and neither bar is visible yet, so
        // repeated calls do not reset a bar the user is already moving.
        if (supportScale && mainScaleBar.getVisibility() != View.VISIBLE && focusSeekBar.getVisibility() != View.VISIBLE) {
            // Full screen uses the vertical focus bar and portrait uses the horizontal bar, and
            // only one is ever visible.
            if (isFullScreen) {
                focusSeekBar.setVisibility(View.VISIBLE);
                mainScaleBar.setVisibility(View.GONE);
            } else {
                mainScaleBar.setVisibility(View.VISIBLE);
                focusSeekBar.setVisibility(View.GONE);
            }
            // Saved values are reused only when both focus and scale are non-zero; otherwise the
            // last scale stored for the first device is loaded from preferences.
            if (lastFocusValue != 0 && lastScale != 0 && currentPlayer != null) {
                mainScaleBar.setProgress((int) lastFocusValue);
                focusSeekBar.setProgress((int) lastFocusValue);
                currentPlayer.setZoomParams(1.0D, maxSubCount, fishEyeRatio, lastScale);
            } else {
                DataCenter.getInstance().getCurDevId();
                if (deviceIds != null && deviceIds.length > 0) {
                    String firstDevId = deviceIds[0];
                }
                // This reads deviceIds[0] even when the array is null or empty, and would then
                // throw.
                float j = PreferenceStore.getInstance(this).getFloat("last_change_scale_times" + deviceIds[0], 0);
                // The stored scale multiplier is turned into bar steps: 0.5 with 10 small
                // sub-steps gives progress 5.
                mainScaleBar.setProgress((int) (j * mainScaleBar.getSmallSubCount()));
                focusSeekBar.setProgress((int) (j * focusSeekBar.getSmallSubCount()));
                if (currentPlayer != null) {
                    // The zoom passed to the player is rebuilt from the bar progress, so progress
                    // 5 of 10 sub-steps gives 1.0 + 5 * 0.1 = 1.5.
                    currentPlayer.setZoomParams(1.0D, maxSubCount, fishEyeRatio,
                            1.0F + (mainScaleBar.getProgress() * (1.0F / mainScaleBar.getSmallSubCount())));
                }
            }
        }
        updateFishEyeLayout();
    }

    @Override
    public boolean isLayoutNormal() {
        return mode == 1;
    }

    public final void adjustLayoutMargins() {
        ViewGroup extraLayout = findViewById(R.id.fl_extra_layout);
        ViewGroup.LayoutParams params = extraLayout.getLayoutParams();
        LinearLayout llFunctionParent = findViewById(R.id.ll_function_parent);
        RelativeLayout.LayoutParams layoutParam = (RelativeLayout.LayoutParams) llFunctionParent.getLayoutParams();
        int height;
        if (isFullScreen) {
            height = screenHeight;
            // In full screen the extra layout is sized from the screen height, in portrait from
            // the screen width, at 40% by 22.5% of that length, e.g. 1080 gives 432 by 243.
            params.width = (int) (height * 0.4);
            params.height = (int) (height * 0.225);
            layoutParam.setMargins(0, 0, AppUtils.dp2px(this, 50), AppUtils.dp2px(this, 80));
        } else {
            height = screenWidth;
            params.width = (int) (height * 0.4);
            params.height = (int) (height * 0.225);
            layoutParam.setMargins(0, 0, 0, AppUtils.dp2px(this, 30));
        }
        if (extraLayoutShown) {
            // Keeps the overlay in step with the new layout size at the current zoom.
            resizeExtraLayout(playerManager.getZoomScale());
        }
    }

    public final void adjustSeekBarMargins() {
        try {
            SeekBar seekBar = bubbleSeekBar;
            if (seekBar != null) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) seekBar.getLayoutParams();
                if (isFullScreen) {
                    params.setMargins(AppUtils.dp2px(this, 40), 0, AppUtils.dp2px(this, 40), 0);
                } else {
                    // The 25 dp bottom margin leaves room for the horizontal scale bar only while
                    // it is visible.
                    params.setMargins(0, 0, 0, AppUtils.dp2px(this, mainScaleBar == null || mainScaleBar.getVisibility() != View.VISIBLE ? 0 : 25));
                }
                bubbleSeekBar.requestLayout();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onWindowScaleChanged(int windowIndex, float scaleValue) {
        // Guards against a window index beyond the players array before it is used to index
        // devices.
        if (windowIndex >= devices.length) {
            return false;
        }
        // The window reports 1.0 as no zoom; sub is the zoom above that, e.g. scaleValue 2.5 gives
        // sub 1.5.
        float sub = scaleValue - 1;
        if (horizontalScaleBar.getVisibility() == View.VISIBLE ||
                seekBarVerticalScale.getVisibility() == View.VISIBLE) {
            boolean twoLens = PreferenceStore.getInstance(this).getBoolean("SupportScaleTwoLens" + devices[windowIndex].getDevId(), false);
            boolean threeLens = PreferenceStore.getInstance(this).getBoolean("SupportScaleThreeLens" + devices[windowIndex].getDevId(), false);
            if (!twoLens && !threeLens) {
                int progress = playerManager.calcScaleProgress(devices[windowIndex], sub, -1, isDualMode() ? 2 : 1);
                horizontalScaleBar.setProgress(progress);
                seekBarVerticalScale.setProgress(progress);
                // The return is true only while the window is zoomed out below 1.0, or when the
                // scale bars are hidden or the device is a multi-lens one.
                return sub < 0.0F;
            }

        }
        return true;
    }

    /**
     * 调整扩展布局的大小，当缩放时
     *
     * @param scale 缩放比例的系数
     */
    public final void resizeExtraLayout(float scale) {
        // The overlay shrinks as zoom grows: scale 1.0 gives p = 0.5, so a 200 px wide extra
        // layout with 2 dp margins on each side yields an overlay half of (200 - 2 * margin).
        // scale must stay above -1 or p becomes infinite or negative.
        float p = 1.0f / (1.0f + scale);
        ViewGroup extraLayout = findViewById(R.id.fl_extra_layout);
        ViewGroup.LayoutParams params = extraLayout.getLayoutParams();
        ViewGroup.LayoutParams params_v = viewOverlay.getLayoutParams();
        int margin = AppUtils.dp2px(this, 2);
        params_v.width = (int) ((params.width - 2 * margin) * p);
        params_v.height = (int) ((params.height - 2 * margin) * p);
        viewOverlay.requestLayout();
    }

    @Override
    public void setSearching(boolean searching) {
        // The seek bar shows only when audio is enabled, and then only during a search or in
        // single-window mode.
        bubbleSeekBar.setVisibility((searching || isSingleWindowMode()) && audioEnabled ? View.VISIBLE : View.GONE);
    }

    // 根据设备能力更新按钮的背景图
    public final void updateAbilityBackground(String dev, int v) {
        if (dev == null || dev.length() == 0) {
            return;
        }
        int iconIndex = 0;
        // Only the low eight bits of the ability value are examined below, so iconIndex always
        // falls in 0..7 and abilityIcons needs at least eight entries.
        int ability = FunSDK.GetDSSAbility(dev, 0);
        int highestBit = 0;
        // 从高位往低位找，取第二个置位的位作为图标下标
        for (int bit = 7; bit >= 0; bit--) {
            // Scanning bits 7 down to 0, the first set bit is only recorded in highestBit; the
            // next set bit below it becomes iconIndex and the loop stops. Example: ability
            // 0b00101000 gives highestBit 5 and iconIndex 3. With one set bit or none, iconIndex
            // stays 0.
            if (highestBit == 0 && (1 << bit & ability) != 0) {
                highestBit = bit;
            } else if ((1 << bit & ability) != 0) {
                iconIndex = bit;
                break;
            }
        }
        btnScaleMode.setNormalBg(abilityIcons[iconIndex]);
        btnScaleMode.setSelectedBg(R.drawable.hd);

        btnAudio.setNormalBg(abilityIcons[iconIndex]);
        btnAudio.setSelectedBg(R.drawable.hd);
        btnAudio.invalidate();
    }

    @Override
    public void onPlaybackStopped() {
        panoramaView.reset();

    }

    @Override
    public void onHide() {
        try {
            Drawable drawable = ContextCompat.getDrawable(this, R.drawable.point);
            bubbleSeekBar.setThumb(drawable);
            if (isFullScreen) {
                bubbleSeekBar.setPadding((int) getResources().getDimension(R.dimen.normal_padding),
                        0, (int) getResources().getDimension(R.dimen.normal_padding), 0);
            } else {
                bubbleSeekBar.setPadding(0, 0, 0, 0);
            }
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) bubbleSeekBar.getLayoutParams();
            params.setMargins(0, 0, 0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setPage(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    // 选中窗口后按该窗口的设备更新界面
    public final void onWindowSelected(int windowId) {
        if (windowId >= deviceIds.length) {
            return;
        }
        try {
            DataCenter.getInstance().hasIntercomPermission(devices[windowId].getDevId());
            BaseComponent component = devices[windowId].getLightBulb();
            if (component != null) {
                updateComponentViews();
                updateLightLabel(windowId);
                // Detect-capable components switch the bottom bar to detection mode, plain
                // components switch it off, and any other component type leaves it as is.
                if (component instanceof DevicePushManager || component instanceof DetectComponent) {
                    bottomFragment.setMonitorDetect(true);
                } else if (component instanceof PlainComponent) {
                    bottomFragment.setMonitorDetect(false);
                }
            } else {
                bottomFragment.setMonitorTrack(false);

                bottomFragment.setMonitorDetect(true);
                cbMonitorMode.setVisibility(View.GONE);
                btnSplit.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setSpeed(int i) {
        // Without a current player, neither the speed nor its label changes.
        if (currentPlayer != null) {
            currentPlayer.setPlaySpeed(i);
            this.playSpeed = i;
            if (i == 0) {
                playbackSpeedText.setVisibility(View.GONE);
            } else {
                playbackSpeedText.setVisibility(View.VISIBLE);
                // 慢放
                if (i < 0) {
                    // Speed steps are shown doubled, so step -1 shows slow play at -2x and step 2
                    // shows fast play at 4x.
                    playbackSpeedText.setText(FunSDK.TS("speed_slow_play") + 2 * i + "x");
                } else {
                    // 快放
                    playbackSpeedText.setText(FunSDK.TS("speed_fast_play") + 2 * i + "x");
                }
            }
        }
    }


    public final void updateTitleBarPermissions(int windowId) {
        if (windowId >= devices.length) {
            return;
        }
        try {
            SDBDeviceInfo info = DataCenter.getInstance().getDeviceByMac(devices[windowId].getDevId());
            if (info != null) {
                // Settings controls appear only with config-modify permission, and the second
                // right icon is hidden for shared devices.
                titleBar.getRightBtn().setVisibility(info.hasPermissionModifyConfig() ? View.VISIBLE : View.GONE);
                titleBar.setSecondRightIvVisible(info.isSharedDev() ? View.GONE : View.VISIBLE);
                secondTitleBar.getRightBtn().setVisibility(info.hasPermissionModifyConfig() ? View.VISIBLE : View.GONE);
                settingImage.setVisibility(info.hasPermissionModifyConfig() ? View.VISIBLE : View.INVISIBLE);
                titleBar.setTitleText(info.getDevName());
                secondTitleBar.setTitleText(info.getDevName());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
