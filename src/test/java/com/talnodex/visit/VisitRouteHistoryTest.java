/*
 * The test goes from the route list into the East district Monday detail, then into its history
 * screen. The creation entry must be listed and actually drawn with a height. The route detail
 * request must also have named route r1.
 */
package com.talnodex.visit;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.talnodex.AppStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w400dp-h1600dp")
public class VisitRouteHistoryTest {

    @Test
    public void showsTheHistoryOfTheRoute() throws Exception {
        Activity list = VisitRouteEditTest.routes();
        Agenda.clickRow(list.getWindow().getDecorView(), "East district Monday");
        Activity detail = AppStart.next(list);
        // The history label is awaited first because the detail content arrives after the screen
        // opens, and the click needs the label present.
        AppStart.await(() -> AppStart.texts(detail).contains("lishijilu"), 5000);
        Agenda.click(detail.getWindow().getDecorView(), "lishijilu");
        Activity history = AppStart.next(detail);
        assertTrue(AppStart.texts(history).toString(),
                AppStart.await(() -> AppStart.texts(history).contains("Li Lei Created"), 5000));
        assertTrue(AppStart.texts(history).contains("Created the route"));
        View row = Agenda.find(history.getWindow().getDecorView(), "Li Lei Created");
        // isShown and a positive height together show the row is laid out on screen, not just
        // present in the view tree.
        assertTrue(row.isShown() && row.getHeight() > 0);
        assertTrue(AppStart.server.lastReceived("sales/visitRouteDetail.do").contains("routeId=r1"));
    }
}
