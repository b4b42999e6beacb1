/*
 * Shows a customer's related and archived projects as one list split into sections, with a
 * back-to-top button and a loading indicator. The customer comes from the arguments built by
 * newInstance, or later from setCustomerDetail, and each time its code is passed to the presenter.
 * The presenter answers through the CustomerRelatedWorkView callbacks. showRelatedWorks regroups
 * the raw list in fillItems and hands the result to the adapter. Server-state events are forwarded
 * to the presenter, which in turn shows or hides the loading view.
 */
package com.talnodex.customer.detail.relatedwork;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.StringResources;
import com.talnodex.customer.data.entity.CustomerDetail;
import com.talnodex.db.entity.ProjectInfo;
import com.talnodex.fragment.BaseFragment;
import com.talnodex.util.ToastUtils;
import com.talnodex.mgm.R;
import com.talnodex.serverstate.ServerStateEvent;
import com.talnodex.serverstate.widget.ServerUpdatingView;
import com.talnodex.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class CustomerRelatedWorkFragment extends BaseFragment implements View.OnClickListener,
        CustomerRelatedWorkView {

    private CustomerRelatedWorkPresenter presenter;
    private CustomerDetail customerDetail;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private CustomerRelatedWorkAdapter adapter;
    private ServerUpdatingView serverUpdatingView;
    private LinearLayout toTopView; //回到顶部
    private List<ProjectInfo> displayList;//所有数据
    private String customerCode;

    /**
     * Working lists, one per project status, that every fillItems call clears and refills.
     */
    private List<ProjectInfo> relatedWorkList;
    private List<ProjectInfo> archivedWorkList;

    /**
     * The customer is stored as a Parcelable under customer_detail, which onCreate reads back.
     */
    public static CustomerRelatedWorkFragment newInstance(CustomerDetail customer) {
        final Bundle bundle = new Bundle();
        bundle.putParcelable("customer_detail", customer);
        final CustomerRelatedWorkFragment fragment = new CustomerRelatedWorkFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_customer_relative_work, null);
        initViews(view);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        customerDetail = (CustomerDetail) getArguments().getParcelable("customer_detail");
        presenter = new CustomerRelatedWorkPresenter(this);
        displayList = new ArrayList<>();
        relatedWorkList = new ArrayList<>();
        archivedWorkList = new ArrayList<>();
        // Loading starts in onCreate, so the request is sent before onCreateView builds the list.
        loadData();
    }

    private void initViews(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.relative_recycler);
        // The null check keeps an existing adapter and its rows when the view is recreated for the
        // same fragment instance.
        if (adapter == null) {
            adapter = new CustomerRelatedWorkAdapter(activity);
        }
        recyclerView.setAdapter(adapter);
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setVerticalScrollBarEnabled(false);
        recyclerView.addOnScrollListener(new ScrollToTopListener());
        toTopView = (LinearLayout) view.findViewById(R.id.tv_totop);
        // Hidden at start. ScrollToTopListener shows it while layoutManager.findFirstVisibleItemPosition() returns non-zero
        // and hides it again on zero.
        toTopView.setVisibility(View.GONE);
        toTopView.setOnClickListener(this);
        serverUpdatingView = (ServerUpdatingView) view.findViewById(R.id.suv_server_state);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        if (v.getId() == R.id.tv_totop) {
            // Jumps without animation to the first row, which is the related-projects header.
            recyclerView.scrollToPosition(0);
        }
    }

    private void loadData() {
        // With no customer, nothing is requested and the list stays as it was.
        if (customerDetail != null) {
            customerCode = customerDetail.getCode();
            presenter.loadRelatedWorks(customerCode);
        }
    }

    public void onEventMainThread(ServerStateEvent event) {
        presenter.onServerState(event);
    }

    /**
     * Replaces the customer and reloads; the previous rows stay on screen until the new response
     * arrives.
     */
    public void setCustomerDetail(CustomerDetail customerDetail) {
        this.customerDetail = customerDetail;
        loadData();
    }

    @Override
    public void showRelatedWorks(List<ProjectInfo> itemList) {
        fillItems(itemList);
        // displayList is reused across calls. The adapter copies it, so the next fillItems call
        // can clear it without touching the rows shown.
        adapter.setItems(displayList);
    }

    /**
     * 根据二级数据(现在只有关联项目和归档项目)构造一级数据(固定格式)
     */
    private void fillItems(List<ProjectInfo> itemList) {
        // Example: statuses [1, 2, 1] give header, first, third (marked 5), header, second (marked
        // 5). A null or empty list gives header, placeholder, header, placeholder. Headers carry
        // only a name and placeholders carry nothing, so the adapter renders them as types 1 and
        // 2. Items with any other status are dropped.
        relatedWorkList.clear();
        archivedWorkList.clear();
        displayList.clear();
        if (!CollectionUtils.isEmpty(itemList)) {
            for (ProjectInfo item : itemList) {
                int status = item.getStatus();
                if (1 == status) {
                    relatedWorkList.add(item);
                } else if (2 == status) {
                    archivedWorkList.add(item);
                }
            }
        }
        //关联项目头部
        ProjectInfo relatedHeader = new ProjectInfo();
        relatedHeader.setProjectName(StringResources.getString(R.string.guanlianxiangmu));
        displayList.add(relatedHeader);
        // Item type 5 on the last entry tells the adapter to draw the long divider that closes the
        // section; the flag is written onto the item object itself.
        if (!CollectionUtils.isEmpty(relatedWorkList)) {
            //最后一项
            relatedWorkList.get(relatedWorkList.size() - 1).setItemType(Integer.valueOf(5));
            displayList.addAll(relatedWorkList);
        } else {
            //空项
            displayList.add(new ProjectInfo());
        }
        //归档项目头部
        ProjectInfo archivedHeader = new ProjectInfo();
        archivedHeader.setProjectName(StringResources.getString(R.string.guidangxiangmu));
        displayList.add(archivedHeader);
        if (!CollectionUtils.isEmpty(archivedWorkList)) {
            //最后一项
            archivedWorkList.get(archivedWorkList.size() - 1).setItemType(Integer.valueOf(5));
            displayList.addAll(archivedWorkList);
        } else {
            //空项
            displayList.add(new ProjectInfo());
        }
    }

    @Override
    public void showError(String error) {
        ToastUtils.show(activity, error);
        // Passing null goes through fillItems with no items, so the list falls back to the two
        // headers with empty placeholders.
        showRelatedWorks(null);
    }

    @Override
    public void showLoading(boolean shouldShow) {
        serverUpdatingView.setVisibility(shouldShow ? View.VISIBLE : View.GONE);
    }

    private class ScrollToTopListener extends RecyclerView.OnScrollListener {

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // The button's visibility is recomputed on every scroll callback from the first
            // visible position alone.
            int i = layoutManager.findFirstVisibleItemPosition();
            if (i != 0) {
                toTopView.setVisibility(View.VISIBLE);
            } else {
                toTopView.setVisibility(View.GONE);
            }
        }
    }

}
