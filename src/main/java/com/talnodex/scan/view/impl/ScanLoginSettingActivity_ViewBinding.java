/*
 * Connects ScanLoginSettingActivity to its layout. The constructor looks up three views by id,
 * stores them in the activity's fields, and routes clicks on the close, PC logout and notification
 * toggle views to the activity's single onClick. unbind undoes this by clearing the fields and
 * listeners, and it may be called only once.
 */
package com.talnodex.scan.view.impl;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.talnodex.mgm.R;

public class ScanLoginSettingActivity_ViewBinding<T extends ScanLoginSettingActivity> implements Unbinder {
  protected T target;

  private View viewTvClose;
  private View viewBtPcLogout;
  private View viewTvToggleNotification;

  @UiThread
  public ScanLoginSettingActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each lookup is required: a missing id or a wrong view type throws, with the quoted field or
    // method name in the message.
    target.ivPcImage = Utils.findRequiredViewAsType(source, R.id.iv_pc_image, "field 'ivPcImage'", ImageView.class);
    target.tvNotificationStatus = Utils.findRequiredViewAsType(source, R.id.tv_notification_status, "field 'tvNotificationStatus'", TextView.class);
    target.tvToggleNotification = Utils.findRequiredViewAsType(source, R.id.tv_toggle_notification, "field 'tvToggleNotification'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_close, "method 'onClick'");
    viewTvClose = view;
    // The debouncing listener drops a click that arrives right after another, so a double tap does
    // not run onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_pc_logout, "method 'onClick'");
    viewBtPcLogout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_toggle_notification, "method 'onClick'");
    viewTvToggleNotification = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivPcImage = null;
    target.tvNotificationStatus = null;
    target.tvToggleNotification = null;
    viewTvClose.setOnClickListener(null);
    viewTvClose = null;
    viewBtPcLogout.setOnClickListener(null);
    viewBtPcLogout = null;
    viewTvToggleNotification.setOnClickListener(null);
    viewTvToggleNotification = null;

    this.target = null;
  }
}
