/*
 * Feeds the right-hand list of filter items, showing each FilterItem's name with a checkbox that
 * reflects its selected flag. The item list is held by reference, so changes the fragment makes to
 * it appear after notifyDataSetChanged. Each row container carries its item as a tag for the click
 * listener, and deselectAll clears every flag and redraws.
 */
package com.talnodex.product.productfilter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talnodex.sifting.model.FilterItem;
import com.talnodex.mgm.R;

import java.util.List;

class ProductFilterAdapter extends RecyclerView.Adapter {

    /**
     * This is the same list object the fragment fills in place; it is never copied here.
     */
    private List<FilterItem> items;
    private Context context;
    private LayoutInflater inflater;

    private View.OnClickListener itemClickListener;

    public ProductFilterAdapter(Context context, List<FilterItem> items) {
        this.items = items;
        this.context = context;
        initInflater();
    }

    private void initInflater() {
        inflater = LayoutInflater.from(context);
    }

    public void setItemClickListener(View.OnClickListener listener) {
        this.itemClickListener = listener;
    }


    /**
     * Clears the selected flag on each item in the current list only, not on items of other
     * groups, then redraws all rows.
     */
    public void deselectAll() {
        for (FilterItem item : items) {
            item.setSelected(false);
        }
        notifyDataSetChanged() ;
    }

    public ItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.customer_filter_fragment_item1, parent, false);
        ItemViewHolder holder = new ItemViewHolder(view);
        holder.container = (RelativeLayout) view.findViewById(R.id.rl_content);
        holder.titleView = (TextView) view.findViewById(R.id.tv_sift_org_title);
        holder.checkIcon = (ImageView) view.findViewById(R.id.imageview);
        return holder;
    }


    public void bindItem(ItemViewHolder holder, int position) {
        FilterItem item = items.get(position);
        // Selected items show checkbox_select with main_red text, others show checkbox_normal with
        // tabbar_text_select text.
        if (item.isSelected()) {
            holder.checkIcon.setImageResource(R.drawable.checkbox_select);
            holder.titleView.setTextColor(context.getResources().getColor(R.color.main_red));
        } else {
            holder.checkIcon.setImageResource(R.drawable.checkbox_normal);
            holder.titleView.setTextColor(context.getResources().getColor(R.color.tabbar_text_select));
        }

        // A non-zero icon resource overrides both the checkbox image and the text colour, whatever
        // the selected flag is.
        if (item.getIconResId() != 0) {
            holder.checkIcon.setImageResource(item.getIconResId());
            holder.titleView.setTextColor(context.getResources().getColor(R.color.tabbar_text_nor));
        }

        holder.titleView.setText(item.getName());

        holder.container.setTag(item);
        // The listener is attached at bind time, so it must be set before rows are bound to reach
        // them.
        if (itemClickListener != null) {
            holder.container.setOnClickListener(itemClickListener);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ItemViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }


    class ItemViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout container;
        TextView titleView;
        ImageView checkIcon;
        public ItemViewHolder(View view) {
            super(view);
        }
    }
}
