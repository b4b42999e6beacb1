/*
 * Lets the user pick a customer from a search list and returns its code and name as the activity
 * result. It requires a type extra and hosts the search fragment wired to a
 * CustomerSearchPresenter. The list is reloaded when a customer is created from here or when an
 * event of type 1028 arrives. Event reloads are deferred until the screen is resumed.
 */
package com.talnodex.customer.contacts.selectcustomer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talnodex.activity.UserTrackActivity;
import com.talnodex.customer.contacts.selectcustomer.datasearch.DataSearchFragment;
import com.talnodex.customer.createorupdate.CustomerCreateOrUpdateActivity;
import com.talnodex.customer.data.entity.Customer;
import com.talnodex.messages.EventBusObject;
import com.talnodex.mgm.R;

public class SelectCustomerActivity extends UserTrackActivity
        implements CustomerSearchPresenter.OnCustomerSelectListener {

    /**
     * Request code for the create-customer screen, matched in onActivityResult.
     */
    private static final int REQUEST_CODE_CREATE_CONTACT = 200;
    private FragmentManager fragmentManager;
    private CustomerSearchPresenter presenter;
    private int type;
    private boolean pendingRefresh;

    /**
     * A type of -1 counts as missing and closes the screen, so callers must pass another value.
     */
    public static void start(Activity activity, int requestCode, int type) {
        Intent intent = new Intent();
        intent.putExtra("type", type);
        intent.setClass(activity.getApplicationContext(), SelectCustomerActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen finishes before any view or presenter is created, so presenter stays null
        // when the type extra is absent.
        if (!hasValidType()) {
            finish();
            return;
        }
        initFragmentManager();
        setupView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs a reload that refreshList deferred while the screen was not resumed. The flag
        // is cleared first so the reload runs once.
        if (pendingRefresh) {
            pendingRefresh = false;
            presenter.reload();
        }
    }

    private void initFragmentManager() {
        fragmentManager = getSupportFragmentManager();
        pendingRefresh = false;
    }

    private void setupView() {
        setContentView(R.layout.activity_select_customer);
        ButterKnife.bind(this);
        // A fragment the manager already holds is reused, and a new one is added only when none is
        // found. Either way a fresh presenter is attached.
        DataSearchFragment dataSearchFragment = (DataSearchFragment) fragmentManager.findFragmentById(R.id.fl_fragment_container);
        if (dataSearchFragment == null) {
            dataSearchFragment = DataSearchFragment.newInstance();
            fragmentManager.beginTransaction().replace(R.id.fl_fragment_container, dataSearchFragment).commit();
        }

        // type must already have been read by hasValidType before this line.
        presenter = new CustomerSearchPresenter(dataSearchFragment, type);
        presenter.setListener(this);
        dataSearchFragment.setPresenter(presenter);
    }

    private boolean hasValidType() {
        type = getIntent().getIntExtra("type", -1);
        return type != -1;
    }

    @OnClick({R.id.tv_back, R.id.tv_create_customer})
    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.tv_back) {
            close();
        } else if (id == R.id.tv_create_customer) {
            openCreateCustomer();
        }
    }

    public void onEventMainThread(EventBusObject event) {
        if (event == null) {
            return;
        }

        // Only event type 1028 triggers a refresh, and all others are ignored.
        switch (event.getType()) {
            case 1028: {
                refreshList();
                break;
            }
            default:
                break;
        }

    }

    // Defers the reload until the activity is visible again.
    private void refreshList() {
        // isResumed comes from the base activity. When it is false the reload waits for onResume.
        if (isResumed) {
            presenter.reload();
        } else {
            pendingRefresh = true;
        }
    }

    private void close() {
        finish();
    }

    private void openCreateCustomer() {
        CustomerCreateOrUpdateActivity.start(this, REQUEST_CODE_CREATE_CONTACT);
    }

    @Override
    public void onCustomerSelected(Customer customer) {
        Intent intent = new Intent();
        // The result carries only the code and name, with RESULT_OK.
        intent.putExtra("code", customer.getCode());
        intent.putExtra("name", customer.getName());
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case REQUEST_CODE_CREATE_CONTACT:
                handleResult(resultCode, data);
                break;
            default:

                break;
        }
    }

    private void handleResult(int resultCode, Intent data) {
        // The list reloads only when the create screen returns result code 104 with update set to
        // true.
        if (resultCode == 104 && data != null) {
            boolean refresh = data.getBooleanExtra("update", false);
            if (refresh) {
                presenter.reload();
            }
        }
    }
}
