/*
 * Checks the product list filter panel end to end. One category is saved as recent before the
 * activity opens. The filter panel is opened, its second option row tapped and the choice
 * confirmed. The list's chip bar must then hold just that category, and the panel fragment must be
 * gone.
 */
package com.talnodex.sifting.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.talnodex.deprecated._customernew.adapter.FilterAdapter;
import com.talnodex.mgm.R;
import com.talnodex.product.activity.ProductActivity;
import com.talnodex.sifting.model.FilterItem;
import com.talnodex.sifting.provider.ProductFilterProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class SiftingFragmentTest {

    @Test
    public void aRecentCategoryTappedAndConfirmedBecomesTheListsFilter() throws Exception {
        FilterItem tea = new FilterItem();
        tea.setName("Tea");
        tea.setCode("C7");
        // The recent entry is saved before the activity is built, so the panel has it to show.
        new ProductFilterProvider().saveRecent(Collections.singletonList(tea));

        ProductActivity activity = Robolectric.buildActivity(ProductActivity.class).setup().visible().get();
        activity.findViewById(R.id.filter_container).performClick();
        // Idling the main looper runs the pending fragment transaction, so the panel fragment and
        // its view exist.
        shadowOf(Looper.getMainLooper()).idle();
        View panel = activity.getSupportFragmentManager().findFragmentById(R.id.popFragment).getView();
        RecyclerView options = (RecyclerView) panel.findViewById(R.id.recycleview_right);
        // Polls at most 100 times, 20 ms apart (about 2 seconds), until the options list has at
        // least two rows bound.
        for (int i = 0; i < 100 && options.getChildCount() < 2; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // Row 1 is taken as the recent Tea entry; the C7 check below confirms the pick.
        options.getChildAt(1).findViewById(R.id.rl_content).performClick();
        panel.findViewById(R.id.confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView chips = (RecyclerView) activity.findViewById(R.id.recyclerview_horizontal);
        assertEquals(1, chips.getAdapter().getItemCount());
        assertEquals("C7", ((FilterAdapter) chips.getAdapter()).getItems().get(0).getCode());
        // After confirming, the panel fragment is removed.
        assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.popFragment));
    }
}
