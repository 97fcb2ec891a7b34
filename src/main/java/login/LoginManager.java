/*
 * Signs in from the login screen through FunSDK in several ways: account login, three third-party
 * logins, auto login from saved credentials, and an offline start. Each request carries an attempt
 * number in seq. Results come back through OnFunSDKResult, which retries some failures, builds and
 * adds a device from results 5126 and 5150, and on success saves credentials, loads the device
 * list into DataCenter and restarts push. The constructor calls initFields, which registers this
 * object for results and loads saved users. init later reads the auto-login flag and loads the
 * country list that loginWithAccount uses to prefix phone-number usernames.
 */
package login;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;

import app.account.AccountManager;
import app.ads.ThirdPartyAdManager;
import app.base.ErrorHandler;
import app.brivezo.AccountStore;
import brivezo.AlarmPushHelper;
import app.brivezo.NetworkStateChecker;
import app.country.PhoneRegionView;
import app.event.EventLogBuilder;
import app.event.EventType;
import loading.LoadingDialog;
import app.util.ApiConfig;
import app.util.CountryCache;
import app.util.DeviceFeatureUtils;
import app.util.DeviceTypeHelper;
import app.util.FeatureFlags;
import app.util.FileUtils2;
import app.util.LogUtils2;
import app.util.LoginTracker;
import app.util.TaskRunner;
import app.util.ToastUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.lib.sdk.struct.SDK_CONFIG_NET_COMMON_V2;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.sydevia.data.CountryItem;
import com.sydevia.data.PasswordBean;
import com.sydevia.data.PhoneLocalResp;
import com.sydevia.data.RegionBean;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import common.AppUtils;
import common.PreferenceStore;

import java.io.File;
import java.util.List;

import log.LogHelper;
import region.AdStatistics;
import convert.ByteConverter;
import ability.AbilityChecker;

public class LoginManager implements IFunSDKResult {

    public PhoneRegionView view;
    public String[] historyUsers;
    /**
     * Handle from FunSDK.GetId under which this object receives results; every SDK request passes
     * it.
     */
    public int loginId;
    public String username = "";
    public String password = "";

    //是否是第三方登录
    public boolean thirdPartyLogin = false;
    public String thirdPartyId;
    public String thirdPartyToken;
    // 自动登录
    public boolean autoLogin;
    public boolean initialized;
    public NetworkStateChecker networkChecker;
    public DeviceTypeHelper deviceIdProvider;
    /**
     * Source of the country list; loginWithAccount adds a country prefix only after isLoaded
     * reports true.
     */
    public AdStatistics countryLoader;
    /**
     * Country whose number prefixes phone-style usernames; set by applyCountry or
     * setSelectedCountry.
     */
    public PhoneLocalResp selectedCountry;

    //登录的类型
    public int loginType = 0;

    public Disposable loginDisposable;
    /**
     * Device being built from results 5126 and 5150, then handed to addDevice.
     */
    public SDBDeviceInfo deviceInfo;

    /**
     * Raw username and password from the last loginWithAccount call. They are kept without the
     * prefix, so a retry adds the country prefix only once.
     */
    public String pendingUsername;
    public String pendingPassword;

    public LoginManager(@NonNull PhoneRegionView view) {
        this.view = view;
        initFields();
    }

    /**
     * Returns the network check result, not the initialized field.
     */
    public boolean isInitialized() {
        return this.networkChecker.isConnected();
    }

    public CountryItem getSelectedCountry() {
        return CountryCache.Store.getSelectedCountry(view.getContext());
    }

    /**
     * loginType 7 lets the retry branch of OnFunSDKResult repeat this call with the stored id and
     * token. thirdPartyLogin makes onLoginSuccess parse the returned user string.
     */
    public void loginFacebook(String thirdPartyId, String token, int seq) {
        this.thirdPartyId = thirdPartyId;
        this.thirdPartyToken = token;
        this.loginType = 7;
        new EventLogBuilder(EventType.LOGIN_THIRD_LOGIN).addParam("login_type", "fb").send();
        FunSDK.SysGetDevListEx(loginId, thirdPartyId, "fb_" + token, 4, seq);
        thirdPartyLogin = true;
    }


