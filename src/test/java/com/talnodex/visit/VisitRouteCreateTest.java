/*
 * Robolectric test of making a visit route. From the route list it picks two customers on the
 * nearby map, one from the card shown first and one after tapping its marker. It sets and cancels
 * a visit time, changes the order mode, and submits first without and then with a name. It then
 * checks the request sent to sales/createRoute.do and the new route's detail and map. The device
 * position is set through system properties and cleared afterwards. timePicker reads the dialog of
 * the TimePickDialog fragment; tapMarker reaches the marker listener by reflection.
 */
package com.talnodex.visit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TimePicker;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Marker;
import com.talnodex.AppStart;
import com.talnodex.map.entity.MapMarkerItem;
import com.talnodex.mgm.R;
import com.talnodex.visit.entity.CustomerVisitItem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w400dp-h1600dp")
public class VisitRouteCreateTest {

    @After
    public void clearTheFix() {
        System.clearProperty("location.latitude");
        System.clearProperty("location.longitude");
    }

    @Test
    public void createsARouteOfTwoNearbyCustomers() throws Exception {
        System.setProperty("location.latitude", "31.2304");
        System.setProperty("location.longitude", "121.4737");
        Activity list = VisitRouteEditTest.routes();
        Agenda.click(list.getWindow().getDecorView(), "xinjianxianlu");
        Activity choose = AppStart.next(list);
        assertTrue(AppStart.await(() -> AppStart.texts(choose).contains("Bolt Works"), 5000));
        // The map screen must have asked for nearby customers, which the wait above has given time
        // to arrive.
        assertNotNull(AppStart.server.lastReceived("sales/nearbyCustomers.do"));
        // Clicking the card picks the customer it shows; this first pick becomes stop 1 of the
        // route.
        choose.findViewById(R.id.ll_customer_card).performClick();
        AppStart.idle(300);
        // The marker puts Acme Trading on the card; the next card click picks it as stop 2, shown
        // as 2.Acme Trading.
        tapMarker(choose, "Acme Trading");
        AppStart.await(() -> AppStart.texts(choose).contains("Acme Trading"), 3000);
        choose.findViewById(R.id.ll_customer_card).performClick();
        AppStart.idle(300);
        choose.findViewById(R.id.tv_confirm).performClick();
        Activity line = AppStart.next(choose);
        // Confirming must finish the map screen as well as start the route editor.
        assertTrue(choose.isFinishing());
        assertTrue(AppStart.await(() -> AppStart.texts(line).contains("2.Acme Trading"), 5000));

        // A visit time on a row: cancel closes the picker, a confirmed range shows on the row.
        AppStart.tap(Agenda.find(line.getWindow().getDecorView(), "xuanzeshijian"));
        Dialog picker = timePicker(line);
        // Cancel must close the picker.
        AppStart.tap(picker.findViewById(R.id.dlg_time_picker_cancel));
        assertFalse(picker.isShowing());
        AppStart.tap(Agenda.find(line.getWindow().getDecorView(), "xuanzeshijian"));
        Dialog times = timePicker(line);
        ((TimePicker) times.findViewById(R.id.dlg_time_picker_to)).setMinute(45);
        AppStart.tap(times.findViewById(R.id.dlg_time_picker_confirm));
        assertFalse(times.isShowing());
        assertTrue(AppStart.texts(line).toString(), AppStart.texts(line).contains("baifangshijian09:00-09:45"));

        // Visits by time need a time for each customer: the route is ordered by hand instead.
        line.findViewById(R.id.new_visit_line_step1_order_layout).performClick();
        // The order modes open in an AlertDialog; the item at position 2 is clicked, and the
        // request later carries visitOrderWay=2.
        ListView modes = ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getListView();
        modes.performItemClick(modes.getChildAt(2), 2, 2);
        AppStart.idle(300);
        Agenda.click(line.getWindow().getDecorView(), "xiayibu");
        assertTrue(AppStart.await(() -> AppStart.texts(line).contains("tijiao"), 5000));
        Agenda.click(line.getWindow().getDecorView(), "tijiao");
        // Submitting with an empty name is refused with this toast, and the screen stays open.
        assertEquals("mingchengbunengweikong", ShadowToast.getTextOfLatestToast());
        // The name box is the first child of the root view of the step-two fragment, found by its
        // tag.
        Fragment step2 = ((FragmentActivity) line).getSupportFragmentManager().findFragmentByTag("NewVisitLineStep2Fragment");
        ((EditText) ((ViewGroup) step2.getView()).getChildAt(0)).setText("Harbour Tuesday");
        Agenda.click(line.getWindow().getDecorView(), "tijiao");
        // The screen closes only after the create succeeds; the toast then reads
        // new_visit_route_success.
        assertTrue(AppStart.await(line::isFinishing, 5000));
        assertEquals("new_visit_route_success", ShadowToast.getTextOfLatestToast());
        assertTrue(AppStart.texts(list).toString(), AppStart.await(() -> AppStart.texts(list).contains("Harbour Tuesday"), 5000));
        String sent = AppStart.server.lastReceived("sales/createRoute.do");
        // C2 comes first with allDay 1, while C1's match stops after its index, leaving its time
        // fields unchecked.
        assertTrue(sent, sent.contains("name=Harbour Tuesday") && sent.contains("visitOrderWay=2")
                && sent.contains("[{\"customerCode\":\"C2\",\"orderIndex\":1,\"allDay\":1,") && sent.contains("{\"customerCode\":\"C1\",\"orderIndex\":2,"));

        // The created route's stops show their addresses and stand on its map, its cards naming each customer's followers.
        Agenda.clickRow(list.getWindow().getDecorView(), "Harbour Tuesday");
        Activity detail = AppStart.next(list);
        assertTrue(AppStart.texts(detail).toString(), AppStart.await(() -> AppStart.texts(detail).contains("2.Acme Trading\n88 Nanjing Road"), 5000));
        Agenda.click(detail.getWindow().getDecorView(), "xianlu");
        Activity map = AppStart.next(detail);
        assertTrue(AppStart.texts(map).toString(), AppStart.await(() -> AppStart.texts(map).contains("12 Century Avenue"), 5000));
        // The map's cards name the customers' followers Han Meimei and Li Lei.
        assertTrue(AppStart.texts(map).toString(), AppStart.texts(map).containsAll(Arrays.asList("Han Meimei", "Li Lei")));
    }

