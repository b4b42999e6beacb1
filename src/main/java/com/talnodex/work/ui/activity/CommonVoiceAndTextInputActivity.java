/*
 * Lets the user edit a text passed in through intent extras, by typing or by holding a button for
 * iFlytek speech recognition, and returns the edited text to the caller as the activity result.
 * initViews reads the extras, sizes the scroll area and keeps the confirm button enabled only
 * while the trimmed text is non-empty. Pressing the voice button shows a volume popup and starts
 * listening, and releasing it stops capture. Recognizer callbacks insert recognized text at the
 * cursor, update the volume image and close the loading dialog. showLoading arms a 20-second timer
 * whose expiry reports failure, and dismissLoading cancels it.
 */
package com.talnodex.work.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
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
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.StringResources;
import com.talnodex.activity.UserTrackActivity;
import com.talnodex.exreport.widget.LoadingDialog;
import com.talnodex.log.Logger;
import com.talnodex.mgm.R;
import com.talnodex.util.DateUtil;
import com.talnodex.util.JsonUtil;
import com.talnodex.util.ToastUtils;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechUtility;

import java.util.Timer;
import java.util.TimerTask;

public class CommonVoiceAndTextInputActivity extends UserTrackActivity implements View.OnClickListener {

    private TextView backText;
    private TextView confirmText;
    private TextView titleText;
    private TextView activityNameText;
    private EditText contentEdit;
    private ImageView voiceButton;
    private ImageView volumeImage;
    private PopupWindow voicePopup;
    private ScrollView scrollView;
    private Timer timeoutTimer;

