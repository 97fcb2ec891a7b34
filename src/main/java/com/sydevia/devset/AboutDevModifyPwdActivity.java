/*
 * Screen that shows the current device's stored login name and password, masked by default and
 * revealed on tap, and changes both on the device in a chain of SDK requests. At start-up it asks
 * for all users and keeps the one matching the local login name in userObject, with its original
 * name in userName. On confirm it sends ModifyPassword. That reply saves the new password and
 * requests System.ExUserMap, and that reply updates or adds this user's map entry before sending
 * ModifyUser. The ModifyUser reply saves the new name, logs out and requests SystemInfo, and that
 * reply closes the screen. The renaming step depends on userObject having been filled by the
 * earlier GetAllUser reply.
 */
package com.sydevia.devset;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.jftech.jficsee.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.ui.controls.BtnColorBK;
import com.ui.controls.XMPwdEditText;
import com.ui.controls.XTitleBar;
import com.sydevia.data.MessageEvent;
import com.sydevia.dialog.CommonDialogs;

import app.base.ErrorHandler;

import common.AppUtils;

import convert.ByteConverter;

import app.util.NameValidator;

import org.greenrobot.eventbus.EventBus;

import loading.LoadingDialog;

public class AboutDevModifyPwdActivity extends BaseActivity {

    public XTitleBar mtxTitleBar;
    public TextView userNameText;
    public TextView pwdText;
    public BtnColorBK sureButton;
    public XMPwdEditText maet_modify_newUserNameEdit;
    public XMPwdEditText maet_modify_newPwdEdit;
    public String newUserName;
    public String newPassword;

    public TextView mtxUserName;
    public TextView mtxPwd;

    public boolean userNameVisible;

    public boolean pwdVisible;

    public JSONObject userObject;
    public String userName;


    @Override
    public void onChannelChanged(int viewId) {
        // The user name is validated before the password; the validator shows its own message, so
        // a failed check just returns.
        if (viewId == R.id.btn_sure_enter) {
            newUserName = maet_modify_newUserNameEdit.getEditText();
            newPassword = maet_modify_newPwdEdit.getEditText();

            if (!NameValidator.checkUserName(this, newUserName)) {
                return;
            }

            if (!NameValidator.checkPassword(this, newPassword, true)) {
                return;
            }

            // Only the password change starts here; the user name change is reached later through
            // the reply chain in OnFunSDKResult, which reads the newUserName captured above.
            modifyDevicePassword(DataCenter.getInstance().getCurrentDevId(), newPassword);

            LoadingDialog.getInstance(this).show();
        }
    }

    @Override
    public void onSetup(Bundle savedInstanceState) {
        setContentView(R.layout.activity_about_dev_modify_pwd);
        initViews();
        initData();
        initListeners();
    }

    /**
     * The reply arrives in the 5128 branch of OnFunSDKResult under the name System.ExUserMap,
     * using a 1024-byte buffer and a 5000 ms timeout.
     */
    public final void requestUserMap(String devId) {
        FunSDK.DevGetConfigByJson(registerFunSdk(), devId,
                "System.ExUserMap", 1024, -1, 5000, devId.hashCode());
    }

