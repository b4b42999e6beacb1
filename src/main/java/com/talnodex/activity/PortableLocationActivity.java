/*
 * Shows an address string passed in through start as the "CONTENT" extra and closes when the back
 * button is tapped. The AuthorityRule annotation attaches the rule name M_EMPLOYEE_LOCATION to
 * this screen.
 */
package com.talnodex.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.lib.authority.annotation.AuthorityRule;
import com.talnodex.mgm.R;

@AuthorityRule("M_EMPLOYEE_LOCATION")
public class PortableLocationActivity extends UserTrackActivity {

    @BindView(R.id.content)
    TextView content;

    public static void start(Context context, String address) {
        Intent intent = new Intent(context, PortableLocationActivity.class);
        intent.putExtra("CONTENT", address);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_portable_location);
        // bind must follow setContentView so the content view can be found in the inflated layout
        // before onCreate sets its text.
        ButterKnife.bind(this);
        Intent intent = getIntent();
        content.setText(intent.getStringExtra("CONTENT"));
    }

    @OnClick(R.id.return_back_imgBtn)
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        finish();
    }
}
