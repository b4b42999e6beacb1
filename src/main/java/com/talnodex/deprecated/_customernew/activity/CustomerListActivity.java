package com.talnodex.deprecated._customernew.activity;

import android.os.Bundle;

import com.talnodex.activity.UserTrackActivity;
import com.talnodex.customer.list.MyCustomerListFragment;

/**
 * The customer entry of the work menu: the user's customers, sorted by name.
 */
public class CustomerListActivity extends UserTrackActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new MyCustomerListFragment())
                    .commit();
        }
    }
}
