package app.adhub;

/**
 * Told how a splash ad went: shown, not available, or closed by the user.
 */
public interface AdCallback {
    void onAdShown();

    void onAdFailed();

    void onAdDismissed();
}
