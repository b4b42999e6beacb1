/*
 * Lists report employees with their name, department and avatar, and shows a letter header on the
 * first row of each catalog group. setItems replaces the list and refreshes the view. getView then
 * uses isNewSection to choose, for each row, between the header and the top divider. Items are
 * expected to arrive already ordered by catalog, because grouping only compares each row with the
 * row before it.
 */
package com.talnodex.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.lib.glide.GlideHelper;
import com.talnodex.mgm.R;
import com.talnodex.report.model.ReportEmployeeItem;
import com.talnodex.util.ImTools;

import java.util.List;

public class ContactLetterAdapter extends BaseAdapter {

    private Context context;

    private List<ReportEmployeeItem> items;

    private LayoutInflater inflater;

    public ContactLetterAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return items != null ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.contact_member_with_letter_item,
                    parent, false);
            holder.nameView = (TextView) convertView
                    .findViewById(R.id.contact_name);
            holder.departmentView = (TextView) convertView
                    .findViewById(R.id.contact_department);
            holder.catalogView = (TextView) convertView
                    .findViewById(R.id.catalog);
            holder.dividerView = convertView.findViewById(R.id.top_divider);
            holder.avatarView = (ImageView) convertView
                    .findViewById(R.id.contact_head_img);
            convertView.findViewById(R.id.contact_telephone_img)
                    .setVisibility(View.GONE);
            convertView.findViewById(R.id.tv_not_active).setVisibility(View.GONE);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // getView is only called for positions below getCount, so items is non-null here.
        ReportEmployeeItem item = items.get(position);

        // A null display name falls back to the plain name; an empty display name is still shown
        // as is.
        if (item.getDisplayName() != null) {
            holder.nameView.setText(item.getDisplayName());
        } else {
            holder.nameView.setText(item.getName());
        }
        holder.departmentView.setText(item.getDepartment());
        holder.catalogView.setText(item.getCatalog());

        // A header row hides its divider and a plain row hides its header, so each row shows
        // exactly one of the two.
        if (isNewSection(position)) {
            holder.catalogView.setVisibility(View.VISIBLE);
            holder.catalogView.setText(item.getCatalog());
            holder.dividerView.setVisibility(View.GONE);
        } else {
            holder.catalogView.setVisibility(View.GONE);
            holder.dividerView.setVisibility(View.VISIBLE);
        }

        String avatarURI = ApiUrls.getImageUrl(item.getImage());
        GlideHelper.with(context).load(avatarURI).circle().placeholder(ImTools.getAvatarIcon(item.getLoginId())).into(holder.avatarView);

        return convertView;
    }

    static class ViewHolder {
        TextView nameView;
        TextView departmentView;
        TextView catalogView;
        ImageView avatarView;
        View dividerView;
    }

    /**
     * Refreshes the list at once; a null list gives an empty adapter.
     */
    public void setItems(List<ReportEmployeeItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    // True when the item starts a new letter group
    private boolean isNewSection(int position) {
        if (position < 0) {
            return false;
        }
        // The first row always gets a header, even if its catalog is empty.
        if (position == 0) {
            return true;
        }

        ReportEmployeeItem item = (ReportEmployeeItem) getItem(position);
        ReportEmployeeItem lastItem = (ReportEmployeeItem) getItem(position - 1);
        if (item != null && lastItem != null) {
            String catalog = item.getCatalog();
            String lastCatalog = lastItem.getCatalog();

            // An empty catalog on either side never starts a group. For example, catalogs "A",
            // "A", "B" give headers at positions 0 and 2, while "A", "", "B" gives a header only
            // at 0.
            if (TextUtils.isEmpty(catalog) || TextUtils.isEmpty(lastCatalog)) {
                return false;
            }

            return !catalog.equals(lastCatalog);
        }

        return false;
    }
}
