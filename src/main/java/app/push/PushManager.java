/*
 * Picks a vendor push client from a numeric type and fetches its token or registration id on a
 * background thread. The result goes to a FunctionListener on the main thread. initPushType sets
 * the shared static type and client and reads keys from app metadata. fetchPushToken then runs
 * PushTokenTask, which checks support for types 9 and 8. It registers through OppoPushClient or
 * VivoPushClient with a callback, or asks any other client for its token directly. Results are
 * posted through mainHandler, and until initPushType runs the static block leaves type 1 with a
 * DefaultPushClient.
 */
package app.push;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.heytap.msp.push.HeytapPushManager;
import com.vivo.push.PushClient;

import callback.FunctionListener;
import callback.RegisterCallback;

import kotlin.Unit;

import app.util.AppConfig;
import log.AppLog;

import java.util.Optional;

import kotlin.jvm.internal.Intrinsics;

import pushclient.DefaultPushClient;
import pushclient.HonorPushClient;
import pushclient.HuaweiPushClient;
import pushclient.OppoPushClient;
import pushclient.VivoPushClient;
import pushclient.XiaomiPushClient;

public final class PushManager {

    /**
     * Last type set by initPushType; it starts at 1.
     */
    public static int pushType;

    public static String deviceToken = "";

    /**
     * Client used by PushTokenTask; initPushType replaces it for the types it handles and
     * otherwise leaves it unchanged.
     */
    public static PlatformPushClient platformClient;

    public static final PushManager instance;
    /**
     * Handler bound to the main looper, used to move listener callbacks off the worker thread.
     */
    public static final Handler mainHandler;
    public static final String TAG = "platformPushClient";

    /**
     * Keys read from app metadata by initPushType; they stay empty until the matching type is
     * initialised.
     */
    public static String hwAppId = "";
    public static String xiaomiAppId = "";
    public static String xiaomiAppKey = "";
    public static String oppoAppKey = "";
    public static String oppoAppSecret = "";

    public static PlatformPushClient getPushClient() {
        return platformClient;
    }

    public static String getOppoAppKey() {
        return oppoAppKey;
    }

    public static String getOppoAppSecret() {
        return oppoAppSecret;
    }


    public final Handler getHandler() {
        return mainHandler;
    }

    /**
     * Starts a new, non-daemon, unnamed thread that runs PushTokenTask immediately; this call
     * returns at once and the listener is invoked later on the main thread.
     */
    public final void fetchPushToken(Context context, int type, FunctionListener listener) {
        try {
            kotlin.concurrent.ThreadsKt.thread(true, false, null, null, -1, new PushTokenTask(type, context, listener));
        } catch (Exception e) {
            String errorMsg = "get loginterror::: " + " " + e.getLocalizedMessage();
            AppLog.log("get pushToken crash err:   " + errorMsg);
            mainHandler.post(() -> reportFailure(listener, type, errorMsg));
        }
    }


