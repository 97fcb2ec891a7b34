package com.sydevia.data;

import java.io.Serializable;

/**
 * One download task: the record (obj) of device devId at a place in the queue, where it is saved,
 * its state (3 done) and progress, and whether it is to go (waitUpload) or went (uploadSuccess) to
 * the cloud disk.
 */
public class DownloadInfo<T> implements Serializable {
    public int position;
    public String devId;
    public T obj;
    public String fileName;
    public String tempFileName;
    public int downloadState;
    public int progress;
    public int chnId;
    public boolean checkUserId;
    public boolean uploadSuccess;
    public boolean waitUpload;

    public DownloadInfo(int position, String devId, T obj) {
        this.position = position;
        this.devId = devId;
        this.obj = obj;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getDevId() {
        return devId;
    }

    public T getObj() {
        return obj;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getTempFileName() {
        return tempFileName;
    }

    public void setTempFileName(String tempFileName) {
        this.tempFileName = tempFileName;
    }

    public int getDownloadState() {
        return downloadState;
    }

    public void setDownloadState(int downloadState) {
        this.downloadState = downloadState;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getChnId() {
        return chnId;
    }

    public void setChnId(int chnId) {
        this.chnId = chnId;
    }

    public boolean isCheckUserId() {
        return checkUserId;
    }

    public void setCheckUserId(boolean checkUserId) {
        this.checkUserId = checkUserId;
    }

    public boolean isUploadSuccess() {
        return uploadSuccess;
    }

    public void setUploadSuccess(boolean uploadSuccess) {
        this.uploadSuccess = uploadSuccess;
    }

    public boolean isWaitUpload() {
        return waitUpload;
    }

    public void setWaitUpload(boolean waitUpload) {
        this.waitUpload = waitUpload;
    }

    /**
     * Only a finished download that is not on the cloud disk yet can be uploaded.
     */
    public boolean canUpload() {
        return downloadState == 3 && !uploadSuccess;
    }
}
