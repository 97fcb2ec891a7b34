package app.player2;

/** Told when a panel over the video becomes active (shown) or inactive (hidden). */
public interface ActiveStateListener {
    void onActiveChanged(boolean active);

    /** The same call, under the name some panels use. */
    default void onActiveStateChanged(boolean active) {
        onActiveChanged(active);
    }
}
