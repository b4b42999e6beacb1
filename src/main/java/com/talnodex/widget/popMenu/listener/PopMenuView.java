package com.talnodex.widget.popMenu.listener;

/**
 * A view shown in a pop menu that reports the user's selection.
 */
public interface PopMenuView {
    void setPopMenuViewOnSelectListener(SelectionListener listener);
}
