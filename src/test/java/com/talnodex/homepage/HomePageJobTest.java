/*
 * Starts the app on its home tab and checks the module tiles and the subscribed cards. It then
 * follows links into the VIP list, its search, the photo messages list, the customer list and the
 * agenda. Texts are read with AppStart and CustomerScreens helpers. New screens are taken with
 * AppStart.next, while detail pages are checked only through the intent that would start them.
 * viewAll finds a card's view-all link only once that link is fully on screen.
 */
package com.talnodex.homepage;

import static com.talnodex.customer.CustomerScreens.click;
import static com.talnodex.customer.CustomerScreens.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.talnodex.AppStart;
import com.talnodex.activity.MainFragmentActivity;
import com.talnodex.customer.CustomerScreens;
import com.talnodex.customer.detail.CustomerDetailActivity;
import com.talnodex.customer.vip.VIPListActivity;
import com.talnodex.mgm.R;
import com.talnodex.userdefined.photomsgs.PhotoMsgsListActivity;
import com.talnodex.visit.activity.AgendaMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomePageJobTest {

    /** The home tab shows the subscribed modules as tiles and the subscribed cards with the server's data. */
    @Test
    public void homeShowsTheModuleTilesAndTheSubscribedCards() throws Exception {
        MainFragmentActivity main = AppStart.start();
        assertTrue(shows(main, "paizhaoxinxi"));
        // The tiles must appear exactly in this order.
        assertEquals(Arrays.asList("shenpi", "rizhi", "paizhaoxinxi", "kaoqin", "gonggao", "xiangmu", "chanpin", "baifangxianlu", "kehu", "baifangjihua"),
                AppStart.texts(main.findViewById(R.id.rv_workroot)));

        RecyclerView home = (RecyclerView) main.findViewById(R.id.swipe_target);
        Set<String> seen = new LinkedHashSet<>();
        // The list only holds what is on screen, so texts are collected over 12 scroll steps of
        // 200 px and the union is checked.
        for (int i = 0; i < 12; i++) {
            seen.addAll(AppStart.texts(home));
            home.scrollBy(0, 200);
            AppStart.idle(200);
        }
        assertTrue(seen.toString(), seen.containsAll(Arrays.asList("Weekly sales meeting", "Send the spring price list",
                "Acme Trading", "Bolt Works", "Cedar Foods", "Sent the price list", "Wang FandeExpense approval")));

        // After returning to the top, the list scrolls in 100 px steps, up to 12 times, until card
        // 1002's view-all link is fully visible.
        home.scrollToPosition(0);
        View vipAll = null;
        for (int i = 0; i < 12 && vipAll == null; i++) {
            home.scrollBy(0, 100);
            AppStart.idle(200);
            vipAll = viewAll(home, 1002);
        }
        AppStart.shot(main, "home-cards");
        click(vipAll, "chakangengduo");
        Activity vip = AppStart.next(main);
        assertEquals(VIPListActivity.class, vip.getClass());
        assertTrue(shows(vip, "Sent the price list"));
        click(vip, "Acme Trading");
        // Only the started intent is checked; no customer detail activity is created.
        assertEquals(CustomerDetailActivity.class.getName(), AppStart.nextIntent(vip, 5000).getComponent().getClassName());

        assertNotNull(((ImageView) vip.findViewById(R.id.iv_search)).getDrawable());
        AppStart.tap(vip.findViewById(R.id.iv_search));
        Activity search = AppStart.next(vip);
        EditText keyword = (EditText) search.findViewById(R.id.et_keyword);
        keyword.setText("Zeta");
        // A keyword matching no customer shows the empty view.
        assertTrue(AppStart.await(() -> search.findViewById(R.id.tv_empty).isShown(), 5000));
        // Lower-case "bolt" must find "Bolt Works", so the search ignores case.
        keyword.setText("bolt");
        assertTrue(shows(search, "Bolt Works"));
        assertTrue(AppStart.texts(search).toString(), !AppStart.texts(search).contains("Acme Trading"));
        AppStart.shot(search, "vip-search");
        View row = CustomerScreens.find(search.getWindow().getDecorView(), "Bolt Works");
        // The row must be shown with a non-zero size, not just present in the tree.
        assertTrue(row.isShown() && row.getWidth() > 0 && row.getHeight() > 0);
        click(search, "Bolt Works");
        Intent detail = AppStart.nextIntent(search, 5000);
        assertEquals(CustomerDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail intent's extras, as text, must mention C2.
        assertTrue(detail.getExtras().toString(), detail.getExtras().toString().contains("C2"));

        home.scrollToPosition(0);
        AppStart.idle(500);
        click(main, "paizhaoxinxi");
        Activity photos = AppStart.next(main);
        assertEquals(PhotoMsgsListActivity.class, photos.getClass());
        assertTrue(AppStart.texts(photos).toString(), shows(photos, "New shelf display") && shows(photos, "Stock check"));

        // The customer list and the agenda page open from their tiles.
        assertTrue(shows(CustomerScreens.customerList(main), "Acme Trading"));
        Activity agenda = CustomerScreens.openTile(main, "baifangjihua");
        assertEquals(AgendaMainActivity.class, agenda.getClass());
        assertTrue(AppStart.texts(agenda).toString(), shows(agenda, "Weekly sales meeting"));
    }

    /**
     * Depth-first search that returns the parent of the first tv_view_all view tagged with the
     * given card number and shown at full height, or null if there is none.
     */
    private static View viewAll(View view, int card) {
        Rect shown = new Rect();
        // The tag must be an Integer equal to card; a String tag would not match. The height check
        // rejects a link that is partly clipped, since its visible rect is then shorter than the
        // view.
        if (view.getId() == R.id.tv_view_all && Integer.valueOf(card).equals(view.getTag()) && view.isShown()
                && view.getGlobalVisibleRect(shown) && shown.height() == view.getHeight()) {
            // The parent is returned because click then looks up the link's text inside it.
            return (View) view.getParent();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = viewAll(((ViewGroup) view).getChildAt(i), card);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
