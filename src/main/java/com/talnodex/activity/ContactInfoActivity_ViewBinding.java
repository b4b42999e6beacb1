/*
 * Binds ContactInfoActivity's views from a root view: three TextViews go into the target's fields,
 * and a debounced click on the title's right text calls handleEditUserInfo. unbind reverses this
 * once by clearing the fields and the listener. A second call throws IllegalStateException.
 */
package com.talnodex.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.talnodex.mgm.R;

public class ContactInfoActivity_ViewBinding<T extends ContactInfoActivity> implements Unbinder {
  protected T target;

  /**
   * Kept separately so unbind can remove the listener after the target's mRightText has been
   * nulled.
   */
  private View viewTvTitleRightText;

  @UiThread
  public ContactInfoActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent or the view is not a TextView.
    target.mMessageIcon = Utils.findRequiredViewAsType(source, R.id.iv_message, "field 'mMessageIcon'", TextView.class);
    target.mPlanWorkIcon = Utils.findRequiredViewAsType(source, R.id.plan_work, "field 'mPlanWorkIcon'", TextView.class);
    target.mRightText = Utils.findRequiredViewAsType(source, R.id.tv_title_right_text, "field 'mRightText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_title_right_text, "method 'handleEditUserInfo'");
    viewTvTitleRightText = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // target is the constructor's final parameter, so the listener holds it until unbind
        // removes the listener.
        target.handleEditUserInfo(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mMessageIcon = null;
    target.mPlanWorkIcon = null;
    target.mRightText = null;
    viewTvTitleRightText.setOnClickListener(null);
    viewTvTitleRightText = null;

    this.target = null;
  }
}
