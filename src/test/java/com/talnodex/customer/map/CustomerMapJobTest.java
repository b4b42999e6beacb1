/*
 * Follows a customer's location from its detail screen into the map screens. The map point lists
 * nearby customers and opens one customer's detail. The edit screen's location row opens a map
 * with POIs, and its search picks a place and hands it back as the screen's result. AppStart.next
 * reaches each screen from the one before, and the CustomerScreens setup and teardown wrap the
 * test.
 */
package com.talnodex.customer.map;

import static com.talnodex.customer.CustomerScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import java.util.List;

import com.talnodex.AppStart;
import com.talnodex.customer.CustomerScreens;
import com.talnodex.customer.createorupdate.CustomerCreateOrUpdateActivity;
import com.talnodex.customer.detail.CustomerDetailActivity;
import com.talnodex.mgm.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CustomerMapJobTest {

    @Before
    public void placeTheFix() {
        CustomerScreens.placeTheFix();
    }

    @After
    public void clearTheFix() {
        CustomerScreens.clearTheFix();
    }

    @Test
    public void mapPointShowsNearbyCustomersAndTheMapFindsPois() throws Exception {
        Activity detail = customerDetail(AppStart.start());
        // The location block of the customer detail opens the map point, which shows the
        // customer's address.
        detail.findViewById(R.id.map_location_container).performClick();
        Activity point = AppStart.next(detail);
        assertTrue(shows(point, "88 Nanjing Road"));
        AppStart.shot(point, "map-point");
        click(point, "fujinkehu");
        Activity nearby = AppStart.next(point);
        assertTrue(shows(nearby, "Bolt Works"));
        List<String> texts = AppStart.texts(nearby);
        // The distance label is the text right after the name.
        assertEquals("3.1km", texts.get(texts.indexOf("Bolt Works") + 1));
        // From the map point the nearby request uses type=1 and this point's own latitude.
        assertTrue(sent("sales/nearbyCustomers.do").contains("lon=121.4737&type=1&lat=31.2404"));
        View row = find(nearby.getWindow().getDecorView(), "Bolt Works");
        // Climbs from the name's text view to the row root, whose click opens the detail.
        while (row.getId() != R.id.ll_root_view) {
            row = (View) row.getParent();
        }
        AppStart.tap(row);
        Intent opened = AppStart.nextIntent(nearby, 5000);
        assertEquals(CustomerDetailActivity.class.getName(), opened.getComponent().getClassName());
        // The extras must mention Bolt Works' code, C2.
        assertTrue(opened.getExtras().toString(), opened.getExtras().toString().contains("C2"));

        // The edit screen's location row (its menu entry is blocked, see CustomerDetailJobTest).
        Activity edit = AppStart.open(new Intent(detail, CustomerCreateOrUpdateActivity.class).putExtra("isEdit", true).putExtra("code", "C1"));
        assertTrue(shows(edit, "Acme Trading"));
        edit.findViewById(R.id.tv_loc_desc).performClick();
        Activity map = AppStart.next(edit);
        assertTrue(shows(map, "Coffee House"));
        AppStart.shot(map, "customer-map");

        drain(map);
        click(map, "sousuo");
        Activity poi = AppStart.next(map);
        // The search entry offers the customer's address as the query, shown after 搜索 and two
        // spaces.
        assertTrue(shows(poi, "搜索  \"88 Nanjing Road\""));
        click(poi, "搜索  \"88 Nanjing Road\"");
        assertTrue(shows(poi, "30 Fuzhou Road"));
        AppStart.shot(poi, "poi-search");
        click(poi, "Nanjing Road Store");
        // Picking a POI closes the search screen with result code 200.
        assertTrue(poi.isFinishing());
        assertEquals(200, shadowOf(poi).getResultCode());
    }
}
