// Stands in for a data class of the device SDK (SimplifyEncodeBean), written from its callers.
package com.lib.sdk.bean;

public class SimplifyEncodeBean {
    public MainFormat MainFormat;
    public MainFormat ExtraFormat;
    public MainFormat SnapFormat;

    public static class MainFormat {
        public boolean AudioEnable;
        public Video Video;

        public static class Video {
            public String Compression;
            public String Resolution;
            public int FPS;
            public int Quality;
            public int BitRate;
            public int GOP;
        }
    }
}
