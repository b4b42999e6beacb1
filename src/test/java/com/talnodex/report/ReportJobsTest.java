package com.talnodex.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.time.YearMonth;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import com.mapbar.map.MapRenderer;
import com.talnodex.AppStart;
import com.talnodex.activity.ContactInfoActivity;
import com.talnodex.config.model.FeatureFlags;
import com.talnodex.customer.CustomerScreens;
import com.talnodex.exreport.ReportSubscribeJobTest;
import com.talnodex.im.ChatJobsTest;
import com.talnodex.location.LocationJobsTest;
import com.talnodex.mapevent.MyMapView;
import com.talnodex.work.ui.activity.WorkCustomerManageActivity;
import com.talnodex.activity.MainFragmentActivity;
import com.talnodex.fragment.ReportActivity;
import com.talnodex.mgm.R;
import com.talnodex.report.firstpage.FirstPageManager;
import com.talnodex.report.module.project.ProjectReportChartActivity;
import com.talnodex.report.view.BarView;
import com.talnodex.usercenter.SettingsJobsTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReportJobsTest {

    public static MainFragmentActivity reportTab() throws Exception {
        MainFragmentActivity main = AppStart.start();
        main.findViewById(R.id.main_tab_report).performClick();
        AppStart.await(() -> ((ListView) main.findViewById(R.id.report_lsv)).getCount() > 2, 10000);
        return main;
    }

    /** Scrolls the report list to a card, opens it and taps its chart; returns the screen it opens. */
    public static Activity openCard(MainFragmentActivity main, int position) {
        ListView list = main.findViewById(R.id.report_lsv);
        list.setSelection(position + list.getHeaderViewsCount());
        AppStart.idle(300);
        View card = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Integer.valueOf(position).equals(list.getChildAt(i).getTag())) {
                card = list.getChildAt(i);
            }
        }
        AppStart.tap(card);
        AppStart.idle(300);
        View chart = card.findViewById(R.id.charthorizontalscrollview_lineview);
        AppStart.tap(chart != null ? chart : card.findViewById(R.id.tv_firstpage_work_analysis_nowork));
        return AppStart.next(main);
    }

    private static List<String> open(MainFragmentActivity main, int card, Class<?> screen, String shot) throws Exception {
        Activity chart = openCard(main, card);
        assertEquals(screen, chart.getClass());
        AppStart.idle(2000);
        if (shot != null) {
            AppStart.shot(chart, shot);
        }
        chart.finish();
        return AppStart.texts(chart);
    }

    /** Opens a card's chart and switches it to its table, which is dragged to its last column; returns the texts it shows. */
    private static List<String> openTable(MainFragmentActivity main, int card) throws Exception {
        Activity chart = openCard(main, card);
        AppStart.idle(2000);
        List<String> table = showTable(chart);
        dragTableToItsLastColumn(chart);
        AppStart.shot(chart, chart.getClass().getSimpleName() + "-table-end");
        chart.finish();
        return table;
    }

    /** The home page's report icon opens the report list with the server's cards; its back word closes it. */
    @Test
    public void theHomeReportIconOpensTheReportList() throws Exception {
        MainFragmentActivity main = AppStart.start();
        AppStart.tap(main.findViewById(R.id.iv_report));
        Activity reports = AppStart.next(main);
        assertEquals(ReportActivity.class, reports.getClass());
        ListView list = reports.findViewById(R.id.report_lsv);
        AppStart.await(() -> list.getCount() > 2 && AppStart.texts(reports).contains("project_report_title"), 10000);
        AppStart.shot(reports, "report-list");
        assertTrue(AppStart.texts(reports).toString(), list.isShown() && AppStart.texts(reports).contains("project_report_title"));

        AppStart.tap(reports.findViewById(R.id.tv_top_left));
        assertTrue(reports.isFinishing());
    }

    /** Each default card of the report tab opens its chart screen, which shows the server's two rows. */
    @Test
    public void reportCardsOpenTheirChartsWithTwoRows() throws Exception {
        MainFragmentActivity main = reportTab();
        AppStart.await(() -> AppStart.texts(main).contains("tongjiyu2026-12-15"), 10000);
        List<String> cards = AppStart.texts(main);
        assertTrue(cards.toString(), cards.containsAll(Arrays.asList("project_report_title", "tongjiyu2026-12-15", "60.0%\nyoujinzhan")));

        // The project report's tabs follow its ring cells, with no gap between.
        Activity project = openCard(main, 0);
        assertEquals(ProjectReportChartActivity.class, project.getClass());
        AppStart.idle(2500);
        AppStart.shot(project, "project-report");
        int[] cells = new int[2];
        int[] tabs = new int[2];
        View grid = project.findViewById(R.id.gridview_card_1);
        grid.getLocationInWindow(cells);
        project.findViewById(R.id.projectreport_tablayout).getLocationInWindow(tabs);
        View listRow = project.findViewById(R.id.projectreport_listll);
        assertEquals(cells[1] + grid.getHeight() + (listRow.isShown() ? listRow.getHeight() : 0), tabs[1]);
        project.finish();
        Activity visitChart = openCard(main, 2);
        assertEquals(VisitCollectChartActivity.class, visitChart.getClass());
        AppStart.idle(2000);
        AppStart.shot(visitChart, "visit-sum");
        List<String> visits = AppStart.texts(visitChart);
        assertTrue(visits.toString(), visits.containsAll(Arrays.asList("renjunbaifangpaiming", "Li Lei", "Han Meimei", "Plan", "Temporary")));
        // The per-person ranking charts a bar a person, named under it.
        View ranking = visitChart.findViewById(R.id.barview_card_3).findViewById(R.id.charthorizontalscrollview_lineview);
        assertTrue(ranking != null && ranking.isShown() && ranking.getHeight() > 0 && ranking.getGlobalVisibleRect(new Rect()));
        assertEquals(Arrays.asList("Li Lei", "Han Me…"), ReflectionHelpers.getField(ranking, "bottomLabels"));
        visitChart.finish();
        assertTrue(AppStart.server.lastReceived("report/visitReportNewFormat.do").contains("yesterday"));
        List<String> visitTable = openTable(main, 2);
        assertTrue(visitTable.toString(), visitTable.containsAll(Arrays.asList("bumenrenyuan", "gongzuorishu", "Head office", "Sales", "baifangtongji")));

        List<String> visited = open(main, 3, CustomerVisitedChartActivity.class, null);
        assertTrue(visited.toString(), visited.containsAll(Arrays.asList("2026-12-14  5", "2026-12-15  6")));

        List<String> rank = open(main, 8, NewCustomerRankChartActivity.class, "new-customer-rank");
        assertTrue(rank.toString(), rank.containsAll(Arrays.asList("Li Lei", "Han Meimei")));

        List<String> trajectory = open(main, 9, LocationTrajectoryActivity.class, null);
        assertTrue(trajectory.toString(), trajectory.containsAll(Arrays.asList("normal_trajectory ( 1 )", "lack_trajectory ( 1 )")));
        assertTrue(AppStart.server.lastReceived("report/employeeTrajectoryReport.do").contains("deptCode=e1"));
        List<String> trajectoryTable = openTable(main, 9);
        assertTrue(trajectoryTable.toString(), trajectoryTable.containsAll(Arrays.asList("person", "department", "Li Lei", "Han Meimei", "sta_normal_trajectory", "6xiaoshi0fenzhong")));

        Activity fence = openCard(main, 10);
        assertEquals(ElectricFenceActivity.class, fence.getClass());
        AppStart.idle(2000);
        AppStart.shot(fence, "electric-fence");
        // The card's notice tells what the counts mean and closes by its word.
        AppStart.tap(fence.findViewById(R.id.card_notice));
        Activity notice = AppStart.next(fence);
        assertTrue(AppStart.texts(notice).toString(), AppStart.texts(notice).containsAll(Arrays.asList("contact_location_ontime", "manager_set_in_h5_fence", "zhidaole")));
        AppStart.tap(notice.findViewById(R.id.sure_button));
        assertTrue(notice.isFinishing());
        assertTrue(AppStart.texts(fence).toString(), AppStart.texts(fence).containsAll(Arrays.asList("abnormal_location ( 1 )", "normal_location ( 1 )")));
        // Han Meimei's row tells her 35 minutes out of the fence and her 2 hours offline, as the table does.
        View bar = SettingsJobsTest.inRow(LocationJobsTest.withText(fence.getWindow().getDecorView(), "Han Meimei"), R.id.stackbar);
        AppStart.shot(fence, "electric-fence-list");
        assertTrue(bar.getHeight() > 0);
        assertEquals(Arrays.asList("stackbar_label_outfence:35fenzhong,", "stackbar_label_offline:2xiaoshi0fenzhong"), ReflectionHelpers.getField(bar, "labels"));

        // The fence chart's search lists the employees whose names hold the keyword; its table shows a row an employee.
        AppStart.tap(fence.findViewById(R.id.im_search));
        Activity search = AppStart.next(fence);
        AppStart.tap(search.findViewById(R.id.et_keyword));
        ((EditText) search.findViewById(R.id.et_keyword)).setText("Han");
        AppStart.await(() -> ((ListView) search.findViewById(R.id.list_content)).getChildCount() > 0, 5000);
        AppStart.shot(search, "search-all-emp");
        assertTrue(AppStart.texts(search).toString(), AppStart.texts(search).contains("Han Meimei") && !AppStart.texts(search).contains("wusousuojieguo"));
        View found = ((ListView) search.findViewById(R.id.list_content)).getChildAt(0);
        assertTrue(found.findViewById(R.id.contact_head_img).getWidth() > 0 && found.findViewById(R.id.contact_head_img).getRight() <= ((View) found.findViewById(R.id.contact_name).getParent()).getLeft());
        ((EditText) search.findViewById(R.id.et_keyword)).setText("Zed");
        AppStart.await(() -> AppStart.texts(search).contains("wusousuojieguo"), 5000);
        AppStart.shot(search, "search-all-emp-none");
        assertTrue(AppStart.texts(search).toString(), AppStart.texts(search).contains("wusousuojieguo") && !AppStart.texts(search).contains("Han Meimei"));
        search.finish();
        List<String> table = showTable(fence);
        assertTrue(table.toString(), table.containsAll(Arrays.asList("Head office", "8xiaoshi0fenzhong", "Sales", "Li Lei", "Han Meimei", "35fenzhong", "2xiaoshi0fenzhong")));
        dragTableToItsLastColumn(fence);
        fence.finish();
    }

    /** The report tab's bar reads its title and its list ends in the no-more-data line; a user who unsubscribes every report sees the no-data word under the title. */
    @Test
    public void reportTabWithNoReportsShowsItsNoDataWord() throws Exception {
        MainFragmentActivity main = reportTab();
        TextView title = main.findViewById(R.id.titlename);
        assertTrue(title.isShown() && "baobiao".contentEquals(title.getText()));
        ListView list = main.findViewById(R.id.report_lsv);
        list.setSelection(list.getCount() - 1);
        AppStart.idle(500);
        assertTrue(AppStart.texts(list).contains("meiyougengduoshuju"));

        AppStart.tap(main.findViewById(R.id.imageview_subscribe));
        Activity subscribe = AppStart.next(main);
        AppStart.idle(500);
        GridView subscribed = subscribe.findViewById(R.id.report_subscribed_gridview);
        while (subscribed.getCount() > 0) {
            AppStart.tap(subscribed.getChildAt(0).findViewById(R.id.text));
            AppStart.idle(200);
        }
        AppStart.tap(subscribe.findViewById(R.id.top_left_text));
        shadowOf(main).receiveResult(new Intent(main, subscribe.getClass()), shadowOf(subscribe).getResultCode(), null);
        AppStart.idle(500);
        AppStart.shot(main, "report-tab-no-reports");
        TextView none = main.findViewById(R.id.no_report_data);
        assertTrue(none.isShown() && none.getHeight() > 0 && "zanwushuju".contentEquals(none.getText()));
        assertTrue(title.isShown() && title.getBottom() <= none.getTop());
        assertTrue(!list.isShown());
    }

    /** Switches a report screen from its chart to its table by the type menu; returns the texts it shows. */
    public static List<String> showTable(Activity chart) throws Exception {
        AppStart.tap(chart.findViewById(R.id.rl_sift_type));
        AppStart.tap(LocationJobsTest.withText(chart.getWindow().getDecorView(), "tongjibiao"));
        AppStart.idle(2000);
        AppStart.shot(chart, chart.getClass().getSimpleName() + "-table");
        return AppStart.texts(chart);
    }

    /** The table's names stand beside their figures; a table wider than the window is dragged to the left until its last column, title and figure, is whole in the window. */
    public static void dragTableToItsLastColumn(Activity chart) {
        ListView names = chart.findViewById(R.id.lv_left_title);
        ListView figures = chart.findViewById(R.id.lv_content);
        AppStart.await(() -> names.getChildCount() > 0 && figures.getChildCount() > 0, 5000);
        int[] name = new int[2];
        int[] figure = new int[2];
        names.getChildAt(0).getLocationInWindow(name);
        figures.getChildAt(0).getLocationInWindow(figure);
        assertTrue(Arrays.toString(name) + " " + Arrays.toString(figure), name[1] == figure[1] && name[0] + names.getWidth() <= figure[0]);
        View root = chart.getWindow().getDecorView();
        if (figures.getWidth() > ((View) figures.getParent()).getWidth()) {
            float y = figure[1] + 10;
            long down = SystemClock.uptimeMillis();
            root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, root.getWidth() - 10, y, 0));
            for (int i = 1; i <= 20; i++) {
                root.dispatchTouchEvent(MotionEvent.obtain(down, down + 20 * i, MotionEvent.ACTION_MOVE, root.getWidth() - 10 - 40 * i, y, 0));
            }
            root.dispatchTouchEvent(MotionEvent.obtain(down, down + 1000, MotionEvent.ACTION_UP, root.getWidth() - 810, y, 0));
            AppStart.idle(500);
        }
        ViewGroup titles = chart.findViewById(R.id.ll_topTitle);
        ViewGroup row = (ViewGroup) ((ViewGroup) figures.getChildAt(0)).getChildAt(0);
        for (View last : new View[] {titles.getChildAt(titles.getChildCount() - 1), row.getChildAt(row.getChildCount() - 1)}) {
            Rect shown = new Rect();
            assertTrue(last + " " + shown, last.getGlobalVisibleRect(shown) && shown.width() == last.getWidth() && shown.right <= root.getWidth());
        }
    }

    private static Activity openHomeReport(MainFragmentActivity main, int pagesOn, Class<?> screen) {
        ViewPager pager = main.findViewById(R.id.vp_chart);
        int item = pager.getCurrentItem() + pagesOn;
        pager.setCurrentItem(item, false);
        AppStart.idle(300);
        AppStart.tap(((Fragment) pager.getAdapter().instantiateItem(pager, item)).getView());
        Activity chart = AppStart.next(main);
        assertEquals(screen, chart.getClass());
        AppStart.idle(2000);
        return chart;
    }

    @After
    public void forgetThePlace() {
        System.clearProperty("place.1");
    }

    /** The report list outlives its test, as the EventBus does; the next start builds its own. */
    @After
    public void forgetTheReportList() {
        FirstPageManager.clearInstance();
    }

    /** Taps a view as a finger does: down and up at its middle, dispatched from the window. */
    private static void press(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        assertTrue(view + " is not shown with a size", view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
        AppStart.idle(300);
    }

    /** The home page's subscribed subordinates' work, work execution and location reports open their charts; the work-execute list shows the addresses of a known place. */
    @Test
    public void homeReportsOpenProjectWorkExecuteAndLocationCharts() throws Exception {
        System.setProperty("place.1", "Office|Road 1|31.2304|121.4737|P|City|District|office");
        MainFragmentActivity main = AppStart.start();
        AppStart.idle(1000);

        Activity project = openHomeReport(main, 2, ProjectReportChartActivity.class);
        assertTrue(AppStart.server.lastReceived("sales/scheduleReport.do").contains("deptCode"));
        project.finish();

        Activity work = openHomeReport(main, 1, WorkExecuteChartActivity.class);
        AppStart.await(() -> AppStart.texts(work).contains("Visit"), 5000);
        assertTrue(AppStart.texts(work).toString(), AppStart.texts(work).containsAll(Arrays.asList("Visit", "5", "Task", "3")));
        View sum = work.findViewById(R.id.tv_customer_item_level_sum);
        View percent = ((View) sum.getParent()).findViewById(R.id.tv_customer_item_level_percent);
        assertTrue("legend count and percent run together", percent.getLeft() - sum.getRight() >= 8 * work.getResources().getDisplayMetrics().density);
        AppStart.shot(work, "work-execute");
        // The ranking list draws a bar a person.
        RecyclerView ranking = work.findViewById(R.id.recycler_view_test_rv);
        assertTrue(ranking.getChildCount() == 2 && ranking.getChildAt(0).findViewById(R.id.hbv_item).getHeight() > 0);
        LocationJobsTest.click(work.findViewById(R.id.tv_location));
        Activity map = AppStart.next(work);
        Gallery employees = map.findViewById(R.id.view_pager);
        AppStart.await(() -> employees.getCount() == 4, 5000);
        assertTrue(AppStart.texts(map).toString(), employees.isShown() && AppStart.texts(map).contains("Li Lei"));
        MapRenderer renderer = ((MyMapView) map.findViewById(R.id.bmapView)).getMapRenderer();
        float zoom = renderer.getZoomLevel();
        AppStart.tap(map.findViewById(R.id.btn_zoom_in));
        assertEquals(zoom + 1, renderer.getZoomLevel(), 0.01f);
        AppStart.tap(map.findViewById(R.id.btn_zoom_out));
        assertEquals(zoom, renderer.getZoomLevel(), 0.01f);
        // Li Lei's row shows the address of the place beside his point; a tap on it opens his track.
        TextView address = ((View) LocationJobsTest.withText(map.getWindow().getDecorView(), "Li Lei").getParent()).findViewById(android.R.id.text2);
        AppStart.await(() -> address.getText().length() > 0, 5000);
        assertEquals("CityDistrictRoad 1", address.getText().toString());
        AppStart.shot(map, "work-execute-list");
        press(address);
        AppStart.await(() -> AppStart.texts(map).contains("report_work_execute_trajectory"), 5000);
        assertTrue(AppStart.server.lastReceived("sales/track.do").contains("1001"));
        AppStart.shot(map, "work-execute-track");
        // Back on the employee list, a swipe that starts on the name moves it to the next employee; a tap on a name opens the person.
        AppStart.tap(map.findViewById(R.id.top_left_imgBtn));
        int first = employees.getSelectedItemPosition();
        ReportSubscribeJobTest.swipe(employees.getSelectedView().findViewById(android.R.id.text1));
        assertEquals(first + 1, employees.getSelectedItemPosition());
        CustomerScreens.drain(map);
        press(employees.getSelectedView().findViewById(android.R.id.text1));
        assertEquals(ContactInfoActivity.class.getName(), AppStart.nextIntent(map, 2000).getComponent().getClassName());
        // Two more swipes stop the list on Zhao Qiang, on leave with no position: his row shows no address.
        ReportSubscribeJobTest.swipe(employees.getSelectedView().findViewById(android.R.id.text1));
        ReportSubscribeJobTest.swipe(employees.getSelectedView().findViewById(android.R.id.text1));
        AppStart.idle(500);
        assertEquals(Arrays.asList("Zhao Qiang"), AppStart.texts(employees.getSelectedView()));
        map.finish();
        work.finish();

        Activity location = openHomeReport(main, 1, GPSCollectChartActivity.class);
        AppStart.shot(location, "gps-collect");
        List<String> rates = AppStart.texts(location);
        assertTrue(rates.toString(), rates.containsAll(Arrays.asList("landianlu__5.00%", "hongdianlu__1.00%")));
        List<String> table = showTable(location);
        assertTrue(table.toString(), table.containsAll(Arrays.asList("bumenrenyuan", "huidianlu__", "landianlu__", "hongdianlu__", "heji", "94.00%", "Li Lei", "2%")));
    }

    /** Picks a period in a report screen's time menu. */
    private static void pickTime(Activity chart, String period) {
        AppStart.tap(chart.findViewById(R.id.rl_sift_time));
        ChatJobsTest.clickRow(chart.getWindow().getDecorView(), period);
        AppStart.idle(2500);
    }

    /** The chart of a chart host, scrolled into the window, with a size; returns it after its animation. */
    private static View chartIn(Activity screen, int host) {
        View chart = screen.findViewById(host).findViewById(R.id.charthorizontalscrollview_lineview);
        chart.requestRectangleOnScreen(new Rect(0, 0, chart.getWidth(), chart.getHeight()), true);
        AppStart.idle(1000);
        assertTrue(chart + " is not shown with a size", chart.isShown() && chart.getHeight() > 0 && chart.getGlobalVisibleRect(new Rect()));
        return chart;
    }

    /** The count of pixels a chart paints, or paints in the given colour: none where it has no data. */
    private static int painted(View chart, int... color) {
        Bitmap bitmap = Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888);
        chart.draw(new Canvas(bitmap));
        int count = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                int pixel = bitmap.getPixel(x, y);
                count += (color.length == 0 ? Color.alpha(pixel) != 0 : pixel == color[0]) ? 1 : 0;
            }
        }
        return count;
    }

    /** Last month picked on the visit and new customer charts asks the server for last month's figures. */
    @Test
    public void lastMonthChartsAskForLastMonth() throws Exception {
        MainFragmentActivity main = reportTab();
        String lastMonth = YearMonth.now().minusMonths(1).toString();
        Activity visits = openCard(main, 2);
        AppStart.idle(2000);
        pickTime(visits, "shangyue");
        assertTrue(AppStart.server.lastReceived("report/visitReportNewFormat.do").contains(lastMonth));
        visits.finish();
        Activity added = openCard(main, 5);
        AppStart.idle(2000);
        pickTime(added, "shangyue");
        assertTrue(AppStart.server.lastReceived("customerAddReportNewFormat.do").contains(lastMonth));
    }

    /** The report tab's two rank cards draw a bar a person; a report owner's work execution chart names the owner's department once it loads, and the location ranking names it and charts a bar a person and one with its figure for its sub-department. */
    @Test
    public void rankCardsAndAnOwnersLocationRankingDrawBars() throws Exception {
        MainFragmentActivity main = reportTab();
        ListView list = main.findViewById(R.id.report_lsv);
        for (int card : new int[] {7, 8}) {
            list.setSelection(card + list.getHeaderViewsCount());
            AppStart.idle(1500);
            View chart = null;
            for (int i = 0; i < list.getChildCount(); i++) {
                if (Integer.valueOf(card).equals(list.getChildAt(i).getTag())) {
                    chart = list.getChildAt(i).findViewById(R.id.charthorizontalscrollview_lineview);
                }
            }
            assertTrue(chart.isShown() && painted(chart, main.getResources().getColor(R.color._1db299)) > 1000);
            // The average line stands at the mean of 5 and 2, 70% of the highest bar.
            assertEquals(Collections.singleton(0.3f), ((Map<?, ?>) ReflectionHelpers.getField(chart, "lineColors")).keySet());
            AppStart.shot(main, "rank-card-" + card);
        }
        // The trajectory card draws its bars and their names.
        list.setSelection(9 + list.getHeaderViewsCount());
        AppStart.idle(1500);
        assertTrue(painted(list.findViewWithTag(9).findViewById(R.id.charthorizontalscrollview_lineview)) > 0);

        FeatureFlags.apply("{\"isReportOwner\": 1}");
        main.findViewById(R.id.main_tab_home).performClick();
        AppStart.idle(1000);
        Activity work = openHomeReport(main, 3, WorkExecuteChartActivity.class);
        TextView workDepartment = work.findViewById(R.id.tv_sift_dep);
        AppStart.await(() -> "Sales".contentEquals(workDepartment.getText()), 5000);
        assertTrue(workDepartment.isShown() && workDepartment.getWidth() > 0 && "Sales".contentEquals(workDepartment.getText()));
        work.finish();
        Activity location = openHomeReport(main, 1, GPSCollectChartActivity.class);
        View ranking = chartIn(location, R.id.location_bar);
        AppStart.shot(location, "location-ranking");
        TextView department = location.findViewById(R.id.tv_sift_dep);
        assertTrue(department.isShown() && department.getWidth() > 0 && "Sales".contentEquals(department.getText()));
        // The sub-department's bar has the figure of its people.
        assertEquals(Arrays.asList("Servi...(2)", "Han M...", "Li Le..."), ReflectionHelpers.getField(ranking, "bottomTexts"));
        assertEquals(Arrays.asList("61.00", "60", "2"), ReflectionHelpers.getField(ranking, "topTexts"));
        assertTrue(painted(ranking, location.getResources().getColor(R.color.report_location_chart_gray)) > 1000);
    }

    /** A bar chart told to animate before it has bars, as the visit ranking is when the server sends none, stays empty. */
    @Test
    public void aBarChartAnimatedBeforeItHasBarsStaysEmpty() throws Exception {
        MainFragmentActivity main = AppStart.start();
        BarView bar = new BarView(main, null);
        ((ViewGroup) main.findViewById(android.R.id.content)).addView(bar);
        bar.startAnimation();
        AppStart.idle(300);
        assertEquals(0, painted(bar));
    }

    /** For this week the attendance, new customer, customer total and location screens draw their trends, and the new customers their ranking; the attendance rate's bubble and counts are read. */
    @Test
    public void weekChartsDrawTheirTrends() throws Exception {
        MainFragmentActivity main = reportTab();
        Activity attendance = openCard(main, 4);
        AppStart.idle(2000);
        pickTime(attendance, "benzhou");
        // The rates' formula opens from the menu icon, reads the rate over its counts and closes by its word.
        AppStart.tap(attendance.findViewById(R.id.iv_menu_pop));
        View formula = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals(Arrays.asList("chuqinlu_", "yiqiandao", "yingkaoqin", "wozhidaole"), AppStart.texts(formula));
        AppStart.tap(formula.findViewById(R.id.tv_button));
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
        TextView bubble = (TextView) AppStart.find(attendance.findViewById(R.id.bezierProgressView), TextView.class);
        assertEquals("100.0%", bubble.getText().toString());
        assertTrue(bubble.getCurrentTextColor() != 0 && bubble.getTextSize() > 0);
        assertTrue(painted(chartIn(attendance, R.id.signmanage_linechart)) > 0);
        for (int count : new int[] {R.id.tv_left_top_count, R.id.tv_right_right_top}) {
            View shown = attendance.findViewById(count);
            shown.requestRectangleOnScreen(new Rect(0, 0, shown.getWidth(), shown.getHeight()), true);
            AppStart.idle(300);
            assertTrue(shown.getHeight() > 0 && shown.getGlobalVisibleRect(new Rect()));
        }
        assertEquals("2ren", ((TextView) attendance.findViewById(R.id.tv_left_top_count)).getText().toString());
        // The counts are named above and under them.
        for (int caption : new int[] {R.id.tv_left_top_title, R.id.tv_right_top_title, R.id.tv_left_left_bottom}) {
            assertTrue(attendance.findViewById(caption).getWidth() > 0);
        }
        assertTrue(AppStart.texts(attendance).containsAll(Arrays.asList("yiqiandao", "weiqiandao", "kaoqindaka", "chucha")));
        AppStart.shot(attendance, "attendance-week");
        attendance.finish();

        Activity added = openCard(main, 5);
        AppStart.idle(2000);
        pickTime(added, "benzhou");
        assertTrue(painted(chartIn(added, R.id.lineview_card_2)) > 0);
        assertEquals(Arrays.asList("Li Lei", "Han Me…"), ReflectionHelpers.getField(chartIn(added, R.id.barview_card_3), "bottomLabels"));
        AppStart.shot(added, "new-customers-week");
        added.finish();

        Activity total = openCard(main, 6);
        AppStart.idle(2000);
        pickTime(total, "benzhou");
        assertTrue(painted(chartIn(total, R.id.lineview_card_2)) > 0);
        AppStart.shot(total, "customer-total-week");
        total.finish();

        main.findViewById(R.id.main_tab_home).performClick();
        AppStart.idle(1000);
        Activity location = openHomeReport(main, 4, GPSCollectChartActivity.class);
        pickTime(location, "benzhou");
        assertTrue(painted(chartIn(location, R.id.openview_card_4)) > 0);
        assertTrue(AppStart.server.lastReceived("sales/report/grayTrendWeek.do") != null);
        AppStart.shot(location, "location-week");
    }

    /** With the enterprise's two customer levels saved, the customer total pie shows a slice a level. */
    @Test
    public void customerLevelPieShowsTheSavedLevels() throws Exception {
        MainFragmentActivity main = reportTab();
        Activity manage = AppStart.open(new Intent(main, WorkCustomerManageActivity.class));
        CustomerScreens.click(manage, "kehufenlei");
        Activity levels = AppStart.next(manage);
        CustomerScreens.click(levels, "tianjia");
        CustomerScreens.click(levels, "tianjia");
        AppStart.idle(300);
        ListView rows = levels.findViewById(R.id.dslv);
        ((EditText) rows.getChildAt(0).findViewById(R.id.level_name)).setText("Key");
        ((EditText) rows.getChildAt(1).findViewById(R.id.level_name)).setText("Normal");
        CustomerScreens.click(levels, "baocun");
        AppStart.idle(300);
        CustomerScreens.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "baocun");
        AppStart.idle(1000);
        levels.finish();
        manage.finish();

        List<String> pie = open(main, 6, CustomLevelPieActivity.class, "customer-level-pie");
        assertTrue(pie.toString(), pie.containsAll(Arrays.asList("Key", "12jia", "Normal", "18jia")));
        // Its table names each person beside their counts, under the column titles.
        List<String> table = openTable(main, 6);
        assertTrue(table.toString(), table.containsAll(Arrays.asList("bumenrenyuan", "kehuzongliang", "Li Lei", "20", "Han Meimei", "10")));
    }
}
