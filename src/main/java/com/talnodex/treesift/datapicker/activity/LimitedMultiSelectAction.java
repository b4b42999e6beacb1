/*
 * Picker behaviour that returns the selection only while the host's maximum selection is at most
 * 500. In that case it replies with result code 1000 and a list extra. Above the limit it shows a
 * toast and keeps the screen open.
 */
package com.talnodex.treesift.datapicker.activity;

import android.content.Intent;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.talnodex.StringResources;
import com.talnodex.mgm.R;
import com.talnodex.widget.popMenu.item.MenuItem;

import java.util.ArrayList;
import java.util.List;

public class LimitedMultiSelectAction extends BasePickerAction {

    @Override
    public void updateItems(List<MenuItem> selectedData) {
        // Compares host.getMaxSelection(), not the size of selectedData; a value of exactly 500
        // still passes.
        if (host.getMaxSelection() > 500) {
            Toast toast = Toast.makeText(getActivity(), StringResources.getString(R.string.bunengchaoguo500ren), Toast.LENGTH_SHORT);
            if (toast instanceof Toast) {
                VdsAgent.showToast(toast);
            } else {
                toast.show();
            }
        } else {
            Intent i = new Intent();
            // selectedData must be an ArrayList for this raw cast to succeed.
            i.putExtra("result_data", (ArrayList) selectedData);
            getActivity().setResult(1000, i);
            getActivity().finish();
        }
    }
}
