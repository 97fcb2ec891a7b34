package com.sydevia.data;

/**
 * Tells the playback page whether the SD card has video files for the chosen day.
 */
public class SdCardCloudEvent {
    public boolean hasVideoFile;

    public SdCardCloudEvent(boolean hasVideoFile) {
        this.hasVideoFile = hasVideoFile;
    }
}
