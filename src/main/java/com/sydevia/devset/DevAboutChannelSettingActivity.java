/*
 * Shows device information for one camera channel and drives factory reset, reboot and firmware
 * upgrade through FunSDK. A channel event with state 4 starts the flow. A CameraVersionInfo
 * command is sent, its reply fills the info rows and QR code, and an OPVersionReq version check is
 * then chained. That check sets updateState, which onUpdate reads before offering the upgrade
 * prompt. During an upgrade, OnFunSDKResult drives the shared upgradeDialog, upgradeStep,
 * upgrading and wakeLock from the SDK's start, progress, result and disconnect messages. Reset and
 * reboot go through sendDeviceControl, and its OPIPCControl reply sends the user back to
 * MainActivity.
 */
package com.sydevia.devset;

import app.dialog.OperationPromptDialog;

import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Message;
import android.os.PowerManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jftech.jficsee.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.CameraVersionInfoBean;
import com.lib.sdk.bean.DevFirmwareInfoBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.OPVersionRep;
import com.lib.sdk.bean.StringUtils;
import com.mobile.base.BaseActivity;
import com.mobile.main.MyApplication;
import com.ui.controls.ButtonCheck;
import com.ui.controls.CircularProgressView;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.sydevia.MainActivity;
import com.sydevia.dialog.CommonDialogs;
import com.sydevia.dialog.ProgressUpgradeDialog;

import app.base.ChannelActivity;
import app.base.ErrorHandler;

import charset.CharsetNames;

import app.brivezo.UpgradeChecker;

import convert.ByteConverter;

import java.io.File;
import java.util.Hashtable;

import thirdparty.ThirdPartyManager;

import com.xm.activity.base.BasePresenter;

import permission.PermissionResult;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;

import app.util.FileUtils2;

import common.AppUtils;

public class DevAboutChannelSettingActivity extends ChannelActivity implements ThirdPartyManager.ThirdPartyCallback {
    public XTitleBar titleBar;
    public Button tipButton;
    public ImageView qrCodeView;
    public ButtonCheck snCopyButton;

    public Bitmap logoBitmap;


    public CircularProgressView progressView;
    public RelativeLayout videoUpdateLayout;
    public TextView videoUpdateText;

    public ListSelectItem snItem;
    public ListSelectItem devVersionItem;
    public ListSelectItem softwareItem;
    public ListSelectItem mcuVersionItem;
    public ListSelectItem dateItem;
    public ListSelectItem runtimeItem;


    public ProgressUpgradeDialog upgradeDialog;

    /**
     * updateState is -1 before any version check, 1 once an update is offered, and 0 after a
     * finished upgrade. onUpdate only opens the prompt when it is above zero.
     */
    public int updateState = -1;
    /**
     * upgrading is set by a successful start-upgrade reply and cleared by the upgrade-result
     * report. A later 5103 message only reports an error in the dialog while this is true.
     */
    public boolean upgrading;
    /**
     * upgradeStep holds the last progress stage reported in arg1 (1, 2, 3 or 10). The 5103 handler
     * treats stage 3 differently from the earlier stages.
     */
    public int upgradeStep;

    public HandleConfigData<Object> dataHandler;

    /**
     * cameraVersionInfo stays null until the first CameraVersionInfo reply parses. While it is
     * null, the serial copy button does nothing.
     */
    public CameraVersionInfoBean cameraVersionInfo;

    /**
     * wakeLock is held from the start of an upgrade until a failure, the final SDK message, or
     * onDestroy releases it.
     */
    public PowerManager.WakeLock wakeLock = null;

