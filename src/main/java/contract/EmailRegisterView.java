package contract;

/**
 * The e-mail registration page: told whether a code was sent and, where it registers the account
 * itself, whether registering succeeded (and the error code if not).
 */
public interface EmailRegisterView extends EmailVerifyView {
    default void onRegisterResult(boolean isSuccess, int errorId) {
    }
}
