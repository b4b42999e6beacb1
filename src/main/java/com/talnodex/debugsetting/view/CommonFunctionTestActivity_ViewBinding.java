/*
 * Binding for CommonFunctionTestActivity. The constructor finds tv_result for the tvResult field
 * and wires tv_back, btn_download and btn_upload to the single onClick method, which tells them
 * apart by view id. Each click listener is a DebouncingOnClickListener, so rapid repeated taps are
 * collapsed. The three views are kept in fields so unbind can remove their listeners.
 */
package com.talnodex.debugsetting.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnodex.mgm.R;

public class CommonFunctionTestActivity_ViewBinding<T extends CommonFunctionTestActivity> implements Unbinder {
  protected T target;

  private View backView;

  private View downloadView;

  private View uploadView;

  @UiThread
  public CommonFunctionTestActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.tvResult = Utils.findRequiredViewAsType(source, R.id.tv_result, "field 'tvResult'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_back, "method 'onClick'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_download, "method 'onClick'");
    downloadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_upload, "method 'onClick'");
    uploadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A cleared target means unbind already ran, so a second call throws rather than touching null
    // views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvResult = null;

    // Removing the listeners stops further clicks from reaching the finished activity through
    // these views.
    backView.setOnClickListener(null);
    backView = null;
    downloadView.setOnClickListener(null);
    downloadView = null;
    uploadView.setOnClickListener(null);
    uploadView = null;

    this.target = null;
  }
}
