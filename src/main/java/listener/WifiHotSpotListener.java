package listener;

/**
 * Told whether reading and whether setting the device's Wi-Fi hotspot state succeeded.
 */
public interface WifiHotSpotListener {
    void onGetResult(boolean success);

    void onSetResult(boolean success);
}
