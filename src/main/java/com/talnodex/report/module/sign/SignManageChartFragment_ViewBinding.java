/*
 * Uses ButterKnife to bind and release SignManageChartFragment's views. The constructor finds
 * fourteen views by id inside the source view and assigns each to a field of the target. unbind
 * nulls those same fields so that the fragment keeps no view references after its view is gone.
 * Each lookup is required, so a missing id or a view of the wrong type fails at bind time, and the
 * quoted field name appears in the error.
 */
package com.talnodex.report.module.sign;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.talnodex.mgm.R;

/**
 * The generic target type lets the same binding be used with SignManageChartFragment or a subclass
 * of it.
 */
public class SignManageChartFragment_ViewBinding<T extends SignManageChartFragment> implements Unbinder {
  /**
   * Held from construction until unbind; null afterwards marks the bindings as already cleared.
   */
  protected T target;

  @UiThread
  public SignManageChartFragment_ViewBinding(T target, View source) {
    this.target = target;

    // The string names the field that failed in the exception raised when the id is absent or the
    // view cannot be cast.
    target.tvLeftTopTitle = Utils.findRequiredViewAsType(source, R.id.tv_left_top_title, "field 'tvLeftTopTitle'", TextView.class);
    target.tvLeftTopCount = Utils.findRequiredViewAsType(source, R.id.tv_left_top_count, "field 'tvLeftTopCount'", TextView.class);
    target.tvLeftLeftTop = Utils.findRequiredViewAsType(source, R.id.tv_left_left_top, "field 'tvLeftLeftTop'", TextView.class);
    target.tvLeftLeftBottom = Utils.findRequiredViewAsType(source, R.id.tv_left_left_bottom, "field 'tvLeftLeftBottom'", TextView.class);
    target.tvLeftRightTop = Utils.findRequiredViewAsType(source, R.id.tv_left_right_top, "field 'tvLeftRightTop'", TextView.class);
    target.tvLeftRightBottom = Utils.findRequiredViewAsType(source, R.id.tv_left_right_bottom, "field 'tvLeftRightBottom'", TextView.class);
    target.tvRightTopTitle = Utils.findRequiredViewAsType(source, R.id.tv_right_top_title, "field 'tvRightTopTitle'", TextView.class);
    target.tvRightTopCount = Utils.findRequiredViewAsType(source, R.id.tv_right_top_count, "field 'tvRightTopCount'", TextView.class);
    target.tvRightLeftTop = Utils.findRequiredViewAsType(source, R.id.tv_right_left_top, "field 'tvRightLeftTop'", TextView.class);
    target.tvRightLeftBottom = Utils.findRequiredViewAsType(source, R.id.tv_right_left_bottom, "field 'tvRightLeftBottom'", TextView.class);
    target.tvRightRightTop = Utils.findRequiredViewAsType(source, R.id.tv_right_right_top, "field 'tvRightRightTop'", TextView.class);
    target.tvRightRightBottom = Utils.findRequiredViewAsType(source, R.id.tv_right_right_bottom, "field 'tvRightRightBottom'", TextView.class);
    target.rlChartTop = Utils.findRequiredViewAsType(source, R.id.rl_chart_top, "field 'rlChartTop'", RelativeLayout.class);
    target.card1TvRefreshTime = Utils.findRequiredViewAsType(source, R.id.card1_tv_refresh_time, "field 'card1TvRefreshTime'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvLeftTopTitle = null;
    target.tvLeftTopCount = null;
    target.tvLeftLeftTop = null;
    target.tvLeftLeftBottom = null;
    target.tvLeftRightTop = null;
    target.tvLeftRightBottom = null;
    target.tvRightTopTitle = null;
    target.tvRightTopCount = null;
    target.tvRightLeftTop = null;
    target.tvRightLeftBottom = null;
    target.tvRightRightTop = null;
    target.tvRightRightBottom = null;
    target.rlChartTop = null;
    target.card1TvRefreshTime = null;

    // Dropping the target reference lets the fragment be collected and makes a later unbind call
    // fail.
    this.target = null;
  }
}
