/*
 * Personal settings screen that shows per-user toggles, stores them and handles account
 * cancellation. onSetup inflates the layout. init then runs initViews, which binds the controls
 * and wires each toggle's right-side click to a handler that writes its value to PreferenceStore.
 * It next runs refreshSettings, which reads the login type, account name and stored values back
 * into the controls. The face-detect toggle stores its flag under the account name, so the flag is
 * per account: turning it on asks for camera permission, and the flag becomes 1 only in
 * onActivityResult. Cancelling the account goes confirm dialog → FunSDK request → OnFunSDKResult,
 * which on success clears the saved user names and posts an event.
 */
package com.sydevia.activity.localset;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.jftech.jficsee.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.decoder.DecoderManaer;
import com.mobile.main.DataCenter;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.sydevia.activity.account.CancellationAccountActivity;
import com.sydevia.activity.account.ModifyUserPwdActivity;
import com.sydevia.data.MessageEvent;
import com.sydevia.dialog.CommonDialogs;

import app.activity2.ActivityHolder;
import app.base.ErrorHandler;
import app.base.PermissionActivity;
import app.brivezo.AccountStore;
import app.util.FeatureFlags;

import events.EventDispatcher;

import common.ClickGuard;
import common.PreferenceStore;

import permission.PermissionResult;

import java.util.Locale;

public class PersonalSettingActivity extends PermissionActivity  {

    /**
     * Bound in initViews. The click handlers and refreshSettings dereference these, so initViews
     * must run first.
     */
    public ListSelectItem modifyPsdItem, hardDecodingItem, gsensorItem, autoPopAppItem, faceDetectItem, faceCheckItem;
    public Button cancelAccountButton;
    /**
     * Last login type from DataCenter. Only the value 1 reads the account name from
     * "user_username".
     */
    public  int accountType;
    public int decodingType;
    /**
     * Set in refreshSettings and used as the preference key for the face-detect flag. It keeps its
     * earlier value (null at first) when the login is neither type 1 nor third party.
     */
    public String accountName;
    public XTitleBar xtb;
    /**
     * Id returned by FunSDK.RegUser in refreshSettings and passed as the first argument of
     * SysCancellationAccount.
     */
    public int regUserId;

    @Override
    public void onSetup(final Bundle savedInstanceState) {
        setContentView(R.layout.activity_personal_setting);
        init();

    }
    private void exit() {
        finish();
    }

    /**
     * Enables hardware decoding only when the item's right value is 1. The same value is stored
     * under "device_decoding_type", which refreshSettings reads back (default 0) to draw the item.
     */
    private void onHardDecodingClick(ListSelectItem parent, View view) {

        DecoderManaer.SetEnableHDec(1 == hardDecodingItem.getRightValue());
        PreferenceStore.getInstance(this)
                .putInt("device_decoding_type", hardDecodingItem.getRightValue());

    }

    /**
     * refreshSettings reads this value back with default 0 to draw the switch.
     */
    private void onGsensorClick(ListSelectItem parent, View view) {

        PreferenceStore.getInstance(this.getApplication()).putInt("gsensor_switch", gsensorItem.getRightValue());

    }
    private void onAutoPopAppClick(ListSelectItem parent, View view) {

        PreferenceStore.getInstance(this.getApplication()).putInt("is_auto_pop_app", autoPopAppItem.getRightValue());

    }
    /**
     * Reads this account's stored flag rather than the control. A value of 0 starts a camera
     * permission request; any other value turns the flag off.
     */
    private void onFaceDetectClick(ListSelectItem parent, View view) {
        int realState = PreferenceStore.getInstance(this).getInt(accountName, 0);
        if(realState == 0){
            // need open camera permission
            requestPermission(FunSDK.TS("No_Permission_CAMERA"), "android.permission.CAMERA");
        }else{
            PreferenceStore.getInstance(this).putInt(accountName, 0);
        }
    }
    private void onFaceCheckClick(ListSelectItem parent, View view) {
        PreferenceStore.getInstance(this).putInt("Dev_Face_Check", faceCheckItem.getRightValue());
    }

