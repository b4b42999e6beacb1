/*
 * Hosts a pie-chart screen for customer visits: onCreateView inflates the pie layout and stores
 * the scroll view, sum text, pie view and list in fields. List item clicks are wired only outside
 * restricted mode, and the shown handler reads the tapped PieItem from visitItems and returns. The
 * remaining overrides run the platform Fragment behavior first and then report the same lifecycle
 * or visibility event to the GrowingIO VdsAgent, so analytics sees when the fragment is shown,
 * hidden, paused or resumed.
 */
package com.talnodex.report.module.customer;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.deprecated._customer.bean.PieItem;
import com.talnodex.mgm.R;
import com.talnodex.report.view.ListViewForScrollView;
import com.talnodex.report.view.PieView;

import java.util.ArrayList;

@Instrumented
public class CustomerVisitBarFragment extends Fragment {
    private ScrollView scrollView;
    private TextView sumView;
    private PieView pieView;
    private ListViewForScrollView pieList;

    private ArrayList<PieItem> visitItems;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View root = inflater.inflate(R.layout.customervisit_pie, container, false);
        scrollView = (ScrollView) root.findViewById(R.id.sv_main);
        sumView = (TextView) root.findViewById(R.id.tv_customer_sum);
        pieView = (PieView) root.findViewById(R.id.pie_view_ss);
        pieList = (ListViewForScrollView) root.findViewById(R.id.pie_list);
        // When ApiUrls.isRestrictedMode() returns true, no item click listener is set, so taps on
        // list rows do nothing.
        if (!ApiUrls.isRestrictedMode()) {
            setupListClick();
        }
        return root;
    }

    private void setupListClick() {
        pieList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click is reported to the analytics agent before the row is looked up, so it
                // is recorded even when the item turns out to be null.
                VdsAgent.onItemClick(this, parent, view, position, id);
                PieItem item = visitItems.get(position);
                if (item == null) {
                    return;
                }
            }
        });
    }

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
