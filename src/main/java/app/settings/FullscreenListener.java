/*
 * Switches the receiver into or out of fullscreen.
 */
package app.settings;

public interface FullscreenListener {

    void setFullscreen(boolean fullscreen);
}