    /**
     * Same flow as the other third-party logins, with loginType 8 and a fixed token string; no
     * token is stored.
     */
    public void loginLine(String thirdPartyId, int seq) {
        this.thirdPartyId = thirdPartyId;
        this.loginType = 8;
        new EventLogBuilder(EventType.LOGIN_THIRD_LOGIN).addParam("login_type", "line").send();
        FunSDK.SysGetDevListEx(loginId, thirdPartyId, "line_icsee", 1, seq);
        thirdPartyLogin = true;
    }

    /**
     * Runs initSdk on a new thread and handles its one emitted value on the main thread. Value 0
     * (online) starts a device search; value 1 (offline) asks for the device list with empty
     * credentials. Nothing arrives if initSdk throws, since the exception is only printed.
     */
    public void startLoginFlow() {
        loginDisposable = Observable.create(this::initSdk)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer integer) throws Exception {
                        if (view.isCountrySelected()) {
                            return;
                        }
                        if (loginDisposable != null && loginDisposable.isDisposed()) {
                            loginDisposable.dispose();
                            loginDisposable = null;
                        }
                        if (integer == 0) {
                            FunSDK.DevSearchDevice(loginId, 0, 0);
                        } else if (integer == 1) {
                            FunSDK.SysGetDevList(loginId, "", "", 0);
                        }
                    }
                });
    }

    /**
     * Both paths stop push and reset state before initialising the SDK. The offline path sets last
     * login type 2, which onLoginSuccess checks later to import the device file.
     */
    private void initSdk(ObservableEmitter<Integer> emitter) throws Exception {
        try {
            if (networkChecker.isConnected()) {
                BaseActivity.clearCookies();
                // 停止推送服务
                AlarmPushHelper.stopPushService(view.getContext());
                DataCenter.getInstance().setLastLoginType(3);
                DataCenter.getInstance().clearDevices();
                FunSDK.SysInitAsAPModle(MyApplication.imagePath);
                emitter.onNext(0);
            } else {
                thirdPartyLogin = false;
                DataCenter.getInstance().setLastLoginType(2);
                DataCenter.getInstance().setPushRegId("local_login_user");
                LoadingDialog.getInstance(view.getContext()).show();
                // 停止推送服务
                AlarmPushHelper.stopPushService(view.getContext());
                FunSDK.SysInitLocal(MyApplication.imagePath);
                emitter.onNext(1);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 尝试自动登录
     */
    public boolean tryAutoLogin(int seq) {
        Context context = view.getContext();
        if (context == null) {
            return false;
        }
        // Needs the autoLogin flag loaded by init and a stored third-party login. It reuses the
        // user name that onLoginSuccess saved under user_username_wechat and restores the
        // last_login_type saved there. It returns true only when a request was sent, and the retry
        // branch relies on that.
        int user_last_login_type = PreferenceStore.getInstance(context)
                .getInt("last_login_type", 0);
        if (autoLogin && DataCenter.getInstance().isThirdPartyLogin(context)) {
            String userName = PreferenceStore.getInstance(context).getString(
                    "user_username_wechat", "");
            String password = AccountStore.getInstance(context).getLastPassword(context);
            if (!StringUtils.isStringNULL(userName)) {
                thirdPartyLogin = true;
                LoadingDialog.getInstance(context).show();
                LoadingDialog.getInstance(context).setCancelable(false);
                FunSDK.SysGetDevList(loginId, userName, password, seq);
                DataCenter.getInstance().setLastLoginType(user_last_login_type);
                return true;
            }
        }
        return false;
    }

    /**
     * loginType 5 is the value the retry branch maps back to this method.
     */
    public void loginWechat(String thirdPartyInfo, int seq) {
        this.thirdPartyId = thirdPartyInfo;
        this.loginType = 5;
        new EventLogBuilder(EventType.LOGIN_THIRD_LOGIN).addParam("login_type", "wx").send();
        FunSDK.SysGetDevListEx(loginId, thirdPartyInfo, "wx", 1, seq);
        thirdPartyLogin = true;
    }

    /**
     * The raw values are stored before any check so the retry branch can call this again with
     * them.
     */
    public void loginWithAccount(String userName, String pwd, int seq) {
        this.pendingUsername = userName;
        this.pendingPassword = pwd;
        Context context = view.getContext();
        if (context == null) {
            return;
        }
        // An empty username returns without showing the dialog or sending anything.
        if (TextUtils.isEmpty(pendingUsername)) {
            return;
        }
        // The prefix applies only when countries are loaded, the selected country has a head, and
        // the name matches its phone rule. For example, country number 44 and name 12345 become
        // 44:12345, and the session key becomes 44. Otherwise the session key is cleared.
        if (countryLoader != null &&
                countryLoader.isLoaded() &&
                selectedCountry != null &&
                !TextUtils.isEmpty(selectedCountry.getHead()) &&
                AppUtils.matchesPhoneRule(userName, selectedCountry.getPhoneNumberRule())) {
            userName = String.format("%s:%s", selectedCountry.getCountryNum(), userName);
            DataCenter.getInstance().setSessionKey(selectedCountry.getCountryNum());
        } else {
            DataCenter.getInstance().setSessionKey(null);
        }
        thirdPartyLogin = false;
        LoadingDialog.getInstance(context).show();
        LoadingDialog.getInstance(context).setCancelable(false);
        LogUtils2.logWarn("tag1", userName);
        LogHelper.logUser(userName);
        new EventLogBuilder(EventType.LOGIN_LOGIN_CLICK).addParam("username", userName).send();
        CountryItem item = CountryCache.Store.getCurrentCountry(context);
        if (item != null) {
            FunSDK.Log("登录IP" + item);
        }

        // The SDK gets the encoded name and the raw pwd. The prefixed name is saved under
        // LOGIN_USERNAME, and last login type 1 marks an account login.
        FunSDK.SysGetDevList(loginId, ByteConverter.encodeUserName(userName), pwd, seq);
        PreferenceStore.getInstance(context).putString("LOGIN_USERNAME", userName);
        DataCenter.getInstance().setLastLoginType(1);
    }

    public void setSelectedCountry(PhoneLocalResp selectedCountry) {
        this.selectedCountry = selectedCountry;
    }

    /**
     * Saved right away; the account branch of onLoginSuccess saves this field again after success.
     */
    public void setPassword(String password) {
        this.password = password;
        AccountStore.getInstance(view.getContext()).savePassword(view.getContext(), password);
    }

    /**
     * Saved right away; the account branch of onLoginSuccess uses this field, not the name passed
     * to loginWithAccount.
     */
    public void setUsername(String username) {
        this.username = username;
        PreferenceStore.getInstance(view.getContext()).putString("user_username", username);
    }

    /**
     * Every path returns 0. A negative arg1 takes the error path first; otherwise msg.what selects
     * the step.
     */
    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        Context context = view.getContext();
        if (context == null) {
            return 0;
        }
        // This code is handled before the general error path, so it is neither logged as a submit
        // error nor retried.
        if (msg.arg1 == -213630) {
            LoadingDialog.getInstance(context).dismiss();
            Toast.makeText(context, FunSDK.TS("EE_CLOUD_AUTHENTICATION_FAILURE"), Toast.LENGTH_LONG).show();
            return 0;
        }
        if (msg.arg1 < 0) {
            new EventLogBuilder(EventType.LOGIN_SUBMIT_ERROR)
                    .addParam("error_code", msg.arg1 + "")
                    .addParam("request_code", msg.what + "")
                    .send();
            // If the 5150 request fails, the device is still added with login name admin and an
            // empty saved password, the same fallback the success case uses.
            if (msg.what == 5150) {
                ByteConverter.setString(deviceInfo.st_4_loginName, "admin");
                AppUtils.saveDeviceCredentials(deviceInfo.getSN(), "admin", "");
                addDevice();
                return 0;
            }
            if (msg.what == 5000) {
                switch (msg.arg1) {
                    case -604025:
                        LoadingDialog.getInstance(context).dismiss();
                        view.refreshView();
                        return 0;
                    case -99988:
                    case -99993:
                    case -99987:
                        // retry the same login a limited number of times
                        if (msgContent.seq < 3) {
                            // Each retry sends seq + 1. If a request's seq comes back in
                            // msgContent.seq, a chain started at 0 retries at 1, 2 and 3 and stops
                            // when a result with seq 3 arrives. Account logins retry with the raw
                            // pending values.
                            if (!thirdPartyLogin) {
                                loginWithAccount(pendingUsername, pendingPassword, msgContent.seq + 1);
                                return 0;
                            }
                            // For third-party logins, a stored auto login is tried first; if
                            // tryAutoLogin has nothing to send, loginType picks the method to
                            // repeat. A loginType of 0 skips both and falls through to the error
                            // handler.
                            if (loginType != 0 && tryAutoLogin(msgContent.seq + 1)) {
                                return 0;
                            }
                            if (loginType == 5) {
                                loginWechat(thirdPartyId, msgContent.seq + 1);
                                return 0;
                            } else if (loginType == 7) {
                                loginFacebook(thirdPartyId, thirdPartyToken, msgContent.seq + 1);
                                return 0;
                            } else if (loginType == 8) {
                                loginLine(thirdPartyId, msgContent.seq + 1);
                                return 0;
                            }
                        }
                        break;
                }
            }

            // Errors go to ErrorHandler only when the view does not report the code as enabled;
            // either way the result ends here.
            if (!view.isItemEnabled(msg.arg1)) {
                ErrorHandler.getInstance().handleError(msg.what, msg.arg1, msgContent.str, false);
            }
            return 0;
        }

        switch (msg.what) {
            case 8504:
                view.setSelectedPosition(DataCenter.getInstance().getLastLoginType(context));
                break;
            case 5126:
                // A new device entry replaces any earlier one. With configs, the first entry
                // supplies the serial and type, and type 0 falls back to a type derived from the
                // system id. The GetRandomUser config is then requested, and case 5150 parses a
                // GetRandomUser object. With no configs, a fixed address and login name admin are
                // used and the device is added at once.
                deviceInfo = new SDBDeviceInfo();
                if (msg.arg2 > 0) {
                    SDK_CONFIG_NET_COMMON_V2[] configs = new SDK_CONFIG_NET_COMMON_V2[msg.arg2];
                    for (int i = 0; i < msg.arg2; i++) {
                        configs[i] = new SDK_CONFIG_NET_COMMON_V2();
                    }
                    ByteConverter.parseConfig(configs, msgContent.pData);
                    ByteConverter.copyBytes(deviceInfo.st_0_Devmac, configs[0].st_14_sSn);
                    if ((deviceInfo.st_7_nType = configs[0].st_15_DeviceType) == 0) {
                        deviceInfo.st_7_nType = DeviceTypeHelper.fromSystemId(deviceIdProvider.getDeviceId());
                    }
                    FunSDK.DevConfigJsonNotLogin(loginId, deviceInfo.getSN(), "GetRandomUser", null, 1660, -1, 0, 8000, 0);
                } else {
                    ByteConverter.setString(deviceInfo.st_0_Devmac, "192.168.10.1:34567");
                    ByteConverter.setString(deviceInfo.st_4_loginName, "admin");
                    addDevice();
                }
                break;
            case 5150:
                String result = "";
                String username_r = null, password_r = null;

                // The reply is read as text and parsed as JSON. Its GetRandomUser.Info is
                // decrypted with the device serial and decoded into a user and password. An empty
                // value or an exception at any step leaves both null.
                if (!AppUtils.isBlank(result = ByteConverter.toText(msgContent.pData))) {
                    try {
                        JSONObject jsonObject = JSON.parseObject(result);
                        if (jsonObject != null) {
                            JSONObject randomUser = jsonObject.getJSONObject("GetRandomUser");
                            if (randomUser != null) {
                                String info = randomUser.getString("Info");
                                result = AppUtils.decryptInfo(deviceInfo.getSN(), info);
                                if (!AppUtils.isBlank(result)) {
                                    PasswordBean bean = PasswordBean.decEncode(result);
                                    if (bean != null) {
                                        username_r = bean.getUser();
                                        password_r = bean.getPwd();
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Without both values the device falls back to admin with an empty password.
                // Either way the credentials are saved for the serial and the device is added.
                if (TextUtils.isEmpty(username_r) || TextUtils.isEmpty(password_r)) {
                    ByteConverter.setString(deviceInfo.st_4_loginName, "admin");
                    AppUtils.saveDeviceCredentials(deviceInfo.getSN(), "admin", "");
                } else {
                    ByteConverter.setString(deviceInfo.st_4_loginName, username_r);
                    ByteConverter.setString(deviceInfo.st_5_loginPsw, password_r);
                    AppUtils.saveDeviceCredentials(deviceInfo.getSN(), username_r, password_r);
                }
                addDevice();
                break;
            case 5000:
                onLoginSuccess(msgContent.str, msgContent.pData);
                break;
            case 5004:
                view.clearList();
                break;
            case 5060:
                // Only a positive arg1 loads the returned device bytes into DataCenter. Afterwards
                // the CSFile.db copy is deleted in the background.
                if (msg.arg1 > 0) {
                    Toast.makeText(context, FunSDK.TS("Local_Login_Alarm_Msg_Tip"), Toast.LENGTH_LONG).show();
                    BaseActivity.clearCookies();
                    DataCenter.getInstance().loadDevicesFromBytes(msgContent.pData);
                    view.clearList();
                    showStartAd(context);
                    importDbAsync(context);
                }
                break;
        }
        return 0;
    }

    /**
     * The device name is set to the system id before the device is stored locally and sent to
     * SysAddDevice. With no deviceInfo, only the list is cleared.
     */
    public final void addDevice() {
        if (deviceInfo != null) {
            ByteConverter.setString(deviceInfo.st_1_Devname, getSystemId());
            DataCenter.getInstance().addDevice(deviceInfo);
            FunSDK.SysAddDevice(loginId, ByteConverter.toDeviceBytes(deviceInfo), "", "", 0);
        } else {
            view.clearList();
        }
    }

    public void bindAccount() {
        FunSDK.SysBindingAccount(loginId, "", "", 0);
    }

    /**
     * Only shows a toast when offline; nothing else here uses the result.
     */
    public void checkNetwork() {
        networkChecker.checkNetwork(view.getContext(), new NetworkStateChecker.Callback() {
            @Override
            public void onResult(int code, boolean availabled) {
                if (!availabled) {
                    ToastUtils.showShortToast(FunSDK.TS("TR_Have_No_Internet_Init_More_Time"));
                }
            }
        });
    }

    // 导入设备文件
    public final void importDeviceFile(Context context, byte[] pData) {
        // Only when SysAddDevByFile returns 0 or less are devices replaced from pData, the list
        // cleared and the start ad state updated.
        final String fileName = AppUtils.getStoragePath(context) + File.separator
                + "CSFile.db";
        int ret = FunSDK.SysAddDevByFile(loginId, fileName, 0);
        if (ret <= 0) {
            Toast.makeText(context, FunSDK.TS("Local_Login_Alarm_Msg_Tip"), Toast.LENGTH_LONG).show();
            // clear访问cookie
            BaseActivity.clearCookies();
            DataCenter.getInstance().replaceDevicesFromBytes(pData);
            view.clearList();
            showStartAd(context);
        }
    }

    /**
     * The full success path runs only when DataCenter reports a valid login type. Otherwise, last
     * login type 2, set by the offline path of initSdk, imports the device file instead.
     */
    public final void onLoginSuccess(String result, byte[] pData) {
        Context context = view.getContext();
        if (context == null) {
            return;
        }
        if (DataCenter.getInstance().hasValidLoginType(context)) {
            if (thirdPartyLogin) {
                // A third-party success needs the result string; if it is null, a toast is shown
                // and nothing is saved.
                if (result == null) {
                    Toast.makeText(context, FunSDK.TS("Data_exception"), Toast.LENGTH_SHORT)
                            .show();
                    return;
                }
                new EventLogBuilder(EventType.LOGIN_THIRD_SUCCESS).send();
                // 保存用户名
                PreferenceStore.getInstance(context).putString("user_username", "");
                AccountStore.getInstance(context).savePassword(context, "");
                // The result is split on ';' and each segment stores the text after its first '='.
                // The whole segment, value included, is matched in order, so the first key found
                // wins. For "name=nick1;uaes=u1;paes=t1;sysUserName=c1" this gives nickName nick1,
                // userName u1, accessToken t1 and channel c1. A segment without '=' keeps its full
                // text.
                String[] userInfoArray = result.split("\\;");
                String userName = "";
                String accessToken = "";
                String nickName = "";
                String channel = "";
                for (int i = 0; i < userInfoArray.length; i++) {
                    String userInfo = userInfoArray[i];
                    if (userInfo != null) {
                        if (userInfo.contains("name")) {
                            nickName = userInfo.substring(
                                    userInfo.indexOf("=") + 1,
                                    userInfo.length());
                        } else if (userInfo.contains("uaes")) {
                            userName = userInfo.substring(
                                    userInfo.indexOf("=") + 1,
                                    userInfo.length());
                        } else if (userInfo.contains("paes")) {
                            accessToken = userInfo.substring(
                                    userInfo.indexOf("=") + 1,
                                    userInfo.length());
                        } else if (userInfo.contains("sysUserName")) {
                            channel = userInfo.substring(
                                    userInfo.indexOf("=") + 1,
                                    userInfo.length());
                        }

                    }
                }
                AbilityChecker.saveAccountInfo(context, userName, "");
                // user_username_wechat is the key tryAutoLogin reads on a later start.
                PreferenceStore.getInstance(context).putString(
                        "user_username_wechat", userName);
                AccountStore.getInstance(context).saveThirdPartyToken(context, accessToken);
                PreferenceStore.getInstance(context).putString("nick_name",
                        nickName);
                DataCenter.getInstance().setPushRegId(userName);
                DataCenter.getInstance().setDeviceModel(accessToken);
                if (!channel.equals(userName) || channel.length() <= 128) {
                    PreferenceStore.getInstance(context).putString(
                            "user_sys_username_wechat", channel);
                }
            } else {
                // Saves the username and password fields set through setUsername and setPassword,
                // not the values passed to loginWithAccount.
                new EventLogBuilder(EventType.LOGIN_ACCOUNT_SUCCESS).send();
                AbilityChecker.saveAccountInfo(context, username, "");
                // 保存用户名
                PreferenceStore.getInstance(context).putString("user_username", username);
                AccountStore.getInstance(context).savePassword(context, password);

                AccountStore.getInstance(context).saveAccount(context, username, password);
                DataCenter.getInstance().setPushRegId(username);
                DataCenter.getInstance().setDeviceModel(password);
            }
            // 解析设备信息
            DataCenter.getInstance().replaceDevicesFromBytes(pData);
            AlarmPushHelper.stopPushService(context);
            AlarmPushHelper.startPushService(context, new Intent());

            LoginTracker.track(context);
            // The view's isInputValid result becomes the auto-login flag that init reads back into
            // autoLogin.
            PreferenceStore.getInstance(context).putBoolean("user_is_auto_login", view.isInputValid());
            // tryAutoLogin restores this value later.
            PreferenceStore.getInstance(context).putInt("last_login_type", DataCenter.getInstance().getLastLoginType(context));
            //用户未退出登录
            PreferenceStore.getInstance(context).putBoolean("LOGIN_OUT_FLAG", false);
            // The login parameters are fetched off the main thread, and the list clear is posted
            // back to the main looper because it touches the view.
            TaskRunner.execute(new Runnable() {
                @Override
                public void run() {
                    String accessToken = FunSDK.SysGetCurLoginParams();
                    DataCenter.getInstance().setAccessToken(accessToken);
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            view.clearList();
                        }
                    });
                }
            });
            PreferenceStore.getInstance(context).putBoolean("alexa_is_binding", true);
        } else if (DataCenter.getInstance().getLastLoginType(context) == 2) {
            importDeviceFile(context, pData);
        }
    }

    /**
     * Sets the VIP state to false. It then clears the third-party ad shown state once per app
     * version, by comparing the stored version with the current one.
     */
    public final void showStartAd(Context context) {
        // 设置VIP 状态 false
        AccountManager.setVipState(view.getContext(), false);
        String user = PreferenceStore.getInstance(context).getString("is_show_start_ad_app_version", "");
        String version = AppUtils.getAppVersion(context);
        if (!StringUtils.contrast(user, version)) {
            ThirdPartyAdManager.clearThirdPartyAdShow(context);
            PreferenceStore.getInstance(context).putString("is_show_start_ad_app_version", version);
        }
    }

    /**
     * Deletes the CSFile.db copy on a new thread, off the caller's thread.
     */
    public final void importDbAsync(final Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // 删除文件
                final String fileName = AppUtils.getStoragePath(context)
                        + File.separator + "CSFile.db";
                FileUtils2.deleteFile(fileName);
            }
        }).start();
    }

    /**
     * Unregisters the loginId obtained in initFields.
     */
    public void unregister() {
        FunSDK.UnRegUser(loginId);
    }


    public String getSystemId() {
        return deviceIdProvider.getDeviceId();
    }

    /**
     * Never returns null.
     */
    public String getPassword() {
        return password == null ? "" : password;
    }

    public String getSavedPassword(String user) {
        return AccountStore.getInstance(view.getContext()).getPasswordFor(view.getContext(), user);
    }

    public String[] getHistoryUsers() {
        return historyUsers;
    }

    public String getUsername() {
        return username;
    }

    /**
     * Returns early without a context and leaves initialized false. autoLogin must be loaded here
     * before tryAutoLogin runs, and loadCountries sets countryLoader, which loginWithAccount and
     * hasSelectedAccount read.
     */
    public void init(boolean keepDialog) {
        Context context = view.getContext();
        if (context == null) {
            return;
        }
        FunSDK.SysInitNet("", 0);
        this.initialized = true;
        this.autoLogin = PreferenceStore.getInstance(context).getBoolean("user_is_auto_login", false);
        loadCountries(keepDialog, context);
        checkNetwork();
    }

    /**
     * With the global phone feature, the dialog is shown and countries load through a callback
     * into applyCountry; keepDialog true dismisses the dialog right after load starts. Without the
     * feature, the view gets no country list.
     */
    public void loadCountries(boolean keepDialog, Context context) {
        countryLoader = AdStatistics.getInstance(context);
        if (FeatureFlags.isEnabled(context, "SUPPORT_GLOBAL_TEL")) {
            LoadingDialog.getInstance(context).showMessage(FunSDK.TS("TR_Initializing"));
            countryLoader.load((countries, selectedCountry, country, cloudCountries) -> applyCountry(
                    context,
                    countries,
                    selectedCountry,
                    country,
                    cloudCountries));
            if (keepDialog) {
                LoadingDialog.getInstance(context).dismiss();
            }
        } else {
            view.showLocalPhones(null, null);
        }
    }

    /**
     * The saved selection wins. If there is none and the install is not a cover install, a country
     * is matched from selectedCountry, or else from the cloud region. The selectedCountry
     * parameter hides the field of the same name.
     */
    private void applyCountry(
            Context context,
            List countries,
            PhoneLocalResp selectedCountry,
            List country,
            RegionBean cloudCountries) {
        CountryItem item = getSelectedCountry();
        if (item == null && !DeviceFeatureUtils.isCoverInstall(context)) {
            if (selectedCountry != null) {
                item = ApiConfig.INSTANCE.matchCountry(context, selectedCountry, country);
            } else if (cloudCountries != null) {
                item = ApiConfig.INSTANCE.fromRegion(context, cloudCountries);
            }
        }
        LoadingDialog.getInstance(context).dismiss();
        view.showLocalPhones(countries, selectedCountry);
        // The field is reset, then chosen again. With no item, it takes the passed country; the
        // region fallback leaves it null. With an item, it becomes the list entry whose
        // countryRemark equals the item's index, or stays null if none matches.
        this.selectedCountry = null;

        if (item == null) {
            if (selectedCountry != null) {
                this.selectedCountry = selectedCountry;
                item = CountryCache.Store.toCountryItem(selectedCountry);
            } else if (cloudCountries != null) {
                item = cloudCountries.toPhoneLocalResp();
            }
        } else if (countries != null) {
            for (Object entry : countries) {
                PhoneLocalResp bean = (PhoneLocalResp) entry;
                if (bean.getCountryRemark().equals(item.getIndex())) {
                    this.selectedCountry = bean;
                    break;
                }
            }
        }
        // item can still be null here; it is saved and passed to the view either way.
        CountryCache.Store.saveSelected(item);
        view.onCountrySelected(item);
    }

    /**
     * Both login modes are always allowed.
     */
    public boolean isLocalLoginAllowed() {
        return true;
    }

    public boolean isCloudLoginAllowed() {
        return true;
    }

    /**
     * Called from the constructor; with no context nothing is set. FunSDK.GetId receives this
     * object as the IFunSDKResult for loginId, and the saved history users, password and username
     * are loaded.
     */
    public final void initFields() {
        Context context = view.getContext();
        if (context == null) {
            return;
        }
        networkChecker = new NetworkStateChecker(context);
        deviceIdProvider = networkChecker.getHelper();

        loginId = FunSDK.GetId(loginId, this);

        // 获取历史登录用户
        historyUsers = AccountStore.getInstance(context).getHistoryUsers(context);
        // 获取上次登录成功的用户
        password = AccountStore.getInstance(context).loadPassword(context);
        username = PreferenceStore.getInstance(context).getString(
                "user_username", "");
    }

    public boolean isAutoLogin() {
        return autoLogin;
    }

    /**
     * True once the country list has loaded; no account is checked.
     */
    public boolean hasSelectedAccount() {
        return countryLoader != null && countryLoader.isLoaded();
    }
}
