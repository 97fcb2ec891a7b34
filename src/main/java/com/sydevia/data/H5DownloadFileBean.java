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
    /** "img"/"image" for a picture, else a video. */
    public String fileType;
    public long fileSize;
    public int videoType;
    public boolean pic;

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

    public String getFileType() {
        return fileType;
    }

    public long getFileSize() {
        return fileSize;
    }

    public int getVideoType() {
        return videoType;
    }

    public boolean isPic() {
        return pic;
    }
}
