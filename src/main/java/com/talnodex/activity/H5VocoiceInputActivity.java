/*
 * Hosts a dictation screen that returns edited text to the activity that started it. The launching
 * Intent supplies the title and starting text; holding the microphone button starts a speech
 * recognizer, and each recognized fragment is inserted at the cursor of the edit box. Releasing
 * the button, or the recognizer detecting the end of speech, stops listening and shows a loading
 * dialog guarded by a 20-second timer. The timer shares the same dismiss path as a result or an
 * error. The confirm button, enabled only while the trimmed text is non-empty, returns the text
 * under the extra "new_content" with RESULT_OK.
 */
package com.talnodex.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.StringResources;
import com.talnodex.exreport.widget.LoadingDialog;
import com.talnodex.log.Logger;
import com.talnodex.mgm.R;
import com.talnodex.network.NetworkUtils;
import com.talnodex.util.JsonUtil;
import com.talnodex.util.ToastUtils;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechUtility;

import java.util.Timer;
import java.util.TimerTask;

public class H5VocoiceInputActivity extends UserTrackActivity implements View.OnClickListener {
	private SpeechRecognizer speechRecognizer;
	private ImageView voiceButton;
	private TextView leftText;
	private TextView titleText;
	private EditText contentEdit;
	private TextView rightText;
	private PopupWindow volumePopup;
	private ImageView volumeImage;
	private LinearLayout hintLayout;
	int startListeningResult = 0;
	private Timer timeoutTimer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_h5_vocoice_input);
		initViews();
	}

	private void initViews() {
		leftText = (TextView) findViewById(R.id.top_left_text);
		leftText.setText(R.string.back);
		leftText.setOnClickListener(this);
		titleText = (TextView) findViewById(R.id.top_activity_name);
		// Both getString calls need the launching Intent to carry extras, because getExtras()
		// returning null would throw NullPointerException here; a missing key falls back to "".
		String activityName = getIntent().getExtras().getString("activity_name", "");
		titleText.setText(activityName);
		titleText.setOnClickListener(this);
		rightText = (TextView) findViewById(R.id.top_right_text);
		rightText.setText(StringResources.get(R.string.queding));
		rightText.setOnClickListener(this);
		contentEdit = (EditText) findViewById(R.id.content);
		String original_content = getIntent().getExtras().getString("original_content", "");
		contentEdit.setText(original_content);
		// Putting the cursor at the end makes the first dictated fragment append after the
		// starting text, because onResult inserts at the selection start.
		Selection.setSelection(contentEdit.getText(), contentEdit.getText().length());
		hintLayout = (LinearLayout) findViewById(R.id.layout_hint);
		// An empty or whitespace-only start shows the hint in place of the edit box;
		// afterTextChanged keeps the same rule for later edits.
		if (TextUtils.isEmpty(contentEdit.getText().toString().trim())) {
			hintLayout.setVisibility(View.VISIBLE);
			contentEdit.setVisibility(View.GONE);
		} else {
			hintLayout.setVisibility(View.GONE);
			contentEdit.setVisibility(View.VISIBLE);
		}
		if (TextUtils.isEmpty(contentEdit.getText().toString().trim())) {
			rightText.setTextColor(Color.parseColor("#999999"));
			rightText.setEnabled(false);
		}
		voiceButton = (ImageView) findViewById(R.id.img_voice);
		View view = LayoutInflater.from(this).inflate(
				R.layout.layout_msc, null, false);
		volumeImage = (ImageView) view
				.findViewById(R.id.tv_msc_volume);
		volumePopup = new PopupWindow(view);
		volumePopup.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
		volumePopup.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);

		// 设置语音识别的Appid
		SpeechUtility.createUtility(this, "appid="
				+ getString(R.string.app_id));
		// Press-and-hold: ACTION_DOWN opens a session and ACTION_UP closes it; returning false
		// leaves the event unconsumed for other handlers.
		voiceButton.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					startVoiceInput();
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					Logger.debug("H5VocoiceInputActivity", Boolean.toString(speechRecognizer.isListening()));
					// The loading dialog is shown only if the recogniser was still listening at
					// release, so releasing after onEndOfSpeech has already stopped it adds no
					// second wait here.
					if (speechRecognizer.isListening()) {
						showLoadingWithTimeout();
					}
					stopVoiceInput();
				}
				return false;
			}
		});
		bindTextWatcher();
	}

	private void bindTextWatcher() {
		contentEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Trimmed emptiness drives three things together: the confirm button's colour and
				// enabled state, and which of hint or edit box is visible.
				if (TextUtils.isEmpty(contentEdit.getText().toString().trim())) {
					rightText.setTextColor(Color.parseColor("#999999"));
					rightText.setEnabled(false);
					hintLayout.setVisibility(View.VISIBLE);
					contentEdit.setVisibility(View.GONE);
				} else {
					rightText.setTextAppearance(H5VocoiceInputActivity.this, R.style.new_comm_range_textview);
					rightText.setEnabled(true);
					hintLayout.setVisibility(View.GONE);
					contentEdit.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		int id = v.getId();
		if (id == R.id.top_left_text) {
			finish();
		} else if (id == R.id.top_right_text) {
			String newContent = contentEdit.getText().toString();
			// This check uses the untrimmed text, but the button is already disabled whenever the
			// trimmed text is empty, so whitespace-only text cannot reach it through a click.
			if (TextUtils.isEmpty(newContent)) {
				ToastUtils.showLongToast(this, StringResources.get(R.string.neirongbunengweikong));
			} else {
				Intent intent = new Intent();
				intent.putExtra("new_content", newContent);
				setResult(RESULT_OK, intent);
				finish();
			}
		}
	}

	// 语音监听器
	private RecognizerListener recognizerListener = new VoiceRecognizerListener();

	/**
	 * Recogniser callbacks that drive the UI; each terminal callback (error, end of speech,
	 * result) runs dismissLoading or stopVoiceInput so the popup, dialog and timer are cleaned up.
	 */
	class VoiceRecognizerListener implements RecognizerListener {

		@Override
		public void onBeginOfSpeech() {
			Logger.debug("H5VocoiceInputActivity", StringResources.get(R.string.kaishishuohua));

		}

		@Override
		public void onError(SpeechError err) {
			// The failure dialog is shown only when the network is available, so offline errors
			// are just logged.
			Logger.warn("H5VocoiceInputActivity", err.getPlainDescription(true));
			dismissLoading();
			showRecognitionFailedDialog();
		}

		@Override
		public void onEndOfSpeech() {
			Logger.debug("H5VocoiceInputActivity", StringResources.get(R.string.jieshushuohua));
			stopVoiceInput();
			showLoadingWithTimeout();
		}

		@Override
		public void onEvent(int eventType, int arg1, int arg2, String msg) {
			Logger.debug("H5VocoiceInputActivity", "eventType = " + eventType);
			Logger.debug("H5VocoiceInputActivity", "arg1 = " + arg1);
			Logger.debug("H5VocoiceInputActivity", "arg2 = " + arg2);
			Logger.debug("H5VocoiceInputActivity", "msg = " + msg);
		}

		@Override
		public void onResult(RecognizerResult result, boolean islast) {
			// islast is not checked, so every result chunk is parsed, inserted at the current
			// cursor and dismisses the loading dialog and its timer.
			String text = result.getResultString();
			text = JsonUtil.parseRecognizerResult(text);
			contentEdit.getText().insert(contentEdit.getSelectionStart(), text);
			dismissLoading();
			stopVoiceInput();
		}

		@Override
		public void onVolumeChanged(int arg0) {
			// Maps the reported volume to one of four images; for example 0 or less gives level 1,
			// 7 gives level 2, 15 gives level 3 and 25 gives level 4.
			if (arg0 <= 0) {
				volumeImage.setImageResource(R.drawable.msc_volume_1);
			} else if (arg0 > 0 && arg0 <= 10) {
				volumeImage.setImageResource(R.drawable.msc_volume_2);
			} else if (arg0 > 10 && arg0 <= 20) {
				volumeImage.setImageResource(R.drawable.msc_volume_3);
			} else if (arg0 > 20) {
				volumeImage.setImageResource(R.drawable.msc_volume_4);
			}

		}

	}

	private InitListener initListener = new InitListener() {

		@Override
		public void onInit(int code) {
			Logger.debug("H5VocoiceInputActivity", "SpeechRecognizer init() code = " + code);
		}
	};

	private void startVoiceInput() {
		// The volume popup is shown centred only if it is not already visible, using a freshly
		// inflated layout as the anchor view.
		if (volumePopup != null && !volumePopup.isShowing()) {
			PopupWindow w = volumePopup;

			View layout = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.activity_h5_vocoice_input, null,
					false);
			if (!(w instanceof PopupWindow))
				w.showAtLocation(layout, Gravity.CENTER, 0, 0);
			else
				VdsAgent.showAtLocation(w, layout,
						Gravity.CENTER, 0, 0);
		}
		// The recogniser is created lazily on the first press and then reused; onDestroy releases
		// it.
		if (speechRecognizer == null) {
			// 使用SpeechRecognizer对象，可根据回调消息自定义界面；
			speechRecognizer = SpeechRecognizer.createRecognizer(this,
					initListener);
		}
		// Parameters are set again before every session, so each startListening call runs with
		// this language, accent and timeout.
		configureRecognizer();
		startListeningResult = speechRecognizer.startListening(recognizerListener);
	}

	private void stopVoiceInput() {
		if (volumePopup != null && volumePopup.isShowing()) {
			try {
				// Dismiss failures are logged rather than thrown, so the recogniser below is still
				// stopped.
				volumePopup.dismiss();
			} catch (Exception e) {
				Logger.error("H5VocoiceInputActivity", e.getMessage(), e);
			}
		}
		if (speechRecognizer != null) {
			speechRecognizer.stopListening();
		}

	}

	@SuppressLint("SdCardPath")
	public void configureRecognizer() {
		speechRecognizer.setParameter("language", "zh_cn");
		speechRecognizer.setParameter("accent", "mandarin");
		speechRecognizer.setParameter("speech_timeout", "120000");
	}

	private boolean isNetworkAvailableForLoading() {
		return NetworkUtils.isNetworkAvailable(this);
	}

	/**
	 * Without a network neither the dialog nor the timeout is started, so there is nothing to
	 * dismiss later.
	 */
	private void showLoadingWithTimeout() {
		if (isNetworkAvailableForLoading()) {
			LoadingDialog.getInstance(this).showProgress(getString(R.string.workdaily_msc_loading), getString(R.string.common_please_later));
			scheduleTimeout();
		}
	}

	private void dismissLoading() {
		LoadingDialog.getInstance(this).dismiss();
		// Nulling the cancelled timer lets scheduleTimeout create a new one, since a cancelled
		// Timer cannot accept tasks.
		if (timeoutTimer != null) {
			timeoutTimer.cancel();
			timeoutTimer = null;
		}
	}

	private void showRecognitionFailedDialog() {
		if (isNetworkAvailableForLoading()) {
			LoadingDialog.getInstance(this)
					.showConfirmDialog(StringResources.get(R.string.wufashibie),
				StringResources.get(R.string.wufashibienindeyuyin_jian),
				StringResources.get(R.string.queren),
						new LoadingDialog.DialogCallback2() {
							@Override
							public void onConfirm() {

							}
						});
		}
	}

	/**
	 * The timer is reused while it exists, so two calls before a dismiss (for example release,
	 * then end of speech) schedule two tasks; dismissLoading cancels both at once.
	 */
	private void scheduleTimeout() {
		if (timeoutTimer == null)
			timeoutTimer = new Timer();
		// If no result or error arrives within 20000 ms, the task closes the dialog and reports
		// failure as if recognition had failed.
		timeoutTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				Logger.warn("devuser", "messi---> timer run()...");
				// The task runs on the Timer's own thread; the dialogs and the timer field are
				// handled on the main thread, as everywhere else.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						dismissLoading();
						showRecognitionFailedDialog();
					}
				});
			}
		}, 20000);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Returning to the screen closes any volume popup and stops a session that was still
		// listening.
		stopVoiceInput();
	}

	@Override
	protected void onDestroy() {
		// dismissLoading also cancels the timer, so no timeout task runs on the UI after the
		// activity is gone.
		dismissLoading();
		if (speechRecognizer != null) {
			speechRecognizer.destroy();
		}
		super.onDestroy();
	}

}
