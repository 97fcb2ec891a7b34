/*
 * Builds multipart form posts with OkHttp and sends them to the support server without blocking
 * the caller. send posts the message, type and user id, and also the log when withLog is set and
 * the log file exists. Its result reaches FeedbackCallback.onFeedbackSent on the main thread
 * through a Handler. uploadFile posts one file and reports to an OkHttpManager listener directly
 * from OkHttp's callback thread. getLogFile finds the log file that send attaches.
 */
package feedback;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.xm.base.OkHttpManager;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Sends the user's feedback, with the app's log when asked, to the support server, and uploads
 * the log file for the feedback page.
 */
public class FeedbackSender {

    public static final String SERVER = "https://support.example";

    /** Told on the main thread whether the feedback arrived. */
    public interface FeedbackCallback {
        default void onFeedbackSent(boolean isSuccess) {
        }

        /** The web feedback screen's form of the same result. */
        default void onUploadResult(boolean isSuccess) {
        }
    }

    /** The SDK's log file; null before the app set its log folder. */
    public static File getLogFile() {
        // logPath stays null until the app has picked its log folder; the method also returns null
        // when log.txt is absent, so callers skip attaching it.
        if (MyApplication.logPath == null) {
            return null;
        }
        File file = new File(MyApplication.logPath, "log.txt");
        return file.exists() ? file : null;
    }

    public static void send(Context context, String message, String type, boolean withLog, FeedbackCallback callback) {
        Handler main = new Handler(Looper.getMainLooper());
        // A null message or type becomes an empty field, so each form carries content, type and
        // user.
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("content", message == null ? "" : message)
                .addFormDataPart("type", type == null ? "" : type)
                .addFormDataPart("user", String.valueOf(DataCenter.getUserId()));
        // Without withLog the log file is not looked up at all.
        File log = withLog ? getLogFile() : null;
        if (log != null) {
            body.addFormDataPart("log", log.getName(), RequestBody.create(MediaType.parse("text/plain"), log));
        }
        Request request = new Request.Builder().url(SERVER + "/api/feedback").post(body.build()).build();
        // Each call makes a new client, and enqueue runs the request off the calling thread.
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure counts as not sent; the result is posted to the main looper so
                // the callback can touch the UI.
                main.post(() -> callback.onFeedbackSent(false));
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Any 2xx status counts as success. The body is not read, and the response is
                // closed before the result is posted.
                boolean ok = response.isSuccessful();
                response.close();
                main.post(() -> callback.onFeedbackSent(ok));
            }
        });
    }

    public static void sendLog(Context context, String message, String type, boolean withLog, FeedbackCallback callback) {
        send(context, message, type, withLog, callback);
    }

    /** Uploads the file; the listener gets the server's answer, tagged with the page's callback name. */
    public static void uploadFile(String callbackName, File file, OkHttpManager.OnOkHttpListener listener) {
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("text/plain"), file))
                .build();
        Request request = new Request.Builder().url(SERVER + "/api/uploadLog").post(body).build();
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // -1 stands in for the HTTP code, which a network failure does not have.
                listener.onFailed(-1, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read once into text, and a missing body gives empty text. On success
                // the listener gets the page's callback name with that text; on a failing status
                // it gets the HTTP code with the text.
                String text = response.body() == null ? "" : response.body().string();
                if (response.isSuccessful()) {
                    listener.onSuccess(callbackName, text);
                } else {
                    listener.onFailed(response.code(), text);
                }
                response.close();
            }
        });
    }
}
