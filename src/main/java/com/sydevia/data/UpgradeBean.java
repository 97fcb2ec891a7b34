package com.sydevia.data;

import java.io.Serializable;

/**
 * An app upgrade the server offers: its level (1 important), change log and the version the app
 * runs now.
 */
public class UpgradeBean implements Serializable {
    public int fileLevel;
    public String changeLog;
    public String curVersion;

    public int getFileLevel() {
        return fileLevel;
    }

    public String getChangeLog() {
        return changeLog;
    }

    public String getCurVersion() {
        return curVersion;
    }

    public void setCurVersion(String curVersion) {
        this.curVersion = curVersion;
    }
}
