/*
 * Checks that PoiWrappers.sortByDistance orders wrapped points of interest by ascending distance,
 * and that removePoi drops the wrapper of a point that is not the same object as the one given.
 * The test builds three points with the poi helper and sorts them. It then rebuilds the middle one
 * by writing it to a Parcel and reading it back through Poi.CREATOR, so the removal cannot match
 * by reference.
 */
package com.talnodex.customer.map.page.customermap.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import com.talnodex.customer.map.abstractmap.entity.Poi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = android.app.Application.class)
public class PoiWrappersTest {

    @Test
    public void nearbyListIsNearestFirstAndAPoiBackFromSearchIsRemovedAsTheSamePlace() {
        Poi far = poi("Depot", 800, 31.2410);
        Poi near = poi("Shop", 50, 31.2305);
        Poi mid = poi("Office", 200, 31.2320);
        List<PoiWrapper> wrappers = PoiWrappers.wrapPois(Arrays.asList(far, near, mid));

        // In list order the distances are 800, 50 and 200, so after the sort they must read 50,
        // 200 and 800.
        PoiWrappers.sortByDistance(wrappers);

        assertSame(near, wrappers.get(0).getPoi());
        assertSame(mid, wrappers.get(1).getPoi());
        assertSame(far, wrappers.get(2).getPoi());

        Parcel parcel = Parcel.obtain();
        mid.writeToParcel(parcel, 0);
        // Rewinding to position 0 makes createFromParcel read from the first byte written; without
        // it, reading would start where writing ended.
        parcel.setDataPosition(0);
        Poi returned = Poi.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        // Removing the middle entry must leave the other two in their sorted order, 50 then 800.
        assertTrue(PoiWrappers.removePoi(wrappers, returned));
        assertEquals(2, wrappers.size());
        assertSame(near, wrappers.get(0).getPoi());
        assertSame(far, wrappers.get(1).getPoi());
    }

    /**
     * Every point gets the same longitude and city, so only name, address, distance and latitude
     * set them apart.
     */
    private static Poi poi(String name, int distance, double latitude) {
        Poi poi = new Poi();
        poi.setName(name);
        poi.setAddress(name + " Road");
        poi.setLatitude(latitude);
        poi.setLongitude(121.4737);
        poi.setDistance(distance);
        poi.setCityName("Shanghai");
        return poi;
    }
}
