package sdk;

/**
 * Settings shared by the Kotlin screens: whether their fragments style the status bar.
 */
public class KtConfig {
    public static final KtConfig instance = new KtConfig();

    public boolean statusBarEnabled = true;

    public boolean isStatusBarEnabled() {
        return statusBarEnabled;
    }
}
