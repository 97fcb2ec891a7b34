package contract;

/**
 * The registration screen that hosts the phone, e-mail and code pages and moves between them.
 */
public interface RegisterView extends RegionListView {
    void onBack();

    void onCodeSent(String accountName);

    void showEmailRegister(boolean isAgree);

    void onCodeVerified(String accountName, String code);
}
