/*
 * Supplies a non-null InputMethodManager to code that needs the keyboard service.
 */
package com.talnodex.treesift;

import android.support.annotation.NonNull;
import android.view.inputmethod.InputMethodManager;

public interface InputMethodProvider {

    @NonNull
    InputMethodManager getInputMethodManager();
}
