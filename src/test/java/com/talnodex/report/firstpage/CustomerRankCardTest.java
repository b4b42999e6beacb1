/*
 * Opens the report tab and moves the report card list to each position in turn, collecting every
 * text shown, then checks the rank card's title and its top and bottom rows.
 */
package com.talnodex.report.firstpage;

import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.talnodex.AppStart;
import com.talnodex.activity.MainFragmentActivity;
import com.talnodex.mgm.R;
import com.talnodex.report.ReportJobsTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CustomerRankCardTest {

    /** The new-customer rank card shows the highest and the lowest employee, each with their amount. */
    @Test
    public void lowestRowShowsItsAmountAndName() throws Exception {
        MainFragmentActivity main = ReportJobsTest.reportTab();
        ListView cards = main.findViewById(R.id.report_lsv);
        Set<String> texts = new HashSet<>();
        // A ListView only builds rows near the visible area, so each position is selected and
        // given 200 ms to lay out before its texts are read; the set merges texts seen on several
        // passes.
        for (int i = 0; i < cards.getCount(); i++) {
            cards.setSelection(i);
            AppStart.idle(200);
            texts.addAll(AppStart.texts(cards));
        }
        assertTrue(texts.toString(), texts.contains("xinzengkehupaixingbang"));
        // Each rank row reads as the amount, " | ", the name, a line break, then a label, e.g. 5
        // for Li Lei.
        assertTrue(texts.toString(), texts.contains("5 | Li Lei\nbenyuezuigao"));
        assertTrue(texts.toString(), texts.contains("2 | Han Meimei\nbenyuezuidi"));
    }
}
