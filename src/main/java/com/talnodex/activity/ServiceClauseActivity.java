/*
 * Shows the service clause layout and closes when the go_back view is tapped; it has no other
 * behavior.
 */
package com.talnodex.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.mgm.R;

public class ServiceClauseActivity extends UserTrackActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_clause);
        ((TextView)findViewById(R.id.go_back)).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View view) {
                        // VdsAgent records the click before the activity finishes.
                        VdsAgent.onClick(this,view);
                        ServiceClauseActivity.this.finish();
                    }
                }
        );
    }
}
