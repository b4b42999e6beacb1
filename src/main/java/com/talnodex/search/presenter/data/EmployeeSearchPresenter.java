/*
 * Searches visible employees locally and shows all matches as one result group. runSearch asks
 * ContactSearcher for name, department and phone matches, joins them in that order into one list
 * under the employee key, then refreshes the adapter and the view. onItemClick maps a list
 * position back into that list and opens the clicked employee. The adapter is built over
 * resultsByGroup and is refreshed with it after every run.
 */
package com.talnodex.search.presenter.data;

import android.text.TextUtils;

import com.talnodex.StringResources;
import com.talnodex.db.entity.Employee;
import com.talnodex.entity.SortableItem;
import com.talnodex.im.model.ContactSearcher;
import com.talnodex.mgm.R;
import com.talnodex.search.adapter.SearchResultAdapter;
import com.talnodex.search.adapter.SearchResultItem;
import com.talnodex.search.view.SearchResultView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 本地搜索可见范围内的员工：按姓名、部门、电话匹配
 */
public class EmployeeSearchPresenter extends SearchDataPresenter {
    private SearchResultAdapter adapter;
    private HashMap<String, ArrayList<SearchResultItem>> resultsByGroup = new HashMap<>();
    /**
     * The only key this class puts into resultsByGroup, so the map holds at most one group.
     */
    private final String resultKey = StringResources.getString(R.string.yuangong);

    public EmployeeSearchPresenter(SearchResultView view, int searchType) {
        super(view, searchType);
        adapter = new SearchResultAdapter(getActivity2(), resultsByGroup);
        view.setAdapter(adapter);
    }

    /**
     * Does nothing here; results are produced by runSearch.
     */
    @Override
    public void search(String query) {
    }

    @Override
    public void loadMore() {
    }

    @Override
    public void onItemClick(int position) {
        ArrayList<SearchResultItem> items = resultsByGroup.get(resultKey);
        // Subtracts one from the position, so position 0 and positions past the list do nothing;
        // for example, position 3 selects items.get(2).
        int index = position - 1;
        if (items == null || index < 0 || index >= items.size()) {
            return;
        }
        getView().onResultClicked(1, items.get(index).getTitle());
        Object data = items.get(index).getData();
        // Only Employee data opens a detail page; any other data only reports the click.
        if (data instanceof Employee) {
            openEmployee(((Employee) data).getCode());
        }
    }

    @Override
    public void runSearch(String query) {
        // Clearing first means an empty query, or a query with no matches, leaves an empty map, so
        // showResults receives false.
        resultsByGroup.clear();
        if (!TextUtils.isEmpty(query)) {
            Map<String, List<SortableItem>> matches = new ContactSearcher(getActivity2().getApplicationContext()).searchVisibleEmployeeMap(query);
            ArrayList<SearchResultItem> items = new ArrayList<>();
            // Name matches come first, then department matches, then phone matches.
            items.addAll(buildItems(matches.get(ContactSearcher.NAME), false));
            items.addAll(buildItems(matches.get(ContactSearcher.DEPARTMENT), false));
            items.addAll(buildItems(matches.get(ContactSearcher.PHONE_NUM), false));
            // An empty list is not stored, so size() stays zero when nothing matched.
            if (!items.isEmpty()) {
                resultsByGroup.put(resultKey, items);
            }
        }
        adapter.updateData(resultsByGroup);
        getView().showResults(resultsByGroup.size() > 0);
    }
}
