/*
 * Puts the layout's empty view and WrapRecyclerView list into SubscriptionListFragment's fields,
 * and each lookup fails at once if its view is missing or of the wrong type. unbind nulls both
 * fields and clears target, so a second call throws instead of running again.
 */
package com.talnodex.homepage.addsubscription;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.talnodex.homepage.widget.recyclerview.WrapRecyclerView;
import com.talnodex.mgm.R;

public class SubscriptionListFragment_ViewBinding<T extends SubscriptionListFragment> implements Unbinder {
  protected T target;

  @UiThread
  public SubscriptionListFragment_ViewBinding(final T target, View source) {
    this.target = target;

    target.llEmptyView = Utils.findRequiredViewAsType(source, R.id.ll_empty_view, "field 'llEmptyView'", LinearLayout.class);
    target.rvSubscriptionList = Utils.findRequiredViewAsType(source, R.id.rv_subscription_list, "field 'rvSubscriptionList'", WrapRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.llEmptyView = null;
    target.rvSubscriptionList = null;

    this.target = null;
  }
}
