/*
 * Lets the user keep a list of key and command pairs, stored in the app-private file cmds.json as
 * {"ver":..., "cmds":[{"k":key,"v":command}, ...]}, and choose a subset of the commands. onCreate
 * reads the file into rootJson and commandsArray and builds one CommandRow per entry. The add
 * dialog appends to the array, adds a row and rewrites the file at once, and onDestroy rewrites
 * the file again from the rows on screen. Confirm copies the checked, non-empty commands into
 * App's shared commands list and returns RESULT_OK.
 */
package com.renvator.game.ftd;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.renvator.game.ftd.holder.CommandRow;

public class LoadActivity extends AppCompatActivity {

  FileInputStream inputStream;
  FileOutputStream outputStream;
  JSONObject rootJson;
  JSONArray commandsArray;
  @BindView(R.id.cmd_list_root_lyt) LinearLayout mCmdListParentLyt;
  /**
   * Opened with MODE_PRIVATE and no append flag, so each save replaces the whole file.
   */
  private String fileName = "cmds.json";

  /**
   * Kept in the same order as the views under mCmdListParentLyt; it is the source for both confirm
   * and the save in onDestroy.
   */
  private List<CommandRow> rows = new ArrayList<>();

  private void addRow(JSONObject object){
    LayoutInflater inflater = getLayoutInflater();
    CommandRow row = new CommandRow();
     View rowLyt = inflater.inflate(R.layout.layout_command_list_item,mCmdListParentLyt,false);
     mCmdListParentLyt.addView(rowLyt);
     // bind runs after addView, so the row's view is already in the parent when the row receives
     // it along with the rows list.
     row.bind(rowLyt,mCmdListParentLyt,rows);
     row.keyText.setText(object.optString("k"));
     row.commandText.setText(object.optString("v"));
     rows.add(row);
    mCmdListParentLyt.invalidate();
  }

  private void loadRows(JSONArray commands){
      for ( int i = 0;i < commands.length();i++){
        addRow(commands.optJSONObject(i));
      }
  }

  private void showAddDialog(){
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    final View dialogView = LayoutInflater.from(this).inflate(R.layout.layout_add_command,null);
    builder.setTitle(R.string.add_command);
    builder.setView(dialogView);
    builder.setCancelable(false);
    builder.setNegativeButton(R.string.action_cancel, new DialogInterface.OnClickListener() {
      @Override public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
      }
    });
    builder.setPositiveButton(R.string.action_ok, new DialogInterface.OnClickListener() {
      @Override public void onClick(DialogInterface dialog, int which) {
        EditText keyEditText = dialogView.findViewById(R.id.add_layout_key_editText);
        EditText commandTxt = dialogView.findViewById(R.id.add_layout_commands_editText);
        // An empty command saves nothing; an empty key is accepted.
        if (TextUtils.isEmpty(commandTxt.getText())) return;
        JSONObject item = new JSONObject();
        try {
          item.put("k",keyEditText.getText().toString());
          item.put("v",commandTxt.getText().toString());
          // commandsArray is the same array stored under "cmds" in rootJson on every onCreate
          // path, so serializing rootJson includes the new item.
          commandsArray.put(item);
          addRow(item);
          outputStream = openFileOutput(fileName, Context.MODE_PRIVATE);
          outputStream.write((rootJson.toString() + "\n").getBytes());
          outputStream.flush();
          outputStream.close();
          outputStream = null;
        } catch (Exception e) {
          e.printStackTrace();
        }

        dialog.dismiss();
      }
    });
    builder.show();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_load);
    ButterKnife.bind(this);
    // Both start empty, so a missing or unreadable file still leaves a usable, empty structure.
    rootJson = new JSONObject();
    commandsArray = new JSONArray();
    try {
      inputStream = openFileInput(fileName);
    } catch (FileNotFoundException e) {
      e.printStackTrace();
      try {
        // A first run writes "ver" as "1.0" with the empty list; nothing is read since no file
        // exists.
        rootJson.put("ver","1.0");
        rootJson.put("cmds",commandsArray);
      } catch (JSONException jsonException) {
        jsonException.printStackTrace();
      }
    }

    if(inputStream != null){
      try {
        // The buffer is sized from available(), the bytes left in the file, and filled by a single
        // read.
        int len = inputStream.available();
        byte[] buffer = new byte[len];
        inputStream.read(buffer);
        // If parsing throws, rootJson stays the fresh empty object and commandsArray the empty
        // array; either way the array is attached to rootJson below.
        rootJson = new JSONObject(new String(buffer));
        Log.v("LoadActivity","ver:" + rootJson.optString("ver"));
        // A parsed file keeps its own "ver"; a missing "cmds" key yields null, which is handled
        // below.
        commandsArray = rootJson.optJSONArray("cmds");
      } catch (Exception e) {
        e.printStackTrace();
      }
      try {
        // A file without a command array gets an empty one, so adds are saved with it.
        if (commandsArray == null) commandsArray = new JSONArray();
        rootJson.put("cmds", commandsArray);
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
    loadRows(commandsArray);
  }

  @Override protected void onDestroy() {
    try {
      // Closes any stream left open by a failed save or by the read in onCreate.
      if(outputStream != null) outputStream.close();
    } catch (Exception e) {
      e.printStackTrace();
    }
    try {
      if(inputStream != null) inputStream.close();
    } catch (Exception e) {
      e.printStackTrace();
    }
    // The add dialog clears outputStream after its save, so rows are written back here unless
    // that save failed.
    if(outputStream == null) {
      try {
        outputStream = openFileOutput(fileName, Context.MODE_PRIVATE);
        // Rebuilt from the on-screen rows with their "k" and "v".
        commandsArray = new JSONArray();
        for(CommandRow row : rows){
          JSONObject item = new JSONObject();
          item.put("k",row.keyText.getText().toString());
          item.put("v",row.commandText.getText().toString());
          commandsArray.put(item);
        }
        // Replaces the array under "cmds", so the file matches the rows as they are shown.
        rootJson.put("cmds", commandsArray);
        outputStream.write((rootJson.toString() + "\n").getBytes());
        outputStream.flush();
        outputStream.close();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    super.onDestroy();
  }

  @OnClick({R.id.add_button, R.id.confirm_button, R.id.cancel_button}) public void onViewClicked(
      View view) {
    switch (view.getId()) {
      case R.id.add_button:
        showAddDialog();
        break;
      case R.id.confirm_button:
        // Cleared first, so App.commands holds only this confirm's picks; the result Intent
        // carries no data, and the picks travel through App.commands.
        App.getInstance().commands.clear();
        for (CommandRow row : rows){
          if(row == null) continue;
          // A row counts only if it is checked and its command text is non-empty; keys are not
          // copied.
          if(row.checkBox.isChecked() && !TextUtils.isEmpty(row.commandText.getText())){
            App.getInstance().commands.add(row.commandText.getText().toString());
          }
        }
        setResult(RESULT_OK,new Intent());
        finish();
        break;
      case R.id.cancel_button:
        // Cancel leaves App.commands as it was.
        setResult(RESULT_CANCELED);
        finish();
        break;
    }
  }
}
