package app.ability;

import ability.ConfigCallback;

/**
 * An ability query answer that also says whether the query succeeded.
 */
public interface AbilityCallback<T> extends ConfigCallback<T> {
    void onResult(T result, boolean success);

    /** A later change of the abilities; DeviceAbilityManager sends none. */
    default void onUpdate(java.util.Map<String, Object> map) {
    }

    @Override
    default void onResult(T result) {
        onResult(result, result != null);
    }
}
