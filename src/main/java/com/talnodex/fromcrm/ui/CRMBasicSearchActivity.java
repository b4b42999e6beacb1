/*
 * Search screen base that fills the inherited list with paged results from a SearchCache and
 * stores search history through it. Subclasses supply the cache, row layout, holder creation, row
 * binding and the action for a tapped row, and ItemAdapter forwards its holder calls to those
 * methods. search asks the cache for the current page; onSearchResult replaces the rows on page 1
 * and appends on later pages, sets hasMore by comparing row count with the cache's total, then
 * ends whichever refresh or load-more was pending. ensureAdapter creates the adapter lazily, so
 * createAdapter and later calls share one instance.
 */
package com.talnodex.fromcrm.ui;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.base.ui.BasicAbstractSearchActivity;
import com.talnodex.fromcrm.adapter.BaseListAdapter;
import com.talnodex.fromcrm.cache.SearchCache;
import com.talnodex.mgm.R;
import com.talnodex.util.DensityUtil;

import java.util.List;

/**
 * Purpose: Basic implementation of Activity that need search logic
 */

public abstract class CRMBasicSearchActivity<T, H> extends BasicAbstractSearchActivity<T> {
    private CRMBasicSearchActivity<T, H>.ItemAdapter adapter;
    private SearchCache<T> cache;

    @Override
    protected BaseAdapter createAdapter() {
        return ensureAdapter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Created before super.onCreate, so the cache is not null if the base class calls
        // getHistory or search during creation.
        cache = createCache();
        super.onCreate(savedInstanceState);
        searchView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                // getItem returns null for a position outside the list, so onItemSelected may
                // receive null.
                onItemSelected(adapter.getItem(position));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new divider drawable is set on every resume, with a height of half a dp converted to
        // pixels for the screen density.
        applyDivider();
    }

    private void applyDivider() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(ContextCompat.getColor(this, R.color.divider_line));
        ListView listView = searchView;
        listView.setDivider(drawable);
        listView.setDividerHeight(DensityUtil.dp2px(this, 0.5f));
    }

    protected abstract SearchCache<T> createCache();

    protected abstract void onItemSelected(T item);

    @Override
    protected List<String> getHistory() {
        return cache.getHistory();
    }

    @Override
    protected void saveHistory(String item) {
        cache.addHistory(item);
    }

    @Override
    protected void clearHistory() {
        cache.clearHistory();
    }

    protected abstract void bindItem(H viewHolder, T item, int position);

    protected abstract H createViewHolder(View convertView);

    @Override
    @NonNull
    protected List<T> search(String keyword) {
        // page belongs to the base class and starts at 1, matching the check in onSearchResult.
        return cache.loadPage(keyword, page);
    }

    @Override
    protected void onSearchResult(List<T> result) {
        // Results that arrive before the adapter exists are dropped.
        if (adapter != null) {
            // Later pages are added into the list object given for page 1, so that list must be
            // modifiable.
            if (page == 1) adapter.setItems(result);
            else adapter.appendItems(result);
            // Example: total 45 with pages of 20 gives 40 rows after page 2, and 40 < 45 keeps
            // hasMore true; page 3 adds 5, and 45 < 45 turns it off.
            setHasMore(adapter.getCount() < cache.getTotalCount());
            // Each flag is cleared before its finish call, so only the operation that was in
            // progress is ended.
            if (refreshing) {
                refreshing = false;
                finishRefresh();
            }
            if (loadingMore) {
                loadingMore = false;
                finishLoadMore();
            }
        }
    }

    protected BaseListAdapter<T, H> ensureAdapter() {
        if (this.adapter == null)
            adapter = new ItemAdapter(this, null, getItemLayoutId());
        return this.adapter;
    }

    protected abstract int getItemLayoutId();

    protected class ItemAdapter extends BaseListAdapter<T, H> {
        ItemAdapter(Context ctx, List<T> items, int layoutId) {
            super(ctx, items, layoutId);
        }

        @Override
        public void bindViewHolder(H viewHolder, T item, int position) {
            CRMBasicSearchActivity.this.bindItem(viewHolder, item, position);
        }

        @Override
        public H createViewHolder(View itemView) {
            return CRMBasicSearchActivity.this.createViewHolder(itemView);
        }
    }
}
