/*
 * Drives the attendance flow end to end through AppStart. System properties fix the location and a
 * nearby place. The test opens the me tab, enters attendance by its label, and checks the offline
 * dialog. It then signs in at the place and reads the upload request that the local server
 * recorded. Last, it opens the rules screen and the history detail and checks how one history row
 * is laid out. withText, click and tap find and press views the way a user would. FIX feeds fix
 * and tearDown in key/value pairs.
 */
package com.talnodex.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talnodex.AppStart;
import com.talnodex.activity.MainFragmentActivity;
import com.talnodex.config.model.FeatureFlags;
import com.talnodex.im.utils.ConnectionManager;
import com.talnodex.mgm.R;


import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;


@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LocationJobsTest {

    /**
     * Pairs of key and value: even indexes are property names and the next odd index is the value.
     * place.1 packs one place into pipe-separated fields.
     */
    private static final String[] FIX = {"location.latitude", "31.2304", "location.longitude", "121.4737",
            "location.address", "Road 1", "location.name", "Tower", "place.1", "Office|Road 1|31.2304|121.4737|P|C|D|office"};

    @After
    public void tearDown() {
        // Clears every key that fix set, so later tests start without the fixed location or place.
        for (int i = 0; i < FIX.length; i += 2) {
            System.clearProperty(FIX[i]);
        }
    }

    private static void fix() {
        for (int i = 0; i < FIX.length; i += 2) {
            System.setProperty(FIX[i], FIX[i + 1]);
        }
    }

    /**
     * Depth-first search that returns the first visible TextView whose text equals the given text
     * exactly, or null. A view that is not VISIBLE is skipped with its whole subtree.
     * contentEquals also compares spanned text.
     */
    public static View withText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static void click(View view) {
        // Walks up to the nearest clickable ancestor, so a label inside a clickable row presses
        // the row. The view or one of its ancestors must be clickable.
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** Taps a view that a user can see: shown, with a size, inside the window. */
    public static void tap(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        View root = view.getRootView();
        // The view's centre must fall inside the root. For example, at x 100 with width 50 the
        // centre is 125, which must be below the root width.
        assertTrue(view + " is not shown with a size inside the window", view.isShown()
                && view.getWidth() > 0 && view.getHeight() > 0 && at[0] >= 0 && at[1] >= 0
                && at[0] + view.getWidth() / 2 < root.getWidth() && at[1] + view.getHeight() / 2 < root.getHeight());
        click(view);
        // Gives the clicked screen 500 ms of main looper time to act before the caller checks the
        // result.
        AppStart.idle(500);
    }

    @Test
    public void attendanceSignsInAtTheNearbyPlaceThenShowsTheRulesAndTheHistory() throws Exception {
        fix();
        MainFragmentActivity main = AppStart.start();
        main.findViewById(R.id.main_tab_me).performClick();
        AppStart.idle(1000);
        tap(withText(main.getWindow().getDecorView(), "kaoqin"));
        Activity attendance = AppStart.next(main);
        // Waits for the check-in button to be shown and for the activity's private locationReady
        // field, read by reflection, to be true.
        AppStart.await(() -> attendance.findViewById(R.id.btn_check_in) != null
                && attendance.findViewById(R.id.btn_check_in).isShown()
                && ReflectionHelpers.<Boolean>getField(attendance, "locationReady"), 10000);
        AppStart.shot(attendance, "attendance");

        // Reaches the ConnectivityManager through ConnectionManager's own context, so the shadow
        // changed below is the one that context returns.
        ConnectivityManager manager = (ConnectivityManager) ReflectionHelpers.<Context>getField(
                ConnectionManager.getInstance(attendance), "context").getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the network can be restored after each offline step.
        NetworkInfo connected = manager.getActiveNetworkInfo();
        // A null active network makes the next check-in tap see no connection.
        shadowOf(manager).setActiveNetworkInfo(null);
        tap(attendance.findViewById(R.id.btn_check_in));
        Dialog offline = ShadowDialog.getLatestDialog();
        assertTrue(AppStart.texts(offline.getWindow().getDecorView()).contains("dangqianwangluobukeyong_qingjian"));
        tap(offline.findViewById(R.id.btn_confirm));
        assertFalse(offline.isShowing());
        shadowOf(manager).setActiveNetworkInfo(connected);

        tap(attendance.findViewById(R.id.btn_check_in));
        // Back closes the sign panel that the tap above opened while the attendance screen stays,
        // so the panel's sign button is gone from the views.
        attendance.onBackPressed();
        AppStart.idle(1000);
        assertNull(attendance.findViewById(R.id.sign_setup_sign_btn));
        tap(attendance.findViewById(R.id.btn_check_in));
        AppStart.idle(500);
        AppStart.shot(attendance, "attendance-sign");
        // A sign refused offline leaves the panel open; the card's sign button then leaves it as it is.
        shadowOf(manager).setActiveNetworkInfo(null);
        tap(attendance.findViewById(R.id.sign_setup_sign_btn));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm));
        shadowOf(manager).setActiveNetworkInfo(connected);
        tap(attendance.findViewById(R.id.btn_check_in));
        tap(attendance.findViewById(R.id.sign_setup_sign_btn));
        // The server keeps the last body received per path; the wait lasts up to 5000 ms.
        AppStart.await(() -> AppStart.server.lastReceived("sales/upload.do") != null, 5000);
        String upload = AppStart.server.lastReceived("sales/upload.do");
        assertNotNull(upload);
        assertTrue(upload, upload.contains("flag=0") && upload.contains("timeBucketCode=T1") && upload.contains("poiName=Office"));
        assertTrue(upload, upload.contains("lat=31.232") && upload.contains("lng=121.469"));
        // The range value is read as an integer and must be below 20.
        Matcher range = Pattern.compile("range=(\\d+)").matcher(upload);
        assertTrue(upload, range.find() && Integer.parseInt(range.group(1)) < 20 && upload.contains("signFlag=0"));

        tap(attendance.findViewById(R.id.attend_history_btn));
        Activity rules = AppStart.next(attendance);
        // Waits until the rules screen shows a "Wed" text before checking the time range line.
        AppStart.await(() -> AppStart.texts(rules).contains("Wed"), 5000);
        assertTrue(AppStart.texts(rules).toString(), AppStart.texts(rules).contains(" :  09:00-18:00"));
        tap(rules.findViewById(R.id.history_rule_rl));
        // Catches the intent the rules screen starts, without running it, so its target class can
        // be checked; AppStart.open then starts it.
        Intent history = AppStart.nextIntent(rules, 5000);
        assertEquals("com.talnodex.report.module.sign.view.impl.AttendDetailActivity", history.getComponent().getClassName());
        // Each sign of the history reads its name, whole, beside its time, and its description whole in a line of its own under them.
        Activity detail = AppStart.open(history);
        AppStart.await(() -> withText(detail.getWindow().getDecorView(), "09:12") != null, 5000);
        AppStart.shot(detail, "attend-detail");
        View time = withText(detail.getWindow().getDecorView(), "09:12");
        // The time's parent holds the name and the time on one line; its parent is the whole row,
        // which also holds the description.
        ViewGroup row = (ViewGroup) time.getParent().getParent();
        assertEquals(Arrays.asList("Dayqiandao", "09:12", "late 12 minutes"), AppStart.texts(row));
        for (int id : new int[] {R.id.tv_time_name, R.id.tv_time, R.id.tv_desc}) {
            TextView part = row.findViewById(id);
            // Each part has a width, takes one line and has no ellipsis, so it is shown whole.
            assertTrue(part.getWidth() > 0 && part.getLineCount() == 1 && part.getLayout().getEllipsisCount(0) == 0);
        }
        View name = row.findViewById(R.id.tv_time_name);
        // The name and time share a vertical centre, and the line that holds them ends at or above
        // the description's top.
        assertTrue(name.getTop() + name.getHeight() / 2 == time.getTop() + time.getHeight() / 2 && ((View) time.getParent()).getBottom() <= row.findViewById(R.id.tv_desc).getTop());
    }
}
