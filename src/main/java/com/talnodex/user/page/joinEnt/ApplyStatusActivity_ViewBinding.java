/*
 * Wires the apply-status layout into the activity's view fields and click handling. The
 * constructor looks up each required view by id in source, casts it and stores it on target. For
 * the remind link, refresh button, cancel button and back link it also attaches a debouncing
 * listener that forwards to target.onClick, and keeps those four views in fields only so unbind
 * can detach their listeners. unbind clears every reference on target and on this binding, and
 * throws if it runs twice.
 */
package com.talnodex.user.page.joinEnt;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnodex.mgm.R;

public class ApplyStatusActivity_ViewBinding<T extends ApplyStatusActivity> implements Unbinder {
  /**
   * Null after unbind, which is how a repeated unbind call is detected.
   */
  protected T target;

  private View remindAgainView;

  private View refreshOrApplyView;

  private View cancelApplyView;

  private View backView;

  @UiThread
  public ApplyStatusActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws with the quoted description when the id is absent or the view
    // has another type, so a layout mismatch shows up at bind time.
    target.ciEnterpriseIcon = Utils.findRequiredViewAsType(source, R.id.ci_enterprise_icon, "field 'ciEnterpriseIcon'", ImageView.class);
    target.tvEnterpriseName = Utils.findRequiredViewAsType(source, R.id.tv_ent_name, "field 'tvEnterpriseName'", TextView.class);
    target.tvManagerName = Utils.findRequiredViewAsType(source, R.id.tv_manager_name, "field 'tvManagerName'", TextView.class);
    target.tvEmployeeCount = Utils.findRequiredViewAsType(source, R.id.tv_employee_count, "field 'tvEmployeeCount'", TextView.class);
    target.tvEstablishDate = Utils.findRequiredViewAsType(source, R.id.tv_establish_date, "field 'tvEstablishDate'", TextView.class);
    target.tvApplyStatus = Utils.findRequiredViewAsType(source, R.id.tv_apply_status, "field 'tvApplyStatus'", TextView.class);
    // One lookup serves both the field and the click handler, so the description names both for
    // the error message.
    view = Utils.findRequiredView(source, R.id.tv_remind_again, "field 'tvRemindAgain' and method 'onClick'");
    target.tvRemindAgain = Utils.castView(view, R.id.tv_remind_again, "field 'tvRemindAgain'", TextView.class);
    remindAgainView = view;
    // The debouncing listener drops a click that arrives while an earlier one is still being
    // handled, so a rapid double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_refresh_or_apply, "field 'btRefreshOrApply' and method 'onClick'");
    target.btRefreshOrApply = Utils.castView(view, R.id.bt_refresh_or_apply, "field 'btRefreshOrApply'", Button.class);
    refreshOrApplyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_cancel_apply, "field 'btCancelApply' and method 'onClick'");
    target.btCancelApply = Utils.castView(view, R.id.bt_cancel_apply, "field 'btCancelApply'", Button.class);
    cancelApplyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.rlApplyStatus = Utils.findRequiredViewAsType(source, R.id.rl_apply_status, "field 'rlApplyStatus'", RelativeLayout.class);
    target.llRejectInfo = Utils.findRequiredViewAsType(source, R.id.ll_reject_info, "field 'llRejectInfo'", LinearLayout.class);
    target.tvRejectReason = Utils.findRequiredViewAsType(source, R.id.tv_reject_reason, "field 'tvRejectReason'", TextView.class);
    // tv_back has no field on the activity; the view is kept only so unbind can clear its
    // listener.
    view = Utils.findRequiredView(source, R.id.tv_back, "method 'onClick'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call finds target null and throws instead of clearing fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ciEnterpriseIcon = null;
    target.tvEnterpriseName = null;
    target.tvManagerName = null;
    target.tvEmployeeCount = null;
    target.tvEstablishDate = null;
    target.tvApplyStatus = null;
    target.tvRemindAgain = null;
    target.btRefreshOrApply = null;
    target.btCancelApply = null;
    target.rlApplyStatus = null;
    target.llRejectInfo = null;
    target.tvRejectReason = null;

    // Listeners are removed before the references are dropped, so the views stop holding the
    // binding and, through it, the activity.
    remindAgainView.setOnClickListener(null);
    remindAgainView = null;
    refreshOrApplyView.setOnClickListener(null);
    refreshOrApplyView = null;
    cancelApplyView.setOnClickListener(null);
    cancelApplyView = null;
    backView.setOnClickListener(null);
    backView = null;

    this.target = null;
  }
}
