package com.talnodex.customer.map.gps;

import android.content.Context;
import android.support.annotation.NonNull;

import com.talnodex.StringResources;
import com.talnodex.mgm.AppResources;
import com.talnodex.widget.dialog.IconTitleTwoButtonDialog;

/**
 * Icon, title and button texts are fixed here. Callers attach the right-button action themselves,
 * as CustomerMapActivity.showGpsDialog does with the settings screen.
 */
public class GpsOpenDialog extends IconTitleTwoButtonDialog {

    public GpsOpenDialog(@NonNull Context context) {
        super(context);

        setIcon(AppResources.DrawableIds.gps_open_ask);
        setTitleText(AppResources.StringRes2.tishengdingweijingdu);
        setContentText(AppResources.StringRes2.dakaiGPStishengdingweizhun);
        setLeftButtonText(AppResources.StringRes2.quxiao);

        setRightButtonText(AppResources.StringRes2.kaiqi);
        setRightButtonTextColor(StringResources.getColor(AppResources.ColorRes2.main_red));
    }
}
