/*
 * Builds the filter groups from a FilterDataSource and marks as selected each option equal to one
 * of the source's selected items. It passes the result to AsyncTaskRunner.executeWithMessage under
 * id 11, and SiftingFragment.handleMessage casts that result to List<FilterGroup>.
 */
package com.talnodex.sifting.provider;

import com.talnodex.base.task.AsyncTaskRunner;
import com.talnodex.base.ui.view.BaseView;
import com.talnodex.sifting.model.FilterGroup;
import com.talnodex.sifting.model.FilterItem;
import com.talnodex.sifting.fragment.FilterDataSource;

import java.util.List;
import java.util.concurrent.Callable;

public class FilterLoadTask extends AsyncTaskRunner {

    private FilterDataSource provider;

    public FilterLoadTask(BaseView baseView) {
        super(baseView);
    }

    public void setProvider(FilterDataSource provider) {
        this.provider = provider;
    }

    /**
     * setProvider must be called first, because the callable reads provider when it runs. Every
     * selected item is compared with every option, so a selected item equal to options in several
     * groups marks each of them.
     */
    public void loadFilters() {
        executeWithMessage(new Callable() {
            @Override
            public Object call() {
                return loadGroups();
            }

            public List<FilterGroup> loadGroups() {
                List<FilterGroup> filterGroups = provider.getFilterGroups();
                List<FilterItem> selectedItems = provider.getSelectedItems();
                for (FilterItem item : selectedItems) {
                    for (FilterGroup group : filterGroups) {
                        for (FilterItem load : group.getItems()) {
                            if (item.equals(load)) {
                                load.setSelected(true);
                            }
                        }
                    }
                }
                return filterGroups;
            }
        }, 11); // message id handled by SiftingFragment
    }
}
