package callback;

/**
 * Receives the new password a device password dialog confirmed, with the device it is for.
 */
public interface DevicePasswordCallback {
    void onPasswordSet(String devId, String newPassword);
}
