/*
 * Shows the day's scheduled customers that have no usable coordinates, with a progress bar and a
 * tappable reload text as the other two screen states. The activity makes a
 * NoAddressVisitPresenter from itself and the launching intent. It asks the presenter to start on
 * each resume and on each reload tap, and the presenter answers through showNavResult or
 * showMessage. fillCustomers walks both the route groups and the ordinary visits, keeps the items
 * whose coordinates count as missing, and refills the list shown by the SearchAdapter. Tapping a
 * row opens the customer detail screen when that row has a non-empty customer code.
 */
package com.talnodex.visit.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.customer.detail.CustomerDetailActivity;
import com.talnodex.im.view.BaseActivity;
import com.talnodex.mgm.R;
import com.talnodex.visit.adapter.SearchAdapter;
import com.talnodex.visit.contract.VisitNavNoAddrContract.VisitNavNoAddrPresenterContract;
import com.talnodex.visit.contract.VisitNavNoAddrContract.VisitNavNoAddrView;
import com.talnodex.visit.entity.CustomerBrief;
import com.talnodex.visit.entity.VisitSchedule;
import com.talnodex.visit.presenter.NoAddressVisitPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * 导航--无定位客户列表
 */
public class VisitNavNoAddrActivity extends BaseActivity implements View.OnClickListener, VisitNavNoAddrView {

    TextView tvLeftText;
    TextView tvTitle;
    TextView tvRightText;
    RecyclerView rvNoAddr;
    TextView tvReload;
    ProgressBar pbLoading;

    private VisitNavNoAddrPresenterContract presenter;

    SearchAdapter adapter;

    List<CustomerBrief> customerList = new ArrayList<>();

