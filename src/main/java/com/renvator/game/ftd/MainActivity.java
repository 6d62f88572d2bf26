/*
 * Runs a serial-port terminal screen. The user picks a device and baud rate, opens a SerialHelper
 * session, and sends rows of commands as hex or text, either once or in a timed loop. Sent lines
 * and received data are appended with timestamps to one text view. Command rows are CmdItem views
 * kept in a synchronized list, and each row calls back through sendCommand; both that path and the
 * executor loop end in sendText. Device and baud choices are read from preferences on create and
 * saved again each time a port is opened.
 */
package com.renvator.game.ftd;

import app.util.Config;
import app.util.HexUtil;
import app.util.LogUtil;
import app.util.PrefsHelper;
import app.util.SerialHelper;
import app.util.Toaster;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;

import com.renvator.game.ftd.cmd.CmdItem;
import com.renvator.serialport.DeviceScanner;
import com.renvator.serialport.SerialConfig;
import com.renvator.serialport.data.ReceivedData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MainActivity extends AppCompatActivity implements CmdItem.SendListener, AdapterView.OnItemSelectedListener {
    /**
     * This formatter is shared by the UI thread and the send-loop thread, so it is used only
     * through timestamp(), which holds its lock. It gives line prefixes such as "14:03:07.125".
     */
    private static SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss.SSS", Locale.CHINA);

    private static String timestamp() {
        synchronized (format) {
            return format.format(new Date());
        }
    }

    private int defaultBaudRate = 9600;
    private String defaultDevice = "/dev/ttyS1";
    /**
     * 1 shows received data as hex and 2 shows it as text. The receive radio group sets it, and it
     * is read on the main thread each time data arrives.
     */
    int receiveType = 1;
    /**
     * 1 strips spaces and parses the row as hex bytes, while 2 sends the row's characters as
     * bytes. The send radio group sets it.
     */
    int sendType = 1;
    /**
     * It is volatile because the checkbox writes it on the UI thread and the send loop reads it on
     * the executor thread. Setting it to false ends the loop at the next row check or at the next
     * pass.
     */
    volatile boolean crcSending = false;
    private String[] devices;
    private String[] baudRates;
    private SerialConfig serialConfig;
    @BindView(R.id.spinner_devices)
    Spinner mSpinnerDevices;
    @BindView(R.id.spinner_baudrate)
    Spinner mSpinnerBaudrate;
    @BindView(R.id.btn_open_device)
    Button mBtnOpenDevice;
    @BindView(R.id.btn_load_list)
    Button mBtnLoadList;
    @BindView(R.id.ckb_crc_send)
    CheckBox mCkbCrcSend;
    @BindView(R.id.et_crc_send_interval)
    EditText mEtCrcSendInterval;
    @BindView(R.id.rg_receive_type)
    RadioGroup mRgReceiveType;
    @BindView(R.id.rg_send_type)
    RadioGroup mRgSendType;
    @BindView(R.id.tv_received)
    TextView mTvReceived;
    @BindView(R.id.cmd_list_parent_lyt)
    LinearLayout mCmdListParentLyt;

    /**
     * These are positions into devices and baudRates. onItemSelected keeps them in step with the
     * spinners, and toggleSerial saves them to preferences before opening.
     */
    private int deviceIndex;
    private int baudIndex;

    /**
     * Null until the first open attempt builds it, and it is assigned even if open() then throws.
     * close() does not clear it, so the null checks elsewhere mean "never built", not "closed".
     */
    private SerialHelper serialSession;
    /**
     * True only after open() returned without throwing and before the next close. It drives the
     * button text and spinner locking through updateOpenState.
     */
    private boolean opened = false;
    /**
     * onCreate replaces it with a synchronized list. The send loop iterates over a copy, while the
     * UI thread adds rows to the list itself.
     */
    private List<CmdItem> cmdItems = null;
    @BindView(R.id.adView)
    AdView mAdView;
    /**
     * Pause in milliseconds after each sent row in the loop. It is parsed from the interval field
     * whenever the checkbox changes; a non-numeric value keeps the previous number and no loop
     * task is queued.
     */
    private int sendInterval;
    Config config;
    InterstitialAd interstitialAd;
    ExecutorService executor;
    RewardedAd rewardedAd;

    /**
     * Inflates one row without attaching it, then adds it to the container by hand, so the view is
     * added exactly once. The row gets the container, the config and the shared list, and this
     * activity becomes its send listener. The row is appended to cmdItems and returned so that
     * callers can fill in its text.
     */
    private CmdItem addCmdItem() {
        LayoutInflater inflater = getLayoutInflater();
        final CmdItem item = new CmdItem();
        View view = inflater.inflate(R.layout.cmd_list_item, mCmdListParentLyt, false);
        mCmdListParentLyt.addView(view);

        item.init(view, mCmdListParentLyt, config, cmdItems);
        item.sendListener = this;
        cmdItems.add(item);
        return item;
    }

    /**
     * Returns the installed package's versionName, or an empty string when the package lookup
     * throws.
     */
    public static String getVersionName(Context context) {
        String name = "";
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            name = pi.versionName;
        } catch (Exception e) {
        }
        return name;
    }

    /**
     * Lists the serial devices and substitutes a single placeholder entry when none exist, so
     * devices[deviceIndex] always has an element to read. It then loads the baud strings, restores
     * both saved indexes and builds serialConfig from them.
     */
    private void loadDeviceConfig() {
        DeviceScanner scanner = new DeviceScanner();
        devices = scanner.listDevices();
        if (devices.length == 0) {
            devices = new String[] {getString(R.string.no_devices)};
        }
        baudRates = getResources().getStringArray(R.array.baudrates);

        deviceIndex = PrefsHelper.getInstance().getInt(PrefKeys.DEVICES_KEY, 0);
        // A saved device index past the end is clamped to the last entry. For example, a saved
        // index of 3 with two devices becomes 1.
        deviceIndex = deviceIndex >= devices.length ? (devices.length - 1) : deviceIndex;

        baudIndex = PrefsHelper.getInstance().getInt(PrefKeys.BAUD_RATE_KEY, 0);

        serialConfig = new SerialConfig(devices[deviceIndex], baudRates[baudIndex]);
    }

    /**
     * Attaches an adapter and this activity as listener to each spinner. It then selects the
     * restored indexes so the spinners show what serialConfig already holds.
     */
    private void setupSpinners() {
        ArrayAdapter<String> deviceAdapter = new ArrayAdapter<>(this, R.layout.spinner_base_item, devices);
        deviceAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        mSpinnerDevices.setAdapter(deviceAdapter);
        mSpinnerDevices.setOnItemSelectedListener(this);

        ArrayAdapter<String> baudRateAdapter = new ArrayAdapter<>(this, R.layout.spinner_base_item, baudRates);
        baudRateAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        mSpinnerBaudrate.setAdapter(baudRateAdapter);
        mSpinnerBaudrate.setOnItemSelectedListener(this);

        mSpinnerDevices.setSelection(deviceIndex);
        mSpinnerBaudrate.setSelection(baudIndex);
    }

    /**
     * Writes one command to the session and then appends a "[Snd]" line to the output. The send
     * loop calls this method off the UI thread, which is why the view update is posted to the main
     * handler. In hex mode "01 03" is written as the bytes parsed from "0103"; a parse error shows
     * a toast, and the line is still appended.
     */
    private void sendText(String cmdTxt) {
        if (sendType == 1) {
            cmdTxt = cmdTxt.replace(" ", "");
            try {
                serialSession.write(HexUtil.fromHex(cmdTxt));
            } catch (Exception e) {
                Toaster.show(MainActivity.this, getString(R.string.hex_error));
            }
        } else {
            // In text mode the string's bytes are taken in the platform default charset.
            serialSession.write(cmdTxt.getBytes());
        }

        final String msg = timestamp() + "[Snd]:[" + cmdTxt + "]\n";
        App.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                String str = mTvReceived.getText().toString() + msg;
                mTvReceived.setText(str);
            }
        });
    }

    /**
     * Must run after interstitialAd is assigned, as onAdLoaded does. Once the ad has been shown,
     * the reference is dropped, so later taps only log until another ad is loaded.
     */
    private void setupAdCallbacks() {
        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                // Called when fullscreen content is dismissed.
                Log.d("TAG", "The ad was dismissed.");
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                // Called when fullscreen content failed to show.
                Log.d("TAG", "The ad failed to show.");
            }

            @Override
            public void onAdShowedFullScreenContent() {
                interstitialAd = null;
                // Called when fullscreen content is shown.
                Log.d("TAG", "The ad was shown.");
            }
        });
    }

    /**
     * Shows a dialog whose text view holds the version name. Its title comes from the
     * select_old_cmd string.
     */
    private void showVersionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        View layout = inflater.inflate(R.layout.dialog_version, null);
        TextView textView = layout.findViewById(R.id.tv_version);
        textView.setText("" + getVersionName(getApplicationContext()));
        builder.setTitle(R.string.select_old_cmd);
        builder.setView(layout);
        builder.show();
    }

    /**
     * Shows a drop-down under the tapped view with a help entry and an exit entry. A touch outside
     * the window dismisses it; tapping an entry does not close the window itself.
     */
    private void showPopupMenu(View view) {
        PopupWindow popupWindow = new PopupWindow(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        View menuView = inflater.inflate(R.layout.popup_menu, null);
        popupWindow.setContentView(menuView);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        menuView.findViewById(R.id.action_help).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showVersionDialog();
            }
        });
        menuView.findViewById(R.id.ll_exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAsDropDown(view, 0, 0);
    }

    /**
     * Runs the cyclic send on the single executor thread. Each non-empty row is sent in list
     * order, followed by a pause of sendInterval ms. Each pass goes through a copy of cmdItems, so
     * rows added or removed meanwhile count from the next pass. A task queued while one loop is
     * running starts only after that loop exits.
     */
    private void startCrcSendLoop() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                while (crcSending) {
                    boolean sended = false;
                    boolean stopped = false;
                    // The ArrayList constructor copies through toArray, which takes the
                    // synchronized list's lock, so rows added on the UI thread cannot disturb this
                    // pass.
                    for (CmdItem item : new ArrayList<>(cmdItems)) {
                        if (crcSending) {
                            if (item != null && !TextUtils.isEmpty(item.etCmd.getText())) {
                                String cmd = item.etCmd.getText().toString();
                                sendText(cmd);
                                try {
                                    // After a full pause the row counts as sent, and continue
                                    // skips the reset below.
                                    Thread.sleep(sendInterval);
                                    sended = true;
                                    continue;
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                            // an empty item or an interrupted pause clears the flag
                            sended = false;
                        } else {
                            stopped = true;
                            break;
                        }
                    }
                    // sended only reflects the last row visited. With rows ["AA", ""] and an
                    // interval of 500, "AA" is sent, the empty row clears the flag, and one extra
                    // 500 ms wait follows. This wait also keeps a list of only empty rows from
                    // spinning without delay.
                    if (stopped || !sended) {
                        try {
                            Thread.sleep(sendInterval);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    LogUtil.debug("MainActivity", "circled once");
                }
            }
        });
    }

    /**
     * When the port is open, this closes the session. Otherwise it saves the chosen indexes,
     * builds a SerialHelper for the configured device and parsed baud rate, opens it and shows a
     * toast with the outcome. A non-numeric baud string or a throwing open() is caught and leaves
     * opened false.
     */
    private void toggleSerial() {
        if (this.opened) {
            this.serialSession.close();
            this.opened = false;
        } else {
            PrefsHelper.getInstance().saveInt(PrefKeys.DEVICES_KEY, deviceIndex);
            PrefsHelper.getInstance().saveInt(PrefKeys.BAUD_RATE_KEY, baudIndex);
            try {
                this.serialSession = new SerialHelper(this.serialConfig.getDevice(), Integer.parseInt(this.serialConfig.getBaudRate())) {
                    @Override
                    protected void onDataReceived(final ReceivedData data) {
                        App.getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                String result = receiveType == 1 ? data.toHexString() : data.toText();
                                String msg = timestamp() + "[Rcv]:" + result + "\n";
                                String str = mTvReceived.getText().toString() + msg;
                                mTvReceived.setText(str);
                            }
                        });
                    }
                };
                this.serialSession.open();
                // Set only when open() returns without throwing.
                this.opened = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (opened) {
                Toaster.show(MainActivity.this, getString(R.string.opened));
            } else {
                Toaster.show(MainActivity.this, getString(R.string.open_error));
            }
        }
        // Runs after both branches, so the button and the spinners always match the final state.
        updateOpenState(opened);
    }

    /**
     * The spinners are locked while a port is open. Device and baud changes therefore only apply
     * to the next open.
     */
    private void updateOpenState(boolean opened) {
        int textRes = opened ? R.string.close_device : R.string.open_device;
        mBtnOpenDevice.setText(textRes);

        mSpinnerDevices.setEnabled(!opened);
        mSpinnerBaudrate.setEnabled(!opened);
    }

    /**
     * A CmdItem calls this with its text. It checks that a session was ever built and then that
     * the text is non-empty before writing.
     */
    @Override
    public void sendCommand(String cmdTxt) {
        if (this.serialSession == null) {
            Toaster.show(this, getString(R.string.no_open_error));
        } else if (TextUtils.isEmpty(cmdTxt)) {
            Toaster.show(MainActivity.this, getString(R.string.cmd_empty));
        } else {
            sendText(cmdTxt);
        }
    }

    /**
     * For request code 1 with RESULT_OK, each command from App's shared list goes into the first
     * empty row, and a new row is added when no row is empty. For example, rows ["AA", ""] with
     * commands [X, Y] put X in row two and Y in a new third row. The shared list is then cleared
     * so the same commands are not loaded twice.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                // 加载历史命令
                Log.v("MainActivity", "Load cmds");
                for (int i = 0; i < App.getInstance().commands.size(); i++) {
                    String cmd = App.getInstance().commands.get(i);
                    boolean added = false;
                    for (int j = 0; j < cmdItems.size(); j++) {
                        CmdItem item = cmdItems.get(j);
                        if (item != null && TextUtils.isEmpty(item.etCmd.getText())) {
                            item.etCmd.setText(cmd);
                            added = true;
                            break;
                        }
                    }
                    if (!added) {
                        CmdItem item = addCmdItem();
                        item.etCmd.setText(cmd);
                    }
                }

                App.getInstance().commands.clear();
            }
        }
    }

    /**
     * Creates the row list and the single-thread executor before anything uses them.
     * loadDeviceConfig must run before setupSpinners, which reads devices and both indexes. Two
     * empty rows are added, then the banner and interstitial ads are requested.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        cmdItems = Collections.synchronizedList(new ArrayList<CmdItem>());
        executor = Executors.newSingleThreadExecutor();
        config = new Config(true);

        mRgReceiveType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                receiveType = checkedId == R.id.rb_receive_type_hex ? 1 : 2;
            }
        });

        mRgSendType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                sendType = checkedId == R.id.rb_send_type_hex ? 1 : 2;
            }
        });
        mCkbCrcSend.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Looping requires a session that has been built at least once; otherwise the box
                // is reset to unchecked.
                if (serialSession == null) {
                    mCkbCrcSend.setChecked(false);
                    Toaster.show(MainActivity.this, getString(R.string.no_open_error));
                } else {
                    // Both checking and unchecking queue a task. On uncheck, the task finds
                    // crcSending false and exits at once. If the interval fails to parse, no task
                    // is queued, but crcSending has already been set.
                    crcSending = isChecked;
                    try {
                        sendInterval = Integer.parseInt(mEtCrcSendInterval.getText().toString());
                        startCrcSendLoop();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        loadDeviceConfig();
        setupSpinners();
        updateOpenState(opened);
        addCmdItem();
        addCmdItem();

        // Reassigns the same view that ButterKnife.bind already set.
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        String adKey = getString(R.string.interstitial_ad);
        Log.d("MainActivity", "interId:" + adKey);
        // Loading is asynchronous. Until onAdLoaded runs, interstitialAd stays null and the click
        // handlers only log.
        InterstitialAd.load(this, adKey, adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd ad) {
                interstitialAd = ad;
                setupAdCallbacks();
                Log.i("MainActivity", "onAdLoaded");
            }
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                Log.i("MainActivity", loadAdError.getMessage());
                interstitialAd = null;
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Clearing crcSending first lets a running loop exit at its next check. shutdown refuses new
     * tasks but does not interrupt a pause already in progress. The port is then closed if a
     * session was ever built.
     */
    @Override
    protected void onDestroy() {
        crcSending = false;
        executor.shutdown();
        if (this.serialSession != null) {
            this.serialSession.close();
        }
        this.opened = false;
        super.onDestroy();
    }

    /**
     * Updates the index and serialConfig for whichever spinner changed. The choice reaches
     * preferences only on the next open.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.spinner_devices:
                deviceIndex = position;
                serialConfig.setDevice(devices[deviceIndex]);
                break;
            case R.id.spinner_baudrate:
                baudIndex = position;
                serialConfig.setBaudRate(baudRates[baudIndex]);
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * These menu actions match the help and exit cases in onViewClicked.
     */
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_help:
                showVersionDialog();
                break;
            case R.id.action_exit:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Handles every bound click. "Send all" and "clear output" first show the interstitial when
     * one is loaded.
     */
    @OnClick({R.id.btn_open_device, R.id.btn_add_cmd, R.id.iv_popup_menu, R.id.action_exit, R.id.action_help, R.id.btn_clear_received, R.id.btn_send_all, R.id.btn_clear_sending, R.id.btn_load_list})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_open_device:
                this.toggleSerial();
                break;
            case R.id.btn_add_cmd:
                this.addCmdItem();
                break;
            case R.id.btn_send_all:
                if (interstitialAd != null) {
                    interstitialAd.show(this);
                } else {
                    Log.d("TAG", "The interstitial ad wasn't ready yet.");
                }
                // Calls send on each row in list order on the UI thread.
                for (CmdItem item : this.cmdItems) {
                    if (item != null) {
                        item.send();
                    }
                }
                break;
            case R.id.btn_clear_received:
                if (interstitialAd != null) {
                    interstitialAd.show(this);
                } else {
                    Log.d("TAG", "The interstitial ad wasn't ready yet.");
                }
                mTvReceived.setText("");
                break;
            case R.id.btn_clear_sending:
                for (CmdItem item : this.cmdItems) {
                    if (item != null) {
                        item.etCmd.setText("");
                    }
                }
                break;
            case R.id.btn_load_list:
                // With no rewarded ad, the load screen opens with request code 1, the code that
                // onActivityResult matches.
                if (rewardedAd == null) {
                    Intent intent = new Intent(this, LoadActivity.class);
                    startActivityForResult(intent, 1);
                } else {
                    rewardedAd.show(this, new OnUserEarnedRewardListener() {
                        @Override
                        public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                        }
                    });
                }
                break;
            case R.id.action_exit:
                finish();
                break;
            case R.id.action_help:
                showVersionDialog();
                break;
            case R.id.iv_popup_menu:
                showPopupMenu(view);
                break;
        }
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }
}
