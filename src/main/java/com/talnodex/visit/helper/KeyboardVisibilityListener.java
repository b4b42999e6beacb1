/*
 * Detects the soft keyboard by comparing the root view's height with the visible window frame on
 * every global layout pass. It registers itself on the view tree observer in its constructor, and
 * this class has no method that removes it. Callbacks run in the order they were added. A state
 * change is reported only when the difference crosses 100 pixels in the matching direction.
 */
package com.talnodex.visit.helper;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.LinkedList;
import java.util.List;

public class KeyboardVisibilityListener implements ViewTreeObserver.OnGlobalLayoutListener {

    private final List<KeyboardCallback> listeners = new LinkedList<>();

    private final View rootView;

    private boolean keyboardShown;

    private int keyboardHeight;

    public KeyboardVisibilityListener(View rootView, boolean keyboardShown) {
        this.rootView = rootView;
        // Starting state, so a caller that knows the keyboard is already open avoids a second
        // shown report.
        this.keyboardShown = keyboardShown;

        rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public KeyboardVisibilityListener(View rootView) {
        this(rootView, false);
    }

    @Override
    public void onGlobalLayout() {
        Rect r = new Rect();
        rootView.getWindowVisibleDisplayFrame(r);

        int screenHeight = rootView.getRootView().getHeight();
        int heightDiff = screenHeight - (r.bottom - r.top);

        // Example: root height 1920 with a visible frame from 0 to 1100 gives 820, which is
        // reported as shown. A difference of exactly 100 changes nothing in either state.
        if (!keyboardShown && heightDiff > 100) {
            keyboardShown = true;
            notifyKeyboardShown(heightDiff);
        } else if (keyboardShown && heightDiff < 100) {
            keyboardShown = false;
            notifyKeyboardHidden();
        }
    }

    public void addListener(KeyboardCallback listener) {
        listeners.add(listener);
    }

    private void notifyKeyboardShown(int height) {
        this.keyboardHeight = height;

        for (KeyboardCallback callback : listeners) {
            // Null entries may be added and are skipped here.
            if (callback != null) {
                callback.onKeyboardShown(height);
            }
        }
    }

    private void notifyKeyboardHidden() {
        for (KeyboardCallback callback : listeners) {
            if (callback != null) {
                callback.onKeyboardHidden();
            }
        }
    }

    public interface KeyboardCallback {

        void onKeyboardShown(int height);

        void onKeyboardHidden();
    }
}
