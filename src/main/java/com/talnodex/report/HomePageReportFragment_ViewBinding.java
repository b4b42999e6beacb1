/*
 * Binds seven views of HomePageReportFragment's layout to its fields when constructed, and clears
 * those fields again in unbind.
 */
package com.talnodex.report;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.talnodex.mgm.R;

public class HomePageReportFragment_ViewBinding<T extends HomePageReportFragment> implements Unbinder {
  protected T target;

  @UiThread
  public HomePageReportFragment_ViewBinding(final T target, View source) {
    this.target = target;

    // Each lookup throws, with the quoted field name in its message, if the id is missing or the
    // view is not of the given class.
    target.tvTop = Utils.findRequiredViewAsType(source, R.id.tv_top, "field 'tvTop'", TextView.class);
    target.tvMiddle = Utils.findRequiredViewAsType(source, R.id.tv_middle, "field 'tvMiddle'", TextView.class);
    target.tvBottom = Utils.findRequiredViewAsType(source, R.id.tv_bottom, "field 'tvBottom'", TextView.class);
    target.flProgress = Utils.findRequiredViewAsType(source, R.id.fl_progress, "field 'flProgress'", FrameLayout.class);
    target.tvMiddleLeft = Utils.findRequiredViewAsType(source, R.id.tv_middle_left, "field 'tvMiddleLeft'", TextView.class);
    target.tvMiddleRight = Utils.findRequiredViewAsType(source, R.id.tv_middle_right, "field 'tvMiddleRight'", TextView.class);
    target.tvMiddleBottom = Utils.findRequiredViewAsType(source, R.id.tv_middle_bottom, "field 'tvMiddleBottom'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one sets target to null at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the fields means the fragment no longer holds its old views.
    target.tvTop = null;
    target.tvMiddle = null;
    target.tvBottom = null;
    target.flProgress = null;
    target.tvMiddleLeft = null;
    target.tvMiddleRight = null;
    target.tvMiddleBottom = null;

    this.target = null;
  }
}
