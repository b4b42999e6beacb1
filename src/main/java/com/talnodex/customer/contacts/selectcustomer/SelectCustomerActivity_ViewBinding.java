/*
 * Wires the back and create-customer buttons of SelectCustomerActivity to its onViewClicked
 * handler and removes those listeners on unbind. Each view is looked up by id and kept in a field
 * so unbind can clear it. Each view is also given a debouncing click listener.
 */
package com.talnodex.customer.contacts.selectcustomer;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnodex.mgm.R;

public class SelectCustomerActivity_ViewBinding<T extends SelectCustomerActivity> implements Unbinder {
  protected T target;

  private View backView;

  private View createCustomerView;

  @UiThread
  public SelectCustomerActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tv_back, "method 'onViewClicked'");
    backView = view;
    // The debouncing listener ignores further clicks until it re-enables itself, so a quick double
    // tap reaches the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_create_customer, "method 'onViewClicked'");
    createCustomerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    backView.setOnClickListener(null);
    backView = null;
    createCustomerView.setOnClickListener(null);
    createCustomerView = null;

    this.target = null;
  }
}
