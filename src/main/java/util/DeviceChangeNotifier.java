package util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.HashMap;
import java.util.Map;

import app.util.ApiConfig;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Tells the smart-home link (Alexa) service that a device of the account was added ("add"),
 * changed ("update", a new password) or deleted ("delete"), so the linked assistant sees it.
 * Nothing is sent before the account's link user id is known. The callback runs on the main
 * thread: start, then success, failed (the service refused), network error or time-out, then end.
 */
public class DeviceChangeNotifier {

    public static final String PATH = "/api/device/sync";

    public interface DeviceChangeCallback {
        void onNotifyStart();

        void onNotifySuccess();

        void onNotifyFailed();

        void onNotifyEnd();

        void onNetworkError();

        void onTimeout();
    }

    public static void notifyChange(String devId, String action, Context context, String userId, DeviceChangeCallback callback) {
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(devId)) {
            return;
        }
        Handler main = new Handler(Looper.getMainLooper());
        main.post(callback::onNotifyStart);
        Map<String, String> body = new HashMap<>();
        body.put("devId", devId);
        body.put("action", action);
        body.put("userId", userId);
        Request request = new Request.Builder()
                .url(ApiConfig.INSTANCE.getAmsUrl() + PATH)
                .post(RequestBody.create(MediaType.parse("application/json"), new Gson().toJson(body)))
                .build();
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                main.post(() -> {
                    if (e instanceof InterruptedIOException) {
                        callback.onTimeout();
                    } else {
                        callback.onNetworkError();
                    }
                    callback.onNotifyEnd();
                });
            }

            @Override
            public void onResponse(Call call, Response response) {
                boolean ok = response.isSuccessful();
                response.close();
                main.post(() -> {
                    if (ok) {
                        callback.onNotifySuccess();
                    } else {
                        callback.onNotifyFailed();
                    }
                    callback.onNotifyEnd();
                });
            }
        });
    }
}
