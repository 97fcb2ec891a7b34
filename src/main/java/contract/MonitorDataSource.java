package contract;

/**
 * The device data behind a live panel; isAvailable tells whether the channel can be steered
 * (PTZ).
 */
public interface MonitorDataSource {
    boolean isAvailable();
}
