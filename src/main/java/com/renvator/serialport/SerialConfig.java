/*
 * Holds a device path and a baud rate, both as mutable strings. Nothing here parses or checks
 * them, so a caller that needs the rate as a number must convert it.
 */
package com.renvator.serialport;

/**
 * The chosen device path and baud rate, both as the spinners show them.
 */
public class SerialConfig {
    private String device;
    private String baudRate;

    public SerialConfig(String device, String baudRate) {
        this.device = device;
        this.baudRate = baudRate;
    }

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public String getBaudRate() {
        return baudRate;
    }

    public void setBaudRate(String baudRate) {
        this.baudRate = baudRate;
    }
}
