/*
 * Builds the list-mode customer picker screen entirely in code and acts as the passive view for
 * SelectCustomerListPresenter, which it creates in onCreate. Every click, text edit,
 * pull-to-refresh and load-more gesture is forwarded to the presenter, and the presenter drives
 * the screen back through the CustomerListView setters. The first page is requested in
 * onActivityCreated, and every later resume asks the presenter to refresh. Rows are drawn from a
 * list the fragment fills in setCustomers, each row's check mark taken from the Customer's own
 * selected flag.
 */
package com.talnodex.visit.visitroute.selectcustomer.listmode.selectcustomerlist;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talnodex.StringResources;
import com.talnodex.base.BaseBaseFragment;
import com.talnodex.customer.data.entity.Customer;
import com.talnodex.mgm.R;
import com.talnodex.util.ToastUtils;
import com.talnodex.visit.visitroute.selectcustomer.SelectCustomerView;
import com.talnodex.widget.ptrListview.ClassicLoadMoreListView;
import com.talnodex.widget.ptrListview.LoadMoreListView;
import com.talnodex.widget.ptrListview.PtrClassicDefaultFrameLayout;
import com.talnodex.widget.ptrListview.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表模式选择拜访客户：排序与分组页签、排序面板、搜索栏和可勾选的客户列表，所有操作交给 SelectCustomerListPresenter
 */
