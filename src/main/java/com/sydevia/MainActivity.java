/*
 * Hosts the app's bottom-tab shell, where four ButtonCheck buttons switch among fragments that are
 * created on first use and share one container. A button value of 1 marks the selected tab.
 * onSetup wires the views, the listeners and the first tab, then fetches app capabilities into
 * PreferenceStore. Logout requests arrive as EventBus MessageEvents: the network SDK is
 * uninitialised on a new thread, then on the main thread DataCenter and session state are cleared
 * and the login page starts as a fresh task. A back press is first offered to the visible fragment
 * and then needs a second press within two seconds.
 */
package com.sydevia;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jftech.jficsee.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.PushMsgBean;
import com.lib.sdk.bean.StringUtils;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.ui.controls.ButtonCheck;
import com.sydevia.activity.account.LoginPageActivity;
import com.sydevia.activity.adddevice.SnAddDevActivity;
import com.sydevia.activity.cloud.view.H5CloudServerFragment;
import com.sydevia.activity.cloud.view.LocalCloudServerFragment;
import com.sydevia.activity.cloud_store.CloudMemberData;
import com.sydevia.data.BaseCapsBean;
import com.sydevia.data.DiskConfigBean;
import com.sydevia.data.MessageEvent;
import com.sydevia.dialog.CommonDialogs;
import com.sydevia.fragment.LocalSettingFragment;
import com.sydevia.fragment.SquareLiveFragment;
import com.sydevia.fragment.device.DeviceFragment;
import com.sydevia.fragment.device.DeviceTypeMapper;
import com.sydevia.fragment.mediafragment.view.MediaFragment;
import com.sydevia.service.VideoDownLoadService;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import brivezo.AlarmPushHelper;
import app.brivezo.NewMessageChecker;
import app.brivezo.PtzCommandManager;
import app.brivezo.WorkModeManager;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import common.AppUtils;
import common.PreferenceStore;

import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import devicecontrol.AbilityManager;
import devicecontrol.ChannelStateProvider;
import devicecontrol.DeviceInfoCache;
import devicecontrol.DevicePermissionChecker;
import devicecontrol.DeviceStatusSource;

import network.ApiCall;
import http.ApiCallback;
import network.ApiResponse;

import app.util.ApiConfig;
import util.LogRecorder;

import api.ApiFactory;
import api.CapsApi;

import app.account.AccountManager;
import loading.LoadingDialog;
import session.SessionManager;
import download.DownloadHelper;
import storage.MediaPathMigrator;

public class MainActivity extends BaseActivity
{

    /**
     * Bottom tab bar: hideBottomMenuIfNeeded hides it without animation, and showBottomMenu shows
     * it with one.
     */
    public RelativeLayout bottomMenu;

    /**
     * Gate for onBackPressed. Each onResume sets it false, and allowExitBack restores it 500 ms
     * later, so back presses in that window are ignored.
     */
    public boolean allowExit = true;
    public FragmentManager fragmentManager;
    /**
     * Each tab fragment is created once, on the first visit in switchTab. After that it is only
     * hidden or shown, so it keeps its state across tab changes.
     */
    public Fragment deviceFragment;
    public Fragment mediaFragment;
    /**
     * For the cloud tab, only one of these two is added or shown per visit, chosen by
     * AppUtils.useH5CloudServer().
     */
    public H5CloudServerFragment h5CloudFragment;
    public LocalCloudServerFragment localCloudFragment;
    public Fragment cloudFragment;
    public Fragment localSettingFragment;
    /**
     * Id of the selected tab: 0 devices, 1 media, 2 cloud, 4 personal. createTabTransaction
     * compares it with the target id to pick the slide direction.
     */
    public int currentTab;

