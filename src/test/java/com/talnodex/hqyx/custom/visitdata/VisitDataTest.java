/*
 * Opens the "Customer visit" template from the me tab and checks the list, search and detail
 * screens against a served data set. Each screen's request is read back from AppStart.server, and
 * its rows are checked for text and on-screen size. The second test writes an empty first page
 * into a copy of the data and installs a ServerStandIn over it for its run. A finally block then
 * restores the shared server.
 */
package com.talnodex.hqyx.custom.visitdata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.talnodex.AppStart;
import com.talnodex.activity.MainFragmentActivity;
import com.talnodex.mgm.R;
import com.talnodex.userdefined.WorkTiles;
import com.talnodex.visit.Agenda;
import com.talnodex.widget.ptrListview.PtrFrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import server.ServerStandIn;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w400dp-h1600dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VisitDataTest {

    @Test
    public void opensTheVisitRecordsOfATemplateFromTheMeTab() throws Exception {
        MainFragmentActivity main = AppStart.start();
        main.findViewById(R.id.main_tab_me).performClick();
        AppStart.await(() -> AppStart.texts(main).contains("Customer visit"), 5000);
        Agenda.click(main.getWindow().getDecorView(), "Customer visit");
        Activity list = AppStart.next(main);
        // The add-visit bar turning visible marks the list screen as loaded.
        View add = list.findViewById(R.id.ll_add_visit);
        assertTrue(AppStart.await(() -> add.getVisibility() == View.VISIBLE, 5000));
        // String.valueOf keeps the failure message readable when no request arrived and sent is
        // null.
        String sent = AppStart.server.lastReceived("template/queryUserTemplateDataList.do");
        assertTrue(String.valueOf(sent), sent != null && sent.contains("templateId=t_visit"));
        assertEquals("Customer visit", ((android.widget.TextView) list.findViewById(R.id.top_activity_name)).getText().toString());
        assertTrue(AppStart.texts(list).toString(), AppStart.await(() -> AppStart.texts(list).contains("Blue Harbour Foods"), 5000));

        // The name's parent is its row, which must be shown and between 1 and 199 pixels high.
        View visit = (View) Agenda.find(list.getWindow().getDecorView(), "Blue Harbour Foods").getParent();
        assertTrue(visit.isShown() && visit.getHeight() > 0 && visit.getHeight() < 200);

        AppStart.tap(list.findViewById(R.id.fl_search));
        Activity search = AppStart.next(list);
        // The first EditText on the search screen is the keyword box, and it must be wider than
        // 200 pixels.
        EditText keyword = AppStart.find(search.getWindow().getDecorView(), EditText.class);
        assertTrue(keyword.isShown() && keyword.getWidth() > 200);
        keyword.setText("Blue");
        // Firing IME_ACTION_SEARCH on the box runs the search as the keyboard's search key would.
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(AppStart.await(() -> AppStart.texts(search).contains("Blue Harbour Foods"), 5000));
        // "Blue" matches one of the two customers, and the request sent must carry the keyword.
        assertFalse(AppStart.texts(search).toString(), AppStart.texts(search).contains("Sunrise Trading"));
        assertTrue(AppStart.server.lastReceived("template/queryUserTemplateDataList.do").contains("Blue"));
        assertTrue(AppStart.texts(search).toString(), AppStart.texts(search).contains("gong1gekehu"));
        // A pull on the results ends its refresh and keeps them.
        PtrFrameLayout pull = search.findViewById(R.id.fl_result_container);
        pull.startRefresh();
        assertTrue(AppStart.await(() -> !pull.isRefreshing(), 5000));
        assertTrue(AppStart.texts(search).toString(), AppStart.texts(search).containsAll(Arrays.asList("gong1gekehu", "Blue Harbour Foods")));
        View found = Agenda.find(search.getWindow().getDecorView(), "Blue Harbour Foods");
        // A result row is at least 48 dp high, converted to pixels by the density, and has some
        // left padding.
        assertTrue(found.getHeight() >= 48 * search.getResources().getDisplayMetrics().density && found.getPaddingLeft() > 0);
        AppStart.shot(search, "visit-data-search");
        // "Quillon" matches no row, so "wusousuojieguo" must show with a height.
        keyword.setText("Quillon");
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(AppStart.await(() -> AppStart.texts(search).contains("wusousuojieguo"), 5000));
        assertTrue(Agenda.find(search.getWindow().getDecorView(), "wusousuojieguo").getHeight() > 0);

        // Each entry holds a name, a text its detail must show, and its detail id. Each round
        // searches "r" again, which both names contain, so it starts from the full two-row result.
        for (String[] row : new String[][] {{"Sunrise Trading", "12 Harbour Road", "vd1"}, {"Blue Harbour Foods", "88 Century Avenue", "vd2"}}) {
            keyword.setText("r");
            keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            assertTrue(AppStart.await(() -> AppStart.texts(search).containsAll(Arrays.asList("gong2gekehu", row[0])), 5000));
            // The count text lines up with the rows: its left padding equals the padding measured
            // on the earlier result row.
            assertEquals(found.getPaddingLeft(), search.findViewById(R.id.tv_search_count).getPaddingLeft());
            View name = Agenda.find(search.getWindow().getDecorView(), row[0]);
            assertTrue(name.isShown() && name.getHeight() > 0);
            Agenda.clickRow(search.getWindow().getDecorView(), row[0]);
            Activity detail = AppStart.next(search);
            assertTrue(AppStart.texts(detail).toString(), AppStart.await(() -> AppStart.texts(detail).contains(row[1]), 5000));
            View customer = detail.findViewById(R.id.rl_customer);
            assertTrue(customer.isShown() && customer.getHeight() > 0);
            // The detail request carries the row's id, vd1 or vd2.
            assertTrue(AppStart.server.lastReceived("sales/template/queryUserTemplateDataDetail.do").contains("detailId=" + row[2]));
            // The detail is finished before the next round searches again.
            detail.finish();
        }
    }

    @Test
    public void aTemplateWithNoVisitRecordsEndsTheRefreshAndShowsTheEmptyState() throws Exception {
        Path to = WorkTiles.copyOfServerData();
        // The list endpoint now answers a first page with totalCount 0 and no items.
        Files.write(to.resolve("sales/template/queryUserTemplateDataList.do.json"),
                "{\"pageIndex\": 1, \"pageSize\": 20, \"totalCount\": 0, \"items\": []}".getBytes(StandardCharsets.UTF_8));
        // AppStart.server is shared, so the new server replaces it only for this run; the finally
        // block stops the new one and puts the shared one back, also when an assertion fails.
        ServerStandIn shared = AppStart.server;
        AppStart.server = new ServerStandIn(to.toFile(), 0);
        try {
            MainFragmentActivity main = AppStart.start();
            main.findViewById(R.id.main_tab_me).performClick();
            AppStart.await(() -> AppStart.texts(main).contains("Customer visit"), 5000);
            Agenda.click(main.getWindow().getDecorView(), "Customer visit");
            Activity list = AppStart.next(main);
            assertTrue(AppStart.await(() -> AppStart.texts(list).contains("wanquanmeiyoushuju"), 5000));
            PtrFrameLayout pull = list.findViewById(R.id.fl_pull_to_refresh_container);
            // With no rows, the pull-to-refresh must also have stopped within the wait.
            assertTrue(AppStart.await(() -> !pull.isRefreshing(), 2000));
        } finally {
            AppStart.server.stop();
            AppStart.server = shared;
        }
    }
}
