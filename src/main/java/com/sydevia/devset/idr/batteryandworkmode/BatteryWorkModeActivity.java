/*
 * Shows a battery device's charge level and lets the user choose between live and alarm recording
 * work modes. Setup finds the views, then creates a presenter that loads the work mode and battery
 * info, and a cache helper whose listener receives battery updates. The loading indicator is
 * dismissed only after both the work-mode callback and the battery listener have set their loaded
 * flags, in either order. A mode change sets modeChangeRequested, which changes onError from
 * closing the screen to reporting the error and staying open.
 */
package com.sydevia.devset.idr.batteryandworkmode;

import android.os.Bundle;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jftech.jficsee.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.idr.WorkModeBean;
import com.mobile.base.BaseActivity;
import com.ui.controls.XTitleBar;

import app.base.ErrorHandler;

import app.util.ToastUtils;

import workmode.BatteryWorkModePresenter;
import workmode.BatteryWorkModePresenterImpl;
import workmode.BatteryWorkModeView;

import devicecache.DeviceCacheCallback;
import cache.DeviceCacheHelper;

public class BatteryWorkModeActivity extends BaseActivity implements BatteryWorkModeView {

    public XTitleBar titleBar;

    public TextView remainingLabel;//电池电量标题
    public TextView percentText;//电量百分比
    public TextView chargingText;//充电中标题

    public TextView normalModeTip;//正常模式下省电提示

    public RelativeLayout liveModeLayout;//实时录像模式项
    public RelativeLayout alarmModeLayout;//报警录像模式项

    public ImageView alarmModeSelect;//报警模式选择按钮
    public ImageView liveModeSelect;//实时模式选择按钮

    /**
     * Set once a mode change has been sent. Until then any error is treated as a failed initial
     * load and closes the screen.
     */
    public boolean modeChangeRequested = false;

    public BatteryWorkModePresenter presenter;
    public DeviceCacheHelper dataHelper;
    /**
     * These two flags together gate dismissLoading. Each is set by its own source, so the spinner
     * stays up until both the work mode and the battery level have answered.
     */
    public boolean batteryLoaded = false;
    public boolean workModeLoaded = false;

    @Override
    public void onSetup(Bundle bundle) {
        setContentView(R.layout.activity_battery_work_mode);

        // Views are found before the presenter and cache helper are created, because their
        // callbacks write straight into these views.
        initViews();
        initPresenter();
        bindListeners();
    }

    public final void initPresenter() {
        presenter = new BatteryWorkModePresenterImpl(getDevId(), getChannel2(), this);
        dataHelper = new DeviceCacheHelper(this, 21, getDevId());
        dataHelper.setListener(batteryListener);
        // Two separate requests start here, and their completion is tracked independently by
        // workModeLoaded and batteryLoaded.
        presenter.load();
        presenter.loadBatteryInfo();
    }

