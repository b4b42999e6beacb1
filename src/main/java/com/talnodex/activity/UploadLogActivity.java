/*
 * Lets the user upload the app's logs with one button. The click disables the button and starts
 * LogUploader. Its callbacks post coded messages to a handler on the main looper, which shows
 * toasts and drives the progress bar. The button is enabled again only when an end result arrives
 * (no log, success or failure). Progress messages leave it disabled, and a cancel is only logged.
 */
package com.talnodex.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.StringResources;
import com.talnodex.log.Logger;
import com.talnodex.logupload.core.LogUploader;
import com.talnodex.logupload.core.UploadCallback;
import com.talnodex.mgm.R;

/**
 * 用户上传日志
 */
public class UploadLogActivity extends UserTrackActivity implements View.OnClickListener {
	private static String logTag = UploadLogActivity.class.getSimpleName();
	private TextView uploadButton;
	private ProgressBar progressBar;
	/**
	 * Runs on the main looper. Codes: 0 means no log, 1 success, 2 failure, 3 progress with
	 * long[]{done, total}. Every message except progress re-enables the upload button.
	 */
	private Handler uiHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what != 3) {
				uploadButton.setEnabled(true);
			}
			switch (msg.what) {

			case 0: {
				Toast toast = Toast.makeText(UploadLogActivity.this, StringResources.getString(R.string.meiyourizhixuyaoshangchuan), Toast.LENGTH_SHORT);
				if (!(toast instanceof Toast)) {
					toast.show();
				} else {
					VdsAgent.showToast(toast);
				}
				// Hides the bar in case earlier progress messages had shown it.
				progressBar.setVisibility(View.INVISIBLE);
				break;
			}
			case 1: {
				Toast toast = Toast.makeText(UploadLogActivity.this, StringResources.getString(R.string.shangchuanrizhichenggong), Toast.LENGTH_SHORT);
				if (!(toast instanceof Toast)) {
					toast.show();
				} else {
					VdsAgent.showToast(toast);
				}
				progressBar.setVisibility(View.INVISIBLE);
				break;
			}
			case 2: {
				Toast toast = Toast.makeText(UploadLogActivity.this, StringResources.getString(R.string.shangchuanrizhishibai), Toast.LENGTH_SHORT);
				if (!(toast instanceof Toast)) {
					toast.show();
				} else {
					VdsAgent.showToast(toast);
				}
				progressBar.setVisibility(View.INVISIBLE);
				break;
			}
			case 3:
				progressBar.setVisibility(View.VISIBLE);
				// value[1] is the total and value[0] the amount done, and both are cast to int for
				// the bar.
				long[] value = (long[]) msg.obj;
				progressBar.setMax((int) value[1]);
				progressBar.setProgress((int) value[0]);
				// Used only for console output. For example, 30 done of 120 gives 25.
				int result = (int) ((float) progressBar.getProgress() / (float) progressBar.getMax() * 100);
				System.out.println("--------------------result:" + result);
				System.out.println("mProgressBar.getProgress()=======" + progressBar.getProgress());
				// The bar is hidden as soon as done reaches total, even before a final result
				// message arrives.
				if (progressBar.getProgress() == progressBar.getMax()) {
					progressBar.setVisibility(View.INVISIBLE);
				}
				break;
			}
		}
	};// UI刷新Handler

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_upload_log);
		progressBar = (ProgressBar) findViewById(R.id.myProgressBar);
		TextView cancel = (TextView) findViewById(R.id.go_back);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View arg0) {
				VdsAgent.onClick(this, arg0);
				finish();

			}
		});
		uploadButton = (TextView) findViewById(R.id.upload);
		uploadButton.setOnClickListener(this);// 绑定点击处理器
	}

	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		// Disabled before the upload starts so repeated taps cannot start a second one. Only the
		// handler's result messages enable it again.
		uploadButton.setEnabled(false);// 在此处先将按钮置为灰色不可用

		// Each callback only logs and posts to uiHandler. Because uiHandler is bound to the main
		// looper, the view updates run on the UI thread whichever thread makes the call.
		LogUploader.upload(this, new UploadCallback() {

			@Override
			public void onSuccess() {
				Logger.log(logTag, StringResources.getString(R.string.shangchuanrizhichenggong));
				Message msg = uiHandler.obtainMessage();
				msg.what = 1;
				uiHandler.sendMessage(msg);
			}

			@Override
			public void onProgress(long success, long total) {
				// Multiplying by 1.0 makes the division floating point, so 30 of 120 logs 0.25. A
				// total of 0 logs NaN or Infinity instead of throwing.
				Logger.log(logTag, StringResources.getString(R.string.shangchuanbaifenbi_) + success * 1.0 / total);
				Message msg = uiHandler.obtainMessage();
				msg.what = 3;
				// Packed as {done, total}, the layout that case 3 of the handler reads.
				msg.obj = new long[] { success, total };
				uiHandler.sendMessage(msg);
			}

			@Override
			public void onNoLog() {
				Logger.log(logTag, StringResources.getString(R.string.meiyourizhi));
				Message msg = uiHandler.obtainMessage();
				msg.what = 0;
				uiHandler.sendMessage(msg);
			}

			@Override
			public void onFailure() {
				Logger.log(logTag, StringResources.getString(R.string.shangchuanrizhishibai));
				Message msg = uiHandler.obtainMessage();
				msg.what = 2;
				uiHandler.sendMessage(msg);
			}

			@Override
			public void onCancel() {
				// No message is sent, so after a cancel the upload button stays disabled.
				Logger.log(logTag, StringResources.getString(R.string.rizhishangchuanbeiquxiao));
			}
		});
	}
}
