package com.talnodex.userdefined;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talnodex.AppStart;
import com.talnodex.activity.MainFragmentActivity;
import com.talnodex.mgm.R;

/** Reaches the work screens as a user does: start, me tab, a tile by its label. */
public final class WorkTiles {

    private WorkTiles() {
    }

    /** Starts the program, opens the me tab and clicks the tile labelled label; returns the screen it opens. */
    public static Activity open(String label) throws Exception {
        MainFragmentActivity main = AppStart.start();
        main.findViewById(R.id.main_tab_me).performClick();
        AppStart.idle(1500);
        click(main, label);
        return AppStart.next(main);
    }

    /** Clicks the nearest clickable view holding a text equal to text. */
    public static void click(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        assertNotNull("no view shows " + text + ": " + AppStart.texts(activity), view);
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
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
}
