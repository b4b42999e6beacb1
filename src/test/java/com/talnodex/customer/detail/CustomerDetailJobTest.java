/*
 * Runs whole customer screens end to end on the app started by AppStart, checking what each screen
 * shows and the requests AppStart.server received. The first test goes from the list to a detail
 * and through its tabs, share type and history. It then covers the edit form with its empty-name
 * checks and name search, the schedule list, and the list's area filter after the edit. The second
 * creates a customer from a new visit's customer picker, with an area chosen on three wheels and
 * two contacts. The helpers count requests after a mark, read wheel items, sample drawn pixels,
 * drag a wheel and answer the form page's input call.
 */
package com.talnodex.customer.detail;

import static com.talnodex.customer.CustomerScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.talnodex.AppStart;
import com.talnodex.activity.AddVisitActivity;
import com.talnodex.activity.MainFragmentActivity;
import com.talnodex.customer.CustomerScreens;
import com.talnodex.customer.createorupdate.CustomerCreateOrUpdateActivity;
import com.talnodex.customer.detail.relatedwork.CustomerRelatedWorkFragment;
import com.talnodex.customer.detail.schedulelist.ScheduleListActivity;
import com.talnodex.mgm.R;
import com.talnodex.plugin.bridge.JsBridge;
import com.talnodex.visit.VisitRouteAreaFilterTest;
import com.talnodex.widget.wheel.WheelView;
import com.talnodex.widget.wheel.adapter.WheelViewAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CustomerDetailJobTest {

    /**
     * Size of the server's received list at the point where counting starts; received counts only
     * later requests. Each test that calls received sets it first.
     */
    private int mark;

    @Before
    public void placeTheFix() {
        CustomerScreens.placeTheFix();
    }

    @After
    public void clearTheFix() {
        CustomerScreens.clearTheFix();
    }

    @Test
    public void detailShowsEachPageAndEditSavesTheChange() throws Exception {
        MainFragmentActivity main = AppStart.start();
        // Set after the app starts, so the counts below leave out the requests made while
        // starting.
        mark = AppStart.server.getReceived().size();
        Activity list = customerList(main);
        click(list, "Acme Trading");
        Activity detail = AppStart.next(list);
        // The list is paused by hand here and resumed by hand near the end, after the edit, where
        // its row is checked for the new name.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(list);
        assertTrue(shows(detail, "Store fit-out"));
        // Each page of the pager loads by its own request.
        List<String> pages = Arrays.asList("Zhang Wei", "13900000001", "Liu Yang", "Sales", "Li LeiChanged the level",
                "Visit Acme Trading", "Next schedule", "Visit",
                "Fit-out of the Nanjing Road store", "Li Leideng2ren", "Acme Trading opens a second store", "Bolt Works", "3.1km");
        // Waits up to 10000 ms until all these texts are on screen together, since each page fills
        // in when its own request returns.
        assertTrue(AppStart.await(() -> AppStart.texts(detail).containsAll(pages), 10000));
        // The nearby request sends the coordinates and type as form fields in this order.
        assertTrue(sent("sales/nearbyCustomers.do").contains("lon=121.4737&type=1&lat=31.2404"));
        // Each tab is opened, given 300 ms to settle and captured by AppStart.shot under a name
        // made from the tab label.
        for (String tab : new String[]{"gongzuojilu", "xiangguangongzuo", "gengduozixun", "jibenxinxi"}) {
            click(detail, tab);
            AppStart.idle(300);
            AppStart.shot(detail, "customer-detail-" + tab);
        }
        // The nearby reply is shorter than a page: it is the last.
        assertEquals(1, received("sales/nearbyCustomers.do"));
        click(detail, "gongzuojilu");
        // On the work-record tab, ll_see_more is expected to show more entries in the same
        // activity.
        detail.findViewById(R.id.ll_see_more).performClick();
        assertTrue(shows(detail, "Showed the new catalogue"));

        click(detail, "jibenxinxi");
        assertTrue(shows(detail, "北京市北京市东城区 | 88 Nanjing Road"));
        AppStart.tap(detail.findViewById(R.id.customer_sharetype_container));
        // The share-type dialog lists two choices and cancel, in this order.
        assertEquals(Arrays.asList("gongxiangkehu", "siyoukehu", "quxiao"), dialogTexts());
        AppStart.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_customer_share));
        assertTrue(AppStart.await(() -> sent("sales/shareCustomer.do") != null, 5000));
        // The share button sends shareType=1 for C1, and the label then reads the chosen share
        // type.
        assertEquals("customerCode=C1&shareType=1", sent("sales/shareCustomer.do"));
        assertEquals("gongxiangkehu", ((TextView) detail.findViewById(R.id.customer_sharetype)).getText().toString());
        assertTrue(detail.findViewById(R.id.new_project).isShown());
        detail.findViewById(R.id.tv_more).performClick();
        Activity history = AppStart.next(detail);
        // After a further second of idle, the history entry must appear once and the history
        // request must have been sent once, so the history is not loaded twice.
        assertTrue(shows(history, "Han MeimeiCreated the customer"));
        AppStart.idle(1000);
        assertEquals(1, Collections.frequency(AppStart.texts(history), "Han MeimeiCreated the customer"));
        assertEquals(1, received("sales/customerHistory.do"));

        // The top-right menu is opened, checked and cancelled first, showing that cancel closes
        // it, before it is opened again to edit.
        AppStart.tap(detail.findViewById(R.id.iv_top_right));
        AppStart.idle(300);
        Dialog menu = ShadowDialog.getLatestDialog();
        assertTrue(dialogTexts().toString(), dialogTexts().containsAll(Arrays.asList("bianjikehu", "quxiao")));
        AppStart.tap(menu.findViewById(R.id.cancel));
        AppStart.idle(300);
        assertFalse(menu.isShowing());

        AppStart.tap(detail.findViewById(R.id.iv_top_right));
        AppStart.idle(300);
        // Clicked through the dialog's decor view, since the dialog's views are not in the detail
        // activity's window.
        CustomerScreens.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "bianjikehu");
        Activity edit = AppStart.next(detail);
        // The edit opens as CustomerCreateOrUpdateActivity, filled with the detail's area, name
        // and other fields.
        assertEquals(CustomerCreateOrUpdateActivity.class, edit.getClass());
        assertTrue(shows(edit, "北京市北京市东城区"));
        assertTrue(AppStart.texts(edit).containsAll(Arrays.asList("bianjikehu", "Acme Trading", "Key", "Sales")));
        AppStart.shot(edit, "customer-edit");

        EditText name = edit.findViewById(R.id.et_customer_name);
        // An empty name must stop the save with a dialog; the search icon with an empty name shows
        // its own prompt instead of opening a search.
        name.setText("");
        click(edit, "wancheng");
        AppStart.idle(300);
        assertTrue(dialogTexts().contains("kehumingchengbunengweikong"));
        ShadowDialog.getLatestDialog().dismiss();
        edit.findViewById(R.id.iv_search_customer_icon).performClick();
        AppStart.idle(300);
        assertEquals(Arrays.asList("tishi", "qingshurumingzi", "queding"), dialogTexts());
        ShadowDialog.getLatestDialog().dismiss();

        name.setText("Acme Trading Ltd");
        // Saving goes through the page's input reply, whose result JSON ends up as
        // configurationJSON in the update body.
        saveWithPageInput(edit, "{\"remark\":\"Key account\"}");
        assertTrue(AppStart.await(() -> sent("sales/updateCustomer.do") != null, 5000));
        assertTrue(sent("sales/updateCustomer.do").contains("configurationJSON={\"remark\":\"Key account\"}"));
        // The body is matched in pieces that end in &, so a value cannot match as the prefix of a
        // longer one: customerCode=C1& does not match customerCode=C10&.
        assertTrue(sent("sales/updateCustomer.do").contains("customerCode=C1&"));
        assertTrue(sent("sales/updateCustomer.do").contains("customerName=Acme Trading Ltd&"));
        // The edit is kept: the detail, reloaded, shows it.
        AppStart.tap(find(dialogWith("tijiaochenggong").getWindow().getDecorView(), "queding"));
        // Tapping confirm on the success dialog must finish the form within 2000 ms.
        assertTrue(AppStart.await(edit::isFinishing, 2000));
        assertTrue(shows(detail, "Acme Trading Ltd"));
        // The form's name search finds it by its new name only.
        AppStart.tap(detail.findViewById(R.id.iv_top_right));
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "bianjikehu");
        Activity again = AppStart.next(detail);
        ((EditText) again.findViewById(R.id.et_customer_name)).setText("Acme");
        // The search for Acme must list the renamed customer and another Acme row, and neither the
        // old name nor Bolt Works.
        AppStart.tap(again.findViewById(R.id.iv_search_customer_icon));
        Activity byName = AppStart.next(again);
        assertTrue(shows(byName, "Acme Logistics"));
        assertTrue(AppStart.texts(byName).contains("Acme Trading Ltd") && !AppStart.texts(byName).contains("Acme Trading"));
        assertTrue(!AppStart.texts(byName).contains("Bolt Works"));
        // The name search sends JSON with the typed text as customerName.
        assertTrue(sent("sales/searchCustomerByName.do").contains("\"customerName\":\"Acme\""));
        // Another name typed there shows its own rows only.
        EditText byNameSearch = AppStart.find(byName.findViewById(R.id.sb_search), EditText.class);
        byNameSearch.setText("Bolt");
        // Sent as the keyboard's search action, as pressing search would send it.
        byNameSearch.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(shows(byName, "Bolt Works"));
        assertTrue(!AppStart.texts(byName).contains("Acme Logistics"));
        assertTrue(AppStart.texts(byName).contains("chaxunjieguo"));
        // A name that matches nothing says so.
        byNameSearch.setText("Zebra");
        byNameSearch.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(shows(byName, "wusousuojieguo"));

        // All its schedules: its own, none of another customer's.
        click(detail, "gongzuojilu");
        AppStart.idle(300);
        AppStart.shot(detail, "customer-detail-work");
        // tv_all_schedule opens ScheduleListActivity. Its request is limited by custCode=C1, and
        // the other customer's schedule must not be listed.
        AppStart.tap(detail.findViewById(R.id.tv_all_schedule));
        Activity schedules = AppStart.next(detail);
        assertEquals(ScheduleListActivity.class, schedules.getClass());
        assertTrue(shows(schedules, "Measure the Nanjing Road store"));
        assertTrue(AppStart.texts(schedules).contains("Visit Acme Trading") && !AppStart.texts(schedules).contains("Quote for Bolt Works"));
        assertTrue(sent("sales/employeeRelatedSchedules.do").contains("custCode=C1"));
        AppStart.shot(schedules, "customer-schedules");
        // A schedule of them names its project.
        click(schedules, "Measure the Nanjing Road store");
        assertTrue(shows(AppStart.next(schedules), "Store fit-out"));

        // Back on the list it was opened from, the customer's row reads the new name in the place of the old.
        AppStart.tap(detail.findViewById(R.id.top_left_back_arrow));
        assertTrue(detail.isFinishing());
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(list);
        assertTrue(shows(list, "Acme Trading Ltd"));
        assertTrue(!AppStart.texts(list).contains("Acme Trading"));
        // The edit kept its area: the list's filter by 北京市 still finds it.
        click(list, "shaixuan");
        Activity filter = AppStart.next(list);
        click(filter, "客户位置");
        Activity area = AppStart.next(filter);
        assertTrue(shows(area, "北京市"));
        VisitRouteAreaFilterTest.tick(area, "北京市");
        AppStart.tap(area.findViewById(R.id.top_right_text));
        back(area, filter);
        click(filter, "queding");
        back(filter, list);
        // The first argument is the failure message, so a failure prints the list's texts.
        assertTrue(AppStart.texts(list).toString(), AppStart.await(() -> !AppStart.texts(list).contains("Bolt Works")
                && AppStart.texts(list).contains("Acme Trading Ltd"), 5000));
    }

    @Test
    public void createFromTheNewVisitsCustomerRowSendsTheTypedFieldsAndTheChosenArea() throws Exception {
        MainFragmentActivity main = AppStart.start();
        // The visit tab's create button belongs to the visit screens; the new visit opens by its intent.
        Activity visit = AppStart.open(new Intent(main, AddVisitActivity.class).putExtra("type", 1));
        // rl_task_customer opens the customer picker.
        visit.findViewById(R.id.rl_task_customer).performClick();
        Activity select = AppStart.next(visit);
        assertTrue(shows(select, "Bolt Works"));
        AppStart.shot(select, "select-customer");
        EditText search = AppStart.find(select.findViewById(R.id.sb_search), EditText.class);
        search.setText("bolt");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Waiting until Cedar Foods is gone makes sure the filtered reply arrived before the
        // matches are checked.
        assertTrue(AppStart.await(() -> !AppStart.texts(select).contains("Cedar Foods"), 5000));
        assertTrue(AppStart.texts(select).contains("Bolt Works"));
        // The search text is sent as typed, in lower case, as searchText inside JSON.
        assertTrue(sent("sales/queryCustomerList.do").contains("\"searchText\":\"bolt\""));
        click(select, "xinjiankehu");
        Activity create = AppStart.next(select);
        // The form's page asks for a project: the picker's title reads whole between its two buttons.
        AppStart.idle(300);
        WebView form = create.findViewById(R.id.webview);
        ((JsBridge) shadowOf(form).getJavascriptInterface(JsBridge.INTERFACE_NAME)).call("biz.enterprise.projectChoose", "{}", 7);
        Activity picker = AppStart.next(create);
        TextView title = picker.findViewById(R.id.top_activity_name);
        assertEquals("xuanzexiangmu", title.getText().toString());
        // An ellipsis count of 0 on the first line means the title is not cut off.
        assertEquals(0, title.getLayout().getEllipsisCount(0));
        AppStart.shot(picker, "customer-pick-project-title");

        click(create, "wancheng");
        AppStart.idle(300);
        // As on the edit form, saving with no name is stopped by a dialog.
        assertTrue(dialogTexts().contains("kehumingchengbunengweikong"));
        ShadowDialog.getLatestDialog().dismiss();

        ((EditText) create.findViewById(R.id.et_customer_name)).setText("Birch Tools");
        create.findViewById(R.id.tv_area).performClick();
        Activity area = AppStart.next(create);
        // The city wheel follows the province and the district wheel follows the city. The first
        // province's cities are checked, and after one drag up so are the next province's cities
        // and districts.
        WheelView provinces = area.findViewById(R.id.wv_province);
        WheelView cities = area.findViewById(R.id.wv_city);
        WheelView districts = area.findViewById(R.id.wv_area);
        // Districts load after the screen opens, so the test waits for any of them before reading.
        assertTrue(AppStart.await(() -> items(districts).size() > 0, 5000));
        assertEquals(Arrays.asList("\u5317\u4eac\u5e02"), items(cities));
        // A drag of one item's height moves the province wheel to its second entry, whose
        // districts are then awaited.
        dragOneItemUp(provinces);
        assertTrue(AppStart.await(() -> items(districts).contains("\u897f\u6e56\u533a"), 5000));
        assertEquals(Arrays.asList("\u676d\u5dde\u5e02", "\u5b81\u6ce2\u5e02"), items(cities));
        assertEquals(Arrays.asList("\u897f\u6e56\u533a", "\u6ee8\u6c5f\u533a"), items(districts));
        // Each wheel must draw dark pixels, so its items are visible as text and not only as the
        // light band and background.
        assertTrue(drawsText(provinces) && drawsText(cities) && drawsText(districts));
        AppStart.shot(area, "area-wheels");
        click(area, "queding");
        back(area, create);
        // The area field shows province, city and district joined with no separator.
        assertEquals("\u6d59\u6c5f\u7701\u676d\u5dde\u5e02\u897f\u6e56\u533a", ((TextView) create.findViewById(R.id.tv_area)).getText().toString());

        // Two contacts added on the form are listed there and posted with the customer.
        for (String contactName : new String[] {"Perrin Ashdown", "Lowenna Spry"}) {
            // Each contact is added on the contact screen, which is then left; its name must show
            // on the form.
            AppStart.tap(create.findViewById(R.id.add_social));
            Activity contact = AppStart.next(create);
            ((EditText) contact.findViewById(R.id.et_name)).setText(contactName);
            AppStart.tap(contact.findViewById(R.id.tv_save));
            back(contact, create);
            assertTrue(shows(create, contactName));
        }
        AppStart.shot(create, "customer-create-contacts");

        saveWithPageInput(create, "{\"remark\":\"New lead\"}");
        assertTrue(AppStart.await(() -> sent("sales/createCustomer.do") != null, 5000));
        // Both contacts are sent as JSON objects inside the create body, next to the form fields
        // for name, area and configuration.
        String sent = sent("sales/createCustomer.do");
        assertTrue(sent, sent.contains("\"name\":\"Perrin Ashdown\"") && sent.contains("\"name\":\"Lowenna Spry\""));
        assertTrue(sent, sent.contains("customerName=Birch Tools&"));
        // The district is sent in the country field.
        assertTrue(sent, sent.contains("province=\u6d59\u6c5f\u7701&") && sent.contains("city=\u676d\u5dde\u5e02&") && sent.contains("country=\u897f\u6e56\u533a&"));
        assertTrue(sent, sent.contains("configurationJSON={\"remark\":\"New lead\"}"));
        assertTrue(AppStart.await(() -> dialogTexts().contains("tijiaochenggong"), 5000));
        // The created customer is kept: its detail opens with what was typed.
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "chakanxiangqing");
        Activity created = AppStart.next(create);
        assertTrue(shows(created, "Birch Tools"));
        assertTrue(shows(created, "Lowenna Spry"));
        assertTrue(AppStart.texts(created).contains("Perrin Ashdown"));
        assertTrue(AppStart.texts(created).toString(), AppStart.texts(created).toString().contains("\u6d59\u6c5f\u7701\u676d\u5dde\u5e02\u897f\u6e56\u533a"));
        assertTrue(sent("sales/queryCustomerDetailInfo.do").matches("customerCode=C\\d+"));
        AppStart.shot(created, "customer-created");
        // The customer list holds it too; with no latest activity it comes last in that order, asked for once.
        Activity list = customerList(main);
        // The mark is reset here, so only the requests from the sort onward are counted.
        mark = AppStart.server.getReceived().size();
        AppStart.tap(list.findViewById(R.id.rl_sort_customer));
        // After this sort, Birch Tools must come after Bolt Works. After a second of idle only one
        // list request may have been sent, so the sort does not load twice.
        AppStart.tap(find(list.getWindow().getDecorView(), "zuixindongtai"));
        assertTrue(shows(list, "Birch Tools"));
        AppStart.idle(1000);
        assertTrue(AppStart.texts(list).indexOf("Bolt Works") < AppStart.texts(list).indexOf("Birch Tools"));
        assertEquals(1, received("sales/queryCustomerList.do"));
    }

    @Test
    public void customerFollowedByNoOneShowsItsBaseInfo() throws Exception {
        MainFragmentActivity main = AppStart.start();
        // Opened directly by code C5, this customer must still show its name, the share label and
        // the Sales text.
        Activity detail = AppStart.open(new Intent(main, CustomerDetailActivity.class).putExtra("code", "C5"));
        assertTrue(shows(detail, "Dove Supplies"));
        assertTrue(AppStart.texts(detail).toString(), shows(detail, "gongxiangkehu") && AppStart.texts(detail).contains("Sales"));
    }

    @Test
    public void relatedWorkPageShowsItsProjectsWhenItsViewIsMadeAgain() throws Exception {
        Activity detail = AppStart.open(new Intent(AppStart.start(), CustomerDetailActivity.class).putExtra("code", "C1"));
        FragmentManager manager = ((FragmentActivity) detail).getSupportFragmentManager();
        // The related-work page is found among the fragments by its type.
        Fragment related = manager.getFragments().stream().filter(f -> f instanceof CustomerRelatedWorkFragment).findFirst().get();
        assertTrue(AppStart.await(() -> AppStart.texts(related.getView()).contains("Fit-out of the Nanjing Road store"), 5000));
        // Back from a page over it, the page's view is made again while the page stays.
        manager.beginTransaction().detach(related).commitNow();
        manager.beginTransaction().attach(related).commitNow();
        assertTrue(AppStart.await(() -> AppStart.texts(related.getView()).contains("Fit-out of the Nanjing Road store"), 5000));
    }

    /** How many requests to the path were sent since the mark. */
    private int received(String path) {
        List<String> requests = AppStart.server.getReceived();
        int count = 0;
        // subList starts at mark, so requests before the mark are skipped; mark must not exceed
        // the list size.
        for (String request : requests.subList(mark, requests.size())) {
            // Each request line is split into method, target and the rest, and only the target's
            // ending is compared. For example, POST /app/sales/customerHistory.do HTTP/1.1 gives
            // /app/sales/customerHistory.do, which ends with sales/customerHistory.do.
            if (request.split(" ", 3)[1].endsWith(path)) {
                count++;
            }
        }
        return count;
    }

    /** The texts of a wheel's items. */
    private static List<String> items(WheelView wheel) {
        List<String> out = new ArrayList<>();
        WheelViewAdapter adapter = wheel.getViewAdapter();
        for (int i = 0; i < adapter.getItemsCount(); i++) {
            // getItemView gets no convertView or parent, so each item view is made fresh; the cast
            // expects every item to be a TextView.
            out.add(((TextView) adapter.getItemView(i, null, null)).getText().toString());
        }
        return out;
    }

    /** Whether the wheel, drawn as the screen draws it, shows text (its dark pixels; the band and the background are light). */
    private static boolean drawsText(WheelView wheel) {
        // The bitmap takes the wheel's laid-out size, so the wheel must already be measured; a
        // zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(wheel.getWidth(), wheel.getHeight(), Bitmap.Config.ARGB_8888);
        wheel.draw(new Canvas(bitmap));
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                // Only the red channel is tested, and below 0x80 (128 of 255) counts as dark:
                // black text with red 0 passes, a white background at 255 does not.
                if (Color.red(bitmap.getPixel(x, y)) < 0x80) {
                    return true;
                }
            }
        }
        return false;
    }

    /** A finger's slow drag of one item up the wheel. */
    private static void dragOneItemUp(WheelView wheel) {
        float x = wheel.getWidth() / 2f;
        float y = wheel.getHeight() / 2f;
        // One item is taken as 40 dp, converted with the display density; at density 2 that is 80
        // px.
        float item = 40 * wheel.getResources().getDisplayMetrics().density;
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The moves at 500 ms and at 1000 ms are at the same point, so the speed at release is
        // zero and the wheel settles one item up instead of flinging.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, x, y - item, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, x, y - item, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, x, y - item, 0));
    }

    /** Clicks done and answers the template page's biz.rpc.getUserInput as the page would. */
    public static void saveWithPageInput(Activity form, String input) {
        // The idle before and after clicking done gives the form time to ask the page for input.
        // The reply passes 1 and a body with status 1 and input as result; input is placed
        // unquoted, so it must itself be valid JSON.
        AppStart.idle(300);
        click(form, "wancheng");
        AppStart.idle(300);
        WebView page = form.findViewById(R.id.webview);
        ((JsBridge) shadowOf(page).getJavascriptInterface(JsBridge.INTERFACE_NAME)).reply(1, "{\"status\":1,\"result\":" + input + "}");
        AppStart.idle(300);
    }
}
