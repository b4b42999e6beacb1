/*
 * Flattens search results, grouped under three section keys from string resources, into one list
 * and shows them in the order contacts, group chats, customers. With headers on, each section that
 * is present first gets a type-0 SortableItem that shows its key. The section's results follow
 * that header, and the list view recycles the two row kinds separately. setSections rebuilds this
 * list from a new map and refreshes. Each result row picks its avatar from the type of the item's
 * data object: group, customer, employee or other.
 */
package com.talnodex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnodex.StringResources;
import com.talnodex.db.entity.Employee;
import com.talnodex.entity.SortableItem;
import com.talnodex.im.model.dao.CustomerConversation;
import com.talnodex.im.model.dao.IMGroup;
import com.talnodex.lib.glide.GlideHelper;
import com.talnodex.mgm.R;
import com.talnodex.util.ImTools;
import com.talnodex.widget.groupview.IMGroupHeadView;

import java.util.ArrayList;
import java.util.HashMap;

public class ContactSearchAdapter extends BaseAdapter {


    /**
     * Two view types: 0 for section headers and 1 for result rows. getViewTypeCount returns this
     * array's length.
     */
    public static final int[] VIEW_TYPES = { 0, 1 };

    private Context context;

    private HashMap<String, ArrayList<SortableItem>> sections;
    private ArrayList<SortableItem> entries;

    private LayoutInflater inflater;

    /**
     * When false, only the results are listed, with no header rows.
     */
    private boolean showHeaders = true;

    public ContactSearchAdapter(Context context,
                                HashMap<String, ArrayList<SortableItem>> sections) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.sections = sections;
        buildEntries();
    }

    public ContactSearchAdapter(Context context,
                                HashMap<String, ArrayList<SortableItem>> sections, boolean showHeaders) {
        this.showHeaders = showHeaders;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.sections = sections;
        buildEntries();
    }

    /**
     * Only these three keys are read, in this fixed order; any other key in the map is ignored.
     * For example, contacts [a, b] and groups [g] give [contacts header, a, b, groups header, g],
     * which is 5 rows, or [a, b, g] without headers.
     */
    private void buildEntries() {
        entries = new ArrayList<SortableItem>();

        String key = StringResources.getString(R.string.tongxunlu);
        addSection(entries, key);

        key = StringResources.getString(R.string.qunliao);
        addSection(entries, key);

        key = StringResources.getString(R.string.kehu);
        addSection(entries, key);
    }

    // Adds a header entry (type 0) when headers are shown, then the section's items
    private void addSection(ArrayList<SortableItem> entries, String key) {
        // A missing key adds nothing. A key that is present but holds an empty list still adds its
        // header.
        if (sections.containsKey(key)) {
            SortableItem typeItem = new SortableItem(0, key);
            if (showHeaders) {
                entries.add(typeItem);
            }
            entries.addAll(sections.get(key));
        }
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPES.length;
    }

    @Override
    public int getItemViewType(int position) {
        // A result item whose own type is 0 would also be treated as a header.
        return entries.get(position).getType() == 0 ? 0 : 1;
    }

    @Override
    public int getCount() {
        return entries.size();
    }

    @Override
    public Object getItem(int position) {
        return entries.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SortableItem entry = entries.get(position);

        ViewHolder holder;
        // A recycled convertView always comes from the same view type, so the holder read from its
        // tag has the fields this entry needs.
        if (convertView == null) {
            holder = new ViewHolder();

            if (entry.getType() == 0) {
                convertView = inflater.inflate(
                        R.layout.search_list_type, parent, false);
                holder.typeLabel = (TextView) convertView
                        .findViewById(R.id.type);
                convertView.setTag(holder);
            } else {
                convertView = inflater.inflate(
                        R.layout.search_list_item, parent, false);
                holder.avatarView = (ImageView) convertView
                        .findViewById(R.id.avatar);
                holder.nameView = (TextView) convertView
                        .findViewById(R.id.name);
                holder.descView = (TextView) convertView
                        .findViewById(R.id.desc);
                holder.groupAvatarView = (IMGroupHeadView) convertView
                        .findViewById(R.id.group_avatar);
                convertView.setTag(holder);
            }

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (entry.getType() == 0) {
            holder.typeLabel.setText(entry.getName());
        } else {
            // Visibility is reset first because a recycled row may last have shown a group avatar.
            holder.avatarView.setVisibility(View.VISIBLE);
            holder.groupAvatarView.setVisibility(View.GONE);

            if (entry.getSpName() != null) {
                holder.nameView.setText(entry.getSpName());
            } else {
                holder.nameView.setText(entry.getName());
            }
            if (entry.getSpDesc() != null) {
                holder.descView.setText(entry.getSpDesc());
                holder.descView.setVisibility(View.VISIBLE);

            } else if (entry.getDesc() != null) {
                holder.descView.setText(entry.getDesc());
                holder.descView.setVisibility(View.VISIBLE);
            } else {
                holder.descView.setVisibility(View.GONE);
            }

            int defIcon = 0;
            boolean imageLoaded = false;

            // Group rows use the group head view built from the group id and skip the image load
            // below. Customers get a default icon from the customer code, employees from the login
            // id, and anything else from the display name.
            if (entry.getData() instanceof IMGroup) {
                holder.avatarView.setVisibility(View.GONE);
                holder.groupAvatarView.setVisibility(View.VISIBLE);

                IMGroup group = (IMGroup) entry.getData();
                holder.groupAvatarView.setGroupImage(group.getImGroupId());

                imageLoaded = true;
            } else if (entry.getData() instanceof CustomerConversation) {
                defIcon = ImTools.getCustomerHeadIcon(((CustomerConversation) entry
                        .getData()).getCustomerCode());

            } else if (entry.getData() != null && entry.getData() instanceof Employee) {
                defIcon = ImTools.getAvatarIcon(((Employee) entry
                        .getData()).getLoginId());
            } else {
                defIcon = ImTools.getAvatarIcon(entry.getName());
            }

            // Every non-group row loads getIcon() with Glide, using the chosen default icon as the
            // placeholder.
            if (!imageLoaded) {

                String uri = entry.getIcon();

                GlideHelper.with(context)
                        .load(uri)
                        .circle().dontAnimate()
                        .placeholder(defIcon)
                        .into(holder.avatarView);
            }


        }


        return convertView;
    }

    static class ViewHolder {
        TextView typeLabel;
        ImageView avatarView;

        TextView nameView;
        TextView descView;
        IMGroupHeadView groupAvatarView;
    }

    /**
     * Rebuilds the flat list from the new map and redraws. The showHeaders setting from the
     * constructor still applies.
     */
    public void setSections(
            HashMap<String, ArrayList<SortableItem>> sections) {
        this.sections = sections;
        buildEntries();
        notifyDataSetChanged();
    }
}
