/*
 * Screen for setting a login password, and optionally a new user name, on a newly connected
 * device, then continuing to add or name it. onSetup finds the views, then reads the device id
 * from the intent and the matching SDBDeviceInfo from DataCenter. Confirm validates input and
 * sends either ChangeRandomUser or ModifyPassword. OnFunSDKResult then drives the rest as a chain
 * keyed on msg.what, where each result sends the next request: credentials are saved, the user map
 * or SystemInfo is read, SysAddDevice runs with retries, and SetDevNameActivity opens. onKeyDown
 * consumes every key, back included.
 */
package com.sydevia.activity.adddevice;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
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
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.ui.controls.XMEditText;
import com.ui.controls.XMPwdEditText;
import com.ui.controls.XTitleBar;
import com.sydevia.MainActivity;
import com.sydevia.data.MessageEvent;
import com.sydevia.dialog.CommonDialogs;
import com.sydevia.devset.DevSettingActivity;

import app.event.EventLogBuilder;
import app.event.EventType;
import org.greenrobot.eventbus.EventBus;
import app.base.ErrorHandler;
import common.AppUtils;
import loading.LoadingDialog;
import convert.ByteConverter;
import app.util.NameValidator;
import logger.AppLogger;
import ability.AbilityChecker;

import org.json.JSONException;

public class SetDevPsdActivity extends BaseActivity {
    public XTitleBar titleBar;
    public XMPwdEditText pwdEdit;
    public XMPwdEditText pwdSureEdit;
    public Button confirmBtn;
    public XMEditText userNameEdit;
    public String devId;
    /**
     * Read from the SDK after a successful password change. When non-empty it is stored under
     * Admin in extraJson after case 5129, and it decides whether extraJson goes with SysAddDevice.
     */
    public String encToken;
    public String emptyPwdMd5;
    public String password;
    public String passwordMd5;
    public SDBDeviceInfo deviceInfo;
    /**
     * Sent as the extra argument of SysAddDevice only when encToken is non-empty; otherwise an
     * empty string is sent.
     */
    public JSONObject extraJson = new JSONObject();
    public boolean isFromSnAdd;
    /**
     * When true, the user name field is shown and Confirm sends ChangeRandomUser instead of
     * ModifyPassword. After SystemInfo or the user map, the device is then added to the system
     * instead of going straight to naming.
     */
    public boolean showLoginNameInput;
    public String userName;
    /**
     * Rebuilt on each Confirm, so a retry never carries keys from the other request type.
     */
    public org.json.JSONObject configJson;
    /**
     * Simple class name of the launching screen, compared with DevSettingActivity and
     * QuickConfigResultActivity to choose the finish path and the SysAddDevice options.
     */
    public String fromActivity;

    @Override
    public void onSetup(Bundle bundle) {
        // Order matters: initDataFromIntent sets the visibility of userNameEdit, which initViews
        // must look up first.
        setContentView(R.layout.activity_set_devpsd);
        initViews();
        initTitleBar();
        initDataFromIntent();
    }

    public final void initDataFromIntent() {
        Intent intent = getIntent();
        // No intent, so the screen closes before any field is read.
        if (intent == null) {
            finish();
            return;
        }
        devId = intent.getStringExtra("devId");
        isFromSnAdd = intent.getBooleanExtra("isFromSnAddActivity", false);
        // For last login type 3, the id comes from getDevId() instead of the intent extra, before
        // the device lookup below uses it.
        if (DataCenter.getInstance().getLastLoginType(this) == 3) {
            devId = getDevId();
        }
        deviceInfo = DataCenter.getInstance().getDeviceByMac(devId);
        showLoginNameInput = intent.getBooleanExtra("isShowLoginNameEt", false);
        fromActivity = intent.getStringExtra("fromActivity");
        userNameEdit.setVisibility(showLoginNameInput ? View.VISIBLE : View.GONE);
        // finish() does not end this method, so the sound below still plays when the id or device
        // is missing.
        if (devId != null && deviceInfo != null) {
            TextView snView = findViewById(R.id.show_sn);
            snView.setText(devId);
        } else {
            finish();
            Toast.makeText(this, FunSDK.TS("Data_exception"), Toast.LENGTH_SHORT).show();
        }
        // All three branches use the same tip text and fallback; only the sound resource differs.
        if (isVietnamese()) {
            String tip = FunSDK.TS("connected_en");
            String fallback = "Network connection success, please set the login password";
            playNotificationSound(R.raw.connected_vita, tip, fallback);
        } else if (isJapanese()) {
            String tip = FunSDK.TS("connected_en");
            String fallback = "Network connection success, please set the login password";
            playNotificationSound(R.raw.connected_ja, tip, fallback);
        } else {
            String tip = FunSDK.TS("connected_en");
            String fallback = "Network connection success, please set the login password";
            playNotificationSound(R.raw.connected, tip, fallback);
        }
    }

