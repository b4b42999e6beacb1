/*
 * Checks that an option picked in CommonFilterActivity reaches the screen that asked for it.
 * TestFilterActivity starts the filter for a result during setup, and the test builds the filter
 * from that very intent. The test then taps the option coded "2", confirms, and hands the filter's
 * result back by hand. Finally it reads the caller's first content view and expects only that
 * code.
 */
package com.talnodex.commonfilters.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talnodex.commonfilters.filter.ListFilterData;
import com.talnodex.data.UserInfo;
import com.talnodex.mgm.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class CommonFilterActivityTest {

    @Test
    public void theOptionTappedComesBackToTheCallerOnConfirm() {
        UserInfo.saveLoginResultData(Collections.singletonMap("uid", "U1"));
        TestFilterActivity caller = Robolectric.buildActivity(TestFilterActivity.class).setup().get();
        // getNextStartedActivityForResult yields the intent the caller launched during setup. If
        // the caller launched nothing, this line fails before the filter is built.
        Intent started = shadowOf(caller).getNextStartedActivityForResult().intent;
        CommonFilterActivity filter = Robolectric.buildActivity(CommonFilterActivity.class, started).setup().get();

        findOption(filter.getWindow().getDecorView(), "2").performClick();
        filter.findViewById(R.id.confirm).performClick();
        ShadowActivity result = shadowOf(filter);
        // Robolectric does not pass results between activities, so receiveResult delivers the
        // filter's result code and intent to the caller.
        shadowOf(caller).receiveResult(started, result.getResultCode(), result.getResultIntent());

        String text = String.valueOf(((TextView) ((ViewGroup) caller.findViewById(android.R.id.content)).getChildAt(0)).getText());
        assertTrue(text, text.contains("code : 2"));
        // Rules out the other option being reported alongside the chosen one.
        assertFalse(text, text.contains("code : 1"));
    }

    /**
     * Depth-first search over tags that returns the first view, in child order, whose tag is a
     * ListFilterData.Item with that code, or null. Unlike a search by text, it does not skip
     * hidden views.
     */
    private static View findOption(View view, String code) {
        if (view.getTag() instanceof ListFilterData.Item && code.equals(((ListFilterData.Item) view.getTag()).code)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findOption(((ViewGroup) view).getChildAt(i), code);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
