/*
 * Shows a notice screen about a group chat, fills in the group name and message from the launch
 * extras, and reveals one of two alert sections depending on the group type.
 */
package com.talnodex.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.mgm.R;

public class DestoryGroupAlertActivity extends UserTrackActivity {

	private TextView contentText;
	private TextView titleBarText;
	private TextView leftText;
	private TextView groupNameView;
	private LinearLayout enterpriseAlert;
	private LinearLayout projectAlert;
	private String message;
	private String groupType;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_destory_group_alert);

		enterpriseAlert = (LinearLayout)findViewById(R.id.enterprise_alert);
		projectAlert = (LinearLayout)findViewById(R.id.project_alert);
		
		contentText = (TextView) findViewById(R.id.content);
		
		titleBarText = (TextView) findViewById(R.id.top_activity_name);
		titleBarText.setText(getResources().getString(R.string.qunliaotixing));
		
		leftText = (TextView) findViewById(R.id.top_left_text);
		// The left title-bar text acts as a back button that simply closes this screen.
		leftText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				DestoryGroupAlertActivity.this.finish();
			}
		});
		
		groupNameView = (TextView) findViewById(R.id.title);
		String title = getIntent().getStringExtra("groupname");
		groupNameView.setText(title);
		
		// Group types "1", "2" and "3" reveal the enterprise alert and "4" reveals the project
		// alert; any other value, including a missing extra, leaves both as the layout defines
		// them.
		groupType = getIntent().getStringExtra("grouptype");
		if("1".equals(groupType) || "2".equals(groupType) || "3".equals(groupType)) {
			enterpriseAlert.setVisibility(View.VISIBLE);
		} else if("4".equals(groupType)) {
			projectAlert.setVisibility(View.VISIBLE);
		}
		
		// The message text comes from the paramMessages extra and is shown as given.
		message = getIntent().getStringExtra("paramMessages");
		contentText.setText(message);
	}

}
