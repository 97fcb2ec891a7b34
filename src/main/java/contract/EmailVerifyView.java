package contract;

/**
 * Told whether the verification code was sent to the given account.
 */
public interface EmailVerifyView {
    void onSendCodeResult(String accountName, boolean isSuccess);
}
