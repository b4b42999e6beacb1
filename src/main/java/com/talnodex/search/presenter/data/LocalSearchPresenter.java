/*
 * Searches contacts and chat groups stored on the device in a background task and shows them
 * through the grouped adapter. When a row is tapped it opens a contact page, a single chat or a
 * group chat. runSearch starts the task, and the task builds a map with up to two groups, contacts
 * and groups. onPostExecute pushes that map to the adapter and keeps it in resultsByGroup for
 * click handling, and onItemClick turns a flat list position back into an index within those
 * groups. search and loadMore do nothing here, so queries reach this class through runSearch.
 */
package com.talnodex.search.presenter.data;

import android.content.Intent;
import android.text.TextUtils;

import com.talnodex.activity.ContactInfoActivity;
import com.talnodex.application.SOSApplication;
import com.talnodex.db.entity.Employee;
import com.talnodex.entity.SortableItem;
import com.talnodex.im.model.ContactSearcher;
import com.talnodex.im.model.dao.IMGroup;
import com.talnodex.im.util.ChatNavigator;
import com.talnodex.im.utils.BackgroundTask;
import com.talnodex.util.ToastUtils;
import com.talnodex.im.view.ChatActivity;
import com.talnodex.lib.common.utils.ListUtils;
import com.talnodex.mgm.R;
import com.talnodex.search.adapter.SearchResultAdapter;
import com.talnodex.search.adapter.SearchResultItem;
import com.talnodex.search.view.SearchResultView;
import com.talnodex.StringResources;
import com.talnodex.util.CollectionUtils;
import com.talnodex.util.ImTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocalSearchPresenter extends SearchDataPresenter {
    private SearchResultAdapter adapter = null;
    private LocalSearchTask searchTask;
    /**
     * Starts as the empty map the adapter was built with, and is replaced by each finished
     * search's map.
     */
    private HashMap<String, ArrayList<SearchResultItem>> resultsByGroup = new HashMap<>();
    /**
     * Last non-empty query, reused when runSearch gets an empty one.
     */
    private String lastQuery = null;


    public LocalSearchPresenter(SearchResultView view, int searchType) {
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

    /**
     * 点击联系人或群聊条目，打开详情或聊天
     *
     * @param position
     */
    @Override
    public void onItemClick(int position) {
        // Position arithmetic follows the adapter layout with contacts first. With 3 contacts,
        // positions 1 to 3 map to contacts 0 to 2. Otherwise lastCount is 5, so position 5 maps to
        // group 0 and position 6 to group 1.
        int lastCount = 0;
        boolean findContact = false;
        ArrayList<SearchResultItem> contactItems = resultsByGroup.get(ContactSearcher.TYPE_CONTACT);
        if (contactItems != null && contactItems.size() > 0) {
            int contactsIndex = position - 1;//因为第一个是标头
            if (contactsIndex >= 0 && contactsIndex < contactItems.size()) {
                getView().onResultClicked(1, contactItems.get(contactsIndex).getTitle());
                Object obj = contactItems.get(contactsIndex).getData();
                if (obj instanceof Employee) {
                    Employee en = (Employee) obj;
                    findContact = true;
                    // searchType 1 opens contact details by login id and 2 opens a single chat;
                    // for other types the click is only reported to the view.
                    if (searchType == 1) {
                        Intent intent = new Intent(getActivity2(), ContactInfoActivity.class);
                        intent.putExtra("im_contact_id", en.getLoginId());
                        getActivity2().startActivity(intent);
                    } else if (searchType == 2) {
                        ChatNavigator.startSingleChat(getActivity2(), ((Employee) obj).getLoginId());
                    }
                }

            }
        }

        // Reached when the position did not hit an Employee contact, which includes taps on a
        // header.
        if (!findContact) {
            // Offset of the first group row: 1 when there are no contacts, otherwise the contact
            // count plus two rows ahead of the groups.
            if (contactItems == null) {
                lastCount = 1;
            } else {
                lastCount = contactItems.size() + 2;//加上1个contactItems 头 和一个空格
            }
            int groupIndex = position - lastCount;
            ArrayList<SearchResultItem> imGroupItems = resultsByGroup.get(ContactSearcher.TYPE_GROUP);
            if (imGroupItems != null && imGroupItems.size() > 0) {
                if (groupIndex >= 0 && groupIndex < imGroupItems.size()) {
                    getView().onResultClicked(1, imGroupItems.get(groupIndex).getTitle());

                    // Casts the payload to IMGroup, and opens the chat only if the application's
                    // group map still holds this group id; otherwise it shows a toast.
                    if (SOSApplication.getInstance().getGroupMap().containsKey(((IMGroup) imGroupItems.get(groupIndex).getData()).getImGroupId())) {
                        IMGroup imGroup = ((IMGroup) imGroupItems.get(groupIndex).getData());
                        Intent intent = new Intent(getActivity2(), ChatActivity.class);
                        intent.putExtra("chatId", imGroup.getImGroupId());
                        intent.putExtra("chatType", ChatActivity.CHAT_TYPE_GROUP);
                        getActivity2().startActivity(intent);

                    } else {
                        ToastUtils.show(getActivity2().getApplicationContext(), StringResources.getString(R.string.xuanzedequnidbucunzai));
                    }

                }

            }
        }

    }

    @Override
    public void runSearch(String query) {
        // An empty query reruns the last one; with no previous query nothing happens.
        if (TextUtils.isEmpty(query)) {
            query = lastQuery;
        }
        if (TextUtils.isEmpty(query)) {
            return;
        }
        lastQuery = query;
        // Cancels a task that has not been cancelled yet before starting the new one.
        if (searchTask != null && !searchTask.isCancelled()) {
            searchTask.cancel(true);
        }
        this.searchTask = new LocalSearchTask();
        searchTask.execute(new String[]{query});
    }

    /**
     * 本地搜索
     */
    private class LocalSearchTask extends BackgroundTask<String, Void, HashMap<String, ArrayList<SearchResultItem>>> {
        /**
         * Each task has its own map, and runSearch creates a new task per query, so results from
         * different queries are not merged.
         */
        HashMap<String, ArrayList<SearchResultItem>> results = new HashMap<>();
        private ContactSearcher contactSearcher;

        public LocalSearchTask() {
            super();
            contactSearcher = new ContactSearcher(getActivity2().getApplicationContext());
        }


        @Override
        protected HashMap<String, ArrayList<SearchResultItem>> doInBackground(String... params) {
            final String query = params[0];
            Map<String, List<SortableItem>> contactsData = contactSearcher.searchEmployeeMap(query);
            //搜索联系人
            if (!CollectionUtils.isEmpty(contactsData)) {
                List<SortableItem> nameList = contactsData.get("name");
                List<SortableItem> deptList = contactsData.get("department");
                List<SortableItem> phoneList = contactsData.get("phoneNum");
                ArrayList<SearchResultItem> resultItems = new ArrayList<>();
                resultItems.addAll(buildItems(nameList, false));
                resultItems.addAll(buildItems(deptList, false));
                resultItems.addAll(buildItems(phoneList, false));
                // An empty contact list adds no group, so no contact header appears.
                if (!CollectionUtils.isEmpty(resultItems)) {
                    results.put(ContactSearcher.TYPE_CONTACT, resultItems);
                }
            }

            //搜索群聊
            List<SortableItem> groupData = contactSearcher.searchGroups(query);
            if (ListUtils.isNotEmpty(groupData)) {
                ArrayList<SearchResultItem> items = new ArrayList<>();
                for (SortableItem result : groupData) {
                    SearchResultItem item = new SearchResultItem(result);
                    // Hits that carry an IMGroup draw their group id through the group head view;
                    // other hits get a placeholder icon derived from the name.
                    if (result.getData() != null && result.getData() instanceof IMGroup) {
                        item.setGroup(true);
                        item.setGroupImage(((IMGroup) result.getData()).getImGroupId());
                    } else {
                        item.setPlaceholderRes(ImTools.getAvatarIcon(result.getName()));
                    }
                    // The sort key is set, but this list is not sorted here.
                    item.setSortKey(pinyinHelper.toPinyin(result.getName()));
                    items.add(item);
                }
                results.put(ContactSearcher.TYPE_GROUP, items);
            }
            return results;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(HashMap<String, ArrayList<SearchResultItem>> stringArrayListHashMap) {
            super.onPostExecute(stringArrayListHashMap);
            if (adapter == null) {
                adapter = new SearchResultAdapter(getActivity2(), stringArrayListHashMap);
                getView().setAdapter(adapter);
            }
            adapter.updateData(stringArrayListHashMap);
            // Kept after the adapter update so that onItemClick maps positions against the same
            // map the adapter shows.
            resultsByGroup = stringArrayListHashMap;
            // showResults gets false when neither contacts nor groups matched.
            getView().showResults(resultsByGroup.size() > 0);
        }
    }
}
