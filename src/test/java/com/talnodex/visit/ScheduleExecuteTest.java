/*
 * Robolectric UI tests that drive the app up to the start of work on a scheduled meeting and on a
 * planned visit, checking that the work record opens in PluginActivity with a url naming the
 * template type. Both tests set the device position through the location.latitude and
 * location.longitude system properties before the start tap. The @After method removes those
 * properties again. scrollTo pages the home RecyclerView down until a view with the wanted text
 * shows.
 */
package com.talnodex.visit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.talnodex.AppStart;
import com.talnodex.activity.MainFragmentActivity;
import com.talnodex.mgm.R;
import com.talnodex.plugin.PluginActivity;
import com.talnodex.visit.activity.VisitNavigationActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w400dp-h1600dp")
public class ScheduleExecuteTest {

    /**
     * System properties live for the whole JVM, so without clearing them a later test in the same
     * run would start with this test's coordinates.
     */
    @After
    public void clearTheFix() {
        System.clearProperty("location.latitude");
        System.clearProperty("location.longitude");
    }

    @Test
    public void startingWorkOpensTheMeetingsWorkRecord() throws Exception {
        Activity detail = Agenda.meetingDetail(Agenda.open());
        // The position is set before ll_oper2 is clicked, so it is already in place when the start
        // of work is handled.
        System.setProperty("location.latitude", "31.2304");
        System.setProperty("location.longitude", "121.4737");
        detail.findViewById(R.id.ll_oper2).performClick();
        // Waits up to 5000 ms for the next activity started from detail. When that intent is not
        // PluginActivity, exactly one more is awaited; anything else after that fails the
        // assertion below.
        Intent record = AppStart.nextIntent(detail, 5000);
        if (!PluginActivity.class.getName().equals(record.getComponent().getClassName())) {
            record = AppStart.nextIntent(detail, 5000); // after the first-use guide
        }
        assertEquals(PluginActivity.class.getName(), record.getComponent().getClassName());
        String url = record.getStringExtra("url");
        // The url is the assertion message, so a failure prints the whole url.
        assertTrue(url, url.contains("templateType=meet&templateId=t_meet"));
    }

    @Test
    public void aVisitStartedFromItsCustomerIsExecutedUpToItsRecord() throws Exception {
        // Walks from the home screen: the navigation entry, then the customer Acme Trading, then
        // the jihuabaifang choice in a dialog, and finally the start of work on the visit detail.
        MainFragmentActivity main = AppStart.start();
        RecyclerView home = (RecyclerView) main.findViewById(R.id.swipe_target);
        View navigation = scrollTo(home, "daohang");
        AppStart.tap(navigation);
        // Only the started intent is checked; the navigation screen is not driven, and the test
        // goes on from main.
        assertEquals(VisitNavigationActivity.class.getName(), AppStart.nextIntent(main, 3000).getComponent().getClassName());

        AppStart.tap(scrollTo(home, "Acme Trading"));
        Activity customer = AppStart.next(main);
        // Set before tv_visit is tapped, so the visit flow started by that tap sees this position.
        System.setProperty("location.latitude", "31.2404");
        System.setProperty("location.longitude", "121.4737");
        AppStart.tap(customer.findViewById(R.id.tv_visit));
        // getLatestDialog gives the most recently shown dialog, here the choice opened by
        // tv_visit, and its options are read from its decor view.
        Dialog choice = ShadowDialog.getLatestDialog();
        View choices = choice.getWindow().getDecorView();
        // Polls up to 3000 ms because the options may be filled in after the dialog is shown.
        assertTrue(AppStart.await(() -> AppStart.texts(choices).contains("jihuabaifang"), 3000));
        assertTrue(AppStart.texts(choices).containsAll(Arrays.asList("linshibaifang", "quxiao")));
        AppStart.tap(Agenda.find(choices, "jihuabaifang"));

        Activity detail = AppStart.next(customer);
        assertTrue(AppStart.await(() -> AppStart.texts(detail).contains("Spring prices.pdf"), 5000));
        List<String> texts = AppStart.texts(detail);
        // Zhang Wei、 is matched with its trailing mark, exactly as that text view shows it.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Visit Acme Trading", "kehulianxiren", "Zhang Wei、", "Liu Yang", "Shelf plan.xlsx")));
        AppStart.tap(detail.findViewById(R.id.ll_oper2));
        Intent record = AppStart.nextIntent(detail, 5000);
        if (!PluginActivity.class.getName().equals(record.getComponent().getClassName())) {
            record = AppStart.nextIntent(detail, 5000); // after the first-use guide
        }
        // lastReceived gives the body of the latest request to that path; custCode=C1 ties the
        // status call to the visited customer.
        assertEquals("custCode=C1", AppStart.server.lastReceived("sales/customerStatus.do"));
        assertEquals(PluginActivity.class.getName(), record.getComponent().getClassName());
        assertTrue(record.getStringExtra("url"), record.getStringExtra("url").contains("templateType=visit"));
    }

    /** Scrolls the home list down until a view shows the text. */
    static View scrollTo(RecyclerView home, String text) {
        // Looks once before any scrolling, so a text already on screen costs no scroll.
        View found = Agenda.find(home, text);
        // At most 12 steps of 200 px, 2400 px in all; if the text never shows, null is returned.
        for (int i = 0; i < 12 && found == null; i++) {
            home.scrollBy(0, 200);
            // Gives the list 200 ms to settle and bind the newly shown rows before searching
            // again.
            AppStart.idle(200);
            found = Agenda.find(home, text);
        }
        return found;
    }
}
