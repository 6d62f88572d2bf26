/*
 * Owns one serial port: open builds an FtdSerialPort on the given device path and baud rate, takes
 * its streams and starts a background thread that polls for input and hands each chunk to the
 * subclass's onDataReceived. write sends bytes only while the port is open. close stops the
 * thread, closes both streams and the port, and clears the open flag. The streams and readBuffer
 * are shared between the caller's thread and the reading thread.
 */
package app.util;

import android.util.Log;

import com.renvator.serialport.FtdSerialPort;
import com.renvator.serialport.data.ReceivedData;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidParameterException;
import java.util.Arrays;

public abstract class SerialHelper {
    private FtdSerialPort serialPort;
    private OutputStream outputStream;
    private InputStream inputStream;
    private ReadThread readThread;
    private String devicePath = "/dev/";
    private int baudRate = 9600;
    private boolean opened = false;
    /**
     * The constructor always replaces the field defaults, so the port is whatever path and rate
     * the caller gives.
     */
    public SerialHelper(String sPort, int iBaudRate) {
        devicePath = sPort;
        baudRate = iBaudRate;
    }

    private class ReadThread extends Thread {
        private volatile boolean stopRequested = false;

        public void requestStop(){
            stopRequested = true;
        }
        @Override
        public void run() {
            super.run();
            // Polls available() with a 10 ms sleep so a stop request is noticed without sitting in
            // a blocking read. An exception, such as a closed stream or a removed device, ends it.
            while(!stopRequested && !isInterrupted()) {
                try {
                    if(inputStream == null) return;
                    if(inputStream.available() == 0) {
                        Thread.sleep(10);
                        continue;
                    }
                    // readBuffer is reused for every read, so it is zeroed first; size tells how
                    // many of its bytes are new.
                    Arrays.fill(readBuffer,(byte)0);
                    int size =  inputStream.read(readBuffer);
                    Log.v("SerialHelper","SerialHelper.read:" +size);
                    if (size > 0) {
                        ReceivedData receivedData = new ReceivedData(devicePath, readBuffer, size);
                        // Runs on the reading thread, not the caller's, so a subclass must hand UI
                        // work to the main thread.
                        onDataReceived(receivedData);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            }
        }
    }
    private byte[] readBuffer = new byte[2048];

    public void close(){
        if (readThread!=null){
            // The stop is only flagged, not awaited, so the thread may still finish one more loop
            // while the streams close.
            readThread.requestStop();
            readThread=null;
        }
        if(inputStream != null){
            try {
                Log.d("SerialHelper","mInputStream close()");
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if(outputStream != null){
            try {
                Log.d("SerialHelper","mOutputStream close()");
                outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if(serialPort != null){
            serialPort.close();
            serialPort = null;
        }
        opened = false;
    }

    public void open() throws SecurityException, IOException, InvalidParameterException{
        LogUtil.debug("SerialPort","open():"+devicePath + ":" + baudRate);
        serialPort = new FtdSerialPort(new File(devicePath), baudRate, 0);
        outputStream = serialPort.getOutputStream();
        inputStream = serialPort.getInputStream();
        readThread = new ReadThread();
        readThread.start();
        // opened is set only after every step succeeds; a throw above leaves it as it was.
        opened = true;
    }

    public int write(byte[] buffer){
        try {
            // Returns the whole buffer length on success and 0 if the port is not open or the
            // write throws.
            if (outputStream == null) return 0;
            if (!opened) return 0;
            outputStream.write(buffer);
            return buffer.length;
        } catch (IOException e) {
            e.printStackTrace();
        }

        return 0;
    }

    protected abstract void onDataReceived(final ReceivedData receivedData);
}
