package com.talnodex.report;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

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
public class ReportJobsTest {

    static MainFragmentActivity reportTab() throws Exception {
        MainFragmentActivity main = AppStart.start();
        main.findViewById(R.id.main_tab_report).performClick();
        AppStart.await(() -> ((ListView) main.findViewById(R.id.report_lsv)).getCount() > 2, 10000);
        return main;
    }

    /** Scrolls the report list to a card, opens it and taps its chart; returns the screen it opens. */
    static Activity openCard(MainFragmentActivity main, int position) {
        ListView list = main.findViewById(R.id.report_lsv);
        list.setSelection(position + list.getHeaderViewsCount());
        AppStart.idle(300);
        View card = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Integer.valueOf(position).equals(list.getChildAt(i).getTag())) {
                card = list.getChildAt(i);
            }
        }
        card.performClick();
        AppStart.idle(300);
        View chart = card.findViewById(R.id.charthorizontalscrollview_lineview);
        (chart != null ? chart : card.findViewById(R.id.tv_firstpage_work_analysis_nowork)).performClick();
        return AppStart.next(main);
    }

    @Test
    public void explore() throws Exception {
        MainFragmentActivity main = reportTab();
        ListView list = main.findViewById(R.id.report_lsv);
        int n = list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
        for (int i = 0; i < n; i++) {
            try {
                int before = AppStart.server.getReceived().size();
                Activity a = openCard(main, i);
                AppStart.idle(2000);
                System.out.println("CARD " + i + " " + a.getClass().getSimpleName() + ": " + AppStart.texts(a));
                AppStart.shot(a, "card" + i);
                System.out.println("SENT " + i + " " + AppStart.server.getReceived().subList(before, AppStart.server.getReceived().size()));
                a.finish();
            } catch (Throwable e) {
                System.out.println("CARD " + i + " FAILED " + e);
                e.printStackTrace(System.out);
            }
        }
        System.out.println("RECEIVED " + AppStart.server.getReceived());
    }
}
