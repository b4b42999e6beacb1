/*
 * Robolectric test of the customer filters used when a new route is made. It covers a province and
 * city picker, the filter screen's summary row and reset, the area sent to
 * sales/queryCustomerList.do and the customers left in the list, then a staff tree picker whose
 * picks fill employeeCodeArr. Each screen's result is passed child to parent with receiveResult
 * before the parent is read. Tick states are compared as drawn bitmaps of a row's check box, which
 * has three looks: unticked, ticked, and partly ticked for a province with only some cities
 * picked. tick, tapRow and box reach a row's views from the text showing its name.
 */
package com.talnodex.visit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnodex.AppStart;
import com.talnodex.mgm.R;
import com.talnodex.product.ProductAndProjectJobTest;
import com.talnodex.usercenter.SettingsJobsTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w400dp-h1600dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VisitRouteAreaFilterTest {

    @Test
    public void filtersTheCustomersOfANewRouteByAProvinceAndACity() throws Exception {
        Activity routes = VisitRouteEditTest.routes();
        Agenda.click(routes.getWindow().getDecorView(), "xinjianxianlu");
        Activity map = AppStart.next(routes);
        // The list mode button of the map screen opens the customer list that carries shaixuan.
        map.findViewById(R.id.tv_list_mode).performClick();
        Activity list = AppStart.next(map);
        AppStart.await(() -> AppStart.texts(list).contains("shaixuan"), 5000);
        Agenda.click(list.getWindow().getDecorView(), "shaixuan");
        Activity filter = AppStart.next(list);
        // The 客户位置 row of the filter screen opens the area picker.
        AppStart.await(() -> AppStart.texts(filter).contains("客户位置"), 5000);
        Agenda.click(filter.getWindow().getDecorView(), "客户位置");
        Activity area = AppStart.next(filter);
        assertTrue(AppStart.await(() -> AppStart.texts(area).contains("广东省"), 5000));
        // subList(2, 6) skips the screen's first two texts and checks the next four in order, 全国
        // first.
        assertEquals(Arrays.asList("全国", "北京市", "浙江省", "广东省"), AppStart.texts(area).subList(2, 6));

        Agenda.click(area.getWindow().getDecorView(), "浙江省");
        AppStart.idle(100);
        // Clicking a province lists it and its cities after 全国 in place of the provinces.
        assertEquals(Arrays.asList("全国", "浙江省", "杭州市", "宁波市"), AppStart.texts(area).subList(2, 6));
        // Only 杭州市 is ticked, leaving 浙江省 partly picked.
        tick(area, "杭州市");
        // 全国 goes back to the province list, where 浙江省's box is then drawn.
        Agenda.click(area.getWindow().getDecorView(), "全国");
        AppStart.idle(100);
        // 浙江省 shows the arrow to its cities; one of them ticked, its box is drawn apart from an unticked and a ticked one.
        View arrow = ((View) Agenda.find(area.getWindow().getDecorView(), "浙江省").getParent()).findViewById(R.id.iv_to);
        assertTrue(arrow.isShown() && arrow.getGlobalVisibleRect(new Rect()) && ((ImageView) arrow).getDrawable() != null);
        // part keeps the partly ticked look; it must differ from the unticked 北京市 box and, once
        // 北京市 is ticked, from the ticked look as well.
        Bitmap part = ProductAndProjectJobTest.drawn(box(area, "浙江省"));
        assertTrue(!part.sameAs(ProductAndProjectJobTest.drawn(box(area, "北京市"))));
        tick(area, "北京市");
        // ticked is kept to compare against the picks the picker shows when it is opened again.
        Bitmap ticked = ProductAndProjectJobTest.drawn(box(area, "北京市"));
        assertTrue(!part.sameAs(ticked));
        area.findViewById(R.id.top_right_text).performClick();
        // The summary joins the picks with a comma, a city standing for a partly picked province:
        // 北京市,杭州市.
        shadowOf(filter).receiveResult(area.getIntent(), shadowOf(area).getResultCode(), shadowOf(area).getResultIntent());
        AppStart.idle(100);
        assertTrue(AppStart.texts(filter).toString(), AppStart.texts(filter).contains("北京市,杭州市"));

        filter.findViewById(R.id.confirm).performClick();
        shadowOf(list).receiveResult(filter.getIntent(), shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
        // String.valueOf keeps the poll from failing on a null body before any request has
        // arrived.
        assertTrue(AppStart.await(() -> String.valueOf(AppStart.server.lastReceived("sales/queryCustomerList.do")).contains("areaArr"), 5000));
        String sent = AppStart.server.lastReceived("sales/queryCustomerList.do");
        // A whole province is sent by name alone and a partly picked one with its cityList. 北京市
        // comes first even though 杭州市 was ticked first.
        assertTrue(sent, sent.contains("\"areaArr\":[{\"province\":\"北京市\"},{\"province\":\"浙江省\",\"cityList\":[\"杭州市\"]}]"));
        // Only the customers of 北京市 and of 杭州市 stay, not Bolt Works of 宁波市.
        assertTrue(AppStart.texts(list).toString(), AppStart.await(() -> !AppStart.texts(list).contains("Bolt Works")
                && AppStart.texts(list).containsAll(Arrays.asList("Acme Trading", "Cedar Foods")), 5000));

        // Opened again, the picker shows the picks; one more adds to them.
        Agenda.click(list.getWindow().getDecorView(), "shaixuan");
        Activity again = AppStart.next(list);
        AppStart.await(() -> AppStart.texts(again).contains("客户位置"), 5000);
        Agenda.click(again.getWindow().getDecorView(), "客户位置");
        // The reopened picker must draw the earlier picks: 北京市 ticked and 浙江省 partly ticked.
        Activity kept = AppStart.next(again);
        assertTrue(AppStart.await(() -> AppStart.texts(kept).contains("广东省"), 5000));
        assertTrue(ProductAndProjectJobTest.drawn(box(kept, "北京市")).sameAs(ticked));
        assertTrue(ProductAndProjectJobTest.drawn(box(kept, "浙江省")).sameAs(part));
        Agenda.click(kept.getWindow().getDecorView(), "浙江省");
        AppStart.idle(100);
        assertTrue(ProductAndProjectJobTest.drawn(box(kept, "杭州市")).sameAs(ticked));
        // With 宁波市 ticked too, the summary below names the province 浙江省 rather than its cities.
        tick(kept, "宁波市");
        AppStart.tap(kept.findViewById(R.id.top_right_text));
        shadowOf(again).receiveResult(kept.getIntent(), shadowOf(kept).getResultCode(), shadowOf(kept).getResultIntent());
        AppStart.idle(100);
        assertTrue(AppStart.texts(again).toString(), AppStart.texts(again).contains("北京市,浙江省"));
        AppStart.tap(again.findViewById(R.id.confirm));
        shadowOf(list).receiveResult(again.getIntent(), shadowOf(again).getResultCode(), shadowOf(again).getResultIntent());
        // Bolt Works of 宁波市 comes back once its city is part of the filter.
        assertTrue(AppStart.await(() -> AppStart.texts(list).contains("Bolt Works"), 5000));

        // A reset clears the kept picks too: the picker opens with nothing ticked, and its queding keeps every customer.
        Agenda.click(list.getWindow().getDecorView(), "shaixuan");
        Activity reset = AppStart.next(list);
        AppStart.await(() -> AppStart.texts(reset).contains("客户位置"), 5000);
        // The value view of the 客户位置 row is kept so its text can be read after reset and again
        // after the empty pick.
        TextView row = (TextView) SettingsJobsTest.inRow(Agenda.find(reset.getWindow().getDecorView(), "客户位置"), R.id.value);
        // Reset must also drop the picks kept from the earlier rounds, which the reopened picker
        // shows below.
        AppStart.tap(reset.findViewById(R.id.reset));
        assertEquals("quanbu", row.getText().toString());
        Agenda.click(reset.getWindow().getDecorView(), "客户位置");
        Activity none = AppStart.next(reset);
        assertTrue(AppStart.await(() -> AppStart.texts(none).contains("广东省"), 5000));
        // 广东省 was never ticked, so its box gives the unticked look the others are compared with.
        Bitmap unticked = ProductAndProjectJobTest.drawn(box(none, "广东省"));
        assertTrue(ProductAndProjectJobTest.drawn(box(none, "北京市")).sameAs(unticked) && ProductAndProjectJobTest.drawn(box(none, "浙江省")).sameAs(unticked));
        AppStart.tap(none.findViewById(R.id.top_right_text));
        shadowOf(reset).receiveResult(none.getIntent(), shadowOf(none).getResultCode(), shadowOf(none).getResultIntent());
        AppStart.idle(100);
        // Confirming with nothing ticked leaves the row at quanbu.
        assertEquals("quanbu", row.getText().toString());
        AppStart.tap(reset.findViewById(R.id.confirm));
        shadowOf(list).receiveResult(reset.getIntent(), shadowOf(reset).getResultCode(), shadowOf(reset).getResultIntent());
        assertTrue(AppStart.texts(list).toString(), AppStart.await(() -> AppStart.texts(list).containsAll(Arrays.asList("Acme Trading", "Bolt Works", "Cedar Foods")), 5000));

        // Han Meimei picked in the staff row's tree picker lists Bolt Works alone, the one she follows; Wang Fang picked too,
        // the same; both unticked again, the row reads suoyouyuangong and lists all.
        String[][] steps = {{"Han Meimei", "Han Meimei", "[\"1002\"]", "Bolt Works"},
                {"Service,Wang Fang", "Han Meimei,Wang Fang", "[\"1002\",\"1003\"]", "Bolt Works"},
                {"Han Meimei,Service,Wang Fang", "suoyouyuangong", "[]", "Acme Trading,Bolt Works,Cedar Foods"}};
        // Each step holds the names to tap in the tree picker, the row text after queding, the
        // employeeCodeArr sent, and the customers that must show, comma joined. Picks from one
        // step stay for the next: step two adds Wang Fang to Han Meimei, and step three's taps on
        // ticked names clear both to an empty array.
        for (String[] step : steps) {
            tapRow(list, "shaixuan");
            Activity staff = AppStart.next(list);
            AppStart.await(() -> AppStart.texts(staff).contains("quanxianfanweinei"), 5000);
            // choose is the clickable part of the quanxianfanweinei row; its value view shows the
            // current picks.
            View choose = SettingsJobsTest.inRow(Agenda.find(staff.getWindow().getDecorView(), "quanxianfanweinei"), R.id.choose);
            AppStart.tap(choose);
            Activity picker = AppStart.next(staff);
            for (String name : step[0].split(",")) {
                assertTrue(AppStart.texts(picker).toString(), AppStart.await(() -> AppStart.texts(picker).contains(name), 5000));
                tapRow(picker, name);
            }
            AppStart.tap(Agenda.find(picker.getWindow().getDecorView(), "queding"));
            AppStart.idle(300);
            // The picker's result goes to the staff filter screen before the row's value is read.
            shadowOf(staff).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
            TextView picked = choose.findViewById(R.id.value);
            assertTrue(picked.getText().toString(), AppStart.await(() -> step[1].equals(picked.getText().toString()), 3000));
            AppStart.tap(staff.findViewById(R.id.confirm));
            shadowOf(list).receiveResult(staff.getIntent(), shadowOf(staff).getResultCode(), shadowOf(staff).getResultIntent());
            // The whole array text is matched, such as ["1002","1003"] in step two, so an extra or
            // missing code fails.
            assertTrue(AppStart.await(() -> String.valueOf(AppStart.server.lastReceived("sales/queryCustomerList.do")).contains("\"employeeCodeArr\":" + step[2]), 5000));
            AppStart.idle(300);
            // For each of the three customers, being shown must match being named in step[3]: only
            // Bolt Works in the first two steps, all three in the last.
            assertTrue(AppStart.texts(list).toString(), AppStart.await(() -> Arrays.stream(new String[] {"Acme Trading", "Bolt Works", "Cedar Foods"})
                    .allMatch(name -> AppStart.texts(list).contains(name) == step[3].contains(name)), 5000));
        }
    }

    /** A finger on the row's box: the row passes on only the changes of a pressed box. */
    public static void tick(Activity area, String name) {
        View box = box(area, name);
        // Pressed is set just around the click, so the box counts as pressed for this one change
        // only.
        box.setPressed(true);
        box.performClick();
        box.setPressed(false);
    }

    /** Taps the row that shows the text, where a finger on the text lands. */
    private static void tapRow(Activity screen, String text) {
        View row = Agenda.find(screen.getWindow().getDecorView(), text);
        // Climbs the parents to the first view with a click listener, the one a tap on the text
        // would reach.
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        AppStart.tap(row);
    }

    private static View box(Activity area, String name) {
        // The check box is looked up in the parent of the name's text view, so name and box must
        // share that parent.
        return ((View) Agenda.find(area.getWindow().getDecorView(), name).getParent()).findViewById(R.id.cb_select);
    }
}
