package callback;

/**
 * Result of registering with a phone maker's push service: the registration id, or an error code.
 */
public interface RegisterCallback {
    void onSuccess(String regId);

    void onError(int errorCode);
}
