/*
 * Binds a VIPListActivity's views and click handlers from a source view, and undoes both in
 * unbind. The constructor looks up each required view by id and stores it into the target's
 * fields, then attaches click listeners to three views that call the target's doBack, onSortClick
 * and onSearchClick. The clicked views are kept in this object so unbind can remove their
 * listeners after clearing the target's fields.
 */
package com.talnodex.customer.vip;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.talnodex.mgm.R;
import com.talnodex.visit.widget.swipetoloadlayout.SwipeToLoadLayout;
import com.talnodex.widget.VerticalDrawerLayout;

public class VIPListActivity_ViewBinding<T extends VIPListActivity> implements Unbinder {
  protected T target;

  private View viewIvBack;
  private View view2131624162;
  private View viewIvSearch;

  @UiThread
  public VIPListActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Required lookups throw if the view is missing or of the wrong type, so the layout must
    // contain every id used here.
    target.tv_sort = Utils.findRequiredViewAsType(source, R.id.tv_sort, "field 'tv_sort'", TextView.class);
    target.layout_drawer = Utils.findRequiredViewAsType(source, R.id.layout_drawer, "field 'layout_drawer'", VerticalDrawerLayout.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", RecyclerView.class);
    target.swipeToLoadLayout = Utils.findRequiredViewAsType(source, R.id.swipe_to_load_layout, "field 'swipeToLoadLayout'", SwipeToLoadLayout.class);
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'emptyView'", View.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'doBack'");
    viewIvBack = view;
    // The debouncing listener ignores clicks that come right after one it has passed on, so a
    // burst of taps reaches the target once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doBack();
      }
    });
    view = Utils.findRequiredView(source, 2131624162, "method 'onSortClick'");
    view2131624162 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSortClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_search, "method 'onSearchClick'");
    viewIvSearch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSearchClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind fails here, because target is cleared at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_sort = null;
    target.layout_drawer = null;
    target.listView = null;
    target.swipeToLoadLayout = null;
    target.emptyView = null;
    viewIvBack.setOnClickListener(null);
    viewIvBack = null;
    view2131624162.setOnClickListener(null);
    view2131624162 = null;
    viewIvSearch.setOnClickListener(null);
    viewIvSearch = null;

    this.target = null;
  }
}
