/*
 * Builds the customer-management menu, hides the entries the user may not use, and routes each tap
 * either to a plugin page at a URL from ApiUrls or to CustomerLevelActivity. onCreate creates the
 * CustomerAuthority before initViews because initViews asks it whether the distribute entry and
 * its divider stay visible. The change-permissions entry and its divider are hidden whatever the
 * permissions are.
 */
package com.talnodex.work.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.StringResources;
import com.talnodex.activity.UserTrackActivity;
import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.customer.data.manager.CustomerAuthority;
import com.talnodex.mgm.R;
import com.talnodex.plugin.PluginLauncher;
import com.talnodex.work.customerlevel.CustomerLevelActivity;

/**
 * 客户管理界面
 */
public class WorkCustomerManageActivity extends UserTrackActivity implements
		View.OnClickListener{
	private final static String TAG = WorkCustomerManageActivity.class
			.getCanonicalName();
	
	
	/**标题**/
	private TextView backText;
	private TextView titleText;
	private TextView rightText;
	/**批量导入客户**/
	private RelativeLayout batchImportLayout;
	/**分配客户信息**/
	private RelativeLayout distributeLayout;
	/**客户分级**/
	private RelativeLayout classificationLayout;
	/**转移客户权限**/
	private RelativeLayout changePermissionsLayout;
	/**工作栏管理**/
	private RelativeLayout workColumnLayout;
	/**客户联系人**/
	private RelativeLayout customerContactLayout;
	/** 权限辅助类 */
	private CustomerAuthority permissionHelper;
	/**
	 * Divider that is hidden together with the change-permissions entry.
	 */
	private View line1;
	/**
	 * Divider that is hidden together with the distribute entry.
	 */
	private View line2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initPermissionHelper();
		initViews();
	}
	
	private void initPermissionHelper() {
		permissionHelper = new CustomerAuthority();		
	}

	/** 初始化view **/
	private void initViews() {
		// The content view is set here, so every findViewById below depends on this line running
		// first.
		setContentView(R.layout.activity_work_customer_manage);
		backText = (TextView)findViewById(R.id.top_left_text);
		backText.setText(R.string.back);
		titleText = (TextView)findViewById(R.id.top_activity_name);
		titleText.setText(StringResources.get(R.string.kehuguanli));
		rightText = (TextView)findViewById(R.id.top_right_text);
		rightText.setText("");
		batchImportLayout = (RelativeLayout) findViewById(R.id.layout_batch_import_customers);
		line2 = findViewById(R.id.view_line_2);
		distributeLayout = (RelativeLayout) findViewById(R.id.layout_distribute_customers);
		classificationLayout = (RelativeLayout) findViewById(R.id.layout_customers_classification);
		changePermissionsLayout = (RelativeLayout) findViewById(R.id.layout_change_permissions);
		line1 = findViewById(R.id.view_line_1);
		workColumnLayout = (RelativeLayout) findViewById(R.id.layout_work_column);
		customerContactLayout = (RelativeLayout) findViewById(R.id.rl_customer_contact);
		// Hidden unconditionally, independent of the permission check that follows.
		changePermissionsLayout.setVisibility(View.GONE);
		line1.setVisibility(View.GONE);
		//判断是否拥有分配客户权限
		if(!permissionHelper.hasManageFollowerRight()){
			distributeLayout.setVisibility(View.GONE);
			line2.setVisibility(View.GONE);
		}
		bindClickListeners();
	}

	/**对view设置点击监听*/
	private void bindClickListeners() {
		backText.setOnClickListener(this);
		batchImportLayout.setOnClickListener(this);
		distributeLayout.setOnClickListener(this);
		classificationLayout.setOnClickListener(this);
		changePermissionsLayout.setOnClickListener(this);
		workColumnLayout.setOnClickListener(this);
		customerContactLayout.setOnClickListener(this);		
	}
	
	@Instrumented
	@Override
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		// Each handled view id has exactly one branch; a click from any other id does nothing
		// beyond the tracking call above.
		int itemId = v.getId();
		if(itemId == R.id.top_left_text){
			finish();
		}else if(itemId == R.id.layout_batch_import_customers){
			// PluginLauncher opens the page at the given URL; the other plugin branches follow the
			// same pattern.
			PluginLauncher.launch(this, ApiUrls.getBatchImportCustomerUrl());
		}else if(itemId == R.id.layout_distribute_customers){
			//分配客户
			PluginLauncher.launch(this, ApiUrls.getDistributeCustomerUrl());
		}else if(itemId == R.id.layout_customers_classification){
			Intent intent = new Intent();
			intent.setClass(this, CustomerLevelActivity.class);	
			// The ISEDITED extra is always set, to true or false, so CustomerLevelActivity never
			// sees it missing.
			if(ApiUrls.canEditCustomerLevel()){	
				intent.putExtra("ISEDITED",true);
			}else{
				intent.putExtra("ISEDITED",false);
			}
			startActivity(intent);
		}else if(itemId == R.id.layout_change_permissions){
			PluginLauncher.launch(this, ApiUrls.getChangePermissionUrl());
		}else if(itemId == R.id.layout_work_column){
			PluginLauncher.launch(this,ApiUrls.getWorkColumnUrl());		
		}else if(itemId == R.id.rl_customer_contact){
			PluginLauncher.launch(this,ApiUrls.getCustomerContactUrl());	
		}
	}
}
