package com.talnodex.product;

import static com.talnodex.customer.CustomerScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.talnodex.AppStart;
import com.talnodex.activity.MainFragmentActivity;
import com.talnodex.mgm.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProductAndProjectJobTest {

    @Test
    public void productsAndProjectsFromTheirTiles() throws Exception {
        MainFragmentActivity main = AppStart.start();
        main.findViewById(R.id.main_tab_me).performClick();
        AppStart.idle(1000);
        click(main, "chanpin");
        Activity products = AppStart.next(main);
        AppStart.idle(5000);
        System.out.println("DB " + com.talnodex.db.DatabaseManager.getInstance().getProductTbDao().loadAll().size());
        System.out.println("PRODUCTS " + AppStart.texts(products));
        android.widget.ListView lv = products.findViewById(R.id.listview);
        System.out.println("LV " + lv.getAdapter().getCount() + " h=" + lv.getHeight() + " vis=" + lv.getVisibility() + " cc=" + lv.getChildCount() + " parent h=" + ((android.view.View) lv.getParent()).getHeight());
        AppStart.shot(products, "products");
        click(main, "xiangmu");
        Activity projects = AppStart.next(main);
        AppStart.idle(2000);
        System.out.println("PROJECTS " + AppStart.texts(projects));
        AppStart.shot(projects, "projects");
    }
}
