/*
 * Robolectric test of navigation to a customer of the day's route. With a position set through
 * system properties and a map app package installed, it opens the navigation list from the agenda
 * and picks a customer. It then chooses gaodeditu from the app dialog and checks the route intent
 * aimed at that package. The @After method removes the two position properties.
 */
package com.talnodex.visit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.talnodex.AppStart;
import com.talnodex.activity.MainFragmentActivity;
import com.talnodex.mgm.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w400dp-h1600dp")
public class VisitNavigationTest {

    @After
    public void clearTheFix() {
        System.clearProperty("location.latitude");
        System.clearProperty("location.longitude");
    }

    @Test
    public void navigatesToTheFirstCustomerOfTheDaysRoute() throws Exception {
        // These coordinates come back in the route uri as slat=31.2 and slon=121.4, the start of
        // the route.
        System.setProperty("location.latitude", "31.2000");
        System.setProperty("location.longitude", "121.4000");
        Application app = RuntimeEnvironment.getApplication();
        // The package is installed in Robolectric's package manager before any screen opens, ahead
        // of the app dialog's check below.
        PackageInfo mapApp = new PackageInfo();
        mapApp.packageName = "com.autonavi.minimap";
        shadowOf(app.getPackageManager()).installPackage(mapApp);
        MainFragmentActivity main = Agenda.open();
        Agenda.click(main.getWindow().getDecorView(), "daohang");
        Activity navi = AppStart.next(main);
        assertTrue(AppStart.await(() -> AppStart.texts(navi).contains("Maple Traders\nOak Street 3"), 5000));
        // The whole list is compared, so order matters: wudingweikehu first, then the two
        // customers with name and address on two lines.
        assertEquals(Arrays.asList("wudingweikehu", "Cedar Foods\nPine Road 8", "Maple Traders\nOak Street 3"), AppStart.texts(navi));

        Agenda.clickRow(navi.getWindow().getDecorView(), "Cedar Foods\nPine Road 8");
        Activity map = AppStart.next(navi);
        map.findViewById(R.id.navigation_container).performClick();
        Dialog apps = ShadowDialog.getLatestDialog();
        assertEquals(Arrays.asList("gaodeditu", "quxiao"), AppStart.texts(apps.getWindow().getDecorView()));
        Agenda.click(apps.getWindow().getDecorView(), "gaodeditu");
        // A one-element array lets the lambda keep the intent it finds, since a lambda may capture
        // only effectively final locals.
        Intent[] route = new Intent[1];
        // getNextStartedActivity takes intents off the application's queue, so the poll stops at
        // the first intent it sees.
        assertTrue(AppStart.await(() -> (route[0] = shadowOf(app).getNextStartedActivity()) != null, 5000));
        assertEquals("com.autonavi.minimap", route[0].getPackage());
        String uri = String.valueOf(route[0].getData());
        // dlat is matched only up to 31.22, leaving the rest of the customer's latitude unchecked.
        assertTrue(uri, uri.startsWith("androidamap://route?") && uri.contains("&slat=31.2&slon=121.4&dlat=31.22"));
    }
}
