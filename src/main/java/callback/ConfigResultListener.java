package callback;

/**
 * Told the result of reading (onConfigResult) and of writing (onSetConfigResult) a device
 * config, by the config's name.
 */
public interface ConfigResultListener {
    void onConfigResult(String key, int result);

    void onSetConfigResult(String key, int result);
}
