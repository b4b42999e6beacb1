/*
 * Hosts a customer search screen where the user builds a selection and then either reviews it or
 * moves on to creating a visit line. The embedded list fragment reports selection changes through
 * the SelectCustomerView callbacks. This activity passes those callbacks unchanged to its
 * presenter. The presenter keeps the selection and calls back through the SearchView methods to
 * update the header text and confirm button, or to navigate. Field setup must run before the view
 * is built, because initFragment hands this activity to the fragment and its callbacks go straight
 * to the presenter.
 */
package com.talnodex.visit.visitroute.selectcustomer.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talnodex.StringResources;
import com.talnodex.activity.UserTrackActivity;
import com.talnodex.mgm.R;
import com.talnodex.util.ToastUtils;
import com.talnodex.visit.activity.NewVisitLineActivity;
import com.talnodex.visit.activity.VisitRouteSelectedCustomerListActivity;
import com.talnodex.visit.entity.CustomerVisitItem;
import com.talnodex.visit.visitroute.selectcustomer.SelectCustomerView;
import com.talnodex.visit.visitroute.selectcustomer.search.list.SelectCustomerListFragment;

import java.util.ArrayList;
import java.util.List;

public class SearchSelectCustomerActivity extends UserTrackActivity implements
        SelectCustomerView,
        SearchSelectCustomerContract.SearchView {

    /**
     * Does nothing if the fragment is no longer attached to an activity. The result is delivered
     * to the fragment, not its activity, under the given request code.
     */
    public static void startForResult(Fragment fragment, int requestCode) {
        FragmentActivity activity = fragment.getActivity();
        if (activity != null) {
            Intent intent = new Intent();
            intent.setClass(activity, SearchSelectCustomerActivity.class);
            fragment.startActivityForResult(intent, requestCode);
        }
    }

    @BindView(R.id.tv_selected_customers)
    TextView tvSelectedCustomers;
    @BindView(R.id.tv_confirm)
    TextView tvConfirm;

    private Context context;
    private Activity activity;
    private SearchSelectCustomerPresenter presenter;
    private List<CustomerVisitItem> selectedCustomers;

    private SelectCustomerListFragment listFragment;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: the presenter must exist before initView attaches the list fragment,
        // because every selection callback from the fragment is forwarded to it.
        initFields();
        initView();
    }
    
    private void initFields() {
        context = getApplicationContext();
        activity = this;
        presenter = new SearchSelectCustomerPresenter(this);
        selectedCustomers = new ArrayList<>();
    }

    private void initView() {
        setContentView(R.layout.activity_search_customer_visit);
        ButterKnife.bind(this);
        initFragment();
    }

    private void initFragment() {
        FragmentManager fm = getSupportFragmentManager();
        // After a configuration change the fragment manager restores the earlier fragment, so it
        // is reused and only given this new activity as its view. Adding another would put a
        // second list in the same container.
        Fragment fragment = fm.findFragmentById(R.id.fl_search_select_fragment);
        if(fragment != null) {
            listFragment = (SelectCustomerListFragment) fragment;
            listFragment.setView(this);
        } else {
            listFragment = SelectCustomerListFragment.newInstance();
            listFragment.setView(this);
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.add(R.id.fl_search_select_fragment, listFragment);
            transaction.commit();
        }
    }

    @OnClick({R.id.tv_selected_customers, R.id.tv_confirm})
    public void onViewClicked(View view) {
        // Both bound views land here. Each action is delegated to the presenter, which saves the
        // selection before any navigation.
        int id = view.getId();
        if (id == R.id.tv_selected_customers) {
            presenter.onSelectedListClicked();
        } else if (id == R.id.tv_confirm) {
            presenter.onConfirmClicked();
        }
    }

    
    @Override
    public void onCustomersSet(List<CustomerVisitItem> selectedCustomers) {
        presenter.setSelectedCustomers(selectedCustomers);
    }

    @Override
    public void onCustomerAdded(CustomerVisitItem customer) {
        presenter.addCustomer(customer);
    }

    @Override
    public void onCustomerRemoved(CustomerVisitItem customer) {
        presenter.removeCustomer(customer);
    }

    @Override
    public void goToSelectedList() {
        // Opens the selected-customer list for a result under request code 1002.
        VisitRouteSelectedCustomerListActivity.startForResult(activity, 1002);
    }

    @Override
    public void goToNewVisitLine() {
        NewVisitLineActivity.launchCreate(activity);
        // Finishing after the launch means going back from the new visit line skips this search
        // screen.
        finish();
    }


    @Override
    public void showMessage(String message) {
        ToastUtils.showShortToast(activity, message);
    }

    @Override
    public void showSelectedCount(int count) {
        // A positive count is written into both format strings and enables the red confirm button;
        // for count 3 both texts are formatted with 3. Zero shows the fixed no-selection text and
        // a disabled gray button. A negative count matches neither branch and leaves the views as
        // they were.
        if(count > 0) {
            String title = String.format(StringResources.getString(R.string.yijingxunanze_djiakehu), count);
            tvSelectedCustomers.setText(title);
            String btn = String.format(StringResources.getString(R.string.queding__d_), count);
            tvConfirm.setText(btn);
            tvConfirm.setEnabled(true);
            tvConfirm.setBackgroundResource(R.drawable.shape_rect_solid_red);
        } else if(count == 0) {
            String title = getString(R.string.weixuanzhongkehu);
            tvSelectedCustomers.setText(title);
            tvConfirm.setText(StringResources.getString(R.string.queding));
            tvConfirm.setEnabled(false);
            tvConfirm.setBackgroundResource(R.drawable.shape_rect_solid_gray);
        }
    }
}
