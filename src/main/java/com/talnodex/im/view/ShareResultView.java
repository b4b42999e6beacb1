/*
 * Share result contract: success, busy state, and errors as text or an int id.
 */
package com.talnodex.im.view;

/**
 * 发送结果处理
 */
public interface ShareResultView {

    void showSuccess();

    void setBusy(boolean isBusy);

    void showErrorMessage(String str);

    void showErrorCode(int stringId);
}
