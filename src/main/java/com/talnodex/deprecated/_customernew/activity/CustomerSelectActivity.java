/*
 * A base screen that lists customers page by page, lets the user tick any number of them and
 * returns the ticked ones. Subclasses supply the rows. load runs loadFirstPage or loadNextPage on
 * a worker thread and merges the page into CustomerAdapter on the UI thread, while typing in the
 * search box calls searchCustomers. The selected map is seeded from the intent and shared by three
 * parts: the click handler toggles entries in it, the adapter draws ticks from it, and the confirm
 * button returns its values.
 */
package com.talnodex.deprecated._customernew.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.talnodex.activity.UserTrackActivity;
import com.talnodex.base.ThreadPools;
import com.talnodex.entity.ItemModel;
import com.talnodex.mgm.R;
import com.talnodex.widget.ptrListview.ClassicLoadMoreListView;
import com.talnodex.widget.ptrListview.LoadMoreListView;
import com.talnodex.work.model.ProjectItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择客户（可多选）：传入 "selected_customers" 为已选客户，确定后以 "items" 返回所选的 ItemModel 列表。
 * 客户从哪里来由子类的 loadFirstPage、loadNextPage 和 searchCustomers 决定。
 */
public abstract class CustomerSelectActivity extends UserTrackActivity {

    /**
     * Size asked for each page. A page shorter than this ends load-more: a page of 20 rows keeps
     * it on, a page of 13 turns it off.
     */
    private static final int PAGE_SIZE = 20;

    protected ClassicLoadMoreListView listView;
    protected View emptyView;
    protected CustomerAdapter adapter;
    private EditText searchEdit;
    /**
     * Selection keyed by customer code. LinkedHashMap keeps insertion order, so the returned list
     * has the preselected customers first, then the later ones in tap order.
     */
    private final Map<String, ItemModel> selected = new LinkedHashMap<>();

    /**
     * Called once from onCreate on a pool thread, not the UI thread. The returned list replaces
     * the adapter's rows and must not be null, since load reads its size.
     */
    public abstract List<ProjectItem> loadFirstPage(int size);

    /**
     * Called on a pool thread each time the list asks for more; the returned rows are appended.
     */
    public abstract List<ProjectItem> loadNextPage(int size);

    /**
     * Called on the UI thread after every edit of the search box, with the trimmed text. The text
     * is empty once the box is cleared.
     */
    public abstract void searchCustomers(String keyword);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_select);
        // Preselected items are keyed by their own code. A row shows its tick only when that code
        // equals String.valueOf of the row's project id.
        ArrayList<ItemModel> preselected = getIntent().getParcelableArrayListExtra("selected_customers");
        if (preselected != null) {
            for (ItemModel item : preselected) {
                selected.put(item.getCode(), item);
            }
        }

        listView = (ClassicLoadMoreListView) findViewById(R.id.listview);
        emptyView = findViewById(R.id.empty_view);
        searchEdit = (EditText) findViewById(R.id.et_search);
        adapter = new CustomerAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ProjectItem customer = adapter.getItem(position);
                String code = String.valueOf(customer.getProjectId());
                // This is a toggle: remove returns the old entry when the customer was already
                // selected. Otherwise a new ItemModel holding only code and name is added, so
                // deselecting and then reselecting a preselected customer replaces its original
                // item.
                if (selected.remove(code) == null) {
                    ItemModel item = new ItemModel();
                    item.setCode(code);
                    item.setName(customer.getProjectName());
                    selected.put(code, item);
                }
                adapter.notifyDataSetChanged();
            }
        });
        listView.setOnMoreRefreshListener(new LoadMoreListView.OnMoreRefreshListener() {
            @Override
            public void onLoadMore() {
                load(false);
            }

            @Override
            public void onScrollStarted() {
            }

            @Override
            public void onScrollIdle() {
            }
        });
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                searchCustomers(s.toString().trim());
            }
        });
        findViewById(R.id.top_left_imgBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                // Copies the map values into a new list in selection order. The back button
                // finishes without setting a result.
                data.putExtra("items", new ArrayList<>(selected.values()));
                setResult(Activity.RESULT_OK, data);
                finish();
            }
        });
        load(true);
    }

    protected String getSearchKeyword() {
        // Returns an empty string if called before onCreate has found the search box.
        return searchEdit == null ? "" : searchEdit.getText().toString().trim();
    }

    protected void setLoadMoreEnabled(boolean enabled) {
        listView.setHasMore(enabled);
    }

    private void load(final boolean first) {
        ThreadPools.getCachedPool().submit(new Runnable() {
            @Override
            public void run() {
                // Runs on the cached pool so that subclass loading stays off the UI thread. The
                // first page replaces the rows and later pages are appended.
                final List<ProjectItem> page = first ? loadFirstPage(PAGE_SIZE) : loadNextPage(PAGE_SIZE);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (first) {
                            adapter.setData(page);
                        } else {
                            adapter.addData(page);
                        }
                        // Shows the empty view instead of the list when no rows remain after the
                        // merge.
                        listView.setVisibility(adapter.getCount() == 0 ? View.GONE : View.VISIBLE);
                        emptyView.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
                        // A full page of 20 means more may follow. Any shorter page, including an
                        // empty one, stops further load-more calls.
                        setLoadMoreEnabled(page.size() >= PAGE_SIZE);
                    }
                });
            }
        });
    }

    protected class CustomerAdapter extends BaseAdapter {
        private final List<ProjectItem> items = new ArrayList<>();

        /**
         * Replaces all rows; addData then notifies the list once.
         */
        public void setData(List<ProjectItem> data) {
            items.clear();
            addData(data);
        }

        public void addData(List<ProjectItem> data) {
            items.addAll(data);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public ProjectItem getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are positions, so they change when rows shift.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView != null ? convertView
                    : getLayoutInflater().inflate(R.layout.item_customer_select, parent, false);
            ProjectItem item = items.get(position);
            ((TextView) view.findViewById(R.id.tv_name)).setText(item.getProjectName());
            // INVISIBLE keeps the tick's space reserved on rows that are not selected.
            view.findViewById(R.id.iv_check).setVisibility(
                    selected.containsKey(String.valueOf(item.getProjectId())) ? View.VISIBLE : View.INVISIBLE);
            return view;
        }
    }
}
