/*
 * Connects MainActivity's fields and click handler to views found under a given root. Each field
 * gets a required lookup by id and type, and each clickable id gets a debouncing listener that
 * forwards to onViewClicked. The clickable views are kept so that unbind can detach their
 * listeners later. unbind also nulls every bound field on the activity and may run only once.
 */
package com.renvator.game.ftd;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.gms.ads.AdView;

public class MainActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value is how unbind detects a second call.
   */
  private MainActivity target;

  /**
   * Kept only so unbind can remove the listener. Views that have only a click handler and no
   * activity field are held this way too.
   */
  private View openDeviceView;

  private View loadListView;

  private View addCmdView;

  private View popupMenuView;

  private View exitView;

  private View helpView;

  private View clearReceivedView;

  private View sendAllView;

  private View clearSendingView;

  /**
   * Must run on the UI thread with source containing every id. A missing id or a wrong type makes
   * the Utils lookup throw, and the quoted description names the field or method involved.
   */
  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    target.mSpinnerDevices = Utils.findRequiredViewAsType(source, R.id.spinner_devices, "field 'mSpinnerDevices'", Spinner.class);
    target.mSpinnerBaudrate = Utils.findRequiredViewAsType(source, R.id.spinner_baudrate, "field 'mSpinnerBaudrate'", Spinner.class);
    // Buttons that are both fields and click targets are found once as plain views, cast into the
    // field, and then given the listener.
    view = Utils.findRequiredView(source, R.id.btn_open_device, "field 'mBtnOpenDevice' and method 'onViewClicked'");
    target.mBtnOpenDevice = Utils.castView(view, R.id.btn_open_device, "field 'mBtnOpenDevice'", Button.class);
    openDeviceView = view;
    // DebouncingOnClickListener ignores rapid repeat clicks, so a quick double tap reaches
    // onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_load_list, "field 'mBtnLoadList' and method 'onViewClicked'");
    target.mBtnLoadList = Utils.castView(view, R.id.btn_load_list, "field 'mBtnLoadList'", Button.class);
    loadListView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.mCkbCrcSend = Utils.findRequiredViewAsType(source, R.id.ckb_crc_send, "field 'mCkbCrcSend'", CheckBox.class);
    target.mEtCrcSendInterval = Utils.findRequiredViewAsType(source, R.id.et_crc_send_interval, "field 'mEtCrcSendInterval'", EditText.class);
    target.mRgReceiveType = Utils.findRequiredViewAsType(source, R.id.rg_receive_type, "field 'mRgReceiveType'", RadioGroup.class);
    target.mRgSendType = Utils.findRequiredViewAsType(source, R.id.rg_send_type, "field 'mRgSendType'", RadioGroup.class);
    target.mTvReceived = Utils.findRequiredViewAsType(source, R.id.tv_received, "field 'mTvReceived'", TextView.class);
    target.mCmdListParentLyt = Utils.findRequiredViewAsType(source, R.id.cmd_list_parent_lyt, "field 'mCmdListParentLyt'", LinearLayout.class);
    target.mAdView = Utils.findRequiredViewAsType(source, R.id.adView, "field 'mAdView'", AdView.class);
    view = Utils.findRequiredView(source, R.id.btn_add_cmd, "method 'onViewClicked'");
    addCmdView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_popup_menu, "method 'onViewClicked'");
    popupMenuView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // action_exit and action_help must also exist as views in the activity layout, not only as
    // menu items, or this lookup throws.
    view = Utils.findRequiredView(source, R.id.action_exit, "method 'onViewClicked'");
    exitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.action_help, "method 'onViewClicked'");
    helpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_clear_received, "method 'onViewClicked'");
    clearReceivedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_send_all, "method 'onViewClicked'");
    sendAllView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_clear_sending, "method 'onViewClicked'");
    clearSendingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  /**
   * Throws on a second call. Otherwise it clears the target reference first, nulls the eleven
   * bound fields, and then detaches and drops the nine click listeners.
   */
  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSpinnerDevices = null;
    target.mSpinnerBaudrate = null;
    target.mBtnOpenDevice = null;
    target.mBtnLoadList = null;
    target.mCkbCrcSend = null;
    target.mEtCrcSendInterval = null;
    target.mRgReceiveType = null;
    target.mRgSendType = null;
    target.mTvReceived = null;
    target.mCmdListParentLyt = null;
    target.mAdView = null;

    openDeviceView.setOnClickListener(null);
    openDeviceView = null;
    loadListView.setOnClickListener(null);
    loadListView = null;
    addCmdView.setOnClickListener(null);
    addCmdView = null;
    popupMenuView.setOnClickListener(null);
    popupMenuView = null;
    exitView.setOnClickListener(null);
    exitView = null;
    helpView.setOnClickListener(null);
    helpView = null;
    clearReceivedView.setOnClickListener(null);
    clearReceivedView = null;
    sendAllView.setOnClickListener(null);
    sendAllView = null;
    clearSendingView.setOnClickListener(null);
    clearSendingView = null;
  }
}
