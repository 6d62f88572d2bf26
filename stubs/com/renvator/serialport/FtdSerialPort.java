// Stand-in for the native serial driver, which these machines can't have. It opens the device
// node as a plain file for reading and writing, so a pseudo-terminal serves as the serial device.
// The baud rate and flags are not applied.
package com.renvator.serialport;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FtdSerialPort {
    private final FileInputStream inputStream;
    private final FileOutputStream outputStream;

    /**
     * Throws IOException when the node is missing or can't be read and written.
     */
    public FtdSerialPort(File device, int baudRate, int flags) throws SecurityException, IOException {
        inputStream = new FileInputStream(device);
        try {
            outputStream = new FileOutputStream(device);
        } catch (IOException e) {
            inputStream.close();
            throw e;
        }
    }

    public InputStream getInputStream() {
        return inputStream;
    }

    public OutputStream getOutputStream() {
        return outputStream;
    }

    public void close() {
        try {
            inputStream.close();
            outputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
