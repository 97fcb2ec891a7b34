package base;

/**
 * Marks the live screen as the owner the monitor's parts report to.
 */
public interface MonitorCallback {
    void onWifiSignalChanged(String devSn, boolean hasLevel, int level);

    void onConnectionStatus(String devSn, boolean status);

    void showNumberPickDialog(int selectPosition, int valueArrayId, boolean setIcon);

    void onExitZoom();

    boolean isLayoutNormal();

    boolean isMultiWindowMode();
}
