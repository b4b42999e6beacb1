/*
 * Shows schedule templates in a pickable list that can be filtered by name. It keeps two lists:
 * allItems is the adapter's own source copy, filled only by setAllItems, and filteredItems is the
 * caller's constructor list, which is both displayed and cleared and refilled in place.
 * setAllItems must run before filter; otherwise filter empties the display because allItems is
 * still empty. Templates whose id is in usedIds get a cover image over their icon.
 */
package com.talnodex.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.db.entity.ScheduleTemplate;
import com.talnodex.lib.glide.GlideHelper;
import com.talnodex.mgm.R;

import java.util.ArrayList;
import java.util.List;

public class ChooseScheduleAdapter extends BaseAdapter {

    public List<ScheduleTemplate> filteredItems;
    private final List<ScheduleTemplate> allItems;
    private Context context;
    private ArrayList<String> usedIds;

    public ChooseScheduleAdapter(Context context, List<ScheduleTemplate> items, ArrayList<String> usedIds) {
        this.context = context;
        // Starts empty whatever list is passed in. Only setAllItems fills it.
        this.allItems = new ArrayList<ScheduleTemplate>();
        // Holds the caller's own list, not a copy. filter and addItems clear and add to it, so the
        // list must be mutable and the caller sees those changes.
        this.filteredItems = items;
        this.usedIds = usedIds;

        // Swapping a null argument for an empty list lets getView call contains without a null
        // check.
        if(null == this.usedIds){
            this.usedIds = new ArrayList<String>();
        }
    }

    /**
     * 过滤日程分类列表
     *
     * @param filterString 过滤条件
     */
    public void filter(CharSequence filterString) {
        //每次过滤前情况过滤后列表
        filteredItems.clear();

        //根据过滤调条件重新构造过滤后的列表
        if ((null == filterString) || ("".equals(filterString))) {
            //过滤条件为空时，过滤后列表=原始列表
            filteredItems.addAll(allItems);
        } else {
            //过滤条件非空，分别比对
            for (ScheduleTemplate entry : allItems) {
                // String.contains is case-sensitive, so "Team" matches "Team weekly" but not "team
                // weekly". A non-String empty CharSequence skips the earlier check, but it is
                // contained in every name, so it still keeps every entry.
                if (entry.getTemplateName().contains(filterString)) {
                    filteredItems.add(entry);
                }
            }
        }

        //刷新界面显示
        this.notifyDataSetChanged();
    }

    /**
     * 重置原始列表
     *
     * @param items
     */
    public void setAllItems(List<ScheduleTemplate> items) {
        // Replaces the filter source by copying, but does not notify. The display changes only on
        // the next filter or addItems call.
        allItems.clear();
        allItems.addAll(items);
    }

    /**
     * 添加列表项，并选择清除现有列表
     *
     * @param items
     * @param clear
     */
    public void addItems(List<ScheduleTemplate> items, boolean clear) {
        // Only the displayed list changes. Entries added here and absent from allItems are dropped
        // by the next filter call.
        if (clear) {
            filteredItems.clear();
        }
        filteredItems.addAll(items);
        this.notifyDataSetChanged();
    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.Adapter#getCount()
     */
    @Override
    public int getCount() {
        // A null list would give zero rows here, but filter, addItems and getView all use the list
        // without a null check.
        return filteredItems != null ? filteredItems.size() : 0;
    }

    public ScheduleTemplate getEntryAt(int position) {
        return filteredItems.get(position);
    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.Adapter#getItem(int)
     */
    @Override
    public Object getItem(int position) {
        return getEntryAt(position);
    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.Adapter#getItemId(int)
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ScheduleViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ScheduleViewHolder();
            // Inflating with a null root means the row's layout params come from the list view,
            // not from the layout's root attributes.
            convertView = View.inflate(context, R.layout.choose_schedule_adapter, null);
            viewHolder.headerView = (ImageView) convertView.findViewById(R.id.iv_header);
            viewHolder.headerCoverView = (ImageView) convertView.findViewById(R.id.iv_header_cover);
            viewHolder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
            viewHolder.subtitleView = (TextView) convertView.findViewById(R.id.tv_subtitle);
            viewHolder.chooseIconView = (ImageView) convertView.findViewById(R.id.iv_choose_icon);
            // Hidden once when the row is created and never shown anywhere in this adapter.
            viewHolder.chooseIconView.setVisibility(View.INVISIBLE);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ScheduleViewHolder) convertView.getTag();
        }

        ScheduleTemplate template = filteredItems.get(position);

        // The icon URL is the API base URL followed by the template's icon path. defaultimg shows
        // while it loads.
        GlideHelper.with(context).load(ApiUrls.getBaseUrl() + template.getTemplateIcon())
                .placeholder(R.drawable.defaultimg)
                .into(viewHolder.headerView);

        // Both branches set visibility, so a recycled row of a used template does not leave the
        // tag on an unused one.
        if (usedIds.contains(template.getTemplateId())) {
            viewHolder.headerCoverView.setVisibility(View.VISIBLE);
            viewHolder.headerCoverView.setImageResource(R.drawable.used_tag);
        } else {
            viewHolder.headerCoverView.setVisibility(View.GONE);
        }
        viewHolder.titleView.setText(template.getTemplateName());
        viewHolder.subtitleView.setText(template.getTemplateDesc());

        return convertView;
    }

    class ScheduleViewHolder {
        public ImageView headerView;
        public TextView titleView;
        public TextView subtitleView;
        public ImageView chooseIconView;
        public ImageView headerCoverView;
    }
}
