package com.talnodex.map.page.map;

import android.app.Activity;
import android.content.Intent;

import com.talnodex.map.page.location.CommonLocationActivityOld;

/**
 * Picks a place on the map; the result carries it as the "pointInfo" extra.
 */
public class MapActivity extends CommonLocationActivityOld {

    public static void start(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, MapActivity.class), requestCode);
    }
}
