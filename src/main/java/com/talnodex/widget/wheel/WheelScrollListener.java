/*
 * Callbacks that a WheelView sends to each added listener when scrolling starts and finishes.
 */
package com.talnodex.widget.wheel;

public interface WheelScrollListener {
    void onScrollStarted(WheelView wheel);

    void onScrollFinished(WheelView wheel);
}
