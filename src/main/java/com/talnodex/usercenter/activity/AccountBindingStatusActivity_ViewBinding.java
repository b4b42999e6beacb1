/*
 * Binds six views from the inflated layout to fields of the target activity and routes clicks on
 * top_left_text and bt_bind_or_unbind_account to target.onClick. unbind clears the fields,
 * detaches both listeners and empties target, and throws if called a second time.
 */
package com.talnodex.usercenter.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.talnodex.mgm.R;

public class AccountBindingStatusActivity_ViewBinding<T extends AccountBindingStatusActivity> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can detach the listeners after target's fields, which point to the same views,
   * have been nulled.
   */
  private View viewTopLeftText;
  private View viewBtBindOrUnbindAccount;

  @UiThread
  public AccountBindingStatusActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.topLeftText = Utils.findRequiredViewAsType(source, R.id.top_left_text, "field 'topLeftText'", TextView.class);
    target.topActivityName = Utils.findRequiredViewAsType(source, R.id.top_activity_name, "field 'topActivityName'", TextView.class);
    target.ivAccountTypeIcon = Utils.findRequiredViewAsType(source, R.id.iv_account_type_icon, "field 'ivAccountTypeIcon'", ImageView.class);
    target.tvAccountInfo = Utils.findRequiredViewAsType(source, R.id.tv_account_info, "field 'tvAccountInfo'", TextView.class);
    target.tvAccountStatusHint = Utils.findRequiredViewAsType(source, R.id.tv_account_status_hint, "field 'tvAccountStatusHint'", TextView.class);
    target.btBindOrUnbindAccount = Utils.findRequiredViewAsType(source, R.id.bt_bind_or_unbind_account, "field 'btBindOrUnbindAccount'", Button.class);
    // Both click sources share onClick, which receives the clicked view and must tell the two
    // apart by it, for example by its id.
    view = Utils.findRequiredView(source, R.id.top_left_text, "method 'onClick'");
    viewTopLeftText = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_bind_or_unbind_account, "method 'onClick'");
    viewBtBindOrUnbindAccount = view;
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
    // Guards against a second unbind; by then every view field here is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.topLeftText = null;
    target.topActivityName = null;
    target.ivAccountTypeIcon = null;
    target.tvAccountInfo = null;
    target.tvAccountStatusHint = null;
    target.btBindOrUnbindAccount = null;
    viewTopLeftText.setOnClickListener(null);
    viewTopLeftText = null;
    viewBtBindOrUnbindAccount.setOnClickListener(null);
    viewBtBindOrUnbindAccount = null;

    // Nulled last so any later unbind hits the guard.
    this.target = null;
  }
}
