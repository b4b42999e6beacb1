/*
 * Shows a full-screen notice whose title and body depend on the integer extra
 * "noticedialogactivity_type" (1 to 4). onCreate inflates the layout, reads the type, and lets
 * initViews find the views and call fillNoticeContent before the view is set as content.
 * fillNoticeContent joins titled sections with newlines into one SpannableString and makes each
 * section title bold. A tap on the root view, the sure button, a first Back press or an unhandled
 * touch-down all go through dismissDialog, which finishes with a fade transition.
 */
package com.talnodex.report;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.activity.UserTrackActivity;
import com.talnodex.application.SOSApplication;
import com.talnodex.mgm.R;
import com.talnodex.util.DensityUtil;

/**
 * 定位围栏提醒Activity
 * 
 */
public class NoticeDialogActivity extends UserTrackActivity {

	/**
	 * Inflated with a null parent, so it has no layout params until setContentView attaches it;
	 * every view lookup goes through it.
	 */
	private View dialogView;
	private Intent intent;
	private Context context;
	/**
	 * Selects the branch in fillNoticeContent; values outside 1 to 4 leave the title and content
	 * untouched.
	 */
	private int noticeType;
	RelativeLayout centerLayout;
	private TextView titleView, contentView, contentView2;
	TextView sureButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_location_fence_notice,null);
		context = getApplicationContext();
		intent = getIntent();
		// Bundle.getInt returns 0 for a missing key, which falls to the default case and shows an
		// empty notice; the intent must still carry an extras bundle.
		noticeType = intent.getExtras().getInt("noticedialogactivity_type");
		initViews();
		// Runs after initViews, which is safe because the lookups search dialogView directly
		// rather than the activity window.
		setContentView(dialogView);
	}

	private void initViews() {
		centerLayout = (RelativeLayout) dialogView.findViewById(R.id.centerLayout);
		// Tapping anywhere on the root view closes the notice, just like the sure button.
		dialogView.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				dismissDialog();
			}
		});
		sureButton = (TextView) dialogView.findViewById(R.id.sure_button);
		sureButton.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				dismissDialog();
			}
		});
		titleView = (TextView) dialogView.findViewById(R.id.title);
		contentView = (TextView) dialogView.findViewById(R.id.content);
		contentView2 = (TextView) dialogView.findViewById(R.id.content2);
		fillNoticeContent();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first Back event is handled, so holding the key does not call finish again on
		// repeats; every other key goes to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			dismissDialog();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onTouchEvent(android.view.MotionEvent)
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Activity.onTouchEvent only receives touches that no view consumed, so this closes the
		// notice on a touch-down that missed the clickable content.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			dismissDialog();
		}
		return super.onTouchEvent(event);
	}

	private void dismissDialog() {
		finish();
		// Must follow finish() directly for the fade animations to replace the default exit
		// transition.
		overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
	}

	/**
	 * 构造提醒文字及格式
	 */
	private void fillNoticeContent() {
		String processTitle = "";
		String processTitleContent = "";
		String larkTitle = "";
		String larkTitleContent = "";
		String noProcessTitle = "";
		String noProcessTitleContent = "";
		String manager1 = "";
		String manager1Content = "";
		String manager2 = "";
		String manager2Content = "";
		String templet = "";
		SpannableString noticeStyle;
		// Three separate span objects are built because setting a span object already attached to
		// a Spannable moves it rather than copying it. The size argument is in pixels and comes
		// from DensityUtil.dip2px with 14.0f.
		TextAppearanceSpan span = new TextAppearanceSpan("sans", Typeface.BOLD, DensityUtil.dip2px(SOSApplication.getAppContext(), 14.0f), null, null);
		TextAppearanceSpan noProcessSpan = new TextAppearanceSpan("sans", Typeface.BOLD, DensityUtil.dip2px(SOSApplication.getAppContext(), 14.0f), null, null);
		TextAppearanceSpan larkSpan = new TextAppearanceSpan("sans", Typeface.BOLD, DensityUtil.dip2px(SOSApplication.getAppContext(), 14.0f), null, null);
		// Cases 1 and 2 build three titled sections with the location footnote. Case 3 builds
		// three sections with the fence footnote. Case 4 builds two sections with the fence
		// footnote.
		switch (noticeType) {
		case 1:
			titleView.setText(R.string.contact_location_ontime);
			processTitle = SOSApplication.getAppContext().getString(R.string.zaixian_);
			processTitleContent = SOSApplication.getAppContext().getString(R.string.zaixian_content);
			larkTitle = SOSApplication.getAppContext().getString(R.string.shilian);
			larkTitleContent = SOSApplication.getAppContext().getString(R.string.shilian_content);
			noProcessTitle = SOSApplication.getAppContext().getString(R.string.feidingweishijian);
			noProcessTitleContent = SOSApplication.getAppContext().getString(R.string.feidingweishijian_content);
			// Each section is title plus body, separated by "\n". With a 3-char title and a 5-char
			// body, the second title starts at 3 + 5 + 1 = 9.
			templet = processTitle + processTitleContent + "\n" + larkTitle + larkTitleContent + "\n" + noProcessTitle + noProcessTitleContent;
			noticeStyle = new SpannableString(templet);
			// The first title always starts at 0, so its range is [0, title length).
			noticeStyle.setSpan(span, 0, processTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			// indexOf returns the first match, so the bold range lands on this title only while
			// its text does not also occur earlier in templet. SPAN_EXCLUSIVE_EXCLUSIVE keeps the
			// bold from spreading to text inserted at either edge.
			noticeStyle.setSpan(larkSpan, templet.indexOf(larkTitle), templet.indexOf(larkTitle) + larkTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			noticeStyle.setSpan(noProcessSpan, templet.indexOf(noProcessTitle), templet.indexOf(noProcessTitle) + noProcessTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			// append adds to whatever text the content view already holds rather than replacing
			// it.
			contentView.append(noticeStyle);
			contentView2.setText(SOSApplication.getAppContext().getString(R.string.manager_set_in_h5_location));
			break;
		case 2:
			titleView.setText(R.string.contact_trajectory_statistical);
			processTitle = SOSApplication.getAppContext().getString(R.string.guijizhengchang_);
			processTitleContent = SOSApplication.getAppContext().getString(R.string.guijizhengchang_content);
			larkTitle = SOSApplication.getAppContext().getString(R.string.guijibuquan_);
			larkTitleContent = SOSApplication.getAppContext().getString(R.string.guijibuquan_content);
			noProcessTitle = SOSApplication.getAppContext().getString(R.string.wuguiji_);
			noProcessTitleContent = SOSApplication.getAppContext().getString(R.string.wuguiji_content);
			templet = processTitle + processTitleContent + "\n" + larkTitle + larkTitleContent + "\n" + noProcessTitle + noProcessTitleContent;
			noticeStyle = new SpannableString(templet);
			noticeStyle.setSpan(span, 0, processTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			noticeStyle.setSpan(larkSpan, templet.indexOf(larkTitle), templet.indexOf(larkTitle) + larkTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			noticeStyle.setSpan(noProcessSpan, templet.indexOf(noProcessTitle), templet.indexOf(noProcessTitle) + noProcessTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			contentView.append(noticeStyle);
			contentView2.setText(SOSApplication.getAppContext().getString(R.string.manager_set_in_h5_location));
			break;
		case 3:
			titleView.setText(R.string.contact_location_ontime);
			manager1 = SOSApplication.getAppContext().getString(R.string.weilannei);
			manager1Content = SOSApplication.getAppContext().getString(R.string.weilannei_content);
			manager2 = SOSApplication.getAppContext().getString(R.string.weilanwai);
			manager2Content = SOSApplication.getAppContext().getString(R.string.weilanwai_content);
			larkTitle = SOSApplication.getAppContext().getString(R.string.shilian);
			larkTitleContent = SOSApplication.getAppContext().getString(R.string.shilian_content);
			templet = manager1 + manager1Content + "\n" + manager2 + manager2Content + "\n" + larkTitle + larkTitleContent;
			noticeStyle = new SpannableString(templet);
			// Here manager1 takes the leading bold span, and larkSpan and noProcessSpan are reused
			// for manager2 and larkTitle.
			noticeStyle.setSpan(span, 0, manager1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			noticeStyle.setSpan(larkSpan, templet.indexOf(manager2), templet.indexOf(manager2) + manager2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			noticeStyle.setSpan(noProcessSpan, templet.indexOf(larkTitle), templet.indexOf(larkTitle) + larkTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			contentView.append(noticeStyle);
			contentView2.setText(SOSApplication.getAppContext().getString(R.string.manager_set_in_h5_fence));
			break;
		case 4:
			titleView.setText(R.string.contact_location_statistical);
			processTitle = SOSApplication.getAppContext().getString(R.string.dingweiyichang_);
			processTitleContent = SOSApplication.getAppContext().getString(R.string.dingweiyichang_content);
			larkTitle = SOSApplication.getAppContext().getString(R.string.dingweizhengchang);
			larkTitleContent = SOSApplication.getAppContext().getString(R.string.dingweizhengchang_content);
			// Only two sections, so noProcessSpan bolds the second title and larkSpan stays
			// unused.
			templet = processTitle + processTitleContent + "\n" + larkTitle + larkTitleContent;
			noticeStyle = new SpannableString(templet);
			noticeStyle.setSpan(span, 0, processTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			noticeStyle.setSpan(noProcessSpan, templet.indexOf(larkTitle), templet.indexOf(larkTitle) + larkTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			contentView.append(noticeStyle);
			contentView2.setText(SOSApplication.getAppContext().getString(R.string.manager_set_in_h5_fence));
			break;
		default:
			break;
		}
	}
}
