/*
 * Single callback that reports a result as an int type.
 */
package app.wakeup;

public interface SettingsListener {
    void onResult(int type);
}
