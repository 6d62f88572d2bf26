/*
 * Wires one command row's buttons to its own item: send passes the row's text to the listener, and
 * remove drops the row from both the layout and the shared list. Keeping the two in step means any
 * later walk over the list only sees rows still on screen.
 */
package com.renvator.game.ftd.cmd;

import app.util.Config;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.renvator.game.ftd.R;

import java.util.List;

/**
 * One command row of the main screen: its text field, a send button and a remove button.
 */
public class CmdItem {
    public interface SendListener {
        void sendCommand(String cmdTxt);
    }

    public EditText etCmd;
    /**
     * Must be set before the send button is pressed, since send calls it without a null check.
     */
    public SendListener sendListener;

    /**
     * Binds the row's views. Remove takes the row's view out of parent and this item out of items.
     */
    public void init(final View view, final LinearLayout parent, Config config, final List<CmdItem> items) {
        etCmd = view.findViewById(R.id.et_cmd);
        view.findViewById(R.id.btn_send_cmd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
        view.findViewById(R.id.btn_remove_cmd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                parent.removeView(view);
                items.remove(CmdItem.this);
            }
        });
    }

    public void send() {
        // The raw field text is passed on, even when it is empty; this method makes no check of
        // its own.
        sendListener.sendCommand(etCmd.getText().toString());
    }
}
