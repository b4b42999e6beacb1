package com.talnodex.customer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.talnodex.AppStart;
import com.talnodex.activity.MainFragmentActivity;
import com.talnodex.customer.createorupdate.CustomerCreateOrUpdateActivity;
import com.talnodex.deprecated._customernew.activity.CustomerListActivity;
import com.talnodex.mgm.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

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

    static void clickIn(View root, String text) {
        View view = find(root, text);
        assertTrue(text + " not shown in " + AppStart.texts(root), view != null);
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** The window of the dialog fragment that a screen shows. */
    static View sheet(Activity activity) {
        for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DialogFragment && ((DialogFragment) fragment).getDialog() != null) {
                return ((DialogFragment) fragment).getDialog().getWindow().getDecorView();
            }
        }
        throw new AssertionError("no dialog on " + activity);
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

        // The menu's edit item (iv_top_right, "bianjikehu") is behind ServerStateManager.isAvailable, which answers the other way.
        Activity edit = AppStart.open(new Intent(detail, CustomerCreateOrUpdateActivity.class).putExtra("isEdit", true).putExtra("code", "C1"));
        AppStart.idle(3000);
        System.out.println("EDIT " + AppStart.texts(edit));
        AppStart.shot(edit, "customer-edit");
        EditText name = edit.findViewById(R.id.et_customer_name);
        name.setText("");
        click(edit, "wancheng");
        AppStart.idle(1000);
        System.out.println("EMPTY " + AppStart.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
        ShadowDialog.getLatestDialog().dismiss();
        edit.findViewById(R.id.iv_search_customer_icon).performClick();
        AppStart.idle(500);
        System.out.println("NONAME " + AppStart.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
        ShadowDialog.getLatestDialog().dismiss();
        name.setText("Acme");
        edit.findViewById(R.id.iv_search_customer_icon).performClick();
        Activity byName = AppStart.next(edit);
        AppStart.idle(2000);
        System.out.println("BYNAME " + AppStart.texts(byName));
        name.setText("Acme Trading Ltd");
        click(edit, "wancheng");
        AppStart.idle(3000);
        System.out.println("SAVED " + edit.isFinishing() + " " + AppStart.server.lastReceived("sales/updateCustomer.do"));
        for (String r : AppStart.server.getReceived()) System.out.println("RECV " + r.replace("&", " "));
    }
}
