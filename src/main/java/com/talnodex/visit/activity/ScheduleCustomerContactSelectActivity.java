/*
 * Lets the user pick contacts belonging to a schedule's customers and returns the picked set to
 * the caller. The static starters put the customers and an initial selection into the intent and
 * start this screen for a result; startWithCustomers seeds the selection from the contacts already
 * attached to the customers. onCreate binds the views, gives the saved state and intent to the
 * presenter, sets up a vertical list of candidates and a horizontal strip of chosen contacts, and
 * asks the presenter to load. Clicks in both lists and on the buttons go to the presenter, which
 * calls back showContacts, showSelectedContacts and finishWithResult. Saved state, activity
 * results and destroy are passed through to it as well.
 */
package com.talnodex.visit.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.StringResources;
import com.talnodex.activity.UserTrackActivity;
import com.talnodex.db.entity.ScheduleCustomer;
import com.talnodex.mgm.R;
import com.talnodex.util.CollectionUtils;
import com.talnodex.visit.adapter.ContactSelectAdapter;
import com.talnodex.visit.adapter.SiftItemAdapter;
import com.talnodex.visit.entity.ContactHolder;
import com.talnodex.visit.entity.ContactSelection;
import com.talnodex.visit.entity.ScheduleCustomerContact;
import com.talnodex.visit.presenter.CustomerContactContract;
import com.talnodex.visit.presenter.CustomerContactPresenter;
import com.talnodex.widget.recyclerView.BaseRecyclerAdapter;

import java.util.ArrayList;

/**
 * 选择日程联系人
 */
public class ScheduleCustomerContactSelectActivity extends UserTrackActivity implements View.OnClickListener, CustomerContactContract.ContactListView {
    /**
     * ButterKnife assigns these fields in bind; they are null until onCreate calls it.
     */
    @BindView(R.id.rv_customer_contacts) RecyclerView rvCustomerContacts;
    @BindView(R.id.top_left_imgBtn) TextView topLeftImgBtn;
    @BindView(R.id.top_activity_name) TextView topActivityName;
    @BindView(R.id.top_right_imgBtn) TextView topRightImgBtn;
    @BindView(R.id.rl_title) RelativeLayout rlTitle;
    @BindView(R.id.rv_choosed) RecyclerView rvChoosed;
    @BindView(R.id.btn_sift_confirm) Button btnSiftConfirm;
    @BindView(R.id.ll_sift_confirm) RelativeLayout llSiftConfirm;

    private SiftItemAdapter selectedAdapter;
    private ContactSelectAdapter contactAdapter;

    private CustomerContactContract presenter;

    /**
     * The customers and the preselected contacts travel under "customers" and
     * "customerContactSelected"; restoreState hands this intent to the presenter.
     */
    public static void startWithContacts(Activity host, ArrayList<ScheduleCustomer> customers, ArrayList<ScheduleCustomerContact> contacts, int requestCode) {
        Intent intent = new Intent(host, ScheduleCustomerContactSelectActivity.class);
        intent.putExtra("customers", customers);
        intent.putExtra("customerContactSelected", contacts);
        host.startActivityForResult(intent, requestCode);
    }

    public static void startWithCustomers(Activity host, ArrayList<ScheduleCustomer> customers, int requestCode) {
        Intent intent = new Intent(host, ScheduleCustomerContactSelectActivity.class);
        // Gathers the contacts of every customer into one preselection; customers with null or
        // empty contact lists add nothing, and a null customer list gives an empty selection.
        ArrayList<ScheduleCustomerContact> contacts = new ArrayList();
        if (customers != null) {
            for (ScheduleCustomer customer : customers) {
                if ((customer.getContacts() != null) && (customer.getContacts().size() > 0)) {
                    contacts.addAll(customer.getContacts());
                }
            }
        }
        intent.putExtra("customers", customers);
        intent.putExtra("customerContactSelected", contacts);
        host.startActivityForResult(intent, requestCode);
    }

