/*
 * Hides the bar when connected and otherwise shows a connecting or failed text.
 */
package com.talnodex.im.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 聊天登录状态条：0连接中，1已连接（隐藏），-1连接失败（可点击重试）
 */
public class LoginStateView extends TextView {

    public LoginStateView(Context context) {
        super(context);
    }

    public LoginStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setState(int state) {
        if (state == 1) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        // Any state other than 0 or 1 shows the failure text.
        setText(state == 0 ? "连接中…" : "连接失败，点击重试");
    }
}
