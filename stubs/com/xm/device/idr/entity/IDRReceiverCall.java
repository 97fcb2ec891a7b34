// Stands in for the maker's IDRReceiverCall: an event saying a doorbell is calling.
package com.xm.device.idr.entity;

public class IDRReceiverCall {
    private final String sn;

    public IDRReceiverCall(String sn) {
        this.sn = sn;
    }

    public String getSN() {
        return sn;
    }
}
