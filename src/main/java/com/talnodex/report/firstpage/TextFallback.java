/*
 * Gives subclasses orDefault, which returns "0" for null or empty text.
 */
package com.talnodex.report.firstpage;

import android.text.TextUtils;

class TextFallback {

    public String orDefault(String text) {
        if (TextUtils.isEmpty(text)) {
            return "0";
        }
        return text;
    }
}
