/*
 * Searches customer contacts by keyword and lists the hits through a row adapter given to the base
 * search activity. doSearch asks the repository for the first 30 contacts sorted by name
 * ascending. It filters each returned contact by name or pinyin, then by company name, then by
 * telephone, and stores the matches as rows in a ContactMatches map. showSearchResult swaps those
 * rows into the list the adapter reads. Tapping a row opens that contact's detail screen, and data
 * returned from another screen reruns the last keyword.
 */
package com.talnodex.customer.contacts.search;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.activity.AbstractSearchActivity;
import com.talnodex.application.SOSApplication;
import com.talnodex.base.task.SuccessCallback;
import com.talnodex.customer.contacts.detail.CustomerContactDetailActivity;
import com.talnodex.customer.data.entity.CustomerSortItem;
import com.talnodex.customer.data.source.CustomerRemoteDataSource;
import com.talnodex.customer.data.source.CustomerRemoteDataSource2;
import com.talnodex.customer.data.source.CustomerRepository;
import com.talnodex.entity.SortableItem;
import com.talnodex.mgm.R;
import com.talnodex.util.PinyinConverter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Search screen for customer contacts. Each query goes to the repository; its hits come back with
 * the result and become the adapter's results on the main thread.
 */
public class CustomContactSearchActivity extends AbstractSearchActivity {

