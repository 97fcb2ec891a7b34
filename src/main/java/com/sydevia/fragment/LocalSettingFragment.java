/*
 * Drives the personal-center tab. It binds the header, the cloud-service card and the setting
 * rows, and routes each click to an activity, an H5 page, a dialog or a tab switch. Which rows are
 * visible depends on login state from DataCenter, feature flags and the API level, and
 * onViewCreated, onResume and onHiddenChanged re-run these refresh steps. queryCloudDevices sends
 * one cloud-ability query per owned device and folds the answers into currentCloudState, which
 * updateCloudServiceView renders and onClick reads. The fragment registers with FunSDK and
 * EventBus in onCreate and releases both in onDestroy; OnFunSDKResult handles the SDK replies for
 * username checks and saves.
 */
package com.sydevia.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import ability.ConfigCallback;
import ability.DeviceAbilityManager;

import app.event.EventLogBuilder;
import app.event.EventType;

import com.blankj.utilcode.util.PermissionUtils;
import com.jftech.jficsee.R;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.XMUserInfoBean;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.base.BaseFragment;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.ui.controls.ListSelectItem;
import com.ui.controls.ScrollForeverTextView;
import com.sydevia.MainActivity;
import com.sydevia.activity.ReceiveFileActivity;
import com.sydevia.activity.cloud.view.CloudWebActivity;
import com.sydevia.activity.cloud.view.OldCloudWebActivity;
import com.sydevia.activity.cloud_store.CloudMemberData;
import com.sydevia.activity.cloud_store.fragment.H5CloudStoreFragment;
import com.sydevia.activity.coin.CoinWebFragment;
import com.sydevia.activity.localset.AboutAppActivity;
import com.sydevia.activity.localset.FeedbackWebViewActivity;
import com.sydevia.activity.localset.HelpWebActivity;
import com.sydevia.activity.localset.PersonalToolsActivity;
import com.sydevia.activity.localset.ThirdServiceActivity;
import com.sydevia.activity.localset.WebMallActivity;
import com.sydevia.activity.permissionalarm.PermissionListActivity;
import com.sydevia.activity.share.view.ShareManagerActivity;
import com.sydevia.base.BaseH5Activity;
import com.sydevia.data.MessageEvent;
import com.sydevia.dialog.EditTextDialog;
import com.sydevia.dialog.LineWebViewDlg;
import com.sydevia.manager.request.BaseResponse;
import com.sydevia.manager.request.RequestCallBack;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.account.AccountManager;

import app.base.ErrorHandler;

import common.AppUtils;
import common.PreferenceStore;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import account.ui.AccountInfoDialog;

import org.greenrobot.eventbus.ThreadMode;

import loading.LoadingDialog;

import network.ApiResponse;

import app.util.FeatureFlags;
import app.util.NetworkUtils2;
import app.util.PrivacyPrefs;
import app.util.PushNotifier;

import api.ApiFactory;
import api.CapsApi;

import logger.AppLogger;

import common.ScreenUtils;

/**
 * Acts as its own click listener for every row, as the FunSDK result receiver behind sdkHandle,
 * and as the AccountInfoDialog listener, so closing that dialog re-runs onResume.
 */
public class LocalSettingFragment extends BaseFragment implements View.OnClickListener, IFunSDKResult, AccountInfoDialog.AccountListener {
    public ImageView userHeadView;
    public ScrollForeverTextView userNameView;
    public ListSelectItem xmMallItem;
    public ListSelectItem feedbackItem;
    public ListSelectItem aboutItem;
    public ListSelectItem helpItem;
    public ListSelectItem shareManagerItem;
    public ListSelectItem personalToolsItem;

    public ListSelectItem lineNotifyItem;
    public ListSelectItem receiveFileItem;
    public ListSelectItem voiceServiceItem;
    public ListSelectItem permissionItem;
    public ImageView permissionAlarmImage;
    /**
     * Handle returned by FunSDK.RegUser in onCreate and passed to FunSDK.UnRegUser in onDestroy,
     * so it only identifies this receiver between those two callbacks.
     */
    public int sdkHandle;
    public LoadingDialog inst;
    /**
     * Latest dialog created by showAccountDialog; onResume calls its onStop while it is still
     * showing.
     */
    public AccountInfoDialog accountController;
    /**
     * Captured in onAttach before the super call and used as the context for intents, toasts and
     * the loading dialog, so those paths assume the fragment is attached.
     */
    public Activity attachedActivity;
    /**
     * Negative SDK results whose sequence number is below this value go to ErrorHandler and stop
     * there. Results at or above it fall through to the per-message switch in OnFunSDKResult.
     */
    public final int seqThreshold = 0x11111;

