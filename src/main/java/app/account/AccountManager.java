/*
 * Caches the signed-in user's profile and acts on it. requestUserInfo asks FunSDK for the profile
 * under the id registered in the constructor. OnFunSDKResult parses the JSON reply, stores it here
 * and in DataCenter, starts a cloud membership request, derives the VIP flag and ad reset through
 * applyAuthorizes, may schedule a password-age reminder, and then notifies the listener. The VIP
 * flag is persisted in PreferenceStore, so the static isVipState can read it without an instance.
 * getInstance lazily builds one shared instance; release unregisters it and clears it so the next
 * getInstance registers a fresh one.
 */
package app.account;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.XMUserInfoBean;
import com.mobile.main.DataCenter;
import com.sydevia.activity.account.ModifyUserPwdActivity;
import com.sydevia.activity.cloud_store.CloudMemberData;
import com.sydevia.dialog.CommonDialogs;

import app.ads.ThirdPartyAdManager;

import common.AppUtils;
import common.PreferenceStore;

public class AccountManager implements IFunSDKResult {
    /**
     * Shared instance; null until the first getInstance and again after release.
     */
    public static AccountManager instance;

    public Context context;
    public int funSdkId;
    public XMUserInfoBean userInfo;
    /**
     * Becomes true once a reminder is scheduled and is reset only by release, so one instance
     * shows at most one reminder.
     */
    public boolean hintShown;
    public AccountListener listener;

    /**
     * Returns false both when there is no context and when the flag was never written.
     */
    public static boolean isVipState(Context context) {
        if(context == null) {
            return false;
        }
        return PreferenceStore.getInstance(context).getBoolean("vip_state", false);
    }

    public static void setVipState(Context context, boolean vipState) {
        if(context == null) {
            return;
        }
        PreferenceStore.getInstance(context).putBoolean("vip_state", vipState);
    }

    public AccountManager(Context context){
        this.context = context;
        // The returned id routes FunSDK replies for SysGetUerInfo back to OnFunSDKResult on this
        // object.
        funSdkId = FunSDK.GetId(funSdkId, this);
    }

    /**
     * Synchronized so two threads cannot both see null and register two instances; the context is
     * used only when the instance is first created.
     */
    public static synchronized AccountManager getInstance(Context context) {
        if(instance == null) {
            instance = new AccountManager(context);
        }
        return instance;
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // 5049: user info result
        if(msg.what == 5049) {
            if(!StringUtils.isStringNULL(msgContent.str)) {
                try {
                    JSONObject rootObject = JSON.parseObject(msgContent.str);
                    // Only a reply whose code field equals 2000 counts as success. Any other
                    // reply, or a parse error caught below, leaves userInfo and the listener
                    // untouched.
                    if (rootObject != null && rootObject.containsKey("code")
                            && rootObject.getInteger("code").intValue() == 2000) {
                        userInfo = JSON.parseObject(rootObject.getString("data"), XMUserInfoBean.class);

                        DataCenter.getInstance().setUserInfo(userInfo);

                        //请求会员信息
                        CloudMemberData.requestCloudInfo();

                        // userInfo is assigned before this call and before the listener runs, so
                        // both see the new profile.
                        applyAuthorizes(userInfo);

                        if(!DataCenter.getInstance().isThirdPartyLogin(context)){
                            showModifyPwdHint(userInfo);
                        }

                        if(listener != null) {
                            listener.onUserInfo(userInfo);
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
        return 0;
    }

    //如果账号密码超过半年没有修改过，就提醒用户更改密码
    public final void showModifyPwdHint(XMUserInfoBean userInfo){
        if(context == null){
            return;
        }

        final String sdk_version = FunSDK.GetFunStrAttr(12);
        // The key adds the SDK string attribute to a fixed prefix, so a dismissal stored under one
        // attribute value does not suppress the reminder under another.
        String temp = PreferenceStore.getInstance(context).getString("need_hint_modify_user_pwd_version" + sdk_version, null);
        final String appVersion = AppUtils.getAppVersion(context);
        // flag stays true unless the user already cancelled the reminder for the current app
        // version.
        boolean flag = !StringUtils.contrast(temp, appVersion);
        if(userInfo != null && flag && !hintShown) {
            long modifyTime = userInfo.getPassUpdateTime();
            // passUpdateTime is compared with seconds since the epoch, so it is read as seconds;
            // zero or a negative value means no reminder.
            if(modifyTime > 0) {
                long nowDate = System.currentTimeMillis() / 1000;
                // 365 * 24 * 3600 / 2 = 15,768,000 seconds. A password changed 200 days ago gives
                // 17,280,000, which is at least that, so the reminder is scheduled.
                long halfYearTime = 365L * 24 * 3600 / 2;

                if (nowDate - modifyTime >= halfYearTime) {
                    // Looper.myLooper() must be non-null, so this has to run on a thread that has
                    // a looper. hintShown is set when the hint is scheduled, which
                    // keeps repeated results from stacking dialogs.
                    hintShown = true;
                    new Handler(Looper.myLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if(context == null){
                                return;
                            }
                            CommonDialogs.showConfirmCancelDialog(context, FunSDK.TS("TR_Need_Modify_User_Pwd_Tips"),
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            context.startActivity(new Intent(context, ModifyUserPwdActivity.class));
                                        }
                                    }, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Only Cancel stores the app version, which silences
                                            // the reminder until the version changes; Confirm
                                            // stores nothing.
                                            PreferenceStore.getInstance(context).putString("need_hint_modify_user_pwd_version" + sdk_version, appVersion);
                                        }
                                    }, false);
                        }
                    }, 1000);
                }
            }
        }
    }

    public final void applyAuthorizes(XMUserInfoBean userInfo) {
        if(userInfo == null) {
            return;
        }
        XMUserInfoBean.AuthorizesBean authorizesBean = userInfo.getAuthorizes();
        if(authorizesBean == null) {
            return;
        }

        // A member value above zero means VIP; zero or below clears the flag.
        boolean isVipState = authorizesBean.getMember() > 0;
        setVipState(context, isVipState);

        //处理第三方广告显示
        String adShowedOfVersion = PreferenceStore.getInstance(context).getString("is_show_start_ad_app_version", "");
        String currentVersion = AppUtils.getAppVersion(context);
        // For non-VIP users the ad flags are cleared once per app version, because the version is
        // stored right after. On first run the stored value is "" and never matches, so the flags
        // are cleared.
        if(!isVipState && !StringUtils.contrast(adShowedOfVersion, currentVersion)) {
            //第三方广告显示标识
            ThirdPartyAdManager.clearThirdPartyAdShow(context);

            PreferenceStore.getInstance(context).putString("is_show_start_ad_app_version", currentVersion);
        }
    }

    /**
     * Hands the cached profile over at once, then fetches a fresh one, so the listener may receive
     * onUserInfo twice.
     */
    public void refresh() {
        if(userInfo != null && listener != null) {
            listener.onUserInfo(userInfo);
        }

        requestUserInfo();
    }

    public void requestUserInfo() {
        FunSDK.SysGetUerInfo(funSdkId, "", "", 0);
    }

    public void setListener(AccountListener listener) {
        this.listener = listener;
    }

    /**
     * Clearing instance lets the next getInstance build and register a new object.
     */
    public void release() {
        userInfo = null;
        if(funSdkId != 0) {
            FunSDK.UnRegUser(funSdkId);
        }
        hintShown = false;
        context = null;
        instance = null;
        listener = null;
    }


    public interface AccountListener {
        void onUserInfo(XMUserInfoBean userInfo);
    }
}
