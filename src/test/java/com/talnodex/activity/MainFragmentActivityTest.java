/*
 * Drives the main activity's bottom tabs under Robolectric and checks four things. Each tab shows
 * its fragment, found by tag, and hides the one shown before. Only one child of the page container
 * is visible at a time, and each page shows an expected text. Switching never adds a second home
 * fragment. The visit page's state filter narrows its schedules. A new intent naming
 * "HomePageFragment" in its "fragmentTag" extra brings the home page back.
 */
package com.talnodex.activity;

import static com.talnodex.customer.CustomerScreens.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;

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
    public void eachTabShowsOnlyItsOwnPage() throws Exception {
        MainFragmentActivity activity = AppStart.start();
        FragmentManager fm = activity.getSupportFragmentManager();
        // fl_content holds one child view per page added so far, and shownPages counts how many of
        // them are visible.
        ViewGroup pages = (ViewGroup) activity.findViewById(R.id.fl_content);
        Fragment shown = fm.findFragmentByTag("HomePageFragment");
        assertTrue(shown.isVisible());
        assertEquals(1, shownPages(pages));

        // The three arrays are read in parallel by index: for i = 1 the test clicks
        // main_tab_visit, expects VisitFragment, and looks for "Weekly sales meeting".
        int[] tabs = {R.id.main_tab_im, R.id.main_tab_visit, R.id.main_tab_report, R.id.main_tab_me};
        String[] tags = {"IMFragment", "VisitFragment", "ReportFragment", "PersonalCenterFragment"};
        String[] shows = {"tongxunlu", "Weekly sales meeting", "project_report_title", "shenpi"};
        for (int i = 0; i < tabs.length; i++) {
            activity.findViewById(tabs[i]).performClick();
            // Waiting 1500 ms lets the fragment transaction and the page's loading settle before
            // anything is checked.
            AppStart.idle(1500);
            Fragment next = fm.findFragmentByTag(tags[i]);
            // shown still holds the previous tab's fragment, so this one assertion proves the new
            // page appeared and the old one hid.
            assertTrue(tags[i], next.isVisible() && !shown.isVisible());
            assertEquals(tags[i], 1, shownPages(pages));
            assertTrue(AppStart.texts(activity).toString(), AppStart.texts(activity).contains(shows[i]));
            shown = next;
        }
        // Exactly one fragment tagged HomePageFragment must remain after all the switches, so a
        // tab switch may only hide pages and never add one.
        int homes = 0;
        for (Fragment fragment : fm.getFragments()) {
            homes += "HomePageFragment".equals(fragment.getTag()) ? 1 : 0;
        }
        assertEquals(1, homes);

        // The visit tab's state filter is offered with the schedule list and filters its days.
        activity.findViewById(R.id.main_tab_visit).performClick();
        AppStart.idle(1000);
        // The filter row stays hidden until the list mode is chosen.
        assertFalse(activity.findViewById(R.id.ll_choose_state).isShown());
        click(activity, "liebiao");
        assertTrue(AppStart.await(() -> activity.findViewById(R.id.ll_choose_state).isShown()
                && AppStart.texts(activity).contains("Send the spring price list"), 5000));
        click(activity, "quanbuzhuangtai");
        AppStart.idle(500);
        click(activity, "yibaifang");
        assertTrue(AppStart.texts(activity).toString(), AppStart.await(() -> AppStart.texts(activity).contains("ninhaimeiyouricheng"), 5000));
        assertFalse(AppStart.texts(activity).contains("Send the spring price list"));
        // The filter now reads as the option chosen, so clicking that text again opens the
        // choices.
        click(activity, "yibaifang");
        AppStart.idle(500);
        click(activity, "weiwancheng");
        assertTrue(AppStart.await(() -> AppStart.texts(activity).contains("Send the spring price list"), 5000));
        // The filter clicks ran on the visit page, so that page is the one the new intent must
        // hide.
        shown = fm.findFragmentByTag("VisitFragment");

        // onNewIntent is called directly with the extra, without starting a new activity.
        activity.onNewIntent(new Intent(activity, MainFragmentActivity.class).putExtra("fragmentTag", "HomePageFragment"));
        AppStart.idle(500);
        assertTrue(fm.findFragmentByTag("HomePageFragment").isVisible());
        assertFalse(shown.isVisible());
    }

    /**
     * Counts only direct children that are VISIBLE, so GONE and INVISIBLE pages do not count, and
     * an empty container gives 0.
     */
    private static int shownPages(ViewGroup pages) {
        int shown = 0;
        for (int i = 0; i < pages.getChildCount(); i++) {
            shown += pages.getChildAt(i).getVisibility() == View.VISIBLE ? 1 : 0;
        }
        return shown;
    }
}
