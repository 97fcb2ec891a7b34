package app.view;

/**
 * View that shows or hides saving and loading indicators.
 */
public interface ProgressView {
    void showSaving(boolean z, int i);

    void showLoading(boolean z, int i);
}
