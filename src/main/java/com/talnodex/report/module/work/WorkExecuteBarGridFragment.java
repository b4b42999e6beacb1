/*
 * Grid page of the report pager: a five-column vertical RecyclerView of attendance entries.
 * Tapping an entry looks up the employee by code and opens that employee's contact screen. The
 * parent calls setData or clearData. Whichever of setData and onViewCreated runs first builds the
 * adapter, and the other reuses it. Lifecycle and visibility callbacks are forwarded to VdsAgent.
 */
package com.talnodex.report.module.work;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.activity.ContactInfoActivity;
import com.talnodex.db.entity.Employee;
import com.talnodex.employee.ContactManager;
import com.talnodex.employee.EmployeeIdType;
import com.talnodex.entity.AttendanceStatistics;
import com.talnodex.mgm.R;

import java.util.ArrayList;
import java.util.List;

@Instrumented
public class WorkExecuteBarGridFragment extends Fragment {
    /**
     * Built once, by onViewCreated or by the first setData, and kept across view recreations;
     * later data goes through setItems.
     */
    private WorkExecuteGridAdapter adapter;
    private RecyclerView recyclerView;

    public static WorkExecuteBarGridFragment newInstance() {
        return new WorkExecuteBarGridFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list_view, container, false);

        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view_test_rv);
        // Five spans per row, scrolling vertically, not reversed.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 5, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setVerticalScrollBarEnabled(false);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Builds an empty adapter only when setData has not already built one, so data delivered
        // earlier is not replaced by an empty list. An existing adapter is attached to the new view.
        if (adapter == null) {
            ArrayList<AttendanceStatistics> data = new ArrayList<>();
            adapter = new WorkExecuteGridAdapter(getContext(), data);

            adapter.setListener(new WorkExecuteGridAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View v, int position, AttendanceStatistics item) {
                    Intent intent = new Intent(getActivity(), ContactInfoActivity.class);
                    ContactManager manager = ContactManager.checkUserChanged();
                    Employee employee = manager.getEmployee(EmployeeIdType.USER_CODE, item.getEmployeeCode());
                    if (employee != null) {
                        // The contact screen receives the employee's IM contact id under the
                        // "im_contact_id" extra.
                        intent.putExtra("im_contact_id", employee.getImContactId());
                        startActivity(intent);
                    }
                }
            });
        }
        recyclerView.setAdapter(adapter);
    }

    /**
     * Needs onCreateView to have run, since the first call attaches the new adapter to
     * recyclerView. The first call builds the adapter with the same tap handling as onViewCreated;
     * later calls pass the items to setItems.
     */
    public void setData(List<AttendanceStatistics> items) {
        if (adapter == null) {
            adapter = new WorkExecuteGridAdapter(getContext(), items);
            recyclerView.setAdapter(adapter);

            adapter.setListener(new WorkExecuteGridAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View v, int position, AttendanceStatistics item) {
                    Intent intent = new Intent(getActivity(), ContactInfoActivity.class);
                    ContactManager manager = ContactManager.checkUserChanged();
                    Employee employee = manager.getEmployee(EmployeeIdType.USER_CODE, item.getEmployeeCode());
                    if (employee != null) {
                        intent.putExtra("im_contact_id", employee.getImContactId());
                        startActivity(intent);
                    }
                }
            });
        } else {
            adapter.setItems(items);
        }
    }

    /**
     * Does nothing before an adapter exists.
     */
    public void clearData() {
        if (adapter != null) {
            adapter.clearItems();
        }
    }

    /**
     * Each of these overrides calls the superclass first and then reports the event to VdsAgent.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        VdsAgent.onFragmentHiddenChanged(this, hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
        VdsAgent.onFragmentPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        VdsAgent.onFragmentResume(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        VdsAgent.setFragmentUserVisibleHint(this, isVisibleToUser);
    }

}
