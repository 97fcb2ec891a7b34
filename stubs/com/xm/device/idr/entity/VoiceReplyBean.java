// Stands in for the maker's VoiceReplyBean: one voice-reply prompt of a doorbell (its name and
// number, and whether it is the user's own recording and has a file).
package com.xm.device.idr.entity;

public class VoiceReplyBean {
    private String fileName;
    private int fileNum;
    private boolean customizeVoice;
    private boolean customizeHaveFile;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public int getFileNum() {
        return fileNum;
    }

    public void setFileNum(int fileNum) {
        this.fileNum = fileNum;
    }

    public boolean isCustomizeVoice() {
        return customizeVoice;
    }

    public void setCustomizeVoice(boolean customizeVoice) {
        this.customizeVoice = customizeVoice;
    }

    public boolean isCustomizeHaveFile() {
        return customizeHaveFile;
    }

    public void setCustomizeHaveFile(boolean customizeHaveFile) {
        this.customizeHaveFile = customizeHaveFile;
    }
}
