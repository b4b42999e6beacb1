/*
 * Binds the customer list fragment's view fields from its inflated layout and routes clicks on the
 * sort button, filter button and quick-top view to the fragment's onClick. The constructor must
 * run after the layout exists. unbind() sets every field back to null and removes the three
 * listeners, and it can be called only once.
 */
package com.talnodex.customer.list;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnodex.mgm.R;
import com.talnodex.serverstate.widget.ServerUpdatingView;
import com.talnodex.widget.QuickIndexBar;
import com.talnodex.widget.popMenu.DropDownMenu;
import com.talnodex.widget.ptrListview.ClassicLoadMoreListView;
import com.talnodex.widget.ptrListview.PtrClassicDefaultFrameLayout;

public class CustomerListFragment_ViewBinding<T extends CustomerListFragment> implements Unbinder{
  protected T target;

  /**
   * Kept so that unbind() can remove the click listeners from exactly the views they were set on.
   */
  private View sortButtonView;
  private View filterButtonView;
  private View quickTopView;

  /**
   * Utils.findRequiredView and findRequiredViewAsType throw an exception if the id is missing or
   * the view has the wrong type. The quoted text names the field or method in that error message.
   */
  @UiThread
  public CustomerListFragment_ViewBinding(final T target, View view) {this.target = target;

    View sortButton = Utils.findRequiredView(view, R.id.rl_sort_customer, "field 'rlSortCustomer' and method 'onClick'");
    target.rlSortCustomer = Utils.castView(sortButton, R.id.rl_sort_customer, "field 'rlSortCustomer'", RelativeLayout.class);
    sortButtonView = sortButton;
    // DebouncingOnClickListener ignores further clicks until it is enabled again on the main
    // thread, so a quick double tap calls onClick only once.
    sortButton.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // All three clickable views call the same target.onClick(v), which has to tell them apart
        // by the view it is given.
        target.onClick(v);
      }
    });
    // Several fields are bound on this one line: the sort label and arrow, the custom container,
    // and the filter button view that gets its listener next.
    target.tvSort = Utils.findRequiredViewAsType(view, R.id.tv_sort, "field 'tvSort'", TextView.class); target.ivSortArrow = Utils.findRequiredViewAsType(view, R.id.iv_sort_arrow, "field 'ivSortArrow'", ImageView.class); target.llCustomContainer = Utils.findRequiredViewAsType(view, R.id.ll_custom_container, "field 'llCustomContainer'", LinearLayout.class); View filterButton = Utils.findRequiredView(view, R.id.rl_customer_filter, "field 'rlCustomerFilter' and method 'onClick'");
    target.rlCustomerFilter = Utils.castView(filterButton, R.id.rl_customer_filter, "field 'rlCustomerFilter'", RelativeLayout.class);
    filterButtonView = filterButton;
    filterButton.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Binds the filter label and icon, the pull-to-refresh frame, the list, and the
    // selected-character label, then looks up the quick-top view for the listener below.
    target.tvFilterCustomer = Utils.findRequiredViewAsType(view, R.id.tv_filter, "field 'tvFilterCustomer'", TextView.class); target.ivFilterIcon = Utils.findRequiredViewAsType(view, R.id.iv_filter_icon, "field 'ivFilterIcon'", ImageView.class); target.flPullToRefreshContainer = Utils.findRequiredViewAsType(view, R.id.fl_pull_to_refresh_container, "field 'flPullToRefreshContainer'", PtrClassicDefaultFrameLayout.class); target.lvCustomerList = Utils.findRequiredViewAsType(view, R.id.lv_customer_list, "field 'lvCustomerList'", ClassicLoadMoreListView.class); target.tvSelectedChar = Utils.findRequiredViewAsType(view, R.id.tv_selected_char, "field 'tvSelectedChar'", TextView.class); View quickTopButton = Utils.findRequiredView(view, R.id.tv_quick_top, "field 'tvQuickTop' and method 'onClick'");
    target.tvQuickTop = Utils.castView(quickTopButton, R.id.tv_quick_top, "field 'tvQuickTop'", TextView.class);
    quickTopView = quickTopButton;
    quickTopButton.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Binds the quick index bar, the empty-state container and its text, the drop-down menu, and
    // the server-state view.
    target.qibIndexBar = Utils.findRequiredViewAsType(view, R.id.qib_index_bar, "field 'qibIndexBar'", QuickIndexBar.class); target.llEmptyContainer = Utils.findRequiredViewAsType(view, R.id.ll_empty_container, "field 'llEmptyContainer'", LinearLayout.class); target.tvEmptyText = Utils.findRequiredViewAsType(view, R.id.tv_empty_text, "field 'tvEmptyText'", TextView.class); target.ddmMenu = Utils.findRequiredViewAsType(view, R.id.ddm_menu, "field 'ddmMenu'", DropDownMenu.class); target.suvServerState = Utils.findRequiredViewAsType(view, R.id.suv_server_state, "field 'suvServerState'", ServerUpdatingView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second call finds target already set to null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rlSortCustomer = null;
    target.tvSort = null;
    target.ivSortArrow = null;
    target.llCustomContainer = null;
    target.rlCustomerFilter = null;
    target.tvFilterCustomer = null;
    target.ivFilterIcon = null;
    target.flPullToRefreshContainer = null;
    target.lvCustomerList = null;
    target.tvSelectedChar = null;
    target.tvQuickTop = null;
    target.qibIndexBar = null;
    target.llEmptyContainer = null;
    target.tvEmptyText = null;
    target.ddmMenu = null;
    target.suvServerState = null;

    // The anonymous listeners hold a reference to target. Removing them lets the fragment be
    // released even if these views stay alive.
    sortButtonView.setOnClickListener(null);
    sortButtonView = null;
    filterButtonView.setOnClickListener(null);
    filterButtonView = null;
    quickTopView.setOnClickListener(null);
    quickTopView = null;

    this.target = null;
  }
}
