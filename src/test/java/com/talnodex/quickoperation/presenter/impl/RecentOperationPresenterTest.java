/*
 * Checks that the recent-operations presenter shows the operations saved in the manager singleton,
 * in their saved order, and that the manager's unselected list leaves them out. The test saves two
 * operations, builds the presenter over a stub view that records the types it is given, then calls
 * refresh and asserts on the recorded types.
 */
package com.talnodex.quickoperation.presenter.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.talnodex.quickoperation.config.QuickOperationItem;
import com.talnodex.quickoperation.config.QuickOperationManager;
import com.talnodex.quickoperation.view.OperationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class RecentOperationPresenterTest {

    /**
     * Filled by the stub view's showOperations. The assertions read it straight after refresh, so
     * the presenter must call the view before refresh returns.
     */
    private final List<Integer> shown = new ArrayList<>();

    @Test
    public void refreshShowsTheSavedOperationsInTheirOrderAndTheRestStayUnselected() {
        QuickOperationManager manager = QuickOperationManager.getInstance();
        List<QuickOperationItem> all = manager.getOperations();
        List<QuickOperationItem> chosen = new ArrayList<>();
        chosen.add(find(all, QuickOperationManager.TYPE_FAQIRIBAO));
        chosen.add(find(all, QuickOperationManager.TYPE_XINJIANBAIFANG));
        // The saved order is FAQIRIBAO then XINJIANBAIFANG, and the order assertions below depend
        // on it.
        manager.saveOperations(chosen);

        RecentOperationPresenter presenter = new RecentOperationPresenter(new OperationView() {
            @Override
            public void showLoading() {
            }

            @Override
            public void showOperations(List<QuickOperationItem> operations) {
                for (QuickOperationItem item : operations) {
                    shown.add(item.getType());
                }
            }
        });
        presenter.refresh();

        assertEquals(2, shown.size());
        assertEquals(QuickOperationManager.TYPE_FAQIRIBAO, (int) shown.get(0));
        assertEquals(QuickOperationManager.TYPE_XINJIANBAIFANG, (int) shown.get(1));

        List<Integer> unselected = new ArrayList<>();
        for (QuickOperationItem item : manager.getUnselectedOperations()) {
            unselected.add(item.getType());
        }
        assertFalse(unselected.contains(QuickOperationManager.TYPE_FAQIRIBAO));
        assertFalse(unselected.contains(QuickOperationManager.TYPE_XINJIANBAIFANG));
        // KAOQINDAKA was not saved, so it must still be offered as unselected.
        assertTrue(unselected.contains(QuickOperationManager.TYPE_KAOQINDAKA));
    }

    /**
     * Searches linearly for the first operation of the given type. It throws AssertionError naming
     * the type, so a missing operation fails the test instead of adding null.
     */
    private static QuickOperationItem find(List<QuickOperationItem> items, int type) {
        for (QuickOperationItem item : items) {
            if (item.getType() == type) {
                return item;
            }
        }
        throw new AssertionError("no operation " + type);
    }
}