    public final void initTitleBar() {
        titleBar.setLeftVisible(View.INVISIBLE);
        // The left button is hidden, and its handler goes to MainActivity.
        titleBar.setLeftClick(this::goToMainActivity);
    }

    public final void initViews() {
        titleBar = findViewById(R.id.password_setting_title);
        pwdEdit = findViewById(R.id.et_set_dev_pwd);
        pwdSureEdit = findViewById(R.id.et_set_dev_pwd_sure);
        confirmBtn = findViewById(R.id.confirm_psd_btn);
        confirmBtn.setOnClickListener(this);
        userNameEdit = findViewById(R.id.et_set_dev_user);
        pwdEdit.setLinkedPwdEdit(pwdSureEdit);
        pwdSureEdit.setLinkedPwdEdit(pwdEdit);
        TextView tvPwdLevel = findViewById(R.id.tv_pwd_level);
        NameValidator.bindPwdLevel(this, pwdEdit.getEditView(), tvPwdLevel);
    }

    /**
     * Checks stop at the first failure, each with its own toast. User name rules apply only while
     * that field is visible. Then the first password must be non-blank, the confirmation must pass
     * validatePassword, and both must match. A mismatch marks both fields in error.
     */
    public final boolean checkInput() {
        if (userNameEdit.getVisibility() == View.VISIBLE) {
            if (AppUtils.isBlank(userNameEdit.getEditText())) {
                Toast.makeText(this, FunSDK.TS("TR_Set_Dev_User_Not_Empty"), Toast.LENGTH_SHORT).show();
                return false;
            }
            if (!AppUtils.isBlank(pwdEdit.getEditText())) {
                // A user name equal to the non-blank password is refused.
                if (StringUtils.contrast(userNameEdit.getEditText(), pwdEdit.getEditText())) {
                    Toast.makeText(this, FunSDK.TS("TR_Dev_Login_Pwd_Same_Tip"), Toast.LENGTH_SHORT).show();
                    return false;
                }
            }
            if (!NameValidator.validateUserName(this, userNameEdit.getEditText())) {
                return false;
            }
        }
        if (AppUtils.isBlank(pwdEdit.getEditText())) {
            Toast.makeText(this, FunSDK.TS("password_error2"), Toast.LENGTH_SHORT).show();
            return false;
        }
        if (!NameValidator.validatePassword(this, pwdSureEdit.getEditText(), true)) {
            return false;
        }
        if (!AppUtils.isSamePassword(pwdEdit.getEditText(), pwdSureEdit.getEditText())) {
            Toast.makeText(this, FunSDK.TS("pass_notsame"), Toast.LENGTH_SHORT).show();
            pwdEdit.setErrorState(true);
            pwdSureEdit.setErrorState(true);
            return false;
        } else {
            return true;
        }
    }

    private void goToMainActivity() {
        // Opens MainActivity, then asks the application to finish the other activities it tracks.
        startPage(MainActivity.class);
        MyApplication.getInstance().finishActivitiesExcept(MainActivity.class.getSimpleName());
    }

