package com.sydevia.data;

/**
 * A local file queued for upload to the cloud disk: its path, whether it goes up in parts (big
 * file), its UploadState code, progress and the offset reached.
 */
public class LocalUploadRecord {
    public String path;
    public boolean bigFile;
    public int state;
    public Integer progress = 0;
    public long offset;

    public LocalUploadRecord(String path, boolean bigFile, int state) {
        this.path = path;
        this.bigFile = bigFile;
        this.state = state;
    }

    public String getPath() {
        return path;
    }

    public boolean isBigFile() {
        return bigFile;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public Integer getProgress() {
        return progress;
    }

    public void setProgress(Integer progress) {
        this.progress = progress;
    }

    public long getOffset() {
        return offset;
    }

    public void setOffset(long offset) {
        this.offset = offset;
    }

    /**
     * The cloud disk's source type of the file: 2 for a video, 1 for a picture.
     */
    public int countFileType() {
        String name = path == null ? "" : path.toLowerCase();
        return name.endsWith(".mp4") || name.endsWith(".h264") || name.endsWith(".h265") ? 2 : 1;
    }
}