    /**
     * Carries the delayed allowExitBack posted in onResume. onDestroy clears its pending
     * callbacks.
     */
    public Handler handler = new Handler();
    /**
     * Time in milliseconds of the last back press that only showed the exit toast.
     */
    public long lastBackPressTime;
    public ButtonCheck deviceButton, cloudButton, mediaButton, personalButton;

    /**
     * Subscription of the running logout chain. onDestroy disposes it so the main-thread step is
     * not delivered to a destroyed activity.
     */
    public Disposable disposable;
    /**
     * Set by message 14 before logout. registerAndGoToLogin forwards it as isTurnToRegister and
     * then resets it to false.
     */
    public boolean turnToRegister = false;

    @Override
    public void onChannelChanged(int index)
    {

    }

    /**
     * When the video view resumes, DataCenter records last login type 3 before the base class
     * handles the state.
     */
    @Override
    public boolean handleResumeState(boolean videoViewResume)
    {
        if (videoViewResume)
        {
            DataCenter.getInstance().setLastLoginType(3);
        }
        return super.handleResumeState(videoViewResume);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent)
    {
        return 0;
    }

    /**
     * findViews must run before setButtonListeners and initTabs, because both use the button
     * fields. Registering with EventBus first lets logout events arrive as soon as the tabs exist.
     */
    @Override
    public void onSetup(Bundle savedInstanceState)
    {
        setContentView(R.layout.activity_main);
        EventBus.getDefault().register(this);
        findViews();
        setButtonListeners();
        initTabs();
        requestAppCaps();
    }


