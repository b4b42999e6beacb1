/*
 * Shows a tip text and, while downloading, a percentage in its place; reaching 100 restores the
 * tip stored by setPreShowContent.
 */
package com.talnodex.im.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 大图查看原图的提示：未下载时显示提示文字，下载中显示百分比
 */
public class LargeImageMessageTipView extends TextView {

    private String preShowContent;

    public LargeImageMessageTipView(Context context) {
        super(context);
    }

    public LargeImageMessageTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPreShowContent(String content) {
        this.preShowContent = content;
        setText(content);
    }

    public void setDownloadProgress(int progress) {
        // For example 42 shows "42%", while 100 or more brings the stored tip back.
        if (progress >= 100) {
            setText(preShowContent);
        } else {
            setText(progress + "%");
        }
    }
}
