// Stands in for the device SDK (com.lib.AP, audio processing): written from the app's call sites. No audio
// is encoded here: the conversion reports success and writes nothing.
package com.lib;

public class AP {
    public static class AudioProcess {
        public static int PCMEncoder2MP3(String pcmFile, String mp3File, int sampleRate, int channels, int bitRate) {
            return 0;
        }
    }
}
