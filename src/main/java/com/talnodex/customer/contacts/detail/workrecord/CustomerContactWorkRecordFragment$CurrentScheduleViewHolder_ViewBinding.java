/*
 * Binds the eleven fields of CurrentScheduleViewHolder to child views of a source view, looked up
 * by resource id, and clears them on unbind. Each lookup goes through
 * Utils.findRequiredViewAsType, which fails at bind time when the id is absent or the view has
 * another class; the quoted field text names the field in that failure. The constructor must run
 * before unbind, and unbind may run only once, because a cleared target makes a second call throw.
 */
package com.talnodex.customer.contacts.detail.workrecord;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnodex.customer.detail.workrecord.NetStatusView;
import com.talnodex.mgm.R;
import com.talnodex.serverstate.widget.ServerUpdatingView;

public class CustomerContactWorkRecordFragment$CurrentScheduleViewHolder_ViewBinding<T extends CustomerContactWorkRecordFragment.CurrentScheduleViewHolder> implements Unbinder {
  /**
   * Non-null from construction until unbind; null marks bindings that are already released.
   */
  protected T target;

  @UiThread
  public CustomerContactWorkRecordFragment$CurrentScheduleViewHolder_ViewBinding(T target, View source) {
    // Stored before any lookup, so the target is set even if a later required lookup throws.
    this.target = target;

    target.tvAllSchedule = Utils.findRequiredViewAsType(source, R.id.tv_all_schedule, "field 'tvAllSchedule'", TextView.class);
    target.tvType = Utils.findRequiredViewAsType(source, R.id.tv_type, "field 'tvType'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.tvStatus = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'tvStatus'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvScheduleTitle = Utils.findRequiredViewAsType(source, R.id.tv_schedule_title, "field 'tvScheduleTitle'", TextView.class);
    target.tvExecutorName = Utils.findRequiredViewAsType(source, R.id.tv_executor_name, "field 'tvExecutorName'", TextView.class);
    target.rlScheduleItem = Utils.findRequiredViewAsType(source, R.id.rl_schedule_item, "field 'rlScheduleItem'", RelativeLayout.class);
    target.llEmptyView = Utils.findRequiredViewAsType(source, R.id.ll_empty_view, "field 'llEmptyView'", LinearLayout.class);
    // The field is looked up by id sue_current_schedule, the same id its @BindView annotation in
    // the holder uses.
    target.suvCurrentSchedule = Utils.findRequiredViewAsType(source, R.id.sue_current_schedule, "field 'suvCurrentSchedule'", ServerUpdatingView.class);
    target.nstStatus = Utils.findRequiredViewAsType(source, R.id.nst_status, "field 'nstStatus'", NetStatusView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind hits the null target left by the first one and throws, instead of silently
    // doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvAllSchedule = null;
    target.tvType = null;
    target.tvTime = null;
    target.tvStatus = null;
    target.tvTitle = null;
    target.tvScheduleTitle = null;
    target.tvExecutorName = null;
    target.rlScheduleItem = null;
    target.llEmptyView = null;
    target.suvCurrentSchedule = null;
    target.nstStatus = null;

    // Dropping the target releases the holder and arms the double-unbind check above.
    this.target = null;
  }
}
