/*
 * Fills the fragment's six view fields from the inflated layout and sends clicks on delete, back
 * and search to onViewClicked. Each required view is found in source and cast to its field's type.
 * ivDelete is both a field and a click target, while back and search are only click targets.
 * unbind clears every field, removes the three listeners and drops the target, so a second unbind
 * throws.
 */
package com.talnodex.visit.visitroute.selectcustomer.search.list;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnodex.mgm.R;
import com.talnodex.widget.ptrListview.ClassicLoadMoreListView;
import com.talnodex.widget.ptrListview.PtrClassicDefaultFrameLayout;

public class SelectCustomerListFragment_ViewBinding<T extends SelectCustomerListFragment> implements Unbinder {
  protected T target;

  /**
   * The three click views are kept only so that unbind can detach their listeners.
   */
  private View view2131625414;

  private View view2131625412;

  private View view2131625415;

  @UiThread
  public SelectCustomerListFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType does the lookup and cast in one step for fields that take no clicks.
    // The string names the field in the error raised when the view is absent.
    target.etKeyword = Utils.findRequiredViewAsType(source, R.id.et_keyword, "field 'etKeyword'", EditText.class);
    view = Utils.findRequiredView(source, R.id.iv_delete, "field 'ivDelete' and method 'onViewClicked'");
    target.ivDelete = Utils.castView(view, R.id.iv_delete, "field 'ivDelete'", ImageView.class);
    view2131625414 = view;
    // Debouncing ignores a click that comes too soon after the last one, so a double tap on delete
    // reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // These four panels and the list are plain fields. Their visibility is switched later by
    // showState.
    target.flResultContainer = Utils.findRequiredViewAsType(source, R.id.fl_result_container, "field 'flResultContainer'", PtrClassicDefaultFrameLayout.class);
    target.lvSearchResults = Utils.findRequiredViewAsType(source, R.id.lv_search_results, "field 'lvSearchResults'", ClassicLoadMoreListView.class);
    target.llStartLayout = Utils.findRequiredViewAsType(source, R.id.ll_start_layout, "field 'llStartLayout'", LinearLayout.class);
    target.flEmptyView = Utils.findRequiredViewAsType(source, R.id.fl_empty_view, "field 'flEmptyView'", FrameLayout.class);
    // Back has no field in the fragment, so only the clicked view is stored here, for unbind.
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
    view2131625412 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_search, "method 'onViewClicked'");
    view2131625415 = view;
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
    // target is nulled at the end of unbind, so this guard makes a repeated call fail at once
    // instead of reaching released views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.etKeyword = null;
    target.ivDelete = null;
    target.flResultContainer = null;
    target.lvSearchResults = null;
    target.llStartLayout = null;
    target.flEmptyView = null;

    // The listeners are removed so the views stop calling into the fragment after unbinding.
    view2131625414.setOnClickListener(null);
    view2131625414 = null;
    view2131625412.setOnClickListener(null);
    view2131625412 = null;
    view2131625415.setOnClickListener(null);
    view2131625415 = null;

    this.target = null;
  }
}
