/*
 * Callbacks from player controls: volume, mute, progress and stop.
 */
package app.listener;

public interface PlayerControlListener {
    void onVolume(float volume);
    void onMuted(boolean muted);
    void onProgress(float progress);
    void onStop();
}
