package com.talnodex.activity;

import android.app.Activity;

import com.talnodex.AppStart;
import com.talnodex.mgm.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AchievementJobsTest {

    @Test
    public void explore() throws Exception {
        MainFragmentActivity main = AppStart.start();
        main.findViewById(R.id.main_tab_me).performClick();
        AppStart.idle(1500);
        int[] ids = {R.id.person_integral, R.id.person_level, R.id.rank, R.id.achievement};
        for (int id : ids) {
            try {
                int before = AppStart.server.getReceived().size();
                main.findViewById(id).performClick();
                Activity a = AppStart.next(main);
                AppStart.idle(2000);
                System.out.println("SCREEN " + a.getClass().getSimpleName() + ": " + AppStart.texts(a));
                System.out.println("SENT " + AppStart.server.getReceived().subList(before, AppStart.server.getReceived().size()));
                AppStart.shot(a, a.getClass().getSimpleName());
                a.finish();
            } catch (Throwable e) {
                System.out.println("FAILED " + e);
                e.printStackTrace(System.out);
            }
        }
    }
}
