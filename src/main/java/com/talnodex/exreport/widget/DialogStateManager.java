/*
 * A single eagerly built instance holds the flag, starting at true; setEnabled overwrites it
 * without locking or checks.
 */
package com.talnodex.exreport.widget;

/**
 * 记录插件的提示框是否可以弹出：弹框期间置为不可用，关闭后恢复
 */
public class DialogStateManager {

    private static final DialogStateManager INSTANCE = new DialogStateManager();

    private boolean enabled = true;

    public static DialogStateManager getInstance() {
        return INSTANCE;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
