package com.talnodex.product;

import static com.talnodex.customer.CustomerScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.talnodex.AppStart;
import com.talnodex.activity.MainFragmentActivity;
import com.talnodex.mgm.R;
import com.talnodex.work.ui.activity.ProjectInfoDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProductAndProjectJobTest {

    @Test
    public void productsListOpenAndSearchAndProjectsListFromTheirTiles() throws Exception {
        MainFragmentActivity main = AppStart.start();
        main.findViewById(R.id.main_tab_me).performClick();
        AppStart.idle(1000);
        click(main, "chanpin");
        Activity products = AppStart.next(main);
        assertTrue(shows(products, "Ink bottle"));
        assertTrue(AppStart.texts(products).containsAll(Arrays.asList("Fountain pen", "Office supplies")));
        AppStart.shot(products, "products");

        click(products, "Fountain pen");
        Activity product = AppStart.next(products);
        assertTrue(shows(product, "25"));
        assertTrue(AppStart.texts(product).containsAll(Arrays.asList("Fountain pen", "Office supplies")));

        products.findViewById(R.id.search_container).performClick();
        Activity search = AppStart.next(products);
        ((EditText) search.findViewById(R.id.keyword_et)).setText("Ink");
        search.findViewById(R.id.btn_search).performClick();
        assertTrue(shows(search, "Ink bottle"));
        assertTrue(!AppStart.texts(search).contains("Fountain pen"));

        click(main, "xiangmu");
        Activity projects = AppStart.next(main);
        assertTrue(shows(projects, "Warehouse audit"));
        assertTrue(AppStart.texts(projects).containsAll(Arrays.asList("Store fit-out", "Fit-out of the Nanjing Road store")));
        assertEquals("empCode=1001&isSub=0", sent("sales/projectList.do"));
        AppStart.shot(projects, "projects");

        click(projects, "Store fit-out");
        // The detail's schedule page (visit's ScheduleListFragment) fails to open outside the main screen.
        assertEquals(ProjectInfoDetailActivity.class.getName(), AppStart.nextIntent(projects, 3000).getComponent().getClassName());
    }
}
