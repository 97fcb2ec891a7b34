/*
 * Callback from ChannelSelectDialog with the channel value tapped; -1 means all channels.
 */
package app.dialog;

public interface OnChannelSelectListener {
    void onSelected(int channel);
}
