/*
 * Robolectric tests of MainActivity's serial controls against a real pseudo-terminal, whose far
 * end this class reads and writes. setUp starts socat, waits for both links, opens the peer
 * streams, and only then builds MainActivity, so the device is in place when the activity starts.
 * tearDown destroys the activity before closing the peer and stopping socat. The reader thread and
 * sends run off the test thread, so checks poll with waitFor or readPeer. Each poll is bounded at
 * five seconds and fails instead of hanging.
 */
package com.renvator.game.ftd;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import app.util.PrefsHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * Drives MainActivity against a socat pty pair: one end linked at a /dev name that DeviceScanner
 * lists, the other read and written here as the far side of the line.
 */
@RunWith(RobolectricTestRunner.class)
public class SerialPortTest {
    /**
     * socat must be able to create this link, so the test host needs write access to /dev.
     */
    private static final String DEVICE = "/dev/ttyUSB7";
    private static final File PEER = new File("/tmp/ftd-test-peer");

    private Process socat;
    private FileInputStream peerIn;
    private FileOutputStream peerOut;
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        // raw,echo=0 keeps the terminal layer from changing or echoing bytes, so the peer reads
        // exactly what the app wrote.
        socat = new ProcessBuilder("socat", "pty,raw,echo=0,link=" + DEVICE, "pty,raw,echo=0,link=" + PEER)
                .inheritIO().start();
        // The links appear only once socat has set them up, so the test waits rather than opening
        // them at once.
        waitFor(() -> new File(DEVICE).exists() && PEER.exists());
        peerIn = new FileInputStream(PEER);
        peerOut = new FileOutputStream(PEER);
        startMain();
    }

    @After
    public void tearDown() throws Exception {
        // The activity is torn down while the pseudo-terminal still exists; socat is stopped last.
        controller.pause().stop().destroy();
        peerIn.close();
        peerOut.close();
        stopSocat();
    }

    private void stopSocat() throws InterruptedException {
        // waitFor blocks until socat has exited, so later steps see the pseudo-terminal closed.
        socat.destroy();
        socat.waitFor();
    }

    private void startMain() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, for five seconds at most. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Each pass idles the looper so posted work such as received text and toasts can land. A
        // timeout fails the assert rather than looping on.
        for (long end = System.currentTimeMillis() + 5000; !condition.getAsBoolean(); Thread.sleep(10)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle();
        }
    }

    private byte[] readPeer(int count) throws Exception {
        byte[] data = new byte[count];
        int got = 0;
        // Reads only what is available, so no read blocks past the deadline. A read may return
        // fewer bytes than asked, hence the running count.
        for (long end = System.currentTimeMillis() + 5000; got < count; Thread.sleep(10)) {
            assertTrue("peer got " + got + " of " + count + " bytes", System.currentTimeMillis() < end);
            if (peerIn.available() > 0) got += peerIn.read(data, got, count - got);
        }
        return data;
    }

    private void click(int id) {
        main.findViewById(id).performClick();
        idle();
    }

    private Spinner spinner(int id) {
        return (Spinner) main.findViewById(id);
    }

    /**
     * Searches by path, since the device's position depends on which other serial nodes this host
     * has.
     */
    private int deviceIndex() {
        Spinner devices = spinner(R.id.spinner_devices);
        for (int i = 0; i < devices.getCount(); i++) {
            if (DEVICE.equals(devices.getItemAtPosition(i))) return i;
        }
        throw new AssertionError(DEVICE + " not listed");
    }

    private void openDevice() {
        // The looper runs after the selection so the open click sees it.
        spinner(R.id.spinner_devices).setSelection(deviceIndex());
        idle();
        click(R.id.btn_open_device);
    }

    private LinearLayout rows() {
        return (LinearLayout) main.findViewById(R.id.cmd_list_parent_lyt);
    }

    private EditText rowCmd(int row) {
        return (EditText) rows().getChildAt(row).findViewById(R.id.et_cmd);
    }

    /**
     * Sets the row's text, then presses that row's own send button.
     */
    private void sendRow(int row, String cmd) {
        rowCmd(row).setText(cmd);
        rows().getChildAt(row).findViewById(R.id.btn_send_cmd).performClick();
        idle();
    }

    private String received() {
        return ((TextView) main.findViewById(R.id.tv_received)).getText().toString();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast().toString();
    }

    @Test
    public void choiceComesBackOnNextLaunchAndIndexIsClamped() {
        int device = deviceIndex();
        // Index 3 is chosen, which the relaunch below expects to read back as 9600.
        spinner(R.id.spinner_baudrate).setSelection(3);
        openDevice();
        // The activity is destroyed after opening, so the next start must restore both choices.
        controller.pause().stop().destroy();

        startMain();
        assertEquals(device, spinner(R.id.spinner_devices).getSelectedItemPosition());
        assertEquals("9600", spinner(R.id.spinner_baudrate).getSelectedItem());
        controller.pause().stop().destroy();

        // A stored index of 99, past the end of the list, must land on the last entry rather than
        // fail.
        PrefsHelper.getInstance().saveInt(PrefKeys.DEVICES_KEY, 99);
        startMain();
        Spinner devices = spinner(R.id.spinner_devices);
        assertEquals(devices.getCount() - 1, devices.getSelectedItemPosition());
    }

    @Test
    public void openCloseAndOpenError() throws Exception {
        Button open = (Button) main.findViewById(R.id.btn_open_device);
        openDevice();
        // An open port turns the button into close and locks both spinners so the choice can't
        // change under it.
        assertEquals(main.getString(R.string.opened), toast());
        assertEquals(main.getString(R.string.close_device), open.getText().toString());
        assertFalse(spinner(R.id.spinner_devices).isEnabled());
        assertFalse(spinner(R.id.spinner_baudrate).isEnabled());

        // Closing restores the open label and unlocks both spinners.
        click(R.id.btn_open_device);
        assertEquals(main.getString(R.string.open_device), open.getText().toString());
        assertTrue(spinner(R.id.spinner_devices).isEnabled());
        assertTrue(spinner(R.id.spinner_baudrate).isEnabled());

        // With socat stopped the pseudo-terminal is gone, so the open fails, the error toast shows
        // and the button stays on open.
        stopSocat();
        click(R.id.btn_open_device);
        assertEquals(main.getString(R.string.open_error), toast());
        assertEquals(main.getString(R.string.open_device), open.getText().toString());
    }

    @Test
    public void sendsHexAndTextAndReportsErrors() throws Exception {
        // A send before any open gives the no-open toast.
        sendRow(0, "01");
        assertEquals(main.getString(R.string.no_open_error), toast());

        openDevice();
        // In hex mode spaces separate bytes, so 01 03 0A FF goes out as four bytes. The log shows
        // them without spaces as 01030AFF.
        sendRow(0, "01 03 0A FF");
        assertArrayEquals(new byte[] {0x01, 0x03, 0x0A, (byte) 0xFF}, readPeer(4));
        assertTrue(received().contains("[Snd]:[01030AFF]"));

        // Text that isn't hex and an empty field each give their own toast.
        sendRow(0, "zz");
        assertEquals(main.getString(R.string.hex_error), toast());
        sendRow(0, "");
        assertEquals(main.getString(R.string.cmd_empty), toast());

        ((RadioButton) main.findViewById(R.id.rb_send_type_text)).setChecked(true);
        // In text mode the characters go out as bytes, five for hello.
        sendRow(0, "hello");
        assertEquals("hello", new String(readPeer(5)));
    }

    @Test
    public void receivesAsHexThenText() throws Exception {
        openDevice();
        // Received hex is logged with spaces, as 0A FF, unlike the sent log.
        peerOut.write(new byte[] {0x0A, (byte) 0xFF});
        waitFor(() -> received().contains("[Rcv]:[0A FF]"));

        ((RadioButton) main.findViewById(R.id.rb_receive_type_text)).setChecked(true);
        // In text mode the same log shows the bytes as characters.
        peerOut.write("hi".getBytes());
        waitFor(() -> received().contains("[Rcv]:hi"));

        // With the device gone, the reader ends instead of retrying forever.
        stopSocat();
        // Looks for a live reader thread by class name. If it keeps running, waitFor's timeout
        // fails the test.
        waitFor(() -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> t.getClass().getName().equals("app.util.SerialHelper$ReadThread")));
    }

    @Test
    public void commandRowsAddRemoveSendAllAndClear() throws Exception {
        assertEquals(2, rows().getChildCount());
        click(R.id.btn_add_cmd);
        assertEquals(3, rows().getChildCount());
        // The removed row leaves the list too, so send all no longer sends its command.
        rowCmd(0).setText("03");
        // Row 0, holding 03, is removed, so send all later sends only 01 and 02.
        rows().getChildAt(0).findViewById(R.id.btn_remove_cmd).performClick();
        assertEquals(2, rows().getChildCount());

        openDevice();
        rowCmd(0).setText("01");
        rowCmd(1).setText("02");
        // Send all goes through the rows in order, so the peer gets 01 and then 02.
        click(R.id.btn_send_all);
        assertArrayEquals(new byte[] {0x01, 0x02}, readPeer(2));

        // Clearing empties every row's text but keeps the rows.
        click(R.id.btn_clear_sending);
        assertEquals("", rowCmd(0).getText().toString());
        assertEquals("", rowCmd(1).getText().toString());

        // The sends above left text in the log, so the clear has something to remove.
        assertFalse(received().isEmpty());
        click(R.id.btn_clear_received);
        assertEquals("", received());
    }

    @Test
    public void cyclicSendRepeatsUntilUnchecked() throws Exception {
        // ckb_crc_send is the box that turns repeated sending on and off.
        CheckBox cyclic = (CheckBox) main.findViewById(R.id.ckb_crc_send);
        cyclic.setChecked(true);
        idle();
        // Checking it with no open device unchecks it again and shows the no-open toast.
        assertFalse(cyclic.isChecked());
        assertEquals(main.getString(R.string.no_open_error), toast());

        openDevice();
        rowCmd(0).setText("01");
        rowCmd(1).setText("02");
        ((EditText) main.findViewById(R.id.et_crc_send_interval)).setText("300");
        cyclic.setChecked(true);
        // With a 300 ms interval, row 0's 01 goes out first.
        assertArrayEquals(new byte[] {0x01}, readPeer(1));
        // A row added during the pause after a send leaves the loop running.
        click(R.id.btn_add_cmd);
        // The loop goes on with 02 and then starts over with 01 02. The row added mid-pause is
        // empty and adds no bytes between them.
        assertArrayEquals(new byte[] {0x02, 0x01, 0x02}, readPeer(3));

        cyclic.setChecked(false);
        // Waits for any send already in flight, drains it, then waits again. The two 200 ms waits
        // together pass the 300 ms interval, so a loop still running would have sent again by the
        // check.
        Thread.sleep(200);
        peerIn.read(new byte[peerIn.available()]);
        Thread.sleep(200);
        assertEquals(0, peerIn.available());
    }
}
