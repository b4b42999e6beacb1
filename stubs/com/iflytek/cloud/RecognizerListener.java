// Stand-in for the iFlytek speech SDK's recognition callback (speech service: no engine here).
package com.iflytek.cloud;

public interface RecognizerListener {
    void onBeginOfSpeech();

    void onError(SpeechError error);

    void onEndOfSpeech();

    void onEvent(int eventType, int arg1, int arg2, String msg);

    void onResult(RecognizerResult result, boolean isLast);

    void onVolumeChanged(int volume);
}
