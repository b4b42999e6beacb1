/*
 * Keeps the list of chosen filter items behind a RecyclerView, showing each item as a row with its
 * name and group description. Callers change the list through updateSelection, addItem,
 * removeByCode, removeItem or clearItems. None of these notify the RecyclerView, so the caller has
 * to trigger a refresh afterwards. A tap on a row reports the row's bound position to the
 * registered OnCustomerClickListener, which can then fetch the item with getItem.
 */
package com.talnodex.sifting.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.mgm.R;
import com.talnodex.sifting.model.FilterItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 标签选择适配器
 * 
 */
public class CustomerFilterAdapter extends  RecyclerView.Adapter {

    /**
     * Starts as an empty list. setItems stores the caller's list itself, so later edits made here
     * also change the caller's list.
     */
    private List<FilterItem> 				items					= null;
    private OnCustomerClickListener         listener;        		// 监听器
    private LayoutInflater 					inflater;				// 布局填充器


    public CustomerFilterAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
        items = new ArrayList<FilterItem>();
    }
    public List<FilterItem> getItems()
    {
       return items;
    }

    public void setItems(List<FilterItem> items)
    {
        this.items = items;
    }

    public void setOnCustomerClickListener(OnCustomerClickListener listener) {
        this.listener = listener;
    }

    // 获取item
    public FilterItem getItem(int pos) {
        return items.get(pos);
    }

    // 更新选择
    public void updateSelection(FilterItem item) {

        // A selected item is appended only if no element equals it, so selecting twice keeps a
        // single entry. A deselected item removes only the first element equal to it.
        if(item.isSelected())
        {
            boolean contains = false;
            for(FilterItem element : items)
            {
                if(element.equals(item))
                {
                    contains = true;
                }
            }

            if(!contains)
            {
                items.add(item);
            }
        }
        else
        {
        	for(FilterItem element : items)
        	{
        		if(element.equals(item))
        		{
        			items.remove(element);
        			// Stopping right after the removal keeps the for-each loop from stepping over
        			// a list that has just changed.
        			break;
        		}
        	}
        }
    }

    // 根据群组编号删除
    public void removeByCode(String code){
        // Walking backwards lets several matches go in one pass, because removing index i only
        // shifts later elements, which were already checked. For group keys [a, b, a] and code a,
        // indices 2 and then 0 are removed, leaving [b].
        for(int i=items.size()-1;i>=0;i--)
        {
        	if(items.get(i).getGroupKey().equals(code))
        	{
        		items.remove(i);
        	}
        }
    }

    // 清空Items
    public void clearItems() {
        items.clear();
    }

    // 标签选项 ： ViewHolder
    public class CustomerHolder extends RecyclerView.ViewHolder implements
            View.OnClickListener {

        LinearLayout	layout;			// 整体布局
        TextView 		labelView; 		// 分组标签
        TextView 		nameView; 		// 标签名称
        /**
         * Set on each bind, so onClick reports the position this holder was last bound to.
         */
        int				position;

        public CustomerHolder(View itemView) {
            super(itemView);

            layout = (LinearLayout) itemView.findViewById(R.id.ll_item_layout);
            labelView = (TextView) itemView.findViewById(R.id.tv_label);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);

            layout.setOnClickListener(this);
        }

        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            if(listener != null)
            {
                listener.onCustomerClick(position);
            }
        }
    }

    // 创建标签持有者
    public CustomerHolder createCustomerHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(
                R.layout.customer_filter_item, parent, false);

        CustomerHolder holder = new CustomerHolder(itemView);

        return holder;
    }

    // 绑定标签持有者
    public void bindCustomerHolder(CustomerHolder holder, int position) {

        // A reused holder gets the new position here, and that is the value its click reports.
        holder.position = position;
        holder.nameView.setText(items.get(position).getName());
        holder.labelView.setText(items.get(position).getDesc());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    // 监听器接口
    public interface OnCustomerClickListener {
        public void onCustomerClick(int position);
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder Viewholder, int i) {
        // The cast holds because onCreateViewHolder only ever creates CustomerHolder instances.
        bindCustomerHolder((CustomerHolder)Viewholder,i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        CustomerHolder holder = createCustomerHolder(parent,viewType);
        return holder;
    }
    /**
     * 删除标签
     */
    public void removeItem(int position) {
        // Throws IndexOutOfBoundsException when position is outside 0 to size-1.
        items.remove(position);
    }

    /**
     * 添加标签
     */
    public void addItem(FilterItem item) {
        boolean contains = false;
        for (FilterItem element : items) {
            if (element.equals(item)) {
                // When an equal element is already in the list, the incoming item is marked
                // selected and the list stays unchanged.
                item.setSelected(true);
                contains = true;
            }
        }

        if (!contains) {
            items.add(item);
        }
    }

}