    private SpeechRecognizer speechRecognizer;
    /**
     * Holds the return code of the latest startListening call.
     */
    int listenResult = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_voice_text_input);
        initViews();
    }

    private void initViews() {
        scrollView = (ScrollView) findViewById(R.id.scrollview);

        backText = (TextView) findViewById(R.id.top_left_text);
        backText.setText(R.string.back);
        backText.setOnClickListener(this);

        activityNameText = (TextView) findViewById(R.id.top_activity_name);
        // The launching intent must carry an extras bundle, because getExtras() is dereferenced
        // directly here and below. Keys that are absent fall back to empty text.
        String activityName = getIntent().getExtras().getString("activity_name", "");
        activityNameText.setText(activityName);
        activityNameText.setOnClickListener(this);

        confirmText = (TextView) findViewById(R.id.top_right_text);
        confirmText.setText(StringResources.getString(R.string.queding));
        confirmText.setOnClickListener(this);

        titleText = (TextView) findViewById(R.id.title);
        contentEdit = (EditText) findViewById(R.id.content);
        String hintContent = getIntent().getExtras().getString("hint_content", "");
        contentEdit.setHint(hintContent);
        String originalContent = getIntent().getExtras().getString("original_content", "");
        contentEdit.setText(originalContent);
        // Places the cursor after the prefilled text, so a later voice result, which is inserted
        // at the selection start, lands after the existing content.
        Selection.setSelection(contentEdit.getText(), contentEdit.getText().length());
        String leftTopTitle = getIntent().getExtras().getString("left_top_title", "");
        // Without a title the title row is hidden and the scroll area takes its room, growing from
        // 270 dp to 318 dp.
        if(TextUtils.isEmpty(leftTopTitle)) {
            titleText.setVisibility(View.GONE);
            ViewGroup.LayoutParams lp = scrollView.getLayoutParams();
            lp.height = DateUtil.dpToPx(this, 318.0F);
            scrollView.setLayoutParams(lp);
        }else {
            titleText.setText(leftTopTitle);
            ViewGroup.LayoutParams lp = scrollView.getLayoutParams();
            lp.height = DateUtil.dpToPx(this, 270.0F);
            scrollView.setLayoutParams(lp);
        }

        // Sets the initial disabled state, which the text watcher below keeps up to date.
        // Whitespace-only content counts as empty.
        if (TextUtils.isEmpty(contentEdit.getText().toString().trim())){
            confirmText.setTextColor(Color.parseColor("#999999"));
            confirmText.setEnabled(false);
        }

        voiceButton = (ImageView) findViewById(R.id.xunfei_btn);
        LayoutInflater inflater = LayoutInflater.from(this);
        // The popup view is inflated without a parent; only its volume image is kept, for
        // onVolumeChanged to update.
        View view = inflater.inflate(R.layout.layout_msc,null,false);
        volumeImage = (ImageView) view.findViewById(R.id.tv_msc_volume);
        voicePopup = new PopupWindow(view);
        voicePopup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        voicePopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        // 讯飞语音
        SpeechUtility.createUtility(this, SpeechConstant.APPID + "=" + getString(R.string.app_id));
        voiceButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    startVoiceInput();
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    System.out.println(speechRecognizer.isListening());
                    // The loading dialog is shown only if the recognizer is still capturing at
                    // release, meaning a result is still pending. stopVoiceInput then ends
                    // capture, so the engine can deliver that result.
                    if (speechRecognizer != null && speechRecognizer.isListening()) {
                        showLoading();
                    }
                    stopVoiceInput();
                }
                // Returns false, so the touch is not consumed here.
                return false;
            }
        });

        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(contentEdit.getText().toString().trim())){
                    confirmText.setTextColor(Color.parseColor("#999999"));
                    confirmText.setEnabled(false);
                }else {
                    // Non-empty text replaces the grey colour with the new_comm_range_textview
                    // style.
                    confirmText.setTextAppearance(CommonVoiceAndTextInputActivity.this, R.style.new_comm_range_textview);
                    confirmText.setEnabled(true);
                }
            }
        });

        // In read-only mode removing the key listener blocks typing, and hiding confirm and voice
        // leaves back as the only way out, which sets no result.
        boolean canEdit = getIntent().getExtras().getBoolean("can_edit", true);
        if (!canEdit) {
            contentEdit.setKeyListener(null);
            confirmText.setVisibility(View.GONE);
            voiceButton.setVisibility(View.GONE);
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        int id = v.getId();
        if(id == R.id.top_left_text) {
            // Finishes without setResult, so the caller receives RESULT_CANCELED.
            this.finish();
        }  else if (id == R.id.top_right_text) {
            // The untrimmed text is returned under "new_content" with RESULT_OK.
            String content = contentEdit.getText().toString();
            if (TextUtils.isEmpty(content)){
                ToastUtils.showLongToast(this,
                        StringResources.getString(R.string.neirongbunengweikong));
            }else {
                Intent intent = new Intent();
                intent.putExtra("new_content", content);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }

    /**
     * 开始语音输入
     */
    private void startVoiceInput() {
        // The isShowing check keeps repeated presses from opening the popup twice.
        if (voicePopup != null && !voicePopup.isShowing()) {
            VdsAgent.showAtLocation(
                    voicePopup,
                    ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                            .inflate(R.layout.activity_common_voice_text_input, null, false),
                    Gravity.CENTER, 0, 0);
        }
        // The recognizer is created on the first press and reused for later presses until
        // onDestroy releases it.
        if (speechRecognizer == null) {
            speechRecognizer = SpeechRecognizer.createRecognizer(
                    CommonVoiceAndTextInputActivity.this, initListener);
        }
        // Parameters are applied again before every session.
        setRecognizerParams();
        listenResult = speechRecognizer.startListening(recognizerListener);
    }

    /**
     * The init callback only logs the result code.
     */
    private InitListener initListener = new InitListener() {
        @Override
        public void onInit(int code) {
            Logger.info("CommonVoiceAndTextInputActivity","SpeechRecognizer init() code = " + code);
        }
    };

    /**
     * Both steps check state first, so a second call, such as one from touch release after
     * onEndOfSpeech, does nothing more.
     */
    private void stopVoiceInput() {
        if (voicePopup != null && voicePopup.isShowing()) {
            voicePopup.dismiss();
        }

        if (speechRecognizer != null) {
            speechRecognizer.stopListening();
        }
    }

    /**
     * 听写监听器。
     */
    private RecognizerListener recognizerListener = new RecognizerListener() {

        @Override
        public void onBeginOfSpeech() {
            System.out.println(StringResources.getString(R.string.kaishishuohua));
        }

        @Override
        public void onError(SpeechError error) {
            System.out.println(error.getPlainDescription(true));
            // On an engine error, the loading dialog and timeout are cleared before the failure
            // dialog is shown.
            dismissLoading();
            showRecognizeFailed();
        }

        @Override
        public void onEndOfSpeech() {
            System.out.println(StringResources.getString(R.string.jieshushuohua));
            // When the engine detects the end of speech, capture ends and the loading dialog waits
            // for onResult, onError or the timeout.
            stopVoiceInput();
            showLoading();
        }

        @Override
        public void onResult(RecognizerResult results, boolean isLast) {
            // The parsed text is inserted at the cursor. That edit fires the text watcher, which
            // enables confirm. isLast is not checked, so every result chunk inserts its text and
            // clears the loading dialog.
            String text = JsonUtil.parseResult(results.getResultString());
            contentEdit.getText().insert(contentEdit.getSelectionStart(), text);
            dismissLoading();
            stopVoiceInput();
        }

        @Override
        public void onVolumeChanged(int volume) {
            Logger.error("error", StringResources.getString(R.string.dangqianzhengzaishuohua_yinliangda) + volume);
            // Maps volume to four images: up to 0 gives level 1, 1–10 gives level 2, 11–20 gives
            // level 3, and above 20 gives level 4. For example, a volume of 15 shows msc_volume_3.
            if (volume <= 0) {
                volumeImage.setImageResource(R.drawable.msc_volume_1);
            } else if (volume > 0 && volume <= 10) {
                volumeImage.setImageResource(R.drawable.msc_volume_2);
            } else if (volume > 10 && volume <= 20) {
                volumeImage.setImageResource(R.drawable.msc_volume_3);
            } else if (volume > 20) {
                volumeImage.setImageResource(R.drawable.msc_volume_4);
            }
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, String msg) {
            System.out.println("eventType = " + eventType);
            System.out.println("arg1 = " + arg1);
            System.out.println("arg2 = " + arg2);
            System.out.println("msg = " + msg);
        }
    };

    /**
     * 参数设置
     */
    @SuppressLint("SdCardPath")
    public void setRecognizerParams() {
        // Sets Mandarin Chinese recognition with a SPEECH_TIMEOUT value of 120000 ms.
        speechRecognizer.setParameter(SpeechConstant.LANGUAGE, "zh_cn");
        speechRecognizer.setParameter(SpeechConstant.ACCENT, "mandarin");
        speechRecognizer.setParameter(SpeechConstant.SPEECH_TIMEOUT, "120000");
    }

    private void showLoading() {
        LoadingDialog.getInstance(this).show(getString(R.string.workdaily_msc_loading), getString(R.string.common_please_later));
        // Each call schedules another 20-second timeout.
        startTimeoutTimer();
    }

    private void dismissLoading() {
        LoadingDialog.getInstance(this).dismiss();
        // Cancelling the timer drops every pending timeout. Nulling the field matters because a
        // cancelled Timer cannot schedule again, so the next startTimeoutTimer creates a new one.
        if(timeoutTimer != null) {
            timeoutTimer.cancel();
            timeoutTimer = null;
        }
    }

    private void showRecognizeFailed() {
        LoadingDialog.getInstance(this).showConfirm(StringResources.getString(R.string.wufashibie), StringResources.getString(R.string.wufashibienindeyuyin_jian), StringResources.getString(R.string.queren), new LoadingDialog.DialogCallback2() {
            @Override
            public void onConfirm() {

            }
        });
    }

    /**
     * 设置超时，超时后本地取消加载并提示无法识别
     */
    private void startTimeoutTimer(){
        // Calls made before a dismiss reuse one Timer, each adding its own task, and
        // dismissLoading cancels all of them together.
        if(timeoutTimer == null){
            timeoutTimer = new Timer();
        }
        // Fires 20000 ms (20 s) after scheduling, unless dismissLoading cancels it first.
        timeoutTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The task runs on the Timer's own thread; the dialogs and the timer field are
                // handled on the main thread, as everywhere else.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoading();
                        showRecognizeFailed();
                    }
                });
            }
        },20000L);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning to the foreground ends any capture and closes the popup that a press left open
        // when the activity was interrupted.
        stopVoiceInput();
    }

    @Override
    protected void onDestroy() {
        // Closes the dialog held for this activity and cancels its pending timeout before it is
        // destroyed.
        dismissLoading();
        // Frees the recognizer after the dialog and timer are cleared.
        if (speechRecognizer != null) {
            speechRecognizer.destroy();
        }
        super.onDestroy();
    }
}
