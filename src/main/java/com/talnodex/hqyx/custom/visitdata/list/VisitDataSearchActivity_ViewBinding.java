/*
 * Wires the activity's seven @BindView fields to views found by id under the given root view, and
 * clears them again on unbind. The constructor needs a view tree that already holds every id.
 * unbind may run only once, because it sets target to null.
 */
package com.talnodex.hqyx.custom.visitdata.list;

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

/**
 * target is kept only until unbind, so that the fields can be cleared.
 */
public class VisitDataSearchActivity_ViewBinding<T extends VisitDataSearchActivity> implements Unbinder {
  protected T target;

  @UiThread
  public VisitDataSearchActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws, naming the field, when the id is missing or the view has another type,
    // so every one of these views must be in the layout.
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
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the fields lets the activity drop its references to the views after unbinding.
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
