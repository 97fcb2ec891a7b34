package light;

/**
 * A page that hosts a camera's light panel and follows its state.
 */
public interface LightStateListener {
}
