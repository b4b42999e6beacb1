package com.talnodex.visit;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.talnodex.AppStart;
import com.talnodex.activity.MainFragmentActivity;
import com.talnodex.mgm.R;
import com.talnodex.visit.entity.CalendarDayInfo;

import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.List;

/**
 * The agenda as its tests reach it: started, signed in, on the visit tab with the two daily
 * schedules of stubs/server/data/sales/schedulePlan.do.json. The signed-in state is static, so
 * each test class holds one test.
 */
public class Agenda {

    public static MainFragmentActivity open() throws Exception {
        MainFragmentActivity main = AppStart.start();
        main.findViewById(R.id.main_tab_visit).performClick();
        assertTrue(AppStart.texts(main).toString(), AppStart.await(() -> AppStart.texts(main).contains("Send the spring price list"), 60000));
        return main;
    }

    /** Opens the detail of the meeting, the schedule with a place. */
    public static Activity meetingDetail(MainFragmentActivity main) {
        clickRow(main.getWindow().getDecorView(), "Weekly sales meeting");
        Activity detail = AppStart.next(main);
        AppStart.await(() -> AppStart.texts(detail).contains("Room 5, Pine Road 8"), 5000);
        return detail;
    }

    /** Whether the program has synced the agenda (sales/schedulePlan.do) since the stand-in's request at index from. */
    public static boolean syncedSince(int from) {
        List<String> received = AppStart.server.getReceived();
        return received.subList(from, received.size()).stream().anyMatch(request -> request.contains(" sales/schedulePlan.do "));
    }

    /** Taps the day after today in the calendar strip, as a finger on it would; where the strip's week ends with today, a finger first swipes it to the next week. */
    public static void tapNextDay(View root) {
        long tomorrow = LocalDate.now().plusDays(1).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
        Point cell = shownCell(root, tomorrow);
        if (cell == null) {
            Rect shown = new Rect();
            assertTrue(AppStart.find(root, ViewAnimator.class).getCurrentView().getGlobalVisibleRect(shown));
            long down = SystemClock.uptimeMillis();
            root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, shown.right - shown.width() / 4f, shown.centerY(), 0));
            root.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_MOVE, shown.left + shown.width() / 4f, shown.centerY(), 0));
            root.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_UP, shown.left + shown.width() / 4f, shown.centerY(), 0));
            AppStart.idle(1000);
            cell = shownCell(root, tomorrow);
        }
        assertNotNull("the strip shows tomorrow", cell);
        long down = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, cell.x, cell.y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, cell.x, cell.y, 0));
        AppStart.idle(300);
    }

    /** The centre, in the window, of the day's cell of the calendar strip, or null where the strip does not show it. */
    private static Point shownCell(View root, long day) {
        View strip = AppStart.find(root, ViewAnimator.class).getCurrentView();
        List<CalendarDayInfo> days = ReflectionHelpers.getField(strip, "days");
        for (int i = 0; i < days.size(); i++) {
            if (days.get(i).getDayTime() == day) {
                Rect cell = ReflectionHelpers.callInstanceMethod(strip, "getCellRect", ClassParameter.from(int.class, i));
                int[] at = new int[2];
                strip.getLocationInWindow(at);
                Rect shown = new Rect();
                if (strip.getGlobalVisibleRect(shown) && shown.contains(at[0] + cell.centerX(), at[1] + cell.centerY())) {
                    return new Point(at[0] + cell.centerX(), at[1] + cell.centerY());
                }
            }
        }
        return null;
    }

    /** Clicks the list row that shows the text, as a finger on it would. */
    public static void clickRow(View root, String text) {
        View view = row(root, text);
        AdapterView<?> list = (AdapterView<?>) view.getParent();
        int position = list.getPositionForView(view);
        list.performItemClick(view, position, list.getItemIdAtPosition(position));
    }

    /** The list row that shows the text. */
    public static View row(View root, String text) {
        View view = find(root, text);
        while (!(view.getParent() instanceof AdapterView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** Clicks the view that shows the text, or the nearest parent that takes the click. */
    public static void click(View root, String text) {
        View view = find(root, text);
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    public static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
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
}
