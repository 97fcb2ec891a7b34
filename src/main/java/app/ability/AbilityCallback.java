package app.ability;

import ability.ConfigCallback;

/**
 * An ability query answer that also says whether the query succeeded.
 */
public interface AbilityCallback<T> extends ConfigCallback<T> {
    void onResult(T result, boolean success);

    @Override
    default void onResult(T result) {
        onResult(result, result != null);
    }
}
