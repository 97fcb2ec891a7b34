package player;

/** Posted when a device's password was entered again, so its screens retry the play. */
public class RetryPassEvent {
    private final String devId;

    public RetryPassEvent(String devId) {
        this.devId = devId;
    }

    public String getDevId() {
        return devId;
    }
}
