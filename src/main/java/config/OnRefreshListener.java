package config;

/**
 * Told when the device can be used again (after its login was fixed): the screens take the call
 * under the name they use.
 */
public interface OnRefreshListener {

    default void onRefresh(int result) {
    }

    default void onResult(int result) {
    }
}
