/*
 * Changes the device login password, then rewrites the local user's entry in the device's
 * System.ExUserMap config. submitModifyPassword validates the three inputs, MD5-hashes the old and
 * new passwords through FunSDK, and sends a ModifyPassword request. A successful 5129 reply saves
 * the new password locally, starts a device sync and requests System.ExUserMap. The 5128 reply to
 * that request goes to updateUserMap, which writes the encoded local password into the matching
 * user, or adds a new user, and sends the map back. userId comes from the account refresh started
 * in initViews and is passed to the sync.
 */
package com.sydevia.devset;

import android.os.Message;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jftech.jficsee.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.XMUserInfoBean;
import com.ui.controls.XMPwdEditText;
import com.ui.controls.XTitleBar;

import app.account.AccountManager;

import app.base.ErrorHandler;

import app.device.BaseDeviceActivity;

import util.DeviceSync;
import util.DeviceSyncCallbacks;
import app.util.NameValidator;

import common.AppUtils;

import convert.ByteConverter;

import org.json.JSONException;

public class DevPsdManageActivity extends BaseDeviceActivity {

    private XTitleBar titleBar;
    private XMPwdEditText oldPasswordEdit;
    private XMPwdEditText newPasswordEdit;
    private XMPwdEditText confirmPasswordEdit;

    private Button okButton;
    /**
     * Stays empty until the account listener reports a user, so a sync started before then
     * receives the empty string.
     */
    private String userId = "";
    /**
     * Both are set in submitModifyPassword and hold the MD5 forms placed in the request body.
     */
    private String encryptedOldPassword;
    private String encryptedNewPassword;



    @Override
    public void onChannelChanged(int channel) {
        // The int is compared with the OK button's view id, and a match submits the change.
        if (channel == R.id.modify_ok_btn) {
            submitModifyPassword();
        }
    }

    @Override
    public void onConnectResult(boolean isConnected) {
    }

    @Override
    public void initView() {
        setContentView(R.layout.devset_psd);
        initViews();
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // Every reply dismisses the dialog, and a negative arg1 is handed to ErrorHandler before
        // the id is checked, so the cases below see only arg1 of 0 or more.
        getHelper().dismiss();
        if (msg.arg1 < 0) {
            ErrorHandler.getInstance().handleError(msg.what, msg.arg1, msgContent.str, false);
            return 0;
        }
        switch (msg.what) {
            case 5128:
                // An arg1 of 0 is skipped too; only a positive result is parsed.
                if (StringUtils.contrast(msgContent.str, "System.ExUserMap") && msg.arg1 > 0) {
                    JSONObject object = JSON.parseObject(ByteConverter.bytesToString(msgContent.pData));
                    updateUserMap(object);
                }
                break;
            case 5129:
                if (StringUtils.contrast("ModifyPassword", msgContent.str)) {
                    String userName = FunSDK.DevGetLocalUserName(getDevId());
                    // An empty local user name falls back to admin, the same fallback used in the
                    // request body.
                    AppUtils.saveDevPassword(getDevId(), TextUtils.isEmpty(userName) ? "admin" : userName, newPasswordEdit.getEditText());
                    // A successful sync closes the screen; failure, cancel and error go to
                    // DeviceSyncCallbacks, while start and timeout do nothing.
                    DeviceSync.sync(getDevId(), "update", DevPsdManageActivity.this, userId, new DeviceSync.Callback() {
                        @Override
                        public void onSuccess() {
                            finish();
                        }

                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onFailed() {
                            DeviceSyncCallbacks.onFailed(this);
                        }

                        @Override
                        public void onCancel() {
                            DeviceSyncCallbacks.onCancel(this);

                        }

                        @Override
                        public void onTimeout() {

                        }

                        @Override
                        public void onError() {
                            DeviceSyncCallbacks.onError(this);
                        }
                    });
                    // The toast and the map request run right after the sync starts, without
                    // waiting for its callbacks.
                    Toast.makeText(DevPsdManageActivity.this, FunSDK.TS("Modify_pwd_success"), Toast.LENGTH_SHORT).show();
                    requestUserMap(getDevId());
                }
                break;
            default:
                break;
        }
        return 0;
    }

