/*
 * Quick-action panel that shows a grid of operations from a RecentOperationPresenter; tapping a
 * cell opens the matching screen and closes the panel. onCreate builds the presenter, then
 * initViews finds the grid, and only then calls start, since showLoading needs the grid to attach
 * its adapter. showLoading wraps the presenter's own list in the adapter, and showOperations later
 * refills that same list in place and notifies the adapter. The presenter is refreshed on every
 * resume, and detached and cleared on destroy.
 */
package com.talnodex.quickoperation.view.impl;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.activity.UserTrackActivity;
import com.talnodex.customer.createorupdate.CustomerCreateOrUpdateActivity;
import com.talnodex.customer.list.search.CustomerSearchActivity;
import com.talnodex.exreport.widget.GridView;
import com.talnodex.im.view.impl.IMSearchActivity;
import com.talnodex.location.attendance.AttendanceManageActivity;
import com.talnodex.lib.pageroute.PageRouter;
import com.talnodex.mgm.R;
import com.talnodex.quickoperation.config.QuickOperationItem;
import com.talnodex.quickoperation.presenter.OperationPresenter;
import com.talnodex.quickoperation.presenter.impl.RecentOperationPresenter;
import com.talnodex.quickoperation.view.OperationView;
import com.talnodex.quickoperation.view.QuickOperationSettingsActivity;
import com.talnodex.quickoperation.view.adapter.QuickOperationAdapter;
import com.talnodex.treesift.datapicker.DataPickerBuilder;
import com.talnodex.treesift.datapicker.DataPickerLauncher;
import com.talnodex.userdefined.approve.ApproveActivity;
import com.talnodex.userdefined.daily.DailyActivity;
import com.talnodex.visit.VisitNavigator;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click listener for the close and settings views and as the OperationView the
 * presenter reports to.
 */
public class QuickOperationActivity extends UserTrackActivity implements View.OnClickListener,
        OperationView {
    private ImageView closeButton;
    private View settingsContainer;
    private GridView gridView;
    private QuickOperationAdapter adapter;
    /**
     * The same list object the adapter holds, set in showLoading; later updates edit it in place
     * rather than replacing it.
     */
    private List<QuickOperationItem> items;
    private OperationPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quick_operation);
        presenter = new RecentOperationPresenter(this);
        initViews();
        presenter.start();
    }

    private void initViews() {
        closeButton = (ImageView) findViewById(R.id.quick_operation_close);
        settingsContainer = findViewById(R.id.quick_operation_settings_container);
        gridView = (GridView) findViewById(R.id.operationTable);
        closeButton.setOnClickListener(this);
        settingsContainer.setOnClickListener(this);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        if (v == closeButton) {
            closeActivity();
        } else if (v == settingsContainer) {
            openSettings();
        }

    }

    /**
     * Only touches that no child view consumed reach this method, such as taps outside the grid
     * and buttons, and each one closes the panel; returning true marks the event as handled.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        closeActivity();
        return true;
    }

    @Override
    public void showLoading() {
        // The adapter is built around the presenter's list directly, which is what lets
        // showOperations update the grid by editing this.items.
        items = presenter.getOperations();
        adapter = new QuickOperationAdapter(getApplicationContext(), items);
        adapter.setOnItemClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                QuickOperationItem item = (QuickOperationItem) v.getTag(R.id.data);
                handleOperation(item);
                finish();
            }
        });
        gridView.setAdapter(adapter);
    }

    @Override
    public void showOperations(List<QuickOperationItem> items) {
        // Requires showLoading to have run, since it sets both items and adapter; clearing first
        // means a null or empty result leaves the grid empty.
        this.items.clear();
        if (items != null && items.size() > 0) {
            this.items.addAll(items);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.refresh();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaching and then dropping the presenter means no reference to it is kept past destroy.
        presenter.detach();
        presenter = null;
    }

    private void closeActivity() {
        finish();
    }

    private void openSettings() {
        final Intent intent = new Intent(this, QuickOperationSettingsActivity.class);
        startActivity(intent);
    }

    /**
     * Maps the item's numeric type to a screen to open; a type with no case opens nothing, but the
     * panel still closes at the end.
     */
    private void handleOperation(QuickOperationItem item) {
        if (item == null) {
            return;
        }

        String code = item.getCode();
        if (!TextUtils.isEmpty(code)) {
        }

        switch (item.getType()) {
            case 1001:
                // Types 1001, 1002, 1010 and 1011 all use openAddVisit with different mode
                // arguments; the last argument is 0 here, where the schedule variant passes its
                // received time.
                VisitNavigator.openAddVisit(this, 1, 0);
                break;
            case 1002:
                VisitNavigator.openAddVisit(this, 2, 0);
                break;
            case 1003:
                CustomerCreateOrUpdateActivity.start(this);
                break;
            case 1004:
                AttendanceManageActivity.start(this);
                break;
            case 1005:
                ApproveActivity.startApprove(this);
                break;
            case 1006:
                Intent intent = new Intent();
                intent.putExtra("quick", true);
                intent.setClass(this, DailyActivity.class);
                startActivity(intent);
                break;
            case 1007:
                CustomerSearchActivity.start(this);
                break;
            case 1008:
                IMSearchActivity.start(this);
                break;
            case 1009:
                // F_CONTACT is the only entry in the function-code list handed to the picker
                // builder.
                List<String> cantChooseCodeList = new ArrayList<>();
                cantChooseCodeList.add("F_CONTACT");
                DataPickerLauncher.startPicker(this, 1,
                        DataPickerBuilder.newBuilder()
                                .setNeedChooseOrgButton(true)
                                .setPickerStyle(0)
                                .setBizCode(13)
                                .setFunctionCodeList(cantChooseCodeList)
                                .build());
                break;
            case 1010:
                VisitNavigator.openAddVisit(this, 4, 0);
                break;
            case 1011:
                VisitNavigator.openAddVisit(this, 3, 0);
                break;
            case 1012:
                // The project screen is reached by its class name through PageRouter, not by a
                // direct class reference.
                startActivity(PageRouter.getInstance().createIntent(this, "com.talnodex.hqcrm.project.ui.ProjectNewOrEditActivity"));
                break;
        }
        finish();
    }


}
