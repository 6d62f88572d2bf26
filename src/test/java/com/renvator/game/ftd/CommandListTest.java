/*
 * Robolectric tests of the saved command list. setUp writes cmds.json with two commands, opens
 * LoadActivity from MainActivity's load button, and keeps the launch intent. Tests can then reopen
 * the list or feed its result back to MainActivity. They cover confirm filling main rows, adding
 * through a dialog, files without a command array, and cancel. Removals reach the file only after
 * LoadActivity is destroyed, while adds are saved at once.
 */
package com.renvator.game.ftd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class CommandListTest {
    private MainActivity main;
    private Intent loadIntent;
    private ActivityController<LoadActivity> loadController;
    private LoadActivity load;

    @Before
    public void setUp() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Written before the load click so LoadActivity reads these two commands, a with 01 02 and
        // b with 03; mode 0 replaces any earlier file.
        try (FileOutputStream out = main.openFileOutput("cmds.json", 0)) {
            out.write("{\"ver\":\"1.0\",\"cmds\":[{\"k\":\"a\",\"v\":\"01 02\"},{\"k\":\"b\",\"v\":\"03\"}]}".getBytes());
        }
        main.findViewById(R.id.btn_load_list).performClick();
        idle();
        // The captured intent is reused by openLoad and by receiveResult, which needs this same
        // intent to route a result to MainActivity.
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(LoadActivity.class.getName(), started.intent.getComponent().getClassName());
        loadIntent = started.intent;
        openLoad();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private LinearLayout loadRows() {
        return (LinearLayout) load.findViewById(R.id.cmd_list_root_lyt);
    }

    private LinearLayout mainRows() {
        return (LinearLayout) main.findViewById(R.id.cmd_list_parent_lyt);
    }

    private String mainCmd(int row) {
        return ((EditText) mainRows().getChildAt(row).findViewById(R.id.et_cmd)).getText().toString();
    }

    private String savedFile() throws Exception {
        return new String(Files.readAllBytes(new File(load.getFilesDir(), "cmds.json").toPath()));
    }

    private void openLoad() {
        // setup runs the lifecycle up to resume, so the activity has read the file by the time
        // this returns.
        loadController = Robolectric.buildActivity(LoadActivity.class, loadIntent).setup();
        load = loadController.get();
    }

    private void addCommand(String key, String cmd) {
        // Opens the add dialog, fills key and command, and presses OK, idling after each click so
        // the dialog appears and its work finishes.
        load.findViewById(R.id.add_button).performClick();
        idle();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.add_layout_key_editText)).setText(key);
        ((EditText) dialog.findViewById(R.id.add_layout_commands_editText)).setText(cmd);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void confirmFillsFirstEmptyRowAndRemovalIsWrittenBack() throws Exception {
        // Row b, at index 1, is checked and main row 0 already holds AA. Confirm must therefore
        // keep AA and put 03 into the first empty row, row 1.
        assertEquals(2, loadRows().getChildCount());
        ((CheckBox) loadRows().getChildAt(1).findViewById(R.id.cmd_check_box)).setChecked(true);
        ((EditText) mainRows().getChildAt(0).findViewById(R.id.et_cmd)).setText("AA");

        load.findViewById(R.id.confirm_button).performClick();
        idle();
        assertEquals(Activity.RESULT_OK, shadowOf(load).getResultCode());
        // The result is handed to MainActivity by hand, with the same intent and data LoadActivity
        // set.
        shadowOf(main).receiveResult(loadIntent, Activity.RESULT_OK, shadowOf(load).getResultIntent());
        assertEquals("AA", mainCmd(0));
        assertEquals("03", mainCmd(1));
        // No row is added: the command lands in an existing empty row.
        assertEquals(2, mainRows().getChildCount());

        loadRows().getChildAt(0).findViewById(R.id.cmd_remove_button).performClick();
        // Until destroy the removal lives only in the open list; the file is read after it.
        loadController.pause().stop().destroy();
        // Only b remains, and the written file ends with a newline.
        assertEquals("{\"ver\":\"1.0\",\"cmds\":[{\"k\":\"b\",\"v\":\"03\"}]}\n", savedFile());
    }

    @Test
    public void addSavesCommandAndEmptyAddChangesNothing() throws Exception {
        addCommand("c", "04 05");
        // The add appears as a third row after a and b.
        assertEquals(3, loadRows().getChildCount());
        assertEquals("c", ((TextView) loadRows().getChildAt(2).findViewById(R.id.cmd_key_text)).getText().toString());
        // The add is written to the file at once, with no need to close the activity.
        assertTrue(savedFile().contains("{\"k\":\"c\",\"v\":\"04 05\"}"));

        String before = savedFile();
        // An add with an empty command adds no row and leaves the file byte for byte the same.
        addCommand("d", "");
        assertEquals(3, loadRows().getChildCount());
        assertEquals(before, savedFile());

        // A removal after an add is written back on close too.
        loadRows().getChildAt(0).findViewById(R.id.cmd_remove_button).performClick();
        loadController.pause().stop().destroy();
        // The removal of a is written on close, and c stays after b in the order it was added.
        assertEquals("{\"ver\":\"1.0\",\"cmds\":[{\"k\":\"b\",\"v\":\"03\"},{\"k\":\"c\",\"v\":\"04 05\"}]}\n",
                savedFile());
    }

    @Test
    public void fileWithoutCommandArrayOpensAndKeepsAdds() throws Exception {
        // Each pass closes the open list, rewrites the file and reopens it. Both a file without
        // cmds and text that isn't JSON must open as an empty list.
        for (String content : new String[] {"{\"ver\":\"1.0\"}", "not json"}) {
            loadController.pause().stop().destroy();
            try (FileOutputStream out = main.openFileOutput("cmds.json", 0)) {
                out.write(content.getBytes());
            }
            openLoad();
            assertEquals(0, loadRows().getChildCount());
            addCommand("e", "06");
            // Only the command array is matched, since the rest of what gets written for such a
            // file isn't pinned here.
            assertTrue(savedFile().contains("\"cmds\":[{\"k\":\"e\",\"v\":\"06\"}]"));
        }
    }

    @Test
    public void cancelLeavesRowsAsTheyWere() {
        ((CheckBox) loadRows().getChildAt(0).findViewById(R.id.cmd_check_box)).setChecked(true);
        // Cancel must give RESULT_CANCELED.
        load.findViewById(R.id.cancel_button).performClick();
        idle();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(load).getResultCode());
        // Cancel carries no data, and the checked row must not reach MainActivity, whose two rows
        // stay empty.
        shadowOf(main).receiveResult(loadIntent, Activity.RESULT_CANCELED, null);
        assertEquals(2, mainRows().getChildCount());
        assertEquals("", mainCmd(0));
        assertEquals("", mainCmd(1));
    }
}
