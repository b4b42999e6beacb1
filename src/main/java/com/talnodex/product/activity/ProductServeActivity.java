/*
 * Menu screen for product management with three entries. The product list opens ProductActivity,
 * while category management and template management open URLs from ApiUrls through PluginLauncher.
 * The top-right button is hidden, and the top-left button closes the screen.
 */
package com.talnodex.product.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.StringResources;
import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.mgm.R;
import com.talnodex.plugin.PluginLauncher;
import com.talnodex.userdefined.BaseActivity;

/**
 * 产品服务页
 *
 */
public class ProductServeActivity extends BaseActivity
{

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initViews()
	{
		// Nothing on this screen is saved, so the right-hand action is hidden.
		findViewById(R.id.top_right_text).setVisibility(View.GONE);
		findViewById(R.id.top_left_text).setOnClickListener(new View.OnClickListener() {
			
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				finish();
			}
		});
		((TextView)findViewById(R.id.top_activity_name)).setText(StringResources.getString(R.string.chanpinguanli));
		findViewById(R.id.rl_list).setOnClickListener(new View.OnClickListener() {
			
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				Intent intent = new Intent();
				intent.setClass(ProductServeActivity.this, ProductActivity.class);
				startActivity(intent);
			}
		});
		findViewById(R.id.rl_class_manager).setOnClickListener(new View.OnClickListener() {

			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				// Category management opens the ApiUrls address through PluginLauncher instead of
				// starting an activity from this package.
				PluginLauncher.launch(ProductServeActivity.this, ApiUrls.getProductCategoryManageUrl());
			}
		});
		findViewById(R.id.rl_template_manage).setOnClickListener(new View.OnClickListener() {

			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				// Template management follows the same launch path with its own URL.
				PluginLauncher.launch(ProductServeActivity.this, ApiUrls.getProductTemplateManageUrl());
			}
		});
	}

	@Override
	public int getLayoutId()
	{
		return R.layout.activity_product_serve;
	}

}
