/*
 * A callback with one method, for the single button of a dialog.
 */
package com.talnodex.widget.dialogfragment.listener;

public interface SingleButtonListener {
    void onButtonClick();
}
