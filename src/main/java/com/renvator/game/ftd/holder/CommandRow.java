/*
 * Gives callers the key, text and check state of one saved-command row. The view fields stay null
 * until bind runs. Its remove button takes the row out of both the layout and the shared rows
 * list, so the list never keeps a row that is no longer shown.
 */
package com.renvator.game.ftd.holder;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvator.game.ftd.R;

import java.util.List;

/**
 * One row of the saved command list: a check box, the command's key and its editable text.
 */
public class CommandRow {
    public TextView keyText;
    public EditText commandText;
    public CheckBox checkBox;

    /**
     * Binds the row's views. Remove takes the row's view out of parent and this row out of rows.
     */
    public void bind(final View row, final LinearLayout parent, final List<CommandRow> rows) {
        checkBox = row.findViewById(R.id.cmd_check_box);
        keyText = row.findViewById(R.id.cmd_key_text);
        commandText = row.findViewById(R.id.cmd_command_text);
        row.findViewById(R.id.cmd_remove_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                parent.removeView(row);
                rows.remove(CommandRow.this);
            }
        });
    }
}
