/*
 * View contract for media screens: loading, progress, a finished file, errors and toasts, plus the
 * methods inherited from Callback.
 */
package com.talnodex.im.view;

import com.talnodex.im.utils.Callback;

import java.io.File;

public interface MediaView extends Callback {

    void showLoading();

    void showProgress(int progress);

    void showFile(File file);

    void showError(String msg);

    void showToast(String msg);
}
