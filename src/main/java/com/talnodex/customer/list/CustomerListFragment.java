/*
 * Draws a customer list whose logic lives in a CustomerListContract.View2 returned by the
 * subclass's createPresenter. onCreateView binds the views and connects row clicks, load-more,
 * scrolling, pull-to-refresh, the letter index bar and the server-state retry to presenter calls.
 * It then creates the presenter, registers on EventBus and asks for the first load. The presenter
 * answers through the CustomerListContract.Presenter methods implemented here, which change text,
 * selection and visibility on the bound views and refill the customers list that backs the
 * adapter. EventBus events and the filter screen's result are passed on to the presenter.
 */
package com.talnodex.customer.list;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.talnodex.StringResources;
import com.talnodex.customer.data.entity.Customer;
import com.talnodex.customer.data.holder.EmptyHolder;
import com.talnodex.customer.data.holder.TextHolder;
import com.talnodex.customer.detail.CustomerDetailActivity;
import com.talnodex.fragment.BaseFragment;
import com.talnodex.messages.EventBusObject;
import com.talnodex.mgm.R;
import com.talnodex.serverstate.widget.ServerUpdatingView;
import com.talnodex.util.ToastUtils;
import com.talnodex.widget.QuickIndexBar;
import com.talnodex.widget.SideBar;
import com.talnodex.widget.layout.RefreshEmptyView;
import com.talnodex.widget.popMenu.DropDownMenu;
import com.talnodex.widget.ptrListview.ClassicLoadMoreListView;
import com.talnodex.widget.ptrListview.LoadMoreListView;
import com.talnodex.widget.ptrListview.PtrClassicDefaultFrameLayout;
import com.talnodex.widget.ptrListview.PtrFrameLayout;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 客户列表：排序、自定义排序项、筛选、下拉刷新和加载更多都交给 createPresenter 给出的 presenter，
 * 这里只把它的结果画出来（见 CustomerListContract）。
 */
public abstract class CustomerListFragment extends BaseFragment implements CustomerListContract.Presenter {

    @BindView(R.id.rl_sort_customer)
    RelativeLayout rlSortCustomer;
    @BindView(R.id.tv_sort)
    TextView tvSort;
    @BindView(R.id.iv_sort_arrow)
    ImageView ivSortArrow;
    @BindView(R.id.ll_custom_container)
    LinearLayout llCustomContainer;
    @BindView(R.id.rl_customer_filter)
    RelativeLayout rlCustomerFilter;
    @BindView(R.id.tv_filter)
    TextView tvFilterCustomer;
    @BindView(R.id.iv_filter_icon)
    ImageView ivFilterIcon;
    @BindView(R.id.fl_pull_to_refresh_container)
    PtrClassicDefaultFrameLayout flPullToRefreshContainer;
    @BindView(R.id.lv_customer_list)
    ClassicLoadMoreListView lvCustomerList;
    @BindView(R.id.tv_selected_char)
    TextView tvSelectedChar;
    @BindView(R.id.tv_quick_top)
    TextView tvQuickTop;
    @BindView(R.id.qib_index_bar)
    QuickIndexBar qibIndexBar;
    @BindView(R.id.ll_empty_container)
    LinearLayout llEmptyContainer;
    @BindView(R.id.tv_empty_text)
    TextView tvEmptyText;
    @BindView(R.id.ddm_menu)
    DropDownMenu ddmMenu;
    @BindView(R.id.suv_server_state)
    ServerUpdatingView suvServerState;

    /**
     * Saved in onAttach and used to build rows, the adapter and toasts.
     */
    protected Context context;
    private CustomerListContract.View2 presenter;
    private Unbinder unbinder;
    private CustomerListAdapter adapter;
    /**
     * The adapter's backing list; it is final and only cleared and refilled, so the adapter keeps
     * seeing the same instance.
     */
    private final List<Customer> customers = new ArrayList<>();
    /**
     * Starts true; while false, load-more requests from the list are dropped. Only
     * setLoadMoreEnabled changes it.
     */
    private boolean loadMoreEnabled = true;

