package listener;

/**
 * Listener for the channels of a device shown on the live screen.
 */
public interface ChannelListener {
}