    /**
     * Cloud card and shortcut texts; coinCountText also serves as the points counter that
     * loadCloudPoints fills.
     */
    public TextView cloudDescText, orderText, cloudText, welfareText, couponText, learnMoreText, cloudStateButton, coinCountText;
    public LinearLayout cloudServiceLayout, cloudServiceTopLayout;


    public ImageView coinTipsImage;


    /**
     * Set to the first device whose query returned code 3 or 2 and kept from then on, because
     * queryCloudDevices never resets it. The state button passes its serial as the devId extra.
     */
    public SDBDeviceInfo mServiceDevice;

    // 0: 隐藏云服务 1: 未开通 2: 正常服务 3: 过期未续费
    public int currentCloudState = 0;

    /**
     * Decides whether the red dot on the permission row shows. It picks a permission set by API
     * level and hides the dot only when all of those permissions are granted and notifications are
     * enabled; on Q and above, both PrivacyPrefs checks must also pass. It runs on every onResume,
     * so changes made in the permission screen show on return.
     */
    public void updatePermissionAlert() {
        // At API 22 and below the row itself is hidden, but the dot state below is still computed.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            permissionItem.setVisibility(View.GONE);
        }

        String[] debugPermission;

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // From API 33 the storage permission is replaced by the media-specific ones, and
            // notifications and nearby Wi-Fi devices are added. All seven must be granted to hide
            // the dot.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                debugPermission = new String[]{
                        Manifest.permission.READ_MEDIA_IMAGES,
                        Manifest.permission.READ_MEDIA_VIDEO,
                        Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.CAMERA,
                        Manifest.permission.POST_NOTIFICATIONS,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.NEARBY_WIFI_DEVICES
                };
            } else {
                debugPermission = new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.CAMERA,
                        Manifest.permission.ACCESS_FINE_LOCATION
                };
            }
        } else {
            // Below Q the same four permissions as the Q-to-32 branch are checked.
            debugPermission = new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.CAMERA,
                    Manifest.permission.ACCESS_FINE_LOCATION
            };
        }

        // PermissionUtils.isGranted is true only when every permission in the array is granted;
        // each branch passes the same array chosen above.
        boolean openPermission;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q &&
                Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU){
            openPermission = PermissionUtils.isGranted(debugPermission);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            openPermission = PermissionUtils.isGranted(debugPermission);
        } else {
            openPermission = PermissionUtils.isGranted(debugPermission);
        }


        // Example: on API 30 with all four permissions granted and notifications on, the dot still
        // shows until both PrivacyPrefs flags are true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (PrivacyPrefs.isPermissionEnabled(getContext())
                    && openPermission
                    && PrivacyPrefs.isPermissionConfirmed(getContext())
                    && PushNotifier.isNotificationEnabled(getContext())) {
                // 权限全部开启时隐藏红点提醒
                permissionAlarmImage.setVisibility(View.GONE);
            } else {
                permissionAlarmImage.setVisibility(View.VISIBLE);
            }
        } else if (openPermission
                && PushNotifier.isNotificationEnabled(getContext())) {
            permissionAlarmImage.setVisibility(View.GONE);
        } else {
            permissionAlarmImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Resets the card to hidden, then asks DeviceAbilityManager for the cloud state of each device
     * that is not shared. Each callback records its answer in shared flags, and the last callback
     * to finish derives the final state from them.
     */
    public final void queryCloudDevices() {
        // Starting from state 0 keeps the card hidden until an answer arrives. With no devices, or
        // only shared ones, it stays hidden.
        currentCloudState = 0;
        updateCloudServiceView(currentCloudState);
        List<SDBDeviceInfo> devices = DataCenter.getInstance().getDevices();
        if (devices != null && !devices.isEmpty()) {
            // One-element arrays are used because the anonymous callbacks can only capture
            // effectively final locals, yet must set these flags.
            final boolean[] hasOpen = {false};
            final boolean[] hasExpired = {false};
            final boolean[] hasUnOpen = {false};
            // Counts queries still outstanding: incremented before each request and decremented
            // first thing in its callback.
            final AtomicInteger pendingCount = new AtomicInteger();

            List<SDBDeviceInfo> filterDevices = new ArrayList<>();
            for (SDBDeviceInfo dev : devices) {
                if (!dev.isSharedDev()) {
                    filterDevices.add(dev);
                }
            }

            if (filterDevices.size() == 0) return;

            pendingCount.set(0);

            for (SDBDeviceInfo device : filterDevices) {
                pendingCount.incrementAndGet();

                // The flag is passed as false. The callback receives the raw ability map, which
                // the code below allows to be null.
                DeviceAbilityManager.getInstance().queryCloudAbility(getContext(), device.getSN(), false, new ConfigCallback<Map<String, Object>>() {
                    @Override
                    public void onResult(Map<String, Object> response) {
                        pendingCount.decrementAndGet();

                        if (response != null) {
                            // Code 1 is treated as in service, 3 as not opened and 2 as expired.
                            // Any other code, or a null response, only counts toward completion.
                            int param = DeviceAbilityManager.getInstance().getCloudState(response);

                            // An in-service answer updates the card at once instead of waiting for
                            // the remaining devices.
                            if (param == 1) {
                                currentCloudState = 2;
                                updateCloudServiceView(currentCloudState);
                                hasOpen[0] = true;
                            } else if (param == 3) {
                                // Only the first device that is not in service is kept, which
                                // gives the state button a device to open.
                                if (mServiceDevice == null) {
                                    mServiceDevice = device;
                                }
                                hasUnOpen[0] = true;
                            } else if (param == 2) {
                                if (mServiceDevice == null) {
                                    mServiceDevice = device;
                                }
                                hasExpired[0] = true;
                            }
                        }

                        // Once every answer is in, the priority is: any open device (state 2),
                        // else any not-opened device (1), else any expired one (3). Example:
                        // answers 2, 3 and 1 end in state 2, while answers 2 and 3 end in state 1.
                        // If no flag was set, no branch runs and the state stays 0.
                        if (pendingCount.get() <= 0) {
                            if (hasOpen[0]) {
                                currentCloudState = 2;
                                updateCloudServiceView(currentCloudState);
                            } else if (hasUnOpen[0]) {
                                currentCloudState = 1;
                                updateCloudServiceView(currentCloudState);
                            } else if (hasExpired[0]) {
                                currentCloudState = 3;
                                updateCloudServiceView(currentCloudState);
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Sets each row's visibility from the cloud-disk switch, feature flags, the login type and the
     * API level. It then installs the AccountManager listener that fills the user name when
     * account info arrives and records whether further refreshes are needed.
     */
    public final void refreshSettingItems() {
        boolean openCloud = CloudMemberData.isCloudDiskSwitchOn();
        if (openCloud) {
            cloudText.setVisibility(View.VISIBLE);
        } else {
            cloudText.setVisibility(View.GONE);
        }
        FunSDK.Log("CloudDisk openCloud = " + openCloud);

        DataCenter.getInstance().getDevices();


        // The help and share-manager rows each need both their feature flag and a valid login
        // type.
        if (app.util.FeatureFlags.isSupported(getContext(), "SUPPORT_HELP") && DataCenter.getInstance().hasValidLoginType(getContext())) {
            helpItem.setVisibility(View.VISIBLE);
        } else {
            helpItem.setVisibility(View.GONE);
        }

        if (app.util.FeatureFlags.isSupported(getContext(), "SUPPORT_NEW_SHARE") && DataCenter.getInstance().hasValidLoginType(getActivity())) {
            shareManagerItem.setVisibility(View.VISIBLE);
        } else {
            shareManagerItem.setVisibility(View.GONE);
        }

        // Login type 8 is the only one that shows the notify row; updateUserHeadImage gives the
        // same value its own logo.
        if (DataCenter.getInstance().getLastLoginType(getContext()) == 8) {
            lineNotifyItem.setVisibility(View.VISIBLE);
        } else {
            lineNotifyItem.setVisibility(View.GONE);
        }

        // The receive-file row is offered only from API 29 upward.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            receiveFileItem.setVisibility(View.VISIBLE);
        } else {
            receiveFileItem.setVisibility(View.GONE);
        }
        // Kept in the field so that onResume can call refresh on it.
        accountManager = AccountManager.getInstance(getActivity());
        accountManager.setListener(new AccountManager.AccountListener() {
            @Override
            public void onUserInfo(XMUserInfoBean infoBean) {
                if (infoBean != null) {
                    try {
                        // bindingComplete stays false only while both a phone and an email still
                        // need binding, and onResume keeps requesting user info until it turns
                        // true.
                        if (infoBean.isNeedBindPhone() && infoBean.isNeedBindEmail()) {
                            bindingComplete = false;
                        } else {
                            bindingComplete = true;
                        }
                        // The nickname takes precedence. The formatted username is shown only when
                        // there is no nickname, and with neither the view is left unchanged. When
                        // a name is shown, the info is cached in DataCenter for onResume to read.
                        if (!TextUtils.isEmpty(infoBean.getNickName())) {
                            DataCenter.getInstance().setUserInfo(infoBean);
                            userNameView.setUnderLine(false);
                            userNameView.setText(infoBean.getNickName());
                            userNameView.setTextColor(getResources().getColor(R.color.theme_color));
                        } else if (!TextUtils.isEmpty(infoBean.getUsername())) {
                            DataCenter.getInstance().setUserInfo(infoBean);
                            userNameView.setUnderLine(false);
                            userNameView.setText(AppUtils.formatUserName(infoBean.getUsername()));
                            userNameView.setTextColor(getResources().getColor(R.color.theme_color));
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        updateUserHeadImage();
    }

    /**
     * Waits for the first global layout, then places the avatar below the status bar. The top
     * margin is the status bar height plus 27dp and the left margin is 13dp, both in pixels.
     * Example: a 24px status bar at density 2 gives a top margin of about 24 + 54 = 78px and a
     * left margin of 26px.
     */
    public final void adjustUserHeadMargin() {
        userHeadView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int topMargin = ScreenUtils.getStatusBarHeight(MyApplication.getInstance());
                topMargin += ScreenUtils.dp2px(MyApplication.getInstance(), 27f);

                int leftMargin = ScreenUtils.dp2px(MyApplication.getInstance(), 13f);

                // The cast assumes the avatar's parent is a ConstraintLayout.
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) userHeadView.getLayoutParams();

                layoutParams.setMargins(leftMargin, topMargin, 0, 0);

                userHeadView.setLayoutParams(layoutParams);
                // Removing the listener inside its own callback makes the margins apply once, not
                // on every later layout pass.
                userHeadView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_personal_center, container, false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering in onCreate keeps the SDK handle and the EventBus subscription for the
        // fragment's whole life, including while its view is rebuilt; onDestroy releases both.
        sdkHandle = FunSDK.RegUser(this);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        userHeadView = view.findViewById(R.id.userhead);
        userNameView = view.findViewById(R.id.local_user);
        xmMallItem = view.findViewById(R.id.local_xm_mall);
        feedbackItem = view.findViewById(R.id.personal_feedback);
        aboutItem = view.findViewById(R.id.personal_about);
        helpItem = view.findViewById(R.id.personal_help);
        shareManagerItem = view.findViewById(R.id.personal_share_manager);
        personalToolsItem = view.findViewById(R.id.personal_tools);
        lineNotifyItem = view.findViewById(R.id.linked_line_notify_set);
        receiveFileItem = view.findViewById(R.id.receive_file_manager);
        voiceServiceItem = view.findViewById(R.id.il_third_voice_service);


        permissionItem = view.findViewById(R.id.app_permission);
        permissionItem.setOnClickListener(this);
        // The red dot sits inside the row's right extra view, so it is looked up there rather than
        // in the root view.
        permissionAlarmImage = permissionItem.getRightExtraView().findViewById(R.id.iv_alarm_point);


        cloudDescText = view.findViewById(R.id.tv_tv_item_desc);
        learnMoreText = view.findViewById(R.id.tv_learn_more);
        cloudStateButton = view.findViewById(R.id.tv_cloud_state);
        cloudServiceLayout = view.findViewById(R.id.ll_cloud_service);
        cloudServiceTopLayout = view.findViewById(R.id.ll_cloud_service_top);


        orderText = view.findViewById(R.id.tv_order);
        cloudText = view.findViewById(R.id.tv_cloud);
        couponText = view.findViewById(R.id.tv_coupon);
        welfareText = view.findViewById(R.id.tv_welfare);

        coinTipsImage = view.findViewById(R.id.iv_coin_tips);
        coinCountText = view.findViewById(R.id.tv_coin_count);
        centerItemList = view.findViewById(R.id.cl_center_item_list);


        // The points counter and shortcut row start hidden; updateCloudServiceView shows them once
        // a state other than 0 is set.
        coinCountText.setVisibility(View.GONE);
        coinTipsImage.setVisibility(AccountManager.isVipState(getActivity()) ? View.VISIBLE : View.GONE);
        centerItemList.setVisibility(View.GONE);

        learnMoreText.setText(FunSDK.TS("more") + " >");

        userNameView.setUnderLine(false);
        learnMoreText.setOnClickListener(this);
        userHeadView.setOnClickListener(this);
        userNameView.setOnClickListener(this);
        xmMallItem.setVisibility(View.GONE);

        // Both branches hide the voice-service row; only the feedback row depends on the login
        // type.
        if (DataCenter.getInstance().hasValidLoginType(getActivity())) {
            voiceServiceItem.setVisibility(View.GONE);
            feedbackItem.setVisibility(View.VISIBLE);
        } else {
            voiceServiceItem.setVisibility(View.GONE);
            feedbackItem.setVisibility(View.GONE);
        }
        xmMallItem.setOnClickListener(this);
        feedbackItem.setOnClickListener(this);
        aboutItem.setOnClickListener(this);
        helpItem.setOnClickListener(this);
        personalToolsItem.setOnClickListener(this);
        shareManagerItem.setOnClickListener(this);
        lineNotifyItem.setOnClickListener(this);
        receiveFileItem.setOnClickListener(this);

        voiceServiceItem.setOnClickListener(this);
        cloudStateButton.setOnClickListener(this);
        cloudServiceLayout.setOnClickListener(this);
        cloudText.setOnClickListener(this);
        orderText.setOnClickListener(this);
        couponText.setOnClickListener(this);
        welfareText.setOnClickListener(this);
        coinCountText.setOnClickListener(this);

        // The query must come after the cloud views are bound, because updateCloudServiceView
        // returns early while they are null.
        if (DataCenter.getInstance().hasValidLoginType(getContext())) {
            queryCloudDevices();
        }
        refreshSettingItems();

        adjustUserHeadMargin();

        loadCloudPoints();
    }

    /**
     * Assigned in refreshSettingItems; onResume calls refresh on it, so it relies on onViewCreated
     * having run first.
     */
    public AccountManager accountManager;

    public ConstraintLayout centerItemList;

    public boolean bindingComplete = false;//如果已经绑定了邮箱或者手机了，则不用刷新了，否则再去请求下用户信息

    /**
     * Rewrites the user name on each resume. Logged in, it shows the nickname, else the formatted
     * username, else the formatted push registration id when no user info is cached. Not logged
     * in, it shows one of two translated labels, chosen by whether the last login type is 2.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (DataCenter.getInstance().hasValidLoginType(getContext())) {

            if (DataCenter.getInstance().getUserInfo() != null ){
                if (!TextUtils.isEmpty(DataCenter.getInstance().getUserInfo().getNickName())) {
                    userNameView.setText(DataCenter.getInstance().getUserInfo().getNickName());
                } else {
                    userNameView.setText(AppUtils.formatUserName(DataCenter.getInstance().getUserInfo().getUsername()));
                }
            } else {
                userNameView.setText(AppUtils.formatUserName(DataCenter.getInstance().getPushRegId()));
            }
            userNameView.setTextColor(getResources().getColor(R.color.theme_color));
            // Requests fresh user info until the listener from refreshSettingItems has seen a
            // phone or an email bound.
            if (!bindingComplete)
                accountManager.refresh();
        } else {
            if (DataCenter.getInstance().getLastLoginType(getContext()) == 2) {
                userNameView.setText(FunSDK.TS("login_visit"));
            } else {
                userNameView.setText(FunSDK.TS("Current_link_model_ap"));
            }
        }
        Log.d("dzcccc", "onResume: ");
        // An account dialog still open when the fragment resumes is told to stop.
        if (accountController != null && accountController.isShowing()) {
            accountController.onStop();
        }
        updatePermissionAlert();
    }

    @Override
    public void onAccountDismissed() {
        // Closing the account dialog re-runs onResume, so the name and permission dot reflect any
        // change made there.
        onResume();
    }

    /**
     * Runs on the main thread; message id 13 schedules a new cloud query.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventBusListener(MessageEvent event) {
        if (event != null) {
            // Events that arrive once the fragment is destroyed or detached are dropped, since the
            // query updates views.
            if (isDestroyedOrDetached()) return;
            if (event.getMessageId() == 13) {
                // Clearing pending posts first debounces the query: several events within one
                // second lead to a single query, one second after the last event.
                mainHandler.removeCallbacksAndMessages(null);
                mainHandler.postDelayed(() -> {
                    queryCloudDevices();
                }, 1000L);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Releases what onCreate acquired: the loading dialog if one was set, the EventBus
        // subscription and the SDK handle.
        super.onDestroy();
        if (inst != null) {
            inst.dismiss();
        }
        EventBus.getDefault().unregister(this);
        FunSDK.UnRegUser(sdkHandle);
    }

    @Override
    public void onAttach(Activity activity) {
        // Stored before super so the reference is ready for any later click or SDK reply.
        attachedActivity = activity;
        super.onAttach(activity);
    }

    @Override
    public void onClick(View view) {
        // Dispatches by view id. Rows that refreshSettingItems hid are gone and take no clicks, so
        // they never reach here.
        switch (view.getId()) {
            case R.id.userhead:
            case R.id.local_user:
                showAccountDialog();
                break;
            case R.id.local_xm_mall:
                // 无网络时提示
                if (app.util.NetworkUtils2.getNetworkState(attachedActivity) == 0) {
                    Toast.makeText(attachedActivity, FunSDK.TS("network_disabled"), Toast.LENGTH_SHORT).show();
                } else {
                    final Intent intentMall = new Intent(attachedActivity, WebMallActivity.class);
                    startActivity(intentMall);
                }
                break;
            case R.id.personal_feedback:
                final Intent intentFeedback = new Intent(attachedActivity, FeedbackWebViewActivity.class);
                // The extra tells the feedback page it was opened from this screen.
                intentFeedback.putExtra("feedback_jump_path_name", "home");
                startActivity(intentFeedback);
                break;
            case R.id.personal_about:
                final Intent intentAbout = new Intent(attachedActivity, AboutAppActivity.class);
                startActivity(intentAbout);
                break;
            case R.id.personal_help:
                final Intent intentHelp = new Intent(attachedActivity, HelpWebActivity.class);
                startActivity(intentHelp);
                break;
            case R.id.personal_share_manager:
                final Intent intentShareManager = new Intent(attachedActivity, ShareManagerActivity.class);
                startActivity(intentShareManager);
                break;
            case R.id.personal_tools:
                final Intent startIntent = new Intent(attachedActivity, PersonalToolsActivity.class);
                startActivity(startIntent);
                break;
            case R.id.receive_file_manager:
                Intent intent_receive_file = new Intent(attachedActivity, ReceiveFileActivity.class);
                // Extra value 1 marks this entry point for ReceiveFileActivity.
                intent_receive_file.putExtra("receive_file_jump_from", 1);
                startActivity(intent_receive_file);
                break;
            case R.id.tv_cloud_state:
                // States 1 and 3 switch MainActivity to tab 2, state 2 opens the cloud page for
                // mServiceDevice, and state 0 only logs the click. The cast assumes the host
                // activity is MainActivity.
                if (currentCloudState == 1 || currentCloudState == 3) {
                    ((MainActivity) getActivity()).switchTab(2);
                    // 未开通跳转，或者跳转到续费
                } else if (currentCloudState == 2) {
                    // 已开通进入云服务页面
                    Intent intent;
                    // AppUtils.isNewCloudWeb picks between the two cloud pages; both get the same
                    // devId and goodsType extras.
                    if (AppUtils.isNewCloudWeb()) {
                        intent = new Intent(getContext(), CloudWebActivity.class);
                    } else {
                        intent = new Intent(getContext(), OldCloudWebActivity.class);
                    }
                    intent.putExtra("devId", mServiceDevice.getSN());
                    intent.putExtra("goodsType", "xmc.css");
                    startActivity(intent);
                }
                // The click is logged with the state it was made in, for every state.
                new EventLogBuilder(EventType.CLICK_MY_CLOUD_STATE).addParam("state", currentCloudState).send();
                break;
            case R.id.tv_learn_more:
                ((MainActivity) getActivity()).switchTab(2);
                new EventLogBuilder(EventType.CLICK_MY_NO_AD_CLOUD).send();
                break;
            case R.id.tv_cloud:
                new EventLogBuilder(EventType.CLICK_MY_DISK).send();
                // Each shortcut opens the shared H5 host with a title, a route name and, where
                // given, a fragment class to host it.
                BaseH5Activity.launchH5Routing(getActivity(), BaseH5Activity.defaultUrl,
                        FunSDK.TS("TR_CLOUD_CLOUD_Disk"), "cloudStorage", H5CloudStoreFragment.class);
                break;
            case R.id.tv_order:
                BaseH5Activity.launchH5Routing(getActivity(), BaseH5Activity.defaultUrl,
                        FunSDK.TS("TR_Cloud_Order"), "order", null);
                new EventLogBuilder(EventType.CLICK_MY_ORDER).send();
                break;
            case R.id.tv_coupon:
                BaseH5Activity.launchH5Routing(getActivity(), BaseH5Activity.defaultUrl,
                        FunSDK.TS("TR_Cloud_Coupon"), "coupons", null);
                new EventLogBuilder(EventType.CLICK_MY_COUPON).send();
                break;
            case R.id.tv_welfare:
            // Welfare and points open the same page; only the logged event differs, chosen by the
            // clicked id.
            case R.id.tv_coin_count:
                BaseH5Activity.launchH5Routing(getActivity(), "https://integral-mall.vendor.example/#/?color=#0083cc",
                        FunSDK.TS("TR_Cloud_Welfare"), "index", CoinWebFragment.class);
                if (view.getId() == R.id.tv_coin_count) {
                    new EventLogBuilder(EventType.CLICK_MY_POINT).send();
                } else {
                    new EventLogBuilder(EventType.CLICK_MY_WELFARE).send();
                }
                break;
            case R.id.il_third_voice_service:
                startActivity(new Intent(getContext(), ThirdServiceActivity.class));
                break;
            case R.id.linked_line_notify_set:
                openLineNotifyPage();
                break;
            // The braces scope this local intent, whose name is also declared in the cloud-state
            // case.
            case R.id.app_permission: {
                Intent intent = new Intent(getActivity(), PermissionListActivity.class);
                getActivity().startActivity(intent);
                break;
            }
        }
    }


    /**
     * Builds the notify login URL from the APP_KEY feature value and FunSDK string attribute 12,
     * then shows it in LineWebViewDlg. It does nothing when no fragment manager is available, and
     * any exception is printed and swallowed so the click cannot crash the tab.
     */
    public final void openLineNotifyPage() {
        try {
            if (getFragmentManager() != null) {
                String URL_LOGIN = "https://line-pms.vendor.example/line-notify/login.do?appKey=%s&userId=%s";
                String urlPath = String.format(URL_LOGIN, app.util.FeatureFlags.getValue(getContext(), "APP_KEY"), FunSDK.GetFunStrAttr(12));

                LineWebViewDlg dlg = new LineWebViewDlg(urlPath);
                dlg.show(getFragmentManager(), "Lined_Line_Notify");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Main-looper handler used only to delay the cloud query in eventBusListener.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Each click creates a new dialog, with this fragment as its listener, and replaces the field.
     */
    public final void showAccountDialog() {
        accountController = new AccountInfoDialog(getActivity(), this);
        accountController.show();
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // 操作进度框如果已经显示，则关闭进度框
        LoadingDialog.getInstance(attachedActivity).dismiss();

        // This result code ends handling right after the dialog is dismissed.
        if (msg.arg1 == -214313) {
            return 0;
        }

        // Example: arg1 = -1 with seq 5 goes to ErrorHandler and returns, while the same error
        // with seq 0x11111 or higher reaches the switch. That is the only way case 5046 can see a
        // negative arg1.
        if (msg.arg1 < 0) {
            if (msgContent.seq < seqThreshold) {
                // 错误统一处理
                ErrorHandler.getInstance().handleError(msg.what, msg.arg1, msgContent.str, false);
                return 0;
            }
        }

        switch (msg.what) {

            case 5046:
                // The reply counts only while the dialog still holds pendingUsername, so a reply
                // for text that has since been edited is ignored. A negative result disables
                // confirm and shows a red tip; otherwise confirm is enabled.
                if (pendingUsername.equals(editNameDialog.getInputText())) {
                    if (msg.arg1 < 0) {
                        editNameDialog
                                .setTips(FunSDK.TS("already_register_username"))
                                .setTipsColor(getResources().getColor(R.color.red))
                                .setConfirmEnabled(false, getResources().getColor(R.color.hint_color));

                    } else {
                        editNameDialog
                                .setTips(FunSDK.TS("Modify_The_Username_Tips"))
                                .setTipsColor(getResources().getColor(com.beizi.fusion.R.color.black))
                                .setConfirmEnabled(true, getResources().getColor(R.color.theme_color));
                    }
                }
                break;
            case 5070: {
                // On save, the new name is written to preferences, the header view and DataCenter,
                // and onResume then re-renders the header.
                Toast.makeText(attachedActivity.getApplicationContext(), FunSDK.TS("Save_Success"), Toast.LENGTH_SHORT).show();
                // 保存用户信息
                PreferenceStore.getInstance(attachedActivity).setStringValue("user_sys_username_wechat", newUsername);
                userNameView.setText(newUsername);
                DataCenter.getInstance().setAccountName(newUsername);
                onResume();
            }
            break;
            default:
                break;
        }
        return 0;
    }

    /**
     * Renders one cloud state. It does nothing unless the fragment is attached and every guarded
     * view is bound, which lets query callbacks arrive before the view exists. Everything is shown
     * first; state 0 then hides the card, counter and shortcut row, 1 and 3 restyle the button and
     * header colour, and 2 hides the button. Any other value leaves all views visible with their
     * earlier styling.
     */
    public final void updateCloudServiceView(int currentCloudState) {
        if (getContext() == null) return;
        if (cloudServiceLayout == null) return;
        if (coinCountText == null) return;
        if (coinTipsImage == null) return;
        if (centerItemList == null) return;
        if (cloudStateButton == null) return;


        cloudServiceLayout.setVisibility(View.VISIBLE);
        coinCountText.setVisibility(View.VISIBLE);
        coinTipsImage.setVisibility(AccountManager.isVipState(getActivity()) ? View.VISIBLE : View.GONE);
        centerItemList.setVisibility(View.VISIBLE);
        cloudStateButton.setVisibility(View.VISIBLE);

        switch (currentCloudState) {
            case 0:
                cloudServiceLayout.setVisibility(View.GONE);
                coinCountText.setVisibility(View.GONE);
                centerItemList.setVisibility(View.GONE);
                break;
            case 1:
                cloudStateButton.setText(FunSDK.TS("TR_Activate_Now"));
                cloudStateButton.setTextColor(Color.WHITE);
                cloudStateButton.setBackground(getResources().getDrawable(R.drawable.list_cloud_unopen_shape));
                // The header background is recoloured in place, and the cast assumes it is a
                // GradientDrawable.
                GradientDrawable unOpenDrawable = (GradientDrawable) cloudServiceTopLayout.getBackground();
                unOpenDrawable.setColor(getResources().getColor(R.color.gray_52B3AF));
                cloudServiceTopLayout.setBackground(unOpenDrawable);
                cloudDescText.setText(FunSDK.TS("TR_Cloud_Privileges_UnOpen"));
                break;
            case 2:
                cloudStateButton.setVisibility(View.GONE);
                GradientDrawable openDrawable = (GradientDrawable) cloudServiceTopLayout.getBackground();
                openDrawable.setColor(getResources().getColor(R.color.theme_color));
                cloudServiceTopLayout.setBackground(openDrawable);
                cloudDescText.setText(FunSDK.TS("TR_Cloud_Privileges_Using"));
                break;
            case 3:
                cloudStateButton.setText(FunSDK.TS("TR_Renew_Now"));
                cloudStateButton.setBackground(getResources().getDrawable(R.drawable.lst_local_cloud_overdue_shape));
                cloudStateButton.setTextColor(getResources().getColor(R.color.red_52B3AF));
                GradientDrawable overdueDrawable = (GradientDrawable) cloudServiceTopLayout.getBackground();
                overdueDrawable.setColor(getResources().getColor(R.color.red_52B3AF));
                cloudServiceTopLayout.setBackground(overdueDrawable);
                cloudDescText.setText(FunSDK.TS("TR_Cloud_Privileges_Expired"));
                break;
        }
    }

    /**
     * Maps the last login type to an avatar: 8, 5, 7 and 6 each get their own logo, and any other
     * value falls back to the account logo.
     */
    public final void updateUserHeadImage() {
        switch (DataCenter.getInstance().getLastLoginType(getContext())) {
            case 8:
                userHeadView.setImageResource(R.drawable.userhead_logo_line);
                break;
            case 5:
                userHeadView.setImageResource(R.drawable.userhead_logo_wechat);
                break;
            case 7:
                userHeadView.setImageResource(R.drawable.userhead_logo_facebook);
                break;
            case 6:
                userHeadView.setImageResource(R.drawable.userhead_logo_google);
                break;
            default:
                userHeadView.setImageResource(R.drawable.userhead_logo_account);
                break;
        }
    }

    /**
     * 获取积分信息
     */
    public void loadCloudPoints() {
        // Skipped without a valid login. The callback is given the fragment's lifecycle, and
        // failures are only logged with the thread name.
        if (!DataCenter.getInstance().hasValidLoginType(MyApplication.getInstance())) return;

        AppLogger.log("tag1", "请求积分");

        ApiFactory.create(CapsApi.class)
                .queryPoints()
                .enqueue(new RequestCallBack<BaseResponse>(getLifecycle()) {
                    @Override
                    public void onFailure(String msg2) {
                        AppLogger.log("tag1", Thread.currentThread().getName() + "--" + msg2);
                    }

                    @Override
                    public void onSuccess(ApiResponse<BaseResponse> response) {
                        try {
                            // The data payload is parsed from its string form as a Double and
                            // shown truncated toward zero, so 120.9 shows as 120. A parse failure
                            // or a null body is printed and leaves the text unchanged.
                            Double amount = Double.valueOf(response.body().getData().toString());
                            coinCountText.setText(FunSDK.TS("TR_Cloud_Points") + " " + amount.longValue());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            if (DataCenter.getInstance().hasValidLoginType(getContext())) {
                queryCloudDevices();
            }
            loadCloudPoints();
        }
    }

    /**
     * Compared with the dialog text in case 5046. It starts empty rather than null, so that equals
     * call has a receiver before any check is started.
     */
    public String pendingUsername = "";
    /**
     * Case 5046 reads and updates this dialog, so it must be set before such a reply arrives.
     */
    public EditTextDialog editNameDialog;
    /**
     * Stored and displayed by case 5070; starts empty rather than null.
     */
    public String newUsername = "";
}
