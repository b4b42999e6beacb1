/*
 * Feeds a list of QuickOperationItem objects into a grid, one cell per item showing its name and a
 * circular image loaded through GlideHelper. The list reference passed to the constructor is kept,
 * not copied, so a caller that edits that list and then calls notifyDataSetChanged sees the change
 * in the next getView. Each bound cell stores its item as a tag under R.id.data and gets the one
 * shared click listener, which reads the tag to learn which item was tapped.
 */
package com.talnodex.quickoperation.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnodex.lib.glide.GlideHelper;
import com.talnodex.mgm.R;
import com.talnodex.quickoperation.config.QuickOperationItem;
import com.talnodex.util.ViewFinder;

import java.util.List;

public class QuickOperationAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<QuickOperationItem> items;
    private View.OnClickListener onItemClickListener;

    public QuickOperationAdapter(Context context, List<QuickOperationItem> items) {
        this.context = context;
        this.items = items;
        initInflater();
    }

    private void initInflater() {
        inflater = LayoutInflater.from(context);
    }

    public void setOnItemClickListener(View.OnClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id names the same item only while the list order
        // is unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled convertView is reused as is; only a null one is inflated, and with no parent
        // passed the layout's root params are not applied.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.operation_table_item, null);
        }

        TextView tvName = (TextView) ViewFinder.find(R.id.view, convertView, R.id.operation_table_item_name);
        ImageView imageView = (ImageView) ViewFinder.find(R.id.view, convertView, R.id.operation_table_item_image);

        // These guards come after the view lookup so that a missing list, an out-of-range position
        // or a null item still returns a view rather than null.
        if (items == null) {
            return convertView;
        }

        if (position < 0 || position >= items.size()) {
            return convertView;
        }

        QuickOperationItem item = items.get(position);

        if (item == null) {
            return convertView;
        }

        String name = item.getName();
        // Setting an empty string matters because a recycled cell would otherwise keep the
        // previous item's name.
        if (!TextUtils.isEmpty(name)) {
            tvName.setText(name);
        } else {
            tvName.setText("");
        }

        GlideHelper.with(context)
                .load(item.getImageResId())
                .asCircle()
                .placeholder(R.drawable.plugin_default_image_circle)
                .into(imageView);

        // the item is stored under R.id.data so the click listener can read it back
        convertView.setTag(R.id.data, item);
        // Rebinding replaces whatever listener the view had from its earlier position, so a
        // listener set after cells are bound reaches them only as they are rebound.
        convertView.setOnClickListener(onItemClickListener);

        return convertView;
    }
}
