/*
 * Looks up each view of one schedule list row by resource id and stores it into the holder's
 * fields, then clears those fields again on unbind. The constructor must run on the UI thread with
 * the inflated row as source, and unbind may be called only once per binding.
 */
package com.talnodex.customer.contacts.detail.schedule;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnodex.mgm.R;

public class CustomerContactScheduleAdapter$CustomerContactScheduleViewHolder_ViewBinding<T extends CustomerContactScheduleAdapter.CustomerContactScheduleViewHolder> implements Unbinder {
  /**
   * Holder being bound; it becomes null after unbind, which is how a second unbind is detected.
   */
  protected T target;

  @UiThread
  public CustomerContactScheduleAdapter$CustomerContactScheduleViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the row layout or holds a different view type,
    // naming the field in the message, so a layout change fails when the row is bound rather than
    // later on use.
    target.tvScheduleTime = Utils.findRequiredViewAsType(source, R.id.tv_schedule_time, "field 'tvScheduleTime'", TextView.class);
    target.tvScheduleState = Utils.findRequiredViewAsType(source, R.id.tv_schedule_state, "field 'tvScheduleState'", TextView.class);
    target.tvScheduleName = Utils.findRequiredViewAsType(source, R.id.tv_schedule_name, "field 'tvScheduleName'", TextView.class);
    target.ivScheduleType = Utils.findRequiredViewAsType(source, R.id.iv_schedule_type, "field 'ivScheduleType'", TextView.class);
    target.tvScheduleExecutors = Utils.findRequiredViewAsType(source, R.id.tv_schedule_executors, "field 'tvScheduleExecutors'", TextView.class);
    target.tvScheduleReportToday = Utils.findRequiredViewAsType(source, R.id.tv_schedule_report_today, "field 'tvScheduleReportToday'", TextView.class);
    target.rlScheduleLayout = Utils.findRequiredViewAsType(source, R.id.rl_schedule_layout, "field 'rlScheduleLayout'", RelativeLayout.class);
    // The divider is kept as a plain View, so no type check applies to it.
    target.vDividerLine = Utils.findRequiredView(source, R.id.v_divider_line, "field 'vDividerLine'");
    target.llHeader = Utils.findRequiredViewAsType(source, R.id.ll_header, "field 'llHeader'", LinearLayout.class);
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Clearing twice is treated as an error rather than ignored.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvScheduleTime = null;
    target.tvScheduleState = null;
    target.tvScheduleName = null;
    target.ivScheduleType = null;
    target.tvScheduleExecutors = null;
    target.tvScheduleReportToday = null;
    target.rlScheduleLayout = null;
    target.vDividerLine = null;
    target.llHeader = null;
    target.tvContent = null;

    // Dropping the reference releases the holder and arms the check above for any later call.
    this.target = null;
  }
}
