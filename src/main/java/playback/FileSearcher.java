package playback;

import android.os.Message;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.lib.sdk.struct.H264_DVR_FINDINFO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import convert.ByteConverter;
import player.PlaybackView;

/**
 * Searches the recordings on a device's card that match a search (channel, time span, types)
 * and gives the listener the files found.
 */
public class FileSearcher implements IFunSDKResult {

    /** SDK message of a record search's answer. */
    private static final int MSG_FIND_FILE = 5101;

    private final int userId;
    private PlaybackView.PlaybackViewListener listener;
    private boolean enabled = true;
    private boolean loading;

    public FileSearcher() {
        userId = FunSDK.RegUser(this);
    }

    /**
     * The state of one step of a day's time bar data: -1 when nothing was recorded then, else
     * the kind of recording.
     */
    public static int getSegmentState(int index, byte state) {
        return state == 0 ? -1 : state & 0xFF;
    }

    public void setListener(PlaybackView.PlaybackViewListener listener) {
        this.listener = listener;
    }

    /** While disabled, answers are dropped. */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public void search(String devId, H264_DVR_FINDINFO findInfo) {
        loading = true;
        FunSDK.DevFindFile(userId, devId, ByteConverter.objToBytes(findInfo), 10000, 10000, 0);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        if (msg.what != MSG_FIND_FILE) {
            return 0;
        }
        loading = false;
        if (!enabled || listener == null) {
            return 0;
        }
        if (msg.arg1 < 0) {
            listener.onFailed(msg, ex);
            return 0;
        }
        H264_DVR_FILE_DATA[] files = new H264_DVR_FILE_DATA[msg.arg1];
        for (int i = 0; i < files.length; i++) {
            files[i] = new H264_DVR_FILE_DATA();
        }
        if (files.length > 0) {
            ByteConverter.bytesToObjs(files, ex.pData);
        }
        listener.onSuccess(new ArrayList<>(Arrays.asList(files)), true);
        return 0;
    }
}