    private static Dialog timePicker(Activity line) {
        // 300 ms of idle time lets the fragment show its dialog; an absent fragment ends in a
        // NullPointerException.
        AppStart.idle(300);
        Dialog dialog = ((DialogFragment) ((FragmentActivity) line).getSupportFragmentManager().findFragmentByTag("TimePickDialog")).getDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /** The map stand-in has no markers to touch: its marker listener gets the customer's marker. */
    private static void tapMarker(Activity choose, String name) {
        // Follows private fields by name, mapHelper then renderer then aMap, so renaming any of
        // them breaks this helper.
        Object renderer = ReflectionHelpers.getField(ReflectionHelpers.getField(choose, "mapHelper"), "renderer");
        AMap map = ReflectionHelpers.getField(renderer, "aMap");
        // Only a marker whose object is a MapMarkerItem tagged with a CustomerVisitItem of that
        // customer name matches.
        for (Object overlay : ReflectionHelpers.<java.util.List<Object>>getField(map, "overlays")) {
            Object item = overlay instanceof Marker ? ((Marker) overlay).getObject() : null;
            if (item instanceof MapMarkerItem && ((MapMarkerItem<?>) item).getTag() instanceof CustomerVisitItem
                    && name.equals(((CustomerVisitItem) ((MapMarkerItem<?>) item).getTag()).getCustomerName())) {
                // The first match is passed to the click listener the screen registered, as a
                // touch on that marker would be.
                AMap.OnMarkerClickListener listener = ReflectionHelpers.getField(map, "markerClickListener");
                listener.onMarkerClick((Marker) overlay);
                return;
            }
        }
        // Without a match the test fails naming the customer.
        throw new AssertionError("no marker of " + name);
    }
}
