/*
 * Shows the filter groups as a list of tabs. The tab at selectedPosition gets a white background
 * and a visible underline, and every other tab gets the plain background with no line. A tap
 * records the tapped position as selected and hands the group to OnTabClickListener, but the
 * highlight moves only once the rows are rebound. deselectItem reaches into every group's items
 * and clears the selected flag on each item equal to the given one.
 */
package com.talnodex.sifting.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.mgm.R;
import com.talnodex.sifting.model.FilterGroup;
import com.talnodex.sifting.model.FilterItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 标签选择适配器
 * 
 */
public class FilterTabAdapter extends  RecyclerView.Adapter {

    private List<FilterGroup>             tabs           = null;
    private OnTabClickListener          listener;        // 监听器
    private LayoutInflater              inflater;        // 布局填充器
    /**
     * Defaults to 0, so the first tab is highlighted until another tab is tapped.
     */
    private int                       selectedPosition;

    public FilterTabAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
        tabs = new ArrayList<FilterGroup>();
    }
    public List<FilterGroup> getItems()
    {
        return tabs;
    }

    public void setItems(List<FilterGroup>  items)
    {
         tabs = items;
    }

    public void setOnTabClickListener(OnTabClickListener listener) {
        this.listener = listener;
    }

    // 标签选项 ： ViewHolder
    class TabHolder extends RecyclerView.ViewHolder {
        TextView labelView; // 标签
        View lineView; // 底部编辑的线
        public TabHolder(View itemView) {
            super(itemView);
        }
    }

    public void deselectItem(FilterItem selectedItem)
    {
        // Every group is scanned and every equal item is cleared, not just the first match, so an
        // item found in two groups is deselected in both.
        for(FilterGroup item : tabs)
        {
            List<FilterItem> items = item.getItems();
            for (FilterItem temp : items)
            {
                if (temp.equals(selectedItem))
                {
                    temp.setSelected(false);
                }

            }
        }
    }

    // 创建标签持有者
    public TabHolder createTabHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(
                R.layout.customer_filter_fragment_item, parent, false);
        TabHolder holder = new TabHolder(itemView);
        holder.labelView = (TextView) itemView.findViewById(R.id.textview);
        holder.lineView = itemView.findViewById(R.id.view_line);
        return holder;
    }

    // 绑定标签持有者
    public void bindTabHolder(TabHolder holder, final int position) {
        holder.labelView.setText(tabs.get(position).getName());
        // Both branches set the background and the line visibility, so a reused holder never keeps
        // the previous row's highlight.
        if (selectedPosition == position){
            holder.labelView.setBackgroundResource(R.color.white);
            holder.lineView.setVisibility(View.VISIBLE);
        }else{
            holder.labelView.setBackgroundResource(R.color.new_bg_color);
            holder.lineView.setVisibility(View.GONE);
        }

        holder.labelView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Updated before the callback, so a rebind triggered from inside the listener
                // already draws the new highlight.
                selectedPosition = position;
                if (listener != null) {
                    // No view is passed, so the listener gets null for that argument.
                    listener.onTabClick(null,position,tabs.get(position));
                }
            }
        });
    }



    @Override
    public int getItemCount() {
        return tabs.size();
    }

    // 监听器接口
    public interface OnTabClickListener {
        public void onTabClick(View item, int position, FilterGroup items);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder Viewholder, int i) {
        bindTabHolder((TabHolder)Viewholder,i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TabHolder holder = createTabHolder(parent,viewType);
        return holder;
    }

}
