/*
 * Holds only a listener type that reuses MenuActions.MenuListener's click method unchanged.
 */
package com.talnodex.im.view.dialog;

/**
 * 消息操作菜单的点击回调
 */
public class MessageActionDialog {

    public interface OnActionClickListener extends MenuActions.MenuListener {
    }
}
