/*
 * Connects VisitDataListActivity's annotated fields and click methods to the views of a layout.
 * The constructor finds each required view by id, casts it to the field's type, and gives four
 * views a click listener that calls the matching activity method. Those four views are kept in
 * fields so unbind can later remove their listeners. unbind nulls every field set here and may run
 * only once per instance.
 */
package com.talnodex.hqyx.custom.visitdata.list;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnodex.mgm.R;
import com.talnodex.widget.EmptyView;
import com.talnodex.widget.ptrListview.ClassicLoadMoreListView;
import com.talnodex.widget.ptrListview.PtrClassicDefaultFrameLayout;

public class VisitDataListActivity_ViewBinding<T extends VisitDataListActivity> implements Unbinder {
  protected T target;

  private View viewTopLeftText;

  private View viewTopRightText;

  private View viewFlSearch;

  private View viewLlAddVisit;

  @UiThread
  public VisitDataListActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails if the id is missing from the layout, and the description names both
    // the field and the method so that failure identifies what was expected.
    view = Utils.findRequiredView(source, R.id.top_left_text, "field 'topLeftText' and method 'onBackClick'");
    target.topLeftText = Utils.castView(view, R.id.top_left_text, "field 'topLeftText'", TextView.class);
    viewTopLeftText = view;
    // DebouncingOnClickListener collapses rapid repeated clicks, so one double tap does not call
    // onBackClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.top_right_text, "field 'topRightText' and method 'onFilterClick'");
    target.topRightText = Utils.castView(view, R.id.top_right_text, "field 'topRightText'", ImageView.class);
    viewTopRightText = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFilterClick();
      }
    });
    target.topActivityName = Utils.findRequiredViewAsType(source, R.id.top_activity_name, "field 'topActivityName'", TextView.class);
    target.line1 = Utils.findRequiredView(source, R.id.line1, "field 'line1'");
    target.lvCustomerList = Utils.findRequiredViewAsType(source, R.id.lv_customer_list, "field 'lvCustomerList'", ClassicLoadMoreListView.class);
    target.flPullToRefreshContainer = Utils.findRequiredViewAsType(source, R.id.fl_pull_to_refresh_container, "field 'flPullToRefreshContainer'", PtrClassicDefaultFrameLayout.class);
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'emptyView'", EmptyView.class);
    view = Utils.findRequiredView(source, R.id.ll_add_visit, "field 'llAddVisit' and method 'onClick'");
    target.llAddVisit = Utils.castView(view, R.id.ll_add_visit, "field 'llAddVisit'", LinearLayout.class);
    viewLlAddVisit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick();
      }
    });
    // fl_search has no field in the activity, only a click method, so the view is kept just in
    // viewFlSearch for unbind.
    view = Utils.findRequiredView(source, R.id.fl_search, "method 'onSearchClick'");
    viewFlSearch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSearchClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Because target is set to null at the end of the first unbind, a second call throws here
    // instead of failing on a null view.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.topLeftText = null;
    target.topRightText = null;
    target.topActivityName = null;
    target.line1 = null;
    target.lvCustomerList = null;
    target.flPullToRefreshContainer = null;
    target.emptyView = null;
    target.llAddVisit = null;

    // Each listener is cleared before its reference is dropped, so the views no longer call back
    // into the activity after unbinding.
    viewTopLeftText.setOnClickListener(null);
    viewTopLeftText = null;
    viewTopRightText.setOnClickListener(null);
    viewTopRightText = null;
    viewLlAddVisit.setOnClickListener(null);
    viewLlAddVisit = null;
    viewFlSearch.setOnClickListener(null);
    viewFlSearch = null;

    this.target = null;
  }
}
