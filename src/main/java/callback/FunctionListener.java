package callback;

/**
 * Receives the push token fetched for a push type, or why fetching it failed.
 */
public interface FunctionListener {
    void onSuccess(String token, int pushType);

    void onFailure(int pushType, String errorMsg);
}
