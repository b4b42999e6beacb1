/*
 * Checks that each GeoManager.start call rereads the attendance time saved in CacheStore and
 * passes its start time to the LocationManager2 schedule policy. Saving a second time and starting
 * again shows the value comes from the latest save, not the first start.
 */
package com.talnodex.geo;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.ixnofen.location.LocationManager2;
import com.talnodex.application.SOSApplication;
import com.talnodex.data.CacheStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class GeoManagerTest {

    @Test
    public void startReloadsTheStoredWorkTimeIntoTheLocationSettings() {
        Context context = SOSApplication.getAppContext();
        GeoManager geoManager = new GeoManager(context);

        CacheStore.saveAttendanceTime(context, "{\"startTime\":\"08:30\",\"endTime\":\"18:00\"}");
        geoManager.start("{}");
        assertEquals("08:30", LocationManager2.getInstance().getSchedulePolicy().getStartTime());

        CacheStore.saveAttendanceTime(context, "{\"startTime\":\"09:00\",\"endTime\":\"17:30\"}");
        geoManager.start("{}");
        assertEquals("09:00", LocationManager2.getInstance().getSchedulePolicy().getStartTime());
    }
}
