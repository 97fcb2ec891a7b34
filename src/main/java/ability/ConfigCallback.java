package ability;

/**
 * Answer of a device ability query (DeviceAbilityManager): the abilities read, or the single
 * value asked for; null when nothing could be read.
 */
public interface ConfigCallback<T> {
    void onResult(T result);
}
