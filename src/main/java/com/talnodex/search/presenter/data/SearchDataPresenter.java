/*
 * Base for search data sources. It attaches the result view, keeps the search type that decides
 * what a tapped employee opens, and provides shared helpers. buildItems turns local hits into
 * result rows with placeholder icons and sort keys, and openEmployee starts the contact page or a
 * chat. Subclasses implement search, loadMore, runSearch and item clicks.
 */
package com.talnodex.search.presenter.data;

import android.content.Intent;

import com.talnodex.activity.ContactInfoActivity;
import com.talnodex.base.presenter.BasePresenter;
import com.talnodex.db.entity.Employee;
import com.talnodex.employee.EmployeeIdType;
import com.talnodex.entity.SortableItem;
import com.talnodex.im.util.ChatNavigator;
import com.talnodex.lib.common.utils.ListUtils;
import com.talnodex.search.adapter.SearchResultItem;
import com.talnodex.search.view.SearchResultView;
import com.talnodex.util.ImTools;
import com.talnodex.util.PinyinConverter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 搜索数据获取，由子类实现远程下载和本地查找
 */
public abstract class SearchDataPresenter extends BasePresenter<SearchResultView> {
    /**
     * For tapped employees, 1 opens contact details and 2 opens a single chat; other values open
     * nothing.
     */
    protected int searchType;
    protected PinyinConverter pinyinHelper;

    public SearchDataPresenter(SearchResultView view, int searchType) {
        attachView(view);
        this.searchType = searchType;
        pinyinHelper = PinyinConverter.getInstance();
    }

    /**
     * Returns an empty list for null or empty input. Employee hits get an icon from the employee
     * code and use the employee's stored pinyin as the sort key; other hits derive both from the
     * name. With sort true, the list is ordered by SearchResultItem.compareTo, so "@" keys lead
     * and "#" keys trail.
     */
    protected List<SearchResultItem> buildItems(List<SortableItem> results, boolean sort) {
        ArrayList<SearchResultItem> items = new ArrayList<SearchResultItem>();
        if (ListUtils.isNotEmpty(results)) {
            for (SortableItem result : results) {
                SearchResultItem item = new SearchResultItem(result);
                if (result.getData() != null && result.getData() instanceof Employee) {
                    item.setPlaceholderRes(ImTools.getAvatarIcon(((Employee) result.getData()).getCode()));
                    item.setSortKey(((Employee) result.getData()).getPinyin());
                } else {
                    item.setPlaceholderRes(ImTools.getAvatarIcon(result.getName()));
                    item.setSortKey(pinyinHelper.toPinyin(result.getName()));
                }
                items.add(item);
            }
            if(sort) {
                Collections.sort(items);
            }
        }
        return items;
    }

    /**
     * searchType 1 opens the contact's details and 2 a single chat with the employee.
     */
    protected void openEmployee(String empCode) {
        if (searchType == 1) {
            Intent intent = new Intent(getActivity2(), ContactInfoActivity.class);
            // Marks the id as a user code, whereas LocalSearchPresenter passes a login id with no
            // id type.
            intent.putExtra("contact_id_type", EmployeeIdType.USER_CODE);
            intent.putExtra("im_contact_id", empCode);
            getActivity2().startActivity(intent);
        } else if (searchType == 2) {
            ChatNavigator.startSingleChat(getActivity2(), empCode);
        }
    }

    public abstract void search(String query);

    public abstract void loadMore();

    public abstract void onItemClick(int position);

    public abstract void runSearch(String query);
}