    /**
     * An empty stored password is shown as the masked form of "admin", matching the "admin"
     * fallback used when the password is revealed.
     */
    public final void initData() {
        String localPwd = FunSDK.DevGetLocalPwd(DataCenter.getInstance().getCurrentDevId());
        pwdText.setText(AppUtils.maskText(TextUtils.isEmpty(localPwd) ? "admin" : localPwd));

        userNameText.setText(AppUtils.maskText(FunSDK.DevGetLocalUserName(DataCenter.getInstance().getCurrentDevId())));
        requestAllUsers(DataCenter.getInstance().getCurrentDevId());//获取所有用户

        pwdText.setOnClickListener(this::onPwdClick);

        userNameText.setOnClickListener(this::onUserNameClick);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        switch (msg.what) {
            case 5128: { //设置
                LoadingDialog.getInstance(this).dismiss();
                if (msgContent.str.equals("SystemInfo")) {
                    finish();
                } else if (StringUtils.contrast(msgContent.str, "System.ExUserMap")) {
                    // A map is parsed and updated only when arg1 is positive; with zero or a
                    // negative result the update is skipped.
                    if (msg.arg1 > 0) {
                        byte[] jsonData = msgContent.pData;
                        JSONObject jsObj = JSON.parseObject(ByteConverter.bytesToString(jsonData));
                        updateUserMap(jsObj);
                    }
                    // ModifyUser is sent whether or not the map was read, and without waiting for
                    // the reply to the map write made in updateUserMap.
                    modifyUser(getDevId(), maet_modify_newUserNameEdit.getEditText());
                }
                break;
            }
            case 5129: { //重置密码
                LoadingDialog.getInstance(this).dismiss();
                if (msgContent.str.equals("ModifyPassword")) {
                    // A negative arg1 shows the error and ends the chain, so the user name is left
                    // unchanged.
                    if (msg.arg1 < 0) {
                        ErrorHandler.getInstance().showErrorTip(msg.what, msg.arg1, msgContent.str, true);
                    } else {
                        // seq returns the userId.hashCode() passed in modifyDevicePassword and is
                        // used here to find the device; if none matches, nothing further happens.
                        SDBDeviceInfo deviceBySnHash = DataCenter.getInstance().getDeviceBySnHash(msgContent.seq);
                        if (deviceBySnHash != null) {
                            String localUserName = FunSDK.DevGetLocalUserName(deviceBySnHash.getSN());
                            // The existing login name is stored with the new plain-text password,
                            // with "admin" used when no name is stored.
                            AppUtils.saveDevLoginInfo(deviceBySnHash.getSN(), TextUtils.isEmpty(localUserName) ? "admin" : localUserName, newPassword);
                            EventBus.getDefault().post(new MessageEvent(2, deviceBySnHash.getSN()));
                            // Next step: read the user map so updateUserMap can write the new
                            // password into it.
                            requestUserMap(deviceBySnHash.getSN());
                        }
                    }
                }

                break;
            }

            case 5131: {
                LoadingDialog.getInstance(this).dismiss();
                if (msgContent.str.equals("GetAllUser")) {
                    if (msgContent.pData != null) {
                        try {
                            String rootData = ByteConverter.bytesToString(msgContent.pData);
                            JSONObject rootJSON = JSON.parseObject(rootData);
                            JSONArray users = (JSONArray) rootJSON.get("Users");
                            // The user matching the local login name is kept, or the first user
                            // if none matches; modifyUser later edits and sends this object.
                            String localName = FunSDK.DevGetLocalUserName(DataCenter.getInstance().getCurrentDevId());
                            if (TextUtils.isEmpty(localName)) {
                                localName = "admin";
                            }
                            // An empty or missing Users array throws here; the catch below then
                            // shows a toast and closes the screen.
                            userObject = (JSONObject) users.get(0);
                            for (int i = 0; i < users.size(); i++) {
                                JSONObject candidate = (JSONObject) users.get(i);
                                if (StringUtils.contrast(candidate.getString("Name"), localName)) {
                                    userObject = candidate;
                                    break;
                                }
                            }
                            // userName keeps the account's current name, which modifyUser sends as
                            // "UserName" to identify the account while it overwrites "Name" in
                            // userObject.
                            userName = userObject.getString("Name");
                            Log.d("dev--->", "OnFunSDKResult: " + userName);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(this, FunSDK.TS("get_config_f"), Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    }
                }

                // Checked separately from GetAllUser; the two names cannot both match the same
                // reply.
                if (msgContent.str.equals("ModifyUser")) {
                    if (msg.arg1 < 0) {
                        ErrorHandler.getInstance().showErrorTip(msg.what, msg.arg1, msgContent.str, true);
                    } else {
                        // The device is looked up by calling getDeviceByMac with the current
                        // device id, not by the seq as in the password branch.
                        SDBDeviceInfo deviceBySnHash = DataCenter.getInstance().getDeviceByMac(DataCenter.getInstance().getCurrentDevId());
                        if (deviceBySnHash != null) {
                            String strUsrPwd = FunSDK.DevGetLocalPwd(deviceBySnHash.getSN());
                            // The new name is stored together with the password already stored
                            // locally, which was updated in the 5129 step.
                            AppUtils.saveDevLoginInfo(deviceBySnHash.getSN(), newUserName, strUsrPwd);
                            FunSDK.DevLogout(registerFunSdk(), deviceBySnHash.getSN(), 0);
                            EventBus.getDefault().post(new MessageEvent(2, deviceBySnHash.getSN()));
                            // The SystemInfo reply reaches the 5128 branch, which closes the
                            // screen and ends the chain.
                            FunSDK.DevGetConfigByJson(registerFunSdk(), deviceBySnHash.getSN(), "SystemInfo", 1024, -1, 8000, 0);
                        }
                    }
                }
                break;
            }
        }
        return 0;
    }

    public final void initListeners() {
        mtxTitleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });
        sureButton.setOnClickListener(this);
    }


