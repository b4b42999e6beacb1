/*
 * Holds one shared set of alert settings behind a single eagerly built instance: title, message,
 * button texts, confirm and cancel callbacks and intents, and flags for outside cancelling and
 * landscape. Only getters appear here, and the fields start at Java defaults, false for the flags
 * and null for the rest.
 */
package com.talnodex.exreport.widget;

import android.content.Intent;

public class AlertParams {

    /**
     * Every getInstance call returns this object, so its values are shared by all callers.
     */
    private static final AlertParams INSTANCE = new AlertParams();

    private boolean cancelableOutside;
    private boolean landscape;
    private String title;
    private String message;
    private String confirmText;
    private String cancelText;
    /**
     * Typed as LoadingDialog's callback, whose onConfirm falls through to onResult by default.
     */
    private LoadingDialog.DialogCallback2 confirmCallback;
    private LoadingDialog.DialogCallback2 cancelCallback;
    private Intent confirmIntent;
    private Intent cancelIntent;

    public static AlertParams getInstance() {
        return INSTANCE;
    }

    public boolean isCancelableOutside() {
        return cancelableOutside;
    }

    public boolean isLandscape() {
        return landscape;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getConfirmText() {
        return confirmText;
    }

    public String getCancelText() {
        return cancelText;
    }

    public LoadingDialog.DialogCallback2 getConfirmCallback() {
        return confirmCallback;
    }

    public LoadingDialog.DialogCallback2 getCancelCallback() {
        return cancelCallback;
    }

    public Intent getConfirmIntent() {
        return confirmIntent;
    }

    public Intent getCancelIntent() {
        return cancelIntent;
    }
}
