/*
 * Keeps the first size bytes of one read and renders them as hex or as text.
 */
package com.renvator.serialport.data;

import app.util.HexUtil;

import java.util.Arrays;

/**
 * Bytes read from one device in one read. They are copied, since the reader reuses its buffer;
 * the device path is not kept, since nothing reads it.
 */
public class ReceivedData {
    private final byte[] data;

    public ReceivedData(String devicePath, byte[] buffer, int size) {
        this.data = Arrays.copyOf(buffer, size);
    }

    public String toHexString() {
        return HexUtil.toHex(data);
    }

    public String toText() {
        // Decodes with the platform default charset, so bytes that are not valid in it become
        // replacement characters.
        return new String(data);
    }
}
