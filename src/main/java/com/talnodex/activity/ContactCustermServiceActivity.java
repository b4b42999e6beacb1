/*
 * Shows two tappable phone number views. Tapping either one opens the dialer with a fixed number
 * filled in, then closes this screen.
 */
package com.talnodex.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.mgm.R;
import com.talnodex.userdefined.BaseActivity;

/**
 * 客服电话
 */
public class ContactCustermServiceActivity extends BaseActivity implements View.OnClickListener{
    private TextView phone1View;
    private TextView phone2View;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views are looked up after super.onCreate, so the layout from getLayoutId must
        // already be set by then, or findViewById returns null.
        phone1View = (TextView) findViewById(R.id.tvPhone1);
        phone2View = (TextView) findViewById(R.id.tvPhone2);
        phone1View.setOnClickListener(this);
        phone2View.setOnClickListener(this);
    }

    @Override
    public void initViews() {
    }

    @Override
    public void initData() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_contact_custermer_dialog;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        int id = v.getId();
        if (id == R.id.tvPhone1) {
            // ACTION_DIAL only fills in the dialer and places no call, so no call permission is
            // needed. finish then removes this screen from the back stack.
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + "4000000001"));
            startActivity(intent);
            finish();
        } else if (id == R.id.tvPhone2) {
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + "4000000002"));
            startActivity(intent);
            finish();
        }
    }
}
