package com.talnodex.exreport;

import android.app.Activity;
import android.widget.GridView;

import com.talnodex.AppStart;
import com.talnodex.activity.MainFragmentActivity;
import com.talnodex.mgm.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SubscribeExploreTest {

    @Test
    public void explore() throws Exception {
        MainFragmentActivity main = AppStart.start();
        main.findViewById(R.id.main_tab_report).performClick();
        AppStart.idle(3000);
        main.findViewById(R.id.imageview_subscribe).performClick();
        Activity sub = AppStart.next(main);
        AppStart.idle(1500);
        System.out.println("SUB " + AppStart.texts(sub));
        AppStart.shot(sub, "subscribe");
        GridView available = sub.findViewById(R.id.report_can_be_subscribed_gridview);
        System.out.println("AVAIL " + available.getCount() + " children " + available.getChildCount());
        com.talnodex.location.LocationJobsTest.click(com.talnodex.location.LocationJobsTest.withText(sub.getWindow().getDecorView(), "kaoqintongji"));
        AppStart.idle(300);
        com.talnodex.location.LocationJobsTest.click(com.talnodex.location.LocationJobsTest.withText(sub.getWindow().getDecorView(), "gongzuoguiji"));
        AppStart.idle(300);
        System.out.println("SUB2 " + AppStart.texts(sub));
        sub.findViewById(R.id.top_left_text).performClick();
        System.out.println("RESULT " + org.robolectric.Shadows.shadowOf(sub).getResultCode() + " finishing " + sub.isFinishing());
        org.robolectric.Shadows.shadowOf(main).receiveResult(new android.content.Intent(main, sub.getClass()), org.robolectric.Shadows.shadowOf(sub).getResultCode(), null);
        AppStart.idle(3000);
        android.widget.ListView list = main.findViewById(R.id.report_lsv);
        System.out.println("ITEMS " + com.talnodex.util.JsonUtil.toJson(com.talnodex.report.firstpage.FirstPageManager.getInstance(main).refreshItems()) + " list " + list.getCount());
        int n = list.getCount() - 2;
        for (int i = n - 2; i < n; i++) {
            int before = AppStart.server.getReceived().size();
            try {
                Activity a = com.talnodex.report.ReportJobsTest.openCard(main, i);
                AppStart.idle(2500);
                System.out.println("CARD " + i + " " + a.getClass().getSimpleName() + ": " + AppStart.texts(a));
                AppStart.shot(a, "sub" + i);
                a.finish();
            } catch (Throwable e) {
                System.out.println("CARD " + i + " FAILED " + e);
                e.printStackTrace(System.out);
            }
            System.out.println("SENT " + i + " " + AppStart.server.getReceived().subList(before, AppStart.server.getReceived().size()));
        }
    }
}
