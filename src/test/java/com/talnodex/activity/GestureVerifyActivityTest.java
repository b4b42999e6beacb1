/*
 * Checks the gesture lock screen against a pattern stored before each test. A wrong pattern adds a
 * failure and changes the tip, and the stored pattern clears the count and opens LoadingActivity.
 * After five failures even the right pattern is refused. draw turns cell numbers into one touch
 * stroke on the gesture view, and prefs reads the failure count back with the activity as context.
 */
package com.talnodex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talnodex.mgm.R;
import com.talnodex.util.GesturePasswordUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class GestureVerifyActivityTest {

    /**
     * Cells are numbered 0 to 8 row by row over a square with the smaller side; with a 300 px
     * side, cell 5 (column 2, row 1) has its centre at (250, 150). The first point is a down and
     * the rest are moves, all with one timestamp. The up at (0, 0) ends the stroke, and the looper
     * then runs what the lift posted.
     */
    private static void draw(View view, int... points) {
        float cell = Math.min(view.getWidth(), view.getHeight()) / 3f;
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < points.length; i++) {
            float x = cell * (points[i] % 3) + cell / 2;
            float y = cell * (points[i] / 3) + cell / 2;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0f, 0f, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private final GesturePasswordUtil prefs = new GesturePasswordUtil();
    private GestureVerifyActivity activity;
    private View gesture;

    @Before
    public void openLockWithStoredPattern() {
        // Enable, start and the stored "1235" are all written before the activity is built, so it
        // finds them on creation.
        prefs.setGesturePasswordEnable(RuntimeEnvironment.getApplication(), true);
        prefs.setGesturePasswordStart(RuntimeEnvironment.getApplication());
        prefs.setGesturePassword(RuntimeEnvironment.getApplication(), "1235");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GestureVerifyActivity.class).putExtra("PARAM_INTENT_CODE", 3);
        activity = Robolectric.buildActivity(GestureVerifyActivity.class, intent).setup().get();
        // The drawable gesture view is the container's first child.
        gesture = ((ViewGroup) activity.findViewById(R.id.gesture_container)).getChildAt(0);
    }

    @Test
    public void wrongPatternCountsAFailureAndTheStoredPatternOpensLoading() {
        // 0, 1, 2, 5 is not the stored pattern, so it counts one failure and the tip must then
        // contain "4".
        draw(gesture, 0, 1, 2, 5);
        assertEquals(1, prefs.getGesturePasswordFailedCount(activity));
        assertTrue(((TextView) activity.findViewById(R.id.text_tip)).getText().toString().contains("4"));

        // With draw's numbering, the path 0, 1, 2, 4 is the one accepted for the stored "1235"; a
        // correct pattern also resets the count to 0.
        draw(gesture, 0, 1, 2, 4);
        assertEquals(0, prefs.getGesturePasswordFailedCount(activity));
        assertEquals(LoadingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void fiveWrongPatternsLockOutEvenTheRightOne() {
        // Five failures come before the right pattern, so the count stays at 5, no activity starts
        // and the lock stays open.
        for (int i = 0; i < 5; i++) {
            draw(gesture, 0, 1, 2, 5);
        }
        draw(gesture, 0, 1, 2, 4);

        assertEquals(5, prefs.getGesturePasswordFailedCount(activity));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }
}