    /**
     * The date goes into the "daystamp" extra. With a null context nothing is launched and the
     * call quietly does nothing.
     */
    public static void start(Context context, String date) {
        Intent intent = new Intent();
        intent.putExtra("daystamp", date);
        if (null != context) {
            intent.setClass(context, VisitNavNoAddrActivity.class);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // presenter stays null until initData has built it, so a resume before that shows no
        // loading state and starts nothing.
        if (presenter != null) {
            showLoading();
            presenter.start();
        }
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        setContentView(R.layout.activity_visit_nav_noaddr);
        // The presenter gets this view and the launching intent, which carries the "daystamp"
        // extra written by start.
        presenter = new NoAddressVisitPresenter(this, getIntent());
    }

    @Override
    public void initViews() {
        tvLeftText = (TextView) findViewById(R.id.top_left_text);
        tvLeftText.setOnClickListener(this);

        tvTitle = (TextView) findViewById(R.id.top_activity_name);
        tvTitle.setText(R.string.wudingweikehu);

        tvRightText = (TextView) findViewById(R.id.top_right_text);
        tvRightText.setVisibility(View.GONE);

        rvNoAddr = (RecyclerView) findViewById(R.id.visit_nav_no_addr_recycler);
        rvNoAddr.setLayoutManager(new LinearLayoutManager(this));
        tvReload = (TextView) findViewById(R.id.visit_nav_no_addr_reload);
        tvReload.setOnClickListener(this);
        pbLoading = (ProgressBar) findViewById(R.id.visit_nav_no_addr_loading);

        // customerList is the list given to the adapter here, and fillCustomers later clears and
        // refills that same object before calling notifyDataSetChanged.
        adapter = new SearchAdapter(this, customerList);
        rvNoAddr.setAdapter(adapter);
        adapter.setItemClickListener(new SearchAdapter.SearchItemClickListener() {
            @Override
            public void onItemClick(View view, int position, CustomerBrief customerBrief) {
                String code = customerBrief.getCustomerCode();
                // A null or empty customer code makes the tap do nothing, so rows without a code
                // never open the detail screen.
                if (code != null && !"".equals(code)) {
                    CustomerDetailActivity.openIfExists((Context) VisitNavNoAddrActivity.this, code);
                }
            }
        });
    }

    @Override
    public void setPresenter(VisitNavNoAddrPresenterContract presenter) {
        this.presenter = presenter;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        int id = v.getId();
        if (id == R.id.top_left_text) {
            this.onBackPressed();

        } else if (id == R.id.visit_nav_no_addr_reload) {
            // Reload follows the same path as onResume: show the spinner, then start the presenter
            // again.
            showLoading();
            presenter.start();

        }
    }

    /**
     * The list stays visible while loading, so rows from an earlier load remain on screen under
     * the spinner.
     */
    public void showLoading() {
        pbLoading.setVisibility(View.VISIBLE);
        tvReload.setVisibility(View.INVISIBLE);
        rvNoAddr.setVisibility(View.VISIBLE);
    }

    /**
     * This is the error state. The message is shown in the reload text, which also acts as the
     * retry button, and the list is hidden.
     */
    @Override
    public void showMessage(int stringResId) {
        pbLoading.setVisibility(View.INVISIBLE);
        tvReload.setVisibility(View.VISIBLE);
        tvReload.setText(stringResId);
        rvNoAddr.setVisibility(View.INVISIBLE);
    }

    @Override
    public void showNavResult(VisitSchedule schedule) {
        pbLoading.setVisibility(View.INVISIBLE);
        tvReload.setVisibility(View.INVISIBLE);
        rvNoAddr.setVisibility(View.VISIBLE);
        // fillCustomers returns false only for a null schedule, and only then is the load-failure
        // message shown. A schedule with no matching customers gives an empty list, not a message.
        boolean result = fillCustomers(schedule);
        if (!result) {
            showMessage(R.string.jiazaishibai);
        }
    }

    /**
     * Builds the customers without a location from both parts of the schedule and returns true
     * whenever data is non-null. Route customers are added first, then ordinary ones, and
     * duplicates are kept.
     */
    private boolean fillCustomers(VisitSchedule data) {
        boolean result = false;

        if (data != null) {
            List<List<VisitSchedule.RouteScheduleItem>> route = data.getRouteSchedule();
            List<VisitSchedule.OrdinaryScheduleItem> ordinary = data.getOrdinarySchedule();

            List<CustomerBrief> noAddr = new ArrayList<>();

            //处理线路中的客户
            if (route != null) {
                for (int i = 0; i < route.size(); i++) {
                    List<VisitSchedule.RouteScheduleItem> list = route.get(i);
                    for (int j = 0; j < list.size(); j++) {
                        try {
                            VisitSchedule.RouteScheduleItem item = list.get(j);
                            // A customer is added when both coordinate strings are empty, or when
                            // both parse to zero. For example, "" and "" is added, "0" and "0.0"
                            // is added, and "31.2" and "0" is skipped. "" with "121.4" throws
                            // NumberFormatException on parsing, and that item is dropped.
                            if (!"".equals(item.getLatitude()) || !"".equals(item.getLongitude())) {
                                double latitude = Double.parseDouble(item.getLatitude());
                                double longitude = Double.parseDouble(item.getLongitude());
                                // The comparison is exact, so only values that parse to exactly
                                // zero (including -0.0) count as a missing location.
                                if (latitude == (double) 0 && longitude == (double) 0) {
                                    CustomerBrief customerBrief = new CustomerBrief();
                                    customerBrief.setCustomerCode(item.getCustCode());
                                    customerBrief.setCustomerAddress(item.getAddress());
                                    noAddr.add(customerBrief);
                                }
                            } else {
                                CustomerBrief customerBrief = new CustomerBrief();
                                customerBrief.setCustomerCode(item.getCustCode());
                                customerBrief.setCustomerAddress(item.getAddress());
                                noAddr.add(customerBrief);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            //处理普通拜访中的客户
            if (ordinary != null) {
                for (int i = 0; i < ordinary.size(); i++) {
                    try {
                        VisitSchedule.OrdinaryScheduleItem item = ordinary.get(i);
                        if (!"".equals(item.getLatitude()) || !"".equals(item.getLongitude())) {
                            double latitude = Double.parseDouble(item.getLatitude());
                            double longitude = Double.parseDouble(item.getLongitude());
                            if (latitude == (double) 0 && longitude == (double) 0) {
                                CustomerBrief customerBrief = new CustomerBrief();
                                customerBrief.setCustomerCode(item.getCustCode());
                                customerBrief.setCustomerAddress(item.getAddress());
                                // Ordinary visit items also carry the customer name, while route
                                // items set only the code and the address.
                                customerBrief.setCustomerName(item.getName());
                                noAddr.add(customerBrief);
                            }
                        } else {
                            CustomerBrief customerBrief = new CustomerBrief();
                            customerBrief.setCustomerCode(item.getCustCode());
                            customerBrief.setCustomerAddress(item.getAddress());
                            customerBrief.setCustomerName(item.getName());
                            noAddr.add(customerBrief);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            //更新adapter
            customerList.clear();
            customerList.addAll(noAddr);
            adapter.notifyDataSetChanged();

            result = true;
        }

        return result;
    }
}
