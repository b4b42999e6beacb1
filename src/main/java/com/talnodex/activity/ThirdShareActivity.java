/*
 * Entry point for content shared from other apps. It saves the incoming intent's extras, MIME type
 * and action into static fields, then runs the splash flow without waiting. Six known paths go to
 * the normal target, and every other path goes to the default screen.
 */
package com.talnodex.activity;

import android.content.Intent;
import android.os.Bundle;

import com.talnodex.splash.SplashActivity;

import java.util.Map;

public class ThirdShareActivity extends SplashActivity {
	/**
	 * Static fields, so the share data outlives this activity.
	 */
	public static class ShareState {
		public static boolean hasShareIntent = false;
		public static Bundle shareExtras = null;
		public static String shareContentText = null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Captured before super.onCreate so the share data is in place before the splash flow
		// starts.
		Intent intent = this.getIntent();
		if (intent != null) {
			ShareState.hasShareIntent = true;

			// A fresh Bundle is used when the intent has no extras, so the two keys below can
			// always be added.
			ShareState.shareExtras = intent.getExtras() != null ? intent.getExtras() : new Bundle();
			ShareState.shareExtras.putString("thirdshareactivity_mimetype",
					intent.getType());
			ShareState.shareExtras.putString("thirdshareactivity_action",
					intent.getAction());
		}
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void navigateImmediately(long waitMs) {
		// Whatever wait is requested, zero is passed on.
		super.navigateImmediately(0);// 不等待，果断跳转
	}

	@Override
	protected void navigateByPath(String path, Map<String, String> params) {
		switch (path) {
		case "/tz":
		case "/main":
		case "/sp":
		case "/ap":
		case "/rw":
		case "/bida":
			super.navigateToTarget();
			break;
		default:
			super.navigateToDefault();
			break;
		}
	}

}
