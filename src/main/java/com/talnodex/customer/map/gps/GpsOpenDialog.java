/*
 * Preconfigures the icon-title two-button dialog used to ask the user to switch on GPS. Icon,
 * title, body text and both button labels come from resources, and the right label is tinted
 * main_red. Callers attach the click listeners.
 */
package com.talnodex.customer.map.gps;

import android.content.Context;
import android.support.annotation.NonNull;

import com.talnodex.StringResources;
import com.talnodex.mgm.R;
import com.talnodex.widget.dialog.IconTitleTwoButtonDialog;

public class GpsOpenDialog extends IconTitleTwoButtonDialog {

    public GpsOpenDialog(@NonNull Context context) {
        super(context);

        setIcon(R.drawable.gps_open_ask);
        setTitleText(R.string.tishengdingweijingdu);
        setContentText(R.string.dakaiGPStishengdingweizhun);
        setLeftButtonText(R.string.quxiao);

        setRightButtonText(R.string.kaiqi);
        setRightButtonTextColor(StringResources.getColor(R.color.main_red));
    }
}
