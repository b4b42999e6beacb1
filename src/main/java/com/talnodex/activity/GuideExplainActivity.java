/*
 * Shows a full-screen guide image chosen from the "customer_guide_intent" extra, and closes when
 * that image is tapped or a touch is released on the activity. onCreate reads the extra before
 * building the views, because the image choice depends on it. A MyVideoView from the same layout
 * is also set up and kept invisible. It is started in onResume and released in onDestroy.
 */
package com.talnodex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.mgm.R;
import com.talnodex.widget.MyVideoView;

/**
 * 用户引导教程功能界面
 * 
 */
public class GuideExplainActivity extends UserTrackActivity {

	private Intent intent;
	private View guideView;
	private MyVideoView videoView;
	private ImageView playImage;
	private String guideSource = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		readIntent();
		initViews();
	}

	/**
	 * Children are looked up on the inflated root. The root becomes the content view only at the
	 * end, after every child is configured.
	 */
	private void initViews() {
		guideView = LayoutInflater.from(this).inflate(R.layout.guide_explain, null);
		videoView = (MyVideoView) guideView.findViewById(R.id.videoplayer);
		playImage = (ImageView) guideView.findViewById(R.id.playimg);
		videoView.setZOrderOnTop(true);
		videoView.setPlayMode(1);
		// Each known source value maps to exactly one popup drawable. A value that matches none
		// leaves playimg as it was inflated from the layout.
		if (guideSource.equals("guide_explain_from_visit")) {
			playImage.setImageResource(R.drawable.visit_popup);
		} else if (guideSource.equals("guide_explain_from_customer_detail")) {
			playImage.setImageResource(R.drawable.client_popup);
		} else if (guideSource.equals("guide_explain_from_attendance")) {
			playImage.setImageResource(R.drawable.attendance_popup);
		} else if (guideSource.equals("guide_explain_from_work")) {
			playImage.setImageResource(R.drawable.work_popup);
		} else if (guideSource.equals("guide_explain_from_duang")) {
			playImage.setImageResource(R.drawable.duang_popup);
		} else if (guideSource.equals("guide_explain_from_schedule")) {
			playImage.setImageResource(R.drawable.schedule_popup);
		} else if (guideSource.equals("guide_explain_from_template")) {
			playImage.setImageResource(R.drawable.template_popup);
		}
		playImage.setVisibility(View.VISIBLE);
		playImage.setScaleType(ImageView.ScaleType.FIT_XY);
		videoView.setVisibility(View.INVISIBLE);
		// A tap on the image is reported to VdsAgent first, then the guide closes.
		playImage.setOnClickListener(new View.OnClickListener() {

			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				finish();
			}
		});

		setContentView(guideView);
	}

	private void readIntent() {
		intent = getIntent();
		guideSource = intent.getStringExtra("customer_guide_intent");
	}

	@Override
	protected void onResume() {
		// The null check covers any call that comes before initViews has assigned the view.
		if (null != videoView) {
			videoView.start();
		}
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		if (null != videoView) {
			videoView.release();
		}
		super.onDestroy();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Closes when the finger is lifted. It still returns false, so the event is reported as
		// not consumed even after finish is requested.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			finish();
		}
		return false;
	}
}
