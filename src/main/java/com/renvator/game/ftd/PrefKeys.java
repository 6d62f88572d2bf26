/*
 * Preference keys under which MainActivity saves and restores the selected device and baud-rate
 * spinner positions.
 */
package com.renvator.game.ftd;

public class PrefKeys {
    public static String DEVICES_KEY = "serial_port_devices";
    public static String BAUD_RATE_KEY = "baud_rate";
}
