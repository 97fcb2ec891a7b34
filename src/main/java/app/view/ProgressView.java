/*
 * Reports save and load outcomes, each with a success flag and a result code.
 */
package app.view;

public interface ProgressView {
    void showSaving(boolean success, int result);

    void showLoading(boolean success, int result);
}
