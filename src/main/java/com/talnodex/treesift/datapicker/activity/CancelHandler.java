/*
 * Cancels the picker: isSearching sets RESULT_CANCELED, finishes the activity and returns true,
 * with no result data.
 */
package com.talnodex.treesift.datapicker.activity;

import android.app.Activity;

public class CancelHandler extends BasePickerAction {

    @Override
    public boolean isSearching() {
        getActivity().setResult(Activity.RESULT_CANCELED);
        getActivity().finish();
        return true;
    }

}
