package devicecontrol;

/**
 * Device link holder for DeviceLoginController. The SDK opens the link to a device itself on the
 * next request sent to it, so ensureConnection has nothing more to do than be called first.
 */
public class ConnectionManager {

    private static final ConnectionManager INSTANCE = new ConnectionManager();

    public static ConnectionManager getInstance() {
        return INSTANCE;
    }

    public void ensureConnection(String deviceSn) {
    }
}
