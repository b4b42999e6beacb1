/*
 * Lets the user pick one of two download options, the wifi_3g row or the wifi row, each marked by
 * its own check image. The choice is stored in preferences under download_wift_3g_setting as "1"
 * or "2". The static loadSetting reads it back and also serves callers outside this screen.
 * Tapping a row moves the mark, saves the value and calls
 * UserSettingsUploadAndSaveUtil.uploadAndSave; tapping the left title text closes the screen.
 */
package com.talnodex.userdefined.setting;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.activity.UserTrackActivity;
import com.talnodex.mgm.R;
import com.talnodex.util.UserSettingsUploadAndSaveUtil;
import com.talnodex.util.prefs.PreferenceHelper;

public class DownloadSettingActivity extends UserTrackActivity implements View.OnClickListener {
	private TextView leftTitleText, rightTitleText, titleText;
	private RelativeLayout wifi3gLayout;
	private RelativeLayout wifiLayout;
	private ImageView wifi3gOpen;
	private ImageView wifiOpen;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.downloadsetting);
		initViews();
	}

	private void initViews() {
		initTitleBar();
		// initSettings reads the stored value, so the matching check image is already showing when
		// the screen first appears.
		initSettings();
	}

	private void initSettings() {
		wifi3gLayout = (RelativeLayout) findViewById(R.id.wifi_3g_layout);
		wifiLayout = (RelativeLayout) findViewById(R.id.wifi_layout);
		wifi3gLayout.setOnClickListener(this);
		wifiLayout.setOnClickListener(this);

		wifi3gOpen = (ImageView) findViewById(R.id.wifi_3g_open);
		wifiOpen = (ImageView) findViewById(R.id.wifi_open);
		// Any stored value other than "1", including the default "2", marks the wifi row.
		if("1".equals(loadSetting(this))){
			selectOption(wifi3gOpen);
		}else {
			selectOption(wifiOpen);
		}
	}

	private void initTitleBar() {
		leftTitleText = (TextView) findViewById(R.id.top_left_text);
		rightTitleText = (TextView) findViewById(R.id.top_right_text);
		titleText = (TextView) findViewById(R.id.top_activity_name);
		titleText.setText(com.talnodex.StringResources.getString(R.string.ruanjianxiazai));
		// The right title text is made invisible but still keeps its space in the layout.
		rightTitleText.setVisibility(View.INVISIBLE);
		leftTitleText.setText(com.talnodex.StringResources.getString(R.string.shezhi));
		leftTitleText.setOnClickListener(this);
	}

	@Override
	@Instrumented
	public void onClick(View v) {
		// VdsAgent.onClick reports the click to the analytics SDK before the click is handled.
		VdsAgent.onClick(this, v);
		// Clicks are matched by identity against the views stored in initSettings and
		// initTitleBar, so both must have run before any click arrives.
		if (v == wifi3gLayout) {
			selectOption(wifi3gOpen);
			saveSetting("1");
			UserSettingsUploadAndSaveUtil.uploadAndSave();
		}else if (v == wifiLayout) {
			selectOption(wifiOpen);
			saveSetting("2");
			UserSettingsUploadAndSaveUtil.uploadAndSave();
		}else if (v == leftTitleText) {
			finishActivity();
		}
	}


	/**
	 * Hides both check images and then shows the chosen one, so exactly one is visible.
	 */
	private void selectOption(View optionView) {
		wifi3gOpen.setVisibility(View.INVISIBLE);
		wifiOpen.setVisibility(View.INVISIBLE);
		optionView.setVisibility(View.VISIBLE);
	}

	private void saveSetting(String value) {
		PreferenceHelper mPreferenceHelper = PreferenceHelper.getInstance(this);
        mPreferenceHelper.putString("download_wift_3g_setting", value);
	}

	public static String loadSetting(Context context) {
        PreferenceHelper mPreferenceHelper = PreferenceHelper.getInstance(context);
        // Returns "2" when nothing has been saved yet.
        String value = mPreferenceHelper.getString("download_wift_3g_setting", "2");
        return value;
	}

	private void finishActivity() {
		this.finish();
	}

}
