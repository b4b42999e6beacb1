/*
 * Uses ServiceClauseActivity with a plain Application to check its resume and alive flags. Both
 * are set after setup. The back button clears the alive flag, and a pause clears the resume flag.
 */
package com.talnodex.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.talnodex.mgm.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class UserTrackActivityTest {

    @Test
    public void screenTracksResumeAndClosesOnBack() {
        ActivityController<ServiceClauseActivity> controller = Robolectric.buildActivity(ServiceClauseActivity.class).setup();
        ServiceClauseActivity activity = controller.get();
        assertTrue(activity.isResumed);
        assertTrue(activity.isActivityAlive());

        activity.findViewById(R.id.go_back).performClick();
        assertFalse(activity.isActivityAlive());

        // Finishing alone does not run lifecycle callbacks under Robolectric, so the controller
        // pauses the activity before isResumed is checked.
        controller.pause();
        assertFalse(activity.isResumed);
    }
}
