package com.talnodex.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.talnodex.authority.AuthorityManager;
import com.talnodex.data.UserInfo;
import com.talnodex.db.DatabaseManager;
import com.talnodex.fragment.ReportFragment;
import com.talnodex.fragment.VisitFragmentNew;
import com.talnodex.homepage.homepagelist.HomePageFragment;
import com.talnodex.im.view.impl.IMFragment;
import com.talnodex.mgm.R;
import com.talnodex.usercenter.activity.PersonalCenterFragment;
import com.talnodex.userdefined.LocalApi;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class MainFragmentActivityTest {

    private LocalApi api;

    @After
    public void logOut() {
        api.stop();
        UserInfo.clear();
        ReflectionHelpers.setStaticField(AuthorityManager.class, "instance", null);
        ReflectionHelpers.setStaticField(DatabaseManager.class, "instance", null);
    }

    @Test
    public void opensHomeTabAndSwitchesThroughEveryTab() throws Exception {
        api = new LocalApi("sales/lattice/getLatticeList.do", "{\"result\":\"0\",\"data\":[]}",
                "sales/template/list.do", "{\"result\":\"0\",\"data\":[]}",
                "sales/checkLogin.do", "{\"result\":\"0\",\"data\":{}}");
        Map<String, String> login = new HashMap<>();
        login.put("uid", "u1");
        login.put("entCode", "e1");
        login.put("empCode", "m1");
        login.put("orgCode", "o1");
        UserInfo.saveLoginResultData(login);
        ActivityController<MainFragmentActivity> controller = Robolectric.buildActivity(MainFragmentActivity.class).setup();
        MainFragmentActivity activity = controller.get();
        FragmentManager fm = activity.getSupportFragmentManager();
        Fragment shown = fm.findFragmentByTag("HomePageFragment");
        assertTrue(shown instanceof HomePageFragment);
        assertTrue(shown.isVisible());

        int[] tabs = {R.id.main_tab_im, R.id.main_tab_visit, R.id.main_tab_report, R.id.main_tab_me};
        String[] tags = {"IMFragment", "VisitFragment", "ReportFragment", "PersonalCenterFragment"};
        Class<?>[] classes = {IMFragment.class, VisitFragmentNew.class, ReportFragment.class, PersonalCenterFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            activity.findViewById(tabs[i]).performClick();
            shadowOf(activity.getMainLooper()).idle();
            Fragment next = fm.findFragmentByTag(tags[i]);
            assertTrue(tags[i], classes[i].isInstance(next) && next.isVisible());
            assertFalse(shown.isVisible());
            shown = next;
        }

        controller.newIntent(new Intent(RuntimeEnvironment.getApplication(), MainFragmentActivity.class)
                .putExtra("fragmentTag", "HomePageFragment"));
        shadowOf(activity.getMainLooper()).idle();
        assertTrue(fm.findFragmentByTag("HomePageFragment").isVisible());
        assertFalse(shown.isVisible());
    }
}
