package com.sydevia.data;

import java.io.Serializable;

/**
 * A firmware upgrade the cloud offers a device: its version, level (1 important), change log and
 * the version the device runs now.
 */
public class UpgradeBean implements Serializable {
    public String version;
    public int fileLevel;
    public String changeLog;
    public String curVersion;

    public String getVersion() {
        return version;
    }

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