    public final void initViews() {
        mtxTitleBar = (XTitleBar) findViewById(R.id.dev_modify_pwd_title);
        userNameText = (TextView) findViewById(R.id.dev_login_user_name);
        pwdText = (TextView) findViewById(R.id.dev_login_user_pwd);
        sureButton = (BtnColorBK) findViewById(R.id.btn_sure_enter);
        maet_modify_newUserNameEdit = (XMPwdEditText) findViewById(R.id.et_modify_new_username);
        maet_modify_newPwdEdit = (XMPwdEditText) findViewById(R.id.et_modify_new_pwd);
        maet_modify_newPwdEdit.setHintVisible(false);
        maet_modify_newUserNameEdit.setHintVisible(false);

        mtxUserName = (TextView) findViewById(R.id.dev_user_name);
        mtxUserName.setText(FunSDK.TS("TR_Dev_Login_UserName") + ":");

        mtxPwd = (TextView) findViewById(R.id.dev_pwd);
        mtxPwd.setText(FunSDK.TS("TR_Dev_Device_Password") + ":");

    }

    /**
     * userId receives the current device id from onChannelChanged. Both the new password and the
     * stored old one are MD5-hashed through DevMD5Encrypt before sending. The user name falls back
     * to "admin" when none is stored. The reply arrives in the 5129 branch with seq set to
     * userId.hashCode().
     */
    public final void modifyDevicePassword(String userId, String newPassword) {
        newPassword = FunSDK.DevMD5Encrypt(newPassword);
        String oldPassword = FunSDK.DevGetLocalPwd(userId);
        oldPassword = FunSDK.DevMD5Encrypt(oldPassword);
        String userName = FunSDK.DevGetLocalUserName(userId);

        JSONObject json = new JSONObject();

        try {
            json.put("EncryptType", "MD5");
            json.put("NewPassWord", newPassword);
            json.put("PassWord", oldPassword);
            json.put("SessionID", "0x1");
            json.put("UserName", TextUtils.isEmpty(userName) ? "admin" : userName);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        getHelper().show();

        //设置设备密码
        FunSDK.DevSetConfigByJson(registerFunSdk(), userId,
                "ModifyPassword", json.toString(),
                -1, 5000, userId.hashCode());
    }

    /**
     * Command 1472 carries no payload and has an 8000 ms timeout; the reply is handled in the
     * GetAllUser part of the 5131 branch.
     */
    public final void requestAllUsers(String devId) {
        FunSDK.DevCmdGeneral(registerFunSdk(), devId,
                1472,
                "GetAllUser",
                -1, 8000, null, -1, 0);
    }

    /**
     * Searches the User array for an entry whose Name equals the local login name, sets its
     * Password to the encoded stored password, and writes the whole root object back. If no entry
     * matches, it appends one and raises UserNum, for example 2 to 3. A missing key throws, the
     * exception is printed, and nothing is sent.
     */
    public final void updateUserMap(JSONObject jsObjUser) {
        try {

            JSONObject exUserJsObj = jsObjUser.getJSONObject("System.ExUserMap");
            JSONArray jsonArray = exUserJsObj.getJSONArray("User");
            for (int i = 0; i < jsonArray.size(); i++) {
                JSONObject jsObjTemp = (JSONObject) jsonArray.get(i);
                String tempUserName = jsObjTemp.getString("Name");
                String currentUserName = FunSDK.DevGetLocalUserName(this.getDevId());//获取用户名
                if (StringUtils.contrast(tempUserName, currentUserName)) {
                    //更新数据
                    jsObjTemp.put("Password", AppUtils.encodePassword(FunSDK.DevGetLocalPwd(this.getDevId())));
                    // The full object, including all other users, is sent back unchanged apart
                    // from this entry.
                    FunSDK.DevSetConfigByJson(registerFunSdk(), this.getDevId(), "System.ExUserMap", jsObjUser.toString(), -1, 10000, 0);
                    return;
                }
            }

            //未找到则添加当前用户
            JSONObject newUserJs = new JSONObject();
            newUserJs.put("Name", FunSDK.DevGetLocalUserName(this.getDevId()));//获取用户名
            newUserJs.put("Password", AppUtils.encodePassword(FunSDK.DevGetLocalPwd(this.getDevId())));
            jsonArray.add(newUserJs);
            exUserJsObj.put("UserNum", exUserJsObj.getIntValue("UserNum") + 1);
            FunSDK.DevSetConfigByJson(registerFunSdk(), this.getDevId(), "System.ExUserMap", jsObjUser.toString(), -1, 10000, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Renames the cached userObject in place and sends it with command 1484, using the original
     * name from userName to identify the account. If GetAllUser never filled userObject, nothing
     * is sent and the chain stops after the loading dialog is dismissed. The reply arrives in the
     * ModifyUser part of the 5131 branch.
     */
    public final void modifyUser(String devId, String userName) {
        JSONObject sendMsg = new JSONObject();

        String oldName = FunSDK.DevGetLocalUserName(devId);

        if (userObject != null) {
            userObject.put("Name", userName);
            try {
                sendMsg.put("Name", "ModifyUser");
                sendMsg.put("UserName", this.userName);
                sendMsg.put("User", userObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            getHelper().show();
            FunSDK.DevCmdGeneral(registerFunSdk(), devId,
                    1484,
                    "ModifyUser",
                    0, 8000, sendMsg.toJSONString().getBytes(), -1, 0);
        }
    }

    public final void showMessageDialog(String message) {
        CommonDialogs.showOkDialog(this, message, null);
    }

    private void onPwdClick(View v) {
        // The flag is flipped first because toggleDevPwdVisible draws the state it reads from
        // pwdVisible.
        pwdVisible = !pwdVisible;
        toggleDevPwdVisible();
    }


    private void onUserNameClick(View v) {
        // The flag is flipped first because toggleUserNameVisible redraws from the new
        // userNameVisible value.
        userNameVisible = !userNameVisible;
        toggleUserNameVisible();
    }

    public final void toggleUserNameVisible() {
        if (userNameVisible) {
            Drawable right = getResources().getDrawable(R.drawable.icon_pwd_hide_sel);
            // setCompoundDrawables uses the bounds already set on the drawable, so they are set
            // here to its minimum size or the icon would not show.
            right.setBounds(0, 0, right.getMinimumWidth(), right.getMinimumHeight());
            userNameText.setText(FunSDK.DevGetLocalUserName(DataCenter.getInstance().getCurrentDevId()));
            userNameText.setCompoundDrawables(null, null, right, null);
        } else {
            Drawable right = getResources().getDrawable(R.drawable.icon_pwd_hide_nor);
            right.setBounds(0, 0, right.getMinimumWidth(), right.getMinimumHeight());
            userNameText.setText(AppUtils.maskText(FunSDK.DevGetLocalUserName(DataCenter.getInstance().getCurrentDevId())));
            userNameText.setCompoundDrawables(null, null, right, null);
        }
    }

    public final void toggleDevPwdVisible() {
        String pwd = FunSDK.DevGetLocalPwd(DataCenter.getInstance().getCurrentDevId());
        if (pwdVisible) {
            Drawable right = getResources().getDrawable(R.drawable.icon_pwd_hide_sel);
            right.setBounds(0, 0, right.getMinimumWidth(), right.getMinimumHeight());
            // When shown, an empty stored password appears as "admin"; when hidden, the raw stored
            // value is masked.
            pwdText.setText(TextUtils.isEmpty(pwd) ? "admin" : pwd);
            pwdText.setCompoundDrawables(null, null, right, null);
        } else {
            Drawable right = getResources().getDrawable(R.drawable.icon_pwd_hide_nor);
            right.setBounds(0, 0, right.getMinimumWidth(), right.getMinimumHeight());
            pwdText.setText(AppUtils.maskText(pwd));
            pwdText.setCompoundDrawables(null, null, right, null);
        }
    }
}
