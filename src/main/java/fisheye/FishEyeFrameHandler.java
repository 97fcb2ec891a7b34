package fisheye;

/**
 * What a player window knows about the stream it shows: the device and channel, the SDK's user
 * and play handles, the play, pause, sound and record state, and the fisheye traits and video
 * size learned from the frames.
 */
public class FishEyeFrameHandler {
    public String devId;
    public String deviceSn;
    public int devType;
    public int chnId;
    public int channel;
    /** Where the play was started from. */
    public int source;
    public int userId;
    public int playHandle;
    /** 0 playing; other values as the player reports them. */
    public int playState = -1;
    /** 1 paused, 0 playing. */
    public int pauseState;
    /** 0 main stream, 1 extra stream. */
    public int streamType = 1;
    public int option;
    public boolean isSound;
    public boolean soundOn;
    public boolean isRecord;
    public String recordPath;
    public boolean supportVr;
    public boolean isFish180;
    public boolean isFish360;
    public int lensIndex;
    /** Width / height of the frames: 16:9 until the frames tell another (a fisheye's, a portrait stream's). */
    public float aspectRatio = 16f / 9;
    public float smallViewScale;
    public int videoWidth;
    public int videoHeight;

    public int getState() {
        return playState;
    }

    public void setOption(int option) {
        this.option = option;
    }
}