    public final void bindListeners() {
        titleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });
        // The two mode rows share this activity as click listener. Their view ids are what
        // onChannelChanged compares against.
        liveModeLayout.setOnClickListener(this);
        alarmModeLayout.setOnClickListener(this);
    }

    /**
     * 初始化view
     */
    public final void initViews() {
        titleBar = findViewById(R.id.battery_working_mode_title);

        remainingLabel = findViewById(R.id.tv_battery_remaining);
        remainingLabel.setText(FunSDK.TS("TR_Battery_Remaining") + ":");
        percentText = findViewById(R.id.tv_battery_percent);
        chargingText = findViewById(R.id.tv_charging);
        normalModeTip = findViewById(R.id.tv_normal_working_mode_tip);
        liveModeLayout = findViewById(R.id.rl_live_recording_mode);
        alarmModeLayout = findViewById(R.id.rl_alarm_recording_mode);
        alarmModeSelect = findViewById(R.id.iv_alarm_mode_select);
        liveModeSelect = findViewById(R.id.iv_live_mode_select);
    }

    /**
     * 在正常模式下设置省电阈值文案
     *
     * @param normalTips      提示文字
     * @param powerThreshold 省电阈值
     */
    public final void setPowerTip(String normalTips, int powerThreshold) {
        // Replaces the literal "30%" in the translated tip with the device's threshold and colours
        // only that number. For the tip "Below 30% save" and threshold 20, temp1 is "Below " and
        // temp2 is " save". The text becomes "Below 20% save" and the span covers indices 6 to 9.
        // The tip must contain "30%" followed by more text so that split yields a second piece.
        String template = "%";
        String temp1 = normalTips.split("30%")[0];
        String temp2 = normalTips.split("30%")[1];
        String powerSaveText = String.valueOf(powerThreshold) + template;
        String tipText = temp1 + powerSaveText + temp2;
        SpannableString spannableTipText = new SpannableString(tipText);
        spannableTipText.setSpan(
                new ForegroundColorSpan(getApplicationContext().getResources().getColor(R.color.theme_color)),
                temp1.length(),
                temp1.length() + powerSaveText.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE
        );
        normalModeTip.setText(spannableTipText);
    }

    /**
     * 更新录像模式选项
     *
     * @param type 模式类型
     */
    public final void updateModeSelection(int type) {
        // Type 1 marks live recording, and any other value marks alarm recording. This matches
        // onChannelChanged, which sends 1 for live and 0 for alarm.
        if (type == 1) {
            liveModeSelect.setImageResource(R.drawable.correct_sel);
            alarmModeSelect.setImageResource(R.drawable.correct_nor);
        } else {
            liveModeSelect.setImageResource(R.drawable.correct_nor);
            alarmModeSelect.setImageResource(R.drawable.correct_sel);
        }
    }

    @Override
    public void onWorkModeLoaded(WorkModeBean result) {
        // This flag is set even for a null result, so the spinner can still close once the battery
        // side answers.
        workModeLoaded = true;
        if (result != null) {
            updateModeSelection(result.getModeType());
            int powerThreshold = result.getPowerThreshold();
            setPowerTip(FunSDK.TS("TR_SmartPowerTips"), powerThreshold);
        }
        // Whichever of this callback and the battery listener finishes second dismisses the
        // spinner.
        if (workModeLoaded && batteryLoaded) {
            dismissLoading();
        }
    }

    @Override
    public void onSaveResult(boolean success, String error) {
        getHelper().complete();
        getHelper().setResult(true);
    }

    @Override
    public void onError(Message msg, MsgContent ex, String errorMessage) {
        // Before any mode change, an error means the initial configuration could not be read. It
        // shows a failure toast and closes the screen.
        if (!modeChangeRequested) {
            workModeLoaded = true;
            Toast.makeText(this, FunSDK.TS("get_config_f"), Toast.LENGTH_LONG).show();
            finish();
        }else {
            // This one error code shows the charging tip text. Every other code goes to the shared
            // error handler together with the SDK message string.
            if ((msg.arg1) == -70184) {
                ToastUtils.showToast(this, FunSDK.TS("TR_Charging_Tips"), Toast.LENGTH_LONG);
            } else {
                ErrorHandler.getInstance().handleError(msg.what, msg.arg1, ex.str, true);
            }
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        return 0;
    }

    @Override
    public void dismissLoading() {
        getHelper().dismiss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dataHelper.release();
    }

    @Override
    public void onChannelChanged(int modeType) {
        // modeType is compared against the two row view ids. The alarm row sends mode 0 and the
        // live row sends mode 1, which is the encoding updateModeSelection reads back. Any other
        // id is ignored and leaves modeChangeRequested unchanged.
        if (modeType == R.id.rl_alarm_recording_mode) {
            modeChangeRequested = true;
            presenter.setWorkMode(0);
        } else if (modeType == R.id.rl_live_recording_mode) {
            modeChangeRequested = true;
            presenter.setWorkMode(1);
        }
    }

    private boolean isBatteryLoaded(BatteryWorkModeActivity batteryWorkModeActivity) {
        return batteryWorkModeActivity.batteryLoaded;
    }

    private boolean isWorkModeLoaded(BatteryWorkModeActivity activity) {
        return activity.workModeLoaded;
    }

    /**
     * Receives battery updates from the cache helper created in initPresenter. A workMode of 1
     * shows the charging label, and any other value hides it. The percentage is shown as the raw
     * number plus "%", for example 85 becomes "85%".
     */
    public DeviceCacheCallback.Listener batteryListener = new DeviceCacheCallback.Listener() {
        @Override
        public void onBatteryChanged(int i_, int workMode, int connectState, int powerPercent) {
            boolean isRecording = workMode == 0x01;
            chargingText.setVisibility(isRecording ? View.VISIBLE : View.GONE);
            percentText.setVisibility(View.VISIBLE);
            percentText.setText(powerPercent + "%");

            String normalTips = FunSDK.TS("TR_Battery_Remaining") + ":" + powerPercent + "%";
            SpannableString spannableNormalTips = new SpannableString(normalTips);
            spannableNormalTips.setSpan(
                    new ForegroundColorSpan(BatteryWorkModeActivity.this.getApplicationContext().getResources().getColor(R.color.theme_color)),
                    normalTips.indexOf(":") + 1, normalTips.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

            // This mirrors the check in onWorkModeLoaded, so the spinner closes no matter which
            // source reports last.
            BatteryWorkModeActivity.this.batteryLoaded = true;
            if (BatteryWorkModeActivity.this.isWorkModeLoaded(BatteryWorkModeActivity.this) && BatteryWorkModeActivity.this.isBatteryLoaded(BatteryWorkModeActivity.this)) {
                    BatteryWorkModeActivity.this.dismissLoading();
            }

        }

    };
}