    /**
     * These are the rows the adapter draws. showSearchResult replaces this list instead of copying
     * into it, and the item click handler indexes into it by row id.
     */
    private ArrayList<SortableItem> results = new ArrayList<>();
    private ContactAdapter adapter;
    private PinyinConverter pinyinConverter = PinyinConverter.getInstance();
    /**
     * This is the last keyword passed to doSearch, kept so onActivityResult can repeat that
     * search.
     */
    private String keyword;
    private CustomerRepository dataSource;
    private Activity activity;
    public static void start(Activity context) {
        context.startActivity(new Intent(context, CustomContactSearchActivity.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        // dataSource is null until this line runs, so a doSearch call made before it would fail.
        dataSource = new CustomerRepository(new CustomerRemoteDataSource(),
                new CustomerRemoteDataSource2(SOSApplication.getAppContext()));
        searchView.setOnItemClickListener(new AdapterView.OnItemClickListener (){

            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                // getItemId returns the position, so id is the row index here. -1 is skipped, and
                // the range check stops an out-of-range id from throwing.
                if (id != -1) {
                    int item = (int) id;
                    if (item >= 0 && results != null && item < results.size()) {
                        Object obj = results.get(item).getData();
                        // Only rows whose data is a CustomerSortItem open details. The detail
                        // screen gets 0 and the contact's id.
                        if (obj != null && obj instanceof CustomerSortItem) {
                            CustomerSortItem contactSortEntity = (CustomerSortItem) obj;
                            CustomerContactDetailActivity.start(activity, 0, contactSortEntity.getId());
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The search reruns only when the returning screen sent data back. The same keyword is
        // searched and its result is shown again.
        if (data != null) {
            showSearchResult(doSearch(keyword));
        }
    }

    @Override
    protected List<String> getHistory() {
        // No search history is kept for contacts. The list is always empty and clearHistory does
        // nothing.
        return new ArrayList<>();
    }

    @Override
    protected void clearHistory() {

    }

    // Matches against the name itself or its pinyin spelling.
    private boolean isMatchName(String name, String string) {
        // A null or empty name never matches. Otherwise the test is a case-sensitive substring
        // check of the keyword against the raw name or the converter's pinyin form of it.
        if (!TextUtils.isEmpty(name)) {
            String pinyin = pinyinConverter.toPinyin(name);
            if (name.contains(string) || pinyin.contains(string)) {
                return true;
            }
        }
        return false;
    }

    /**
     * This is a plain case-sensitive substring test with no pinyin. Null or empty text never
     * matches.
     */
    private boolean isMatchText(String name, String string) {
        if (!TextUtils.isEmpty(name)) {
            if (name.contains(string)) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected HashMap<String, List<Map<String, String>>> doSearch(final String string) {
        keyword = string;
        // The map is returned at once. The callback below fills rows and the matches key when
        // results arrive, so what the map holds at return depends on when searchContacts calls
        // back.
        final ContactMatches map = new ContactMatches();
        // The request is page 1, 30 per page, sorted by name ascending. Only the first 30 contacts
        // the repository returns for this keyword are filtered here.
        dataSource.searchContacts(string, 1 , 30, "name", "asc", new SuccessCallback<List<CustomerSortItem>>() {
            @Override
            public void onSuccess(List<CustomerSortItem> customers) {
                for (CustomerSortItem it : customers) {
                    SortableItem item = null;
                    String name = it.getName();
                    String customerName = it.getCustomerName();
                    String phone = it.getTelephone();
                    // The checks run in order: name or pinyin, then company name, then telephone.
                    // A contact is added once, for the first field that matches, and a contact
                    // matching none is dropped.
                    if (isMatchName(name, string)) {
                        item = new SortableItem(1, name);
                        // The red span is set only when the raw name holds the keyword, so a
                        // pinyin-only hit keeps a plain name. Example: name "Anna" with keyword
                        // "nn" gives indexOf 1, so the span covers positions 1 to 3.
                        if (name.contains(string)) {
                            SpannableString ss = new SpannableString(name);
                            ss.setSpan(new ForegroundColorSpan(Color.RED), name.indexOf(string), name.indexOf(string) + string.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            item.setSpName(ss);
                        }
                        item.setDesc(customerName);

                    } else if (isMatchText(customerName, string)) {
                        item = new SortableItem(1, name);
                        // customerName passed isMatchText, so it is non-empty, indexOf finds the
                        // keyword and the span stays in range.
                        SpannableString ss = new SpannableString(customerName);
                        ss.setSpan(new ForegroundColorSpan(Color.RED), customerName.indexOf(string), customerName.indexOf(string) + string.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        item.setSpDesc(ss);
                        item.setDesc(customerName);
                    } else if (isMatchText(phone, string)) {
                        // Telephone hits show the name and company with no highlight, because the
                        // phone number is not displayed in the row.
                        item = new SortableItem(1, name);
                        item.setDesc(customerName);
                    }
                    if (item != null) {
                        item.setData(it);
                        map.rows.add(item);
                    }
                }
                // The matches key is added only when at least one row matched. Its single empty
                // map carries no data and only marks that hits exist.
                if (map.rows.size() > 0) {
                    List<Map<String,String>> listMatch = new ArrayList<>();
                    Map<String,String> mapMatch = new HashMap<>();
                    listMatch.add(mapMatch);
                    map.put("matches", listMatch);
                }
            }

            @Override
            public void onFailure(int code, String msg) {

            }
        });
        return map;
    }

    @Override
    protected void showSearchResult(HashMap<String, List<Map<String, String>>> listData) {
        // The cast assumes listData came from doSearch. rows becomes the adapter's list directly,
        // with no copy.
        results = ((ContactMatches) listData).rows;
        // adapter is assigned in createAdapter, so this call needs the base class to have created
        // the adapter first.
        adapter.notifyDataSetChanged();
    }

    /**
     * A search's result: "matches" marks that something matched, rows holds the rows to show.
     */
    private static class ContactMatches extends HashMap<String, List<Map<String, String>>> {
        /**
         * This final list belongs to the result. showSearchResult shares it with the adapter
         * instead of copying it.
         */
        private final ArrayList<SortableItem> rows = new ArrayList<>();
    }

    @Override
    protected BaseAdapter createAdapter() {
        adapter = new ContactAdapter();
        return adapter;
    }

    @Override
    protected int getDefaultIconRes() {
        return R.drawable.search_default_contact;
    }

    @Override
    protected String getHint() {
        return getString(R.string.search_customer_contart);

    }

    private class ContactAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return results.size();
        }

        @Override
        public Object getItem(int i) {
            return results.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The row id equals the position, and the item click handler uses it to index results.
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are recycled. A row is inflated and bound only when convertView is null;
            // otherwise the holder stored in its tag is reused.
            if (convertView == null) {
                convertView = LayoutInflater.from(CustomContactSearchActivity.this).inflate(R.layout.contact_item, parent, false);
                holder = new ViewHolder(convertView);
                convertView .setTag(holder);
            } else {
                holder = (ViewHolder) convertView .getTag();
            }
            SortableItem  it = results.get(position);
            // A highlighted name takes priority and is shown with the plain company name.
            // Otherwise the plain name is shown with the highlighted company name if one was set,
            // or the plain one.
            if (it.getSpName() != null) {
                holder.name.setText(it.getSpName());
                holder.desc.setText(it.getDesc());
            } else {
                holder.name.setText(it.getName());
                if (it.getSpDesc() != null) {
                    holder.desc.setText(it.getSpDesc());
                } else {
                    holder.desc.setText(it.getDesc());
                }
            }
            return convertView ;
        }
    }

    protected class ViewHolder {

        @BindView(R.id.contact_head_img)
        ImageView pic;
        @BindView(R.id.contact_name)
        TextView name;
        @BindView(R.id.contact_department)
        TextView desc;
        @BindView(R.id.contact_telephone_img)
        ImageView phone;

        public ViewHolder(View v) {
            ButterKnife.bind(this,v);
            // Both images in the row layout are hidden for search results, so only the name and
            // company text show.
            phone.setVisibility(View.GONE);
            pic.setVisibility(View.GONE);
        }

    }

}
