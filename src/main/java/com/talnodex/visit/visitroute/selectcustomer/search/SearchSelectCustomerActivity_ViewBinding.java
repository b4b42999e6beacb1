/*
 * Connects the activity's two TextView fields to their layout views and sends clicks on both to
 * onViewClicked, and undoes all of it on unbind. The constructor finds each required view in
 * source, casts it into the target field, stores it and installs a debouncing click listener.
 * unbind clears the fields and listeners and can succeed only once.
 */
package com.talnodex.visit.visitroute.selectcustomer.search;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnodex.mgm.R;

public class SearchSelectCustomerActivity_ViewBinding<T extends SearchSelectCustomerActivity> implements Unbinder {
  protected T target;

  /**
   * Both views are kept only so that unbind can remove the listeners set here.
   */
  private View view2131625410;
  private View view2131624845;

  @UiThread
  public SearchSelectCustomerActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tv_selected_customers, "field 'tvSelectedCustomers' and method 'onViewClicked'");
    target.tvSelectedCustomers = Utils.castView(view, R.id.tv_selected_customers, "field 'tvSelectedCustomers'", TextView.class);
    view2131625410 = view;
    // The debouncing listener drops a click that follows the previous one too closely, so a double
    // tap on confirm does not start two saves.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_confirm, "field 'tvConfirm' and method 'onViewClicked'");
    target.tvConfirm = Utils.castView(view, R.id.tv_confirm, "field 'tvConfirm'", TextView.class);
    view2131624845 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // The first unbind nulls target at the end, so a repeated call fails here instead of touching
    // views already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvSelectedCustomers = null;
    target.tvConfirm = null;

    view2131625410.setOnClickListener(null);
    view2131625410 = null;
    view2131624845.setOnClickListener(null);
    view2131624845 = null;

    this.target = null;
  }
}
