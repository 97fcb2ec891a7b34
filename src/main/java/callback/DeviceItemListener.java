package callback;

/**
 * The actions offered on a row of the device list, each by the row's position.
 */
public interface DeviceItemListener {
    void onShareClick(int position);

    void onAlarmSubscribeClick(int position);

    void onDeleteClick(int position);

    void onCloudEventClick(int position);

    void onCloudServerClick(int position);

    void onCloudStorageClick(int position);

    void onSettingsClick(int position);

    void onItemScanQr(int position);

    void onIotSceneClick(int position);

    void onSwitchControl(int position, int state);

    void onShareQrClick(int position);
}
