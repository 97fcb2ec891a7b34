/*
 * Writes the downloaded bytes on a background thread and posts the outcome to the original
 * AdCallback through the loader.
 */
package app.ads;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Response;

import app.util.FileUtils2;

/**
 * Saves a downloaded body to the loader's cachedFilePath as it was when the download started, so a
 * later request cannot redirect the write.
 */
public class ImageSaveTask implements Runnable {

    public final Response response;
    public final ImageCallback imageCallback;
    private final String cachedFilePath;

    public ImageSaveTask(ImageCallback imageCallback, Response response) {
        this.imageCallback = imageCallback;
        this.response = response;
        this.cachedFilePath = imageCallback.filePath;
    }

    @Override
    public void run() {
        ResponseBody body = (ResponseBody) response.body();
        if (body != null) {

            try {
                //获取文件流
                byte[] bytes = body.bytes();
                // The whole body is read into memory. An empty body or a failed write falls
                // through to a false result; only a non-empty, successful write reports true, with
                // the snapshot path and the captured media type.
                int fileLength = bytes == null ? 0 : bytes.length;
                if (fileLength > 0) {
                    //写入到文件
                    if (FileUtils2.writeBytes(cachedFilePath, bytes)) {
                        //激活回调（注意我们同一个AdLoader要激活很多遍）
                        imageCallback.adLoader.postCallback(imageCallback.callback, true, cachedFilePath, imageCallback.mediaType);
                        return;
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // A missing body or an IOException while reading also ends here.
        imageCallback.adLoader.postCallback(imageCallback.callback, false, null, AdLoader.MediaType2.PIC_JPG);
    }
}
