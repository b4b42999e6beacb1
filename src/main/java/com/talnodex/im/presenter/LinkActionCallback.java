/*
 * Receives from LinkSpanner the number with "tel:" stripped, or the full URL.
 */
package com.talnodex.im.presenter;

/**
 * 聊天文本中电话号码与网址的点击
 */
public interface LinkActionCallback {
    void onPhoneClick(String phone);

    void onUrlClick(String url);
}