    private void updateUserMap(JSONObject object) {
        try {
            JSONObject configObj = object.getJSONObject("System.ExUserMap");
            JSONArray userArray = configObj.getJSONArray("User");
            for (int i = 0; i < userArray.size(); i++) {
                JSONObject user = (JSONObject) userArray.get(i);
                // Entries are matched by name against the local user name. The first match is
                // updated, the whole map is sent, and the method returns.
                if (StringUtils.contrast(user.getString("Name"), FunSDK.DevGetLocalUserName(getDevId()))) {
                    // The value written is FunSDK's locally stored device password passed through
                    // AppUtils.encodePassword, not one of this class's fields.
                    user.put("Password", AppUtils.encodePassword(FunSDK.DevGetLocalPwd(getDevId())));
                    FunSDK.DevSetConfigByJson(registerFunSdk(), getDevId(), "System.ExUserMap", object.toString(), -1, 10000, 0);
                    return;
                }
            }


            JSONObject newUser = new JSONObject();
            newUser.put("Name", FunSDK.DevGetLocalUserName(getDevId()));
            newUser.put("Password", AppUtils.encodePassword(FunSDK.DevGetLocalPwd(getDevId())));
            userArray.add(newUser);
            // A new entry raises UserNum by one so the count matches the array length. In this
            // branch the whole top-level object is sent, as in the update branch.
            configObj.put("UserNum", configObj.getIntValue("UserNum") + 1);
            FunSDK.DevSetConfigByJson(registerFunSdk(), getDevId(), "System.ExUserMap", object.toString(), -1, 10000, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void requestUserMap(String devId) {
        FunSDK.DevGetConfigByJson(registerFunSdk(), devId, "System.ExUserMap", 1024, -1, 5000, devId.hashCode());
    }

    private void loadUserInfo() {
        AccountManager accountManager = AccountManager.getInstance(this);
        // The listener only records the user id; a null user leaves the previous value.
        accountManager.setListener(new AccountManager.AccountListener() {
            @Override
            public void onUserInfo(XMUserInfoBean userInfo) {
                if (null != userInfo) {
                    userId = userInfo.getUserId();
                }
            }
        });
        accountManager.refresh();

    }

    private void initViews() {
        titleBar = findViewById(R.id.dev_psd_title);
        oldPasswordEdit = findViewById(R.id.et_modify_old_pwd);
        newPasswordEdit = findViewById(R.id.et_modify_new_pwd);
        confirmPasswordEdit = findViewById(R.id.et_modify_sure_pwd);
        okButton = findViewById(R.id.modify_ok_btn);
        titleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });
        okButton.setOnClickListener(this);
        newPasswordEdit.linkEdit(confirmPasswordEdit);
        confirmPasswordEdit.linkEdit(newPasswordEdit);
        TextView passwordLevel = findViewById(R.id.tv_pwd_level);
        NameValidator.showPasswordLevel(this, newPasswordEdit.getEditView(), passwordLevel);
        loadUserInfo();
    }

    private void submitModifyPassword() {
        // Checks run in order and the first failure stops the submit: format, same as old,
        // NameValidator's rules, then the confirmation match.
        if (AppUtils.isInvalidPassword(newPasswordEdit.getEditText())) {
            Toast.makeText(DevPsdManageActivity.this, FunSDK.TS("password_error2"), Toast.LENGTH_SHORT).show();
            return;
        }
        if (StringUtils.contrast(newPasswordEdit.getEditText(), oldPasswordEdit.getEditText())) {
            Toast.makeText(DevPsdManageActivity.this, FunSDK.TS("edit_pwd_error6"), Toast.LENGTH_SHORT).show();
            return;
        }
        if (!NameValidator.checkPassword(this, newPasswordEdit.getEditText(), true)) {
            return;
        }
        if (!StringUtils.contrast(newPasswordEdit.getEditText(), confirmPasswordEdit.getEditText())) {
            Toast.makeText(DevPsdManageActivity.this, FunSDK.TS("New_Psd_Same"), Toast.LENGTH_SHORT).show();
            return;
        }
        // Only the hashed forms go into the request. The plain new password is read from the field
        // again later, when it is saved locally.
        encryptedOldPassword = FunSDK.DevMD5Encrypt(oldPasswordEdit.getEditText());
        encryptedNewPassword = FunSDK.DevMD5Encrypt(newPasswordEdit.getEditText());
        String userName = FunSDK.DevGetLocalUserName(getDevId());
        org.json.JSONObject configObj = new org.json.JSONObject();
        try {
            configObj.put("EncryptType", "MD5");
            configObj.put("NewPassWord", encryptedNewPassword);
            configObj.put("PassWord", encryptedOldPassword);
            configObj.put("SessionID", "0x6E472E78");
            configObj.put("UserName", TextUtils.isEmpty(userName) ? "admin" : userName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        getHelper().show();
        // The user cannot cancel the dialog; it stays until OnFunSDKResult dismisses it.
        getHelper().setCancelable(false);
        // The outcome arrives in OnFunSDKResult under the ModifyPassword name.
        FunSDK.DevSetConfigByJson(registerFunSdk(), getDevId(), "ModifyPassword", configObj.toString(), -1, 8000, 0);

    }
}
