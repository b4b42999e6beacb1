package com.talnodex.customer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.talnodex.AppStart;
import com.talnodex.activity.MainFragmentActivity;
import com.talnodex.deprecated._customernew.activity.CustomerListActivity;
import com.talnodex.mgm.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CustomerJobsTest {

    @Before
    public void placeTheFix() {
        System.setProperty("location.latitude", "31.2304");
        System.setProperty("location.longitude", "121.4737");
        System.setProperty("location.city", "Shanghai");
    }

    @After
    public void clearTheFix() {
        System.clearProperty("location.latitude");
        System.clearProperty("location.longitude");
        System.clearProperty("location.city");
    }

    /** Clicks the view showing the text, or the nearest clickable view holding it. */
    static void click(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        assertTrue(text + " not shown in " + AppStart.texts(activity), view != null);
        while (!view.isClickable() && view.getParent() instanceof View) {
            if (view.getParent() instanceof AdapterView) {
                AdapterView<?> rows = (AdapterView<?>) view.getParent();
                int position = rows.getPositionForView(view);
                rows.performItemClick(view, position, rows.getItemIdAtPosition(position));
                return;
            }
            view = (View) view.getParent();
        }
        view.performClick();
    }

    static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Hands the result that a screen finished with to the screen that opened it. */
    static void back(Activity from, Activity to) {
        assertTrue(from.isFinishing());
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    static boolean shows(Activity activity, String text) {
        return AppStart.await(() -> AppStart.texts(activity).toString().contains(text), 5000);
    }

    @Test
    public void customerList() throws Exception {
        MainFragmentActivity main = AppStart.start();
        // The HQYX edition's menus hold no customer list entry (WorkItem M_CUSTOMER is the customer edition's).
        Activity list = AppStart.open(new Intent(main, CustomerListActivity.class));
        assertTrue(shows(list, "Cedar Foods"));
        System.out.println("LIST " + AppStart.texts(list));
        click(list, "fujinkehu");
        AppStart.idle(3000);
        System.out.println("NEAR " + AppStart.texts(list));
        AppStart.shot(list, "customer-list");
        click(list, "shaixuan");
        Activity filter = AppStart.next(list);
        AppStart.idle(2000);
        System.out.println("FILTER " + filter.getClass() + AppStart.texts(filter));
        AppStart.shot(filter, "customer-filter");
        click(filter, "benyue");
        click(filter, "queding");
        back(filter, list);
        AppStart.idle(2000);
        System.out.println("FILTERED " + AppStart.texts(list));
        click(list, "Acme Trading");
        Activity detail = AppStart.next(list);
        AppStart.idle(3000);
        System.out.println("DETAIL " + detail.getClass() + AppStart.texts(detail));
        AppStart.shot(detail, "customer-detail");
        for (String tab : new String[]{"gongzuojilu", "xiangguangongzuo", "gengduozixun", "jibenxinxi"}) {
            click(detail, tab);
            AppStart.idle(2000);
            System.out.println("TAB " + tab + AppStart.texts(detail));
            AppStart.shot(detail, "customer-detail-" + tab);
        }
        detail.findViewById(R.id.tv_more).performClick();
        Activity history = AppStart.next(detail);
        AppStart.idle(2000);
        System.out.println("HISTORY " + AppStart.texts(history));
        AppStart.shot(history, "customer-history");
        detail.findViewById(R.id.tv_all_schedule).performClick();
        System.out.println("SCHEDULES " + AppStart.nextIntent(detail, 5000));
        for (String r : AppStart.server.getReceived()) System.out.println("RECV " + r.replace("&", " "));
    }
}
