package com.talnodex.visit;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.talnodex.AppStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w400dp-h1600dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VisitRouteStopTest {

    @Test
    public void aRouteStopOpensItsVisitDetail() throws Exception {
        Activity list = Agenda.open();
        assertTrue(AppStart.await(() -> AppStart.texts(list).contains("East district Monday.Restock Cedar Foods"), 5000));
        Agenda.clickRow(list.getWindow().getDecorView(), "East district Monday.Restock Cedar Foods");
        Activity detail = AppStart.next(list);
        assertTrue(AppStart.await(() -> AppStart.texts(detail).contains("xianlu: East district Monday"), 5000));
        assertTrue(AppStart.texts(detail).contains("Restock Cedar Foods"));
        assertTrue(AppStart.server.lastReceived("sales/routePartialStatus.do").contains("routeInstanceId=ri1"));
    }
}