    /**
     * 初始化对应厂商的推送sdk及其配置
     */
    public final void initPushType(int pushType, Context context) {
        // Type 0 is rejected and leaves the previous type and client in place.
        if (pushType == 0) {
            Log.e(TAG, "pushType not be null");
            return;
        }
        // A type without a case below is stored, but the client set before stays in place.
        PushManager.pushType = pushType;
        switch (pushType) {
            case 1:
                platformClient = new DefaultPushClient();
                break;
            case 3:
                hwAppId = AppConfig.getMetaString(context, "com_hw_app_id");
                AppLog.log("hw appid:: " + hwAppId);
                platformClient = new HuaweiPushClient(hwAppId);
                break;
            case 7:
                // Metadata values carry a prefix that is stripped, e.g. xiaomi_ABC becomes ABC; a
                // missing value becomes an empty string instead of null.
                xiaomiAppId = Optional.ofNullable(AppConfig.getMetaString(context, "com_xiaomi_app_id"))
                        .map(app -> app.replace("xiaomi_", ""))
                        .orElse("");
                xiaomiAppKey = Optional.ofNullable(AppConfig.getMetaString(context, "com_xiaomi_app_key"))
                        .map(key -> key.replace("xiaomi_", ""))
                        .orElse("");
                AppLog.log("xiaomi id: " + xiaomiAppId + "  " + "key: " + xiaomiAppKey);
                platformClient = new XiaomiPushClient(xiaomiAppId, xiaomiAppKey);
                break;
            case 8:
                // Init errors are only logged and the client is assigned either way, so a later
                // token fetch still reaches the support check in PushTokenTask.
                try {
                    PushClient.getInstance(context.getApplicationContext()).initialize();
                    // 打开push开关
                    PushClient.getInstance(context.getApplicationContext()).turnOnPush(i -> logVivoTurnOn(i));

                } catch (Exception e) {
                    AppLog.log("vivo init cahs err: " +  "" + e.getLocalizedMessage());
                }
                platformClient = new VivoPushClient();
                break;
            case 9:
                try {
                    // Key and secret are stored statically because PushTokenTask reads them later
                    // through the getters when registering.
                    oppoAppKey = AppConfig.getMetaString(context, "com_oppo_app_key");
                    oppoAppSecret = AppConfig.getMetaString(context, "com_oppo_app_secret");
                    AppLog.log("oppo_ init------------");
                    HeytapPushManager.init(context.getApplicationContext(), false);
                    AppConfig.createNotificationChannel("com_jf_icsee_dev", "智能设备提醒", "设备提醒消息", context);
                } catch (Exception e) {
                    AppLog.log(" oppo init cahs err: " + e.getLocalizedMessage());
                }
                platformClient = new OppoPushClient();
                break;
            case 10:
                AppLog.log(" honor push init ---------------");
                platformClient = new HonorPushClient();
                break;
        }
    }

    public final void setDeviceToken(String token) {
        deviceToken = token;
    }

    public static final void reportFailure(FunctionListener listener, int type, String errorMsg) {

        listener.onFailure(type, errorMsg);
    }

    public static final void logVivoTurnOn(int state) {
        AppLog.log("vivo turn on push is success " + (0 == state) + " ");
    }

    public static final class PushTokenTask extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {
        public final int pushType;
        public final Context context;
        public final FunctionListener listener;

        /**
         * Entry point of the worker thread; it returns Unit as Function0 requires.
         */
        @Override
        public Object invoke() {
            this.dispatchRegister();
            return Unit.INSTANCE;
        }

        public final void dispatchRegister() {

            // Support is checked before any registration; an unsupported device gets a failure and
            // no registration attempt.
            if (9 == pushType) {
                if (!HeytapPushManager.isSupportPush(context)) {
                    AppLog.log("not support push oppo ");
                    instance.getHandler().post(() -> reportMshUnsupported(listener, pushType));
                    return;
                }
            }
            if (8 == pushType) {
                if (!PushClient.getInstance(context).isSupport()) {
                    instance.getHandler().post(() -> reportVivoUnsupported(listener, pushType));
                    return;
                }
            }
            if (9 == pushType) {
                // Only an OppoPushClient is registered, using the key and secret stored by
                // initPushType; with any other client this branch posts no result to the listener.
                PlatformPushClient pushClient = PushManager.getPushClient();
                if (null == pushClient) {
                    // Throws on the worker thread when no client is set, so no listener callback
                    // follows.
                    Intrinsics.throwUninitializedPropertyAccessException("iPushClient");
                }
                if (pushClient instanceof OppoPushClient) {
                    ((OppoPushClient) pushClient)
                            .register(context, PushManager.getOppoAppKey(), PushManager.getOppoAppSecret(),
                                    new OppoRegisterCallback(listener, pushType));
                }
                AppLog.log("---oppo return--------------------");
            } else if (8 == pushType) {
                // The client is cast to VivoPushClient below, so initPushType must have been
                // called with 8 before fetching.
                PlatformPushClient pushClient = PushManager.getPushClient();
                if (null == pushClient) {
                    Intrinsics.throwUninitializedPropertyAccessException("iPushClient");
                }
                ((VivoPushClient) pushClient).register(
                        context,
                        new VivoRegisterCallback(listener, pushType)
                );
                AppLog.log("---vivo return--------------------");
            } else {
                AppLog.log(" -platformPushEngine--huawei、 xiaomi 、push--- " + "" );
                // Other types ask the client for a token synchronously on this worker thread.
                PlatformPushClient clientType = PushManager.getPushClient();
                String token;
                if (null == clientType) {
                    Intrinsics.throwUninitializedPropertyAccessException("iPushClient");
                    token = null;
                } else {
                    token = clientType.getToken(context);
                }

                String pushToken = token;
                // A null or whitespace-only token counts as missing, e.g. "  " is reported as a
                // failure rather than passed on.
                boolean tokenMissing = pushToken == null || kotlin.text.StringsKt.isBlank(pushToken);
                if (tokenMissing) {
                    AppLog.log(" gettoken-pushToken isnull->  ");
                    instance.getHandler().post(() -> reportTokenMissing(listener, pushType));
                } else {
                    instance.getHandler().post(() -> reportToken(listener, pushToken, pushType));
                }

            }

        }

