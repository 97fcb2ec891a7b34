/*
 * Each public action builds a form with params, which always starts with the account's userId, and
 * request POSTs it asynchronously with OkHttp. The OkHttp callback turns the reply into a success
 * flag (code 2000) and the "data" text. deliver then posts them to the main thread, where the
 * listener's interface picks the result type. release drops the listener, the pending posts and
 * the client's calls, so a result arriving afterwards is not dispatched.
 */
package devshare;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mobile.main.DataCenter;
import com.lib.sdk.bean.share.OtherShareDevUserBean;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import app.util.ApiConfig;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import result.ShareResult;
import sharemodel.DevShareResult;

/**
 * Device sharing through the account server (ApiConfig's AMS address, /api/share/...): search a
 * user, share a device with them, list the users a device is shared with and the devices shared
 * with this account, accept, reject or cancel a share, set its permissions and add a shared
 * device. Each answer ({"code": 2000 for success, "data": ...}) reaches the listener on the main
 * thread as a ShareResult (DevShareResult for an added device).
 */
public class DevShare {
    public static final String PTZ = "DP_PTZ";
    public static final String INTERCOM = "DP_Intercom";
    public static final String LOCAL_STORAGE = "DP_LocalStorage";
    public static final String MODIFY_CONFIG = "DP_ModifyConfig";
    public static final String PUSH = "DP_AlarmPush";
    public static final String VIEW_CLOUD_VIDEO = "DP_ViewCloudVideo";

    /**
     * Tags each request; deliver puts it into the result, so one listener can tell its answers
     * apart.
     */
    public enum Operation {
        SEARCH_USER, SHARE_DEV, GET_MY_SHARE_DEV_USER_LIST, GET_OTHER_SHARE_DEV_USER_LIST,
        CANCEL_SHARE, ACCPET_SHARE, REJECT_SHARE, SET_DEVICE_SHARE_PERMISSION, ADD_DEVICE_FROM_SHARED
    }

    public enum ActionType {
        ADD_DEVICE_FROM_SHARED
    }

    /** Why a shared device could not be added. */
    public enum ShareCallback {
        /**
         * Matched by name against the data text of a failed add.
         */
        CAN_NOT_ADD_DEV_FOR_YOURSELF, DELETE_FROM_SHARED
    }

    public interface OnResultListener {
        void onResult(ShareResult result);
    }

    public interface OnShareResultListener {
        void onShareResult(ShareResult result);
    }

    public interface OnAddDeviceResultListener {
        void onAddDeviceResult(DevShareResult result);
    }

    /** Where a share route leads; the route options carry one. */
    public interface RouteHandler {
    }

    public Context context;
    /**
     * Typed Object because the three constructors take different interfaces; deliver picks one
     * with instanceof.
     */
    public Object listener;
    /**
     * One client per instance; release cancels all of its calls.
     */
    public OkHttpClient client = new OkHttpClient();
    public Handler handler = new Handler(Looper.getMainLooper());

