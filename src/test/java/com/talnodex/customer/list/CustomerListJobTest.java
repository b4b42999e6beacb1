/*
 * Drives the customer list, its detail pages, its filters and the VIP list through the real
 * screens under Robolectric, and checks both what each screen shows and what it sent to the
 * server. The long scenario first makes two customers through a new visit's customer choice. These
 * two give the later creation-date filters rows that the seeded customers lack. AppStart supplies
 * taps, waits, lookup of the next screen and the collected texts. CustomerScreens supplies find,
 * click, shows and sent, and its setup and teardown bracket every test. Smaller tests cover a
 * customer with no activity, the VIP list after a pull to refresh, and a colleague's customer
 * page, both full and empty.
 */
package com.talnodex.customer.list;

import static com.talnodex.customer.CustomerScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.talnodex.AppStart;
import com.talnodex.StringResources;
import com.talnodex.activity.MainFragmentActivity;
import com.talnodex.customer.CustomerScreens;
import com.talnodex.customer.data.entity.Customer;
import com.talnodex.customer.detail.CustomerDetailActivity;
import com.talnodex.customer.detail.CustomerDetailJobTest;
import com.talnodex.customer.vip.VIPListActivity;
import com.talnodex.im.ChatJobsTest;
import com.talnodex.mgm.R;
import com.talnodex.usercenter.SettingsJobsTest;
import com.talnodex.visit.AddScheduleTest;
import com.talnodex.visit.VisitRouteAreaFilterTest;
import com.talnodex.visit.widget.swipetoloadlayout.SwipeToLoadLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CustomerListJobTest {

    /**
     * Runs the shared CustomerScreens setup before each test; the method below runs its teardown
     * after each test, pass or fail.
     */
    @Before
    public void placeTheFix() {
        CustomerScreens.placeTheFix();
    }

    @After
    public void clearTheFix() {
        CustomerScreens.clearTheFix();
    }

    @Test
    public void listSortsFiltersFindsNearbyAndVipListShowsActivities() throws Exception {
        // The scenario runs as a callback of AppStart.onOwnServer; the method reference may throw
        // because sortFilterFindNearbyAndListVips declares Exception.
        AppStart.onOwnServer(this::sortFilterFindNearbyAndListVips);
    }

    @Test
    public void customerWithoutLatestActivityTimeShowsNoWorkRecord() {
        // A Customer with nothing set has no latest activity time, and its latest-dynamic text
        // must then equal the wugongzuojilu string resource.
        assertEquals(StringResources.getString(R.string.wugongzuojilu), new Customer().getLatestDynamicText());
    }

    private void sortFilterFindNearbyAndListVips() throws Exception {
        // Two customers created today by the form, from a new visit's customer choice.
        MainFragmentActivity main = AppStart.start();
        AppStart.tap(main.findViewById(R.id.main_tab_visit));
        // Waits up to 10 s for the visit tab's create-schedule button to be shown before
        // AddScheduleTest opens a new visit from it.
        assertTrue(AppStart.await(() -> main.findViewById(R.id.iv_creat_schedule).isShown(), 10000));
        Activity visit = AddScheduleTest.create(main, "xinjianbaifang");
        AppStart.tap(visit.findViewById(R.id.rl_task_customer));
        Activity select = AppStart.next(visit);
        // These two names are checked against the jinri, benyue and yesterday filters further
        // down, since they are the only customers created today.
        List<String> made = Arrays.asList("Rowan Mills", "Tamsin Brews");
        for (String name : made) {
            // Each round starts back on the customer choice screen, because the round before it
            // waits for its create screen to finish.
            assertTrue(shows(select, "xinjiankehu"));
            click(select, "xinjiankehu");
            Activity create = AppStart.next(select);
            ((EditText) create.findViewById(R.id.et_customer_name)).setText(name);
            // Saves the form with page input {} and leaves through the tuichu button of the
            // tijiaochenggong dialog; without the isFinishing wait, the next round could look for
            // xinjiankehu on the create screen.
            CustomerDetailJobTest.saveWithPageInput(create, "{}");
            AppStart.tap(find(dialogWith("tijiaochenggong").getWindow().getDecorView(), "tuichu"));
            assertTrue(AppStart.await(create::isFinishing, 5000));
        }
        drain(main);
        AppStart.tap(main.findViewById(R.id.main_tab_home));
        Activity list = customerList(main);
        // Before any sort or filter the list already holds the seeded names, a level label, a
        // contact and an address, the baseline that the later filters narrow.
        assertTrue(AppStart.texts(list).containsAll(Arrays.asList("Acme Trading", "Key", "Bolt Works", "Han Meimei", "88 Nanjing Road")));

        // By latest activity: each row tells its customer's, the latest first.
        AppStart.tap(list.findViewById(R.id.rl_sort_customer));
        // Choosing zuixindongtai queries the list again; the wait ends only once Li Lei's activity
        // text appears, so the order checks below read the re-sorted rows.
        AppStart.tap(find(list.getWindow().getDecorView(), "zuixindongtai"));
        assertTrue(AppStart.await(() -> AppStart.texts(list).toString().contains("Li Leitijiaolerenwujilu"), 5000));
        // Sorting by latest activity goes out as orderType=2, expected as the first parameter of
        // the request.
        assertTrue(sent("sales/queryCustomerList.do").startsWith("orderType=2&"));
        List<String> latest = AppStart.texts(list);
        // Texts come in screen order, so index order stands for row order: Cedar Foods, then Acme
        // Trading, then Bolt Works; on failure the message prints every text.
        assertTrue(latest.toString(), latest.indexOf("Cedar Foods") < latest.indexOf("Acme Trading") && latest.indexOf("Acme Trading") < latest.indexOf("Bolt Works"));
        // A row's activity line joins the author's name straight onto the action text, with a
        // space before the name.
        assertTrue(latest.toString(), latest.stream().anyMatch(text -> text.endsWith(" Han Meimeitijiaolegenjinjilu")));
        AppStart.shot(list, "customer-list-latest");
        // A tapped customer opens its own detail.
        click(list, "Bolt Works");
        Activity bolt = AppStart.next(list);
        assertTrue(shows(bolt, "Chen Jing"));
        assertTrue(AppStart.texts(bolt).containsAll(Arrays.asList("Bolt Works", "12 Century Avenue")));
        // The detail request carries only the tapped customer's code, C2 for Bolt Works.
        assertEquals("customerCode=C2", sent("sales/queryCustomerDetailInfo.do"));
        // Its pages are its own: its schedule, activity, project, news and history, none of Acme Trading's.
        assertTrue(AppStart.await(() -> AppStart.texts(bolt).containsAll(Arrays.asList("Delivery check at Bolt Works",
                "2025-12-13 15:00", "Warehouse audit", "Bolt Works wins a port contract")), 10000));
        assertTrue(Collections.disjoint(AppStart.texts(bolt), Arrays.asList("Visit Acme Trading", "Store fit-out", "Acme Trading opens a second store")));
        // tv_more opens the change history, where Bolt Works shows an address change but no
        // creation entry.
        AppStart.tap(bolt.findViewById(R.id.tv_more));
        Activity history = AppStart.next(bolt);
        assertTrue(shows(history, "Han MeimeiChanged the address"));
        assertTrue(!AppStart.texts(history).contains("Han MeimeiCreated the customer"));
        // gongzuojilu switches the detail to that tab; the 300 ms idle lets it draw before the
        // screenshot.
        click(bolt, "gongzuojilu");
        AppStart.idle(300);
        AppStart.shot(bolt, "customer-detail-bolt-work");
        // The full schedule list of Bolt Works shows its quote and none of Acme Trading's entries.
        AppStart.tap(bolt.findViewById(R.id.tv_all_schedule));
        Activity schedules = AppStart.next(bolt);
        assertTrue(shows(schedules, "Quote for Bolt Works"));
        assertTrue(Collections.disjoint(AppStart.texts(schedules), Arrays.asList("Visit Acme Trading", "Measure the Nanjing Road store")));

        // Back on the customer list, fujinkehu lists customers with distances, and each distance
        // label is the text right after the customer's name.
        click(list, "fujinkehu");
        assertTrue(shows(list, "2.9km"));
        List<String> texts = AppStart.texts(list);
        assertEquals("1.1km", texts.get(texts.indexOf("Acme Trading") + 1));
        assertEquals("2.9km", texts.get(texts.indexOf("Bolt Works") + 1));
        // From the list the nearby request carries type=0; the map point in CustomerMapJobTest
        // sends type=1 with its own latitude.
        assertTrue(sent("sales/nearbyCustomers.do").contains("lon=121.4737&type=0&lat=31.2304"));

        // zuijinchakan switches the list to a set without Bolt Works and with Cedar Foods above
        // Acme Trading, and it requests stats for employee 1001 with type=0.
        click(list, "zuijinchakan");
        assertTrue(AppStart.await(() -> !AppStart.texts(list).contains("Bolt Works"), 5000));
        texts = AppStart.texts(list);
        assertTrue(texts.indexOf("Cedar Foods") >= 0 && texts.indexOf("Cedar Foods") < texts.indexOf("Acme Trading"));
        assertEquals("empCode=1001&type=0", sent("sales/employeeCustomerStats.do"));
        // Ticking the level Key and confirming with queding leaves the filter screen for the list,
        // which then gets 1 s for the new query.
        click(list, "shaixuan");
        Activity filter = AppStart.next(list);
        click(filter, "Key");
        click(filter, "queding");
        back(filter, list);
        AppStart.idle(1000);
        // The level Key goes out as code L1 inside the JSON body, and of the three seeded
        // customers only Acme Trading stays.
        assertTrue(sent("sales/queryCustomerList.do").contains("\"levelCodeArr\":[\"L1\"]"));
        assertTrue(shows(list, "Acme Trading"));
        assertTrue(AppStart.texts(list).toString(), !AppStart.texts(list).contains("Cedar Foods") && !AppStart.texts(list).contains("Bolt Works"));
        // Any level, of 北京市 and of 宁波市 under 浙江省: Acme Trading and Bolt Works, not Cedar Foods of 杭州市.
        click(list, "shaixuan");
        Activity areas = AppStart.next(list);
        click(areas, "Key");
        click(areas, "客户位置");
        Activity area = AppStart.next(areas);
        // Only 北京市 and 宁波市 are ticked, so Cedar Foods, of another 浙江省 city, must drop out.
        tickBeijingAndNingbo(area);
        back(area, areas);
        click(areas, "queding");
        back(areas, list);
        assertTrue(AppStart.texts(list).toString(), AppStart.await(() -> !AppStart.texts(list).contains("Cedar Foods")
                && AppStart.texts(list).containsAll(Arrays.asList("Acme Trading", "Bolt Works")), 5000));
        // Both picks unticked again: the row reads quanbu and every customer is listed.
        click(list, "shaixuan");
        Activity unpick = AppStart.next(list);
        click(unpick, "客户位置");
        Activity picked = AppStart.next(unpick);
        tickBeijingAndNingbo(picked);
        back(picked, unpick);
        // SettingsJobsTest.inRow looks up the value view inside the row that holds the 客户位置 label.
        assertEquals("quanbu", ((TextView) SettingsJobsTest.inRow(find(unpick.getWindow().getDecorView(), "客户位置"), R.id.value)).getText().toString());
        click(unpick, "queding");
        back(unpick, list);
        List<String> shipped = Arrays.asList("Acme Trading", "Bolt Works", "Cedar Foods");
        assertTrue(AppStart.texts(list).toString(), AppStart.await(() -> AppStart.texts(list).containsAll(shipped), 5000));

        // By the day of creation: jinri and benyue list the two created today only, none of the shipped ones of 2025.
        LocalDate today = LocalDate.now();
        LocalDate month = today.withDayOfMonth(1);
        int[] choices = {R.id.today, R.id.month};
        String[] ranges = {today + "," + today.plusDays(1), month + "," + month.plusMonths(1)};
        for (int i = 0; i < choices.length; i++) {
            click(list, "shaixuan");
            Activity time = AppStart.next(list);
            AppStart.tap(time.findViewById(choices[i]));
            AppStart.tap(time.findViewById(R.id.confirm));
            back(time, list);
            // The preset choices are sent with the customize date type and the computed range,
            // which is what the wait matches.
            String range = "\"queryTime\":\"" + ranges[i] + "\",\"createDateType\":\"customize\"";
            assertTrue(AppStart.await(() -> sent("sales/queryCustomerList.do").contains(range), 5000));
            // Even after the request is seen, the list gets 1 s to rebind before its texts are
            // compared.
            AppStart.idle(1000);
            assertTrue(AppStart.texts(list).toString(), AppStart.texts(list).containsAll(made) && Collections.disjoint(AppStart.texts(list), shipped));
        }
        // A range of yesterday alone holds none of them: the list shows its empty state.
        LocalDate yesterday = today.minusDays(1);
        click(list, "shaixuan");
        Activity range = AppStart.next(list);
        for (int field : new int[] {R.id.start_edit, R.id.end_edit}) {
            AppStart.tap(range.findViewById(field));
            // ShadowDialog.getLatestDialog returns the picker that tapping the field just opened.
            DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
            // DatePicker months run from 0 to 11 while getMonthValue runs from 1 to 12, so March
            // goes in as 2.
            picker.getDatePicker().updateDate(yesterday.getYear(), yesterday.getMonthValue() - 1, yesterday.getDayOfMonth());
            AppStart.tap(picker.getButton(DialogInterface.BUTTON_POSITIVE));
        }
        AppStart.tap(range.findViewById(R.id.confirm));
        back(range, list);
        // Unlike the presets, a hand-picked range is sent with the same day at both ends.
        assertTrue(AppStart.await(() -> sent("sales/queryCustomerList.do").contains("\"queryTime\":\"" + yesterday + "," + yesterday + "\""), 5000));
        // With no match the list shows ll_empty_container, and none of the five names remain.
        assertTrue(AppStart.await(() -> list.findViewById(R.id.ll_empty_container).isShown(), 5000));
        assertTrue(AppStart.texts(list).toString(), Collections.disjoint(AppStart.texts(list), shipped) && Collections.disjoint(AppStart.texts(list), made));
        // chongzhi lists every customer again.
        click(list, "shaixuan");
        Activity reset = AppStart.next(list);
        // After reset and confirm, both the created and the seeded names must be listed and the
        // empty container hidden.
        AppStart.tap(reset.findViewById(R.id.reset));
        AppStart.tap(reset.findViewById(R.id.confirm));
        back(reset, list);
        assertTrue(AppStart.texts(list).toString(), AppStart.await(() -> AppStart.texts(list).containsAll(shipped) && AppStart.texts(list).containsAll(made), 5000));
        assertTrue(!list.findViewById(R.id.ll_empty_container).isShown());

        // Its entry is the home page's followed-customer card (HomePageFragment, tag 1002).
        Activity vip = AppStart.open(new Intent(main, VIPListActivity.class));
        assertTrue(shows(vip, "Sent the price list"));
        AppStart.shot(vip, "vip");
        click(vip, "Acme Trading");
        // Tapping Acme Trading must start CustomerDetailActivity within 5 s.
        assertEquals(CustomerDetailActivity.class.getName(), AppStart.nextIntent(vip, 5000).getComponent().getClassName());
    }

    @Test
    public void vipListKeepsItsEmptyViewHiddenOverItsActivitiesWhenPulled() throws Exception {
        // Opens the VIP list straight from a started main screen and waits for an activity text
        // before checking the empty view.
        Activity vip = AppStart.open(new Intent(AppStart.start(), VIPListActivity.class));
        assertTrue(shows(vip, "Sent the price list"));
        View empty = vip.findViewById(R.id.empty_view);
        assertTrue(!empty.isShown());
        SwipeToLoadLayout swipe = vip.findViewById(R.id.swipe_to_load_layout);
        // Starts the refresh as a pull would; once it ends, within 5 s, the activity text and the
        // hidden empty view must both still hold.
        swipe.setRefreshing(true);
        assertTrue(AppStart.await(() -> !swipe.isRefreshing(), 5000));
        assertTrue(shows(vip, "Sent the price list"));
        assertTrue(!empty.isShown());
    }

    @Test
    public void colleaguesCustomerPageListsTheCustomersTheyFollow() throws Exception {
        // Opens Han Meimei's person info from the chat tab and switches it to the kehu tab.
        MainFragmentActivity main = ChatJobsTest.startOnChatTab();
        Activity info = ChatJobsTest.openPersonInfo(main, "Han Meimei");
        assertTrue(shows(info, "kehu"));
        ChatJobsTest.clickText(info.getWindow().getDecorView(), "kehu");
        assertTrue(shows(info, "Bolt Works"));
        // The colleague's customers are requested by employee code 1002, first page, 20 per page.
        assertEquals("pageIndex=1&pageSize=20&employeeCode=1002", sent("sales/employeeCustomerList.do"));
        // Only the customer she follows is listed, and the shengjitishi text is absent.
        assertTrue(Collections.disjoint(AppStart.texts(info), Arrays.asList("Acme Trading", "Cedar Foods", "shengjitishi")));
        AppStart.shot(info, "person-info-customers");

        // A colleague who follows no customer: the word for no data stands under the header, inside the window.
        ChatJobsTest.clickText(main.getWindow().getDecorView(), "Example Trading");
        Activity organization = AppStart.next(main);
        assertTrue(shows(organization, "Service"));
        ChatJobsTest.clickText(organization.getWindow().getDecorView(), "Service");
        assertTrue(shows(organization, "Zhao Qiang"));
        ChatJobsTest.clickText(organization.getWindow().getDecorView(), "Zhao Qiang");
        // Waits up to 5 s for the person screen that the tap opens.
        Activity none = AppStart.next(organization, 5000);
        assertTrue(shows(none, "kehu"));
        ChatJobsTest.clickText(none.getWindow().getDecorView(), "kehu");
        assertTrue(shows(none, "zanwushuju"));
        View word = find(none.findViewById(R.id.nodata), "zanwushuju");
        Rect shown = new Rect();
        // A visible rect as tall as the view means zanwushuju is not clipped, and a top at or
        // below ll_menu's bottom means it sits under the header.
        assertTrue(word.getGlobalVisibleRect(shown) && shown.height() == word.getHeight());
        assertTrue(shown.top >= none.findViewById(R.id.ll_menu).getBottom());
        AppStart.shot(none, "person-info-no-customers");
    }

    /** In the area picker: ticks 北京市, and 宁波市 under 浙江省, and confirms. */
    private static void tickBeijingAndNingbo(Activity area) {
        assertTrue(shows(area, "北京市"));
        VisitRouteAreaFilterTest.tick(area, "北京市");
        // 浙江省 has to be opened before its city 宁波市 is shown and can be ticked.
        click(area, "浙江省");
        assertTrue(shows(area, "宁波市"));
        VisitRouteAreaFilterTest.tick(area, "宁波市");
        // Because ticking toggles, calling this helper a second time unticks both cities.
        AppStart.tap(area.findViewById(R.id.top_right_text));
    }
}