public class SelectCustomerListFragment extends BaseBaseFragment implements CustomerListContract.CustomerListView,
        LoadMoreListView.OnMoreRefreshListener, PtrFrameLayout.OnRefreshListener {

    /**
     * Text colour for a tab whose panel is open or whose filter or group is in effect;
     * NORMAL_COLOR is the resting colour.
     */
    private static final int ACTIVE_COLOR = Color.parseColor("#3A8EE6");
    private static final int NORMAL_COLOR = Color.parseColor("#333333");

    private SelectCustomerListPresenter presenter;
    private SelectCustomerView selectView;
    /**
     * Set true so the first onResume, which follows onActivityCreated's first-page load, does not
     * trigger a second load.
     */
    private boolean firstResume = true;

    private TextView sortTab;
    private TextView filterTab;
    private LinearLayout groupTabs;
    /**
     * Holds the group tabs in label order, so an index given to setGroupItemChecked matches the
     * index passed to onSortItemClick.
     */
    private final List<TextView> groupItems = new ArrayList<>();
    private ListView sortPanel;
    /**
     * Backing list of sortAdapter; it is changed in place so the adapter keeps seeing the same
     * instance.
     */
    private final List<String> sortLabels = new ArrayList<>();
    private ArrayAdapter<String> sortAdapter;
    private EditText searchBar;
    private TextView hintText;
    private TextView countText;
    private TextView retryText;
    private ProgressBar skeleton;
    private PtrClassicDefaultFrameLayout refreshLayout;
    private ClassicLoadMoreListView listView;
    /**
     * Backing list of CustomerAdapter; setCustomers refills it rather than replacing it.
     */
    private final List<Customer> customers = new ArrayList<>();
    private CustomerAdapter adapter;

    public static SelectCustomerListFragment newInstance() {
        SelectCustomerListFragment fragment = new SelectCustomerListFragment();
        // An empty Bundle is attached so arguments are never null for code that reads them.
        fragment.setArguments(new Bundle());
        return fragment;
    }

    /**
     * May run before onCreate; the view is kept and handed to the presenter once it is created, or
     * passed straight through if it already exists.
     */
    public void setSelectCustomerView(SelectCustomerView view) {
        selectView = view;
        if (presenter != null) {
            presenter.setSelectCustomerView(view);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The click listeners built in onCreateView call presenter directly, so it must exist
        // before the view is inflated.
        presenter = new SelectCustomerListPresenter(this);
        if (selectView != null) {
            presenter.setSelectCustomerView(selectView);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Context context = inflater.getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);

        LinearLayout tabs = new LinearLayout(context);
        tabs.setOrientation(LinearLayout.HORIZONTAL);
        sortTab = createTab(context);
        sortTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onSortTabClick();
            }
        });
        tabs.addView(sortTab, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        groupTabs = new LinearLayout(context);
        groupTabs.setOrientation(LinearLayout.HORIZONTAL);
        tabs.addView(groupTabs, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        filterTab = createTab(context);
        filterTab.setText(StringResources.getString(R.string.shaixuan));
        filterTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onAreaClick();
            }
        });
        tabs.addView(filterTab, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView searchTab = createTab(context);
        searchTab.setText(StringResources.getString(R.string.sousuo));
        searchTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onSearchOpen();
            }
        });
        tabs.addView(searchTab, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        HorizontalScrollView tabsScroll = new HorizontalScrollView(context);
        tabsScroll.addView(tabs);
        root.addView(tabsScroll);

        sortPanel = new ListView(context);
        sortAdapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_single_choice, sortLabels);
        sortPanel.setAdapter(sortAdapter);
        sortPanel.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        sortPanel.setVisibility(View.GONE);
        sortPanel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                presenter.onGroupSelected(position);
            }
        });
        root.addView(sortPanel);

        searchBar = new EditText(context);
        searchBar.setSingleLine(true);
        searchBar.setVisibility(View.GONE);
        searchBar.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // An emptied field reports onSearchCleared first, then still reports the empty
                // text through onSearchTextChanged.
                if (s.length() == 0) {
                    presenter.onSearchCleared();
                }
                presenter.onSearchTextChanged(s.toString());
            }
        });
        root.addView(searchBar);

        hintText = new TextView(context);
        root.addView(hintText);
        countText = new TextView(context);
        root.addView(countText);
        retryText = createTab(context);
        retryText.setText(StringResources.getString(R.string.zhongshi));
        retryText.setVisibility(View.GONE);
        retryText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The retry text hides itself before the presenter reloads, so a repeated failure
                // has to show it again via showRetry or setErrorState.
                retryText.setVisibility(View.GONE);
                presenter.onRetryClick();
            }
        });
        root.addView(retryText);
        skeleton = new ProgressBar(context);
        root.addView(skeleton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        refreshLayout = new PtrClassicDefaultFrameLayout(context);
        listView = new ClassicLoadMoreListView(context);
        refreshLayout.addView(listView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        adapter = new CustomerAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only non-negative ids reach the presenter; a ListView wrapping headers or
                // footers reports -1 for those rows.
                if (id >= 0) {
                    presenter.onCustomerToggled(id);
                }
            }
        });
        listView.setOnMoreRefreshListener(this);
        // Load-more stays off until the presenter enables it with setLoadMoreEnabled.
        listView.setHasMore(false);
        refreshLayout.setOnRefreshListener(this);
        // Height 0 with weight 1 lets the list fill whatever the views above leave.
        root.addView(refreshLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        return root;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        presenter.loadFirstPage();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (firstResume) {
            firstResume = false;
        } else {
            // Later resumes, such as returning from the area picker, reload without forcing a full
            // reload.
            presenter.refresh(false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code and data are forwarded; requestCode is not passed on.
        presenter.onActivityResult(resultCode, data);
    }

    private TextView createTab(Context context) {
        TextView tab = new TextView(context);
        // 12 dp converted to pixels; at density 2.0 this is 24 px on every side.
        int padding = (int) (context.getResources().getDisplayMetrics().density * 12);
        tab.setPadding(padding, padding, padding, padding);
        tab.setGravity(Gravity.CENTER);
        tab.setTextColor(NORMAL_COLOR);
        return tab;
    }

    @Override
    public void onRefresh(PtrFrameLayout frame) {
        // A pull first notifies the presenter of the gesture, then asks it to reload the current
        // query, in that order.
        presenter.onRefresh();
        presenter.reloadCurrent();
    }

    @Override
    public void onLoadMore() {
        presenter.loadMore();
    }

    @Override
    public void onScrollStarted() {
    }

    @Override
    public void onScrollIdle() {
    }

    @Override
    public void setSortLabels(List<String> labels) {
        // Cleared and refilled rather than reassigned, because sortAdapter was built over this
        // exact list.
        sortLabels.clear();
        sortLabels.addAll(labels);
        sortAdapter.notifyDataSetChanged();
    }

    @Override
    public void setGroupLabels(List<String> labels) {
        // Rebuilds all group tabs; each tab's click captures its own index and sends it to
        // onSortItemClick.
        groupTabs.removeAllViews();
        groupItems.clear();
        for (int i = 0; i < labels.size(); i++) {
            final int position = i;
            TextView item = createTab(groupTabs.getContext());
            item.setText(labels.get(i));
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.onSortItemClick(position);
                }
            });
            groupTabs.addView(item);
            groupItems.add(item);
        }
    }

    @Override
    public void setCurrentSortLabel(String label) {
        sortTab.setText(label);
    }

    @Override
    public void setCurrentGroupIndex(int index) {
        // In single-choice mode, checking this row unchecks whichever row was checked before.
        sortPanel.setItemChecked(index, true);
    }

    @Override
    public void setHintText(String text) {
        hintText.setText(text);
    }

    @Override
    public void setGroupPanelOpen(boolean open) {
        // Only the sort tab's colour reflects whether the panel is open; visibility is set by
        // showGroupPanel and hideGroupPanel.
        sortTab.setTextColor(open ? ACTIVE_COLOR : NORMAL_COLOR);
    }

    @Override
    public void setGroupItemChecked(int index, boolean checked) {
        // Out-of-range indexes are ignored, for example after setGroupLabels has rebuilt fewer
        // tabs.
        if (index >= 0 && index < groupItems.size()) {
            groupItems.get(index).setTextColor(checked ? ACTIVE_COLOR : NORMAL_COLOR);
        }
    }

    @Override
    public void showGroupPanel() {
        sortPanel.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideGroupPanel() {
        sortPanel.setVisibility(View.GONE);
    }

    @Override
    public void setFilterActive(boolean active) {
        filterTab.setTextColor(active ? ACTIVE_COLOR : NORMAL_COLOR);
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        // Only the end of a refresh is acted on; passing true does nothing, since the pull gesture
        // or showRefreshBar starts the animation.
        if (!refreshing) {
            refreshLayout.refreshComplete();
        }
    }

    @Override
    public void setCustomers(List<Customer> list) {
        // When the presenter hands back this same list instance, clearing it first would empty it
        // before addAll, so the refill is skipped; a null list leaves the screen empty.
        if (list != customers) {
            customers.clear();
            if (list != null) {
                customers.addAll(list);
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void notifyDataChanged() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void setRecordCount(int count) {
        countText.setText(String.valueOf(count));
    }

    @Override
    public void setLoadMoreEnabled(boolean enabled) {
        // Both flags are set together so the footer's more-state and the pull-to-load gesture stay
        // in step.
        listView.setHasMore(enabled);
        listView.setPullLoadEnable(enabled);
    }

    @Override
    public void hideLoadMore() {
        listView.restoreFooterState();
    }

    @Override
    public void hideLoading() {
        // Ends any refresh animation and hides the progress bar shown at start-up.
        refreshLayout.refreshComplete();
        skeleton.setVisibility(View.GONE);
    }

    @Override
    public void setListVisible(boolean visible) {
        refreshLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void hideSkeleton() {
        skeleton.setVisibility(View.GONE);
    }

    @Override
    public void setHeaderVisible(boolean visible) {
        // The header is the hint text only; the count text stays visible.
        hintText.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setSearchBarVisible(boolean visible) {
        searchBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showRefreshBar() {
        refreshLayout.autoRefresh();
    }

    @Override
    public void showError(String message) {
        // getActivity is null once the fragment is detached, so a late error is dropped rather
        // than toasted.
        FragmentActivity activity = getActivity();
        if (activity != null) {
            ToastUtils.showShortToast(activity, message);
        }
    }

    @Override
    public void showRetry() {
        retryText.setVisibility(View.VISIBLE);
    }

    @Override
    public void showLoadError() {
        showError(StringResources.getString(R.string.jiazaishibai));
    }

    @Override
    public void setErrorState(boolean error) {
        // Unlike showRetry, this can also hide the retry text.
        retryText.setVisibility(error ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onSubmitSuccess() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            // Reports RESULT_OK to the launching screen before closing it.
            activity.setResult(FragmentActivity.RESULT_OK);
            activity.finish();
        }
    }

    /**
     * Reads the fragment's customers list directly; the row id is the position, which becomes the
     * id sent to onCustomerToggled.
     */
    private class CustomerAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return customers.size();
        }

        @Override
        public Customer getItem(int position) {
            return customers.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused; the cast holds because simple_list_item_multiple_choice
            // has a CheckedTextView as its root.
            CheckedTextView row = (CheckedTextView) convertView;
            if (row == null) {
                row = (CheckedTextView) LayoutInflater.from(parent.getContext())
                        .inflate(android.R.layout.simple_list_item_multiple_choice, parent, false);
            }
            Customer customer = getItem(position);
            row.setText(customer.getName());
            // The check mark comes from the model, so a toggle shows only after the presenter
            // updates the Customer and calls notifyDataChanged or setCustomers.
            row.setChecked(customer.isSelected());
            return row;
        }
    }
}