    public DevShare(Context context, OnResultListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public DevShare(Context context, OnShareResultListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public DevShare(Context context, OnAddDeviceResultListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void searchUser(String value) {
        request(Operation.SEARCH_USER, "searchUser", params("search", value));
    }

    public void shareDevice(String devId, String userId, String devUser, String devPwd, String message) {
        request(Operation.SHARE_DEV, "shareDevice", params("devId", devId, "shareUserId", userId,
                "devUser", devUser, "devPwd", devPwd, "message", message));
    }

    public void requestMyShareUsers() {
        request(Operation.GET_MY_SHARE_DEV_USER_LIST, "myShareUsers", params());
    }

    /**
     * Same endpoint as requestMyShareUsers, with devId added to narrow the list.
     */
    public void requestMyShareUsersOfDevice(String devId) {
        request(Operation.GET_MY_SHARE_DEV_USER_LIST, "myShareUsers", params("devId", devId));
    }

    public void getShareUserList(String devId) {
        requestMyShareUsersOfDevice(devId);
    }

    public void requestOtherShareUsers() {
        request(Operation.GET_OTHER_SHARE_DEV_USER_LIST, "otherShareUsers", params());
    }

    public void cancelShare(String shareId) {
        request(Operation.CANCEL_SHARE, "cancelShare", params("shareId", shareId));
    }

    public void acceptShare(OtherShareDevUserBean info) {
        // The share is named by its device and the sharing account, both taken from the bean.
        request(Operation.ACCPET_SHARE, "acceptShare", params("devId", info.getDevId(), "account", info.getAccount()));
    }

    public void rejectShare(OtherShareDevUserBean info) {
        request(Operation.REJECT_SHARE, "rejectShare", params("devId", info.getDevId(), "account", info.getAccount()));
    }

    public void setSharePermission(String shareId, String permission) {
        request(Operation.SET_DEVICE_SHARE_PERMISSION, "setPermission", params("shareId", shareId, "permission", permission));
    }

    public void addSharedDev(String devId, String shareUserId, String loginName, String pwd, int devType, String permissions) {
        // devType is sent as decimal text.
        request(Operation.ADD_DEVICE_FROM_SHARED, "addSharedDevice", params("devId", devId, "shareUserId", shareUserId,
                "devUser", loginName, "devPwd", pwd, "devType", String.valueOf(devType), "permission", permissions));
    }

    public static Map<String, String> params(String... pairs) {
        Map<String, String> map = new LinkedHashMap<>();
        map.put("userId", DataCenter.getUserId());
        // Names and values are read two at a time; a trailing name without a value is dropped, and
        // a null value becomes "". For example, ("devId", "d1", "message", null) gives userId,
        // devId=d1, message="". A pair named "userId" replaces the account id.
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            map.put(pairs[i], pairs[i + 1] == null ? "" : pairs[i + 1]);
        }
        return map;
    }

    public void request(final Operation operation, String path, Map<String, String> params) {
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            // Also turns nulls into "", for maps not built by params.
            body.add(e.getKey(), e.getValue() == null ? "" : e.getValue());
        }
        Request request = new Request.Builder()
                .url(ApiConfig.INSTANCE.getAmsUrl() + "/api/share/" + path)
                .post(body.build())
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure or a cancelled call reaches the listener as success false with
                // null data.
                deliver(operation, false, null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read once, into text.
                String text = response.body() == null ? null : response.body().string();
                JSONObject reply = null;
                try {
                    // A reply that isn't JSON leaves reply null and is handled as a failure.
                    reply = text == null ? null : JSON.parseObject(text);
                } catch (RuntimeException e) {
                    // not an answer of the share service
                }
                // A missing code reads as 0, so the reply counts as a failure.
                boolean success = reply != null && reply.getIntValue("code") == 2000;
                // data is passed even on failure, so a failed add can carry its reason.
                deliver(operation, success, reply == null ? null : reply.getString("data"));
            }
        });
    }

    /** Hands the answer to the listener on the main thread; a failed add carries its reason. */
    public void deliver(final Operation operation, final boolean success, final String data) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                ShareCallback reason = null;
                // For example, data "DELETE_FROM_SHARED" on a failed add gives that reason; any
                // other text leaves reason null.
                if (operation == Operation.ADD_DEVICE_FROM_SHARED && !success && data != null) {
                    for (ShareCallback value : ShareCallback.values()) {
                        if (value.name().equals(data)) {
                            reason = value;
                        }
                    }
                }
                // OnResultListener is checked first. An add listener only hears
                // ADD_DEVICE_FROM_SHARED results, and its DevShareResult carries no data text.
                if (listener instanceof OnResultListener) {
                    ((OnResultListener) listener).onResult(new ShareResult(operation, success, data, reason));
                } else if (listener instanceof OnShareResultListener) {
                    ((OnShareResultListener) listener).onShareResult(new ShareResult(operation, success, data, reason));
                } else if (listener instanceof OnAddDeviceResultListener && operation == Operation.ADD_DEVICE_FROM_SHARED) {
                    ((OnAddDeviceResultListener) listener).onAddDeviceResult(
                            new DevShareResult(ActionType.ADD_DEVICE_FROM_SHARED, success, reason));
                }
            }
        });
    }

    public void release() {
        // With the listener null, a post made after this matches no branch in deliver, so nothing
        // is dispatched.
        listener = null;
        handler.removeCallbacksAndMessages(null);
        client.dispatcher().cancelAll();
    }

    /**
     * Does the same as release.
     */
    public void destroy() {
        release();
    }
}
