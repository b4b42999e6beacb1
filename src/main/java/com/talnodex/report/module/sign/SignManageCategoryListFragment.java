/*
 * Shows attendance rows in a vertical RecyclerView through SignCategoryAdapter, which is built
 * with the host activity and the "dataStr" day argument. The host pushes data with setStatusList
 * and then notifyDataChanged, and clearList empties it. Both need the view to exist, because the
 * adapter is created in onCreateView.
 */
package com.talnodex.report.module.sign;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talnodex.fragment.BaseFragment;
import com.talnodex.mgm.R;
import com.talnodex.report.module.sign.adapter.SignCategoryAdapter;
import com.talnodex.report.module.sign.entity.EmployeeAttend;

import java.util.List;

public class SignManageCategoryListFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private SignCategoryAdapter adapter;

    private List<EmployeeAttend> statusList;
    private String dataStr;

    public void setStatusList(List<EmployeeAttend> statusList) {
        this.statusList = statusList;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_category_list, container, false);
        Bundle bundle = getArguments();
        // Without arguments, dataStr stays null and the adapter is built with null.
        if (null != bundle) {
            dataStr = bundle.getString("dataStr");
        }

        initRecyclerView(contentView);
        return contentView;
    }

    private void initRecyclerView(View contentView) {
        recyclerView = (RecyclerView) contentView.findViewById(R.id.categorydetail_recycler);
        // The adapter is built only once, so a later dataStr value never reaches it.
        if (adapter == null) {
            adapter = new SignCategoryAdapter(activity, dataStr);
        }
        recyclerView.setAdapter(adapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setVerticalScrollBarEnabled(false);
    }

    public void notifyDataChanged() {
        // Uses adapter, so this must run after onCreateView.
        adapter.setCategories(statusList);
    }

    public void clearList() {
        // Clears the list in place, so the caller's list object is emptied as well. A null or
        // already empty list skips the adapter update.
        if (statusList != null && statusList.size() > 0) {
            statusList.clear();
            adapter.setCategories(statusList);
        }
    }
}
