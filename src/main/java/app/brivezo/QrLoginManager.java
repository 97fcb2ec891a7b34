/*
 * Handles FunSDK result messages and runs a QR-code login against a remote login API.
 * OnFunSDKResult passes the listed message codes through as successes, except 5049, whose JSON
 * body is parsed into the shared loginInfo field before success or failure is dispatched.
 * loginWithQrCode takes the text after "qrLogin=", decrypts it with the static key and reads a
 * token from the resulting JSON. It then needs a non-empty FunSDK string attribute, signs app
 * configuration values with a fresh nonce, and reports the server's expired/limit flags to the
 * callback.
 */
package app.brivezo;

import android.content.Context;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.xm.base.OkHttpManager;

import api.LoginApi;
import app.util.FeatureFlags;
import crypto.CryptoUtils;
import crypto.NonceGenerator;
import common.SignUtils;
import error.ErrorCode;
import crypto.KeyProvider;
import model.QrLoginInfo;
import sdk.BaseFunSdkHandler;
import common.AppUtils;

public class QrLoginManager extends BaseFunSdkHandler {
    /**
     * Created lazily by getInstance with a double null check inside a class lock, so concurrent
     * first calls build one manager.
     */
    public static QrLoginManager instance;
    /**
     * Read once when the class loads and used for every QR decryption.
     */
    public static final String decryptKey = KeyProvider.getKey();
    public LoginApi loginApi = OkHttpManager.createOkHttp("https://api.qrservice.example", LoginApi.class);


    /**
     * Replaced only while handling message 5049 with a non-empty "data" string. If that data
     * parses to null, the field stays null and failure is dispatched; earlier failures leave the
     * previous value in place.
     */
    public QrLoginInfo loginInfo;

    public static QrLoginManager getInstance() {
        if (instance == null) {
            synchronized (QrLoginManager.class) {
                if (instance == null) {
                    instance = new QrLoginManager();
                }
            }
        }
        return instance;
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // Results with a negative arg1 skip every case below and go straight to the base handler.
        if (msg.arg1 >= 0) {
            switch (msg.what) {
                case 5054:
                case 5055:
                case 5078:
                case 5079: {
                    dispatchResult(msg, msgContent, true);
                    return 0;
                }
                case 5049: {
                    // Success needs non-empty text, a parsed object holding "code" equal to 2000,
                    // non-empty "data" and a non-null QrLoginInfo. Failing any of these falls
                    // through to the false dispatch.
                    if (!StringUtils.isStringNULL(msgContent.str)) {
                        JSONObject root = JSON.parseObject(msgContent.str);
                        if (root != null && root.containsKey("code")) {
                            int code = root.getInteger("code");
                            if (code == 2000) {
                                String dataStr = root.getString("data");
                                if (!StringUtils.isStringNULL(dataStr)) {
                                    loginInfo = JSON.parseObject(dataStr, QrLoginInfo.class);
                                    if (loginInfo != null) {
                                        dispatchResult(msg, msgContent, true);
                                        return 0;
                                    }
                                }
                            }
                        }
                    }
                    dispatchResult(msg, msgContent, false);
                    return 0;
                }
                case 5050:
                case 5051: {
                    dispatchResult(msg, msgContent, true);
                    return 0;
                }
                default:
                    break;
            }
        }
        return super.OnFunSDKResult(msg, msgContent);
    }

    @Override
    public boolean init() {
        // Runs once per instance. Network init happens only if connected on that first call, and
        // the flag is set either way, so later calls skip it.
        if (!initialized) {
            if (NetworkChecker.isConnected()) {
                FunSDK.SysInitNet("",0);
            }
            initialized = true;
        }
        return super.init();
    }

    /**
     * 扫码登录
     */
    public void loginWithQrCode(Context context, String qrCode, OkHttpManager.OnOkHttpListener<Boolean> callback) {
        if (StringUtils.isStringNULL(qrCode)) {
            if (callback != null) {
                callback.onFailed(-1, "qrCode is null");
            }
            return;
        }

        String token = "";
        String tokenDecrypt="";
        // For "abc?qrLogin=XYZ" this gives ["abc?", "XYZ"] and XYZ is decrypted. Without the
        // marker the array has one element, so index 1 throws and is reported as -2 by the catch
        // below.
        String[] qrCodePath = qrCode.split("qrLogin=");
        try {
            tokenDecrypt = CryptoUtils.decrypt(qrCodePath[1], decryptKey, false);
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onFailed(-2, "QR code data decryption failed");
            }
            return;
        }
        if (tokenDecrypt == null) {
            if (callback != null) {
                callback.onFailed(-2, "QR code data decryption failed");
            }
            return;
        }
        // The decrypted text must be JSON. Text that does not parse to an object leaves the token
        // empty and is reported as a token parsing failure.
        JSONObject object = null;
        try {
            object = JSON.parseObject(tokenDecrypt);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (object != null && object.containsKey("token")) {
            token = object.getString("token");
        }
        if (StringUtils.isStringNULL(token)) {
            if (callback != null) {
                callback.onFailed(-3, "Token parsing failed");
            }
            return;
        }


        // The same nonce goes into both the signature and the request, so the server can check the
        // two against each other.
        String nonce = NonceGenerator.generate();

        try {
            // An empty value here ends the login with NOT_LOGIN before any request is sent.
            String tickets = FunSDK.GetFunStrAttr(12);
            if (StringUtils.isStringNULL(tickets)) {
                if (callback != null) {
                    callback.onFailed(ErrorCode.NOT_LOGIN.getCode(), ErrorCode.NOT_LOGIN.getMessage());
                }
                return;
            }
            String uuid = FeatureFlags.getValue(context, "APP_UUID");
            String appkey = FeatureFlags.getValue(context, "APP_KEY");
            String secret = FeatureFlags.getValue(context, "APP_SECRET");
            String movecard = FeatureFlags.getValue(context, "APP_MOVECARD");
            // Stays 0 when the configured value is missing or not numeric.
            int move_card = 0;
            try {
                if (AppUtils.isNumeric(movecard))
                    move_card = Integer.parseInt(movecard);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The secret only feeds the signature; it is not among the request arguments.
            String sign = SignUtils.sign(uuid, appkey, secret, nonce, move_card);


            loginApi.qrLogin(
                    uuid,
                    appkey,
                    "v1",
                    nonce,
                    sign,
                    tickets,
                    token
            ).enqueue(OkHttpManager.createCallbackForJson(new OkHttpManager.OnOkHttpListener<String>() {
                @Override
                public void onSuccess(String tag, String result) {
                    // Both default to true, so a body that fails to parse or lacks either key is
                    // reported as onSuccess with false.
                    boolean expired = true;
                    boolean limit = true;
                    try {
                        JSONObject object = JSON.parseObject(result);
                        if (object != null) {
                            if (object.containsKey("expired")) {
                                expired = object.getBoolean("expired");
                            }
                            if (object.containsKey("limit")) {
                                limit = object.getBoolean("limit");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // True is reported only when the server explicitly returns both flags as
                    // false.
                    if (!expired && !limit) {
                        if (callback != null) {
                            callback.onSuccess(tag, true);
                        }
                    } else {
                        if (callback != null) {
                            callback.onSuccess(tag, false);
                        }
                    }
                }

                @Override
                public void onFailed(int errno, String errStr) {
                    // Transport and server errors pass through with their own code and message.
                    if (callback != null) {
                        callback.onFailed(errno, errStr);
                    }
                }
            }, ErrorCode.class));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
