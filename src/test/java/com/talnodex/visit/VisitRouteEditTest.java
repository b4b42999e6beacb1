/*
 * These Robolectric tests go from app start through the me tab into the visit route list. They
 * open the East district Monday route and check its numbered stops. They also check the map mode
 * layout and edit the route through its two steps. The submit must post the route and rename it in
 * the list. The static routes() helper is the shared entry point for the other route tests in this
 * package. Each screen is taken with AppStart.next from the screen that opened it, so the screens
 * must be opened in the order the test goes.
 */
package com.talnodex.visit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.talnodex.AppStart;
import com.talnodex.activity.MainFragmentActivity;
import com.talnodex.mgm.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w400dp-h1600dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VisitRouteEditTest {

    /** The route list, from the visit routes tile of the me tab. */
    static Activity routes() throws Exception {
        MainFragmentActivity main = AppStart.start();
        main.findViewById(R.id.main_tab_me).performClick();
        // The me tab content is waited for before the click, since Agenda.click needs the
        // baifangxianlu label to be on screen.
        AppStart.await(() -> AppStart.texts(main).contains("baifangxianlu"), 5000);
        Agenda.click(main.getWindow().getDecorView(), "baifangxianlu");
        Activity list = AppStart.next(main);
        // A known route name is awaited so callers get a list that is already filled, not one
        // still loading.
        AppStart.await(() -> AppStart.texts(list).contains("West district Thursday"), 5000);
        return list;
    }

    @Test
    public void showsARouteOnItsMapAndSavesItsEdit() throws Exception {
        Activity list = routes();
        Agenda.clickRow(list.getWindow().getDecorView(), "East district Monday");
        Activity detail = AppStart.next(list);
        // Each stop reads as index, dot and name, then a newline and the address. The second stop
        // is awaited before the first is checked.
        AppStart.await(() -> AppStart.texts(detail).contains("2.Maple Traders\nOak Street 3"), 5000);
        List<String> texts = AppStart.texts(detail);
        assertTrue(texts.toString(), texts.contains("1.Cedar Foods\nPine Road 8"));

        Agenda.click(detail.getWindow().getDecorView(), "xianlu");
        Activity map = AppStart.next(detail);
        assertTrue(AppStart.await(() -> AppStart.texts(map).contains("Oak Street 3"), 5000));
        View pager = map.findViewById(R.id.vp_customer_page);
        // The map container must be more than twice the pager's height, and the pager must be
        // drawn at all. The tall w400dp-h1600dp qualifier gives room for that ratio.
        assertTrue(pager.getHeight() > 0 && map.findViewById(R.id.fl_map_view_container).getHeight() > 2 * pager.getHeight());
        AppStart.idle(500);
        AppStart.shot(map, "route-map-mode");

        // The edit label belongs to the detail screen, so it is clicked in the detail's window
        // even though the map screen was opened over it.
        Agenda.click(detail.getWindow().getDecorView(), "bianjibaifangxianlu");
        Activity edit = AppStart.next(detail);
        AppStart.idle(2000);
        Agenda.click(edit.getWindow().getDecorView(), "xiayibu");
        AppStart.await(() -> AppStart.texts(edit).contains("tijiao"), 5000);
        // The step-two fragment is found by its tag. Its first child is taken as the name field,
        // so a layout whose first child is not an EditText makes this cast throw.
        Fragment step2 = ((FragmentActivity) edit).getSupportFragmentManager().findFragmentByTag("NewVisitLineStep2Fragment");
        ((EditText) ((ViewGroup) step2.getView()).getChildAt(0)).setText("East district Monday late");
        Agenda.click(edit.getWindow().getDecorView(), "tijiao");
        // The submit finishes the edit screen, and waiting for that gives the update request time
        // to reach the server.
        assertTrue(AppStart.await(edit::isFinishing, 5000));
        assertEquals("edit_visit_route_success", ShadowToast.getTextOfLatestToast());
        String sent = AppStart.server.lastReceived("sales/updateRoute.do");
        // Stop c2 must be sent with orderIndex 2, matching its place as the second stop shown on
        // the detail screen.
        assertTrue(sent, sent.contains("id=r1") && sent.contains("\"customerCode\":\"c2\",\"orderIndex\":2"));
        assertTrue(AppStart.texts(list).toString(), AppStart.await(() -> AppStart.texts(list).contains("East district Monday late"), 5000));
        // List.contains compares whole strings, so "East district Monday late" does not match
        // here. The check proves the old name is no longer on the list.
        assertTrue(AppStart.texts(list).toString(), !AppStart.texts(list).contains("East district Monday"));
    }
}
