// Stand-in for the iFlytek speech recognizer (speech service): there is no engine here, so a
// session hears nothing and ends with an error when it is stopped.
package com.iflytek.cloud;

import android.content.Context;

public class SpeechRecognizer {

    public static final int ERROR_NO_ENGINE = 20001;

    private RecognizerListener listener;
    private boolean listening;

    public static SpeechRecognizer createRecognizer(Context context, InitListener initListener) {
        SpeechRecognizer recognizer = new SpeechRecognizer();
        if (initListener != null) {
            initListener.onInit(0);
        }
        return recognizer;
    }

    public boolean setParameter(String key, String value) {
        return true;
    }

    public int startListening(RecognizerListener listener) {
        this.listener = listener;
        listening = true;
        listener.onBeginOfSpeech();
        return 0;
    }

    public boolean isListening() {
        return listening;
    }

    public void stopListening() {
        if (listening) {
            listening = false;
            listener.onError(new SpeechError(ERROR_NO_ENGINE, "no speech engine"));
        }
    }

    public void destroy() {
        listening = false;
        listener = null;
    }
}