    public static void startForCustomerWithContacts(Activity host, ScheduleCustomer customer, ArrayList<ScheduleCustomerContact> contacts, int requestCode) {
        // Wraps a single customer; a null customer gives an empty list rather than null.
        ArrayList<ScheduleCustomer> customers = new ArrayList();
        if (customer != null) {
            customers.add(customer);
        }
        startWithContacts(host, customers, contacts, requestCode);
    }

    public static void startForCustomer(Activity host, ScheduleCustomer customer, int requestCode) {
        ArrayList<ScheduleCustomer> customers = new ArrayList();
        if (customer != null) {
            customers.add(customer);
        }
        startWithCustomers(host, customers, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_schedule_customer_contacts);

        // Binding must come before initRecyclerViews, which uses the bound views.
        ButterKnife.bind(this);

        presenter = new CustomerContactPresenter(this, this);

        restoreState(savedInstanceState);

        initRecyclerViews();

        loadData();
    }

    private void restoreState(Bundle savedInstanceState) {
        // The presenter receives both the saved bundle, which is null on first launch, and the
        // launch intent.
        presenter.restoreState(savedInstanceState, getIntent());
    }

    private void initRecyclerViews() {
        // The adapter starts empty; rows arrive later through showContacts.
        contactAdapter = new ContactSelectAdapter(this, new ArrayList());

        contactAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<ContactSelection>() {
            @Override
            public void onItemClick(View view, int position, ContactSelection contactSelection) {
                // The presenter decides the new state and updates both lists through the view
                // callbacks.
                presenter.toggleContact(position, contactSelection);
            }
        });

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rvCustomerContacts.setLayoutManager(linearLayoutManager);
        rvCustomerContacts.setAdapter(contactAdapter);


        selectedAdapter = new SiftItemAdapter(this, new ArrayList<ContactHolder>());
        selectedAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<ContactHolder>() {
            @Override
            public void onItemClick(View view, int position, ContactHolder bean) {
                // Tapping an item in the selected strip removes it from the selection.
                presenter.removeSelectedContact(position, bean);
            }
        });

        rvChoosed.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rvChoosed.setAdapter(selectedAdapter);

        topLeftImgBtn.setOnClickListener(this);
        topRightImgBtn.setOnClickListener(this);
        btnSiftConfirm.setOnClickListener(this);
    }

    private void loadData() {
        presenter.loadContacts();
    }

    @Instrumented @Override
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        int id = v.getId();
        if (id == R.id.top_right_imgBtn) {
            // The right title button asks the presenter to create a contact; any result returned
            // to this activity is forwarded in onActivityResult.
            presenter.createContact();
        } else if (id == R.id.btn_sift_confirm) {
            presenter.confirmSelection();
        } else if (id == R.id.top_left_imgBtn) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        presenter.saveState(outState);
    }

    @Override
    protected void onDestroy() {
        // presenter.refresh runs before super.onDestroy.
        presenter.refresh();
        super.onDestroy();
    }

    @Override
    public void showContacts(ArrayList<ContactSelection> contactSelections) {
        contactAdapter.setData(contactSelections);
    }

    @Override
    public void showSelectedContacts(ArrayList<ContactHolder> contactHolders) {
        selectedAdapter.setData(contactHolders);
        // The label carries the count: with 3 contacts chosen, queding_shuzi is formatted with 3;
        // a null list counts as 0.
        btnSiftConfirm.setText(StringResources.getFormattedString(R.string.queding_shuzi, contactHolders == null ? 0 : contactHolders.size()));
        // Confirm is enabled only when at least one contact is selected.
        if (CollectionUtils.isEmpty(contactHolders)) {
            btnSiftConfirm.setEnabled(false);
        } else {
            btnSiftConfirm.setEnabled(true);
        }
    }

    @Override
    public void finishWithResult(Intent data) {
        // The presenter builds the result intent, and the caller receives it with RESULT_OK.
        setResult(RESULT_OK, data);
        finish();
    }
}
