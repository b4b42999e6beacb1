/*
 * Test screen that reuses the common function test layout. onClick is bound to the back, download
 * and upload buttons, but only the back button acts, and it finishes the activity.
 */
package com.talnodex.debugsetting.view;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talnodex.debugsetting.base.DebugSettingBaseActivity;
import com.talnodex.mgm.R;

public class OrganizationTestActivity extends DebugSettingBaseActivity {
    @Override
    protected void initViews() {

    }

    @Override
    protected void initListeners() {
        setContentView(R.layout.activity_test_comoon_fuction);
        ButterKnife.bind(this);
    }

    @Override
    protected void initData() {

    }

    @OnClick({R.id.tv_back, R.id.btn_download, R.id.btn_upload})
    public void onClick(View view) {
        if (view.getId() == R.id.tv_back) {
            finish();
        }
    }
}
