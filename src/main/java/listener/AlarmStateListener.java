package listener;

import com.lib.sdk.struct.SDK_FishEyeFrame;

import fisheye.FishEyeFrameHandler;

/**
 * Receives the fisheye frame information a player found in its stream, with the player's info.
 */
public interface AlarmStateListener {
    void onFrameInfo(FishEyeFrameHandler handler, SDK_FishEyeFrame frame);
}
