/*
 * Lets the user pick one contact of a customer or a project. start or startByProject puts the
 * code, its request parameter name and the current selection into the intent. onCreate then
 * requests the contacts in the background, and toRows turns them into a flat list of letter
 * headers and contacts that backs the adapter. Tapping a contact finishes with RESULT_OK and the
 * item as the "data" extra, while header rows are disabled. The current selection gets a check
 * mark, matched by id when one was passed and otherwise by name.
 */
package com.talnodex.deprecated._customer.view.impl;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.talnodex.StringResources;
import com.talnodex.activity.UserTrackActivity;
import com.talnodex.application.SOSApplication;
import com.talnodex.base.ThreadPools;
import com.talnodex.customer.data.entity.CustomerContactInfo;
import com.talnodex.customer.data.entity.CustomerSortItem;
import com.talnodex.deprecated._customer.model.entity.ChooseCustomerContactGroup;
import com.talnodex.deprecated._customer.model.entity.CustomerContactGroupSection;
import com.talnodex.deprecated._customer.model.entity.CustomerContactItem;
import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.lib.http.handler.HttpResponse2;
import com.talnodex.lib.http.params.RequestParamsBuilder;
import com.talnodex.lib.http.result.HttpResult;
import com.talnodex.mgm.R;
import com.talnodex.util.PinyinConverter;
import com.talnodex.util.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 选择客户联系人：按客户或按项目列出联系人，点选一个后以 "data" 返回 CustomerContactItem
 */
public class ChooseCustomerContactActivity extends UserTrackActivity {

    /**
     * These intent extra keys are shared by start and onCreate. The codeKey extra holds the
     * request parameter name, either customerCode or projectCode.
     */
    private static final String EXTRA_CODE_KEY = "codeKey";
    private static final String EXTRA_CODE = "code";
    private static final String EXTRA_TYPE = "type";
    private static final String EXTRA_SELECTED_ID = "selectedId";
    private static final String EXTRA_SELECTED_NAME = "selectedName";

    /**
     * A mixed list of ChooseCustomerContactGroup header rows and CustomerContactItem rows, read by
     * the adapter by position and replaced as a whole after each load on the UI thread.
     */
    private final List<Object> rows = new ArrayList<>();
    private ListView listView;
    private TextView emptyView;
    /**
     * The caller's current choice, used only to draw the check mark, never to filter rows.
     */
    private String selectedId;
    private String selectedName;

    public static void start(Fragment fragment, int requestCode, String customerCode, int type,
                             String selectedId, String selectedName) {
        start(fragment, requestCode, "customerCode", customerCode, type, selectedId, selectedName);
    }

    public static void startByProject(Fragment fragment, int requestCode, String projectCode, int type,
                                      String selectedId, String selectedName) {
        start(fragment, requestCode, "projectCode", projectCode, type, selectedId, selectedName);
    }

    /**
     * The fragment starts the activity, so the result returns to that fragment's onActivityResult
     * under requestCode.
     */
    private static void start(Fragment fragment, int requestCode, String codeKey, String code, int type,
                              String selectedId, String selectedName) {
        Intent intent = new Intent(fragment.getActivity(), ChooseCustomerContactActivity.class);
        intent.putExtra(EXTRA_CODE_KEY, codeKey);
        intent.putExtra(EXTRA_CODE, code);
        intent.putExtra(EXTRA_TYPE, type);
        intent.putExtra(EXTRA_SELECTED_ID, selectedId);
        intent.putExtra(EXTRA_SELECTED_NAME, selectedName);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_customer_contact);
        selectedId = getIntent().getStringExtra(EXTRA_SELECTED_ID);
        selectedName = getIntent().getStringExtra(EXTRA_SELECTED_NAME);

