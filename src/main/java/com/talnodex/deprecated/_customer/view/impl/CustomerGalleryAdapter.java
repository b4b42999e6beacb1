/*
 * Adapts a list of brief customer records for a gallery-style widget that loops without end. With
 * two or more items, getCount reports Integer.MAX_VALUE and every position is wrapped onto the
 * list with a modulo, so scrolling never reaches an end. Each cell is sized to 90% of the shorter
 * screen side and has a button that opens the customer's detail screen.
 */
package com.talnodex.deprecated._customer.view.impl;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.StringResources;
import com.talnodex.mgm.R;
import com.talnodex.customer.detail.CustomerDetailActivity;
import com.talnodex.deprecated._customer.bean.BriefCustomerInfo;

import java.util.List;

public class CustomerGalleryAdapter extends BaseAdapter {

    private List<BriefCustomerInfo> items;
    private LayoutInflater inflater;
    private int screenWidth;
    private Context context;

    public CustomerGalleryAdapter(LayoutInflater inflater, Context context) {
        this.inflater = inflater;
        this.context = context;
    }

    /**
     * Keeps a reference to the caller's list rather than copying it, and asks attached views to
     * rebind.
     */
    public void setItems(List<BriefCustomerInfo> briefCustomerInfos) {
        this.items = briefCustomerInfos;
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        if (items == null) {
            return 0;
        }
        // Zero or one item is reported as is, so a lone card does not repeat. From two items up,
        // the count is effectively unbounded.
        if (items.size() == 0 || items.size() == 1) {
            return items.size();
        }
        return Integer.MAX_VALUE;
    }

    @Override
    public Object getItem(int position) {
        // Returns the raw position, not a BriefCustomerInfo, so callers must wrap it themselves.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.customer_gallery_item, null);
            LinearLayout galleryItem = (LinearLayout) convertView.findViewById(R.id.gallery_item);
            // Measured once, on the first inflated cell, and cached. Taking the smaller of width
            // and height keeps the card width the same in portrait and landscape.
            if (screenWidth == 0) {
                WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                DisplayMetrics dm = new DisplayMetrics();
                Display display = wm.getDefaultDisplay();
                display.getMetrics(dm);
                screenWidth = Math.min(dm.widthPixels, dm.heightPixels);
            }
            galleryItem.setLayoutParams(new LinearLayout.LayoutParams((int) (screenWidth * 0.9), WindowManager.LayoutParams.WRAP_CONTENT));
            viewHolder.titleView = (TextView) convertView.findViewById(R.id.textview_title);
            viewHolder.subtitleView = (TextView) convertView.findViewById(R.id.textview_subtitle);
            viewHolder.visitView = (TextView) convertView.findViewById(R.id.imageview_visit);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Wraps the virtual position onto the real list; with 3 items, position 7 gives 7 % 3 = 1,
        // the second customer.
        final BriefCustomerInfo briefCustomerInfo = items.get(position % items.size());
        viewHolder.titleView.setText(briefCustomerInfo.name);
        viewHolder.subtitleView.setText(StringResources.getString(R.string.dengji_) + briefCustomerInfo.levelText);

        // The listener is replaced on every bind because cells are recycled, and the item is
        // looked up again at click time from the current list.
        viewHolder.visitView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                BriefCustomerInfo item = items.get(position % items.size());
                CustomerDetailActivity.openIfExists(context, item.code);
            }
        });
        return convertView;
    }

    class ViewHolder {
        TextView titleView;
        TextView subtitleView;
        TextView visitView;
    }

}
