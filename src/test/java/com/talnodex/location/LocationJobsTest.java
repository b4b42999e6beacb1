package com.talnodex.location;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talnodex.AppStart;
import com.talnodex.activity.MainFragmentActivity;
import com.talnodex.config.model.FeatureFlags;
import com.talnodex.mgm.R;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;


@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LocationJobsTest {

    private static final String[] FIX = {"location.latitude", "31.2304", "location.longitude", "121.4737",
            "location.address", "Road 1", "location.name", "Tower", "place.1", "Office|Road 1|31.2304|121.4737|P|C|D|office"};

    @After
    public void tearDown() {
        for (int i = 0; i < FIX.length; i += 2) {
            System.clearProperty(FIX[i]);
        }
    }

    private static void fix() {
        for (int i = 0; i < FIX.length; i += 2) {
            System.setProperty(FIX[i], FIX[i + 1]);
        }
    }

    public static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static void click(View view) {
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    @Test
    public void attendanceSignsInAtTheNearbyPlace() throws Exception {
        fix();
        MainFragmentActivity main = AppStart.start();
        main.findViewById(R.id.main_tab_me).performClick();
        AppStart.idle(1000);
        click(withText(main.getWindow().getDecorView(), "kaoqin"));
        Activity attendance = AppStart.next(main);
        AppStart.await(() -> attendance.findViewById(R.id.btn_check_in) != null
                && ReflectionHelpers.<Boolean>getField(attendance, "locationReady"), 10000);

        attendance.findViewById(R.id.btn_check_in).performClick();
        AppStart.idle(1000);
        attendance.findViewById(R.id.sign_setup_sign_btn).performClick();
        AppStart.await(() -> AppStart.server.lastReceived("sales/upload.do") != null, 5000);
        String upload = AppStart.server.lastReceived("sales/upload.do");
        assertNotNull(upload);
        assertTrue(upload, upload.contains("flag=0") && upload.contains("timeBucketCode=T1") && upload.contains("poiName=Office"));
        assertTrue(upload, upload.contains("lat=31.2") && upload.contains("lng=121.4"));
    }
}
