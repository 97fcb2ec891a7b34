package loginview;

/**
 * Told whether logging in succeeded, and the error code if not.
 */
public interface LoginView {
    void onLoginResult(boolean success, int err);
}
