/*
 * Collects title, message, button labels, cancelable and a style int into a Bundle, under the
 * package keys that DialogHostActivity reads. Each setter returns the builder for chaining. Some
 * setters are other names for the same key: three set the positive label and three set the style.
 */
package com.talnodex.widget._dialogactivity;

import android.os.Bundle;

/**
 * Builds the arguments of a dialog that DialogHostActivity shows.
 */
public class DialogBuilder {

    static final String KEY_TITLE = "title";
    static final String KEY_MESSAGE = "message";
    static final String KEY_POSITIVE = "positive";
    static final String KEY_NEGATIVE = "negative";
    static final String KEY_CANCELABLE = "cancelable";
    static final String KEY_STYLE = "style";

    private final Bundle bundle = new Bundle();

    public DialogBuilder setTitle(String title) {
        bundle.putString(KEY_TITLE, title);
        return this;
    }

    public DialogBuilder setMessage(String message) {
        bundle.putString(KEY_MESSAGE, message);
        return this;
    }

    public DialogBuilder setPositiveButton(String text) {
        bundle.putString(KEY_POSITIVE, text);
        return this;
    }

    public DialogBuilder setPositiveText(String text) {
        return setPositiveButton(text);
    }

    public DialogBuilder setButtonText(String text) {
        return setPositiveButton(text);
    }

    public DialogBuilder setNegativeText(String text) {
        bundle.putString(KEY_NEGATIVE, text);
        return this;
    }

    public DialogBuilder setCancelable(boolean cancelable) {
        bundle.putBoolean(KEY_CANCELABLE, cancelable);
        return this;
    }

    public DialogBuilder setStyle(int style) {
        bundle.putInt(KEY_STYLE, style);
        return this;
    }

    public DialogBuilder setDialogId(int id) {
        return setStyle(id);
    }

    public DialogBuilder setDialogType(int type) {
        return setStyle(type);
    }

    public Bundle build() {
        // Returns a copy, so later setter calls do not change a Bundle already handed out. The
        // copy is shallow, which makes no difference for the strings, booleans and ints stored
        // here.
        return new Bundle(bundle);
    }
}
