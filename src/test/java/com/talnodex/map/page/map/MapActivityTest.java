/*
 * Checks that confirming MapActivity returns the located place, with the city put in front of the
 * address. setUp attaches an SOSApplication whose product is fixed and whose module lists are
 * empty. It also sets the map type and fixes the location, city and one place through system
 * properties, which tearDown clears. The test runs the activity, presses the top right text and
 * reads the finished activity's result.
 */
package com.talnodex.map.page.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.talnodex.application.SOSApplication;
import com.talnodex.dao.PointInfo;
import com.talnodex.data.UserInfo;
import com.talnodex.mgm.R;
import com.talnodex.product.Product;
import com.talnodex.product.ProductProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class MapActivityTest {

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        // The overrides fix the product to HQCRM and return empty lists for both module getters.
        SOSApplication sosApp = new SOSApplication(app, 0, false, 0L, 0L, new Intent()) {
            @Override
            protected ProductProvider getProductProvider() {
                return new ProductProvider() {
                    @Override
                    public Product getProduct() {
                        return Product.HQCRM;
                    }
                };
            }

            @Override
            protected List getDefaultModule() {
                return Collections.emptyList();
            }

            @Override
            protected List<?> getModules() {
                return Collections.emptyList();
            }
        };
        // Attaching before any activity is built gives the app-wide state the activity needs when
        // it starts.
        sosApp.onBaseContextAttached(app);
        UserInfo.getUserInfo().setMapType("com.talnodex.sales.gaode");
        System.setProperty("location.latitude", "39.90923");
        System.setProperty("location.longitude", "116.397428");
        System.setProperty("location.city", "CityA");
        System.setProperty("place.1", "Tower|Road 1|39.9093|116.3975|P|CityA|D|");
    }

    @After
    public void tearDown() {
        for (String key : new String[]{"location.latitude", "location.longitude", "location.city", "place.1"}) {
            System.clearProperty(key);
        }
    }

    @Test
    public void confirmReturnsTheLocatedPlaceWithItsCityInFront() {
        MapActivity activity = Robolectric.buildActivity(MapActivity.class).setup().get();
        // Runs work the activity posted during setup, so the located place is in place before
        // confirming.
        shadowOf(Looper.getMainLooper()).idle();

        activity.findViewById(R.id.top_right_text).performClick();

        ShadowActivity shadow = shadowOf(activity);
        // Confirming both sets the result and finishes the activity.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        PointInfo point = shadow.getResultIntent().getParcelableExtra("pointInfo");
        assertEquals("Tower", point.getPoiName());
        // The city "CityA" and the address "Road 1" are joined with no separator, giving
        // "CityARoad 1".
        assertEquals("CityARoad 1", point.getAddress());
    }
}