    /**
     * Receives the ids of the views registered with this activity as click listener. Reset shows a
     * non-cancelable loading state, so the user waits for the OPIPCControl reply. Reboot sends its
     * command without one.
     */
    @Override
    public void onChannelChanged(int id) {
        if (id == R.id.about_tip) {
            CommonDialogs.showConfirmDismissDialog(this, FunSDK.TS("reset_device"), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getHelper().showLoading();
                    getHelper().setCancelable(false);
                    sendDeviceControl("ResetConfig");
                }
            }, null);
        }else if (id == R.id.reboot_dev) {
            CommonDialogs.showConfirmDismissDialog(this, FunSDK.TS("Sure_to_restart_device"), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendDeviceControl("RebootDev");
                }
            }, null);
        }
    }

    @Override
    public void onSetup(Bundle savedInstanceState) {
        setContentView(R.layout.devset_about);
        initViews();
    }


    /**
     * Dispatches on msg.what. A negative arg1 is an error code, and msgContent.str names the
     * request the reply belongs to. Every path returns 0.
     */
    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        switch (msg.what) {
            case 5131:{
                getHelper().dismissLoading();
                if ("CameraVersionInfo".equals(msgContent.str)) {
                    if (msg.arg1 < 0) {
                        ErrorHandler.getInstance().handleError(msg.what, msg.arg1, msgContent.str, true);
                    } else {
                        HandleConfigData<CameraVersionInfoBean> data = new HandleConfigData<CameraVersionInfoBean>();
                        if (data.getDataObj(ByteConverter.bytesToString(msgContent.pData), CameraVersionInfoBean.class)) {
                            cameraVersionInfo = data.getObj();
                            updateDeviceInfo();
                        }
                    }
                    // The version check is requested after every camera info reply, failed or not.
                    // It therefore always runs after the info rows have had their chance to fill.
                    requestVersionInfo();
                } else if ("OPIPCControl".equals(msgContent.str)) {
                    if(msg.arg1 < 0) {
                        // This arg1 value gets its own restart toast but then leaves the page like
                        // a success. Any other negative code is only reported.
                        if(msg.arg1 == -70150) {
                            Toast.makeText(this, FunSDK.TS("factory_settings_success_restart"), Toast.LENGTH_SHORT).show();
                            ((MyApplication)getApplication()).finishActivitiesExcept(MainActivity.class.getSimpleName());
                            startActivity(new Intent(this, MainActivity.class));
                        } else {
                            ErrorHandler.getInstance().handleError(msg.what, msg.arg1, msgContent.str, true);
                        }
                        return 0;
                    }
                    // name comes from the reply's Name field. A missing field or a parse failure
                    // leaves it null, and null falls through to the factory-reset message.
                    String name = null;
                    try {
                        String message = ByteConverter.bytesToString(msgContent.pData);
                        JSONObject object = JSON.parseObject(message);
                        if (object.getString("Name") != null) {
                            name = object.getString("Name");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if ("RebootDev".equals(name)) {
                        Toast.makeText(this, FunSDK.TS("dev_restart"), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(this, FunSDK.TS("factory_settings_success"), Toast.LENGTH_SHORT).show();
                    }
                    ((MyApplication) getApplication()).finishActivitiesExcept(MainActivity.class.getSimpleName());
                    startActivity(new Intent(this, MainActivity.class));
                }
                break;
            }
            case 5128: {
                // A failed version check for OPVersionReq hides the spinner and shows "already
                // latest", so no upgrade can be offered.
                if (msg.arg1 < 0) {
                    if (msgContent.str.equals(OPVersionReq)) {
                        progressView.setVisibility(View.GONE);
                        videoUpdateLayout.setEnabled(false);
                        videoUpdateText.setText(FunSDK.TS("already_latest"));
                        videoUpdateText.setCompoundDrawables(null, null, null, null);
                    }
                    break;
                }
                if (msgContent.str.equals(OPVersionReq)) {
                    progressView.setVisibility(View.GONE);
                    HandleConfigData<OPVersionRep> data = new HandleConfigData<OPVersionRep>();
                    if (data.getDataObj(ByteConverter.bytesToString(msgContent.pData), OPVersionRep.class)) {
                        OPVersionRep opVersionRep = data.getObj();
                        // An update is offered only when the reply has a change log and getDataRet
                        // on the same raw reply is true. Every other outcome shows "already
                        // latest".
                        if (opVersionRep.getChangeLog() != null) {
                            if (!HandleConfigData.getDataRet(ByteConverter.bytesToString(msgContent.pData))) {
                                videoUpdateLayout.setEnabled(false);
                                videoUpdateText.setText(FunSDK.TS("already_latest"));
                                videoUpdateText.setCompoundDrawables(null, null, null, null);
                            } else {
                                // Setting updateState to 1 is what lets onUpdate open the upgrade
                                // prompt later.
                                updateState = 1;
                                videoUpdateText.setEnabled(true);
                                videoUpdateText.setText(FunSDK.TS("click_update"));
                                videoUpdateText.setCompoundDrawables(
                                        getDrawableWithBounds(R.drawable.down2_normal), null, null, null);
                            }
                        } else {
                            videoUpdateLayout.setEnabled(false);
                            videoUpdateText.setText(FunSDK.TS("already_latest"));
                            videoUpdateText.setCompoundDrawables(null, null, null, null);
                        }
                    }
                }
                break;
            }
            case 5163: {
                // Reply to DevStartUpgradeIPC. On failure the progress dialog and wake lock are
                // dropped at once. On success upgrading is set so later disconnects are reported.
                if (msg.arg1 < 0) {
                    ErrorHandler.getInstance().handleError(msg.what, msg.arg1, msgContent.str, false);
                    upgradeDialog.dismiss();
                    releaseWakeLock();
                } else {
                    upgrading = true;
                }
                return 0;
            }
            case 5164: {
                // Progress reports put the stage in arg1 and a percent in arg2. Any arg2 outside
                // 0..100 is passed to showUpgradeError as an error code. For example, stage 2 with
                // arg2 45 shows "uploading" at 45, while arg2 -1 shows the retry state.
                switch (msg.arg1) {
                    case 1: {// 开始下载
                        upgradeStep = 1;
                        // The stage is still recorded when the dialog was closed with the left
                        // button, but progress is not drawn.
                        if (!upgradeDialog.isShowing()) {
                            return 0;
                        }
                        if (msg.arg2 < 0 || msg.arg2 > 100) {
                            showUpgradeError(msg.arg2);
                            return 0;
                        }
                        upgradeDialog.setProgress(FunSDK.TS("downloading"), msg.arg2);
                        break;
                    }
                    case 2: {// 开始上传升级文件
                        upgradeStep = 2;
                        if (!upgradeDialog.isShowing()) {
                            return 0;
                        }
                        if (msg.arg2 < 0 || msg.arg2 > 100) {
                            showUpgradeError(msg.arg2);
                            return 0;
                        }
                        upgradeDialog.setProgress(FunSDK.TS("uploading"), msg.arg2);
                        break;
                    }
                    case 3: {// 开始设备升级
                        upgradeStep = 3;
                        if (!upgradeDialog.isShowing()) {
                            return 0;
                        }
                        // Once the dialog is marked completed, late stage-3 reports cannot
                        // overwrite the finished state.
                        if (upgradeDialog.isCompleted()) {
                            return 0;
                        }
                        if (msg.arg2 < 0 || msg.arg2 > 100) {
                            showUpgradeError(msg.arg2);
                            return 0;
                        }
                        upgradeDialog.setProgress(FunSDK.TS("upgrading"), msg.arg2);
                        break;
                    }
                    case 10: {// 设备升级结果
                        // The ignore flag is saved and upgrading cleared whatever the outcome,
                        // before arg2 is checked for failure.
                        UpgradeChecker.getInstance().saveIgnoreFlag(getDevId());
                        upgrading = false;
                        upgradeStep = 10;
                        if (msg.arg2 < 0) {
                            showUpgradeError(msg.arg2);
                            return 0;
                        }
                        // On success, the right button becomes OK, and setCompleted makes its
                        // click dismiss the dialog and finish the activity.
                        if (upgradeDialog.isShowing()) {
                            videoUpdateText.setText(FunSDK.TS("already_latest"));
                            updateState = 0;
                            upgradeDialog.showButtons();
                            upgradeDialog.setRightButtonText(FunSDK.TS("ok"));
                            upgradeDialog.setCompleted();
                            upgradeDialog.hideProgress();
                        }
                        break;
                    }
                }
                break;
            }
            case 5121:
            case 5165: {
                // Both messages end the upgrade UI: the dialog closes and the wake lock is
                // released. An error is reported only when arg1 is negative.
                upgradeDialog.dismiss();
                releaseWakeLock();
                if (msg.arg1 < 0) {
                    ErrorHandler.getInstance().handleError(msg.what, msg.arg1, msgContent.str, false);
                }
                break;
            }
            case 5103: {
                // In stage 3 this message closes the dialog and reports the fixed code -10007 in
                // place of arg1. In earlier stages, with an upgrade under way, it shows the retry
                // state in the open dialog.
                if (upgradeStep == 3) {
                    upgradeDialog.dismiss();
                    releaseWakeLock();
                    ErrorHandler.getInstance().handleError(msg.what, -10007, msgContent.str, true);
                } else if (upgrading){
                    showUpgradeError(msg.arg1);
                }
                break;
            }
            default:
                break;
        }
        return 0;
    }

    /**
     * Turns the right button into "retry", whose click restarts the upgrade because the dialog is
     * not completed. The described error is shown unless it matches the generic unknown-error
     * text, in which case the generic upgrade-failed text is used.
     */
    public final void showUpgradeError(int errorId) {
        upgradeDialog.setRightButtonText(FunSDK.TS("retry"));
        upgradeDialog.showButtons();
        String error = ErrorHandler.describeError(errorId);
        if (!StringUtils.contrast(error, FunSDK.TS("TR_Unknown_Error_Android"))) {
            upgradeDialog.setMessage(error);
        } else {
            upgradeDialog.setMessage(FunSDK.TS("EE_UPGRADE_FAILED"));
        }
    }

    /**
     * OPVersionReq serves as the command name, the JSON key and the str that the 5128 handler
     * matches replies on.
     */
    private static final String OPVersionReq = "OPVersionReq";

    /**
     * ipc 请求版本
     */
    public void requestVersionInfo() {
        // Builds a body with Name "OPVersionReq", SessionID "0x1" and an OPVersionReq object
        // holding this channel. For channel 2 that inner object is {"Channel":2}. A JSON failure
        // is only printed, and no request is sent.
        JSONObject op_json = new JSONObject();
        try {
            op_json.put("Channel", getChannel2());
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(OPVersionReq, op_json);
            jsonObject.put("Name", OPVersionReq);
            jsonObject.put("SessionID", "0x1");
            FunSDK.DevGetConfigJson(registerFunSdk(), getDevId(), OPVersionReq, -1, 2250, jsonObject.toString(), 999, 5000, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFirmwareInfo(String strUUID, DevFirmwareInfoBean devFirmwareInfoBean) {

    }

    @Override
    public void onChannelEvent(String sn, int channelIndex, int state, boolean forceWakeUp) {
        // Events for other devices are ignored.
        if (!StringUtils.contrast(getDevId(), sn)) {
            return;
        }
        // wakeUpDone is set after the first state-4 event, so camera info is requested once even
        // if the channel reports state 4 again.
        if(state == 4 && !wakeUpDone) {
            System.out.println("onChannelState:" + getDevId() + " chnId: " + channelIndex + "chnState:" + state);
            startRequestCameraInfo();
            wakeUpDone = true;
        }
    }

    @Override
    public boolean needsChannelWakeUp() {
        return true;
    }

    @Override
    public boolean isChannelPage() {
        return true;
    }

    /**
     * The name sent in the JSON carries the channel through appendChannel. The plain
     * "CameraVersionInfo" passed to DevCmdGeneral is what OnFunSDKResult compares msgContent.str
     * against.
     */
    public final void sendCameraVersionRequest() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("SessionID", "0x00001");
            jsonObject.put("Name", BaseActivity.appendChannel("CameraVersionInfo", getChannel2()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This still runs when building the JSON failed, sending whatever fields were set.
        FunSDK.DevCmdGeneral(registerFunSdk(), getDevId(),
                1042, "CameraVersionInfo", -1, 4096, jsonObject.toString().getBytes(), 5000, 0);
    }


    public final void startRequestCameraInfo() {
        dataHandler = new HandleConfigData<>();
        sendCameraVersionRequest();
    }

    public final void initViews() {
        titleBar = findViewById(R.id.about_dev_title);
        tipButton = findViewById(R.id.about_tip);
        // The reset button starts disabled, and updateDeviceInfo enables it once a non-empty
        // serial arrives.
        setViewEnabled(R.id.about_tip, false);
        qrCodeView = findViewById(R.id.about_sn_core);
        snItem = findViewById(R.id.about_sn);
        devVersionItem = findViewById(R.id.about_dev_version);
        softwareItem = findViewById(R.id.about_soft);
        mcuVersionItem = findViewById(R.id.about_mcu_version);
        dateItem = findViewById(R.id.about_date);
        dateItem.setShowBottomLine(false);
        runtimeItem = findViewById(R.id.about_runtime);

        findViewById(R.id.about_net_mode).setVisibility(View.GONE);
        findViewById(R.id.about_user).setVisibility(View.GONE);

        // The copy button exists only when the serial row has a right extra view. Copying needs
        // both a clipboard service and parsed camera info.
        if (snItem.getRightExtraView() != null) {
            snCopyButton = snItem.getRightExtraView().findViewById(R.id.btn_dev_info_sn);
            snCopyButton.setOnButtonClick(new ButtonCheck.OnButtonCheckListener() {
                @Override
                public boolean onButtonClick(ButtonCheck buttonCheck, boolean isChecked) {
                    ClipboardManager clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                    if (clipboardManager != null && cameraVersionInfo != null) {
                        clipboardManager.setText(cameraVersionInfo.getSerialNo());
                        Toast.makeText(DevAboutChannelSettingActivity.this, FunSDK.TS("TR_Copy_Success"), Toast.LENGTH_LONG).show();
                    }
                    return false;
                }
            });
        }

        tipButton.setOnClickListener(this);
        findViewById(R.id.reboot_dev).setOnClickListener(this);

        logoBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.logo);

        titleBar.setTitleText(FunSDK.TS("TR_About_IPC"));
        titleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });

        findViewById(R.id.rl_device_time).setVisibility(View.GONE);
        videoUpdateLayout = findViewById(R.id.rl_dev_about_video_update);
        videoUpdateText = findViewById(R.id.tv_dev_about_video_update);
        progressView = findViewById(R.id.progress_view);

        upgradeDialog = new ProgressUpgradeDialog(this);
        // The right button ends a completed upgrade and finishes the activity. On a failed upgrade
        // it resets the dialog and calls DevStartUpgradeIPC again.
        upgradeDialog.setOnButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.left_btn) {
                    upgradeDialog.dismiss();
                } else if (id == R.id.right_btn){
                    if (upgradeDialog.isCompleted()) {
                        upgradeDialog.dismiss();
                        videoUpdateText.setText(FunSDK.TS("already_latest"));
                        updateState = 0;
                        finish();
                    } else {
                        upgradeDialog.resetState();
                        upgradeDialog.hideButtons();
                        upgradeDialog.showProgress();
                        FunSDK.DevStartUpgradeIPC(registerFunSdk(), getDevId(),
                                getChannel2(), 0, 12000, 0);
                    }
                }
            }
        });
        upgradeDialog.showButtons();
        // The dialog takes 80% of the screen width and 60% of its height; a 1080x1920 screen gives
        // 864x1152.
        upgradeDialog.setLayoutSize((int)(screenWidth * 0.8), (int)(screenHeight * 0.6));
        upgradeDialog.setCancelable(false);
        upgradeDialog.setCanceledOnTouchOutside(false);
        upgradeDialog.show();
        upgradeDialog.dismiss();

        // Reset, reboot and the update row are hidden after setup, so on this page these paths
        // start only through code that makes them visible again.
        tipButton.setVisibility(View.GONE);
        findViewById(R.id.reboot_dev).setVisibility(View.GONE);
        videoUpdateLayout.setVisibility(View.GONE);
    }

    /**
     * Only the right button starts the upgrade. It opens the progress dialog, calls
     * DevStartUpgradeIPC and takes the wake lock. Either button closes the prompt.
     */
    public final void showUpgradePrompt() {
        OperationPromptDialog promptDialog = new OperationPromptDialog(this);
        promptDialog.setOnButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.right_btn) {
                    // upgradeDialog is created in initViews, so it is null only if the prompt
                    // opens before setup.
                    if (upgradeDialog == null) {
                        return;
                    }
                    upgradeDialog.hideButtons();
                    upgradeDialog.show();
                    upgradeDialog.showProgress();
                    FunSDK.DevStartUpgradeIPC(registerFunSdk(), getDevId(),
                            getChannel2(), 0, 12000, 0);
                    acquireWakeLock();
                }
                promptDialog.dismiss();
            }
        });
        promptDialog.setRightButton(FunSDK.TS("click_now"));
        promptDialog.setLeftButton(FunSDK.TS("click_later"));
        promptDialog.showButtons();
        promptDialog.setContent(FunSDK.TS("firmware_update_prompt"));
        promptDialog.setTitle(FunSDK.TS("Important_Hints"));
        promptDialog.setLayoutSize((int) (screenWidth * 0.8), (int) (screenHeight * 0.5));
        promptDialog.show(this);
    }

    @Override
    public void onPermissionGranted(PermissionResult result) {

    }

    @Override
    public void onPermissionDenied(PermissionResult result) {

    }

    @Override
    public void onPermissionResult(boolean status, PermissionResult result) {

    }

    @Override
    public BasePresenter createChannelModel() {
        return null;
    }

    /**
     * key is "ResetConfig" or "RebootDev" from onChannelChanged. It is wrapped by getSendData
     * under the channel-qualified OPIPCControl name with session "0x01", and the reply is matched
     * on the plain "OPIPCControl" str.
     */
    public void sendDeviceControl(String key) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("Command", key);
        FunSDK.DevCmdGeneral(registerFunSdk(), getDevId(), 4010, "OPIPCControl", -1, 5000,
                HandleConfigData.getSendData(BaseActivity.appendChannel("OPIPCControl", getChannel2()), "0x01", jsonObject).getBytes(), -1, 0);
    }

    @SuppressLint("InvalidWakeLockTag")
    public final void acquireWakeLock() {
        PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
        // Releasing first keeps at most one lock held when an upgrade is started again.
        releaseWakeLock();
        // A bright-screen lock with ON_AFTER_RELEASE keeps the screen on while the upgrade runs.
        wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE,
                "DevAboutSettingActivity");
        wakeLock.acquire();
    }

    public final void releaseWakeLock() {
        // The null check and reset to null let this run from every end-of-upgrade path and
        // onDestroy; calls after the first do nothing.
        if (wakeLock != null) {
            wakeLock.release();
            wakeLock = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseWakeLock();
    }

    /**
     * 更新数据
     */
    public final void updateDeviceInfo() {
        CameraVersionInfoBean versionInfoBean = cameraVersionInfo;
        // Nothing is updated unless the reply holds a non-empty serial number, so the rows keep
        // their previous text otherwise.
        if(versionInfoBean != null && AppUtils.isNotEmpty(versionInfoBean.getSerialNo())) {
            setViewEnabled(R.id.about_tip, true);
            String sn = versionInfoBean.getSerialNo();
            snCopyButton.setLeftText(AppUtils.formatSerialNo(sn));
            devVersionItem.setRightText(versionInfoBean.getHardWare());
            softwareItem.setRightText(versionInfoBean.getSoftWareVersion());
            dateItem.setRightText( versionInfoBean.getBuildTime());
            // The run time string is parsed to a number and split into day, hour and minute parts,
            // which are joined with translated unit words.
            int[] runtimes = AppUtils.splitDuration(ByteConverter.parseNumber(versionInfoBean.getDeviceRunTime()));
            runtimeItem.setRightText(runtimes[0] + FunSDK.TS("day") + runtimes[1] + FunSDK.TS("hour")
                    + runtimes[2] + FunSDK.TS("minute"));

            // The QR code encodes the serial in UTF-8 with no margin, at 90% of the screen width,
            // with the app logo overlaid.
            Hashtable<EncodeHintType, Object> hints= new Hashtable<EncodeHintType, Object>();
            hints.put(EncodeHintType.CHARACTER_SET, CharsetNames.UTF8);
            hints.put(EncodeHintType.MARGIN, 0);
            Bitmap bitmap = null;
            try {
                bitmap = BaseActivity.createQrCodeWithLogo(sn, logoBitmap, BarcodeFormat.QR_CODE,
                        (int)(AppUtils.getScreenWidth(this) * 0.9), hints);

                if (bitmap == null){
                    qrCodeView.setImageBitmap(null);
                } else {
                    // A recycled bitmap is not set on the view, and the view keeps its previous
                    // image.
                    if (!bitmap.isRecycled()) {
                        qrCodeView.setImageBitmap(bitmap);
                    }
                }
            } catch (WriterException e) {
                // An encoding failure leaves the QR view unchanged while the text rows stay
                // filled.
                e.printStackTrace();
            }
            String version = versionInfoBean.getSoftWareVersion();
            if (version != null) {
                String[] sa = version.split("\\.");
                if (sa.length >= 4) {
                    StringBuffer sb = new StringBuffer();
                    for (int i = 3; i < sa.length; i++) {
                        sb.append(sa[i]);
                    }
                }
            }
        }

    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Gives pressed feedback: grey on touch down, white on release or cancel.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                v.setBackgroundColor(getResources().getColor(R.color.little_grey));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                v.setBackgroundColor(getResources().getColor(android.R.color.white));
                break;
            default:
                break;
        }
        // Returning false leaves the event unconsumed, so the view's click handling still runs.
        return false;
    }

    public void onUpdate(View view) {
        // The SDK storage directory is prepared on every tap, before updateState is checked.
        File file = new File(MyApplication.sdkStoragePath);
        FileUtils2.prepareDir(file);
        // Nothing happens unless an update was offered; state -1 (no check yet) and 0 (already
        // upgraded) both return here.
        if (updateState <= 0) {
            return;
        }
        showUpgradePrompt();
    }

}
