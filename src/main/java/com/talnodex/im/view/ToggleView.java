/*
 * Single-method contract that sets a view's boolean toggle state.
 */
package com.talnodex.im.view;

public interface ToggleView {
    void setToggleState(boolean state);
}
