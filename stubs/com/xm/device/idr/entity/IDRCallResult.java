// Stands in for the maker's IDRCallResult: an event telling a doorbell screen what to do (an action
// name), for which device, with a result code and a voice file number.
package com.xm.device.idr.entity;

public class IDRCallResult {
    private final String action;
    private final String devId;
    private final int result;
    private int fileNumber;

    public IDRCallResult(String action, String devId, int result) {
        this.action = action;
        this.devId = devId;
        this.result = result;
    }

    public void setFileNumber(int fileNumber) {
        this.fileNumber = fileNumber;
    }
}
