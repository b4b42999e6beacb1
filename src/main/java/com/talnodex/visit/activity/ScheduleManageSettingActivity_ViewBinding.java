/*
 * Forwards a click on the given root view to the target's onClick through a debouncing listener,
 * and unbind removes that listener and drops both references.
 */
package com.talnodex.visit.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;

public class ScheduleManageSettingActivity_ViewBinding<T extends ScheduleManageSettingActivity> implements Unbinder {
  protected T target;

  private View clickView;

  @UiThread
  public ScheduleManageSettingActivity_ViewBinding(final T target, View source) {
    this.target = target;

    clickView = source;
    source.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second unbind throws here because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    clickView.setOnClickListener(null);
    clickView = null;

    this.target = null;
  }
}
