/*
 * Shows one achievement as a dialog-styled activity. onCreate inflates the alert layout and copies
 * the module id, credit, title, description and counts text from the starting intent's extras into
 * fields. initViews then binds those fields to the views and wires the buttons. The share text is
 * built once in initViews and captured by the share button's listener. The close button, a tap
 * outside the content, the back key and an unconsumed touch-down all go through closeDialog, which
 * finishes the activity with a fade transition.
 */
package com.talnodex.userdefined.myachievement;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.StringResources;
import com.talnodex.activity.UserTrackActivity;
import com.talnodex.mgm.R;
import com.talnodex.util.DensityUtil;

public class AchievementDialogActivity extends UserTrackActivity {
	
	/**
	 * These defaults hold only until onCreate overwrites them from the intent extras.
	 */
	int moduleId = 0;
	String title = "";
	String description = "";
	int credit = 0;
	String countsText = "";
	
	private View view;
	private Intent i;
	private Context context;
	
	@Override
	protected void onCreate(Bundle state) {
		super.onCreate(state);
		view = LayoutInflater.from(this).inflate(R.layout.achievement_alert_window, null);
		setContentView(view);
		
		// The application context, not the activity, is what the icon lookup and the share call
		// receive.
		context = getApplicationContext();
		
		i = getIntent();
		// The result of getExtras() is used directly, so the intent must carry extras. A missing
		// int key reads as 0 and a missing string key reads as null.
		Bundle extras = i.getExtras();
		this.moduleId = extras.getInt("moduleId");
		this.credit = extras.getInt("credit");
		this.title = extras.getString("title");
		this.description = extras.getString("description");
		this.countsText = extras.getString("countsText");
		// Must run after the fields are read, because initViews builds both the views and the
		// share text from them.
		initViews();
	}
	
	RelativeLayout centerLayout;
	ImageView moduleIcon;
	TextView titleView;
	TextView descriptionView;
	TextView creditView;
	TextView countsView;
	TextView closeButton;
	TextView shareButton;
	private void initViews(){
		centerLayout = (RelativeLayout)view.findViewById(R.id.centerLayout);
		moduleIcon = (ImageView)view.findViewById(R.id.module_icon);
		titleView = (TextView)view.findViewById(R.id.module_title);
		descriptionView = (TextView)view.findViewById(R.id.module_description);
		creditView = (TextView)view.findViewById(R.id.credit);
		countsView = (TextView)view.findViewById(R.id.counts);
		closeButton = (TextView)view.findViewById(R.id.btn_close);
		shareButton = (TextView)view.findViewById(R.id.btn_share);
		
		Drawable icon = AchievementHelper.getModuleIcon(context, this.moduleId, true);
		moduleIcon.setImageDrawable(icon);
		titleView.setText(this.title);
		descriptionView.setText(this.description);
		// refcredit stays empty when credit is zero or negative, so the credit row is hidden and
		// the share text gets no credit part. For example, a credit of 5 gives the label followed
		// by 5.
		String refcredit = "";
		if(this.credit > 0){
			refcredit = " 奖励积分: " +this.credit;
			creditView.setText(refcredit);
			creditView.setVisibility(View.VISIBLE);
		}else{
			creditView.setVisibility(View.GONE);
		}
		// TextUtils.isEmpty treats null and "" alike, so a missing countsText extra hides the row.
		if(TextUtils.isEmpty(this.countsText)){
			countsView.setVisibility(View.GONE);
		}else{
			countsView.setText(this.countsText);
			countsView.setVisibility(View.VISIBLE);
		}
		
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				closeDialog();
			}
		});
		// The text is chosen by moduleId range. Ids above 2000 use the title and counts. Ids 1001
		// to 1999 add the credit part, and 1004 uses its own prefix with no title. Any other id,
		// such as 1000 or exactly 2000, leaves the builder empty. The builder is final so the
		// share listener below can capture it.
		final StringBuilder shareText = new StringBuilder();
		if (this.moduleId > 2000) {
			shareText.append(StringResources.getString(R.string.woyiwanchenghongquanchengjiu__));
			shareText.append(this.title);
			shareText.append("'");
			shareText.append(this.countsText);
			shareText.append(", 为自己加油!");
		}else if(this.moduleId > 1000 && this.moduleId < 2000){
			if(this.moduleId == 1004){
				shareText.append(StringResources.getString(R.string.wodehongquandengjishengzhi));
				shareText.append(this.countsText);
				shareText.append(refcredit);
				shareText.append(", 为自己加油!");
			}else{
				shareText.append(StringResources.getString(R.string.woyiyongyouhongquanxunzhang__));
				shareText.append(this.title);
				shareText.append("'");
				shareText.append(this.countsText);
				shareText.append(refcredit);
				shareText.append(", 为自己加油!");
			}
		}
		shareButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				// Only the composed body text is passed; every other argument is an empty string.
				DensityUtil.share(context, "", "", shareText.toString(), "", "", "", "", "");
			}
		});
		
		// Swallow clicks on the content so they don't close the dialog
		centerLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
			}
		});
		// The root view fills the area around centerLayout, so a tap on that area closes the
		// dialog.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				closeDialog();
			}
		});
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event closes the dialog. Returning true stops the default back
		// handling from also running, and repeats from a held key go to super.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			closeDialog();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	/**
	 * 点击空白位置 触发事件
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// This is reached only for touches that no view consumed. It closes on the touch-down and
		// still passes the event on to super.
		if(event.getAction()==MotionEvent.ACTION_DOWN){
			closeDialog();
		}
		return super.onTouchEvent(event);
	}
	
	private void closeDialog() {
		// overridePendingTransition must come right after finish() so the fade pair replaces the
		// default exit animation.
		finish();
		overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
	}
}
