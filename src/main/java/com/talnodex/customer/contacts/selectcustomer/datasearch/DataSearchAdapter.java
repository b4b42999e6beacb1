/*
 * Feeds a RecyclerView with search results, one row per DataSearchResult, and shows each name with
 * the current keyword highlighted in the common red color. The owner sets the keyword and a click
 * listener, then calls replaceItems with each new result list. The RecyclerView callbacks hand off
 * to createHolder, which inflates a row, and to bindViewHolder, which fills it. A row click passes
 * the clicked result to the listener.
 */
package com.talnodex.customer.contacts.selectcustomer.datasearch;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.StringResources;
import com.talnodex.mgm.R;
import com.talnodex.util.DensityUtils;

import java.util.ArrayList;
import java.util.List;

class DataSearchAdapter extends RecyclerView.Adapter {

    private final Context context;
    private final LayoutInflater inflater;
    private final List<DataSearchResult> items;
    private ItemClickListener itemClickListener;
    private String keyword;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only returns holders made by createHolder.
        bindViewHolder((DataListHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    void replaceItems(List<DataSearchResult> newItems) {
        // The elements are copied into the adapter's own list rather than keeping newItems, so
        // later changes to the caller's list do not reach the rows; an empty newItems leaves no
        // rows.
        items.clear();
        items.addAll(newItems);
        // Every row is rebound, which also picks up a keyword set since the last bind.
        notifyDataSetChanged();
    }

    public DataSearchAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        items = new ArrayList<>();
    }

    public DataListHolder createHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself; the parent is still
        // passed so the row's layout parameters come from it.
        View view = inflater.inflate(R.layout.item_search_item, parent, false);
        return new DataListHolder(view);
    }

    public void bindViewHolder(final DataListHolder holder, int position) {
        final DataSearchResult item = items.get(position);
        // The keyword is read when the row is bound, so a changed keyword shows only in rows bound
        // after the change.
        holder.tvName.setText(DensityUtils.highlightKeyword(item.getName(), keyword, StringResources.getColor(R.color.common_red)));
        // A new listener is set on each bind and captures that bind's item, so a recycled row
        // reports the result it was last bound to.
        holder.llRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // A click before setItemClickListener is called does nothing.
                if (itemClickListener != null) {
                    // The position passed on is holder.getAdapterPosition() minus 2. The fragment's listener uses
                    // only the result, not the position.
                    itemClickListener.onItemClick(item, holder.getAdapterPosition() - 2);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class DataListHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_name)
        TextView tvName;
        @BindView(R.id.ll_root_view)
        LinearLayout llRootView;

        DataListHolder(View itemView) {
            super(itemView);
            // Fills tvName and llRootView through the ButterKnife binding, so both are set before
            // the adapter binds this holder.
            ButterKnife.bind(this, itemView);
        }
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface ItemClickListener {
        void onItemClick(DataSearchResult result, int position);
    }
}
