/*
 * Attendance sign form view that inflates its layout into itself. It sends clicks on the sign
 * button, the change-location button and the photo preview to one handler. It exposes setters for
 * location text, time, hint visibility and button state. Clicks are debounced by 400 ms and
 * forwarded to the AttendanceLifecycleListener set through setSignSetupCallback, and with no
 * listener set they do nothing. It also stores a button type and a plan index that callers set and
 * read back.
 */
package com.talnodex.location.page.newattendance.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.location.page.newattendance.view.AttendanceLifecycleListener;
import com.talnodex.mgm.R;
import com.talnodex.widget.TimeView;

public class SignSetupView extends RelativeLayout implements View.OnClickListener {
	private EditText signNoteEdit;

	private ImageView signImage;

	private TextView poiNameTextView;

	private TextView poiAddressTextView;

	private TextView changePoiButton;

	private TextView takePhotoHint;

	private Button signButton;

	private AttendanceLifecycleListener callback;

	private TimeView timeView;
	
	private long mLastClickTime;
	
	/**
	 * Holds the last value passed to setSignButtonType, including values other than 10 and 11.
	 */
	private int currentType = 0;

	private int signClassInfoIndex = 0;

	public SignSetupView(Context context, AttributeSet attrs) {
		super(context, attrs);

		View view = LayoutInflater.from(context).inflate(
				R.layout.layout_newattendance_sign_setup, this);

		poiNameTextView = (TextView) view
				.findViewById(R.id.sign_setup_poi_name);
		poiAddressTextView = (TextView) view
				.findViewById(R.id.sign_setup_poi_desc);
		signNoteEdit = (EditText) view
				.findViewById(R.id.sign_setup_note_edittext);
		signImage = (ImageView) view
				.findViewById(R.id.sign_setup_image_preview);
		signImage.setOnClickListener(this);
		changePoiButton = (TextView) view
				.findViewById(R.id.sign_setup_change_poi_btn);
		changePoiButton.setOnClickListener(this);
		takePhotoHint = (TextView) view
				.findViewById(R.id.sign_setup_take_photo_hint);
		timeView = (TimeView) view
				.findViewById(R.id.sign_setup_time_view);
		signButton = (Button) view
				.findViewById(R.id.sign_setup_sign_btn);
		signButton.setOnClickListener(this);
		// The debounce clock starts here, so clicks within 400 ms of building the view are ignored
		// as well.
		mLastClickTime = System.currentTimeMillis();
	}

	public void setSignButtonType(int type) {
		// Types 10 and 11 each pick a background and a label. Any other value leaves the button
		// unchanged but is still stored in currentType.
		if(type == 10) {
			signButton.setBackgroundResource(R.drawable.shdow_btn_bg_blue);
			signButton.setText(R.string.lijiqiandao);
		} else if(type == 11) {
			signButton.setBackgroundResource(R.drawable.shadow_btn_bg);
			signButton.setText(R.string.lijiqiantui);
		}
		currentType = type;
	}
	
	/**
	 * 设置当前打卡模块下的方案
	 * @param index    方案的索引
	 */
	public void setSignClassInfoIndex(int index) {
		signClassInfoIndex = index;
	}
	
	/**
	 * 获取当前打卡模块下的方案
	 */
	public int getSignClassInfoIndex(){
		return signClassInfoIndex;
	}
	
	public int getCurrentType() {
		return currentType;
	}
	
	public void setSignSetupButtonEnable(boolean b) {
		signButton.setEnabled(b);
	}

	public void setSignSetupChoosePoiEnabled(boolean b) {
		changePoiButton.setEnabled(b);
	}

	public void setSignSetupTimeView(long t) {
		timeView.setTimeMillis(t);
	}

	public void setSignSetupTimeViewVisiblity(int v) {
		timeView.setVisibility(v);
	}

	public ImageView getSignSetupSignImage() {
		return signImage;
	}

	public EditText getSignSetupSignNote() {
		return signNoteEdit;
	}

	public void setSignSetupTakePhotoHintVisiblity(int v) {
		takePhotoHint.setVisibility(v);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);
		// Always returns true, so touches on the form are consumed here and do not fall through to
		// views behind it.
		return true;
	}

	@Override
	@Instrumented
	public void onClick(View v) {
		// VdsAgent.onClick runs before the debounce check, so it also sees clicks that are then
		// dropped.
		VdsAgent.onClick(this, v);
		// 忽略400毫秒内的重复点击
		if (System.currentTimeMillis() - mLastClickTime >= 400) {
			// Only an accepted click moves the reference time. With the last accepted click at
			// 1000 ms, a click at 1300 is dropped and one at 1400 is accepted.
			mLastClickTime = System.currentTimeMillis();
		} else {
			return;
		}
		int id = v.getId();
		// The sign button maps to onPauseRefresh, the change-location button to onResumeRefresh
		// and the photo preview to onDestroyRefresh.
		if (id == R.id.sign_setup_sign_btn) {
			if (callback != null) {
				callback.onPauseRefresh();
			}
		} else if (id == R.id.sign_setup_change_poi_btn) {
			if (callback != null) {
				callback.onResumeRefresh();
			}
		} else if (id == R.id.sign_setup_image_preview) {
			if (callback != null) {
				callback.onDestroyRefresh();
			}
		}
	}

	public void setPoiNameTextView(String text) {
		poiNameTextView.setText(text);
	}

	public void setPoiAddressTextView(String text) {
		poiAddressTextView.setText(text);
	}

	public void resetForm() {
		// Clears only the note and the photo. Location text, time, type and plan index keep their
		// values.
		signNoteEdit.setText("");
		signImage.setImageResource(R.drawable.attendance_photo);
	}
	
	public void setSignSetupCallback(AttendanceLifecycleListener callback){
		this.callback = callback;
	}
}
