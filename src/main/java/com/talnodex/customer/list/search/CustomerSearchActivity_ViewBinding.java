/*
 * Binding generated for CustomerSearchActivity by ButterKnife. The constructor looks up each
 * annotated view by id in source and writes it straight into the activity's fields. unbind nulls
 * the same fields and then drops the target.
 */
package com.talnodex.customer.list.search;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnodex.mgm.R;
import com.talnodex.serverstate.widget.ServerUpdatingView;
import com.talnodex.widget.ptrListview.ClassicLoadMoreListView;
import com.talnodex.widget.ptrListview.PtrClassicDefaultFrameLayout;
import com.talnodex.widget.searchbar.SearchBar;

public class CustomerSearchActivity_ViewBinding<T extends CustomerSearchActivity> implements Unbinder {
  protected T target;

  @UiThread
  public CustomerSearchActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.sbSearch = Utils.findRequiredViewAsType(source, R.id.sb_search, "field 'sbSearch'", SearchBar.class);
    target.lvSearchHistory = Utils.findRequiredViewAsType(source, R.id.lv_history_results, "field 'lvSearchHistory'", ListView.class);
    target.flResultContainer = Utils.findRequiredViewAsType(source, R.id.fl_result_container, "field 'flResultContainer'", PtrClassicDefaultFrameLayout.class);
    target.lvSearchResults = Utils.findRequiredViewAsType(source, R.id.lv_search_results, "field 'lvSearchResults'", ClassicLoadMoreListView.class);
    target.llEmptyHistory = Utils.findRequiredViewAsType(source, R.id.ll_empty_history, "field 'llEmptyHistory'", LinearLayout.class);
    target.flEmptyView = Utils.findRequiredViewAsType(source, R.id.fl_empty_view, "field 'flEmptyView'", FrameLayout.class);
    target.suvServerState = Utils.findRequiredViewAsType(source, R.id.suv_server_state, "field 'suvServerState'", ServerUpdatingView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Each binding can be unbound only once. A second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.sbSearch = null;
    target.lvSearchHistory = null;
    target.flResultContainer = null;
    target.lvSearchResults = null;
    target.llEmptyHistory = null;
    target.flEmptyView = null;
    target.suvServerState = null;

    this.target = null;
  }
}
