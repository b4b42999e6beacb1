/*
 * Single-method contract that asks a view to scroll to its top.
 */
package com.talnodex.im.view;

public interface ScrollToTopView {
    void scrollToTop();
}
