/*
 * Feeds an ExpandableListView with products as groups and their specs as children. Data comes from
 * the list given to setProducts. Each group row shows the product name and an icon whose meaning
 * depends on the multiSelect flag fixed at construction, while child rows show only the spec name.
 * Rows are recycled through holder objects stored in each view's tag.
 */
package com.talnodex.product.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnodex.application.SOSApplication;
import com.talnodex.mgm.R;
import com.talnodex.product.model.ProductItem;
import com.talnodex.product.model.ProductSpec;

import java.util.ArrayList;
import java.util.List;

/**
 * ExpandableListView产品选择适配器
 */
public class ProductSelectAdapter extends BaseExpandableListAdapter {
    /**
     * Fixed at construction; true makes the group icon a selection mark, false makes it a marker
     * for products that have specs.
     */
    private boolean multiSelect;
    private LayoutInflater inflater;
    private List<ProductItem> products;

    /**
     * Replaces the list by reference; each product in it needs a non-null getSpecs(), since the
     * count and row methods call size() or get() on it.
     */
    public void setProducts(List<ProductItem> products) {
        this.products = products;
    }

    /**
     * Defaults to single-select mode.
     */
    public ProductSelectAdapter() {
        this(false);
    }

    public ProductSelectAdapter(boolean multiSelect) {
        this.multiSelect = multiSelect;
        inflater = LayoutInflater.from(SOSApplication.getAppContext());
        products = new ArrayList<>();
    }

    @Override
    public int getGroupCount() {
        return products.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return products.get(groupPosition).getSpecs().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return getProduct(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getSpec(groupPosition, childPosition);
    }

    public ProductItem getProduct(int groupPosition) {
        return products.get(groupPosition);
    }

    public ProductSpec getSpec(int groupPosition, int childPosition) {
        return products.get(groupPosition).getSpecs().get(childPosition);
    }

    /**
     * Ids are just positions, and child ids repeat across groups, which is why hasStableIds
     * reports false.
     */
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupHolder holder;
        if (convertView == null) {
            holder = new GroupHolder();
            convertView = inflater.inflate(R.layout.adapter_product_select_item, null);
            holder.iconView = (ImageView) convertView.findViewById(R.id.iv_icon);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(holder);
        } else {
            // A recycled row keeps the holder that was attached when it was first inflated.
            holder = (GroupHolder) convertView.getTag();
        }
        holder.nameView.setText(getProduct(groupPosition).getName());
        if (multiSelect) {
            // In multi-select the icon always stays visible; an unselected product shows a
            // transparent drawable, so the icon's space stays in the row.
            holder.iconView.setVisibility(View.VISIBLE);
            if (getProduct(groupPosition).isSelected()) {
                holder.iconView.setImageResource(R.drawable.public_select_icon);
            } else {
                holder.iconView.setImageResource(R.drawable.transparent);
            }
        } else {
            // In single-select the icon appears only for products with at least one spec; e.g. a
            // product with two specs shows it, and one with none hides it.
            if (getProduct(groupPosition).getSpecs().size() > 0) {
                holder.iconView.setVisibility(View.VISIBLE);
            } else {
                holder.iconView.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildHolder holder;
        if (convertView == null) {
            holder = new ChildHolder();
            convertView = inflater.inflate(R.layout.adapter_product_select_child_item, null);
            holder.iconView = (ImageView) convertView.findViewById(R.id.iv_icon);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(holder);
        } else {
            holder = (ChildHolder) convertView.getTag();
        }
        holder.nameView.setText(getSpec(groupPosition, childPosition).getName());
        // Child rows never show the icon.
        holder.iconView.setVisibility(View.GONE);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every spec row accepts clicks.
        return true;
    }

    class GroupHolder {
        ImageView iconView;
        TextView nameView;
    }

    class ChildHolder {
        ImageView iconView;
        TextView nameView;
    }
}
