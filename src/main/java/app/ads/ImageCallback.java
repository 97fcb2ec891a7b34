/*
 * Receives a downloaded ad file's response and, on HTTP 200, hands it to ImageSaveTask on a
 * background executor. Any other status code, exception or transport failure posts a false result
 * through the loader. It snapshots the loader's cachedFilePath at construction, and ImageSaveTask
 * later writes to that path.
 */
package app.ads;

import okhttp3.ResponseBody;

import retrofit2.Callback;
import retrofit2.Response;

import executor.BackgroundExecutor;

public class ImageCallback implements Callback<ResponseBody> {

    public final AdLoader adLoader;
    public final AdLoader.AdCallback callback;
    public final AdLoader.MediaType2 mediaType;
    /** The loader's cachedFilePath when the download started. */
    public final String filePath;

    public ImageCallback(AdLoader adLoader, AdLoader.AdCallback callback, AdLoader.MediaType2 mediaType) {
        this.adLoader = adLoader;
        this.callback = callback;
        this.mediaType = mediaType;
        this.filePath = adLoader.cachedFilePath;
    }

    @Override
    public void onResponse(retrofit2.Call<ResponseBody> call, Response<ResponseBody> response) {
        try {
            // The body is read off the callback thread, and on this path only the task reports the
            // result.
            if (response != null && response.code() == 200) {
                //判断文件大小
                //写入文件
                //开启异步
                BackgroundExecutor.getInstance().execute(new ImageSaveTask(this, response));
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        adLoader.postCallback(callback, false, null, AdLoader.MediaType2.PIC_JPG);
    }

    @Override
    public void onFailure(retrofit2.Call<ResponseBody> call, Throwable t) {
        adLoader.postCallback(callback, false, null, AdLoader.MediaType2.PIC_JPG);
    }
}
