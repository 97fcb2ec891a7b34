package app.upload;

/** Told that the files given for upload have gone up. */
public interface UploadCallback {
    void onComplete(String filePath);
}
