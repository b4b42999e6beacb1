/*
 * Lets the user pick between two base map types, preselecting the stored one, and reports the pick
 * to the host activity as a map type string.
 */
package com.talnodex.location;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.talnodex.StringResources;
import com.talnodex.data.UserInfo;
import com.talnodex.mgm.R;

/**
 * Picks the base map, Baidu or Gaode, and hands the choice to the hosting attendance screen.
 */
public class MapSelectDialog extends DialogFragment {
    /**
     * Same order as the names in onCreateDialog, so the clicked index picks both label and value.
     */
    private static final String[] MAP_TYPES = {"com.talnodex.sales.baidu.all", "com.talnodex.sales.gaode"};

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String[] names = {StringResources.getString(R.string.baiduditu), StringResources.getString(R.string.gaodeditu)};
        final String current = UserInfo.getUserInfo().getMapType();
        // Any value other than the first entry, including null, checks index 1.
        int checked = MAP_TYPES[0].equals(current) ? 0 : 1;
        return new AlertDialog.Builder(getActivity())
                .setSingleChoiceItems(names, checked, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Dismissed before notifying; the host activity must implement
                        // AttendanceView or the cast throws ClassCastException.
                        dialog.dismiss();
                        ((AttendanceView) getActivity()).onMapTypeChanged(MAP_TYPES[which]);
                    }
                })
                .setNegativeButton(StringResources.getString(R.string.quxiao), null)
                .create();
    }
}
