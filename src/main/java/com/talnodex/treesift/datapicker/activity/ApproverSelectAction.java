/*
 * Picker behaviour for choosing approvers. It restores a custom screen title from saved state, and
 * when refresh or updateItems runs it returns the member ids as a string extra under result code
 * 10, then closes the host activity. updateItems ignores the list it is given and delegates to
 * refresh.
 */
package com.talnodex.treesift.datapicker.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.talnodex.StringResources;
import com.talnodex.mgm.R;
import com.talnodex.widget.popMenu.item.MenuItem;

import java.util.List;

public class ApproverSelectAction extends MultiPickerHandler {

    /**
     * Starts empty, so getScreenTitle uses the string resource until onRestoreState supplies a
     * name.
     */
    private String actionName = "";

    @Override
    public void onRestoreState(Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);
        // A bundle without "actionName" yields null here, and TextUtils.isEmpty treats null as
        // empty, so the fallback title is kept.
        this.actionName = savedInstanceState.getString("actionName");
    }

    @Override
    public String getScreenTitle() {
        return TextUtils.isEmpty(actionName) ? StringResources.getString(R.string.shenpiren) : actionName;
    }

    @Override
    public boolean isSearching() {
        getActivity().finish();
        return true;
    }

    @Override
    public void refresh() {
        String approvers = buildMemberIds();
        Intent intent = new Intent();
        intent.putExtra("members", approvers);
        // Callers must check for result code 10; the member id string comes from buildMemberIds in
        // the superclass.
        getActivity().setResult(10, intent);
        getActivity().finish();

    }

    @Override
    public void updateItems(List<MenuItem> selectedData) {
        refresh();
    }
}
