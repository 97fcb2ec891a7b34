package com.sydevia.data;

import java.io.Serializable;

/**
 * A cloud disk file the web page hands to the app to play or download.
 */
public class H5DownloadFileBean implements Serializable {
    public String fileCode;
    public String fileName;
    public String playUrl;
    public boolean m3u8;

    public String getFileCode() {
        return fileCode;
    }

    public String getFileName() {
        return fileName;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public boolean isM3u8() {
        return m3u8;
    }
}
