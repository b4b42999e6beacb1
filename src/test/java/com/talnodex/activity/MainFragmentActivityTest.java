package com.talnodex.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.talnodex.AppStart;
import com.talnodex.mgm.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class MainFragmentActivityTest {

    @Test
    public void eachTabShowsTheEnterprisesData() throws Exception {
        MainFragmentActivity activity = AppStart.start();
        FragmentManager fm = activity.getSupportFragmentManager();
        Fragment shown = fm.findFragmentByTag("HomePageFragment");
        assertTrue(shown.isVisible());

        int[] tabs = {R.id.main_tab_im, R.id.main_tab_visit, R.id.main_tab_report, R.id.main_tab_me};
        String[] tags = {"IMFragment", "VisitFragment", "ReportFragment", "PersonalCenterFragment"};
        String[] shows = {"tongxunlu", "Weekly sales meeting", "tongjifanweiExample Trading", "shenpi"};
        for (int i = 0; i < tabs.length; i++) {
            activity.findViewById(tabs[i]).performClick();
            AppStart.idle(1500);
            Fragment next = fm.findFragmentByTag(tags[i]);
            assertTrue(tags[i], next.isVisible() && !shown.isVisible());
            assertTrue(AppStart.texts(activity).toString(), AppStart.texts(activity).contains(shows[i]));
            shown = next;
        }

        activity.onNewIntent(new Intent(activity, MainFragmentActivity.class).putExtra("fragmentTag", "HomePageFragment"));
        AppStart.idle(500);
        assertTrue(fm.findFragmentByTag("HomePageFragment").isVisible());
        assertFalse(shown.isVisible());
    }
}
