/*
 * Behaves as MultiPickerHandler; its isLoading override returns the same false.
 */
package com.talnodex.treesift.datapicker.activity;

public class SingleSelectHandler extends MultiPickerHandler {
    @Override
    public boolean isLoading() {
        return false;
    }

}
