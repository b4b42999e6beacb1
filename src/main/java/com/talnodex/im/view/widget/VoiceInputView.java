/*
 * Push-to-talk button: pressing starts a speech recognizer set for Mandarin Chinese and shows a
 * volume popup over parentView, and releasing stops it and shows a loading dialog while results
 * come in. Partial results are parsed and appended to resultBuffer until the last one, and the
 * joined text is then posted to voiceInputListener. A 10000 ms timeoutTask swaps the loading
 * dialog for a recognition error unless a result or error cancels it first. setParentView must be
 * called before the first press; detaching destroys the recognizer and the next attach recreates
 * it.
 */
package com.talnodex.im.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.growingio.android.sdk.agent.VdsAgent;
import com.talnodex.StringResources;
import com.talnodex.exreport.widget.LoadingDialog;
import com.talnodex.log.Logger;
import com.talnodex.mgm.R;
import com.talnodex.util.JsonUtil;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechUtility;

public class VoiceInputView extends ImageView {
    private Context context;
    private SpeechRecognizer speechRecognizer;
    private PopupWindow volumePopup;
    private ImageView volumeImage;
    private View parentView;
    private VoiceResultListener voiceInputListener;
    /**
     * Holds one session's text; cleared on each press and after the final result.
     */
    private final StringBuilder resultBuffer = new StringBuilder();

    public interface VoiceResultListener {
        void onResult(String text);
    }

    public void setParentView(View parentView) {
        this.parentView = parentView;
    }

    public void setVoiceInputListener(VoiceResultListener voiceInputListener) {
        this.voiceInputListener = voiceInputListener;
    }

    public VoiceInputView(Context context) {
        super(context, null);
        initialize(context);
    }

