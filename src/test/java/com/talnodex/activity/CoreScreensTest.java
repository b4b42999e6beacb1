/*
 * Opens four screens without intent extras and checks that each has put its layout into the
 * content frame; the screen's simple name labels a failing assertion.
 */
package com.talnodex.activity;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;

import com.talnodex.im.view.impl.IMSearchActivity;
import com.talnodex.report.module.sign.view.impl.AttendDetailActivity;
import com.talnodex.share.view.impl.WebBrowserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class CoreScreensTest {

    @Test
    public void coreScreensOpenWithTheirLayouts() {
        Class<?>[] screens = {WebBrowserActivity.class, IMSearchActivity.class, AttendDetailActivity.class,
                MapListActivity.class};
        for (Class<?> screen : screens) {
            // The cast is unchecked because the array is typed Class<?>; each entry is an Activity
            // subclass.
            @SuppressWarnings("unchecked")
            Activity activity = Robolectric.buildActivity((Class<Activity>) screen).setup().get();
            // android.R.id.content is the frame that setContentView fills, so having no child
            // means no layout was set.
            ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
            assertTrue(screen.getSimpleName(), content.getChildCount() > 0);
        }
    }
}
