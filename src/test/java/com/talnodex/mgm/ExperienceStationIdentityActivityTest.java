/*
 * Launches ExperienceStationIdentityActivity with a title and identity flag 1. It checks that the
 * title shows the passed name and that the identity text is the string resource for that flag,
 * then that the back button finishes the activity.
 */
package com.talnodex.mgm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class ExperienceStationIdentityActivityTest {

    @Test
    public void showsTheChosenIdentityAndClosesOnBack() {
        Intent intent = new Intent().putExtra("titleName", "manager").putExtra("identityFlag", 1);
        ExperienceStationIdentityActivity activity = Robolectric
                .buildActivity(ExperienceStationIdentityActivity.class, intent).setup().get();

        assertEquals("manager", ((TextView) activity.findViewById(R.id.titlename)).getText().toString());
        // This string is the text expected for identityFlag 1; the text is compared as a string,
        // not by resource id.
        assertEquals(activity.getString(R.string.yonghongquanchengweiyouxiuguanlizhe),
                ((TextView) activity.findViewById(R.id.experience_name)).getText().toString());

        activity.findViewById(R.id.go_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
