/*
 * Shows a one-time guide image picked from the "customer_guide_intent" extra, and closes as soon
 * as the screen is touched. readIntent runs first and turns a missing extra into an empty string,
 * so the comparisons in initView always have a value. An empty or unknown source leaves bgimg as
 * it was inflated from the layout.
 */
package com.talnodex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.talnodex.mgm.R;

/**
 * 用户引导教程功能首次进入
 * 
 */
public class GuideTraceActivity extends UserTrackActivity {

	private Intent intent;
	private View rootView;
	private ImageView bgImage;
	private String guideSource = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		readIntent();

		initView();
	}

	private void initView() {
		rootView = LayoutInflater.from(this).inflate(R.layout.guide_trace, null);
		bgImage = (ImageView) rootView.findViewById(R.id.bgimg);

		// Each source string selects one background drawable, and the first match wins.
		if (guideSource.equals("guide_trace_from_report1")) {
			bgImage.setImageResource(R.drawable.guide_trace_report);
		} else if (guideSource.equals("guide_trace_from_report2")) {
			bgImage.setImageResource(R.drawable.guide_trace_second_report);
		} else if (guideSource.equals("guide_trace_from_im1")) {
			bgImage.setImageResource(R.drawable.guide_trace_im);
		} else if (guideSource.equals("guide_trace_from_im2")) {
			bgImage.setImageResource(R.drawable.guide_trace_im_circle);
		} else if (guideSource.equals("guide_trace_from_visit")) {
			bgImage.setImageResource(R.drawable.guide_trace_visit);
		} else if (guideSource.equals("guide_trace_from_customer1")) {
			bgImage.setImageResource(R.drawable.guide_trace_customer);
		} else if (guideSource.equals("guide_trace_from_customer_session")) {
			bgImage.setImageResource(R.drawable.guide_trace_customerseesion);
		} else if (guideSource.equals("guide_trace_from_daily")) {
			bgImage.setImageResource(R.drawable.guide_trace_daily);
		}
		setContentView(rootView);
	}

	private void readIntent() {
		intent = getIntent();
		guideSource = intent.getStringExtra("customer_guide_intent");
		// A missing extra becomes "", keeping the equals calls in initView off a null receiver.
		if (guideSource == null) {
			guideSource = "";
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Finishing on ACTION_DOWN closes the screen at first contact, without waiting for
		// release. The event is still passed to the superclass.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			finish();
		}
		return super.onTouchEvent(event);
	}
}
