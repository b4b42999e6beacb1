/*
 * Confirms a member selection and returns it to the calling activity, with a guard against
 * deleting every member. Three flags restored from the bundle decide whether a delete that covers
 * every item is allowed. When it is allowed, the built member ids go back with RESULT_OK;
 * otherwise a message dialog is shown and the page stays open.
 */
package com.talnodex.treesift.datapicker.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.talnodex.exreport.widget.LoadingDialog;
import com.talnodex.StringResources;
import com.talnodex.mgm.R;
import com.talnodex.util.CollectionUtils;
import com.talnodex.widget.popMenu.item.MenuItem;

import java.util.List;

public class MemberPickerConfirm extends MultiPickerHandler {
    private boolean delete;
    private boolean deleteCommon;
    private boolean isProject;

    @Override
    public void onRestoreState(Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);
        delete = savedInstanceState.getBoolean("delete", false);
        deleteCommon = savedInstanceState.getBoolean("deleteCommon", false);
        isProject = savedInstanceState.getBoolean("mIsProject", false);
    }

    @Override
    public String getScreenTitle() {
        return "";
    }

    @Override
    public void refresh() {
        List<MenuItem> selected = host.getSelectedItems();
        List<MenuItem> allItem = host.getItems();
        boolean deleteAll = false;
        if (!CollectionUtils.isEmpty(selected) && !CollectionUtils.isEmpty(allItem)) {
            // deleteAll is only true when both lists are non-empty and of equal size; an empty
            // selection or list never counts as deleting everyone.
            deleteAll = selected.size() == allItem.size();
        }
        // Any non-delete action, or a delete that leaves at least one item, returns the result
        // directly.
        if (!delete || !deleteAll) {
            String names = buildMemberIds();
            Intent intent = new Intent();
            intent.putExtra("members", names);
            intent.putExtra("delete", delete);
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        } else if (isProject) {
            String names = buildMemberIds();
            Intent intent = new Intent();
            intent.putExtra("members", names);
            intent.putExtra("delete", delete);
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        } else {
            // Outside project mode, removing every member is refused and nothing is returned.
            LoadingDialog.with(getActivity())
                    .showMessage(StringResources.getString(R.string.wenxintishi),
                            StringResources.getString(R.string.zuishaoxuyaoyigegenjinren));
        }
    }
}