    protected abstract CustomerListContract.View2 createPresenter();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_customer_list, container, false);
        unbinder = ButterKnife.bind(this, view);
        adapter = new CustomerListAdapter(context, customers);
        lvCustomerList.setAdapter(adapter);
        // These listeners read the presenter field only when they fire, so they can be set before
        // the presenter exists.
        lvCustomerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                presenter.onCustomerSelected(position);
            }
        });
        lvCustomerList.setOnMoreRefreshListener(new LoadMoreListView.OnMoreRefreshListener() {
            @Override
            public void onLoadMore() {
                if (loadMoreEnabled) {
                    presenter.loadMore();
                }
            }

            @Override
            public void onScrollStarted() {
            }

            @Override
            public void onScrollIdle() {
            }
        });
        lvCustomerList.setScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The only listener here that checks for a missing presenter; it returns early
                // until createPresenter has run.
                if (presenter == null) {
                    return;
                }
                // With 8 rows visible, first visible 0 reports the top, first visible 9 shows
                // quick-top, and first visible 5 or 8 hides it.
                if (firstVisibleItem == 0) {
                    presenter.onScrolledToTop();
                } else if (firstVisibleItem > visibleItemCount) {
                    presenter.showQuickTop();
                } else {
                    presenter.hideQuickTop();
                }
            }
        });
        flPullToRefreshContainer.setOnRefreshListener(new PtrFrameLayout.OnRefreshListener() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                presenter.refresh();
            }
        });
        qibIndexBar.setTextView(tvSelectedChar);
        qibIndexBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // A letter that no customer starts with gives -1, and the list does not move.
                int position = positionOfLetter(s);
                if (position >= 0) {
                    lvCustomerList.setSelection(position);
                }
            }
        });
        suvServerState.setRefreshEnable(true);
        suvServerState.setRefreshListener(new RefreshEmptyView.OnRetryListener() {
            @Override
            public void onRetry(View v) {
                presenter.onDowngradeRetry();
            }
        });
        // The presenter is created after every view is bound and wired, so the callbacks that
        // loadInitial triggers can use them.
        presenter = createPresenter();
        EventBus.getDefault().register(this);
        presenter.loadInitial();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the first one after onCreateView.
        presenter.onPageResume();
    }

    @Override
    public void onDestroyView() {
        // Pairs with the register call in onCreateView, so each created view registers once;
        // unbinding comes after, before the base class tears down.
        EventBus.getDefault().unregister(this);
        unbinder.unbind();
        super.onDestroyView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 601 reaches the presenter; other results are ignored here.
        if (requestCode == 601) {
            presenter.onFilterActivityResult(resultCode, data);
        }
    }

    /**
     * EventBus finds these by the onEventMainThread name and calls them on the main thread, one
     * presenter call for each event class.
     */
    public void onEventMainThread(TextHolder event) {
        presenter.onCustomerChanged(event);
    }

    public void onEventMainThread(EmptyHolder event) {
        presenter.onTemplateChanged(event);
    }

    public void onEventMainThread(EventBusObject event) {
        // Only EventBusObject type 1029 is forwarded; other types are ignored.
        if (event.getType() == 1029) {
            presenter.onCustomerUpdated();
        }
    }

    @OnClick({R.id.rl_sort_customer, R.id.rl_customer_filter, R.id.tv_quick_top})
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.rl_sort_customer) {
            presenter.onSortGroupClick();
        } else if (id == R.id.rl_customer_filter) {
            presenter.onFilterButtonClick();
        } else if (id == R.id.tv_quick_top) {
            // Jumps to the first row, then reports the top as onScroll would for first visible 0.
            lvCustomerList.setSelection(0);
            presenter.onScrolledToTop();
        }
    }

    /**
     * Scans in list order and returns the first customer whose pinyin name starts with the letter,
     * ignoring case. Null or empty pinyin is skipped. For example "zhang" matches "Z" and "z".
     * Returns -1 when nothing matches.
     */
    private int positionOfLetter(String letter) {
        for (int i = 0; i < customers.size(); i++) {
            String py = customers.get(i).getNamePy();
            if (!TextUtils.isEmpty(py) && py.substring(0, 1).equalsIgnoreCase(letter)) {
                return i;
            }
        }
        return -1;
    }

    private void updateEmptyView() {
        // Shown whenever the list is empty, whatever the reason.
        llEmptyContainer.setVisibility(customers.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setSortNames(List<String> sortNames) {
        // Rebuilds every dropdown entry, so a repeated call replaces the old ones. Each click
        // passes its index, and a click on the menu container closes the popup through the
        // presenter.
        ddmMenu.removeAllViews();
        for (int i = 0; i < sortNames.size(); i++) {
            final int index = i;
            TextView item = new TextView(context);
            item.setText(sortNames.get(i));
            // Padding is in raw pixels, not dp.
            item.setPadding(36, 30, 36, 30);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.onSortGroupItemClick(index);
                }
            });
            ddmMenu.addView(item);
        }
        ddmMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onSortPopupDismiss();
            }
        });
    }

    @Override
    public void setFilterNames(List<String> filterNames) {
        // Rebuilds the custom container from scratch; each entry reports its index to the
        // presenter on click.
        llCustomContainer.removeAllViews();
        for (int i = 0; i < filterNames.size(); i++) {
            final int index = i;
            TextView item = new TextView(context);
            item.setText(filterNames.get(i));
            item.setPadding(24, 0, 24, 0);
            item.setGravity(android.view.Gravity.CENTER);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.onSortItemClick(index);
                }
            });
            llCustomContainer.addView(item, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    public void onItemClick(int position) {
        // Only the child at position is selected; a position out of range leaves every entry
        // unselected.
        for (int i = 0; i < ddmMenu.getChildCount(); i++) {
            ddmMenu.getChildAt(i).setSelected(i == position);
        }
    }

    @Override
    public void setItemChecked(int index, boolean checked) {
        // Indexes outside the current children are ignored.
        if (index >= 0 && index < llCustomContainer.getChildCount()) {
            llCustomContainer.getChildAt(index).setSelected(checked);
        }
    }

    @Override
    public void setRefreshing(boolean ref) {
        rlSortCustomer.setSelected(ref);
        tvSort.setSelected(ref);
    }

    @Override
    public void onFilterNameChanged(String name) {
        tvSort.setText(name);
    }

    @Override
    public void onSearchQuery(String keyword) {
        tvEmptyText.setText(keyword);
    }

    @Override
    public void showSortPopup() {
        ddmMenu.setVisibility(View.VISIBLE);
        ivSortArrow.setSelected(true);
    }

    @Override
    public void hideSortPopup() {
        ddmMenu.setVisibility(View.GONE);
        ivSortArrow.setSelected(false);
    }

    @Override
    public void onSortClick() {
        ToastUtils.showShortToast(context, StringResources.get(R.string.fuwuqimang__qingshaohouzai));
    }

    @Override
    public void setFilterChecked(boolean checked) {
        rlCustomerFilter.setSelected(checked);
        ivFilterIcon.setSelected(checked);
    }

    @Override
    public void clearFilter() {
        // Clearing only resets the filter button's selected state.
        setFilterChecked(false);
    }

    @Override
    public void setFilterVisible(boolean visible) {
        rlCustomerFilter.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onFilterClick() {
        presenter.openFilter();
    }

    @Override
    public void setCustomers(List<Customer> customerList) {
        // Refills the shared list in place; null leaves it empty, so the empty view shows.
        customers.clear();
        if (customerList != null) {
            customers.addAll(customerList);
        }
        adapter.notifyDataSetChanged();
        updateEmptyView();
    }

    @Override
    public void start() {
        // Ends the pull-to-refresh animation and rechecks the empty view.
        flPullToRefreshContainer.refreshComplete();
        updateEmptyView();
    }

    @Override
    public void showEmptyView() {
        flPullToRefreshContainer.refreshComplete();
        updateEmptyView();
    }

    @Override
    public void loadFirstPage() {
        updateEmptyView();
    }

    @Override
    public void loadNextPage() {
        lvCustomerList.restoreFooterState();
    }

    @Override
    public void setSortVisible(boolean visible) {
        lvCustomerList.setHasMore(visible);
    }

    @Override
    public void setLoadMoreEnabled(boolean on) {
        loadMoreEnabled = on;
    }

    @Override
    public void onRefresh() {
        // Scrolls back to the first row.
        lvCustomerList.setSelection(0);
    }

    @Override
    public void onIndexSelected(int index) {
    }

    @Override
    public void setTitle(String title) {
        CustomerDetailActivity.openIfExists(context, title);
    }

    @Override
    public void onSearchKeyword(String keyword) {
        // Empty or null keywords show no toast.
        if (!TextUtils.isEmpty(keyword)) {
            ToastUtils.showShortToast(context, keyword);
        }
    }

    @Override
    public void setProgressVisible(boolean visible) {
        if (visible) {
            showLoading2();
        } else {
            hideLoading2();
        }
    }

    @Override
    public void setIndexBarVisible(boolean visible) {
        // GONE rather than INVISIBLE, so the hidden bar takes no space.
        qibIndexBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setQuickTopVisible(boolean visible) {
        tvQuickTop.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setServerStateVisible(boolean visible) {
        suvServerState.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
