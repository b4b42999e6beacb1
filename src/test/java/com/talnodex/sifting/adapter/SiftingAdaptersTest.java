/*
 * Unit tests for two filter adapters on FilterItems built by item(). Chips in
 * CustomerFilterAdapter are matched on group and code together. FilterOptionAdapter treats the
 * option with code "0" as the default entry, and the real options exclude it.
 */
package com.talnodex.sifting.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.talnodex.sifting.model.FilterItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = android.app.Application.class)
public class SiftingAdaptersTest {

    @Test
    public void chipsFollowTheOptionsByGroupAndCode() {
        CustomerFilterAdapter chips = new CustomerFilterAdapter(RuntimeEnvironment.getApplication());

        FilterItem vip = item("cust_levels", "L1", "VIP", true);
        // The second VIP item has the same group and code, so the chip count stays at one for it
        // and the first instance is kept. The employeeCode item shares code L1 but not the group,
        // so it is a separate chip, giving 2.
        chips.updateSelection(vip);
        chips.updateSelection(item("cust_levels", "L1", "VIP again", true));
        chips.updateSelection(item("employeeCode", "L1", "Li", true));
        assertEquals(2, chips.getItemCount());
        assertSame(vip, chips.getItem(0));

        // Deselecting by the same group and code removes the VIP chip, whatever the name, leaving
        // only the employeeCode chip.
        chips.updateSelection(item("cust_levels", "L1", "VIP", false));
        assertEquals(1, chips.getItemCount());
        assertEquals("employeeCode", chips.getItem(0).getType());

        chips.addItem(item("cust_levels", "L2", "Gold", true));
        // removeByCode is given the group key here and drops the employeeCode chip, so only L2
        // remains.
        chips.removeByCode("employeeCode");
        assertEquals(1, chips.getItemCount());
        assertEquals("L2", chips.getItem(0).getCode());
    }

    @Test
    public void theDefaultEntryAndTheRealOptionsExcludeEachOther() {
        FilterOptionAdapter options = new FilterOptionAdapter(RuntimeEnvironment.getApplication());
        // Code "0" marks the default entry; the other two are real options.
        FilterItem any = item("cust_levels", "0", "any", true);
        FilterItem vip = item("cust_levels", "L1", "VIP", true);
        FilterItem gold = item("cust_levels", "L2", "Gold", true);
        options.setItems(new ArrayList<>(Arrays.asList(any, vip, gold)));

        // deselectDefault clears only the default and leaves both real options selected.
        options.deselectDefault();
        assertFalse(any.isSelected());
        assertTrue(vip.isSelected() && gold.isSelected());

        any.setSelected(true);
        // deselectNonDefault does the reverse, keeping the default and clearing the real options.
        options.deselectNonDefault();
        assertTrue(any.isSelected());
        assertFalse(vip.isSelected() || gold.isSelected());
    }

    private static FilterItem item(String group, String code, String name, boolean selected) {
        FilterItem item = new FilterItem();
        item.setGroupKey(group);
        item.setCode(code);
        item.setName(name);
        item.setSelected(selected);
        return item;
    }
}
