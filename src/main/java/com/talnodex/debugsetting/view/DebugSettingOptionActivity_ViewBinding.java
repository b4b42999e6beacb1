/*
 * Binding for DebugSettingOptionActivity. The constructor assigns lv_options to lvOptions and
 * wires tv_back to onClick through a DebouncingOnClickListener, keeping the back view so unbind
 * can detach its listener. unbind clears these references and the target, and a second call throws
 * IllegalStateException.
 */
package com.talnodex.debugsetting.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnodex.mgm.R;

public class DebugSettingOptionActivity_ViewBinding<T extends DebugSettingOptionActivity>
        implements Unbinder {
  protected T target;

  private View backView;

  @UiThread
  public DebugSettingOptionActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.lvOptions = Utils.findRequiredViewAsType(source, R.id.lv_options, "field 'lvOptions'",
        ListView.class);
    view = Utils.findRequiredView(source, R.id.tv_back, "method 'onClick'");
    backView = view;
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
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.lvOptions = null;

    // Detaching the listener stops taps on the back view from reaching a released activity.
    backView.setOnClickListener(null);
    backView = null;

    this.target = null;
  }
}
