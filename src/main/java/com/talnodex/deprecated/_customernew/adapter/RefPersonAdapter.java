/*
 * Binds CustomerFollowUpEntity rows to an AdapterView, showing each person's round avatar and
 * name, and passes taps to a RefPersonListener by position. Data arrives through setData, which
 * keeps the caller's list as it is. Of the listener's methods, only onItemClick is called from
 * here.
 */
package com.talnodex.deprecated._customernew.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnodex.deprecated._customernew.entity.CustomerFollowUpEntity;
import com.talnodex.deprecated._customernew.fragment.RefPersonListener;
import com.talnodex.lib.glide.GlideHelper;
import com.talnodex.mgm.R;
import com.talnodex.util.ImTools;

import java.util.ArrayList;
import java.util.List;

/**
 * The followers grid of a customer: avatar and name; a tap goes to the listener by position.
 */
public class RefPersonAdapter extends BaseAdapter {

    private final Context context;
    private List<CustomerFollowUpEntity> data = new ArrayList<>();
    private RefPersonListener listener;

    public RefPersonAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the caller's list reference without notifying, so callers must call
     * notifyDataSetChanged afterwards. Null makes getCount return 0.
     */
    public void setData(List<CustomerFollowUpEntity> data) {
        this.data = data;
    }

    public void setListener(RefPersonListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflates only when no recycled view is offered. Recycled views are fully rebound
            // below.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_ref_person, parent, false);
        }
        CustomerFollowUpEntity person = data.get(position);
        ImageView headView = (ImageView) convertView.findViewById(R.id.iv_head);
        // Loads the avatar cropped to a circle with no fade-in. While it loads, a placeholder
        // chosen from the person's code is shown.
        GlideHelper.with(context)
                .load(person.getImage())
                .circleCrop().dontAnimate()
                .placeholder(ImTools.getAvatarIcon(person.getCode()))
                .into(headView);
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(person.getName());
        // The listener is set again on every bind because a recycled view would otherwise report
        // its old position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });
        return convertView;
    }
}
