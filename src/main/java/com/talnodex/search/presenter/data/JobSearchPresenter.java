/*
 * Searches every employee locally by job title, ignoring case, and shows the matches as one result
 * group. runSearch scans ContactManager's employee list and wraps each employee whose position
 * contains the query in a SortableItem that carries the name, avatar, position and the Employee
 * itself. It passes those items to buildItems with true, then refreshes the adapter and the view.
 * onItemClick reads the Employee back from the clicked item to open it.
 */
package com.talnodex.search.presenter.data;

import android.text.TextUtils;

import com.talnodex.StringResources;
import com.talnodex.db.entity.Employee;
import com.talnodex.employee.ContactManager;
import com.talnodex.entity.SortableItem;
import com.talnodex.mgm.R;
import com.talnodex.search.adapter.SearchResultAdapter;
import com.talnodex.search.adapter.SearchResultItem;
import com.talnodex.search.view.SearchResultView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 本地按职位搜索员工，结果按姓名拼音排序
 */
public class JobSearchPresenter extends SearchDataPresenter {
    private SearchResultAdapter adapter;
    private HashMap<String, ArrayList<SearchResultItem>> resultsByGroup = new HashMap<>();
    private final String resultKey = StringResources.getString(R.string.zhiwei);

    public JobSearchPresenter(SearchResultView view, int searchType) {
        super(view, searchType);
        adapter = new SearchResultAdapter(getActivity2(), resultsByGroup);
        view.setAdapter(adapter);
    }

    @Override
    public void search(String query) {
    }

    @Override
    public void loadMore() {
    }

    @Override
    public void onItemClick(int position) {
        ArrayList<SearchResultItem> items = resultsByGroup.get(resultKey);
        // Position minus one: position 1 selects items.get(0), and positions outside the list are
        // ignored.
        int index = position - 1;
        if (items == null || index < 0 || index >= items.size()) {
            return;
        }
        getView().onResultClicked(1, items.get(index).getTitle());
        // Casts without a check, because every SortableItem built in runSearch carries an Employee
        // as its data.
        openEmployee(((Employee) items.get(index).getData()).getCode());
    }

    @Override
    public void runSearch(String query) {
        // Cleared first, so an empty query shows no results.
        resultsByGroup.clear();
        if (!TextUtils.isEmpty(query)) {
            // Both sides are lowercased, so the query "Eng" matches the position "Senior
            // engineer".
            String lowerQuery = query.toLowerCase();
            List<SortableItem> matches = new ArrayList<>();
            for (Employee employee : ContactManager.getInstance().getAllEmployees()) {
                // Null employees, and employees with no position, are skipped.
                String position = employee == null ? null : employee.getPosition();
                if (position != null && position.toLowerCase().contains(lowerQuery)) {
                    // The item's title is the employee name and its description is the matched
                    // position.
                    SortableItem item = new SortableItem(1, employee.getName());
                    item.setIcon(employee.getAvatarUrl());
                    item.setDesc(position);
                    item.setData(employee);
                    matches.add(item);
                }
            }
            // The group is created only when there are matches, so showResults receives false when
            // nothing matched.
            if (!matches.isEmpty()) {
                resultsByGroup.put(resultKey, new ArrayList<>(buildItems(matches, true)));
            }
        }
        adapter.updateData(resultsByGroup);
        getView().showResults(resultsByGroup.size() > 0);
    }
}
