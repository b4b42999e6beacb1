package com.talnodex.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.talnodex.AppStart;
import com.talnodex.activity.MainFragmentActivity;
import com.talnodex.deprecated._customernew.activity.CustomerListActivity;
import com.talnodex.mgm.R;

import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** Steps through the customer screens as a user does; the job tests of the customer parts use them. */
public class CustomerScreens {

    /** The fix of the device's location (LocalData), GCJ-02. */
    public static void placeTheFix() {
        System.setProperty("location.latitude", "31.2304");
        System.setProperty("location.longitude", "121.4737");
        System.setProperty("location.city", "Shanghai");
        System.setProperty("place.1", "Nanjing Road Store|88 Nanjing Road|31.2385|121.4782|Shanghai|Shanghai|Huangpu|");
        System.setProperty("place.2", "Coffee House|30 Fuzhou Road|31.2390|121.4790|Shanghai|Shanghai|Huangpu|");
    }

    public static void clearTheFix() {
        System.clearProperty("location.latitude");
        System.clearProperty("location.longitude");
        System.clearProperty("location.city");
        System.clearProperty("place.1");
        System.clearProperty("place.2");
    }

    /** Clicks the view showing the text, or the nearest clickable view or list row holding it. */
    public static void click(Activity activity, String text) {
        click(activity.getWindow().getDecorView(), text);
    }

    public static void click(View root, String text) {
        View view = find(root, text);
        assertTrue(text + " not shown in " + AppStart.texts(root), view != null);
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

    /** The texts of the dialog shown last. */
    public static List<String> dialogTexts() {
        return AppStart.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    /** The shown dialog that holds the text, awaited up to 5 s, or null. */
    public static Dialog dialogWith(String text) {
        Dialog[] found = new Dialog[1];
        AppStart.await(() -> (found[0] = ShadowDialog.getShownDialogs().stream().filter(dialog -> dialog.isShowing()
                && AppStart.texts(dialog.getWindow().getDecorView()).contains(text)).findFirst().orElse(null)) != null, 5000);
        return found[0];
    }

    public static View find(View view, String text) {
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
    public static void back(Activity from, Activity to) {
        assertTrue(from.isFinishing());
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    /** Forgets the screens started so far (guides and the like that the job does not follow). */
    public static void drain(Activity activity) {
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // dropped
        }
    }

    public static boolean shows(Activity activity, String text) {
        return AppStart.await(() -> AppStart.texts(activity).toString().contains(text), 5000);
    }

    public static String sent(String path) {
        return AppStart.server.lastReceived(path);
    }

    /** Taps the home page's tile of that name; returns the screen it opens. */
    public static Activity openTile(MainFragmentActivity main, String name) {
        View tile = find(main.findViewById(R.id.rv_workroot), name);
        while (!tile.isClickable()) {
            tile = (View) tile.getParent();
        }
        AppStart.tap(tile);
        return AppStart.next(main);
    }

    /** The customer list, from its home tile. */
    public static Activity customerList(MainFragmentActivity main) {
        Activity list = openTile(main, "kehu");
        assertEquals(CustomerListActivity.class, list.getClass());
        assertTrue(shows(list, "Cedar Foods"));
        return list;
    }

    public static Activity customerDetail(MainFragmentActivity main) {
        Activity list = customerList(main);
        click(list, "Acme Trading");
        Activity detail = AppStart.next(list);
        assertTrue(shows(detail, "Store fit-out"));
        return detail;
    }

}
