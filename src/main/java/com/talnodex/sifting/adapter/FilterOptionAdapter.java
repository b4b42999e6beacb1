/*
 * Lists the options of one filter group as checkbox rows and reports taps to an
 * OnOptionClickListener, passing along the tapped item. Selection lives in each FilterItem's
 * selected flag. The deselect methods clear that flag either on the item coded "0" or on all the
 * others, and rows show the change only after the caller rebinds them. createOptionHolder looks up
 * each row's views once, and every later bind reuses them.
 */
package com.talnodex.sifting.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
public class FilterOptionAdapter extends  RecyclerView.Adapter {

    /**
     * setItems stores the caller's list itself, so flag changes made here are visible to the
     * caller.
     */
    private List<FilterItem>      items;
    private OnOptionClickListener listener;        // 监听器
    private LayoutInflater          inflater;        // 布局填充器

    public FilterOptionAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
        items = new ArrayList<FilterItem>();
    }
    public void setItems(List<FilterItem>  items)
    {
        this.items = items;
    }
    public List<FilterItem> getItems()
    {
        return items;
    }

    public void setOnOptionClickListener(OnOptionClickListener listener) {
        this.listener = listener;
    }
    /**
     * 取消除默认项（编号为"0"）外所有项的选中状态
     */
    public void deselectNonDefault(){
        for( FilterItem item : items)
        {
            // Items coded "0" keep whatever flag they had, which lets the default option stay
            // selected while every other option is cleared.
            if(!item.getCode().equals("0"))
            {
                item.setSelected(false);
            }
        }
    }
    // 取消默认项（编号为"0"）的选中状态
    public void deselectDefault(){
        for( FilterItem item : items)
        {
            if(item.getCode().equals("0"))
            {
                item.setSelected(false);
                // Only the first item coded "0" is cleared.
                break;
            }
        }
    }

    // 标签选项 ： ViewHolder
    class OptionHolder extends RecyclerView.ViewHolder{

        RelativeLayout      layout;         // 整体布局
        TextView 			labelView; 		// 分组标签
        ImageView 			iconView; 		// 标签图片

        public OptionHolder(View itemView) {
            super(itemView);
        }
    }

    // 创建标签持有者
    public OptionHolder createOptionHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(
                R.layout.customer_filter_fragment_item1, parent, false);
        OptionHolder holder = new OptionHolder(itemView);
        holder.layout = (RelativeLayout) itemView.findViewById(R.id.rl_content);
        holder.labelView = (TextView) itemView.findViewById(R.id.tv_sift_org_title);
        holder.iconView = (ImageView) itemView.findViewById(R.id.imageview);
        return holder;
    }

    // 绑定标签持有者
    public void bindOptionHolder(OptionHolder holder, final int position) {

        FilterItem item = items.get(position);

        // The checkbox image follows the selected flag, but any item with a non-zero icon resource
        // shows that icon instead, whatever its state. For example, a selected item with iconRes
        // set still shows its own icon, not the checked box.
        if (item.isSelected()) {
            holder.iconView.setImageResource(R.drawable.checkbox_select);
        } else {
            holder.iconView.setImageResource(R.drawable.checkbox_normal);
        }

        if (item.getIconRes() != 0) {
            holder.iconView.setImageResource(item.getIconRes());
        }

        holder.labelView.setText(item.getName());
        // A new listener that captures this position is attached on every bind, so a reused row
        // reports the position it was last bound to.
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (listener != null) {
                    // The item is read from the list at click time, so the listener gets whatever
                    // item sits at that position now.
                    listener.onOptionClick(v, position, items.get(position));
                }
            }
        });
    }
    
    @Override
    public int getItemCount() {
        return items.size();
    }

    // 监听器接口
    public interface OnOptionClickListener {
        public void onOptionClick(View item, int position, FilterItem items);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder Viewholder, int i) {
        bindOptionHolder((OptionHolder)Viewholder,i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        OptionHolder holder = createOptionHolder(parent,viewType);
        return holder;
    }

}
