/*
 * Connects a DataSearchFragment to its layout for ButterKnife. The constructor finds the search
 * bar, the result list and the empty container in the source view and stores them in the
 * fragment's fields; it fails if any of them is missing or of a different type. unbind sets all
 * three fields back to null.
 */
package com.talnodex.customer.contacts.selectcustomer.datasearch;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.aspsine.irecyclerview.IRecyclerView;
import com.talnodex.mgm.R;
import com.talnodex.widget.searchbar.SearchBar;

public class DataSearchFragment_ViewBinding<T extends DataSearchFragment> implements Unbinder {
  protected T target;

  @UiThread
  public DataSearchFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.sbSearch = Utils.findRequiredViewAsType(source, R.id.sb_search, "field 'sbSearch'", SearchBar.class);
    target.rvList = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'rvList'", IRecyclerView.class);
    target.llEmptyContainer = Utils.findRequiredViewAsType(source, R.id.ll_empty_container, "field 'llEmptyContainer'", LinearLayout.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind is refused, because the first call cleared target at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.sbSearch = null;
    target.rvList = null;
    target.llEmptyContainer = null;

    this.target = null;
  }
}
