/*
 * Starting a new route from the route list opens a map screen, and its list mode shows the
 * customers to choose from. Typing into the search field must send a customer query carrying that
 * searchText and narrow the list. Clearing the field must send an empty searchText and bring all
 * three customers back. Each step waits on the server's last received body and on the shown texts.
 */
package com.talnodex.visit;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.talnodex.AppStart;
import com.talnodex.mgm.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w400dp-h1600dp")
public class VisitRouteSearchTest {

    @Test
    public void typedTextSearchesTheCustomersOfANewRoute() throws Exception {
        Activity routes = VisitRouteEditTest.routes();
        Agenda.click(routes.getWindow().getDecorView(), "xinjianxianlu");
        Activity map = AppStart.next(routes);
        map.findViewById(R.id.tv_list_mode).performClick();
        Activity list = AppStart.next(map);
        // This wait allows ten seconds, twice the others, for the customer rows to appear.
        AppStart.await(() -> Agenda.find(list.getWindow().getDecorView(), "Bolt Works") != null, 10000);
        View row = Agenda.find(list.getWindow().getDecorView(), "Bolt Works");
        assertTrue(row.isShown() && row.getHeight() > 0);
        Agenda.click(list.getWindow().getDecorView(), "sousuo");
        AppStart.idle(100);
        // After the search label is tapped, the first EditText found in the window is taken as the
        // search field. The short idle lets it appear first.
        EditText search = AppStart.find(list.getWindow().getDecorView(), EditText.class);
        assertTrue(search.isShown() && search.getHeight() > 0);
        search.setText("Bolt");
        // String.valueOf turns a null body, before any query has arrived, into "null". The
        // contains check then just fails and the poll keeps going without throwing.
        assertTrue(AppStart.await(() -> String.valueOf(AppStart.server.lastReceived("sales/queryCustomerList.do")).contains("\"searchText\":\"Bolt\""), 5000));
        // Cedar Foods must be gone while Bolt Works stays, which shows the list was replaced by
        // the filtered result rather than added to.
        assertTrue(AppStart.texts(list).toString(), AppStart.await(() -> !AppStart.texts(list).contains("Cedar Foods") && AppStart.texts(list).contains("Bolt Works"), 5000));
        // The text erased, every customer is listed again.
        search.setText("");
        assertTrue(AppStart.await(() -> String.valueOf(AppStart.server.lastReceived("sales/queryCustomerList.do")).contains("\"searchText\":\"\""), 5000));
        // containsAll over the three names shows the unfiltered list came back after the empty
        // search.
        assertTrue(AppStart.texts(list).toString(), AppStart.await(() -> AppStart.texts(list).containsAll(Arrays.asList("Acme Trading", "Bolt Works", "Cedar Foods")), 5000));
    }
}
