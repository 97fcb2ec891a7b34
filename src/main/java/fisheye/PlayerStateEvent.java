package fisheye;

/** Posted on the event bus when a device's player connects (playing) or stops. */
public class PlayerStateEvent {
    private final String devId;
    private final boolean playing;

    public PlayerStateEvent(String devId, boolean playing) {
        this.devId = devId;
        this.playing = playing;
    }

    public String getDevId() {
        return devId;
    }

    public boolean isPlaying() {
        return playing;
    }
}
