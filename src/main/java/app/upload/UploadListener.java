package app.upload;

import com.sydevia.data.LocalUploadRecord;

import java.util.concurrent.ConcurrentHashMap;

/** Told how the uploads to the cloud disk go: started, progress (percent by path), removed, failed. */
public interface UploadListener {
    default void onStart(LocalUploadRecord record) {
    }

    void onProgress(ConcurrentHashMap<String, Integer> progressMap);

    void onRecordRemoved(LocalUploadRecord record);

    void onError(LocalUploadRecord record);
}
