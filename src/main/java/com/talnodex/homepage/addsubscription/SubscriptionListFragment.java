/*
 * Shows one group's items as a checkbox list with a select-all header row. newInstance copies the
 * group's items into the fragment arguments. onCreate builds the presenter and adapter,
 * onCreateView inflates and wires the list, and onActivityCreated passes the arguments to the
 * presenter. A tap on a row goes to toggleItem by position, a tap on the header goes to
 * toggleSelectAll, and the presenter sends the whole item list back through showItems after each
 * change.
 */
package com.talnodex.homepage.addsubscription;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.application.SOSApplication;
import com.talnodex.fragment.BaseFragment;
import com.talnodex.homepage.data.entity.SubscribeSelection;
import com.talnodex.homepage.data.entity.SubscriptionItem;
import com.talnodex.homepage.widget.recyclerview.RecyclerViewHolder;
import com.talnodex.homepage.widget.recyclerview.WrapRecyclerView;
import com.talnodex.homepage.widget.recyclerview.adapter.BaseRecyclerAdapter;
import com.talnodex.homepage.widget.recyclerview.decoration.DividerDecoration;
import com.talnodex.homepage.widget.recyclerview.listener.OnItemActionListener;
import com.talnodex.mgm.R;
import com.talnodex.util.ArgChecks;
import com.talnodex.util.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class SubscriptionListFragment extends BaseFragment implements View.OnClickListener,
        SubscriptionListContract.SubscriptionListView, OnItemActionListener {

    /**
     * * 使用SubscribeSelection 作为构建参数，
     * * 既: selection ！= null;
     * * 且: selection.getSelections() ！= null;
     *
     * @param selection 作为列表中的列表项目的构建数据
     * @return 列表Fragment
     */
    public static SubscriptionListFragment newInstance(SubscribeSelection selection) {
        ArgChecks.requireNonNull(selection);

        List<SubscriptionItem> selections = selection.getSelections();
        ArgChecks.requireNonNull(selections);

        SubscriptionListFragment fragment = new SubscriptionListFragment();
        Bundle args = new Bundle();
        // The Bundle stores a parcelable ArrayList, so the items are copied into a new one holding
        // the same item references.
        args.putParcelableArrayList("subscription_selections", new ArrayList<>(selections));
        fragment.setArguments(args);
        return fragment;
    }

    @BindView(R.id.ll_empty_view)
    LinearLayout llEmptyView;
    @BindView(R.id.rv_subscription_list)
    WrapRecyclerView rvSubscriptionList;

    /**
     * The application context is used for inflating and for the adapter, not the hosting activity.
     */
    private Context context;
    private LayoutInflater inflater;
    private SubscriptionItemAdapter itemAdapter;

    /**
     * This is the adapter's backing list. showItems refills it in place, so the field must keep
     * the same instance.
     */
    private List<SubscriptionItem> items;
    private View headerView;
    private ImageView switchIcon;

    private SubscriptionListPresenter presenter;

    private View rootView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter and adapter are built here so they exist before onCreateView attaches the
        // adapter to the list.
        initPresenter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_subscription_item_list, container, false);
        initView();
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Arguments are read only after the views are bound, because loadFromArguments immediately
        // calls showItems and setSelectAllState on this fragment.
        loadArguments();
    }

    private void initPresenter() {
        context = SOSApplication.getAppContext();
        presenter = new SubscriptionListPresenter(this);

        inflater = LayoutInflater.from(context);
        items = new ArrayList<>();
        itemAdapter = new SubscriptionItemAdapter(context, items, R.layout.adapter_home_page_add_subscription_list_item);
    }

    private void initView() {
        ButterKnife.bind(this, rootView);

        rvSubscriptionList.setLayoutManager(new LinearLayoutManager(context));
        // The header is inflated with the list as its parent for layout params but not attached to
        // it. addHeaderView places it above the rows.
        headerView = inflater.inflate(R.layout.adapter_home_page_add_subscription_list_header, rvSubscriptionList, false);
        headerView.setOnClickListener(this);
        switchIcon = (ImageView) headerView.findViewById(R.id.iv_switch);
        rvSubscriptionList.setAdapter(itemAdapter);

        rvSubscriptionList.addHeaderView(headerView);

        itemAdapter.setOnItemActionListener(this);
        // Set to 1 to match the single header view added above.
        itemAdapter.setHeaderCount(1);

        // The divider's left inset is 15dp, converted to pixels for this display.
        DividerDecoration dividerItem = new DividerDecoration()
                .setLeftMargin(DensityUtils.dp2px(context, 15.0F))
                .setDividerHeight(1);
        rvSubscriptionList.addItemDecoration(dividerItem);
    }

    private void loadArguments() {
        presenter.loadFromArguments(getArguments());
    }

    @Override
    public void showItems(List<SubscriptionItem> items) {
        this.items.clear();
        this.items.addAll(items);
        itemAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemAction(RecyclerView parent, View view, int viewType, int position) {
        // Any row action toggles the item at that position, and viewType is not used.
        presenter.toggleItem(position);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // VdsAgent is given the click first, then the header check decides whether select-all
        // flips.
        VdsAgent.onClick(this, v);
        if (v == headerView) {
            presenter.toggleSelectAll();
        }
    }

    @Override
    public void showEmptyState() {
        llEmptyView.setVisibility(View.VISIBLE);
        rvSubscriptionList.setVisibility(View.GONE);
    }

    @Override
    public void showContent() {
        llEmptyView.setVisibility(View.GONE);
        rvSubscriptionList.setVisibility(View.VISIBLE);
    }

    /**
     * Uses the same drawables as the row checkboxes, so the header looks like the rows.
     */
    @Override
    public void setSelectAllState(boolean allSelected) {
        if (allSelected) {
            switchIcon.setImageResource(R.drawable.checkbox_select);
        } else {
            switchIcon.setImageResource(R.drawable.checkbox_normal);
        }
    }

    /**
     * Binds each row's name and picks the checked or unchecked drawable from isSelected. Rows
     * change on screen only when showItems notifies the adapter.
     */
    public static class SubscriptionItemAdapter extends BaseRecyclerAdapter<SubscriptionItem> {

        public SubscriptionItemAdapter(Context context, List<SubscriptionItem> items, int itemLayoutRes) {
            super(context, items, itemLayoutRes);
        }

        @Override
        protected void convert(RecyclerViewHolder holder, SubscriptionItem item, int position) {
            holder.setText(R.id.tv_name, item.getName());
            if (item.isSelected()) {
                holder.setImageResource(R.id.iv_switch, R.drawable.checkbox_select);
            } else {
                holder.setImageResource(R.id.iv_switch, R.drawable.checkbox_normal);
            }
        }
    }
}
