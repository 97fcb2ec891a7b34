package fisheye;

import android.view.View;

import com.lib.MsgContent;
import com.lib.sdk.struct.SDK_FishEyeFrame;

import event.DeviceEvent;

/**
 * A player of one device channel's live video, as its owner drives it.
 */
public interface PlayerController {

    void startPlay();

    void stop();

    void release();

    int getChannel();

    void setChannel(int channel);

    /** Told what happens to the channel played. */
    interface PlayerListener {
        void onChannelChanged(DeviceEvent<?> event, int state);

        void onChannelError(DeviceEvent<?> event, int msgId, int errorId);

        void onMsgContent(DeviceEvent<?> event, MsgContent msgContent);

        void onPlayStatus(DeviceEvent<?> event, boolean success, String path, String message);

        void onViewReady(View view);
    }

    /** Told how the play goes. */
    interface OnPlayStateListener {
        void onPlayStateChanged(DeviceEvent event, int state);

        void onPlayFailed(DeviceEvent event, int msgId, int errorId);

        void onPlayResult(DeviceEvent event, boolean success, String path, String message);
    }

    /** Given what the play brings besides the picture. */
    interface OnPlayInfoListener {
        void onPlayMessage(DeviceEvent event, MsgContent content);

        void onFishEyeFrame(DeviceEvent event, SDK_FishEyeFrame frame);

        void onViewClicked(View view);
    }

    /** Given the fisheye frame information found in the stream. */
    interface FrameCallback {
        void onFrame(DeviceEvent deviceEvent, SDK_FishEyeFrame frame);
    }
}
