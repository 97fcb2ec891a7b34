package config;

/**
 * Told by a device config manager (ConfigManager) whether reading a config, by its name,
 * succeeded or failed.
 */
public interface ConfigCallback {
    void onConfigSuccess(String jsonName, int result);

    void onConfigFailed(String jsonName, int result);
}
