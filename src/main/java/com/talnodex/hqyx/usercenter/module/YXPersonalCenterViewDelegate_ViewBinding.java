/*
 * Connects a YXPersonalCenterViewDelegate to its views. The plugins market view gets a click
 * listener that calls onClick, and four views looked up by id fill mViews in declaration order.
 * unbind drops the list, removes the listener and clears the target; a second call throws.
 */
package com.talnodex.hqyx.usercenter.module;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnodex.mgm.R;

public class YXPersonalCenterViewDelegate_ViewBinding<T extends YXPersonalCenterViewDelegate> implements Unbinder {
  protected T target;

  private View pluginsMarketView;

  @UiThread
  public YXPersonalCenterViewDelegate_ViewBinding(final T target, View source) {
    this.target = target;

    View method;
    method = Utils.findRequiredView(source, R.id.plugins_market, "method 'onClick'");
    pluginsMarketView = method;
    // The debouncing listener drops clicks that arrive while an earlier click is still being
    // handled.
    method.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    // The plugins market view is looked up again here, so it is both clickable and in the list
    // that hideAction hides.
    target.mViews = Utils.listOf(
        Utils.findRequiredView(source, R.id.divider1, "field 'mViews'"), 
        Utils.findRequiredView(source, R.id.divider2, "field 'mViews'"), 
        Utils.findRequiredView(source, R.id.plugins_market, "field 'mViews'"), 
        Utils.findRequiredView(source, R.id.service_manager_rl, "field 'mViews'"));
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mViews = null;

    // The listener holds target, so removing it releases the delegate from the view.
    pluginsMarketView.setOnClickListener(null);
    pluginsMarketView = null;

    this.target = null;
  }
}
