package wake;

/**
 * Holds the listener that hears a woken device's state and battery level.
 */
public class WakeStateHelper {

    public interface WakeStateListener {
        void onWakeStateChanged(int human, int state, int type, int level);
    }
}
