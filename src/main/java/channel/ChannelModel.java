package channel;

/**
 * The model a channel settings page works through; pages that keep their own presenter have none.
 */
public class ChannelModel {
}
