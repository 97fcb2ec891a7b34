/*
 * Frame handler that also carries a channel name, shown as the window's title.
 */
package videoplay;

import fisheye.FishEyeFrameHandler;

public class NamedChannelInfo extends FishEyeFrameHandler {
    public String channelName;
}
