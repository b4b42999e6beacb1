/*
 * Payment-failure screen: payAgain reopens PurchaseActivity with the "url" extra this screen
 * received, and backHome returns to MainFragmentActivity.
 */
package com.talnodex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.talnodex.mgm.R;
import com.talnodex.order.PurchaseActivity;

public class PayFailActivity extends UserTrackActivity {

    String url;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        url = (String) (getIntent().getSerializableExtra("url"));
        setContentView(R.layout.activity_pay_fail);
    }
    
    /**
     * Takes a View so it can serve as a click handler. CLEAR_TOP finishes the activities above an
     * existing PurchaseActivity in the task, this one included.
     */
    public void payAgain(View v) {
        Intent intent = new Intent(this, PurchaseActivity.class);
        intent.putExtra("url", url);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent); 
    }
    
    public void backHome(View v) {
        Intent intent = new Intent(this, MainFragmentActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent); 
    }
    
}
