package channel;

/**
 * One play window's channel of the monitor screen.
 */
public class ChannelHandler {
}
