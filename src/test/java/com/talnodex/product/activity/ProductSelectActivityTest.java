/*
 * Checks that the product picker lists products stored in the local database and hands a tapped
 * one back to its caller. Each test first stores products through the database singleton and then
 * starts the activity with Robolectric. It waits, by idling the main looper, until the expandable
 * list shows the expected number of groups. It then clicks a group row and reads the result intent
 * the activity set.
 */
package com.talnodex.product.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;

import com.talnodex.db.DatabaseManager;
import com.talnodex.db.entity.ProductItem;
import com.talnodex.mgm.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ProductSelectActivityTest {

    /**
     * Stores one product whose code is "code-" plus the id, with both flags set to "1" and parent
     * code "CAT". It uses insertOrReplace, so saving the same id twice keeps one row.
     */
    private static void saveProduct(String id, String name) {
        ProductItem item = new ProductItem();
        item.setId(id);
        item.setCode("code-" + id);
        item.setName(name);
        item.setIsProduct("1");
        item.setIsSale("1");
        item.setParentCode("CAT");
        DatabaseManager.getInstance().getProductTbDao().insertOrReplace(item);
    }

    /**
     * Polls at most 200 times with a 25 ms sleep and a main-looper idle each time, about 5 s in
     * all, so work the list finishes off the main thread can reach the adapter. The assert then
     * fails with the real count if it never matches.
     */
    private static ExpandableListAdapter waitForGroups(ExpandableListView list, int count) throws InterruptedException {
        for (int i = 0; i < 200 && list.getExpandableListAdapter().getGroupCount() != count; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(count, list.getExpandableListAdapter().getGroupCount());
        return list.getExpandableListAdapter();
    }

    /**
     * Builds the group's row view from the adapter and clicks it as the list would. It requires
     * result code 2 before returning the result intent, so every caller checks that code.
     */
    private static Intent tap(ProductSelectActivity activity, ExpandableListView list, int group) {
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        View row = adapter.getGroupView(group, false, null, list);
        list.performItemClick(row, group, adapter.getGroupId(group));
        assertEquals(2, shadowOf(activity).getResultCode());
        return shadowOf(activity).getResultIntent();
    }

    @Test
    public void storedProductsAreListedAndTappingOneReturnsIt() throws Exception {
        saveProduct("P1", "Pen");
        saveProduct("P2", "Ink");
        ProductSelectActivity activity = Robolectric.buildActivity(ProductSelectActivity.class).setup().get();
        ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.expand_list);
        ExpandableListAdapter adapter = waitForGroups(list, 2);

        // The test does not assume the order of the two groups, so it finds Ink's index: 0 if
        // group 0 is named Ink, otherwise 1.
        int ink = "Ink".equals(((com.talnodex.product.model.ProductItem) adapter.getGroup(0)).getName()) ? 0 : 1;
        Intent result = tap(activity, list, ink);
        assertEquals("P2", result.getStringExtra("productID"));
        JSONObject params = new JSONObject(result.getStringExtra("params"));
        assertEquals("code-P2", params.getString("productCode"));
        assertEquals("Ink", params.getString("productName"));
    }

    @Test
    public void searchNarrowsTheListToMatchingNames() throws Exception {
        saveProduct("P1", "Pen");
        saveProduct("P2", "Ink");
        ProductSelectActivity activity = Robolectric.buildActivity(ProductSelectActivity.class).setup().get();
        ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.expand_list);
        waitForGroups(list, 2);

        ((EditText) activity.findViewById(R.id.search_group_name)).setText("In");
        // Only "Ink" contains "In", so the filter must leave one group.
        waitForGroups(list, 1);

        Intent result = tap(activity, list, 0);
        assertEquals("P2", result.getStringExtra("productID"));
        // Here productCode is read as a plain extra, while the first test reads it from the
        // "params" JSON, so the result intent carries it both ways.
        assertEquals("code-P2", result.getStringExtra("productCode"));
    }
}
