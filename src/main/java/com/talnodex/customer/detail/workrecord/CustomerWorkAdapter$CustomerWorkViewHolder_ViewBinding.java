/*
 * Fills the four view fields of a CustomerWorkViewHolder from its item view and clears them again
 * in unbind. The holder's constructor needs these fields set before it configures the nested list
 * and the collapsible container. findRequiredViewAsType fails when an id is missing or its view
 * has another type. Calling unbind twice throws, because target is already null.
 */
package com.talnodex.customer.detail.workrecord;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnodex.mgm.R;
import com.talnodex.widget.layout.CollapsibleLinearLayout;

public class CustomerWorkAdapter$CustomerWorkViewHolder_ViewBinding<T extends CustomerWorkAdapter.CustomerWorkViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public CustomerWorkAdapter$CustomerWorkViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.etvWorkTitle = Utils.findRequiredViewAsType(source, R.id.wtv_work_title, "field 'etvWorkTitle'", WorkTitleView.class);
    target.cllContainer = Utils.findRequiredViewAsType(source, R.id.cll_container, "field 'cllContainer'", CollapsibleLinearLayout.class);
    // llSeeMore is declared as a plain View, so it is looked up without a type check.
    target.llSeeMore = Utils.findRequiredView(source, R.id.ll_see_more, "field 'llSeeMore'");
    target.rvWorkItems = Utils.findRequiredViewAsType(source, R.id.rv_work_items, "field 'rvWorkItems'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.etvWorkTitle = null;
    target.cllContainer = null;
    target.llSeeMore = null;
    target.rvWorkItems = null;

    this.target = null;
  }
}
