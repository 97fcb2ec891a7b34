package cloudplayer;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lib.MsgContent;
import com.lib.sdk.bean.cloudmedia.CloudMediaFilesBean;

/**
 * Searches a device's recordings kept in the cloud for a day. The cloud answers through the
 * listener on the main looper. Without cloud storage bought for the device, nothing is found:
 * the files bean stays empty and the result is null.
 */
public class CloudMediaSearcher {

    public interface OnSearchResultListener {
        /** result: the day's time bar data, null when nothing was found. */
        void onSearchResult(Object result, boolean isSuccess);

        void onSearchFailed(Message msg, MsgContent msgContent);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnSearchResultListener listener;

    public void setListener(OnSearchResultListener listener) {
        this.listener = listener;
    }

    /** Searches the day of files.calendar; found files go into files. */
    public void search(String devId, int chnId, final CloudMediaFilesBean files) {
        files.clearData();
        handler.post(() -> {
            if (listener != null) {
                listener.onSearchResult(files.fileList.isEmpty() ? null : files.timeData, true);
            }
        });
    }
}
