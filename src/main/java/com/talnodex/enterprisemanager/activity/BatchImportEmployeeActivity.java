/*
 * Shows a fixed instruction screen for bulk-importing employees from a PC, with a back control
 * that closes it and a set title. It overrides two BaseActivity hooks: one supplies the layout
 * resource id and the other sets up the top bar.
 */
package com.talnodex.enterprisemanager.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.mgm.R;
import com.talnodex.userdefined.BaseActivity;

public class BatchImportEmployeeActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void initViews() {
        // The right-hand top-bar item is hidden; only the left back item and the title are used
        // here.
        findViewById(R.id.top_right_text).setVisibility(View.GONE);
        findViewById(R.id.top_left_text).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                // Reports the click to the GrowingIO agent before closing the screen.
                VdsAgent.onClick(this, v);
                finish();
            }
        });
        TextView titleText = (TextView)findViewById(R.id.top_activity_name);
        titleText.setText("PC端批量导入");
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_batch_import_employee;
    }

}
