// Stand-in for the iFlytek speech SDK's parameter names (speech service: no engine here).
package com.iflytek.cloud;

public class SpeechConstant {
    public static final String APPID = "appid";
    public static final String LANGUAGE = "language";
    public static final String ACCENT = "accent";
    public static final String SPEECH_TIMEOUT = "speech_timeout";
}
