/*
 * Searches contacts and group chats for a query, then either returns the chosen item to a calling
 * activity or opens it. onCreate reads the intent options, search builds a map from section key to
 * result items, and that map is wrapped in a one-element list. isMatchResult reads that list as a
 * match only when the map has a section, and onSearchResult passes the map to the adapter that
 * createAdapter stored. No history is kept: getHistory returns a new empty list and clearHistory
 * does nothing.
 */
package com.talnodex.im.view.impl;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.talnodex.StringResources;
import com.talnodex.activity.ContactInfoActivity;
import com.talnodex.base.ui.BasicAbstractSearchActivity;
import com.talnodex.db.entity.Employee;
import com.talnodex.entity.SortableItem;
import com.talnodex.im.model.ContactSearcher;
import com.talnodex.im.model.dao.IMGroup;
import com.talnodex.im.view.ChatActivity;
import com.talnodex.mgm.R;
import com.talnodex.search.adapter.SearchResultAdapter;
import com.talnodex.search.adapter.SearchResultItem;
import com.talnodex.util.ImTools;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 消息中搜索联系人和群聊。search_what 为 search_group 时只搜群聊，为 search_organization 时只搜联系人
 * （use_orgpriv 为 1 时只在可见范围内）。以 startActivityForResult 打开时，选中项以 isGroup 和 id 返回
 */
public class IMSearchActivity extends BasicAbstractSearchActivity<HashMap<String, ArrayList<SearchResultItem>>> {
    private static final String SEARCH_GROUP = "search_group";
    private static final String SEARCH_ORGANIZATION = "search_organization";

    /**
     * Compared only by equals against the two constants, so a missing or unknown value searches
     * both contacts and groups.
     */
    private String searchWhat;
    private boolean useOrgPrivilege;
    private ContactSearcher contactSearcher;
    private SearchResultAdapter resultAdapter;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, IMSearchActivity.class));
    }

    public static void start(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, IMSearchActivity.class), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        searchWhat = getIntent().getStringExtra("search_what");
        // Only the exact string "1" turns the privilege filter on; a missing extra leaves it off.
        useOrgPrivilege = "1".equals(getIntent().getStringExtra("use_orgpriv"));
        contactSearcher = new ContactSearcher(getApplicationContext());
        // The fields are set before super.onCreate, so they are already filled for any overridden
        // hook the base class calls while it creates itself.
        super.onCreate(savedInstanceState);
        searchView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked row is read back from the adapter through the parent; a header row
                // or a null item is ignored in onResultClick.
                onResultClick((SearchResultItem) parent.getItemAtPosition(position));
            }
        });
    }

    private void onResultClick(SearchResultItem item) {
        if (item == null || item.getType() == SearchResultItem.VIEWTYPE_HEADER) {
            return;
        }
        Object data = item.getData();
        boolean isGroup = data instanceof IMGroup;
        // The id comes from the group id for an IMGroup or the code for an Employee; any other
        // data gives null and the click does nothing.
        String id = isGroup ? ((IMGroup) data).getImGroupId() : data instanceof Employee ? ((Employee) data).getCode() : null;
        if (id == null) {
            return;
        }
        // getCallingActivity is non-null only when started through startActivityForResult, so the
        // two-argument start returns isGroup and id and finishes, while the plain start opens the
        // chat or contact page.
        if (getCallingActivity() != null) {
            Intent result = new Intent();
            result.putExtra("isGroup", isGroup);
            result.putExtra("id", id);
            setResult(RESULT_OK, result);
            finish();
        } else if (isGroup) {
            Intent intent = new Intent(this, ChatActivity.class);
            intent.putExtra("chatId", id);
            intent.putExtra("chatType", ChatActivity.CHAT_TYPE_GROUP);
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, ContactInfoActivity.class);
            intent.putExtra("im_contact_id", id);
            startActivity(intent);
        }
    }

    @NonNull
    @Override
    protected List<HashMap<String, ArrayList<SearchResultItem>>> search(String query) {
        HashMap<String, ArrayList<SearchResultItem>> results = new HashMap<>();
        if (!SEARCH_GROUP.equals(searchWhat)) {
            // With the privilege flag, only employees inside the visible range are searched;
            // otherwise all employees are.
            Map<String, List<SortableItem>> matches = useOrgPrivilege
                    ? contactSearcher.searchVisibleEmployeeMap(query) : contactSearcher.searchEmployeeMap(query);
            ArrayList<SearchResultItem> contacts = new ArrayList<>();
            // Sections are appended in the fixed order name, department, phone, and an employee
            // found in several field lists is added once per list.
            for (String field : new String[]{ContactSearcher.NAME, ContactSearcher.DEPARTMENT, ContactSearcher.PHONE_NUM}) {
                // A null map or a missing field list is skipped, not treated as an error.
                List<SortableItem> fieldMatches = matches == null ? null : matches.get(field);
                if (fieldMatches == null) {
                    continue;
                }
                for (SortableItem match : fieldMatches) {
                    SearchResultItem item = new SearchResultItem(match);
                    // The avatar placeholder is keyed by the employee code, or by the display name
                    // when the data is not an Employee.
                    String code = match.getData() instanceof Employee ? ((Employee) match.getData()).getCode() : match.getName();
                    item.setPlaceholderRes(ImTools.getAvatarIcon(code));
                    contacts.add(item);
                }
            }
            // Empty sections are never put, so a search with no hits leaves the map empty, which
            // isMatchResult reports as no match.
            if (!contacts.isEmpty()) {
                results.put(ContactSearcher.TYPE_CONTACT, contacts);
            }
        }
        if (!SEARCH_ORGANIZATION.equals(searchWhat)) {
            ArrayList<SearchResultItem> groups = new ArrayList<>();
            for (SortableItem match : contactSearcher.searchGroups(query)) {
                SearchResultItem item = new SearchResultItem(match);
                // A real group gets the group flag and a group image keyed by its id; other items
                // fall back to a name-based avatar placeholder.
                if (match.getData() instanceof IMGroup) {
                    item.setGroup(true);
                    item.setGroupImage(((IMGroup) match.getData()).getImGroupId());
                } else {
                    item.setPlaceholderRes(ImTools.getAvatarIcon(match.getName()));
                }
                groups.add(item);
            }
            if (!groups.isEmpty()) {
                results.put(ContactSearcher.TYPE_GROUP, groups);
            }
        }
        return Collections.singletonList(results);
    }

    @Override
    protected boolean isMatchResult(List data) {
        // Only the first element is inspected, matching the one-element list that search returns.
        return data != null && !data.isEmpty() && !((Map) data.get(0)).isEmpty();
    }

    @Override
    protected void onSearchResult(List<HashMap<String, ArrayList<SearchResultItem>>> result) {
        resultAdapter.updateData(result.get(0));
    }

    @Override
    protected BaseAdapter createAdapter() {
        // Starts with an empty map; the field is kept so onSearchResult can push later results
        // into the same adapter.
        resultAdapter = new SearchResultAdapter(this, new HashMap<String, ArrayList<SearchResultItem>>());
        return resultAdapter;
    }

    @Override
    protected List<String> getHistory() {
        return new ArrayList<>();
    }

    @Override
    protected void clearHistory() {
    }

    @Override
    protected int getDefaultIconRes() {
        // The group icon is used only in group-only mode; every other mode shows the contact icon.
        return SEARCH_GROUP.equals(searchWhat) ? R.drawable.search_default_group : R.drawable.search_default_contact;
    }

    @Override
    protected String getHint() {
        return StringResources.getString(R.string.im_search_hint);
    }
}
