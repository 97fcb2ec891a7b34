/*
 * A mutable holder for one file-browser entry, filled field by field through setters. Every field
 * starts at its default: null or 0.
 */
package com.sydevia.data;

/**
 * One entry of the file browser: name, parent folder name, folder path, depth and type.
 */
public class FileInfo {
    public String fileName;
    public String pfileName;
    public String path;
    public int level;
    public int type;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * pfileName has a setter but no getter, so only the public field reads it back.
     */
    public void setPfileName(String pfileName) {
        this.pfileName = pfileName;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
