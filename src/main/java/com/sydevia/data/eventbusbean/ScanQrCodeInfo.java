/*
 * Mutable holder for one scanned QR code string, readable through the public field or through its
 * getter and setter.
 */
package com.sydevia.data.eventbusbean;

public class ScanQrCodeInfo {

    public String qrCodeData;

    public ScanQrCodeInfo(String qrCodeData) {
        this.qrCodeData = qrCodeData;
    }

    public String getQrCodeData() {
        return qrCodeData;
    }

    public void setQrCodeData(String qrCodeData) {
        this.qrCodeData = qrCodeData;
    }
}
