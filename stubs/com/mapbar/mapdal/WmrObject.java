// Stand-in for the Mapbar SDK's WmrObject: an administrative region by its code, with its name and centre (E5) from this machine's settings (LocalData).
package com.mapbar.mapdal;

import android.graphics.Point;

import com.amap.api.services.core.LocalData;

public class WmrObject {
    public final String chsName;
    public final Point pos;

    public WmrObject(int code) {
        LocalData.Place region = LocalData.region(code);
        chsName = region == null ? "" : region.name;
        pos = region == null ? null
                : new Point((int) (region.longitude * 100000), (int) (region.latitude * 100000));
    }
}
