package com.sydevia.data.eventbusbean;

/**
 * Tells the device settings page that the door lock of devId changed, or that it has none.
 */
public class DoorlockUpdate {
    public String devId;
    public boolean noDoorlock;
}
