/*
 * Shows one custom IM message in detail. initContent reads the "dataType", "functionType" and
 * "reqContent" extras, and addDetailView uses functionType to choose a title and a view built by
 * CardViewUtil, which it adds to contentLayout at full size. getLayoutId supplies the layout, and
 * the back text closes the screen.
 */
package com.talnodex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.StringResources;
import com.talnodex.mgm.R;
import com.talnodex.userdefined.BaseActivity;
import com.talnodex.util.CardViewUtil;

/**
 * 假勤类详情
 */
public class IMCustomMessageDetailActivity extends BaseActivity
		implements View.OnClickListener {

	private TextView leftText;//返回按钮
	private TextView titleText;//标题

	private LinearLayout contentLayout;//内容布局
	
	private TextView rightText;
	
	private String functionType;
	
	/**
	 * Holds the raw "reqContent" extra, which is passed unchanged to whichever CardViewUtil
	 * builder addDetailView picks.
	 */
	private String requestContent;
	
	private String dataType;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initContent();
	}

	@Override
	public void initContent() {
		Intent intent = getIntent();
		// functionType must not be null, because addDetailView calls equals on it.
		dataType = intent.getStringExtra("dataType");
		functionType = intent.getStringExtra("functionType");
		requestContent = intent.getStringExtra("reqContent");
		addDetailView();
	}

	/** 添加详细显示内容 */
	private void addDetailView() {
		// Relies on initViews having assigned titleText and contentLayout. Type codes arrive as
		// hex digits without a prefix; for example, 0x28 is the string "28". Any other code sets
		// no title and adds no view.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		//假勤0X28、0X33
		if (functionType.equals("28") || functionType.equals("33")) {
			titleText.setText(StringResources.getString(R.string.kaoqin));
			View view = CardViewUtil.createAttendanceHistoryView(context,
					requestContent);
			// If a builder returns null, the title is still set but nothing is added to the
			// layout.
			if (view != null)
				contentLayout.addView(view, params);
		}
		//客户拜访：0x29
		else if(functionType.equals("29")){
			titleText.setText(StringResources.getString(R.string.kehubaifang));
			View view = CardViewUtil.createVisitDetailView(context, this,
					requestContent, false);
			if (view != null)
				contentLayout.addView(view, params);
		}
		//拍照消息：0x54
		else if(functionType.equals("54")){
			titleText.setText(StringResources.getString(R.string.paizhaoxinxi));
			View view = CardViewUtil.createPhotoDetailView(this,context,
					requestContent);
			if (view != null)
				contentLayout.addView(view, params);
		}
	}

	@Override
	public void initViews() {
		leftText = (TextView) findViewById(R.id.top_left_text);
		leftText.setOnClickListener(this);
		// The back text is labelled with the chat string. The right-hand text is hidden, so the
		// title bar has no action on that side.
		leftText.setText(StringResources.getString(R.string.liaotian));
		titleText = (TextView) findViewById(R.id.top_activity_name);
		rightText = (TextView) findViewById(R.id.top_right_text);
		rightText.setVisibility(View.GONE);
		contentLayout = (LinearLayout) findViewById(R.id.llbiz);
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_im_custom_message;
	}

	@Override
	@Instrumented
	public void onClick(View view) {
		VdsAgent.onClick(this, view);
        // Only the back text is handled here. Any other view id passed to this listener does
        // nothing.
        if(view.getId() == R.id.top_left_text){
            finish();
        }
	}

}
