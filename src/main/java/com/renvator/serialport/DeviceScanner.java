/*
 * Lists serial device paths by matching the names in /dev against three prefixes.
 */
package com.renvator.serialport;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Finds the serial device nodes in /dev.
 */
public class DeviceScanner {
    /**
     * Full paths of the ttyS, ttyUSB and ttyACM nodes, sorted; empty when there are none.
     */
    public String[] listDevices() {
        List<String> devices = new ArrayList<>();
        // File.list gives null when /dev can't be read, which ends in an empty array rather than
        // an exception.
        String[] names = new File("/dev").list();
        if (names != null) {
            for (String name : names) {
                if (name.startsWith("ttyS") || name.startsWith("ttyUSB") || name.startsWith("ttyACM")) {
                    devices.add("/dev/" + name);
                }
            }
        }
        // The sort compares strings, so /dev/ttyS10 comes before /dev/ttyS2.
        Collections.sort(devices);
        return devices.toArray(new String[0]);
    }
}