    @Override
    public void onChannelChanged(int channelId) {
        // Only the confirm button's id is handled, and nothing is sent unless checkInput passes.
        if (channelId == R.id.confirm_psd_btn) {
            if (!checkInput()) {
                return;
            }
            if(isFromSnAdd) {
                new EventLogBuilder(EventType.CLICK_SCAN_QRCODE_DEV_CONFIRM_PWD).send();
            }
            password = pwdEdit.getEditText();
            // SDK MD5 of the empty string, sent as the current password in ModifyPassword.
            emptyPwdMd5 = FunSDK.DevMD5Encrypt("");
            userName = userNameEdit.getEditText();
            passwordMd5 = FunSDK.DevMD5Encrypt(password);
            // Stored local user name for the device. An empty result falls back to admin in both
            // request types.
            String localUserName = FunSDK.DevGetLocalUserName(devId);
            configJson = new org.json.JSONObject();
            // 如果是修改设备默认账号密码
            if (showLoginNameInput) {
                // ChangeRandomUser swaps the stored local name and password for the entered ones
                // without logging in. Its result is handled under 5150 by name. The 1660 passed
                // below is also what case 5129 checks in arg3.
                try {
                    org.json.JSONObject randomUserJson = new org.json.JSONObject();
                    randomUserJson.put("RandomName", TextUtils.isEmpty(localUserName) ? "admin" : localUserName);
                    randomUserJson.put("RandomPwd", FunSDK.DevGetLocalPwd(devId));
                    randomUserJson.put("NewName", userName);
                    randomUserJson.put("NewPwd", password);
                    configJson.put("ChangeRandomUser", randomUserJson);
                    configJson.put("Name", "ChangeRandomUser");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                LoadingDialog.with(this).show();
                FunSDK.DevConfigJsonNotLoginPtl(registerFunSdk(), devId, "ChangeRandomUser", configJson.toString(), 1660, -1, 0, 15000, 0, 1);
            } else {
                try {
                    // ModifyPassword sends MD5 values: the empty-string hash as the old password
                    // and the entered password's hash as the new one.
                    configJson.put("EncryptType", "MD5");
                    configJson.put("NewPassWord", passwordMd5);
                    configJson.put("PassWord", emptyPwdMd5);
                    configJson.put("SessionID", "0x6E472E78");
                    configJson.put("UserName", TextUtils.isEmpty(localUserName) ? "admin" : localUserName);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                LoadingDialog.with(this).show();
                // Without a device id, the request is skipped and only a toast is shown.
                if (devId != null) {
                    FunSDK.DevSetConfigByJson(registerFunSdk(), devId, "ModifyPassword", configJson.toString(), -1, 10000, 0);
                } else {
                    Toast.makeText(this, FunSDK.TS("Data_exception"), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        System.out.println(msg.arg1 + "msg" + msg.what);
        LoadingDialog.with(this).dismiss();
        switch (msg.what) {
            case 5129:
                if (devId == null) {
                    break;
                }
                // Accepts results whose arg3 is 1660, the value passed with ChangeRandomUser, or
                // whose name is ModifyPassword.
                if (msgContent.arg3 == 1660 || "ModifyPassword".equals(msgContent.str)) {
                    if (msg.arg1 < 0) {
                        ErrorHandler.getInstance().handleError(msg.what, msg.arg1, msgContent.str, false);
                    } else {
                        // On success, the credentials are saved with admin as the default user
                        // name, and System.ExUserMap is requested. All three branches below do the
                        // same.
                        encToken = FunSDK.DevGetLocalEncToken(devId);
                        if (!StringUtils.isStringNULL(encToken)) {
                            extraJson.put("Admin", encToken);
                        }
                        if (DataCenter.getInstance().getLastLoginType(this) == 3) {
                            if (StringUtils.contrast(fromActivity, DevSettingActivity.class.getSimpleName())) {
                                AppUtils.saveDeviceLogin(devId, !TextUtils.isEmpty(userName) ? userName : "admin", password);
                                requestUserMap(devId);
                            } else {
                                AppUtils.saveDeviceLogin(devId, !TextUtils.isEmpty(userName) ? userName : "admin", password);
                                requestUserMap(devId);
                            }
                        } else {
                            AppUtils.saveDeviceLogin(devId, !TextUtils.isEmpty(userName) ? userName : "admin", password);
                            requestUserMap(devId);
                        }
                    }
                }
                break;
            case 5004: {
                // SysAddDevice results. The MAC read from deviceInfo identifies the device in
                // every call below.
                String devMac = ByteConverter.bytesToString(deviceInfo.st_0_Devmac);
                if (devMac == null) {
                    break;
                }
                // Failures other than -604101. Codes -200004 and -99992 set the master account and
                // then fall through to the success steps. Other errors retry with seq+1 while seq
                // is below 3. A first call with seq 0 is therefore tried at most four times before
                // the error is shown and the device is removed from DataCenter's list.
                if (msg.arg1 < 0 && msg.arg1 != -604101) {
                    if (-200004 == msg.arg1 || msg.arg1 == -99992) {
                        FunSDK.SysSetDevMasterAccount(registerFunSdk(), devMac, FunSDK.GetFunStrAttr(12), 0);
                    } else {
                        if (msgContent.seq < 3) {
                            // From QuickConfigResultActivity with a valid login type, the retry
                            // adds the ma and delOth options and the pid when known. For example,
                            // pid P1 gives ma=true&delOth=true&pid=P1.
                            if (StringUtils.contrast(fromActivity, QuickConfigResultActivity.class.getSimpleName()) && DataCenter.getInstance().hasValidLoginType(this)) {
                                String devicePid = AppUtils.getDevicePid(this, devMac);
                                String devicePidJson = "";
                                if (!TextUtils.isEmpty(devicePid)) {
                                    devicePidJson = "ma=true&delOth=true&pid=" + devicePid;
                                } else {
                                    devicePidJson = "ma=true&delOth=true";
                                }
                                FunSDK.SysAddDevice(registerFunSdk(), ByteConverter.toDeviceKey(deviceInfo),
                                        devicePidJson, !StringUtils.isStringNULL(encToken) ? extraJson.toJSONString() : "",
                                        msgContent.seq + 1);
                            } else {
                                FunSDK.SysAddDevice(registerFunSdk(), ByteConverter.toDeviceKey(deviceInfo),
                                        "", !StringUtils.isStringNULL(encToken) ? extraJson.toJSONString() : "",
                                        msgContent.seq + 1);
                            }
                        } else {
                            if (isFromSnAdd) {
                                new EventLogBuilder(EventType.SCAN_QRCODE_SYS_ADD_DEV_FAILED)
                                        .addParam("error_what", msgContent.str)
                                        .addParam("error_code", msg.arg1)
                                        .send();
                            }
                            ErrorHandler.getInstance().handleError(msg.what, msg.arg1, msgContent.str, true);
                            DataCenter.getInstance().getDevices().remove(deviceInfo);
                        }
                        return 0;
                    }
                } else if (msg.arg1 == -604101 || DataCenter.getInstance().containsDevice(devMac)) {
                    FunSDK.SysSetDevMasterAccount(registerFunSdk(), devMac, FunSDK.GetFunStrAttr(12), 0);
                    if (msg.arg1 != -604101) {
                        FunSDK.SysModifyCacheDevInfo(devMac, System.currentTimeMillis() / 1000, 0, 0, "");
                    }
                } else {
                    FunSDK.SysModifyCacheDevInfo(devMac, System.currentTimeMillis() / 1000, 0, 0, "");
                }
                // Success steps: make this the current device, refresh its abilities, post events
                // 5 and 7 with its type, push time zone and time, then open naming.
                DataCenter.getInstance().setCurrentDevId(devMac);
                AbilityChecker.refreshDevice(devMac);
                EventBus.getDefault().post(new MessageEvent(5, devMac, deviceInfo.st_7_nType));
                EventBus.getDefault().post(new MessageEvent(7, devMac, deviceInfo.st_7_nType));
                setDeviceTimeZone(registerFunSdk(), devMac);
                setDeviceTime(registerFunSdk(), devMac);
                gotoSetDevName();
                if (isFromSnAdd) {
                    new EventLogBuilder(EventType.SCAN_QRCODE_SYS_ADD_DEV_SUCCESS).send();
                }
            }
            break;
            case 5150:
                // On ChangeRandomUser success, the new credentials are saved, the session is
                // logged out and SystemInfo is requested. Its result arrives as 5128.
                if (StringUtils.contrast(msgContent.str, "ChangeRandomUser")) {
                    if (msg.arg1 < 0) {
                        ErrorHandler.getInstance().handleError(msg.what, msg.arg1, msgContent.str, true);
                    } else {
                        AppUtils.saveDeviceLogin(devId, !TextUtils.isEmpty(userName) ? userName : "admin", password);
                        FunSDK.DevLogout(registerFunSdk(), devId, 0);
                        FunSDK.DevGetConfigByJson(registerFunSdk(), devId, "SystemInfo", 1024, -1, 8000, 0);
                    }
                }
                break;
            case 5128: {
                if ("SystemInfo".equals(msgContent.str)) {
                    LoadingDialog.with(this).dismiss();
                    // Fails the SN check, so the dialog from checkSnInvalid takes over and nothing
                    // else runs.
                    if (checkSnInvalid()) {
                        return 0;
                    }
                    if (msg.arg1 < 0) {
                        // These two codes open InputDevicePsdActivity for this device. Other
                        // errors are reported.
                        if (msg.arg1 == -11301 || msg.arg1 == -11318) {
                            Intent intent = new Intent(this, InputDevicePsdActivity.class);
                            intent.putExtra("devId", devId);
                            startActivity(intent);
                        } else {
                            ErrorHandler.getInstance().handleError(msg.what, msg.arg1, msgContent.str, true);
                        }
                    } else {
                        encToken = FunSDK.DevGetLocalEncToken(devId);
                        // With a user name entered, the device is added to the system. Otherwise
                        // event 2 is posted and naming follows.
                        if (showLoginNameInput) {
                            addDeviceToSystem();
                        } else {
                            AppLogger.log("alexa", "修改密码-----------发通知2--");
                            EventBus.getDefault().post(new MessageEvent(2,
                                    devId));
                            gotoSetDevName();
                        }
                    }
                } else if (StringUtils.contrast(msgContent.str, "System.ExUserMap")) {
                    // The map is rewritten only when arg1 is positive. The step below runs either
                    // way.
                    if (msg.arg1 > 0) {
                        updateUserMap(JSON.parseObject(ByteConverter.bytesToString(msgContent.pData)));
                    }
                    if (DataCenter.getInstance().getLastLoginType(this) == 3) {
                        // Reached from DevSettingActivity under login type 3: log out, confirm the
                        // change and close this screen instead of moving on.
                        if (StringUtils.contrast(fromActivity, DevSettingActivity.class.getSimpleName())) {
                            FunSDK.DevLogout(registerFunSdk(), devId, 0);
                            Toast.makeText(this, FunSDK.TS("Modify_pwd_success"), Toast.LENGTH_SHORT).show();
                            AppLogger.log("alexa", "修改密码-----------发通知1--");
                            EventBus.getDefault().post(new MessageEvent(2, devId));
                            finish();
                        } else {
                            if (showLoginNameInput) {
                                addDeviceToSystem();
                            } else {
                                AppLogger.log("alexa", "修改密码-----------发通知2--");
                                EventBus.getDefault().post(new MessageEvent(2,
                                        devId));
                                gotoSetDevName();
                            }
                        }
                    } else {
                        if (showLoginNameInput) {
                            addDeviceToSystem();
                        } else {
                            AppLogger.log("alexa", "修改密码-----------发通知3--");
                            EventBus.getDefault().post(new MessageEvent(2,
                                    devId));
                            gotoSetDevName();
                        }
                    }
                }
            }
            break;
        }
        return 0;
    }

    public final boolean checkSnInvalid() {
        // Shows a dialog whose button finishes the screen, and returns true when devId fails
        // isValidSn. Callers stop on true.
        if (!AppUtils.isValidSn(devId)) {
            CommonDialogs.showOkButtonDialog(this,
                    FunSDK.TS("sn_invalid"),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    }, false);
            return true;
        }
        return false;
    }

    public final void requestUserMap(String devId) {
        // The devId hash is passed as the request's last argument. The result is matched by its
        // name in case 5128.
        int nextId = devId.hashCode();
        FunSDK.DevGetConfigByJson(registerFunSdk(), devId, "System.ExUserMap", 1024, -1, 5000, nextId);
    }

    /**
     * Finds the user whose Name equals the stored local user name and sets its Password to the
     * encrypted stored password. If no user matches, appends a new entry and raises UserNum by
     * one, so 2 becomes 3. The whole root is then written back. Uses getDevId(), not the devId
     * field. A missing key throws, which is only printed, so nothing is written.
     */
    public final void updateUserMap(com.alibaba.fastjson.JSONObject root) {
        try {
            com.alibaba.fastjson.JSONObject exUserMap = root.getJSONObject("System.ExUserMap");
            JSONArray userArray = exUserMap.getJSONArray("User");
            for (int i = 0; i < userArray.size(); i++) {
                com.alibaba.fastjson.JSONObject userObj = (com.alibaba.fastjson.JSONObject) userArray.get(i);
                if (StringUtils.contrast(userObj.getString("Name"), FunSDK.DevGetLocalUserName(getDevId()))) {
                    userObj.put("Password", AppUtils.encryptPassword((FunSDK.DevGetLocalPwd(getDevId()))));
                    FunSDK.DevSetConfigByJson(registerFunSdk(), getDevId(), "System.ExUserMap", root.toString(), -1, 10000, 0);
                    return;
                }
            }
            com.alibaba.fastjson.JSONObject newUserObj = new com.alibaba.fastjson.JSONObject();
            newUserObj.put("Name", FunSDK.DevGetLocalUserName(getDevId()));
            newUserObj.put("Password", AppUtils.encryptPassword((FunSDK.DevGetLocalPwd(getDevId()))));
            userArray.add(newUserObj);
            int userNum = exUserMap.getIntValue("UserNum") + 1;
            exUserMap.put("UserNum", userNum);
            FunSDK.DevSetConfigByJson(registerFunSdk(), getDevId(), "System.ExUserMap", root.toString(), -1, 10000, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void addDeviceToSystem() {
        // Entered name and password go into deviceInfo's byte fields before the key is built from
        // it. The call starts at seq 0, which the 5004 retry count builds on.
        ByteConverter.setString(deviceInfo.st_4_loginName, userName);
        ByteConverter.setString(deviceInfo.st_5_loginPsw, password);
        if (StringUtils.contrast(fromActivity, QuickConfigResultActivity.class.getSimpleName())
                && DataCenter.getInstance().hasValidLoginType(this)) {
            String devicePid = AppUtils.getDevicePid(this, devId);
            String devicePidJson = "";
            if (!TextUtils.isEmpty(devicePid)) {
                devicePidJson = "ma=true&delOth=true&pid=" + devicePid;
            } else {
                devicePidJson = "ma=true&delOth=true";
            }
            FunSDK.SysAddDevice(registerFunSdk(), ByteConverter.toDeviceKey(deviceInfo),
                    devicePidJson, !StringUtils.isStringNULL(encToken) ? extraJson.toJSONString() : "", 0);
        } else {
            FunSDK.SysAddDevice(registerFunSdk(), ByteConverter.toDeviceKey(deviceInfo), "",
                    StringUtils.isStringNULL(encToken) ? "" : extraJson.toJSONString(), 0);
        }
    }

    public final void gotoSetDevName() {
        // Passes only the device id on, and this screen stays open underneath.
        Intent intent = new Intent(this, SetDevNameActivity.class);
        intent.putExtra("devId", devId);
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        // Releases AbilityChecker state before the base teardown.
        AbilityChecker.release();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns true for every key, so the default back handling never runs on this screen.
        return true;
    }
}
