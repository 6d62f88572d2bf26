/*
 * ButterKnife binding for LoadActivity: the constructor looks up the command list layout and the
 * add, confirm and cancel buttons in the given root view and routes each button's clicks to
 * onViewClicked, and unbind undoes all of it.
 */
package com.renvator.game.ftd;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class LoadActivity_ViewBinding implements Unbinder {
  private LoadActivity target;

  private View addButtonView;

  private View confirmButtonView;

  private View cancelButtonView;

  @UiThread
  public LoadActivity_ViewBinding(final LoadActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when an id is absent from the layout, so a missing view fails at
    // bind time rather than later.
    target.mCmdListParentLyt = Utils.findRequiredViewAsType(source, R.id.cmd_list_root_lyt, "field 'mCmdListParentLyt'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.add_button, "method 'onViewClicked'");
    addButtonView = view;
    // DebouncingOnClickListener drops clicks that arrive right after another, so a double tap does
    // not run onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.confirm_button, "method 'onViewClicked'");
    confirmButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel_button, "method 'onViewClicked'");
    cancelButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LoadActivity target = this.target;
    // A second unbind throws, since target is nulled on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCmdListParentLyt = null;

    // The buttons are held in fields so their listeners can be removed here, releasing the
    // activity reference.
    addButtonView.setOnClickListener(null);
    addButtonView = null;
    confirmButtonView.setOnClickListener(null);
    confirmButtonView = null;
    cancelButtonView.setOnClickListener(null);
    cancelButtonView = null;
  }
}
