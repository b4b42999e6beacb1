/*
 * Splits the payment client's result text into status, result and memo values, each left null when
 * its part is absent or the text is empty.
 */
package com.talnodex.dao;

import android.text.TextUtils;

/**
 * The result text the payment client hands back: "resultStatus={9000};result={...};memo={...}".
 */
public class PayResult {

    private String resultStatus;
    private String result;
    private String memo;

    public PayResult(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        for (String part : rawResult.split(";")) {
            // resultStatus is tested before result because a resultStatus part also starts with
            // result and would otherwise be stored as the result.
            if (part.startsWith("resultStatus")) {
                resultStatus = valueOf(part, "resultStatus");
            } else if (part.startsWith("result")) {
                result = valueOf(part, "result");
            } else if (part.startsWith("memo")) {
                memo = valueOf(part, "memo");
            }
        }
    }

    /**
     * Takes the text inside the braces, so resultStatus={9000} gives 9000; otherwise drops the key
     * and one more character, so memo=x gives x, and Math.min makes a bare memo give an empty
     * text.
     */
    private static String valueOf(String part, String key) {
        String prefix = key + "={";
        if (part.startsWith(prefix) && part.endsWith("}")) {
            return part.substring(prefix.length(), part.length() - 1);
        }
        return part.substring(Math.min(part.length(), key.length() + 1));
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    public String getMemo() {
        return memo;
    }
}
