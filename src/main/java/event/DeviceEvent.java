package event;

/**
 * Something that happened to a device: posted on the event bus when a device is added, removed
 * or a share accepted (with optional data), and handed to the player listeners with the channel
 * and state message.
 */
public class DeviceEvent<T> {

    public enum TypeEvent {
        ADD_DEV,
        REMOVE_DEV,
        SHARE_ACCEPT
    }

    public final String devId;
    public final TypeEvent type;
    public final T data;
    public int channel;
    public String stateMessage;
    /** For a frame handed to a player listener: the kind of frame (1: a multi-lens frame). */
    public int frameType;

    public DeviceEvent(String devId, TypeEvent type, T data) {
        this.devId = devId;
        this.type = type;
        this.data = data;
    }

    public DeviceEvent(String devId, int channel, String stateMessage) {
        this(devId, null, null);
        this.channel = channel;
        this.stateMessage = stateMessage;
    }

    public String getDevId() {
        return devId;
    }

    public TypeEvent getType() {
        return type;
    }

    public T getData() {
        return data;
    }

    public int getChannel() {
        return channel;
    }

    public String getStateMessage() {
        return stateMessage;
    }

    public int getFrameType() {
        return frameType;
    }
}
