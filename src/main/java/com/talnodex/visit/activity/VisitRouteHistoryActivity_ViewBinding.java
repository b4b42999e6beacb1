/*
 * Binds the route history layout to its activity. The load-more list and the pull-to-refresh frame
 * are stored in the activity's fields, and taps on the back view go to its onClick(View). unbind()
 * undoes this in the same order and then nulls target, so calling it twice throws
 * IllegalStateException.
 */
package com.talnodex.visit.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.talnodex.mgm.R;
import com.talnodex.widget.ptrListview.ClassicLoadMoreListView;
import com.talnodex.widget.ptrListview.PtrClassicDefaultFrameLayout;

public class VisitRouteHistoryActivity_ViewBinding<T extends VisitRouteHistoryActivity> implements Unbinder {
  protected T target;

  private View viewTvBack;

  @UiThread
  public VisitRouteHistoryActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Both lookups fail during construction if the layout lacks the id or declares a different
    // view class.
    target.lvVisitHistory = Utils.findRequiredViewAsType(source, R.id.lv_visit_history, "field 'lvVisitHistory'", ClassicLoadMoreListView.class);
    target.flPullToRefreshContainer = Utils.findRequiredViewAsType(source, R.id.fl_pull_to_refresh_container, "field 'flPullToRefreshContainer'", PtrClassicDefaultFrameLayout.class);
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

    target.lvVisitHistory = null;
    target.flPullToRefreshContainer = null;
    viewTvBack.setOnClickListener(null);
    viewTvBack = null;

    this.target = null;
  }
}
