/*
 * Drives the home page setting screen through a served data set, as a user does. It opens the
 * setting screen from the main activity and opens a part's picker by its position. It picks rows,
 * then confirms or backs out, and hands the picker's result to the setting screen through
 * Robolectric's shadow. Saving is checked three ways: in the URL-decoded body that reaches
 * sales/template/saveSetting.do, in the main page's tiles, and in the setting screen and home page
 * built again. The second test edits a copy of the server data so that the setting comes back
 * without its reports part.
 */
package com.talnodex.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.talnodex.AppStart;
import com.talnodex.activity.MainFragmentActivity;
import com.talnodex.homepage.addsubscription.AddSubscriptionActivity;
import com.talnodex.location.LocationJobsTest;
import com.talnodex.mgm.R;
import com.talnodex.userdefined.WorkTiles;

import server.ServerStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;


@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomePageSettingJobTest {

    /**
     * The text is looked up under the window's decor view, and the assertion lists every text on
     * the screen when nothing shows it. A text is often drawn by a child of its clickable row, so
     * the loop walks up the parents to the first view that takes clicks, and that view gets the
     * tap.
     */
    private static void tapText(Activity activity, String text) {
        View view = LocationJobsTest.withText(activity.getWindow().getDecorView(), text);
        assertNotNull(text + " is not shown: " + AppStart.texts(activity), view);
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        AppStart.tap(view);
    }

    /** Opens a part's picker from the setting screen; returns it once it shows the given row. */
    private static Activity picker(Activity setting, int part, String row) {
        // The parts share one LinearLayout, and every second child opens a picker: part 0 taps
        // child 1, part 1 taps child 3 and part 2 taps child 5.
        ViewGroup parts = AppStart.find(setting.findViewById(android.R.id.content), LinearLayout.class);
        AppStart.tap(parts.getChildAt(part * 2 + 1));
        Activity add = AppStart.next(setting);
        assertEquals(AddSubscriptionActivity.class, add.getClass());
        // The wait can end without the row; the assertion after it then fails with the picker's
        // texts in its message.
        AppStart.await(() -> AppStart.texts(add).contains(row), 5000);
        assertTrue(AppStart.texts(add).toString(), AppStart.texts(add).contains(row));
        return add;
    }

    private static void returnResult(Activity setting, Activity add) {
        // A finishing picker shows that its confirm or back word closed it. Robolectric matches
        // the request intent against the intents the setting started for a result to find the
        // request code, so the intent names the picker's class. The result code and data are read
        // from the picker's shadow.
        assertTrue(add.isFinishing());
        shadowOf(setting).receiveResult(new Intent(setting, AddSubscriptionActivity.class), shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
    }

    /**
     * The home page setting lists the subscribed parts, adds a preset report and the module not yet
     * subscribed, leaves the card picker unchanged by its back word, saves all, and the home page
     * shows the added module, as the setting screen reopened and the home page after signing in again do.
     */
    @Test
    public void anAddedModuleIsSavedAndShowsOnTheHomePage() throws Exception {
        AppStart.onOwnServer(this::addModule);
    }

    private void addModule() throws Exception {
        MainFragmentActivity main = AppStart.start();
        AppStart.tap(main.findViewById(R.id.tv_setting));
        Activity setting = AppStart.next(main);
        // The setting screen counts as loaded once "Visit report" shows; "New customers" is
        // asserted only after that wait.
        AppStart.await(() -> AppStart.texts(setting).toString().contains("Visit report"), 5000);
        assertTrue(AppStart.texts(setting).toString(), AppStart.texts(setting).toString().contains("New customers"));

        Activity reports = picker(setting, 0, "All customers");
        tapText(reports, "All customers");
        AppStart.tap(reports.findViewById(R.id.tv_confirm));
        returnResult(setting, reports);

        // Every card the server offers is subscribed already: the picker holds the cards' page with nothing left to add.
        Activity cards = picker(setting, 2, "xuanzexinxi");
        ViewPager cardPages = cards.findViewById(R.id.vp_subscription_pages);
        // The adapter has its page count only after the picker loads, so the wait comes first;
        // exactly one page is expected.
        AppStart.await(() -> cardPages.getAdapter().getCount() == 1, 5000);
        assertTrue(cardPages.isShown() && cardPages.getAdapter().getCount() == 1);
        // The card picker must have asked sales/recentItems.do.
        assertNotNull(AppStart.server.lastReceived("sales/recentItems.do"));
        // Back closes the picker without a pick, and its result still goes to the setting.
        AppStart.tap(cards.findViewById(R.id.tv_back));
        returnResult(setting, cards);

        Activity modules = picker(setting, 1, "Urgent messages");
        AppStart.shot(modules, "home-setting-modules");
        tapText(modules, "Urgent messages");
        AppStart.tap(modules.findViewById(R.id.tv_confirm));
        returnResult(setting, modules);
        String parts = AppStart.texts(setting).toString();
        // Both returned picks show on the setting screen beside "Awaiting approval".
        assertTrue(parts, parts.contains("All customers") && parts.contains("Urgent messages") && parts.contains("Awaiting approval"));

        // Tapping "baocun" finishes the screen, and the latest toast must then read
        // "save_success".
        tapText(setting, "baocun");
        AppStart.await(setting::isFinishing, 5000);
        assertEquals("save_success", ShadowToast.getTextOfLatestToast());
        // The body arrives URL-encoded, so it is decoded as UTF-8 before the five codes are
        // searched in it.
        String saved = URLDecoder.decode(AppStart.server.lastReceived("sales/template/saveSetting.do"), "UTF-8");
        assertTrue(saved, saved.contains("F_VISITS_STATIS") && saved.contains("F_CUSTOMER_ALL") && saved.contains("M_APPROVAL")
                && saved.contains("M_BIDA") && saved.contains("C_REQUIRE_APPROVAL"));

        View tiles = main.findViewById(R.id.rv_workroot);
        // "bida" is awaited first; then the tile list must hold 11 texts, with "bida" last at
        // index 10.
        AppStart.await(() -> AppStart.texts(tiles).contains("bida"), 5000);
        AppStart.shot(main, "home-added-module");
        assertEquals(11, AppStart.texts(tiles).size());
        assertEquals("bida", AppStart.texts(tiles).get(10));

        AppStart.tap(main.findViewById(R.id.tv_setting));
        // The reopened setting screen reads the saved setting back, so both picks show there.
        Activity reopened = AppStart.next(main);
        AppStart.await(() -> AppStart.texts(reopened).toString().contains("Urgent messages"), 5000);
        assertTrue(AppStart.texts(reopened).toString(), AppStart.texts(reopened).toString().contains("All customers"));
        // A second AppStart.start builds a new main activity, and its tiles still end with "bida"
        // at index 10.
        MainFragmentActivity again = AppStart.start();
        AppStart.await(() -> AppStart.texts(again.findViewById(R.id.rv_workroot)).contains("bida"), 5000);
        assertEquals("bida", AppStart.texts(again.findViewById(R.id.rv_workroot)).get(10));
    }

    /** A setting that the server answers with no reports part keeps a report added to it, and saves it. */
    @Test
    public void aReportAddedToASettingWithNoReportsIsSaved() throws Exception {
        Path to = WorkTiles.copyOfServerData();
        Path file = to.resolve("sales/template/getSetting.do.json");
        // Only the first "reports" key in the copied getSetting.do.json is renamed to "none", so
        // the loaded setting has no reports part and the rest of the file is unchanged.
        Files.write(file, new String(Files.readAllBytes(file), StandardCharsets.UTF_8).replaceFirst("\"reports\"", "\"none\"").getBytes(StandardCharsets.UTF_8));
        AppStart.onOwnServer(new ServerStandIn(to.toFile(), 0), () -> {
            MainFragmentActivity main = AppStart.start();
            AppStart.tap(main.findViewById(R.id.tv_setting));
            Activity setting = AppStart.next(main);
            // With no reports part, "Approvals" marks the screen as loaded instead of "Visit
            // report".
            AppStart.await(() -> AppStart.texts(setting).toString().contains("Approvals"), 5000);
            // Part 0 still offers "All customers"; once it is picked, it must show on the screen
            // and reach the saved body as F_CUSTOMER_ALL.
            Activity reports = picker(setting, 0, "All customers");
            tapText(reports, "All customers");
            AppStart.tap(reports.findViewById(R.id.tv_confirm));
            returnResult(setting, reports);
            assertTrue(AppStart.texts(setting).toString(), AppStart.texts(setting).toString().contains("All customers"));
            tapText(setting, "baocun");
            AppStart.await(setting::isFinishing, 5000);
            assertTrue(URLDecoder.decode(AppStart.server.lastReceived("sales/template/saveSetting.do"), "UTF-8").contains("F_CUSTOMER_ALL"));
        });
    }
}
