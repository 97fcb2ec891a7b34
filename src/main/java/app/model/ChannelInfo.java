/*
 * Holds one channel's index, window index, name, level and enabled flag. The constructor stores
 * channelMask as level and leaves enabled false.
 */
package app.model;

public class ChannelInfo {
    public int channelIndex;
    public boolean enabled;
    public int level;
    public String name;
    public int windowIndex;

    public ChannelInfo(int channelIndex, int windowIndex, String name, int channelMask) {
        this.channelIndex = channelIndex;
        this.windowIndex = windowIndex;
        this.name = name;
        this.level = channelMask;
    }

    /**
     * Returns level, the value passed to the constructor as channelMask.
     */
    public int getChannelIndex() {
        return this.level;
    }

    public String getName() {
        return this.name;
    }

    /**
     * Returns channelIndex; getWindowIndexValue returns windowIndex.
     */
    public int getWindowIndex() {
        return this.channelIndex;
    }

    public int getWindowIndexValue() {
        return this.windowIndex;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
