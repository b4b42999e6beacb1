/*
 * Hosts the list-mode screen for choosing customers for a visit route, connecting a customer list
 * fragment to a presenter. The fragment reports the whole list and each added or removed customer
 * through SelectCustomerView, and the activity passes each call on to the presenter. Button clicks
 * also go to the presenter, which calls back into this activity to update the selected count, show
 * a toast, open the selected list or leave the screen. The operation type from the launching
 * intent decides whether leaving opens the next screen or returns RESULT_OK to the caller.
 */
package com.talnodex.visit.visitroute.selectcustomer.listmode;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.StringResources;
import com.talnodex.activity.UserTrackActivity;
import com.talnodex.base.OperationType;
import com.talnodex.mgm.R;
import com.talnodex.util.ToastUtils;
import com.talnodex.visit.activity.NewVisitLineActivity;
import com.talnodex.visit.activity.VisitRouteChooseCustomerMapModeActivity;
import com.talnodex.visit.activity.VisitRouteSelectedCustomerListActivity;
import com.talnodex.visit.entity.CustomerVisitItem;
import com.talnodex.visit.visitroute.selectcustomer.SelectCustomerView;
import com.talnodex.visit.visitroute.selectcustomer.listmode.selectcustomerlist.SelectCustomerListFragment;

import java.util.List;

public class SelectCustomerListModeActivity extends UserTrackActivity implements SelectCustomerView,
        ListModeContract.ListModeView {

    @BindView(R.id.tv_selected_customers)
    TextView tvSelectedCustomers;
    @BindView(R.id.tv_confirm)
    TextView tvConfirm;

    private Activity activity;
    private Context context;
    private ListModeContract.ListModePresenter presenter;

    // OperationType value passed in the intent
    private int operationType;
    /**
     * Kept so that a restored fragment and a newly added one both get this activity as their
     * listener.
     */
    private SelectCustomerListFragment customerFragment;

    /**
     * Starts the screen for a result, storing the operation type as its int code under
     * "operation_type". The caller's requestCode comes back with the result.
     */
    public static void start(Activity activity, int requestCode, OperationType operationType) {
        Intent intent = new Intent();
        intent.putExtra("operation_type", operationType.getType());
        intent.setClass(activity, SelectCustomerListModeActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initFields must run first, because setupFragment connects the fragment's callbacks to
        // this activity, and those callbacks need the presenter that initFields creates.
        initFields();
        initViews();
    }

    private void initFields() {
        activity = this;
        context = getApplicationContext();
        // A missing extra falls back to CREATE, so in that case the screen goes on to the next
        // creation step instead of returning a result.
        operationType = getIntent().getIntExtra("operation_type", OperationType.CREATE.getType());
        presenter = new SelectCustomerListModePresenter(this);
    }

    public void initViews() {
        setContentView(R.layout.activity_visit_plan_choose_customer_list_mode);
        // Binds the annotated TextViews and click handlers from the layout just set, so it needs
        // setContentView to have run first.
        ButterKnife.bind(this);

        setupFragment();
    }

    private void setupFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // After re-creation the fragment manager may already hold the fragment. It is then reused
        // and given this activity as its listener, instead of a second one being added.
        Fragment fragment = fragmentManager.findFragmentById(R.id.fl_customer_list_fragment_container);
        if (fragment != null) {
            customerFragment = (SelectCustomerListFragment) fragment;
            customerFragment.setSelectCustomerView(this);
            return;
        }

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        customerFragment = SelectCustomerListFragment.newInstance();
        customerFragment.setSelectCustomerView(this);

        transaction.add(R.id.fl_customer_list_fragment_container, customerFragment).commit();
    }

    @OnClick({R.id.tv_cancel, R.id.tv_map_mode, R.id.tv_selected_customers, R.id.tv_confirm})
    @Instrumented
    public void onClick(View view) {
        // Passes the click to the VdsAgent tracking hook before it is dispatched.
        VdsAgent.onClick(this, view);
        int id = view.getId();
        // Each button only delegates; the presenter decides what saving or navigation follows.
        if (id == R.id.tv_cancel) {
            presenter.cancel();
        } else if (id == R.id.tv_map_mode) {
            presenter.openMapMode();
        } else if (id == R.id.tv_selected_customers) {
            presenter.openSelectedList();
        } else if (id == R.id.tv_confirm) {
            presenter.confirm();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1002, which openSelectedList launches with, is handled; all other
        // results are ignored.
        switch (requestCode) {
            case 1002:
                presenter.handleActivityResult(resultCode, data);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCustomersSet(List<CustomerVisitItem> customers) {
        presenter.setCustomers(customers);
    }

    @Override
    public void onCustomerAdded(CustomerVisitItem visitPlan) {
        presenter.addCustomer(visitPlan);
    }

    @Override
    public void onCustomerRemoved(CustomerVisitItem visitPlan) {
        presenter.removeCustomer(visitPlan);
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first, and then the presenter is told, just as for the
        // cancel button.
        super.onBackPressed();
        presenter.cancel();
    }

    @Override
    public void showSelectedCount(int number) {
        // Example: 3 selected puts 3 into both labels and enables a red confirm button, while 0
        // shows the empty label and disables a gray one. A negative count changes nothing.
        if (number > 0) {
            String selectedText = String
                    .format(StringResources.getString(R.string.yijingxunanze_djiakehu), number);
            tvSelectedCustomers.setText(selectedText);
            String confirmText = String
                    .format(StringResources.getString(R.string.queding__d_), number);
            tvConfirm.setText(confirmText);
            tvConfirm.setEnabled(true);
            tvConfirm.setBackgroundResource(R.drawable.shape_rect_solid_red);
        } else if (number == 0) {
            String emptyText = getString(R.string.weixuanzhongkehu);
            tvSelectedCustomers.setText(emptyText);
            tvConfirm.setText(StringResources.getString(R.string.queding));
            tvConfirm.setEnabled(false);
            tvConfirm.setBackgroundResource(R.drawable.shape_rect_solid_gray);
        }
    }

    @Override
    public void openSelectedList() {
        // Request code 1002 routes this screen's result back through onActivityResult to the
        // presenter.
        VisitRouteSelectedCustomerListActivity.start(activity, 1002);
    }

    @Override
    public void showToast(String message) {
        ToastUtils.showShortToast(activity, message);
    }

    @Override
    public void close() {
        finish();
    }

    @Override
    public void finishWithMapMode() {
        // When creating, the flow goes on to map mode and this screen closes. For any other
        // operation type the caller gets RESULT_OK and continues its own flow.
        if (operationType == OperationType.CREATE.getType()) {
            VisitRouteChooseCustomerMapModeActivity.start(activity, 1001, OperationType.fromType(operationType));
            finish();
        } else {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    @Override
    public void finishWithNewLine() {
        // Same split as finishWithMapMode, except that a create goes on to the new visit line
        // screen.
        if (operationType == OperationType.CREATE.getType()) {
            NewVisitLineActivity.launchCreate(activity);
            finish();
        } else {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }
}
