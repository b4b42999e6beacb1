/*
 * Supplies MenuItem rows to a list-style adapter and hands view creation and binding to a
 * TypedAdapterContract. The constructor registers this adapter as the contract's data source, so
 * the contract can call back through ItemSource for items and check events. getView inflates a row
 * only when no recycled view is offered, keeps the holder in the view tag, and then always binds
 * through the contract. Check events go to the listener given in setCheckListener.
 */
package com.talnodex.treesift.datapicker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talnodex.adapter.BaseListAdapter;
import com.talnodex.treesift.datapicker.contract.ItemActionListener;
import com.talnodex.treesift.datapicker.contract.ItemHolder;
import com.talnodex.treesift.datapicker.contract.ItemSource;
import com.talnodex.treesift.datapicker.contract.PickerFragmentView;
import com.talnodex.treesift.datapicker.contract.TypedAdapterContract;
import com.talnodex.widget.popMenu.item.MenuItem;

import java.util.List;

public class PickerListAdapter extends BaseListAdapter<MenuItem> implements ItemSource {

    private TypedAdapterContract viewFactory;
    private ItemActionListener checkListener;
    private PickerFragmentView viewBinder;

    public PickerListAdapter(Context context, List<MenuItem> datas, TypedAdapterContract viewFactory) {
        super(context, datas);
        this.viewFactory = viewFactory;
        this.viewFactory.setDataSource(this);
    }

    public void setCheckListener(ItemActionListener checkListener) {
        this.checkListener = checkListener;
    }

    public void setViewBinder(PickerFragmentView viewBinder) {
        this.viewBinder = viewBinder;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemHolder holderItem;
        MenuItem item = getItem(position);
        if (convertView == null) {
            // The layout resource comes from viewFactory.getCount(), so every newly inflated row
            // uses that one layout whatever its position.
            int itemViewType = viewFactory.getCount();
            // Inflating with a null parent means the root layout parameters from the XML are not
            // applied.
            View itemView = LayoutInflater.from(context).inflate(itemViewType, null);
            holderItem = viewFactory.createHolder(itemView);
            convertView = itemView;
            // The else branch depends on this tag to recover the holder from a recycled
            // convertView.
            convertView.setTag(holderItem);
        } else {
            holderItem = (ItemHolder) convertView.getTag();
        }

        viewFactory.bindHolder(viewBinder, holderItem, position, item);
        return convertView;
    }

    @Override
    public MenuItem getItem2(int position) {
        return super.getItem(position);
    }

    @Override
    public void setItemSelected(MenuItem item, int position, boolean checked) {
        // There is no null check here, so setCheckListener must be called before any item can be
        // checked.
        checkListener.onItemChecked(item, position, checked);
    }

    @Override
    public void bindItemView(View view, int position, MenuItem item) {
    }

    public int getViewType(int position) {
        return viewFactory.getItemViewType(position);
    }

}
