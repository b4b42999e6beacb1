/*
 * From the agenda, the test taps the row named as the route and task joined by a dot. That row
 * must open a visit detail showing its route, after a partial status request for instance ri1. The
 * top-right menu's dialog offers a revoke button. Tapping it and then cancelAll must post a revoke
 * for ri1 and finish the detail. The agenda must then sync again and drop the stop.
 */
package com.talnodex.visit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.talnodex.AppStart;
import com.talnodex.mgm.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w400dp-h1600dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VisitRouteStopTest {

    @Test
    public void aRouteStopOpensItsVisitDetailWhoseMenuRevokesTheRoute() throws Exception {
        Activity list = Agenda.open();
        assertTrue(AppStart.await(() -> AppStart.texts(list).contains("East district Monday.Restock Cedar Foods"), 5000));
        Agenda.clickRow(list.getWindow().getDecorView(), "East district Monday.Restock Cedar Foods");
        Activity detail = AppStart.next(list);
        assertTrue(AppStart.await(() -> AppStart.texts(detail).contains("xianlu: East district Monday"), 5000));
        assertTrue(AppStart.texts(detail).contains("Restock Cedar Foods"));
        // The detail screen must have asked for the route instance's status with
        // routeInstanceId=ri1.
        assertTrue(AppStart.server.lastReceived("sales/routePartialStatus.do").contains("routeInstanceId=ri1"));

        AppStart.tap(detail.findViewById(R.id.top_right_text));
        View revoke = ShadowDialog.getLatestDialog().findViewById(R.id.btn_card_revoke);
        // The revoke button is checked by its label text as shown.
        assertEquals("chexiaozhengtiaoxianlu", ((TextView) revoke).getText().toString());
        AppStart.tap(revoke);
        // The number of requests received so far is taken before the final tap. It is the mark
        // passed to Agenda.syncedSince at the end.
        int revoked = AppStart.server.getReceived().size();
        // Tapping cancelAll in the dialog that revoke opened is what must send the revoke and
        // close the detail.
        AppStart.tap(ShadowDialog.getLatestDialog().findViewById(R.id.cancelAll));
        assertTrue(AppStart.await(detail::isFinishing, 5000));
        String sent = AppStart.server.lastReceived("sales/routeVisitRevoke.do");
        assertTrue(sent, sent.contains("routeInstanceId=ri1"));
        // Synced again, the agenda hides the revoked stop, as it hides cancelled work by default.
        assertTrue(AppStart.texts(list).toString(), AppStart.await(() -> Agenda.syncedSince(revoked)
                && AppStart.texts(list).contains("Send the spring price list") && !AppStart.texts(list).contains("East district Monday.Restock Cedar Foods"), 5000));
    }
}