        /**
         * super(0) gives the Lambda an arity of zero, matching Function0.
         */
        public PushTokenTask(int pushType, Context context, FunctionListener listener) {
            super(0);
            this.pushType = pushType;
            this.context = context;
            this.listener = listener;
        }
    }

    public static final void reportVivoUnsupported(FunctionListener listener, int pushType) {
        listener.onFailure(pushType, "not_support_vivo_push");
    }

    public static final void reportMshUnsupported(FunctionListener listener, int pushType) {
        listener.onFailure(pushType, "not_support_msh");
    }

    public static final void reportToken(FunctionListener listener, String token, int pushType) {
        listener.onSuccess(token, pushType);
    }

    /**
     * The message includes the type, e.g. type 3 gives "get 3   token is null".
     */
    public static final void reportTokenMissing(FunctionListener listener, int pushType) {


        listener.onFailure(pushType, "get " + pushType + "   token is null");
    }

    /**
     * Receives the asynchronous register result from OppoPushClient and posts it to the main
     * thread; an error code is reported with the same unsupported message used for devices without
     * support.
     */
    public static final class OppoRegisterCallback implements RegisterCallback {
        public final FunctionListener listener;
        public final int pushType;

        public OppoRegisterCallback(FunctionListener listener, int pushType) {
            this.listener = listener;
            this.pushType = pushType;
        }

        @Override
        public void onSuccess(String regId) {
            AppLog.log("oppoInit success: " +  "" + regId);
            instance.getHandler().post(() -> reportOppoRegId(listener, regId, pushType));
        }

        @Override
        public void onError(int errorCode) {
            AppLog.log("oppo register error errocode " + errorCode);
            instance.getHandler().post(() -> reportOppoUnsupported(listener, pushType));
        }

        public static final void reportOppoUnsupported(FunctionListener listener, int pushType) {
            listener.onFailure(pushType, "not_support_msh");
        }

        public static final void reportOppoRegId(FunctionListener listener, String regId, int pushType) {
            listener.onSuccess(regId, pushType);
        }
    }

    /**
     * Plays the same role for VivoPushClient: the reg id goes to onSuccess, and an error is
     * reported without its code.
     */
    public static final class VivoRegisterCallback implements RegisterCallback {
        public final FunctionListener listener;
        public final int pushType;

        public VivoRegisterCallback(FunctionListener listener, int pushType) {
            this.listener = listener;
            this.pushType = pushType;
        }

        @Override
        public void onSuccess(String regId) {
            AppLog.log("vivo getRegId success: " + "" + regId);
            instance.getHandler().post(() -> reportVivoRegId(listener, regId, pushType));
        }

        @Override
        public void onError(int errorCode) {
            AppLog.log("vivo getRegId error");
            instance.getHandler().post(() -> reportVivoFailure(listener, pushType));
        }

        public static final void reportVivoFailure(FunctionListener listener, int pushType) {
            listener.onFailure(pushType, "");
        }

        public static final void reportVivoRegId(FunctionListener listener, String regId, int pushType) {
            listener.onSuccess(regId, pushType);
        }
    }

    static {


        // Sets defaults so the handler exists and getPushClient returns a DefaultPushClient before
        // initPushType or any fetch runs.
        instance = new PushManager();
        mainHandler = new Handler(Looper.getMainLooper());
        pushType = 1;
        platformClient = new DefaultPushClient();
        deviceToken = "";

    }
}
