/*
 * Holds a page view and an int icon value, with plain getters and setters and no other logic.
 */
package com.talnodex.im.emoji.model;

import android.view.View;

/**
 * Emoji的页面
 */
public class EmojiPage {

    View pageView;

    int icon;

    public View getPageView() {
        return pageView;
    }

    public void setPageView(View pageView) {
        this.pageView = pageView;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

}