        ((TextView) findViewById(R.id.top_activity_name)).setText(StringResources.get(R.string.xuanzelianxiren));
        findViewById(R.id.top_left_imgBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        emptyView = (TextView) findViewById(R.id.tv_empty_text);
        listView = (ListView) findViewById(R.id.listview);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions map one to one onto rows. Headers are disabled in the adapter, and the
                // instanceof check ignores them as well.
                Object row = rows.get(position);
                if (row instanceof CustomerContactItem) {
                    Intent data = new Intent();
                    data.putExtra("data", (CustomerContactItem) row);
                    setResult(Activity.RESULT_OK, data);
                    finish();
                }
            }
        });
        loadContacts(getIntent().getStringExtra(EXTRA_CODE_KEY), getIntent().getStringExtra(EXTRA_CODE));
    }

    private void loadContacts(final String codeKey, final String code) {
        ThreadPools.getCachedPool().submit(new Runnable() {
            @Override
            public void run() {
                RequestParamsBuilder params = new RequestParamsBuilder();
                // The code is sent under the parameter name from the intent, so the same request
                // serves customers and projects.
                params.put(codeKey, (Object) code);
                HttpResult<List<CustomerContactInfo>> result = SOSApplication.getInstance().getSyncHttpClient()
                        .requestForType(ApiUrls.getCustomerContactsUrl(), params.build(),
                                new TypeToken<List<CustomerContactInfo>>() {
                                });
                // A null result or a non-success response counts as failure. The screen then shows
                // the empty text along with a network-failure toast.
                HttpResponse2<List<CustomerContactInfo>> response = result == null ? null : result.response;
                final boolean failed = response == null || !response.isSuccess();
                // toRows runs here on the pool thread, which keeps pinyin conversion and sorting
                // off the UI thread.
                final List<Object> loaded = failed ? new ArrayList<>() : toRows(response.getData());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Drops the update if the screen is already finishing, for example when
                        // the user left while the request ran.
                        if (isFinishing()) {
                            return;
                        }
                        if (failed) {
                            ToastUtils.showShortToast(ChooseCustomerContactActivity.this,
                                    StringResources.get(R.string.wangluolianjieshibai));
                        }
                        // rows is changed only here, on the UI thread, and notifyDataSetChanged
                        // follows at once, so the adapter reads the new list as a whole.
                        rows.clear();
                        rows.addAll(loaded);
                        adapter.notifyDataSetChanged();
                        emptyView.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
                    }
                });
            }
        });
    }

    /**
     * Contacts of all returned customers, sorted by pinyin and grouped by initial; each group is its
     * header followed by its contacts.
     */
    static List<Object> toRows(List<CustomerContactInfo> infos) {
        PinyinConverter pinyin = PinyinConverter.getInstance();
        List<String[]> keyed = new ArrayList<>();
        final List<CustomerSortItem> contacts = new ArrayList<>();
        if (infos != null) {
            for (CustomerContactInfo info : infos) {
                if (info == null || info.getContact() == null) {
                    continue;
                }
                for (CustomerSortItem contact : info.getContact()) {
                    // A null or empty name becomes "" so that toPinyin gets a string. Such a name
                    // sorts first and lands in the # group.
                    String name = TextUtils.isEmpty(contact.getName()) ? "" : contact.getName();
                    // Pairs the uppercase pinyin key with the contact's index in contacts, stored
                    // as a string. Sorting the keys therefore keeps a way back to each contact.
                    keyed.add(new String[]{pinyin.toPinyin(name).toUpperCase(), String.valueOf(contacts.size())});
                    contacts.add(contact);
                }
            }
        }
        // Compares keys as plain strings. Collections.sort is stable, so contacts with equal keys
        // keep the server's order.
        Collections.sort(keyed, new Comparator<String[]>() {
            @Override
            public int compare(String[] a, String[] b) {
                return a[0].compareTo(b[0]);
            }
        });

        List<CustomerContactGroupSection> sections = new ArrayList<>();
        for (String[] entry : keyed) {
            String key = entry[0];
            CustomerSortItem contact = contacts.get(Integer.parseInt(entry[1]));
            ChooseCustomerContactGroup group = new ChooseCustomerContactGroup(
                    key.isEmpty() || !Character.isLetter(key.charAt(0)) ? "#" : key.substring(0, 1));
            CustomerContactGroupSection section = sections.isEmpty() ? null : sections.get(sections.size() - 1);
            // Only the last section is compared, so contacts share a header only when their tags
            // are consecutive after sorting.
            if (section == null || !section.getGroupTag().equals(group)) {
                section = new CustomerContactGroupSection(group, new ArrayList<CustomerContactItem>());
                sections.add(section);
            }
            // The telephone becomes the item's phone. The name is copied as it is, so a null name
            // stays null here even though it sorted as an empty key.
            section.addItem(new CustomerContactItem(contact.getId(), contact.getName(), contact.getTelephone()));
        }

        // Flattens the sections into header, then contacts. For example, sections A[Ai, An] and
        // B[Bo] give the rows A, Ai, An, B, Bo.
        List<Object> rows = new ArrayList<>();
        for (CustomerContactGroupSection section : sections) {
            rows.add(section.getGroupTag());
            rows.addAll(section.getItems());
        }
        return rows;
    }

    /**
     * Reads rows directly by position, so getCount and getView stay in step with rows as long as
     * it changes only on the UI thread before notifyDataSetChanged.
     */
    private final BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return rows.size();
        }

        @Override
        public Object getItem(int position) {
            return rows.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Position doubles as the id, because rows carry no stable id of their own.
            return position;
        }

        @Override
        public boolean isEnabled(int position) {
            // Only contact rows are enabled, so ListView does not deliver clicks on letter
            // headers.
            return rows.get(position) instanceof CustomerContactItem;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // One layout serves both row kinds, so a recycled view may come from either. Each
            // branch therefore sets the visibility of both parts to undo the other kind.
            View view = convertView != null ? convertView
                    : getLayoutInflater().inflate(R.layout.item_choose_customer_contact, parent, false);
            TextView letter = (TextView) view.findViewById(R.id.tv_letter);
            View line = view.findViewById(R.id.ll_contact);
            Object row = rows.get(position);
            if (row instanceof ChooseCustomerContactGroup) {
                letter.setVisibility(View.VISIBLE);
                letter.setText(((ChooseCustomerContactGroup) row).getGroupTag());
                line.setVisibility(View.GONE);
            } else {
                CustomerContactItem item = (CustomerContactItem) row;
                letter.setVisibility(View.GONE);
                line.setVisibility(View.VISIBLE);
                ((TextView) view.findViewById(R.id.tv_name)).setText(item.getName());
                ((TextView) view.findViewById(R.id.tv_phone)).setText(item.getPhone());
                // Matches by id when the caller passed one, otherwise by name, and with neither
                // nothing is checked. For example, with selectedId null and selectedName "Li",
                // every contact named Li is checked.
                boolean selected = !TextUtils.isEmpty(selectedId) ? selectedId.equals(item.getId())
                        : !TextUtils.isEmpty(selectedName) && selectedName.equals(item.getName());
                // INVISIBLE rather than GONE keeps the check mark's space, so names and phones
                // line up across rows.
                view.findViewById(R.id.iv_check).setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
            }
            return view;
        }
    };
}
