/*
 * Binds the map-mode customer chooser's layout to its activity. The constructor looks up eight
 * views by id and stores them in the activity's fields. It then finds six clickable views and
 * sends every click to the activity's single onClick(View) method. unbind() reverses both steps by
 * nulling the activity's fields and detaching the listeners, and it can succeed only once, because
 * it ends by nulling target and a second call throws. Three ids, ll_customer_card,
 * tv_selected_customers and tv_confirm, are both stored as fields and wired for clicks, so the
 * same view is looked up twice.
 */
package com.talnodex.visit.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.talnodex.mgm.R;

public class VisitRouteChooseCustomerMapModeActivity_ViewBinding<T extends VisitRouteChooseCustomerMapModeActivity> implements Unbinder {
  /**
   * Activity that receives the views; it is set in the constructor and nulled as the last step of
   * unbind(), which is how a repeated unbind() is detected.
   */
  protected T target;

  /**
   * Each clickable view is kept here only so unbind() can remove its listener; this binding stores
   * tv_back, tv_list_mode and iv_customer_filter nowhere on the activity.
   */
  private View viewTvBack;
  private View viewTvListMode;
  private View viewIvCustomerFilter;
  private View viewLlCustomerCard;
  private View viewTvSelectedCustomers;
  private View viewTvConfirm;

  @UiThread
  public VisitRouteChooseCustomerMapModeActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if source lacks the id or the view is not of the given class,
    // and the quoted text names the field in that error.
    target.flMapViewContainer = Utils.findRequiredViewAsType(source, R.id.fl_map_view_container, "field 'flMapViewContainer'", FrameLayout.class);
    target.tvSelectedCustomers = Utils.findRequiredViewAsType(source, R.id.tv_selected_customers, "field 'tvSelectedCustomers'", TextView.class);
    target.llCustomerCard = Utils.findRequiredViewAsType(source, R.id.ll_customer_card, "field 'llCustomerCard'", LinearLayout.class);
    target.ivCustomerSelection = Utils.findRequiredViewAsType(source, R.id.iv_customer_selection, "field 'ivCustomerSelection'", ImageView.class);
    target.tvCustomerName = Utils.findRequiredViewAsType(source, R.id.tv_customer_name, "field 'tvCustomerName'", TextView.class);
    target.tvCustomerAddress = Utils.findRequiredViewAsType(source, R.id.tv_customer_address, "field 'tvCustomerAddress'", TextView.class);
    target.tvCustomerFollowers = Utils.findRequiredViewAsType(source, R.id.tv_customer_followers, "field 'tvCustomerFollowers'", TextView.class);
    target.tvConfirm = Utils.findRequiredViewAsType(source, R.id.tv_confirm, "field 'tvConfirm'", TextView.class);
    // The local view is reused for each click target in turn; all six listeners call the same
    // target.onClick, so the activity has to tell them apart by the clicked view's id.
    view = Utils.findRequiredView(source, R.id.tv_back, "method 'onClick'");
    viewTvBack = view;
    // DebouncingOnClickListener filters a rapid repeat tap, so doClick and the activity's onClick
    // run once for it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_list_mode, "method 'onClick'");
    viewTvListMode = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_customer_filter, "method 'onClick'");
    viewIvCustomerFilter = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_customer_card, "method 'onClick'");
    viewLlCustomerCard = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_selected_customers, "method 'onClick'");
    viewTvSelectedCustomers = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_confirm, "method 'onClick'");
    viewTvConfirm = view;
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
    // A second unbind() ends up here, because the last step of the first call nulls this.target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.flMapViewContainer = null;
    target.tvSelectedCustomers = null;
    target.llCustomerCard = null;
    target.ivCustomerSelection = null;
    target.tvCustomerName = null;
    target.tvCustomerAddress = null;
    target.tvCustomerFollowers = null;
    target.tvConfirm = null;
    // Removing each listener drops the anonymous class, which holds the activity through the final
    // target parameter.
    viewTvBack.setOnClickListener(null);
    viewTvBack = null;
    viewTvListMode.setOnClickListener(null);
    viewTvListMode = null;
    viewIvCustomerFilter.setOnClickListener(null);
    viewIvCustomerFilter = null;
    viewLlCustomerCard.setOnClickListener(null);
    viewLlCustomerCard = null;
    viewTvSelectedCustomers.setOnClickListener(null);
    viewTvSelectedCustomers = null;
    viewTvConfirm.setOnClickListener(null);
    viewTvConfirm = null;

    this.target = null;
  }
}