    public VoiceInputView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        initialize(context);
    }

    public VoiceInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context);
    }

    private void initialize(Context context) {
        this.context = context;
        initRecognizer();
        initLayout();
    }

    private void initRecognizer() {
        SpeechUtility.createUtility(context, "appid" + "="
                + context.getString(R.string.app_id));

        speechRecognizer = SpeechRecognizer.createRecognizer(context, initListener);
        final String LANGUAGE = "zh_cn";
        final String ACCENT = "mandarin";
        speechRecognizer.setParameter("language", LANGUAGE);
        speechRecognizer.setParameter("accent", ACCENT);
        speechRecognizer.setParameter("speech_timeout", "120000");
    }

    private void initLayout() {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        // Returning true, including for ACTION_DOWN, keeps the rest of the gesture coming to this
        // view.
        boolean result = true;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                startVoiceInput();
                break;
            case MotionEvent.ACTION_UP:
                // The loading dialog opens here only while the recognizer still reports listening.
                if (speechRecognizer != null && speechRecognizer.isListening()) {
                    showLoading();
                }
                stopVoiceInput();
                break;
            case MotionEvent.ACTION_CANCEL:
                stopVoiceInput();
                break;
            default:
                result = super.onTouchEvent(event);
                break;

        }
        return result;
    }

    private void startVoiceInput() {
        Logger.debug("VoiceInputView", "processVoiceStart");

        // Clearing discards text left by a session that ended without a final result.
        resultBuffer.setLength(0);
        showPopup();
        // speechRecognizer is null between detach and the next attach; the popup still shows, but
        // nothing listens.
        if (speechRecognizer != null) {
            speechRecognizer.startListening(recognizerListener);
        }
    }


    private void stopVoiceInput() {
        Logger.debug("VoiceInputView", "processVoiceStop");

        dismissPopup();
        if (speechRecognizer != null) {
            speechRecognizer.stopListening();
        }
    }


    /**
     * Field initializers run before the constructor body, so this listener and recognizerListener
     * already exist when initRecognizer passes them on.
     */
    private InitListener initListener = new InitListener() {

        @Override
        public void onInit(int code) {
            // The init code is only logged; a failed init takes no other action.
            Logger.debug("VoiceInputView", "SpeechRecognizer init() code = " + code);
        }
    };

    private RecognizerListener recognizerListener = new RecognizerListener() {
        @Override
        public void onBeginOfSpeech() {
        }

        @Override
        public void onError(SpeechError error) {
            hideLoading();
            showRecognitionError();
        }

        @Override
        public void onEndOfSpeech() {
            // The recognizer found the end of speech: close the popup, stop listening, and wait
            // for results under the loading dialog.
            stopVoiceInput();
            showLoading();
        }

        @Override
        public void onResult(RecognizerResult result, boolean isLast) {
            // Each chunk is parsed and appended, and nothing is delivered until isLast is true.
            resultBuffer.append(JsonUtil.parseResult(result.getResultString()));
            if (!isLast) {
                return;
            }
            // The text is copied to a final local and the buffer cleared before posting, so a new
            // press cannot change what the listener receives.
            final String text = resultBuffer.toString();
            resultBuffer.setLength(0);
            post(new Runnable() {
                @Override
                public void run() {
                    if (null != voiceInputListener) {
                        voiceInputListener.onResult(text);
                    }
                }
            });
            // hideLoading also cancels the pending timeoutTask.
            hideLoading();
            stopVoiceInput();
        }

        @Override
        public void onVolumeChanged(int volume) {
            Logger.error("error", StringResources.getString(R.string.dangqianzhengzaishuohua_yinliangda) + volume);
            // Volume is mapped to four images, for example 0 gives msc_volume_1, 7 gives
            // msc_volume_2, 15 gives msc_volume_3 and 25 gives msc_volume_4.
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
        }
    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The recognizer already exists on the first attach; this recreates it only after a detach
        // has destroyed it.
        if (speechRecognizer == null) {
            initRecognizer();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        dismissPopup();
        if (speechRecognizer != null) {
            speechRecognizer.destroy();
            speechRecognizer = null;
        }
        // Closes any loading dialog and cancels the timeout, so neither fires after the view is
        // gone.
        LoadingDialog.getInstance(context).dismiss();
        if (timeoutTask != null) {
            removeCallbacks(timeoutTask);
        }
    }

    private void createPopup() {
        // The popup is built once and reused; volumeImage is set here and first used after
        // showPopup.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_voice_input_begin, null, false);
        volumeImage = (ImageView) view.findViewById(R.id.tv_msc_volume);
        volumePopup = new PopupWindow(view);
        volumePopup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        volumePopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private void showPopup() {
        if (volumePopup == null) {
            createPopup();
        }

        if (!volumePopup.isShowing()) {
            // parentView is checked only when the popup is about to open, so a missing call to
            // setParentView surfaces on the first press.
            if (parentView == null) {
                throw new IllegalStateException("parentView is null,please setParentView");
            }
            VdsAgent.showAtLocation(volumePopup, parentView, Gravity.CENTER, 0, 0);
        }
    }

    private void dismissPopup() {
        if (volumePopup != null && volumePopup.isShowing()) {
            volumePopup.dismiss();
        }
    }

    private void showLoading() {
        // Shows the dialog and schedules timeoutTask to fire 10000 ms later.
        LoadingDialog.getInstance(context).show(context.getString(R.string.workdaily_msc_loading), context.getString(R.string.common_please_later));
        // hide automatically
        postDelayed(timeoutTask, 10000);
    }

    private void hideLoading() {
        LoadingDialog.getInstance(context).dismiss();
        if (timeoutTask != null) {
            removeCallbacks(timeoutTask);
        }
    }

    private Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            // On timeout the dialog is closed and the same error as a recognizer failure is shown.
            hideLoading();
            showRecognitionError();
        }
    };

    private void showRecognitionError() {
        // Confirming takes no follow-up action.
        LoadingDialog.getInstance(context).showConfirm(
                StringResources.getString(R.string.wufashibie),
                StringResources.getString(R.string.wufashibienindeyuyin_jian), StringResources.getString(R.string.queren),
                new LoadingDialog.ConfirmCallback() {
                    @Override
                    public void onConfirm() {

                    }
                });
    }
}