    /**
     * One-shot check. The preference flag is cleared whether or not files were found, so the check
     * runs only while the flag is still true. A destroyed activity skips the delayed dialog.
     * Confirming it moves the files with no callback. Any exception is printed and swallowed.
     */
    public final void showMediaPathTip() {
        try {
            boolean isFirst = PreferenceStore.getInstance(this).getBoolean("is_show_move_media_path_to_android_path_tip", true);
            if (isFirst) {
                boolean has =  MediaPathMigrator.getInstance(MainActivity.this).hasFilesToMove(MainActivity.this);
                if (has) {
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.postDelayed(() -> {
                        if (isDestroyed()){
                            return;
                        }
                        CommonDialogs.showConfirmDismissDialog(MainActivity.this, FunSDK.TS("TR_Have_Files_Need_Restore_Tips"), v -> MediaPathMigrator.getInstance(MainActivity.this).moveFiles(MainActivity.this, null), null);
                    }, 2000); // 2秒 = 2000毫秒
                }
                // Cleared on this path even when nothing needs moving, so later launches skip the
                // file scan.
                PreferenceStore.getInstance(this).putBoolean("is_show_move_media_path_to_android_path_tip", false);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Puts every tab button back to value 0. switchTab calls this before it marks the new tab with
     * 1.
     */
    public final void resetButtonValues()
    {
        deviceButton.setBtnValue(0);
        mediaButton.setBtnValue(0);
        cloudButton.setBtnValue(0);
        personalButton.setBtnValue(0);
    }

    private void allowExitBack()
    {
        allowExit = true;
    }

    /**
     * FunSDK.MyUnInitNetSDK runs on a new thread. Its single emitted 0 triggers logoutAndGoToLogin
     * on the main thread.
     */
    public final void logoutAccount()
    {
        LogRecorder.record("登录捕获 dealWithLogoutAccount");
        disposable = Observable.create(MainActivity::unInitNetSdk)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::logoutAndGoToLogin);
    }

    /**
     * Static so it can be the Observable source through a method reference. It emits one value and
     * never calls onComplete.
     */
    public static void unInitNetSdk(ObservableEmitter<Integer> emitter) throws Exception
    {
        FunSDK.MyUnInitNetSDK();
        emitter.onNext(0);
    }

    /**
     * Clears login state in this order: appKey, the FunSDK system and video logouts, cookies,
     * devices, user info, access token, session. It then dismisses the loading dialog and opens
     * the login page. It returns early if the activity is already finishing.
     */
    private void logoutAndGoToLogin(Integer integer) throws Exception
    {
        if (isFinishing())
        {
            return;
        }
        if (disposable != null && disposable.isDisposed())
        {
            disposable.dispose();
            disposable = null;
        }

        // clear appKey
        DataCenter.getInstance().setAppKey(null);

        FunSDK.SysLogout(registerFunSdk(), 0);
        FunSDK.XMVideoLogout(registerFunSdk(), 0);
        BaseActivity.clearCookies();
        DataCenter.getInstance().clearDevices();
        DataCenter.getInstance().clearUserInfo();
        DataCenter.getInstance().setAccessToken(null);
        SessionManager.getInstance(this).release();
        LoadingDialog.getInstance(this).dismiss();

        Intent intent = new Intent(MainActivity.this, LoginPageActivity.class);
        // NEW_TASK together with CLEAR_TASK removes every activity in the task, so pressing back
        // on the login page cannot return here.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("fromActivity", MainActivity.this.getClass().getSimpleName());
        startActivity(intent);
        MainActivity.this.finish();

    }

    /**
     * Same thread hand-off as logoutAccount. logout uses it when DataCenter reports no valid login
     * type.
     */
    public final void forceLoginPage()
    {
        disposable = Observable.create(MainActivity::unInitNetSdkForRegister)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::registerAndGoToLogin);
    }

    public static void unInitNetSdkForRegister(ObservableEmitter<Integer> emitter) throws Exception
    {
        FunSDK.MyUnInitNetSDK();
        emitter.onNext(0);
    }

    /**
     * Unlike logoutAndGoToLogin, this skips the FunSDK SysLogout and XMVideoLogout calls and
     * leaves the access token set. It also carries turnToRegister to the login page.
     */
    private void registerAndGoToLogin(Integer integer) throws Exception
    {
        if (isFinishing())
        {
            return;
        }
        if (disposable != null && disposable.isDisposed())
        {
            disposable.dispose();
            disposable = null;
        }
        // clear appKey
        DataCenter.getInstance().setAppKey(null);
        LoadingDialog.getInstance(this).dismiss();

        clearCookies();
        DataCenter.getInstance().clearDevices();
        DataCenter.getInstance().clearUserInfo();
        SessionManager.getInstance(this).release();

        Intent intent = new Intent(MainActivity.this, LoginPageActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("fromActivity", MainActivity.this.getClass().getSimpleName());
        intent.putExtra("isTurnToRegister",turnToRegister);
        turnToRegister = false;
        startActivity(intent);
        MainActivity.this.finish();
    }


    /**
     * Direction follows the numeric tab order. For example, 0 to 2 slides in from the right
     * (quick_right_in, quick_left_out), while 4 to 1, or equal ids, use quick_left_in and
     * quick_right_out.
     */
    public final FragmentTransaction createTabTransaction(int from, int to)
    {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (from < to)
        {
            transaction.setCustomAnimations(R.anim.quick_right_in, R.anim.quick_left_out);
        }
        else
        {
            transaction.setCustomAnimations(R.anim.quick_left_in, R.anim.quick_right_out);
        }
        return transaction;
    }

    /**
     * Hides every fragment created so far, so switchTab only has to add or show the target in the
     * same transaction.
     */
    public final void hideAllFragments(FragmentTransaction transaction)
    {
        if (deviceFragment != null)
        {
            transaction.hide(deviceFragment);
        }
        if (mediaFragment != null)
        {
            transaction.hide(mediaFragment);
        }
        if (h5CloudFragment != null)
        {
            transaction.hide(h5CloudFragment);
        }
        if (localCloudFragment != null)
        {
            transaction.hide(localCloudFragment);
        }
        if (cloudFragment != null)
        {
            transaction.hide(cloudFragment);
        }
        if (localSettingFragment != null)
        {
            transaction.hide(localSettingFragment);
        }
    }

    /**
     * Asynchronous request to the caps URL. A body with a stat stores cloud_disk_switch and, when
     * spk is present, support_voice_speaker. For example, an array holding 1 and 2 prints as "[1,
     * 2]" and is stored as "1,2". A failure is only logged, and both preferences keep their
     * previous values.
     */
    public final void requestAppCaps()
    {
        CapsApi capsApi = ApiFactory.create(CapsApi.class);
        capsApi.getAppCaps(ApiConfig.INSTANCE.getCapsUrl() + "/api/appCaps", AppUtils.buildRequestParams(this))
                .enqueue(new ApiCallback<BaseCapsBean<DiskConfigBean>>()
                {
                    @Override
                    public void onResponse(ApiCall<BaseCapsBean<DiskConfigBean>> call, ApiResponse<BaseCapsBean<DiskConfigBean>> response)
                    {
                        if (null != response.body()
                                && null != response.body().getStat())
                        {
                            DiskConfigBean diskConfigBean = response.body().getStat();
                            // Written on every stat reply. The speaker list below is left
                            // untouched when spk is null.
                            PreferenceStore.getInstance(MainActivity.this).putBoolean("cloud_disk_switch", diskConfigBean.isDisk());
                            if (diskConfigBean.getSpk() != null)
                            {
                                PreferenceStore.getInstance(MainActivity.this).putString("support_voice_speaker",
                                        Arrays.toString(diskConfigBean.getSpk()).replace("[", "")
                                                .replace("]", "")
                                                .replace(" ", ""));
                            }
                        }
                    }

                    @Override
                    public void onFailure(ApiCall<BaseCapsBean<DiskConfigBean>> call, Throwable throwable)
                    {
                        Log.e("tag1", "onFailure ");
                    }
                });
    }

    /**
     * fragmentManager must be set before the first switchTab. With currentTab still 0,
     * switchTab(0) takes the left-in animation and adds DeviceFragment.
     */
    public final void initTabs()
    {
        fragmentManager = getSupportFragmentManager();

        switchTab(0);
        // A null country code skips the SN add-device page.
        if (null != DataCenter.getInstance().getCountryCode()
                && AppUtils.needsSnAddDevice(DataCenter.getInstance().getCountryCode()))
        {
            startPage(SnAddDevActivity.class);
        }
        showMediaPathTip();
    }

    /**
     * Tab ids 0, 1, 2 and 4 map to the device, media, cloud and personal buttons. Each click goes
     * through switchTab, which ignores a click on the tab that is already selected.
     */
    public final void setButtonListeners()
    {
        deviceButton.setOnButtonClick(new ButtonCheck.OnButtonCheckListener()
        {
            @Override
            public boolean onButtonClick(ButtonCheck button, boolean isChecked)
            {
                switchTab(0);
                return false;
            }
        });
        mediaButton.setOnButtonClick(new ButtonCheck.OnButtonCheckListener()
        {
            @Override
            public boolean onButtonClick(ButtonCheck button, boolean isChecked)
            {
                switchTab(1);
                return false;
            }
        });

        cloudButton.setOnButtonClick(new ButtonCheck.OnButtonCheckListener()
        {
            @Override
            public boolean onButtonClick(ButtonCheck button, boolean isChecked)
            {
                switchTab(2);
                return false;
            }
        });

        // 个人中心
        personalButton.setOnButtonClick(new ButtonCheck.OnButtonCheckListener()
        {
            @Override
            public boolean onButtonClick(ButtonCheck button, boolean isChecked)
            {

                switchTab(4);
                return false;
            }
        });

    }

    /**
     * Must run before any method that reads the button or bottomMenu fields.
     */
    public final void findViews()
    {
        bottomMenu = (RelativeLayout) findViewById(R.id.main_activity_bottom_menu_rl);
        deviceButton = (ButtonCheck) findViewById(R.id.devicelist);
        mediaButton = (ButtonCheck) findViewById(R.id.media);
        cloudButton = (ButtonCheck) findViewById(R.id.cloudserver);
        personalButton = (ButtonCheck) findViewById(R.id.personal);
    }

    /**
     * Auto-login is turned off and last_login_type is set to 0 before the branch. With a valid
     * login type and a running push service, this only shows an empty loading dialog, marks the
     * app ready and stops the push service; logoutAccount is not called on that path. Without a
     * valid login type, forceLoginPage runs. In every case, download work is then stopped and its
     * flag and helper released.
     */
    public final void logout() {
        AccountManager.getInstance(this).release();
        PreferenceStore.getInstance(this).putBoolean("user_is_auto_login", false);
        PreferenceStore.getInstance(this).putInt("last_login_type", 0);
        if (DataCenter.getInstance().hasValidLoginType(this)) {
            if (AlarmPushHelper.isPushServiceRunning(this)) {
                LoadingDialog.getInstance(this).show("");
                ((MyApplication) getApplication()).setReady(true);
                AlarmPushHelper.stopPushService(MainActivity.this);
            } else {
                LoadingDialog.getInstance(this).show(FunSDK.TS("TR_Logout"));
                logoutAccount();
            }
        } else {
            forceLoginPage();
        }
        if (AppUtils.isServiceRunning(this, VideoDownLoadService.class.getName())) {
            stopService(new Intent(this, VideoDownLoadService.class));
        }
        if (PreferenceStore.getInstance(this).getBoolean("is_downloading", false)) {
            PreferenceStore.getInstance(this).putBoolean("is_downloading", false);
        }
        DownloadHelper.getInstance(this).release();
    }

    /**
     * Hides the bar only while the media or cloud tab is selected. Nothing happens if it is
     * already GONE.
     */
    public void hideBottomMenuIfNeeded() {
        if (bottomMenu.getVisibility() == View.GONE) {
            return;
        }
        if (mediaButton.getBtnValue() == 1 || cloudButton.getBtnValue() == 1) bottomMenu.setVisibility(View.GONE);
    }

    /**
     * Delivered on the main thread. Id 3 runs the full logout. Id 4 goes straight to
     * logoutAccount, leaving the auto-login preferences as they are. Id 9 toggles the cloud
     * button. Id 13 stores a per-device flag; for example, devId "abc" gives the key
     * "xmc.service.supportabc". Id 14 sets turnToRegister, which reaches the login page only when
     * logout takes the forceLoginPage path.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventBusListener(MessageEvent msgEvent) {

        if (msgEvent == null) return;
        if (msgEvent.getMessageId() == 3) {
            logout();
        }  else if (msgEvent.getMessageId() == 4) {
            logoutAccount();
        } else if (msgEvent.getMessageId() == 9) {
            cloudButton.setVisibility(msgEvent.isShowCloudServer() ? View.VISIBLE : View.GONE);
        } else if (msgEvent.getMessageId() == 13) {
            String devId = msgEvent.getDevId();
            PreferenceStore.getInstance(this).putBoolean("xmc.service.support" + devId, msgEvent.isSupportCloudService());
        } else if (msgEvent.getMessageId() == 14) {
            turnToRegister = true;
            logout();
        }
    }

    /**
     * The visibility check means repeated calls do not replay the show animation.
     */
    public void showBottomMenu()
    {
        if (bottomMenu.getVisibility() != View.VISIBLE)
        {
            bottomMenu.setVisibility(View.VISIBLE);
            Animation popupShowAnim = AnimationUtils.loadAnimation(this, R.anim.popshow_anim);
            bottomMenu.startAnimation(popupShowAnim);
        }
    }

    /**
     * Returns at once if the target button is already 1, so tapping the current tab does nothing.
     * Otherwise one transaction hides every fragment and adds or shows the target. The device and
     * personal tabs bring the bottom bar back; media and cloud leave it as it is. An id outside 0,
     * 1, 2 and 4 clears all buttons, hides every fragment and shows none.
     */
    public void switchTab(int tabId)
    {
        if (tabId == 0 && deviceButton.getBtnValue() == 1)
        {
            return;
        }

        if (tabId == 1 && mediaButton.getBtnValue() == 1)
        {
            return;
        }

        if (tabId == 2 && cloudButton.getBtnValue() == 1)
        {
            return;
        }
        if (tabId == 4 && personalButton.getBtnValue() == 1)
        {
            return;
        }
        resetButtonValues();

        // Reads currentTab before it is overwritten, so the animation compares the old tab with
        // the new one.
        FragmentTransaction transaction = createTabTransaction(currentTab, tabId);
        hideAllFragments(transaction);

        currentTab = tabId;
        switch (tabId)
        {
            case 0:
                deviceButton.setBtnValue(1);
                if (deviceFragment == null)
                {
                    deviceFragment = new DeviceFragment();
                    transaction.add(R.id.content, deviceFragment);
                }
                else
                {
                    transaction.show(deviceFragment);
                }
                showBottomMenu();
                break;
            case 1:
                mediaButton.setBtnValue(1);
                if (mediaFragment == null)
                {
                    mediaFragment = new MediaFragment();
                    transaction.add(R.id.content, mediaFragment);
                }
                else
                {
                    transaction.show(mediaFragment);
                }
                break;
            case 2:
                cloudButton.setBtnValue(1);
                if (AppUtils.useH5CloudServer()) {
                    if (h5CloudFragment == null)
                    {
                        h5CloudFragment = new H5CloudServerFragment();
                        transaction.add(R.id.content, h5CloudFragment);
                    }
                    else
                    {
                        transaction.show(h5CloudFragment);
                    }
                } else {
                    if (localCloudFragment == null)
                    {
                        localCloudFragment = new LocalCloudServerFragment();
                        transaction.add(R.id.content, localCloudFragment);
                    }
                    else
                    {
                        transaction.show(localCloudFragment);
                    }
                }

                break;
            case 4:
                personalButton.setBtnValue(1);
                if (localSettingFragment == null)
                {
                    localSettingFragment = new LocalSettingFragment();
                    transaction.add(R.id.content, localSettingFragment);
                }
                else
                {
                    transaction.show(localSettingFragment);
                }
                showBottomMenu();
                break;
        }
        // commit only schedules the transaction; the fragment change runs later on the main
        // thread.
        transaction.commit();
    }

    /**
     * Scans the fragment list from the end to find the last visible fragment. SquareLiveFragment
     * always consumes the press. DeviceFragment and H5CloudServerFragment stop it when they return
     * false. Example of the exit check: with lastBackPressTime 0, a press at 10000 ms shows the
     * toast; a press at 11500 ms is 1500 ms later, within 2000, so it goes to the home screen.
     */
    @Override
    public void onBackPressed()
    {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        Fragment validFragment = null;
        for (int i = fragments.size() - 1; i >= 0; i--)
        {
            if (fragments.get(i) != null && fragments.get(i).isVisible())
            {
                validFragment = fragments.get(i);
                break;
            }
        }
        if (validFragment instanceof SquareLiveFragment)
        {
            SquareLiveFragment squareLiveFragment = (SquareLiveFragment) validFragment;
            squareLiveFragment.handleBackPressed();
            return;
        }
        else if (validFragment instanceof DeviceFragment)
        {
            DeviceFragment deviceFragment = (DeviceFragment) validFragment;
            if (!deviceFragment.onBackPressedHandled())
            {
                return;
            }
        }
        else if (validFragment instanceof H5CloudServerFragment)
        {
            H5CloudServerFragment h5CloudServerFragment = (H5CloudServerFragment) validFragment;
            if (!h5CloudServerFragment.canExit())
            {
                return;
            }
        }

        if (!allowExit)
        {
            return;
        }
        // 两次返回之间超过2秒时只提示
        if ((System.currentTimeMillis() - lastBackPressTime) > 2000)
        {
            Toast.makeText(this, FunSDK.TS("exist_tip"), Toast.LENGTH_SHORT).show();
            lastBackPressTime = System.currentTimeMillis();
            return;
        }
        else
        {
            // 回到桌面
            try {
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addCategory(Intent.CATEGORY_HOME);
                startActivity(intent);
            } catch (Exception exception) {
                exception.printStackTrace();
                finish();
            }

        }
    }

    /**
     * Unregisters from EventBus, drops the pending exit callback and any logout subscription, then
     * releases the device and control singletons held for this session.
     */
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        handler.removeCallbacksAndMessages(null);

        if (disposable != null)
        {
            disposable.dispose();
            disposable = null;
        }

        MyApplication.getInstance().setActive(true);

        // release
        ChannelStateProvider.getInstance().release();
        AbilityManager.getInstance().release();
        DeviceInfoCache.getInstance().release();
        DevicePermissionChecker.getInstance().release();
        DeviceTypeMapper.getInstance().release();
        DeviceStatusSource.getInstance().release();
        NewMessageChecker.getInstance().release();
        PtzCommandManager.getInstance().release();
        WorkModeManager.getInstance().release();
    }

    /**
     * Reads the alarm push JSON from the pushData extra into a PushMsgBean stored in DataCenter,
     * then lets an existing DeviceFragment handle it. fastjson's getIntValue gives 0 when Channel
     * is missing. A parse error is printed and skipped, and afterwards the device fragment's
     * onDevicesLoaded runs whether or not push data was present.
     */
    @Override
    public void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        try
        {
            Bundle bundle = intent.getExtras();
            if (bundle != null)
            {
                String pushData = bundle.getString("pushData");
                if (!StringUtils.isStringNULL(pushData))
                {
                    JSONObject json = (JSONObject) JSON.parse(pushData);
                    String devSN = json.getString("SerialNumber");
                    String alarmTime = json.getString("AlarmTime");
                    String alarmId = json.getString("AlarmID");
                    json.getString("AlarmEvent");
                    int channel = json.getIntValue("Channel");

                    PushMsgBean pushMsgBean = new PushMsgBean();
                    pushMsgBean.setSn(devSN);
                    pushMsgBean.setAlarmID(alarmId);
                    pushMsgBean.setAlarmTime(alarmTime);
                    pushMsgBean.setChannel(channel);

                    DataCenter.getInstance().setPushMsg(pushMsgBean);

                    if(deviceFragment != null && deviceFragment instanceof DeviceFragment) {
                        ((DeviceFragment) deviceFragment).handlePushMessage();
                    }
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        ((DeviceFragment)deviceFragment).onDevicesLoaded();
    }

    /**
     * Restarts the push service when a valid login exists and the service is not running. If the
     * personal tab is selected on return, its cloud points are reloaded.
     */
    @Override
    public void onRestart()
    {
        super.onRestart();
        if (DataCenter.getInstance().hasValidLoginType(this) && !AlarmPushHelper.isPushServiceRunning(this))
        {
            AlarmPushHelper.startPushService(this, new Intent());
        }
        if (4 == currentTab)
        {
            if (localSettingFragment instanceof LocalSettingFragment)
            {
                ((LocalSettingFragment) localSettingFragment).loadCloudPoints();
            }
        }

    }


    /**
     * Registers this activity with the application, then blocks back-exit for 500 ms and requests
     * cloud membership info before calling super.onResume.
     */
    @Override
    public void onResume()
    {
        MyApplication.getInstance().addActivity(this);
        allowExit = false;
        handler.postDelayed(this::allowExitBack, 500);
        CloudMemberData.requestCloudInfo();
        super.onResume();
    }
}
