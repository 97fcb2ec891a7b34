package wifi;

/**
 * The Wi-Fi config page as the QR-code dialog and QrCodeHelper drive it.
 */
public interface WifiConfigCallback {
    void onUserCancelConfig();

    void onRestartConfig();
}
