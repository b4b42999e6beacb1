/*
 * Selection ends on the first click: onItemClick returns the clicked item's code under
 * "resultMember" with result code 60066 and finishes, with no confirm step.
 */
package com.talnodex.treesift.datapicker.activity;

import android.content.Intent;
import android.view.View;

import com.talnodex.widget.popMenu.item.MenuItem;

/**
 * 返回人员的工号
 */

public class SingleMemberHandler extends MultiPickerHandler {

    @Override
    public void onItemClick(View view, int position, MenuItem item) {
        Intent intent = new Intent();
        intent.putExtra("resultMember", item.getCode());
        getActivity().setResult(60066, intent);
        getActivity().finish();
    }

    @Override
    public boolean isLoading() {
        return false;
    }
}
