/*
 * Keeps the varargs array as given and, on stopAll, calls stopPlay on each player in order.
 */
package media;

import fisheye.BasePlayer;

/** The players of a screen, stopped together. */
public class MediaController {
    private final BasePlayer<?>[] players;

    public MediaController(BasePlayer<?>... players) {
        this.players = players;
    }

    public void stopAll() {
        for (BasePlayer<?> player : players) {
            // Null entries are skipped.
            if (player != null) {
                player.stopPlay();
            }
        }
    }
}
