package audio.upload;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;

import app.util.ApiConfig;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Adds a custom alarm sound to a device's alarm event, on the app's cloud back end (ApiConfig's
 * AMS address), in three steps: ask where to upload the file, upload it there, then add it to
 * the event. Each step's outcome goes to the callback on the main looper.
 */
public class AudioFileManager {

    public enum AudioAction {
        ADD_AUDIO_STEP_1,
        ADD_AUDIO_STEP_2,
        ADD_AUDIO_STEP_3
    }

    public interface AudioCallback {
        /** json: the back end's answer; msg: its message when it refused. */
        void onAudioResult(boolean success, String json, String msg, AudioAction action);
    }

    private static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");

    private final Context context;
    private final AudioCallback callback;
    private final OkHttpClient client = new OkHttpClient();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public AudioFileManager(Context context, AudioCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    /** Step 1: asks for a temporary upload address for the file name. */
    public void addAudioStep1(String fileName) {
        JSONObject body = new JSONObject();
        body.put("fileName", fileName);
        post("/api/alarmVoice/uploadUrl", body, AudioAction.ADD_AUDIO_STEP_1);
    }

    /** Step 2: uploads the file to the temporary address. */
    public void uploadAudio(String uploadUrl, File file) {
        Request request = new Request.Builder().url(uploadUrl)
                .put(RequestBody.create(MediaType.parse("audio/mpeg"), file)).build();
        send(request, AudioAction.ADD_AUDIO_STEP_2);
    }

    /** Step 3: makes the uploaded file the device event's alarm sound, under the name given. */
    public void addAudioStep3(String devId, String eventId, String name, String fileName) {
        JSONObject body = new JSONObject();
        body.put("sn", devId);
        body.put("eventId", eventId);
        body.put("name", name);
        body.put("fileName", fileName);
        post("/api/alarmVoice/add", body, AudioAction.ADD_AUDIO_STEP_3);
    }

    private void post(String path, JSONObject body, AudioAction action) {
        Request request = new Request.Builder().url(ApiConfig.INSTANCE.getAmsUrl() + path)
                .post(RequestBody.create(JSON_TYPE, body.toJSONString())).build();
        send(request, action);
    }

    private void send(Request request, final AudioAction action) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.post(() -> callback.onAudioResult(false, null, null, action));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String json = response.body() != null ? response.body().string() : null;
                final boolean ok = response.isSuccessful();
                response.close();
                handler.post(() -> callback.onAudioResult(ok, json, ok ? null : response.message(), action));
            }
        });
    }
}
