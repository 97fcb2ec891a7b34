package listener;

/**
 * Told when a player has switched its fisheye rendering.
 */
public interface OnFishEyeListener {
    void onFishEyeChanged();
}
