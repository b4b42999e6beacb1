/*
 * Shows a task's details in a WebView. The task class, status and points are read from the
 * launching intent and sent as query parameters to a server page, and the window progress follows
 * the page load. The back text closes the screen. A handler is also declared that reacts to
 * message code 3 by asking for a version update.
 */
package com.talnodex.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.StringResources;
import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.mgm.R;
import com.talnodex.userdefined.about.AboutActivity;
import com.talnodex.util.ToastUtils;

@SuppressLint({ "SetJavaScriptEnabled", "HandlerLeak" })
public class TaskDetailContUseActivity extends UserTrackActivity {

	private int taskClass;
	private int taskStatus;
	private int integral;

	@Override
	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task_cont_use);

		// Must run before loadUrl, because the URL is built from the fields it sets.
		readIntentExtras();

		WebView webView = (WebView) findViewById(R.id.webview);
		webView.setOverScrollMode(View.OVER_SCROLL_NEVER);

		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		// Single-column layout, a wide viewport and overview mode together make the page fit the
		// screen width when it first loads.
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		// The parameters are appended straight after getTaskContUseUrl(), so that value must already
		// end with a query separator.
		webView.loadUrl(ApiUrls.getTaskContUseUrl() + "t_class=" + taskClass + "&t_status=" + taskStatus + "&integral=" + integral);

		WebChromeClient chromeClient = new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// WebChromeClient reports 0 to 100, while Activity.setProgress expects 0 to 10000,
				// hence the factor. For example, 50 percent becomes 5000.
				setProgress(newProgress * 100);
			}

		};
		if (!(webView instanceof WebView)) {
			webView.setWebChromeClient(chromeClient);
		} else {
			VdsAgent.setWebChromeClient(webView, chromeClient);
		}

		TextView cancle = (TextView) findViewById(R.id.go_back);
		cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View arg0) {
				VdsAgent.onClick(this, arg0);
				finish();
			}
		});

	}

	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 3:
				ToastUtils.showLongToast(TaskDetailContUseActivity.this, StringResources.getString(R.string.jianchabanbenzhuangtai___));
				Intent intent = new Intent(TaskDetailContUseActivity.this, AboutActivity.class);
				intent.putExtra("todo", "updateVersion");
				startActivity(intent);
				break;
			default:
				break;
			}
		}
	};

	private void readIntentExtras() {
		// Defaults apply when the extras are missing: class 1, status 1 and points 0. A bare
		// intent therefore still yields a full query, t_class=1&t_status=1&integral=0.
		taskClass = getIntent().getIntExtra("t_class", 1);
		taskStatus = getIntent().getIntExtra("t_status", 1);
		integral = getIntent().getIntExtra("integral", 0);
	}

}
