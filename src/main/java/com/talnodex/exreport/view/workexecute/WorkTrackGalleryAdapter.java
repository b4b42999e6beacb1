/*
 * Backs a looping gallery of employees, each row showing a name and a contact control. With two or
 * more items, getCount reports Integer.MAX_VALUE and getItem wraps the position. A click on the
 * contact control passes that row's item to the contact listener.
 */
package com.talnodex.exreport.view.workexecute;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.mgm.R;

import java.util.List;

public class WorkTrackGalleryAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private List<WorkExecuteItem> items;
    private ContactClickListener contactClickListener;

    public WorkTrackGalleryAdapter(Context context, LayoutInflater inflater, List<WorkExecuteItem> items) {
        this.inflater = inflater;
        this.items = items;
    }

    public void setContactClickListener(ContactClickListener contactClickListener) {
        this.contactClickListener = contactClickListener;
    }

    public List<WorkExecuteItem> getItems() {
        return items;
    }

    public void setItems(List<WorkExecuteItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Zero or one item reports the real count. With 3 items, position 5 maps to 5 % 3 = 2.
        return items.size() <= 1 ? items.size() : Integer.MAX_VALUE;
    }

    @Override
    public WorkExecuteItem getItem(int position) {
        return items.get(position % items.size());
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.work_track_gallery_item, parent, false);
        }
        final WorkExecuteItem item = getItem(position);
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(item.getEmployeeName());
        // The listener is set again on every bind, so a recycled row's click refers to the item
        // bound now, not the earlier one.
        convertView.findViewById(R.id.contact).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                // The click is reported to the analytics agent before being handled.
                VdsAgent.onClick(this, v);
                // The field is read at click time, so a listener set after binding still receives
                // clicks; when none is set, nothing happens.
                if (contactClickListener != null) {
                    contactClickListener.onContactClick(item);
                }
            }
        });
        return convertView;
    }

    public interface ContactClickListener {
        void onContactClick(WorkExecuteItem item);
    }
}
