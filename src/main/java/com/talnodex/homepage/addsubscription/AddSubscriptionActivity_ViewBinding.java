/*
 * Connects AddSubscriptionActivity to its layout. The title, tab strip, pager and empty view go
 * into the activity's fields, and clicks on the back and confirm views both go to onViewClicked,
 * which tells them apart by the view passed in. Each lookup fails at once if its view is missing
 * or of the wrong type. unbind clears fields and listeners and may run only once.
 */
package com.talnodex.homepage.addsubscription;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.talnodex.mgm.R;

public class AddSubscriptionActivity_ViewBinding<T extends AddSubscriptionActivity> implements Unbinder {
  protected T target;

  /**
   * Kept apart from the activity's fields so unbind can still reach these views to remove their
   * listeners.
   */
  private View viewTvBack;
  private View viewTvConfirm;

  @UiThread
  public AddSubscriptionActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tlSubscriptionTabs = Utils.findRequiredViewAsType(source, R.id.tl_subscription_tabs, "field 'tlSubscriptionTabs'", TabLayout.class);
    target.vpSubscriptionPages = Utils.findRequiredViewAsType(source, R.id.vp_subscription_pages, "field 'vpSubscriptionPages'", ViewPager.class);
    target.llEmptyView = Utils.findRequiredViewAsType(source, R.id.ll_empty_view, "field 'llEmptyView'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_back, "method 'onViewClicked'");
    viewTvBack = view;
    // Debounced, so a quick double tap on back calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_confirm, "method 'onViewClicked'");
    viewTvConfirm = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means the binding was already cleared, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvTitle = null;
    target.tlSubscriptionTabs = null;
    target.vpSubscriptionPages = null;
    target.llEmptyView = null;
    viewTvBack.setOnClickListener(null);
    viewTvBack = null;
    viewTvConfirm.setOnClickListener(null);
    viewTvConfirm = null;

    this.target = null;
  }
}
