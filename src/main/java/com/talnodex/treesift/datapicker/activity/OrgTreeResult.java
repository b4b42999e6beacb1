/*
 * Returns the codes of the chosen items to the caller as one comma-separated string under
 * "ORG_TREE_SIFT_PARAMS_RESULT" with RESULT_OK.
 */
package com.talnodex.treesift.datapicker.activity;

import android.app.Activity;
import android.content.Intent;

import com.talnodex.widget.popMenu.item.MenuItem;

import java.util.List;

public class OrgTreeResult extends BasePickerAction {
    @Override
    public void updateItems(List<MenuItem> items) {
        String result = "";
        for (MenuItem di : items) {
            result += di.getCode() + ",";
        }

        // Removes the trailing comma: codes A and B give "A,B," and then "A,B"; an empty list
        // returns an empty string.
        if (result.length() > 0) {
            result = result.substring(0, result.length() - 1);
        }
        Intent intent = new Intent();
        intent.putExtra("ORG_TREE_SIFT_PARAMS_RESULT", result);
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }
}
