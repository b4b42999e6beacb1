/*
 * Binds a flat list of MenuItem entries, mixing parent and non-parent rows, into a RecyclerView.
 * Each row has a checkbox, name, child count and arrow. bindHolder sets the checkbox from the
 * part-selected and selected flags, decides divider visibility from the neighbouring items, and
 * wires row clicks to the inherited item-click listener. Checkbox changes go to the
 * ItemSelectListener when one is set; otherwise the adapter writes the new state into the item
 * itself.
 */
package com.talnodex.product.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.mgm.R;
import com.talnodex.widget.popMenu.item.MenuItem;
import com.talnodex.widget.recyclerView.BaseRecyclerAdapter;
import com.talnodex.widget.recyclerView.CheckChangeListener;

import java.util.List;

public class ProductTypeAdapter extends BaseRecyclerAdapter<MenuItem> {
        private Context context;
    /**
     * Optional; when null, checkbox changes are stored directly into the MenuItem.
     */
    private ItemSelectListener listener;
    public interface  ItemSelectListener{
	    /**
	     * checkbox选中改变事件的监听者，没有checkbox的选中事件将不会被该监听者监听到
	     * @param parentLayout 父Item
	     * @param position 父Item的position
	     * @param item 父Item
	     * @param isChecked 选中状态
	     */
	    void onCheckedChange(View parentLayout, int position,
	                           MenuItem item, boolean isChecked);
    }
    public void setSelectListener(ItemSelectListener listener) {
	    this.listener = listener;
    }

    public ProductTypeAdapter(Context cx,List<MenuItem> items) {
        super(items);
        context = cx;
    }

    @Override
    public int getLayoutId(int viewType) {
        // Every view type maps to the same layout and holder.
        switch (viewType) {
            default:
                return R.layout.item_product_type_select;
        }
    }


    @Override
    public RecyclerView.ViewHolder createHolder(View v, int viewType, ViewGroup parent) {
        switch (viewType) {
            default:
                return new ViewHolder(v);
        }

    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final RelativeLayout  itemLayout;
        private final TextView nameView;
        private final CheckBox checkBox;
        private final ImageView arrowView;
        private final View divider;
        private final TextView countView;
        private final RelativeLayout dividerLayout;

        public ViewHolder(View view) {
            super(view);
            dividerLayout = (RelativeLayout) view.findViewById(R.id.rl_sift_fuuuck_divider);
            itemLayout = (RelativeLayout) view.findViewById(R.id.rl_sift_org_item);
            nameView = (TextView) view.findViewById(R.id.tv_sift_org_item);
            checkBox = (CheckBox) view.findViewById(R.id.cb_sift_org_select);
            arrowView = (ImageView) view.findViewById(R.id.iv_sift_org_to);
            divider = view.findViewById(R.id.fuck_divider);
            countView = (TextView) view.findViewById(R.id.child_count);
        }
    }
	@Override
	public void bindHolder(final RecyclerView.ViewHolder holder, final int position,
			int self) {
        // The cast holds because createHolder only produces this ViewHolder.
        final ViewHolder viewHolder = (ViewHolder) holder;
	    final MenuItem item = getItems().get(position);
        viewHolder.nameView.setText(item.getName());
        // A part-selected item is drawn activated and unchecked, a state distinct from plain
        // checked or unchecked; otherwise the checkbox mirrors isSelected.
        if (item.isPartSelected()) {
            viewHolder.checkBox.setActivated(true);
            viewHolder.checkBox.setChecked(false);
        }
        else {
            viewHolder.checkBox.setActivated(false);
            viewHolder.checkBox.setChecked(item.isSelected());
        }
        List<MenuItem> childItems = item.getChildren();
        // The arrow and count appear only for parents with at least one child; e.g. a parent with
        // three children shows "3".
        if (item.isParent() && childItems != null && childItems.size() > 0) {
            viewHolder.arrowView.setVisibility(View.VISIBLE);
            viewHolder.countView.setVisibility(View.VISIBLE);
            viewHolder.countView.setText(String.valueOf(childItems.size()));
        }
        else {
            viewHolder.countView.setVisibility(View.GONE);
            viewHolder.arrowView.setVisibility(View.GONE);
        }
        // The row divider is hidden on the last row and under a parent directly followed by a
        // non-parent; e.g. for P1, P2, C1, C2, P1 and C1 show it, while P2 and C2 hide it.
        if (position == getDataCount() - 1 || (position < getDataCount() - 1 && item.isParent() && !getItems().get(position + 1).isParent())) {
            viewHolder.divider.setVisibility(View.GONE);
        }
        else {
            viewHolder.divider.setVisibility(View.VISIBLE);
        }
        // The divider block appears on a non-parent row directly after a parent, so in P1, P2, C1,
        // C2 only C1 shows it.
        if (position > 0 && getItems().get(position - 1).isParent() && !item.isParent()) {
            viewHolder.dividerLayout.setVisibility(View.VISIBLE);
        }
        else {
            viewHolder.dividerLayout.setVisibility(View.GONE);
        }
	    // position and item are captured at bind time, so a click reports the values from the
	    // latest binding of this holder.
	    holder.itemView.setOnClickListener(new View.OnClickListener() {
		    @Override
		    @Instrumented
		    public void onClick(View v) {
			    VdsAgent.onClick(this, v);
			    if (itemClickListener != null) {
				    itemClickListener.onItemClick(holder.itemView,
						    position,
						    item);
			    }
		    }
	    });
	    viewHolder.checkBox.setOnCheckedChangeListener(new CheckChangeListener(this) {
		    @Override
            public void handleCheckedChange(CompoundButton buttonView,
                                          boolean isChecked) {
                // Any check change clears the activated look that marks a part-selected item.
                viewHolder.checkBox.setActivated(false);
                if (listener != null) {
                    listener.onCheckedChange(holder.itemView, position, item, isChecked);
                }
                else {
                    item.setSelected(isChecked);
                }
		    }
	    });
	}

    @Override
    public int getItemCount() {
        return super.getItemCount();
    }
}