    /**
     * ClickGuard drops repeated fast clicks on the same view. Cancel shows a confirm dialog;
     * confirming shows loading and sends the cancellation request, and the null dismiss listener
     * means dismissing does nothing. The password item opens ModifyUserPwdActivity.
     */
    @Override
    public void onChannelChanged(int viewId) {
        if (ClickGuard.getInstance().isFastClick(viewId)) return;
        if (viewId == R.id.cancel_account_btn) {
            CommonDialogs.showConfirmDismissDialog(this, FunSDK.TS("If_Cancel_Account_Than_Delete_All_Devices"), new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    getHelper().showLoading();
                    FunSDK.SysCancellationAccount(regUserId , "", 0);

                }
            }, null);
        } else if(viewId == R.id.personal_modify_psd){
            startActivity(new Intent(this, ModifyUserPwdActivity.class));
        }
    }

    /**
     * Handles only message id 5075 and returns 0 in every case. The presenter is released before
     * the outcome is checked. If arg1 >= 0, a success dialog is shown. If arg1 is -604302,
     * CancellationAccountActivity opens with the message string as "code_info". Any other negative
     * value goes to ErrorHandler.
     */
    @Override
    public int OnFunSDKResult(Message message, MsgContent msgContent) {

        if (message.what == 5075) {

            ActivityHolder.releasePresenter();

            if (message.arg1 >= 0) {
                CommonDialogs.showOkDialog(this, FunSDK.TS("Cancel_Account_Success"), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Clears the saved normal and WeChat user names in both PreferenceStore
                        // and AccountStore, then posts MessageEvent(3).
                        PreferenceStore.getInstance(PersonalSettingActivity.this).putString("user_username", "");
                        AccountStore.getInstance(PersonalSettingActivity.this).saveUserName(PersonalSettingActivity.this, "");

                        PreferenceStore.getInstance(PersonalSettingActivity.this).putString("user_username_wechat", null);
                        AccountStore.getInstance(PersonalSettingActivity.this).saveWechatUserName(PersonalSettingActivity.this, "");

                        EventDispatcher.getDefault().post(new MessageEvent(3));

                    }
                });
            } else {
                if (message.arg1 == -604302) {
                    Intent intent = new Intent(this, CancellationAccountActivity.class);
                    intent.putExtra("code_info", msgContent.str);
                    startActivity(intent);
                } else {
                    ErrorHandler.getInstance().handleError(message.what, message.arg1, msgContent.str, false);
                }
            }
        }

        return 0;
    }



    @Override
    public void onPermissionGranted(PermissionResult result) {
    }

    @Override
    public void onPermissionDenied(PermissionResult result) {
        // No flag is stored here, so only the drawn image is reset to off.
        faceDetectItem.setRightImage(0);
    }

    @Override
    public void onPermissionResult(boolean allGranted, PermissionResult result) {

    }

    /**
     * Reads the login type first because accountName depends on it, and the face-detect image
     * below uses accountName as its key. Each toggle image comes from its stored int with default
     * 0. The cancel button shows only when the login type is valid.
     */
    public void refreshSettings() {
        accountType = DataCenter.getInstance().getLastLoginType(this);
        if (accountType == 1) {
            accountName = PreferenceStore.getInstance(this).getString("user_username", "");
        }else if(DataCenter.getInstance().isThirdPartyLogin(this)){
            accountName = PreferenceStore.getInstance(this).getString("user_sys_username_wechat", "");
        }
        regUserId = FunSDK.RegUser(this);

        decodingType = PreferenceStore.getInstance(this).getInt("device_decoding_type", 0);
        hardDecodingItem.setRightImage(decodingType);

        gsensorItem.setRightImage(PreferenceStore.getInstance(this).getInt("gsensor_switch", 0));
        autoPopAppItem.setRightImage(PreferenceStore.getInstance(this).getInt("is_auto_pop_app", 0));//default false

        //default false
        faceDetectItem.setRightImage(PreferenceStore.getInstance(this).getInt(accountName, 0));

        if (DataCenter.getInstance().hasValidLoginType(this)) {
            cancelAccountButton.setVisibility(View.VISIBLE);
        } else {
            cancelAccountButton.setVisibility(View.GONE);
        }

        faceCheckItem.setRightImage(PreferenceStore.getInstance(this)
                .getInt("Dev_Face_Check", 0));

    }

    /**
     * The password change row is shown only for login type 1. Face detect is shown only when the
     * login type is 1 or 5, the locale is mainland Chinese and the "FACE_DETECT_SWITCH" flag is
     * on. Its click handler is wired either way.
     */
    public void initViews() {

        xtb = findViewById(R.id.personal_setting_title);
        xtb.setLeftClick(() -> exit());
        modifyPsdItem = findViewById(R.id.personal_modify_psd);

        if (DataCenter.getInstance().getLastLoginType(this) == 1) {
            setViewVisibility2(R.id.personal_modify_psd, View.VISIBLE);
        } else {
            setViewVisibility2(R.id.personal_modify_psd, View.GONE);
        }
        modifyPsdItem.setOnClickListener(this);

        hardDecodingItem = findViewById(R.id.personal_open_hard_decoding);
        hardDecodingItem.setOnRightClick((parent, view) -> {
            onHardDecodingClick(parent, view);
        });

        gsensorItem = findViewById(R.id.personal_gsensor_switch);
        gsensorItem.setOnRightClick((parent, view) -> {
            onGsensorClick(parent, view);
        });

        autoPopAppItem = findViewById(R.id.auto_pop_app_switch);
        autoPopAppItem.setOnRightClick((parent, view) -> {
            onAutoPopAppClick(parent, view);
        });

        faceDetectItem = findViewById(R.id.switch_face_detect);
        int accountType = DataCenter.getInstance().getLastLoginType(this);
        if((accountType != 5 && accountType != 1)
                || !isChineseLocale() || !FeatureFlags.isEnabled(this, "FACE_DETECT_SWITCH")){
            faceDetectItem.setVisibility(View.GONE);
        }else{
            faceDetectItem.setVisibility(View.VISIBLE);
        }
        faceDetectItem.setOnRightClick((parent, view) -> {
            onFaceDetectClick(parent, view);
        });

        //cancel account button
        cancelAccountButton = findViewById(R.id.cancel_account_btn);
        cancelAccountButton.setOnClickListener(this);

        faceCheckItem = findViewById(R.id.switch_face_check);
        faceCheckItem.setOnRightClick((parent, view) -> {
            onFaceCheckClick(parent, view);
        });

    }

    /**
     * True only for language "zh" whose country is not TW or HK, compared ignoring case. For
     * example, zh-CN → true, zh-TW → false, en-US → false. A "zh" locale with no country also
     * counts as true.
     */
    public final boolean isChineseLocale() {
        String language = Locale.getDefault().getLanguage();
        boolean isZh = language.compareToIgnoreCase("zh") == 0;
        if(isZh){
            String country = Locale.getDefault().getCountry();
            if(country.compareToIgnoreCase("TW") == 0 ||
                    country.compareToIgnoreCase("HK") == 0){
                isZh = false;
            }
        }
        return isZh;
    }

    /**
     * initViews must run before refreshSettings, which writes to the controls bound there.
     */
    public final void init() {
        initViews();
        refreshSettings();
    }

    /**
     * Branches on resultCode only. RESULT_OK sets this account's face flag to 1 and shows a
     * success toast. RESULT_CANCELED draws the toggle off and shows a failure toast without
     * changing the stored flag. Other codes do nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        switch(resultCode)
        {
            case RESULT_OK:
                PreferenceStore.getInstance(this).putInt(accountName, 1);
                Toast.makeText(this, FunSDK.TS("collect_face_information_success"),Toast.LENGTH_SHORT).show();
                break;

            case RESULT_CANCELED:
                faceDetectItem.setRightImage(0);
                Toast.makeText(this, FunSDK.TS("collect_face_information_fail"),Toast.LENGTH_SHORT).show();
                break;

            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

}
