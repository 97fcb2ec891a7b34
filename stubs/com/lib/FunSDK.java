// Stands in for the device SDK (com.lib.FunSDK): a plain in-memory stand-in for the SDK and for the
// account server and cameras behind it, written from the app's call sites. Nothing goes over the
// network. A call that carries a user id is answered later on the main looper through that user's
// IFunSDKResult, with msg.what the call's message id (the constants below) and msg.arg1 the result
// (>= 0 success, < 0 an error code). Video, audio, search and transfers report success and render
// or find nothing; cloud storage and paid services answer "none". A device's configs start from
// default_configs.json beside this class (config name -> plain default value), then keep what the
// app sets.
package com.lib;

import android.app.Application;
import android.content.res.AssetManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.SurfaceView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lib.sdk.struct.SDK_FishEyeFrame;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class FunSDK {
    // Message ids (msg.what) as the callers' handlers switch on them.
    public static final int MSG_SYS_GET_DEV_LIST = 5000;
    public static final int MSG_SYS_ADD_DEVICE = 5004;
    public static final int MSG_SYS_CHANGE_DEVINFO = 5005;
    public static final int MSG_SYS_DELETE_DEV = 5006;
    public static final int MSG_SYS_GET_DEV_STATE = 5009;
    public static final int MSG_SYS_REGISTER = 5011;
    public static final int MSG_SYS_EDIT_PWD = 5013;
    public static final int MSG_SYS_GET_USER_INFO = 5049;
    public static final int MSG_SYS_SEND_BINDING_PHONE_CODE = 5050;
    public static final int MSG_SYS_BINDING_PHONE = 5051;
    public static final int MSG_SYS_SEND_BINDING_EMAIL_CODE = 5054;
    public static final int MSG_SYS_BINDING_EMAIL = 5055;
    public static final int MSG_SYS_WX_ALARM_LISTEN_OPEN = 5064;
    public static final int MSG_SYS_WX_ALARM_LISTEN_CLOSE = 5065;
    public static final int MSG_SYS_WX_ALARM_STATE_CHECK = 5066;
    public static final int MSG_SYS_IS_MASTER_FROM_SERVER = 5072;
    public static final int MSG_SYS_CANCELLATION_ACCOUNT = 5075;
    public static final int MSG_SYS_SEND_GLOBAL_PHONE_CODE = 5082;
    public static final int MSG_SYS_THIRD_ALARM_LISTEN_OPEN = 5083;
    public static final int MSG_SYS_THIRD_ALARM_LISTEN_CLOSE = 5084;
    public static final int MSG_SYS_THIRD_ALARM_STATE_CHECK = 5085;
    public static final int MSG_SYS_SET_DEV_MASTER_ACCOUNT = 5069;
    public static final int MSG_SYS_GET_DEV_USER_INFO = 5068;
    public static final int MSG_SYS_APP_INFO_SAVE = 5203;
    public static final int MSG_SYS_APP_INFO_QUERY = 5204;
    public static final int MSG_SYS_MODIFY_NICKNAME = 5205;
    public static final int MSG_SYS_BINDING_ACCOUNT = 8504;
    public static final int MSG_SYS_FORGET_PWD = 5016;
    public static final int MSG_SYS_CHECK_USER_ACTIVATED = 5099;
    public static final int MSG_SYS_CHECK_RESET_ACTIVATED = 5202;
    public static final int MSG_SYS_SEND_EMAIL_LINK_RESET = 5201;
    public static final int MSG_SYS_CHECK_RESET_CODE = 5041;
    // The reset's answer: the code-entry screen reads 5016 as 'password reset'.
    public static final int MSG_SYS_RESET_PWD = 5016;
    public static final int MSG_SYS_SEND_EMAIL_CODE = 5097;
    public static final int MSG_DEV_GET_CHN_NAME = 5100;
    public static final int MSG_DEV_FIND_FILE = 5101;
    public static final int MSG_DEV_START_UPGRADE = 5121;
    public static final int MSG_DEV_GET_CONFIG_JSON = 5128;
    public static final int MSG_DEV_DOWNLOAD_PROGRESS = 5116;
    public static final int MSG_DEV_DOWNLOAD_END = 5117;
    public static final int MSG_DEV_SEARCH_DEVICE = 5126;
    public static final int MSG_DEV_AP_CONFIG = 5106;
    public static final int MSG_DEV_SET_WIFI_CFG = 5127;
    public static final int MSG_DEV_GET_CONFIG_BY_JSON = 5128;
    public static final int MSG_DEV_SET_CONFIG_BY_JSON = 5129;
    public static final int MSG_DEV_CMD_GENERAL = 5131;
    public static final int MSG_DEV_START_UPLOAD_DATA = 5135;
    public static final int MSG_DEV_CONFIG_JSON_NOT_LOGIN = 5150;
    public static final int MSG_DEV_START_FILE_TRANSFER = 5152;
    public static final int MSG_DEV_FILE_DATA_TRANSFER = 5153;
    public static final int MSG_DEV_CHECK_UPGRADE = 5125;
    public static final int MSG_DEV_UPGRADE_START = 5163;
    public static final int MSG_DEV_UPGRADE_PROGRESS = 5164;
    public static final int MSG_DEV_SET_CONFIG = 5129;
    public static final int MSG_START_PLAY = 5501;
    public static final int MSG_START_RECORD = 5505;
    public static final int MSG_STOP_RECORD = 5506;
    public static final int MSG_SAVE_IMAGE = 5507;
    public static final int MSG_ON_PLAY_BUFFER_END = 5517;
    public static final int MSG_DOWNLOAD_M3U8 = 5118;
    public static final int MSG_DEV_GET_CONFIG = 5111;
    public static final int MSG_DEV_SEARCH_PIC = 5133;
    public static final int MSG_DOWNLOAD_RECORD_IMAGE = 5535;
    /** The cloud's abilities of a device (the stand-in's own id). */
    public static final int MSG_SYS_GET_CLOUD_ABILITY = 5095;

    /** Error codes the callers tell apart; EE_ACCOUNT_EXISTS and EE_NOT_FOUND are the stand-in's own. */
    public static final int EE_ACCOUNT_OR_PASSWORD = -604000;
    public static final int EE_ACCOUNT_EXISTS = -604011;
    public static final int EE_NOT_FOUND = -100000;
    public static final int EE_DEV_ALREADY_ADDED = -604101;
    public static final int EE_DEV_DELETED = -604118;
    public static final int EE_DEV_PASSWORD = -11301;
    public static final int EE_SHARE_CODE_INVALID = -605017;

    private static Handler main;
    private static final Map<Integer, IFunSDKResult> users = new HashMap<>();
    private static int nextId = 1;
    private static int nextHandle = 1;

    private static final Map<String, String> accounts = new HashMap<>();
    private static String loginUser;
    /** The last code texted to each phone ("area:number"). */
    private static final Map<String, String> sentCodes = new HashMap<>();
    /** The phone bound to each account. */
    private static final Map<String, String> boundPhones = new HashMap<>();
    /** The e-mail bound to each account, and each account's nickname. */
    private static final Map<String, String> boundEmails = new HashMap<>();
    private static final Map<String, String> nickNames = new HashMap<>();
    /** Third-party sign-ins bound to an account ("provider:id" -> account), and the last one refused as not bound. */
    private static final Map<String, String> thirdPartyAccounts = new HashMap<>();
    private static String unboundThirdParty;
    /** Each account's device list in the order added: serial -> the SDBDeviceInfo record as sent. */
    private static final Map<String, Map<String, byte[]>> deviceLists = new HashMap<>();
    /** Each device's configs: serial -> (config name -> stored value as JSON). */
    private static final Map<String, Map<String, String>> configs = new HashMap<>();
    private static final Map<String, String[]> localLogins = new HashMap<>();
    private static final Map<String, String> localTokens = new HashMap<>();
    /** Each device's own login password, as the MD5 the app sends (DevMD5Encrypt); none set: the empty one, and any login is let in. */
    private static final Map<String, String> devPasswords = new HashMap<>();
    private static final Map<Integer, String> strAttrs = new HashMap<>();
    private static final Map<Integer, Integer> intAttrs = new HashMap<>();
    private static JSONObject defaults;

    // ---- users and replies

    public static synchronized int RegUser(IFunSDKResult result) {
        int id = nextId++;
        users.put(id, result);
        return id;
    }

    public static synchronized int UnRegUser(int userId) {
        users.remove(userId);
        return 0;
    }

    /** Keeps a registered id; registers the caller where the id is not (yet) one. */
    public static synchronized int GetId(int userId, IFunSDKResult result) {
        if (users.get(userId) == result && result != null) {
            return userId;
        }
        return RegUser(result);
    }

    private static void reply(int userId, int what, int arg1, int arg2, String str, byte[] data, int seq) {
        reply(userId, what, arg1, arg2, str, data, seq, 0);
    }

    static void reply(final int userId, final int what, final int arg1, final int arg2,
                              final String str, final byte[] data, final int seq, final int arg3) {
        reply(userId, what, arg1, arg2, str, data, seq, arg3, userId);
    }

    /** As reply, from sender: a player's answers come from its play handle. */
    static void reply(final int userId, final int what, final int arg1, final int arg2,
                              final String str, final byte[] data, final int seq, final int arg3, final int sender) {
        reply(userId, what, arg1, arg2, str, data, seq, arg3, sender, 0);
    }

    /** As reply, delayMs later on the main looper. */
    static void reply(final int userId, final int what, final int arg1, final int arg2,
                              final String str, final byte[] data, final int seq, final int arg3, final int sender, long delayMs) {
        synchronized (FunSDK.class) {
            if (main == null) {
                main = new Handler(Looper.getMainLooper());
            }
        }
        main.postDelayed(new Runnable() {
            @Override
            public void run() {
                IFunSDKResult target;
                synchronized (FunSDK.class) {
                    target = users.get(userId);
                }
                if (target == null) {
                    return;
                }
                Message msg = Message.obtain();
                msg.what = what;
                msg.arg1 = arg1;
                msg.arg2 = arg2;
                MsgContent content = new MsgContent();
                content.sender = sender;
                content.seq = seq;
                content.arg3 = arg3;
                content.str = str;
                content.pData = data;
                msg.obj = content;
                target.OnFunSDKResult(msg, content);
            }
        }, delayMs);
    }

    private static void ok(int userId, int what, int seq) {
        reply(userId, what, 0, 0, "", null, seq);
    }

    private static byte[] bytes(String s) {
        return s == null ? null : s.getBytes(StandardCharsets.UTF_8);
    }

    private static String text(byte[] b) {
        if (b == null) {
            return null;
        }
        int n = 0;
        while (n < b.length && b[n] != 0) {
            n++;
        }
        return new String(b, 0, n, StandardCharsets.UTF_8);
    }

    // ---- init, strings, attributes, log

    public static int Init(int param, byte[] initParam) {
        return 0;
    }

    public static int SetApplication(Application application) {
        return 0;
    }

    public static int InitLanguage(AssetManager assets, String file) {
        return 0;
    }

    /** The log file LogInit named; Log appends its lines there. */
    private static String logFile;

    public static int LogInit(int userId, String server, int port, String file, int level) {
        logFile = file;
        return 0;
    }

    public static int MyInitNetSDK() {
        return 0;
    }

    public static int MyUnInitNetSDK() {
        return 0;
    }

    public static int SysInitNet(String server, int port) {
        return 0;
    }

    public static int SysInitLocal(String file) {
        return 0;
    }

    public static int SysInitAsAPModle(String file) {
        return 0;
    }

    public static int SysInitUserAgentInfo(String info) {
        return 0;
    }

    public static int SysInitVerificationCodeSize(String info) {
        return 0;
    }

    public static int SysSetServerIPPort(String name, String address, int port) {
        return 0;
    }

    public static int XMCloundPlatformInit(String uuid, String appKey, String appSecret, int movedCard) {
        return 0;
    }

    public static int SetP2PDataEncryptEnable(int enable) {
        return 0;
    }

    /** The stand-in has no translations: the key itself is the text, save a text its caller takes apart (the "30%" in the power tip). */
    public static String TS(String key) {
        return "TR_SmartPowerTips".equals(key) ? "Below 30% the device saves power" : key;
    }

    public static synchronized int Log(String text) {
        if (logFile != null) {
            try (java.io.FileWriter out = new java.io.FileWriter(logFile, true)) {
                out.write(text + "\n");
            } catch (java.io.IOException e) {
                return -1;
            }
        }
        return 0;
    }

    public static synchronized String GetFunStrAttr(int attr) {
        String v = strAttrs.get(attr);
        return v == null ? "" : v;
    }

    public static synchronized int SetFunStrAttr(int attr, String value) {
        strAttrs.put(attr, value);
        return 0;
    }

    public static synchronized int SetFunIntAttr(int attr, int value) {
        intAttrs.put(attr, value);
        return 0;
    }

    /** Attributes set on a handle (a player's ...): (handle << 32 | attr) -> value. */
    private static final Map<Long, Integer> handleAttrs = new HashMap<>();

    public static synchronized int SetIntAttr(int handle, int attr, int value) {
        handleAttrs.put((long) handle << 32 | attr, value);
        return 0;
    }

    /** What SetIntAttr set on the handle; 0 where nothing was. */
    public static synchronized int GetIntAttr(int handle, int attr) {
        Integer v = handleAttrs.get((long) handle << 32 | attr);
        return v == null ? 0 : v;
    }

    /** Writes what SetIntAttr set on the handle into out (an int, little-endian), or a play's picture size (10008); out stays as it was where nothing was. */
    public static synchronized int GetAttr(int handle, int attr, byte[] out) {
        Integer v = handleAttrs.get((long) handle << 32 | attr);
        if (v != null && out != null && out.length >= 4) {
            ByteBuffer.wrap(out).order(ByteOrder.LITTLE_ENDIAN).putInt(v);
        } else if (attr == 10008 && players.containsKey(handle) && out != null && out.length >= 8) { // a play's picture size: its frames are 1920x1080
            ByteBuffer.wrap(out).order(ByteOrder.LITTLE_ENDIAN).putInt(1920).putInt(1080);
        }
        return 0;
    }

    /** Seconds since 1970 (local time) of {year, month 1-12, day, hour, minute, second}. */
    public static int ToTimeType(int[] t) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(t[0], t[1] - 1, t[2], t.length > 3 ? t[3] : 0, t.length > 4 ? t[4] : 0, t.length > 5 ? t[5] : 0);
        return (int) (c.getTimeInMillis() / 1000);
    }

    // ---- accounts

    /** With a phone, only the code last texted to it registers, and the account holds that phone. */
    public static synchronized int SysRegUserToXM(int userId, String userName, String pwd, String code, String phone, int seq) {
        String name = userName == null || userName.isEmpty() ? phone : userName;
        if (phone != null && !phone.isEmpty()) {
            if (!isSentCode(phone, code)) {
                reply(userId, MSG_SYS_REGISTER, EE_ACCOUNT_OR_PASSWORD, 0, name, null, seq);
                return 0;
            }
            if (!accounts.containsKey(name)) {
                boundPhones.put(name, phone);
            }
        }
        return register(userId, name, pwd, seq);
    }

    /** Only the code last mailed to the address registers. */
    public static synchronized int SysRegisteByEmail(int userId, String userName, String pwd, String email, String code, int seq) {
        if (!isSentCode(email, code)) {
            reply(userId, MSG_SYS_REGISTER, EE_ACCOUNT_OR_PASSWORD, 0, userName, null, seq);
            return 0;
        }
        return register(userId, userName, pwd, seq);
    }

    private static int register(int userId, String userName, String pwd, int seq) {
        int r = accounts.containsKey(userName) ? EE_ACCOUNT_EXISTS : 0;
        if (r == 0) {
            accounts.put(userName, pwd);
        }
        reply(userId, MSG_SYS_REGISTER, r, 0, userName, null, seq);
        return 0;
    }

    /** Logs in (name and password given) or reads the logged-in user's list (both empty). */
    public static synchronized int SysGetDevList(int userId, String userName, String pwd, int seq) {
        // Without a name: the list of the logged-in account (or the local one).
        boolean refresh = userName == null || userName.isEmpty();
        if (!refresh) {
            String known = accounts.get(userName);
            if (known == null || !known.equals(pwd)) {
                reply(userId, MSG_SYS_GET_DEV_LIST, EE_ACCOUNT_OR_PASSWORD, 0, "", null, seq);
                return 0;
            }
            loginUser = userName;
            // Attribute 12 is read by the callers as the logged-in user's id.
            strAttrs.put(12, userName);
        }
        reply(userId, MSG_SYS_GET_DEV_LIST, devices().size() + shared().size(), 0, "", deviceList(), seq);
        return 0;
    }

    /**
     * Third-party login (token "wx", "fb_..." or "line..."): the account the sign-in is bound to logs
     * in, str its user info; an unbound one answers its provider's 'not bound' code and waits for
     * SysBindingAccount.
     */
    public static synchronized int SysGetDevListEx(int userId, String id, String token, int type, int seq) {
        String provider = token.startsWith("fb_") ? "fb" : token.startsWith("line") ? "line" : token;
        String key = provider + ":" + id;
        String account = thirdPartyAccounts.get(key);
        if (account == null || !accounts.containsKey(account)) {
            unboundThirdParty = key;
            int notBound = provider.equals("fb") ? -604042 : provider.equals("line") ? -604046 : -604034;
            reply(userId, MSG_SYS_GET_DEV_LIST, notBound, 0, null, null, seq);
            return 0;
        }
        loginUser = account;
        strAttrs.put(12, account);
        String info = "name=" + (nickNames.containsKey(account) ? nickNames.get(account) : account)
                + ";uaes=" + account + ";paes=" + token + ";sysUserName=" + account;
        reply(userId, MSG_SYS_GET_DEV_LIST, devices().size(), 0, info, deviceList(), seq);
        return 0;
    }

    /** The logged-in account's devices (without a login: the phone's local list). */
    private static synchronized Map<String, byte[]> devices() {
        String owner = loginUser == null ? "" : loginUser;
        Map<String, byte[]> list = deviceLists.get(owner);
        if (list == null) {
            list = new LinkedHashMap<>();
            deviceLists.put(owner, list);
        }
        return list;
    }

    /** The logged-in account's list: its own devices, then those shared with it (their owners' records). */
    private static synchronized byte[] deviceList() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] d : devices().values()) {
            out.write(d, 0, d.length);
        }
        for (Map.Entry<String, String[]> share : shared().entrySet()) {
            Map<String, byte[]> owners = deviceLists.get(share.getValue()[0]);
            byte[] d = owners == null ? null : owners.get(share.getKey());
            if (d != null) {
                out.write(d, 0, d.length);
            }
        }
        return out.toByteArray();
    }

    /** Each account's devices shared with it by the account server: serial -> {owner, the share as JSON}. */
    private static final Map<String, Map<String, String[]>> sharedLists = new HashMap<>();

    private static synchronized Map<String, String[]> shared() {
        return sharedLists.computeIfAbsent(loginUser == null ? "" : loginUser, k -> new LinkedHashMap<>());
    }

    /** On the logged-in account's list, its own or shared with it. */
    private static synchronized boolean listed(String devId) {
        return devices().containsKey(devId) || shared().containsKey(devId);
    }

    /** The account server's side: puts owner's device on account's list with the share (an OtherShareDevUserBean as JSON), or takes it off (share null). */
    public static synchronized void SetSharedDevice(String account, String owner, String devId, String share) {
        Map<String, String[]> list = sharedLists.computeIfAbsent(account, k -> new LinkedHashMap<>());
        if (share == null) {
            list.remove(devId);
        } else {
            list.put(devId, new String[]{owner, share});
        }
    }

    /** The share of a device on the logged-in account's list that another account shared with it (JSON), or null. */
    public static synchronized String SysGetSharedDevInfo(String devId) {
        String[] share = shared().get(devId);
        return share == null ? null : share[1];
    }

    /** The account server's side: whether the account is registered. */
    public static synchronized boolean AccountExists(String name) {
        return name != null && accounts.containsKey(name);
    }

    /** The account server's side: the account whose own list holds the device, or null. */
    public static synchronized String DevOwner(String devId) {
        for (Map.Entry<String, Map<String, byte[]>> list : deviceLists.entrySet()) {
            if (!list.getKey().isEmpty() && list.getValue().containsKey(devId)) {
                return list.getKey();
            }
        }
        return null;
    }

    /** The account server's side: the phone bound to the account, or null. */
    public static synchronized String BoundPhone(String account) {
        return boundPhones.get(account);
    }

    public static synchronized String SysGetCurLoginParams() {
        return loginUser == null ? null : "token-" + loginUser;
    }

    public static synchronized int SysLogout(int userId, int seq) {
        loginUser = null;
        strAttrs.remove(12);
        return 0;
    }

    public static int XMVideoLogout(int userId, int seq) {
        return 0;
    }

    public static synchronized int SysGetUerInfo(int userId, String userName, String pwd, int seq) {
        JSONObject data = new JSONObject();
        data.put("userId", loginUser);
        data.put("username", loginUser);
        data.put("phone", boundPhones.get(loginUser));
        data.put("mail", boundEmails.get(loginUser));
        data.put("nickName", nickNames.get(loginUser));
        JSONObject info = new JSONObject();
        info.put("code", loginUser == null ? 4000 : 2000);
        info.put("data", data);
        reply(userId, MSG_SYS_GET_USER_INFO, loginUser == null ? EE_ACCOUNT_OR_PASSWORD : 0, 0, info.toJSONString(), null, seq);
        return 0;
    }

    public static synchronized int SysEditPwdXM(int userId, String userName, String oldPwd, String newPwd, int seq) {
        String known = accounts.get(userName);
        int r = known != null && known.equals(oldPwd) ? 0 : EE_ACCOUNT_OR_PASSWORD;
        if (r == 0) {
            accounts.put(userName, newPwd);
        }
        reply(userId, MSG_SYS_EDIT_PWD, r, 0, "", null, seq);
        return 0;
    }

    public static synchronized int SysForgetPwdXM(int userId, String userName, int seq) {
        reply(userId, MSG_SYS_FORGET_PWD, accounts.containsKey(userName) ? 0 : EE_ACCOUNT_OR_PASSWORD, 0, "", null, seq);
        return 0;
    }

    /** Accepts only the code last sent to that account. */
    public static synchronized int CheckResetCodeXM(int userId, String userName, String code, int seq) {
        boolean sent = isSentCode(userName, code);
        reply(userId, MSG_SYS_CHECK_RESET_CODE, sent ? 0 : EE_ACCOUNT_OR_PASSWORD, 0, "", null, seq);
        return 0;
    }

    /** The code the stand-in's server last texted (or mailed) to this phone or e-mail (what its owner reads). */
    public static synchronized String SentCode(String phone) {
        return sentCodes.get(phone);
    }

    /** Sends a new code to the phone or e-mail; the last one sent is the one accepted. */
    private static synchronized void sendCode(String to) {
        sentCodes.put(to, String.valueOf(100000 + new java.util.Random().nextInt(900000)));
    }

    /** Whether code is the one last sent to the phone or e-mail. */
    private static synchronized boolean isSentCode(String to, String code) {
        return code != null && code.equals(sentCodes.get(to));
    }

    public static synchronized int ResetPwdXM(int userId, String userName, String pwd, int seq) {
        int r = accounts.containsKey(userName) ? 0 : EE_ACCOUNT_OR_PASSWORD;
        if (r == 0) {
            accounts.put(userName, pwd);
        }
        reply(userId, MSG_SYS_RESET_PWD, r, 0, "", null, seq);
        return 0;
    }

    public static synchronized int SysChangePwdByEmail(int userId, String email, String pwd, int seq) {
        int r = accounts.containsKey(email) ? 0 : EE_ACCOUNT_OR_PASSWORD;
        if (r == 0) {
            accounts.put(email, pwd);
        }
        reply(userId, MSG_SYS_RESET_PWD, r, 0, "", null, seq);
        return 0;
    }

    public static synchronized int SysSendGlobalPhoneCode(int userId, String phone, String type, int seq) {
        sendCode(phone);
        reply(userId, MSG_SYS_SEND_GLOBAL_PHONE_CODE, 0, 0, "", bytes(phone), seq);
        return 0;
    }

    public static int SysSendEmailCode(int userId, String email, int seq) {
        sendCode(email);
        ok(userId, MSG_SYS_SEND_EMAIL_CODE, seq);
        return 0;
    }

    public static int SysSendCodeForEmail(int userId, String email, int seq) {
        sendCode(email);
        ok(userId, MSG_SYS_SEND_EMAIL_CODE, seq);
        return 0;
    }

    /** Accepts only the code last mailed to that address. */
    public static synchronized int SysCheckCodeForEmail(int userId, String email, String code, int seq) {
        boolean sent = isSentCode(email, code);
        reply(userId, MSG_SYS_CHECK_RESET_CODE, sent ? 0 : EE_ACCOUNT_OR_PASSWORD, 0, "", null, seq);
        return 0;
    }

    /** Registers the account at once (the stand-in sends no mail); str is the new user id. */
    public static synchronized int SysSendEmailLinkToRegisterUser(int userId, String email, String pwd, int seq) {
        int r = accounts.containsKey(email) ? EE_ACCOUNT_EXISTS : 0;
        if (r == 0) {
            accounts.put(email, pwd);
        }
        reply(userId, MSG_SYS_SEND_EMAIL_CODE, r, 0, email, null, seq);
        return 0;
    }

    /** str is {"userId": ...} of the account. */
    public static synchronized int SysSendEmailLinkToResetPassword(int userId, String email, int seq) {
        JSONObject r = new JSONObject();
        r.put("userId", email);
        reply(userId, MSG_SYS_SEND_EMAIL_LINK_RESET, accounts.containsKey(email) ? 0 : EE_ACCOUNT_OR_PASSWORD, 0, r.toJSONString(), null, seq);
        return 0;
    }

    public static synchronized int SysCheckUserIsActivated(int userId, String userName, int seq) {
        reply(userId, MSG_SYS_CHECK_USER_ACTIVATED, accounts.containsKey(userName) ? 0 : EE_ACCOUNT_OR_PASSWORD, 0, "", null, seq);
        return 0;
    }

    public static synchronized int SysCheckResetPasswordIsActivated(int userId, String userName, int seq) {
        reply(userId, MSG_SYS_CHECK_RESET_ACTIVATED, accounts.containsKey(userName) ? 0 : EE_ACCOUNT_OR_PASSWORD, 0, "", null, seq);
        return 0;
    }

    public static int SysSendBindingPhoneCode(int userId, String phone, String userName, String pwd, int seq) {
        sendCode(phone);
        reply(userId, MSG_SYS_SEND_BINDING_PHONE_CODE, 0, 0, "", bytes(phone), seq);
        return 0;
    }

    /** Binds the phone to the logged-in account if the code is the one last texted to it. */
    public static synchronized int SysBindingPhone(int userId, String userName, String pwd, String phone, String code, int seq) {
        boolean sent = loginUser != null && isSentCode(phone, code);
        if (sent) {
            boundPhones.put(loginUser, phone);
        }
        reply(userId, MSG_SYS_BINDING_PHONE, sent ? 0 : EE_ACCOUNT_OR_PASSWORD, 0, "", null, seq);
        return 0;
    }

    public static int SysSendBindingEmailCode(int userId, String email, String userName, String pwd, int seq) {
        sendCode(email);
        reply(userId, MSG_SYS_SEND_BINDING_EMAIL_CODE, 0, 0, "", bytes(email), seq);
        return 0;
    }

    /** Binds the e-mail to the logged-in account if the code is the one last mailed to it. */
    public static synchronized int SysBindingEmail(int userId, String userName, String pwd, String email, String code, int seq) {
        boolean sent = loginUser != null && isSentCode(email, code);
        if (sent) {
            boundEmails.put(loginUser, email);
        }
        reply(userId, MSG_SYS_BINDING_EMAIL, sent ? 0 : EE_ACCOUNT_OR_PASSWORD, 0, "", null, seq);
        return 0;
    }

    /**
     * Binds the third-party sign-in last refused as not bound to the account with this password (no
     * name: to a new account of its own) and logs that account in.
     */
    public static synchronized int SysBindingAccount(int userId, String userName, String pwd, int seq) {
        String account = userName == null || userName.isEmpty() ? unboundThirdParty : userName;
        boolean bound = unboundThirdParty != null
                && (account.equals(unboundThirdParty) || (pwd != null && pwd.equals(accounts.get(account))));
        if (bound) {
            if (!accounts.containsKey(account)) {
                accounts.put(account, "");
            }
            thirdPartyAccounts.put(unboundThirdParty, account);
            unboundThirdParty = null;
            loginUser = account;
            strAttrs.put(12, account);
        }
        reply(userId, MSG_SYS_BINDING_ACCOUNT, bound ? 0 : EE_ACCOUNT_OR_PASSWORD, 0, "", null, seq);
        return 0;
    }

    public static synchronized int SysModifyAccountNickname(int userId, String nickname, int seq) {
        if (loginUser != null) {
            nickNames.put(loginUser, nickname);
        }
        reply(userId, MSG_SYS_MODIFY_NICKNAME, loginUser != null ? 0 : EE_ACCOUNT_OR_PASSWORD, 0, "", null, seq);
        return 0;
    }

    /**
     * An account that holds a phone or e-mail is cancelled only with the code sent there: without
     * one, a code is sent and the answer is -604302 with where it went.
     */
    public static synchronized int SysCancellationAccount(int userId, String code, int seq) {
        String contact = loginUser == null ? null
                : boundPhones.containsKey(loginUser) ? boundPhones.get(loginUser)
                : boundEmails.containsKey(loginUser) ? boundEmails.get(loginUser)
                : loginUser.contains("@") ? loginUser : null;
        if (contact != null && (code == null || code.isEmpty())) {
            sendCode(contact);
            reply(userId, MSG_SYS_CANCELLATION_ACCOUNT, -604302, 0, contact, null, seq);
            return 0;
        }
        if (contact != null && !isSentCode(contact, code)) {
            reply(userId, MSG_SYS_CANCELLATION_ACCOUNT, EE_ACCOUNT_OR_PASSWORD, 0, "", null, seq);
            return 0;
        }
        if (loginUser != null) {
            devices().clear();
            accounts.remove(loginUser);
            loginUser = null;
            strAttrs.remove(12);
        }
        ok(userId, MSG_SYS_CANCELLATION_ACCOUNT, seq);
        return 0;
    }

    /** Saved app infos (share codes): key -> {info, expiry in ms}. */
    private static final Map<String, Object[]> appInfos = new HashMap<>();

    /** Keeps info for lifeMs; str is {"data": {"key": ..., "expireTime": ...}}. */
    public static synchronized int SysAppInfoSave(int userId, String info, int lifeMs, int seq) {
        String key = "share" + (appInfos.size() + 1);
        long expire = System.currentTimeMillis() + lifeMs;
        appInfos.put(key, new Object[]{info, expire});
        JSONObject data = new JSONObject();
        data.put("key", key);
        data.put("expireTime", expire);
        JSONObject r = new JSONObject();
        r.put("data", data);
        reply(userId, MSG_SYS_APP_INFO_SAVE, 0, 0, r.toJSONString(), null, seq);
        return 0;
    }

    /** str is {"data": info} for a saved, unexpired key. */
    public static synchronized int SysAppInfoQuery(int userId, String key, int seq) {
        Object[] e = appInfos.get(key);
        if (e == null || (Long) e[1] < System.currentTimeMillis()) {
            reply(userId, MSG_SYS_APP_INFO_QUERY, EE_SHARE_CODE_INVALID, 0, key, null, seq);
        } else {
            JSONObject r = new JSONObject();
            r.put("data", e[0]);
            reply(userId, MSG_SYS_APP_INFO_QUERY, 0, 0, r.toJSONString(), null, seq);
        }
        return 0;
    }

    // ---- alarm listening (WeChat / third party): kept on or off per device, as opened or closed

    /** The devices' alarm listening switched on: "devId/wx" or "devId/" + the third party. */
    private static final java.util.Set<String> alarmListens = new java.util.HashSet<>();

    private static synchronized void listen(String key, boolean on) {
        if (on) {
            alarmListens.add(key);
        } else {
            alarmListens.remove(key);
        }
    }

    public static int SysOpenWXAlarmListen(int userId, String devId, int seq) {
        listen(devId + "/wx", true);
        ok(userId, MSG_SYS_WX_ALARM_LISTEN_OPEN, seq);
        return 0;
    }

    public static int SysCloseWXAlarmListen(int userId, String devId, int seq) {
        listen(devId + "/wx", false);
        ok(userId, MSG_SYS_WX_ALARM_LISTEN_CLOSE, seq);
        return 0;
    }

    /** On: 0; off: -604600, the code the callers read as 'not opened'. */
    public static synchronized int SysWXAlarmStateCheck(int userId, String devId, int seq) {
        reply(userId, MSG_SYS_WX_ALARM_STATE_CHECK, alarmListens.contains(devId + "/wx") ? 0 : -604600, 0, devId, null, seq);
        return 0;
    }

    public static int SysThirdPartyOpenAlarmListen(int userId, String devId, String type, int seq) {
        listen(devId + "/" + type, true);
        ok(userId, MSG_SYS_THIRD_ALARM_LISTEN_OPEN, seq);
        return 0;
    }

    public static int SysThirdPartyCloseAlarmListen(int userId, String devId, String type, int seq) {
        listen(devId + "/" + type, false);
        ok(userId, MSG_SYS_THIRD_ALARM_LISTEN_CLOSE, seq);
        return 0;
    }

    /** On: 0; off: -604602, the code the callers read as 'not opened'. */
    public static synchronized int SysThirdPartyAlarmStateCheck(int userId, String devId, String type, int seq) {
        reply(userId, MSG_SYS_THIRD_ALARM_STATE_CHECK, alarmListens.contains(devId + "/" + type) ? 0 : -604602, 0, devId, null, seq);
        return 0;
    }

    // ---- the device list

    public static synchronized int SysAddDevice(int userId, byte[] devInfo, String user, String pwd, int seq) {
        String sn = text(devInfo);
        if (sn == null || sn.isEmpty()) {
            reply(userId, MSG_SYS_ADD_DEVICE, EE_NOT_FOUND, 0, "", null, seq);
            return 0;
        }
        if (devices().containsKey(sn)) {
            reply(userId, MSG_SYS_ADD_DEVICE, EE_DEV_ALREADY_ADDED, 0, sn, null, seq);
            return 0;
        }
        devices().put(sn, devInfo.clone());
        reply(userId, MSG_SYS_ADD_DEVICE, 0, 0, sn, devInfo, seq);
        return 0;
    }

    /** Adding from a device file: the stand-in reads no files. */
    public static int SysAddDevByFile(int userId, String file, int seq) {
        return EE_NOT_FOUND;
    }

    public static synchronized int SysChangeDevInfo(int userId, byte[] devInfo, String user, String pwd, int seq) {
        String sn = text(devInfo);
        int r = devices().containsKey(sn) ? 0 : EE_NOT_FOUND;
        if (r == 0) {
            devices().put(sn, devInfo.clone());
        }
        reply(userId, MSG_SYS_CHANGE_DEVINFO, r, 0, sn, null, seq);
        return 0;
    }

    /** Deletes the device from the logged-in account's list; str of the reply is its serial. */
    public static synchronized int SysDeleteDev(int userId, String devId, String user, String pwd, int seq) {
        int r = devices().containsKey(devId) ? 0 : EE_NOT_FOUND;
        DeleteDevsInfoFromDataCenter(devId);
        reply(userId, MSG_SYS_DELETE_DEV, r, 0, devId, null, seq);
        return 0;
    }

    public static synchronized int SysModifyCacheDevInfo(String devId, long type, int a, int b, String info) {
        return 0;
    }

    public static int AddDevInfoToDataCenter(byte[] devInfo, int a, int b, String extra) {
        return 0;
    }

    /** Removes the device from the list (the stand-in's delete). */
    public static synchronized int DeleteDevsInfoFromDataCenter(String devId) {
        devices().remove(devId);
        configs.remove(devId);
        return 0;
    }

    public static synchronized int SysGetDevState(int userId, String devId, int seq) {
        reply(userId, MSG_SYS_GET_DEV_STATE, listed(devId) ? 1 : 0, 0, devId, null, seq);
        return 0;
    }

    public static synchronized int GetDevState(String devId, int type) {
        return listed(devId) ? 1 : 0;
    }

    public static synchronized int SysIsDevMasterAccountFromServer(int userId, String devId, int seq) {
        reply(userId, MSG_SYS_IS_MASTER_FROM_SERVER, listed(devId) ? 1 : EE_DEV_DELETED, 0, devId, null, seq);
        return 0;
    }

    /** Each device's master account as SysSetDevMasterAccount named it; none named: whoever holds it. */
    private static final Map<String, String> masters = new HashMap<>();

    public static synchronized int SysDevIsMasterAccount(String devId) {
        String master = masters.get(devId);
        return devices().containsKey(devId) && (master == null || master.equals(loginUser)) ? 1 : 0;
    }

    public static int SysSetDevMasterAccount(int userId, String devId, String masterAccount, int seq) {
        synchronized (FunSDK.class) {
            masters.put(devId, masterAccount);
        }
        reply(userId, MSG_SYS_SET_DEV_MASTER_ACCOUNT, 0, 0, devId, null, seq);
        return 0;
    }

    /**
     * The device's other users: each other account whose list holds it ({"data": [{name, devName,
     * master}]}), master as SysDevIsMasterAccount tells it; not found where the logged-in account
     * holds no such device.
     */
    public static synchronized int SysGetDevUserInfo(int userId, String devId, int seq) {
        com.alibaba.fastjson.JSONArray others = new com.alibaba.fastjson.JSONArray();
        for (Map.Entry<String, Map<String, byte[]>> list : new java.util.TreeMap<>(deviceLists).entrySet()) {
            String account = list.getKey();
            if (!account.isEmpty() && !account.equals(loginUser) && list.getValue().containsKey(devId)) {
                JSONObject user = new JSONObject(true);
                user.put("name", account);
                user.put("devName", account);
                user.put("master", masters.get(devId) == null || masters.get(devId).equals(account));
                others.add(user);
            }
        }
        JSONObject answer = new JSONObject();
        answer.put("data", others);
        reply(userId, MSG_SYS_GET_DEV_USER_INFO, devices().containsKey(devId) ? 0 : EE_NOT_FOUND, 0, answer.toJSONString(), null, seq);
        return 0;
    }

    public static int IsDevSN(String s) {
        return s != null && s.matches("[0-9a-fA-F]{16}") ? 1 : 0;
    }

    // ---- device login data kept on the phone

    public static synchronized String DevGetLocalUserName(String devId) {
        String[] l = localLogins.get(devId);
        return l == null ? "admin" : l[0];
    }

    public static synchronized String DevGetLocalPwd(String devId) {
        String[] l = localLogins.get(devId);
        return l == null ? "" : l[1];
    }

    public static synchronized int DevSetLocalPwd(String devId, String user, String pwd) {
        localLogins.put(devId, new String[]{user, pwd});
        return 0;
    }

    public static synchronized String DevGetLocalEncToken(String devId) {
        return localTokens.get(devId);
    }

    public static synchronized int DevSetLocalEncToken(String devId, String token) {
        localTokens.put(devId, token);
        return 0;
    }

    public static int DevLogout(int userId, String devId, int seq) {
        return 0;
    }

    // ---- device configs

    private static synchronized JSONObject defaults() {
        if (defaults == null) {
            defaults = new JSONObject();
            try (InputStream in = FunSDK.class.getResourceAsStream("default_configs.json")) {
                if (in != null) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) > 0) {
                        out.write(buf, 0, n);
                    }
                    defaults = JSON.parseObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
                }
            } catch (Exception e) {
                defaults = new JSONObject();
            }
        }
        return defaults;
    }

    private static String fullName(String name, int channel) {
        if (channel < 0 || name.endsWith("]")) {
            return name;
        }
        return name + ".[" + channel + "]";
    }

    private static String baseName(String name) {
        int i = name.indexOf(".[");
        return i < 0 ? name : name.substring(0, i);
    }

    /** The channel n of a channel's name ("Name.[n]"), 0 where it names none. */
    private static int channelOf(String key) {
        try {
            return Integer.parseInt(key.substring(baseName(key).length() + 2, key.length() - 1));
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /**
     * The stored value, else the default document's; null where neither has the name. A channel's
     * name ("Name.[n]") falls back to the plain name, taking item n where that holds one a channel.
     * SystemInfo and CameraVersionInfo carry the device's own serial (SerialNo).
     */
    private static synchronized Object read(String devId, String key) {
        Object v = lookup(devId, key);
        String base = baseName(key);
        if (v == null && !base.equals(key)) {
            v = lookup(devId, base);
            if (v instanceof com.alibaba.fastjson.JSONArray) {
                com.alibaba.fastjson.JSONArray items = (com.alibaba.fastjson.JSONArray) v;
                int ch = channelOf(key);
                v = items.isEmpty() ? null : items.get(ch < items.size() ? ch : 0);
            }
        }
        Object copy = v == null ? null : JSON.parse(JSON.toJSONString(v));
        if (copy instanceof JSONObject && ("SystemInfo".equals(base) || "CameraVersionInfo".equals(base))) {
            ((JSONObject) copy).put("SerialNo", devId); // a device answers its own serial
        }
        return copy;
    }

    private static Object lookup(String devId, String key) {
        Map<String, String> m = configs.get(devId);
        if (m != null && m.containsKey(key)) {
            return JSON.parse(m.get(key));
        }
        if ("ChannelTitle".equals(key) || "NetWork.ChnStatus".equals(key)) {
            return perChannel(devId, key);
        }
        Object v = defaults().get(key);
        int at = key.indexOf('@');
        // A name sent "by pass" (e.g. "bypass@Detect.DetectTrack") starts from the plain name's default.
        return v == null && at >= 0 ? defaults().get(key.substring(at + 1)) : v;
    }

    /**
     * A base station's channels (its SystemInfo's VideoInChannel, at least one), each its title
     * "CHn" (ChannelTitle) or its state (NetWork.ChnStatus: "Connected" where a camera was paired
     * to it, else "NoConfig").
     */
    private static com.alibaba.fastjson.JSONArray perChannel(String devId, String key) {
        com.alibaba.fastjson.JSONArray items = new com.alibaba.fastjson.JSONArray();
        java.util.Set<Integer> paired = pairedChannels.getOrDefault(devId, new java.util.TreeSet<>());
        for (int i = 0; i < Math.max(1, ((JSONObject) read(devId, "SystemInfo")).getIntValue("VideoInChannel")); i++) {
            JSONObject state = new JSONObject(true);
            state.put("Status", paired.contains(i) ? "Connected" : "NoConfig");
            items.add("ChannelTitle".equals(key) ? "CH" + (i + 1) : state);
        }
        return items;
    }

    /**
     * Keeps the value under key. A device has one config: a channel's item ("Name.[n]") is item n
     * of the plain name's list where that holds one a channel.
     */
    private static synchronized void store(String devId, String key, Object value) {
        Map<String, String> m = configs.get(devId);
        if (m == null) {
            m = new HashMap<>();
            configs.put(devId, m);
        }
        Object whole = baseName(key).equals(key) || value instanceof com.alibaba.fastjson.JSONArray ? null : read(devId, baseName(key));
        if (whole instanceof com.alibaba.fastjson.JSONArray && channelOf(key) < ((com.alibaba.fastjson.JSONArray) whole).size()) {
            ((com.alibaba.fastjson.JSONArray) whole).set(channelOf(key), value);
            m.remove(key);
            key = baseName(key);
            value = whole;
        }
        m.put(key, JSON.toJSONString(value));
    }

    private static byte[] document(String key, Object value) {
        JSONObject doc = new JSONObject(true);
        doc.put("Name", key);
        doc.put(key, value);
        doc.put("Ret", 100);
        doc.put("SessionID", "0x0");
        return bytes(doc.toJSONString());
    }

    /** The value a sent document carries for key (or name), or the parsed text itself. */
    private static Object valueOf(String json, String key, String name) {
        Object parsed;
        try {
            parsed = JSON.parse(json);
        } catch (RuntimeException e) {
            return json;
        }
        if (parsed instanceof JSONObject) {
            JSONObject doc = (JSONObject) parsed;
            String n = doc.getString("Name");
            for (String k : new String[]{n, key, name}) {
                if (k != null && doc.containsKey(k)) {
                    return doc.get(k);
                }
            }
        }
        return parsed;
    }

    private static void answerGet(int userId, int what, String devId, String name, int channel, int seq, int arg3) {
        String key = fullName(name, channel);
        Object value = read(devId, key);
        if (value == null) {
            reply(userId, what, EE_NOT_FOUND, 0, name, null, seq, arg3);
        } else {
            reply(userId, what, 0, 0, name, document(key, value), seq, arg3);
        }
    }

    /**
     * A device whose own password was set (devPasswords) refuses a request from a phone that logs
     * in with another one (its DevSetLocalPwd password): answers what with EE_DEV_PASSWORD (from sender).
     */
    private static boolean loginRefused(int userId, int what, String devId, String name, int seq, int arg3) {
        return loginRefused(userId, what, devId, name, seq, arg3, userId);
    }

    private static boolean loginRefused(int userId, int what, String devId, String name, int seq, int arg3, int sender) {
        String own;
        String local;
        synchronized (FunSDK.class) {
            own = devPasswords.get(devId);
            local = DevGetLocalPwd(devId);
        }
        if (own == null || own.equals(DevMD5Encrypt(local == null ? "" : local))) {
            return false;
        }
        reply(userId, what, EE_DEV_PASSWORD, 0, name, null, seq, arg3, sender);
        return true;
    }

    public static int DevGetConfigByJson(int userId, String devId, String name, int bufSize, int channel, int timeout, int seq) {
        if (loginRefused(userId, MSG_DEV_GET_CONFIG_BY_JSON, devId, name, seq, 0)) {
            return 0;
        }
        answerGet(userId, MSG_DEV_GET_CONFIG_BY_JSON, devId, name, channel, seq, 0);
        return 0;
    }

    public static int DevSetConfigByJson(int userId, String devId, String name, String json, int channel, int timeout, int seq) {
        if (loginRefused(userId, MSG_DEV_SET_CONFIG_BY_JSON, devId, name, seq, 0)) {
            return 0;
        }
        if ("ModifyPassword".equals(name)) {
            // The device takes the new password only when the old one is its own.
            JSONObject change = JSON.parseObject(json);
            synchronized (FunSDK.class) {
                String own = devPasswords.containsKey(devId) ? devPasswords.get(devId) : DevMD5Encrypt("");
                if (!own.equals(change.getString("PassWord"))) {
                    reply(userId, MSG_DEV_SET_CONFIG_BY_JSON, EE_DEV_PASSWORD, 0, name, null, seq);
                    return 0;
                }
                devPasswords.put(devId, change.getString("NewPassWord"));
            }
        }
        String key = fullName(name, channel);
        Object value = valueOf(json, key, name);
        store(devId, key, value);
        if ("OPStorageManager".equals(name) && value instanceof JSONObject) {
            clearStorage(devId, (JSONObject) value);
        }
        if ("MessagePushAuth".equals(name)) {
            joinPushAuth(devId, value);
        }
        reply(userId, MSG_DEV_SET_CONFIG_BY_JSON, 0, 0, name, document(key, value), seq);
        return 0;
    }

    /** OPStorageManager "Clear" formats the card: each partition of its disk (SerialNo) has all its space (TotalSpace) free again. */
    private static synchronized void clearStorage(String devId, JSONObject op) {
        Object disks = read(devId, "StorageInfo");
        if (!"Clear".equals(op.getString("Action")) || !(disks instanceof com.alibaba.fastjson.JSONArray)
                || op.getIntValue("SerialNo") >= ((com.alibaba.fastjson.JSONArray) disks).size()) {
            return;
        }
        JSONObject disk = ((com.alibaba.fastjson.JSONArray) disks).getJSONObject(op.getIntValue("SerialNo"));
        for (Object partition : disk.getJSONArray("Partition")) {
            ((JSONObject) partition).put("RemainSpace", ((JSONObject) partition).getString("TotalSpace"));
        }
        store(devId, "StorageInfo", disks);
    }

    /** A lock user's unlock push (MessagePushAuth) is kept on that user in the lock's DoorLockAuthManage, which the user lists read. */
    private static synchronized void joinPushAuth(String devId, Object value) {
        Object locks = read(devId, "DoorLockAuthManage");
        if (!(value instanceof JSONObject) || !(locks instanceof com.alibaba.fastjson.JSONArray)) {
            return;
        }
        JSONObject auth = (JSONObject) value;
        for (Object lock : (com.alibaba.fastjson.JSONArray) locks) {
            JSONObject users = ((JSONObject) lock).getJSONObject("UserList");
            String lockId = auth.getString("DoorLockID");
            if (users == null || (lockId != null && !lockId.equals(((JSONObject) lock).getString("DoorLockID")))) {
                continue;
            }
            com.alibaba.fastjson.JSONArray ofType = users.getJSONArray(auth.getString("DoorLockOpenType"));
            for (Object user : ofType == null ? new com.alibaba.fastjson.JSONArray() : ofType) {
                if (((JSONObject) user).getString("Serial").equals(auth.getString("DoorLockUserId"))) {
                    ((JSONObject) user).put("MessagePushEnable", auth.getBooleanValue("MessagePushEnable"));
                }
            }
        }
        store(devId, "DoorLockAuthManage", locks);
    }

    /** The command ids that read (their data, if any, only says what to read). */
    private static final java.util.Set<Integer> GET_COMMANDS = new java.util.HashSet<>(
            java.util.Arrays.asList(1020, 1042, 1360, 1362, 1452, 1472));

    /**
     * A reading command answers the name's value; any other command with data stores its value
     * (1048 without data reads the channel titles, with data sets them). 2046 "StartAddDev" pairs
     * the sensor waiting near the device (PutSensorPairing).
     */
    public static int DevCmdGeneral(int userId, String devId, int cmd, String name, int channel, int timeout, byte[] data, int bufSize, int seq) {
        if (loginRefused(userId, MSG_DEV_CMD_GENERAL, devId, name, seq, cmd)) {
            return 0;
        }
        if ("GetAllUser".equals(name) || "ModifyUser".equals(name)) {
            return deviceUsers(userId, devId, cmd, name, data, seq);
        }
        if (cmd == 3018) {
            reserveWakeUp(userId, devId, name, text(data), seq);
            return 0;
        }
        if ("PairIPC".equals(name)) {
            pairCamera(userId, devId, cmd, seq);
            return 0;
        }
        String key = name;
        if (cmd == 2046 && "StartAddDev".equals(name)) {
            pairSensor(userId, devId, seq);
        } else if (data != null && data.length > 0 && !GET_COMMANDS.contains(cmd)) {
            Object value = valueOf(text(data), key, name);
            store(devId, key, value);
            if (cmd == 1400 && value instanceof JSONObject) {
                ptzPreset(devId, (JSONObject) value);
                ptzGoToPosition(devId, (JSONObject) value);
            }
            reply(userId, MSG_DEV_CMD_GENERAL, 0, 0, name, document(key, value), seq, cmd);
        } else {
            answerGet(userId, MSG_DEV_CMD_GENERAL, devId, name, -1, seq, cmd);
        }
        return 0;
    }

    /**
     * The device's own user accounts (its "GetAllUser", a list of {Name, Group}): GetAllUser answers
     * them top-level under "Users"; ModifyUser replaces the one named UserName with the sent User.
     */
    private static synchronized int deviceUsers(int userId, String devId, int cmd, String name, byte[] data, int seq) {
        com.alibaba.fastjson.JSONArray users = (com.alibaba.fastjson.JSONArray) read(devId, "GetAllUser");
        JSONObject doc = new JSONObject(true);
        doc.put("Name", name);
        if ("ModifyUser".equals(name)) {
            JSONObject change = JSON.parseObject(text(data));
            int at = -1;
            for (int i = 0; i < users.size(); i++) {
                at = change.getString("UserName").equals(users.getJSONObject(i).getString("Name")) ? i : at;
            }
            if (at < 0) {
                reply(userId, MSG_DEV_CMD_GENERAL, EE_NOT_FOUND, 0, name, null, seq, cmd);
                return 0;
            }
            users.set(at, change.getJSONObject("User"));
            store(devId, "GetAllUser", users);
        } else {
            doc.put("Users", users);
        }
        doc.put("Ret", 100);
        reply(userId, MSG_DEV_CMD_GENERAL, 0, 0, name, bytes(doc.toJSONString()), seq, cmd);
        return 0;
    }

    /**
     * A doorbell's reserved calls (Consumer.ReserveWakeUp, command 3018), kept as that config's
     * list: GetAllReserveItem answers it; AddReserveItem adds the item sent, ChangeReserveItem and
     * DeleteReserveItem replace or remove the item of the same ID.
     */
    private static synchronized void reserveWakeUp(int userId, String devId, String action, String json, int seq) {
        String key = "Consumer.ReserveWakeUp";
        Object stored = read(devId, key);
        com.alibaba.fastjson.JSONArray items = stored instanceof com.alibaba.fastjson.JSONArray
                ? (com.alibaba.fastjson.JSONArray) stored : new com.alibaba.fastjson.JSONArray();
        Object sent = valueOf(json, key, action);
        JSONObject item = sent instanceof JSONObject ? ((JSONObject) sent).getJSONObject("Parameter") : null;
        if (item != null) {
            int at = -1;
            for (int i = 0; i < items.size(); i++) {
                if (items.getJSONObject(i).getString("ID").equals(item.getString("ID"))) {
                    at = i;
                }
            }
            if ("AddReserveItem".equals(action)) {
                items.add(item);
            } else if (at >= 0 && "ChangeReserveItem".equals(action)) {
                items.set(at, item);
            } else if (at >= 0 && "DeleteReserveItem".equals(action)) {
                items.remove(at);
            }
            store(devId, key, items);
        }
        reply(userId, MSG_DEV_CMD_GENERAL, 0, 0, action, document(key, items), seq, 3018);
    }

    /** Each base station's channels that a camera was paired to. */
    private static final Map<String, java.util.TreeSet<Integer>> pairedChannels = new HashMap<>();
    /** Cameras in pairing mode near the stations (their serials). */
    private static final List<String> camerasPairing = new ArrayList<>();

    /** For tests: a camera in pairing mode near the stations, paired by the next one sent PairIPC. */
    public static synchronized void PutCameraPairing(String cameraSn) {
        camerasPairing.add(cameraSn);
    }

    /**
     * A base station pairs the first camera in pairing mode (PutCameraPairing) to its first channel
     * (of its SystemInfo's VideoInChannel) that has none and keeps it; answers {"Channel": n}, not
     * found when no camera is in pairing mode or every channel has a camera.
     */
    private static synchronized void pairCamera(int userId, String devId, int cmd, int seq) {
        java.util.TreeSet<Integer> paired = pairedChannels.computeIfAbsent(devId, k -> new java.util.TreeSet<>());
        int channels = ((JSONObject) read(devId, "SystemInfo")).getIntValue("VideoInChannel");
        for (int channel = 0; channel < channels && !camerasPairing.isEmpty(); channel++) {
            if (paired.add(channel)) {
                camerasPairing.remove(0);
                JSONObject answer = new JSONObject();
                answer.put("Channel", channel);
                reply(userId, MSG_DEV_CMD_GENERAL, 0, 0, "PairIPC", document("PairIPC", answer), seq, cmd);
                return;
            }
        }
        reply(userId, MSG_DEV_CMD_GENERAL, EE_NOT_FOUND, 0, "PairIPC", null, seq, cmd);
    }

    /** The station's channels that a camera was paired to. */
    public static synchronized java.util.Set<Integer> DevPairedChannels(String devId) {
        return new java.util.TreeSet<>(pairedChannels.getOrDefault(devId, new java.util.TreeSet<>()));
    }

    /** Sensors in pairing mode near a device, each {DevID, DevName, DevType}. */
    private static final List<JSONObject> sensorsPairing = new ArrayList<>();

    /** For tests: a sensor (alarm button, IoT device ...) in pairing mode near the devices, paired by the next one put in add mode. */
    public static synchronized void PutSensorPairing(String sensorId, String name, int type) {
        JSONObject sensor = new JSONObject(true);
        sensor.put("DevID", sensorId);
        sensor.put("DevName", name);
        sensor.put("DevType", type);
        sensorsPairing.add(sensor);
    }

    /** The device pairs the first sensor waiting, keeps it on its sensor list (GetAllDevList) and answers its DevID; none waiting: not found. */
    private static synchronized void pairSensor(int userId, String devId, int seq) {
        if (sensorsPairing.isEmpty()) {
            reply(userId, MSG_DEV_CMD_GENERAL, EE_NOT_FOUND, 0, "StartAddDev", null, seq, 2046);
            return;
        }
        JSONObject sensor = sensorsPairing.remove(0);
        Object v = read(devId, "GetAllDevList");
        com.alibaba.fastjson.JSONArray list = v instanceof com.alibaba.fastjson.JSONArray
                ? (com.alibaba.fastjson.JSONArray) v : new com.alibaba.fastjson.JSONArray();
        list.add(sensor);
        store(devId, "GetAllDevList", list);
        JSONObject found = new JSONObject(true);
        found.put("DevID", sensor.getString("DevID"));
        reply(userId, MSG_DEV_CMD_GENERAL, 0, 0, "StartAddDev", document("StartAddDev", found), seq, 2046);
    }

    /** OPPTZControl: SetPreset keeps the preset (id, name) in Uart.PTZPreset, ClearPreset takes it out. */
    private static synchronized void ptzPreset(String devId, JSONObject control) {
        String command = control.getString("Command");
        JSONObject p = control.getJSONObject("Parameter");
        if (p == null || !("SetPreset".equals(command) || "ClearPreset".equals(command))) {
            return;
        }
        Object v = read(devId, "Uart.PTZPreset");
        com.alibaba.fastjson.JSONArray presets = v instanceof com.alibaba.fastjson.JSONArray
                ? (com.alibaba.fastjson.JSONArray) v : new com.alibaba.fastjson.JSONArray();
        presets.removeIf(o -> o instanceof JSONObject && ((JSONObject) o).getIntValue("Id") == p.getIntValue("Preset"));
        if ("SetPreset".equals(command)) {
            JSONObject preset = new JSONObject(true);
            preset.put("Id", p.getIntValue("Preset"));
            preset.put("PresetName", p.getString("PresetName"));
            presets.add(preset);
        }
        store(devId, "Uart.PTZPreset", presets);
    }

    /** OPPTZControl GoToPosition turns the camera: its GoToPosition's HorNow becomes the point's Left. */
    private static synchronized void ptzGoToPosition(String devId, JSONObject control) {
        JSONObject p = control.getJSONObject("Parameter");
        if (!"GoToPosition".equals(control.getString("Command")) || p == null || p.getJSONObject("Point") == null) {
            return;
        }
        JSONObject position = (JSONObject) read(devId, "GoToPosition");
        position.put("HorNow", p.getJSONObject("Point").getIntValue("Left"));
        store(devId, "GoToPosition", position);
    }

    public static int DevGetConfigJson(int userId, String devId, String name, int channel, int cmd, String param, int bufSize, int timeout, int seq) {
        if (loginRefused(userId, MSG_DEV_GET_CONFIG_JSON, devId, name, seq, 0)) {
            return 0;
        }
        answerGet(userId, MSG_DEV_GET_CONFIG_JSON, devId, name, channel, seq, 0);
        return 0;
    }

    /** Each device's binary configs (DevSetConfig): serial -> (name, with its channel -> the struct's bytes). */
    private static final Map<String, Map<String, byte[]>> binaryConfigs = new HashMap<>();

    /** Keeps the struct sent (its bytes) under the name; str of the answer is the name. */
    public static synchronized int DevSetConfig(int userId, String devId, String name, byte[] data, int channel, int timeout, int seq) {
        binaryConfigs.computeIfAbsent(devId, k -> new HashMap<>()).put(fullName(name, channel), data.clone());
        reply(userId, MSG_DEV_SET_CONFIG, 0, 0, name, null, seq);
        return 0;
    }

    /** Answers the struct DevSetConfig kept under the name (pData its bytes), EE_NOT_FOUND where none was set. */
    public static synchronized int DevGetConfig(int userId, String devId, String name, int bufSize, int channel, int timeout, int seq) {
        Map<String, byte[]> m = binaryConfigs.get(devId);
        byte[] data = m == null ? null : m.get(fullName(name, channel));
        reply(userId, MSG_DEV_GET_CONFIG, data == null ? EE_NOT_FOUND : 0, 0, name, data == null ? null : data.clone(), seq);
        return 0;
    }

    /** A device reached without logging in (e.g. on its own access point): same configs. */
    public static int DevConfigJsonNotLogin(int userId, String devId, String name, String json, int cmd, int channel, int a, int timeout, int seq) {
        if (json != null) {
            Object value = valueOf(json, name, name);
            store(devId, name, value);
            reply(userId, MSG_DEV_CONFIG_JSON_NOT_LOGIN, 0, 0, name, document(name, value), seq, cmd);
        } else {
            answerGet(userId, MSG_DEV_CONFIG_JSON_NOT_LOGIN, devId, name, -1, seq, cmd);
        }
        return 0;
    }

    public static int DevConfigJsonNotLoginPtl(int userId, String devId, String name, String json, int cmd, int channel, int a, int timeout, int ptl, int seq) {
        return DevConfigJsonNotLogin(userId, devId, name, json, cmd, channel, a, timeout, seq);
    }

    public static int DevGetChnName(int userId, String devId, String user, String pwd, int seq) {
        // Untitled channels: pData holds no titles, arg3 the channel count (its SystemInfo's VideoInChannel).
        reply(userId, MSG_DEV_GET_CHN_NAME, 0, 0, devId, null, seq, ((JSONObject) read(devId, "SystemInfo")).getIntValue("VideoInChannel"));
        return 0;
    }

    /** An ability ("Group/Name") as the device's SystemFunction config states it: 1 on, 0 off. */
    public static int GetDevAbility(String devId, String ability) {
        Object f = read(devId, "SystemFunction");
        String[] path = ability.split("/");
        for (String p : path) {
            if (!(f instanceof JSONObject)) {
                return 0;
            }
            f = ((JSONObject) f).get(p);
        }
        return Boolean.TRUE.equals(f) || (f instanceof Number && ((Number) f).intValue() > 0) ? 1 : 0;
    }

    public static int GetDSSAbility(String devId, int channel) {
        return 0;
    }

    /** Cloud abilities a test set on a device (a service bought ...): serial -> key -> value. */
    private static final Map<String, JSONObject> cloudAbilities = new HashMap<>();

    /** Sets one of the device's cloud abilities, as buying a service does (e.g. "xmc.css.vid.enable", true). */
    public static synchronized void SetDevCloudAbility(String devId, String key, Object value) {
        cloudAbilities.computeIfAbsent(devId, k -> new JSONObject()).put(key, value);
    }

    /**
     * The cloud's abilities of a device on the list (groups: the ones wanted, ';'-separated; all are
     * answered): str the device, pData {"devId": .., key: value} as JSON. Cloud services can be
     * bought and none is, save what SetDevCloudAbility set. EE_NOT_FOUND for a device not listed.
     */
    public static synchronized int SysGetDevCloudAbilities(int userId, String devId, String groups, int seq) {
        if (!listed(devId)) {
            reply(userId, MSG_SYS_GET_CLOUD_ABILITY, EE_NOT_FOUND, 0, devId, null, seq);
            return 0;
        }
        JSONObject a = new JSONObject(true);
        a.put("devId", devId);
        for (String key : new String[]{"xmc.service.support", "xmc.css.vid.support", "xmc.css.pic.support"}) {
            a.put(key, true);
        }
        for (String key : new String[]{"xmc.service.enable", "xmc.css.vid.enable", "xmc.css.pic.enable", "net.cellular.support"}) {
            a.put(key, false);
        }
        JSONObject set = cloudAbilities.get(devId);
        if (set != null) {
            a.putAll(set);
        }
        reply(userId, MSG_SYS_GET_CLOUD_ABILITY, 0, 0, devId, bytes(a.toJSONString()), seq);
        return 0;
    }

    /** The cloud's answer to a service transfer (the stand-in's own id). */
    public static final int MSG_SYS_TRANSFER_CLOUD_SERVICE = 5096;

    /**
     * Moves the cloud services bought for fromDevId (its "xmc." abilities, as SetDevCloudAbility set
     * them) to toDevId, another of the account's own devices: 0. EE_NOT_FOUND when fromDevId has
     * none bought (no "xmc.*.enable" true) or toDevId is not the account's.
     */
    public static synchronized int SysTransferCloudService(int userId, String fromDevId, String toDevId, int seq) {
        JSONObject from = cloudAbilities.get(fromDevId);
        boolean bought = false;
        for (String key : from == null ? new ArrayList<String>() : from.keySet()) {
            bought |= key.startsWith("xmc.") && key.endsWith(".enable") && from.getBooleanValue(key);
        }
        if (!bought || fromDevId.equals(toDevId) || !devices().containsKey(toDevId)) {
            reply(userId, MSG_SYS_TRANSFER_CLOUD_SERVICE, EE_NOT_FOUND, 0, fromDevId, null, seq);
            return 0;
        }
        JSONObject to = cloudAbilities.computeIfAbsent(toDevId, k -> new JSONObject());
        for (String key : new ArrayList<>(from.keySet())) {
            if (key.startsWith("xmc.")) {
                to.put(key, from.remove(key));
            }
        }
        reply(userId, MSG_SYS_TRANSFER_CLOUD_SERVICE, 0, 0, toDevId, null, seq);
        return 0;
    }

    // ---- search, wifi and AP config: succeed and find nothing (the search: what a test put on the LAN; the configs: a device a test put in config mode)

    private static final java.util.List<byte[]> lanDevices = new java.util.ArrayList<>();

    /** For tests: puts a device (its SDK_CONFIG_NET_COMMON_V2 as bytes) on the LAN the search looks at. */
    public static synchronized void PutDevOnLan(byte[] netCommon) {
        lanDevices.add(netCommon.clone());
    }

    /** Answers with arg2 the number found and pData their SDK_CONFIG_NET_COMMON_V2 structs one after another. */
    public static synchronized int DevSearchDevice(int userId, int timeout, int seq) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] d : lanDevices) {
            out.write(d, 0, d.length);
        }
        reply(userId, MSG_DEV_SEARCH_DEVICE, 0, lanDevices.size(), "", out.toByteArray(), seq);
        return 0;
    }

    public static int DevIsSearched(String devId, byte[] info) {
        return 0;
    }

    private static final java.util.List<byte[]> devicesAwaitingWifi = new java.util.ArrayList<>();

    /** For tests: a device in config mode near the phone (its SDK_CONFIG_NET_COMMON_V2 as bytes): hears quick config, opens its own access point. */
    public static synchronized void PutDevAwaitingWifi(byte[] netCommon) {
        devicesAwaitingWifi.add(netCommon.clone());
    }

    /** Each waiting device takes the broadcast Wi-Fi, joins the LAN and answers 5106 with its config. */
    public static synchronized int DevStartAPConfig(int userId, int type, String ssid, String info, String pwd, String devIp, int encType, int timeout, String mac, int seq) {
        joinWaitingDevices(userId, MSG_DEV_AP_CONFIG, 0, ssid);
        return 0;
    }

    /** Each waiting device takes the Wi-Fi, joins the LAN and answers msgId (arg1 result) with its config. */
    private static void joinWaitingDevices(int userId, int msgId, int result, String ssid) {
        for (byte[] d : devicesAwaitingWifi) {
            lanDevices.add(d);
            reply(userId, msgId, result, 0, ssid, d.clone(), 0);
        }
        devicesAwaitingWifi.clear();
    }

    public static int DevStopAPConfig() {
        return 0;
    }

    public static int DevStartWifiConfig(int userId, String ssid, String info, String pwd, int timeout) {
        return 0;
    }

    /** The waiting device whose own access point the phone is on (devIp) takes the router's Wi-Fi, joins the LAN and answers 5127, arg1 244, with its config. */
    public static synchronized int DevStartWifiConfigByAPLogin(int userId, String devIp, String ssid, String pwd, int timeout) {
        joinWaitingDevices(userId, MSG_DEV_SET_WIFI_CFG, 244, ssid);
        return 0;
    }

    public static int DevStopWifiConfig() {
        return 0;
    }

    // ---- files, pictures, upgrade, transfers

    /** Each device's record files on its card: {its file type, the bytes of its H264_DVR_FILE_DATA}. */
    private static final Map<String, List<Object[]>> recordFiles = new HashMap<>();

    /** Puts a record file (H264_DVR_FILE_DATA bytes) of file type 0 on the device's card. */
    public static void DevPutRecordFile(String devId, byte[] file) {
        DevPutRecordFile(devId, 0, file);
    }

    /** Puts a file of the file type (as searches name it: 10 a picture ...) on the device's card. */
    public static synchronized void DevPutRecordFile(String devId, int fileType, byte[] file) {
        recordFiles.computeIfAbsent(devId, k -> new ArrayList<>()).add(new Object[]{fileType, file.clone()});
    }

    /**
     * Whether a search (H264_DVR_FINDINFO) takes a file of the type: with its mask in use (at 60,
     * the mask at 64) the type's bit, bit 31 (the app's 'all types') every type; else its file type
     * (at 4), 0 every type.
     */
    private static boolean ofType(ByteBuffer find, int type) {
        if (find.getInt(60) != 0) {
            int mask = find.getInt(64);
            return mask == Integer.MIN_VALUE || (type < 31 && (mask & (1 << type)) != 0);
        }
        return find.getInt(4) == 0 || find.getInt(4) == type;
    }

    /** Seconds (local time) of the SDK_SYSTEM_TIME at the offset of a file's bytes. */
    private static int timeAt(ByteBuffer b, int offset) {
        return ToTimeType(new int[]{b.getInt(offset), b.getInt(offset + 4), b.getInt(offset + 8),
                b.getInt(offset + 16), b.getInt(offset + 20), b.getInt(offset + 24)});
    }

    /** A small solid picture written to path; false when it can't be written. */
    private static boolean writePicture(String path) {
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(path)) {
            android.graphics.Bitmap.createBitmap(4, 3, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
            return true;
        } catch (java.io.IOException e) {
            return false;
        }
    }

    /** yyyymmdd of the year, month and day ints at offset. */
    private static int day(ByteBuffer b, int offset) {
        return b.getInt(offset) * 10000 + b.getInt(offset + 4) * 100 + b.getInt(offset + 8);
    }

    /** Answers the files of the search's channel begun on its days: arg1 their count, pData their bytes. */
    public static synchronized int DevFindFile(int userId, String devId, byte[] findInfo, int max, int timeout, int seq) {
        ByteBuffer find = ByteBuffer.wrap(findInfo).order(ByteOrder.LITTLE_ENDIAN);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int count = 0;
        List<Object[]> files = recordFiles.get(devId);
        for (Object[] typed : files == null ? new ArrayList<Object[]>() : files) {
            byte[] file = (byte[]) typed[1];
            // file: channel at 0, begin date at 116; search: channel at 0, start date at 8, end date at 32
            ByteBuffer f = ByteBuffer.wrap(file).order(ByteOrder.LITTLE_ENDIAN);
            if (count < max && f.getInt(0) == find.getInt(0) && day(f, 116) >= day(find, 8) && day(f, 116) <= day(find, 32)
                    && ofType(find, (Integer) typed[0])) {
                out.write(file, 0, file.length);
                count++;
            }
        }
        reply(userId, MSG_DEV_FIND_FILE, count, 0, devId, count > 0 ? out.toByteArray() : null, seq);
        return 0;
    }

    /** Downloads the card's picture that info ({"OPCompressPic": {"PicName": ...}}) names to path: 5133, str the path; EE_NOT_FOUND where the card holds none of that name. */
    public static synchronized int DevSearchPicture(int userId, String devId, int cmd, int bufSize, int timeout, byte[] info, int a, int b, String path, int seq) {
        JSONObject options = JSON.parseObject(text(info)).getJSONObject("OPCompressPic");
        String name = options == null ? null : options.getString("PicName");
        boolean found = false;
        List<Object[]> files = recordFiles.get(devId);
        for (Object[] typed : files == null ? new ArrayList<Object[]>() : files) {
            found |= text(java.util.Arrays.copyOfRange((byte[]) typed[1], 8, 116)).equals(name);
        }
        reply(userId, MSG_DEV_SEARCH_PIC, found && writePicture(path) ? 0 : EE_NOT_FOUND, 0, path, null, seq);
        return 0;
    }

    public static int StopDevSearchPic(int userId, String devId, int seq) {
        return 0;
    }

    /**
     * Writes the card's record file asked for (its H264_DVR_FILE_DATA bytes, all a card holds here:
     * the same channel at 0, name at 8, begin and end times at 116 and 144) to path in quarters, each
     * reported (MSG_DEV_DOWNLOAD_PROGRESS, arg2 the percent written), then the end; EE_NOT_FOUND where
     * the card holds no such record.
     */
    public static synchronized int DevDowonLoadByFile(int userId, String devId, byte[] file, String path, int seq) {
        int handle = nextHandle++;
        byte[] held = null;
        List<Object[]> files = recordFiles.get(devId);
        for (Object[] typed : files == null ? new ArrayList<Object[]>() : files) {
            byte[] record = (byte[]) typed[1];
            if (java.util.Arrays.equals(record, 0, 4, file, 0, 4) && java.util.Arrays.equals(record, 8, 172, file, 8, 172)) {
                held = record;
            }
        }
        if (held == null) {
            reply(userId, MSG_DEV_DOWNLOAD_END, EE_NOT_FOUND, 0, path, null, seq);
            return handle;
        }
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(path)) {
            int quarter = (held.length + 3) / 4;
            for (int written = 0; written < held.length; ) {
                int n = Math.min(quarter, held.length - written);
                out.write(held, written, n);
                written += n;
                reply(userId, MSG_DEV_DOWNLOAD_PROGRESS, 0, written * 100 / held.length, path, null, seq);
            }
        } catch (java.io.IOException e) {
            reply(userId, MSG_DEV_DOWNLOAD_END, -1, 0, path, null, seq);
            return handle;
        }
        reply(userId, MSG_DEV_DOWNLOAD_END, 0, 0, path, null, seq);
        return handle;
    }

    public static int DevStopDownLoad(int handle) {
        return 0;
    }

    /** Writes a picture of the channel's record at time (seconds) to path: 5535; EE_NOT_FOUND where the card has no record of that time. */
    public static synchronized int DownloadRecordBImage(int userId, String devId, int channel, int time, String path, int type, int seq) {
        boolean found = false;
        List<Object[]> files = recordFiles.get(devId);
        for (Object[] typed : files == null ? new ArrayList<Object[]>() : files) {
            // file: channel at 0, begin time at 116, end time at 144
            ByteBuffer f = ByteBuffer.wrap((byte[]) typed[1]).order(ByteOrder.LITTLE_ENDIAN);
            found |= f.getInt(0) == channel && timeAt(f, 116) <= time && time <= timeAt(f, 144);
        }
        reply(userId, MSG_DOWNLOAD_RECORD_IMAGE, found && writePicture(path) ? 0 : EE_NOT_FOUND, 0, path, null, seq);
        return nextHandle++;
    }

    public static int CancelDownloadRecordImage(String devId, int handle) {
        return 0;
    }

    /** Newer firmware the cloud offers each device (placed by a test): serial -> {version, level, change log}. */
    private static final Map<String, String[]> firmware = new HashMap<>();

    /** For tests: the cloud offers the device a newer firmware (its version, level, 1 important, and change log). */
    public static synchronized void PutFirmware(String devId, String version, int level, String changeLog) {
        firmware.put(devId, new String[]{version, String.valueOf(level), changeLog});
    }

    /** arg1 1 and the firmware's information (JSON: version, fileLevel, changeLog) in str where newer firmware is offered, else 0 and no information. */
    public static int DevCheckUpgradeAllNet(int userId, String devId, int seq) {
        String[] offered;
        synchronized (FunSDK.class) {
            offered = firmware.get(devId);
        }
        if (offered == null) {
            reply(userId, MSG_DEV_CHECK_UPGRADE, 0, 0, "", null, seq);
            return 0;
        }
        JSONObject info = new JSONObject(true);
        info.put("version", offered[0]);
        info.put("fileLevel", Integer.parseInt(offered[1]));
        info.put("changeLog", offered[2]);
        reply(userId, MSG_DEV_CHECK_UPGRADE, 1, 0, info.toJSONString(), null, seq);
        return 0;
    }

    private static final long UPGRADE_STEP_MS = 500;

    /**
     * Upgrades the device to the offered firmware: the start answered (5163), then each phase's
     * progress as it goes (5164, arg1 1 download, 2 upload, 3 device upgrade, arg2 percent: 0 to 100
     * by 25, one step each UPGRADE_STEP_MS) and the result (arg1 10, arg2 0); the device then runs
     * the new version. With nothing offered the start fails.
     */
    public static int DevStartUpgradeIPC(int userId, String devId, int type, int a, int b, int seq) {
        String[] offered;
        synchronized (FunSDK.class) {
            offered = firmware.remove(devId);
        }
        if (offered == null) {
            reply(userId, MSG_DEV_UPGRADE_START, EE_NOT_FOUND, 0, devId, null, seq);
            return 0;
        }
        reply(userId, MSG_DEV_UPGRADE_START, 0, 0, devId, null, seq);
        long at = 0;
        for (int phase = 1; phase <= 3; phase++) {
            for (int percent = 0; percent <= 100; percent += 25, at += UPGRADE_STEP_MS) {
                reply(userId, MSG_DEV_UPGRADE_PROGRESS, phase, percent, devId, null, seq, 0, userId, at);
            }
        }
        synchronized (FunSDK.class) {
            JSONObject info = (JSONObject) read(devId, "SystemInfo");
            info.put("SoftWareVersion", offered[0]);
            store(devId, "SystemInfo", info);
        }
        reply(userId, MSG_DEV_UPGRADE_PROGRESS, 10, 0, devId, null, seq, 0, userId, at);
        return 0;
    }

    public static int DevGeneralStartUploadData(int userId, String devId, String type, int a, int b, int seq) {
        reply(userId, MSG_DEV_START_UPLOAD_DATA, 0, 0, devId, null, seq);
        return 0;
    }

    public static int DevGeneralStopUploadData(int userId, String devId, String type, int a, int b, int seq) {
        return 0;
    }

    public static int DevStartFileTransfer(int userId, String devId, String info, int timeout, int seq) {
        ok(userId, MSG_DEV_START_FILE_TRANSFER, seq);
        return 0;
    }

    /** Accepts each chunk; seq -1 in the answer tells the caller the last one was taken. */
    public static int DevFileDataTransfer(int userId, String devId, byte[] data, int end, int timeout, int seq) {
        reply(userId, MSG_DEV_FILE_DATA_TRANSFER, 0, 0, devId, null, end != 0 ? -1 : seq);
        return 0;
    }

    /** Device -> the last PTZ command it was sent: {command, stop, channel}. */
    private static final Map<String, int[]> ptzCommands = new HashMap<>();

    public static synchronized int DevPTZControl(int userId, String devId, int channel, int cmd, int stop, int speed, int seq) {
        ptzCommands.put(devId, new int[]{cmd, stop, channel});
        return 0;
    }

    /** The last PTZ command the device was sent ({command, stop, channel}), or null. */
    public static synchronized int[] DevLastPTZControl(String devId) {
        return ptzCommands.get(devId);
    }

    // ---- media: succeed and render nothing

    /** Play handle -> the user id its answers go to. */
    private static final Map<Integer, Integer> players = new HashMap<>();

    /** The connection the stand-in makes to a device it plays (arg3 of the play's answer): through the cloud's P2P service. */
    private static final int CONNECTED_P2P = 6;

    private static synchronized int play(int userId, String what, int seq, int connection) {
        int handle = nextHandle++;
        players.put(handle, userId);
        reply(userId, MSG_START_PLAY, 0, 0, what, null, seq, connection, handle);
        return handle;
    }

    private static synchronized void answerPlayer(int handle, int msgId, String str, int seq) {
        Integer userId = players.get(handle);
        if (userId != null) {
            reply(userId, msgId, 0, 0, str, null, seq, 0, handle);
        }
    }

    /** Play handle -> the channel its live stream was asked for. */
    private static final Map<Integer, Integer> liveChannels = new HashMap<>();

    /** The channel the live play of this handle was asked for, or null. */
    public static synchronized Integer MediaGetPlayChannel(int handle) {
        return liveChannels.get(handle);
    }

    /** Play handle -> the stream its live play was asked for (0 main, 1 sub). */
    private static final Map<Integer, Integer> liveStreams = new HashMap<>();

    /** The stream (0 main, 1 sub) the live play of this handle was asked for, or null. */
    public static synchronized Integer MediaGetPlayStream(int handle) {
        return liveStreams.get(handle);
    }

    public static synchronized int MediaRealPlay(int userId, String devId, int channel, int stream, SurfaceView view, int seq) {
        // A device whose password was set refuses the play of a phone that logs in with another one, as its configs do.
        if (loginRefused(userId, MSG_START_PLAY, devId, devId, seq, 0, nextHandle)) {
            return nextHandle++;
        }
        int handle = play(userId, devId, seq, CONNECTED_P2P);
        liveChannels.put(handle, channel);
        liveStreams.put(handle, stream);
        sendFishEyeFrameInfo(userId, handle, devId, seq); // the lens info comes with the first frames
        answerPlayer(handle, MSG_ON_PLAY_BUFFER_END, devId, seq); // a live stream's first frames came
        return handle;
    }

    public static final int MSG_ON_FRAME_USR_DATA = 5551;

    /**
     * A fisheye camera (its FishEyePlatform config names display modes) sends with its frames the
     * software-dewarp info of its lens (arg2 4: 8 header bytes, then SDK_FishEyeFrameSW): a 360°
     * lens (type 1) whose circle fills the 1920x1080 picture's height.
     */
    private static void sendFishEyeFrameInfo(int userId, int handle, String devId, int seq) {
        Object platform = read(devId, "FishEyePlatform");
        if (!(platform instanceof JSONObject) || ((JSONObject) platform).getJSONArray("ParseMask") == null
                || ((JSONObject) platform).getJSONArray("ParseMask").isEmpty()) {
            return;
        }
        ByteBuffer info = ByteBuffer.allocate(8 + 9 * 4).order(ByteOrder.LITTLE_ENDIAN);
        info.position(8);
        info.putInt(1).putInt(1).putInt(0).putInt(0).putInt(540).putInt(1920).putInt(1080).putInt(360).putInt(0);
        reply(userId, MSG_ON_FRAME_USR_DATA, 0, 4, devId, info.array(), seq, 0, handle);
    }

    /** Play handle -> what a record play by time was asked (H264_DVR_FINDINFO bytes). */
    private static final Map<Integer, byte[]> recordPlays = new HashMap<>();

    public static synchronized int MediaNetRecordPlayByTime(int userId, String devId, byte[] info, SurfaceView view, int seq) {
        int handle = play(userId, devId, seq, CONNECTED_P2P);
        recordPlays.put(handle, info.clone());
        answerPlayer(handle, MSG_ON_PLAY_BUFFER_END, devId, seq); // the record's first frames came
        return handle;
    }

    /** What the record play of this handle was asked (H264_DVR_FINDINFO bytes), or null. */
    public static synchronized byte[] MediaGetRecordPlayInfo(int handle) {
        return recordPlays.get(handle);
    }

    public static int MediaLocRecordPlay(int userId, String file, SurfaceView view, int seq) {
        return play(userId, file, seq, 0);
    }

    /** Cloud recordings: none bought, none played. */
    public static int MediaCloudRecordPlay(int userId, String devId, int channel, int a, int b, int c, SurfaceView view, int seq) {
        reply(userId, MSG_START_PLAY, EE_NOT_FOUND, 0, devId, null, seq);
        return 0;
    }

    public static int MediaSetPlayView(int handle, SurfaceView view, int seq) {
        return 0;
    }

    public static int MediaPause(int handle, int pause, int seq) {
        return 0;
    }

    public static synchronized int MediaStop(int handle) {
        players.remove(handle);
        return 0;
    }

    public static int MediaSetSound(int handle, int volume, int seq) {
        return 0;
    }

    public static int MediaSeekToTime(int handle, int time, int absTime, int seq) {
        return 0;
    }

    /** Talk handle -> the device it talks to. */
    private static final Map<Integer, String> talks = new HashMap<>();

    /** Opens talk to the device (the phone's voice goes to it); returns the talk's handle. */
    public static synchronized int DevStartTalk(String devId) {
        int handle = nextHandle++;
        talks.put(handle, devId);
        return handle;
    }

    public static synchronized int DevStopTalk(int handle) {
        return talks.remove(handle) != null ? 0 : EE_NOT_FOUND;
    }

    /** Whether a talk to the device is open. */
    public static synchronized boolean DevIsTalking(String devId) {
        return talks.containsValue(devId);
    }

    /** Writes a small solid picture where the caller asked, then reports it saved. */
    public static int MediaSnapImage(int handle, String path, int seq) {
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(path)) {
            android.graphics.Bitmap.createBitmap(4, 3, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        } catch (java.io.IOException e) {
            return EE_NOT_FOUND;
        }
        answerPlayer(handle, MSG_SAVE_IMAGE, path, seq);
        return 0;
    }

    private static final Map<Integer, String> recordings = new HashMap<>();

    public static synchronized int MediaStartRecord(int handle, String path, int seq) {
        recordings.put(handle, path);
        answerPlayer(handle, MSG_START_RECORD, path, seq);
        return 0;
    }

    /** Writes the recording where its start asked (an MP4 file of the stream's header alone), then reports it saved. */
    public static synchronized int MediaStopRecord(int handle, int seq) {
        String path = recordings.remove(handle);
        if (path != null) {
            try {
                java.nio.file.Files.write(java.nio.file.Paths.get(path), new byte[]{0, 0, 0, 16, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0});
            } catch (java.io.IOException e) {
                return EE_NOT_FOUND;
            }
        }
        answerPlayer(handle, MSG_STOP_RECORD, path, seq);
        return 0;
    }

    public static int MediaGetThumbnail(int handle, String path, int seq) {
        return 0;
    }

    public static byte[] MediaGetDecParam(String file) {
        return null;
    }

    public static int MediaDownloadM3u8ByUrl(int userId, String url, String path, int seq) {
        reply(userId, MSG_DOWNLOAD_M3U8, EE_NOT_FOUND, 0, url, null, seq);
        return 0;
    }

    public static SDK_FishEyeFrame JPGHead_Read_Exif(String path) {
        return null;
    }

    // ---- encodings

    public static String DevMD5Encrypt(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder b = new StringBuilder();
            for (byte x : d) {
                b.append(String.format("%02x", x));
            }
            return b.toString();
        } catch (Exception e) {
            return s;
        }
    }

    public static String EncAesEcb128(String s, String key) {
        try {
            byte[] k = new byte[16];
            byte[] kb = key.getBytes(StandardCharsets.UTF_8);
            System.arraycopy(kb, 0, k, 0, Math.min(16, kb.length));
            Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
            c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(k, "AES"));
            return Base64.getEncoder().encodeToString(c.doFinal(s.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            return "";
        }
    }

    public static String EncGeneralDevInfo(String info) {
        return Base64.getUrlEncoder().encodeToString(info.getBytes(StandardCharsets.UTF_8));
    }

    public static String DecGeneralDevInfo(String info) {
        try {
            return new String(Base64.getUrlDecoder().decode(info.trim()), StandardCharsets.UTF_8);
        } catch (RuntimeException e) {
            return "";
        }
    }

    public static String DecQRCodeDevInfo(String info) {
        return DecGeneralDevInfo(info);
    }

    /** Device info for a QR code: "sn,user,pwd,type", encoded. */
    public static String EncDevInfo(String sn, String user, String pwd, int type) {
        return EncGeneralDevInfo(sn + "," + user + "," + pwd + "," + type);
    }

    public static String DecDevInfo(String info) {
        return DecGeneralDevInfo(info);
    }
}
