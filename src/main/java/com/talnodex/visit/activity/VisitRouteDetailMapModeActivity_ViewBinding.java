/*
 * Binds the map-mode route detail layout to its activity. Four views go into the activity's
 * fields, and clicks on the back view go to its onClick(View). unbind() nulls those fields,
 * removes the click listener and then nulls target, so it can succeed only once and a second call
 * throws IllegalStateException.
 */
package com.talnodex.visit.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.talnodex.mgm.R;

public class VisitRouteDetailMapModeActivity_ViewBinding<T extends VisitRouteDetailMapModeActivity> implements Unbinder {
  protected T target;

  /**
   * Kept only so that unbind() can detach the back listener.
   */
  private View viewTvBack;

  @UiThread
  public VisitRouteDetailMapModeActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Throws if any of these ids is missing from source or names a different view class, with the
    // quoted field name in the message.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.vpCustomerPage = Utils.findRequiredViewAsType(source, R.id.vp_customer_page, "field 'vpCustomerPage'", ViewPager.class);
    target.flMapViewContainer = Utils.findRequiredViewAsType(source, R.id.fl_map_view_container, "field 'flMapViewContainer'", FrameLayout.class);
    target.tvNoLocationCustomersCount = Utils.findRequiredViewAsType(source, R.id.tv_no_location_customers_count, "field 'tvNoLocationCustomersCount'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_back, "method 'onClick'");
    viewTvBack = view;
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
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvTitle = null;
    target.vpCustomerPage = null;
    target.flMapViewContainer = null;
    target.tvNoLocationCustomersCount = null;
    // Clearing the listener releases the anonymous class, which holds the activity through the
    // final target parameter.
    viewTvBack.setOnClickListener(null);
    viewTvBack = null;

    this.target = null;
  }
}
