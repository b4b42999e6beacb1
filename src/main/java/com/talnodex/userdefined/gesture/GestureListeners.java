/*
 * Declares the callbacks a pattern pad uses: a new pattern entered, a match or a miss in verify
 * mode, and a check on whether input is accepted at all.
 */
package com.talnodex.userdefined.gesture;

public class GestureListeners {

    public interface Listener {

        void onPatternInput(String path);

        void onPatternMatched();

        void onPatternWrong();

        boolean isInputEnabled();
    }
}
