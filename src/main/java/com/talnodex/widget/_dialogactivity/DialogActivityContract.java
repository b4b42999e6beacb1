package com.talnodex.widget._dialogactivity;

/**
 * Marks a screen that shows its dialogs as dialog fragments of its own.
 */
public interface DialogActivityContract {
}
