/*
 * Feeds synthetic touch sequences to a GestureView laid out 300 by 300 px in a plain activity.
 * Each listener callback is recorded as a string in calls, so one equality check covers which
 * callbacks ran and in what order. The listener always reports input as enabled.
 */
package com.talnodex.userdefined.gesture;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = android.app.Application.class)
public class GestureViewTest {

    /**
     * JUnit builds a new instance for each test, so calls starts empty every time.
     */
    private final List<String> calls = new ArrayList<>();
    private Activity activity;

    private final GestureListeners.Listener listener = new GestureListeners.Listener() {
        @Override
        public void onPatternInput(String path) {
            calls.add("input " + path);
        }

        @Override
        public void onPatternMatched() {
            calls.add("matched");
        }

        @Override
        public void onPatternWrong() {
            calls.add("wrong");
        }

        @Override
        public boolean isInputEnabled() {
            return true;
        }
    };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * The container is measured and laid out at exactly 300 by 300 px, which gives the 3 by 3 grid
     * cells of 100 px that draw aims at.
     */
    private GestureView attach(boolean verify, String password) {
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container, new FrameLayout.LayoutParams(300, 300));
        GestureView view = new GestureView(activity, verify, password, listener);
        view.setParentView(container);
        container.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        container.layout(0, 0, 300, 300);
        return view;
    }

    /**
     * Point p maps to column p % 3 and row p / 3, touched at the cell centre; for example 5 gives
     * x 250, y 150. The first point is DOWN, the rest MOVE, then an UP ends the stroke, and idling
     * the main looper runs callbacks posted from it.
     */
    private static void draw(View view, int... points) {
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < points.length; i++) {
            float x = 100 * (points[i] % 3) + 50;
            float y = 100 * (points[i] / 3) + 50;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0f, 0f, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void drawingHandsOnThePathOfTheTouchedPointsInOrder() {
        GestureView view = attach(false, "");
        // Indices 0, 4, 8, 4, 5 come back as "1596": each digit is index + 1, and the second visit
        // to index 4 adds nothing.
        draw(view, 0, 4, 8, 4, 5);
        assertEquals("[input 1596]", calls.toString());
    }

    @Test
    public void verifyingComparesThePathWithThePassword() {
        GestureView view = attach(true, "1235");
        // 0, 1, 2, 4 gives "1235" and matches the password; 0, 1, 2, 5 gives "1236" and is wrong.
        draw(view, 0, 1, 2, 4);
        draw(view, 0, 1, 2, 5);
        assertEquals("[matched, wrong]", calls.toString());
    }
}
